/*
 * Checks which screen the launcher opens from what LocalStorage holds: with nothing stored it
 * leads to XPLogin, and with both a user id and a booth-staff id stored it leads to HomeActivity.
 * Before each test the backend is started through AppRun, and the ids are written before the
 * launcher is built, because the launcher decides while it sets up.
 */
package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertTrue;

import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Before
	public void server() throws Exception {
		// Runs before each test, so every launcher built here has a backend to reach.
		AppRun.server();
	}

	@Test
	public void noUserStoredOpensLogin() throws Exception {
		XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
		assertTrue(AppRun.next(launcher) instanceof XPLogin);
	}

	@Test
	public void storedUserAndStaffOpenHome() throws Exception {
		LocalStorage store = new LocalStorage(RuntimeEnvironment.getApplication());
		// Both ids are needed for this case; the test stores the user id and the booth-staff id
		// under the keys the launcher reads.
		store.set("end_user_id", "101");
		store.set("end_booth_staff_id", "501");
		XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
		assertTrue(AppRun.next(launcher) instanceof HomeActivity);
	}
}
