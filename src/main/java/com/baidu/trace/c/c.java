/*
 * Runnable that passes the buffered service response, with fields of the given dispatcher, to one
 * handler, or reports code 14001 with a failure message when the buffer is empty.
 */
package com.baidu.trace.c;

import android.text.TextUtils;

final class c implements Runnable {

	/**
	 * 服务返回信息
	 */
	private StringBuffer responseBuffer;
	
	private a.d requestDispatcher;
	
	/**
	 * 构造方法
	 * 
	 * @param requestDispatcher
	 * @param responseBuffer
	 */
	c(a.d requestDispatcher, StringBuffer responseBuffer){
		this.requestDispatcher = requestDispatcher;
		this.responseBuffer = responseBuffer;
	}
	
	@Override
	public void run() {
		// The buffer is read when the task runs, not when it is built, so text appended after
		// construction still counts.
		if (!TextUtils.isEmpty(responseBuffer.toString())) {
			a.d.sendResponse(requestDispatcher.handler, requestDispatcher.type, responseBuffer.toString(), requestDispatcher.id, requestDispatcher.extras);
		} else {
			a.d.sendMessage(requestDispatcher.handler, requestDispatcher.type, 14001, "请求失败", requestDispatcher.id, requestDispatcher.extras);
		}
	}

}
