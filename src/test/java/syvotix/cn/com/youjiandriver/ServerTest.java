package syvotix.cn.com.youjiandriver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

/**
 * Tests whose requests the stub server answers from stubs/data.json, fresh for each test, as
 * driver 1 on the data's date.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	@Before
	public void startServer() throws Exception {
		ApiServer.start();
		TrackApplication.TOKEN = "token-driver1";
		MainActivity.MyData = "2026-12-01";
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Runs the main looper, where xUtils hands over the answers, until done holds (10 s at most).
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
