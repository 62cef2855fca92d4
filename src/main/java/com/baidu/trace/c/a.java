/*
 * Holds the request dispatcher d, whose handler c hands a request's outcome to.
 */
package com.baidu.trace.c;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class a {

	/**
	 * 请求分发：一次请求的处理者、类型、编号和附加数据
	 */
	static final class d {
		final Handler handler;
		final int type;
		final int id;
		final Bundle extras;

		d(Handler handler, int type, int id, Bundle extras) {
			this.handler = handler;
			this.type = type;
			this.id = id;
			this.extras = extras;
		}

		/**
		 * Sends the handler the response text: what = type, arg1 = 0, arg2 = id.
		 */
		static void sendResponse(Handler handler, int type, String response, int id, Bundle extras) {
			sendMessage(handler, type, 0, response, id, extras);
		}

		/**
		 * Sends the handler a message: what = type, arg1 = code, arg2 = id, obj = the text.
		 */
		static void sendMessage(Handler handler, int type, int code, String message, int id, Bundle extras) {
			Message msg = handler.obtainMessage(type, code, id, message);
			msg.setData(extras);
			handler.sendMessage(msg);
		}
	}
}
