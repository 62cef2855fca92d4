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
	private StringBuffer a_4;
	
	private a.d b;
	
	/**
	 * 构造方法
	 * 
	 * @param requestDispatcher
	 * @param responseBuffer
	 */
	c(a.d requestDispatcher, StringBuffer responseBuffer){
		this.b = requestDispatcher;
		this.a_4 = responseBuffer;
	}
	
	@Override
	public void run() {
		// The buffer is read when the task runs, not when it is built, so text appended after
		// construction still counts.
		if (!TextUtils.isEmpty(a_4.toString())) {
			a.d.access$3900(b.a_4, b.f, a_4.toString(), b.b, b.g);
		} else {
			a.d.access$3800(b.a_4, b.f, 14001, "请求失败", b.b, b.g);
		}
	}

}
