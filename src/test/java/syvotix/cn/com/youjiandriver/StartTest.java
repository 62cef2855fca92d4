/*
 * Drives the splash and login screens under Robolectric against the stub server that ServerTest
 * starts. The splash test advances the main looper's clock by hand. The login tests fill the form,
 * click submit and then poll with waitFor until the server's answer has reached the activity. Each
 * test then checks which activity was started next, and what the login wrote to the "sp"
 * preferences and to TrackApplication's static fields.
 */
package syvotix.cn.com.youjiandriver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syvotix.cn.com.youjiandriver.activity.Guide;
import syvotix.cn.com.youjiandriver.activity.LoginActivity;

public class StartTest extends ServerTest {
	@Test
	public void splashOpensLoginAfterItsDelay() {
		Guide guide = Robolectric.setupActivity(Guide.class);
		// The clock moves 2400 ms and then 100 ms more, so the test passes only if the splash
		// starts login after more than 2400 ms and no later than 2500 ms from setup.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertNull(shadowOf(guide).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	private LoginActivity login(String user, String pwd) throws InterruptedException {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText(user);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		// The click only sends the request, and the answer comes back later on the main looper, so
		// callers must waitFor before checking results.
		login.findViewById(R.id.btn_sumbit).performClick();
		return login;
	}

	@Test
	public void loginSavesTheDriverAndOpensMain() throws InterruptedException {
		LoginActivity login = login("driver1", "123456");
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The expected values are driver1's entry in the data file, and "sp" must match the
		// preferences name that LoginActivity writes to.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
		assertEquals("1", sp.getString("UserId", null));
		assertEquals("token-driver1", sp.getString("Token", null));
		assertEquals("一号线", sp.getString("RouteName", null));
		assertEquals("token-driver1", TrackApplication.TOKEN);
		assertEquals("1", TrackApplication.entityName);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws InterruptedException {
		LoginActivity login = login("driver1", "000000");
		// The toast must show the msg that the stub's login returns when no driver matches both
		// user and pwd.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedTokenSkipsTheForm() {
		// commit() writes synchronously, so the saved login is in place before LoginActivity's
		// onCreate reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
				.putString("UserId", "2").putString("Token", "token-driver2").commit();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// isFinishing is checked right after setup with no waitFor, so the saved-token path must
		// finish during the create-to-resume lifecycle, without a server round trip.
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// ServerTest set TOKEN to token-driver1, so seeing token-driver2 here shows that the token
		// was loaded from the saved preferences.
		assertEquals("token-driver2", TrackApplication.TOKEN);
		assertEquals("2", TrackApplication.USER_ID);
	}
}
