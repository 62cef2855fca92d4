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
		final Handler a_4;
		final int f;
		final int b;
		final Bundle g;

		d(Handler handler, int type, int id, Bundle extras) {
			this.a_4 = handler;
			this.f = type;
			this.b = id;
			this.g = extras;
		}

		/**
		 * Sends the handler the response text: what = type, arg1 = 0, arg2 = id.
		 */
		static void access$3900(Handler handler, int type, String response, int id, Bundle extras) {
			access$3800(handler, type, 0, response, id, extras);
		}

		/**
		 * Sends the handler a message: what = type, arg1 = code, arg2 = id, obj = the text.
		 */
		static void access$3800(Handler handler, int type, int code, String message, int id, Bundle extras) {
			Message msg = handler.obtainMessage(type, code, id, message);
			msg.setData(extras);
			handler.sendMessage(msg);
		}
	}
}
