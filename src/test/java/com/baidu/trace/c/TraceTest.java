/*
 * Robolectric tests in the trace package: one checks the INFO line logged under a tag, the other
 * how a task's outcome reaches the Handler of an a.d dispatcher. The second runs one task twice on
 * a shared StringBuffer, first empty and then holding a body, and reads both messages after idling
 * the main looper.
 */
package com.baidu.trace.c;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TraceTest {
	@Test
	public void logWritesAnInfoLine() {
		h.a("trace", "uploaded 3 points");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("trace").get(0);
		assertEquals(Log.INFO, item.type);
		assertEquals("uploaded 3 points", item.msg);
	}

	@Test
	public void responseGoesToTheDispatchersHandler() {
		List<Message> received = new ArrayList<>();
		Handler handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the Looper recycles each delivered Message after
				// handleMessage returns.
				received.add(Message.obtain(msg));
			}
		};
		Bundle extras = new Bundle();
		extras.putString("entity", "driver-1");
		StringBuffer buffer = new StringBuffer();
		c task = new c(new a.d(handler, 7, 3, extras), buffer);
		task.run();
		// The same buffer now holds a body, so the second run has text to send.
		buffer.append("{\"status\":0}");
		task.run();
		shadowOf(getMainLooper()).idle();
		// Read by describe as what, arg1, arg2, obj and the entity extra: the empty run gives code
		// 14001 with 请求失败, the filled one code 0 with the body, both keeping type 7 and id 3.
		assertEquals("7 14001 3 请求失败 driver-1", describe(received.get(0)));
		assertEquals("7 0 3 {\"status\":0} driver-1", describe(received.get(1)));
	}

	private static String describe(Message msg) {
		return msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj + " " + msg.getData().getString("entity");
	}
}
