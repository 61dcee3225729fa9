package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.custom.FloatLabel;
import com.solvarix.leadretrival.xporience.db.IceDBHelper;
import com.solvarix.leadretrival.xporience.service.GetAppData;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPLoadInitialNew;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import xporience.stub.BackendStandIn;

/**
 * Runs the app as its host would: the server stand-in on this machine, the app pointed at it through the
 * xporience.server setting, and the main looper turned while Volley's threads answer.
 */
public final class AppRun {
	private static BackendStandIn server;
	private static Context lastApp;

	private AppRun() {
	}

	/**
	 * Starts a stand-in from its seed for each test and points the app at it; and, as an installed app has,
	 * gives the package a signing certificate (the login screen reads it).
	 */
	public static synchronized BackendStandIn server() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		if (app != lastApp) {
			if (server != null)
				server.stop();
			server = BackendStandIn.start(0);
			System.setProperty("xporience.server", server.url());
			// each test is a fresh install: let go of the database helper a previous test's app opened
			Field db = IceDBHelper.class.getDeclaredField("mInstance");
			db.setAccessible(true);
			db.set(null, null);
			// and of the file-sharing roots androidx's FileProvider cached for a previous test's storage folders
			Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((java.util.Map<?, ?>) roots.get(null)).clear();
			lastApp = app;
		}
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

	/** The stand-in's exhibitor (stubs/server/seed.json) and the booth-staff member who signs in for him. */
	public static final String EMAIL = "exhibitor@demo-expo.test", PASSWORD = "Booth#2024", SECURITY_CODE = "SC-4821";
	public static final String STAFF_FIRST = "Sam", STAFF_LAST = "Porter", STAFF_EMAIL = "sam.porter@acme-tools.test";

	/** The login screen as the launcher opens it with nothing stored, with the storage permissions it asks for granted. */
	public static XPLogin login() throws Exception {
		server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return next(Robolectric.buildActivity(XPLauncher.class).setup().get(), 8000); // the app's start, nothing stored
	}

	/** Types into a FloatLabel (of an activity or a dialog). */
	public static void type(android.view.View floatLabel, String text) {
		((FloatLabel) floatLabel).getEditText().setText(text);
	}

	/**
	 * A real exhibitor sign-in: on XPLogin types the stand-in exhibitor's email, password and security code,
	 * taps login, fills the booth-staff dialog (first and last name, email) and submits it, then follows
	 * XPLoadInitialNew until HomeActivity is up, and returns it.
	 */
	public static HomeActivity signIn() throws Exception {
		return signIn(STAFF_FIRST, STAFF_LAST, STAFF_EMAIL);
	}

	/** As signIn(), with another booth-staff member of the exhibitor at the stand. */
	public static HomeActivity signIn(String staffFirst, String staffLast, String staffEmail) throws Exception {
		XPLogin login = login();
		type(login.findViewById(R.id.edt_email), EMAIL);
		type(login.findViewById(R.id.edt_password), PASSWORD);
		type(login.findViewById(R.id.edt_security), SECURITY_CODE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the login's one-second double-tap guard
		login.findViewById(R.id.btn_login).performClick();
		Dialog[] staff = new Dialog[1];
		assertTrue("no booth-staff dialog after login", waitFor(() -> (staff[0] = ShadowDialog.getLatestDialog()) != null
				&& staff[0].isShowing() && staff[0].findViewById(R.id.edtFnm) != null, 10000));
		type(staff[0].findViewById(R.id.edtFnm), staffFirst);
		type(staff[0].findViewById(R.id.edtLnm), staffLast);
		type(staff[0].findViewById(R.id.edtEmail), staffEmail);
		staff[0].findViewById(R.id.dialogButtonOK).performClick();
		XPLoadInitialNew load = next(login, 10000);
		return home(load);
	}

	/**
	 * Follows XPLoadInitialNew until it opens HomeActivity: runs the GetAppData service it starts (constants
	 * and organiser) as a device would, and lets its one-second checks run.
	 */
	public static HomeActivity home(XPLoadInitialNew load) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (Intent service : shadowOf((android.app.Application) app).getAllStartedServices()) {
			if (service.getComponent() != null && service.getComponent().getClassName().equals(GetAppData.class.getName())) {
				Robolectric.buildService(GetAppData.class, service).create().startCommand(0, 1);
				break;
			}
		}
		LocalStorage store = new LocalStorage(app);
		Intent[] started = new Intent[1];
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && (started[0] == null || store.get("constants_details", "").isEmpty()
				|| store.get("orgniser_details", "").isEmpty())) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (started[0] == null)
				started[0] = shadowOf(load).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull("XPLoadInitialNew never opened the home screen", started[0]);
		return Robolectric.buildActivity(HomeActivity.class, started[0]).setup().get();
	}

	/** The text a TextView inside root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The visible TextView (or button) inside root that shows that text. */
	public static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.getVisibility() == View.VISIBLE)
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null)
				return v;
		}
		return null;
	}
}
