package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void noUserStoredOpensLogin() throws Exception {
		XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		assertEquals(XPLogin.class.getName(), next.getComponent().getClassName());
	}
}
