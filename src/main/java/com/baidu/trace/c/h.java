/*
 * Debug logging helper in which a(tag, message) writes to the Android log at the level picked by
 * the nested enum a.
 */
package com.baidu.trace.c;

import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * 调试日志类
 */
public final class h {
	
	/**
	 * 时间格式化示例
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
	
	private static a$1 b;
	
	private static a$1 c;
	
	public static void a() {
		
	}
	
	public enum a {
		/**
		 * Levels are ranked 0 to 3, from DEBUG up to ERROR.
		 */
		DEBUG(0), INFO(1), WARNING(2), ERROR(3);

		a(int value) {
		}

		public static a[] a() {
			return values().clone();
		}
	}
	
	public static void a(final String tag, final String message) {
		// The switch subject is the constant INFO, so only the Log.i branch ever runs.
		switch (a.INFO) {
		case DEBUG:
			Log.d(tag, message);
			break;
		case INFO:
			Log.i(tag, message);
			break;
		case WARNING:
			Log.w(tag, message);
			break;
		case ERROR:
			Log.e(tag, message);
			break;
		default:
			break;
		}
	}
	
	public static void b() {
		
	}
	
}
