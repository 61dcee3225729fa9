package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import xporience.stub.BackendStandIn;

/**
 * Runs the app as its host would: the server stand-in on this machine, the app pointed at it through the
 * xporience.server setting, and the main looper turned while Volley's threads answer.
 */
public final class AppRun {
	private static BackendStandIn server;

	private AppRun() {
	}

	/**
	 * Starts the stand-in once for the whole run and points the app at it; and, as an installed app has,
	 * gives the package a signing certificate (the login screen reads it).
	 */
	public static synchronized BackendStandIn server() throws Exception {
		if (server == null) {
			server = BackendStandIn.start(0);
			System.setProperty("xporience.server", server.url());
		}
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0123456789abcdef")};
		return server;
	}

	/** Turns the main looper until the condition holds, for at most the given milliseconds. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets pending work finish: the main looper and Volley's answers, for the given milliseconds. */
	public static void settle(long millis) throws InterruptedException {
		waitFor(() -> false, millis);
	}

	/** Waits for the activity to start another one, and brings that one up with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, long millis) throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), started[0]);
		try {
			Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
