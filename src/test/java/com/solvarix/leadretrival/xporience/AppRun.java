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
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solvarix.leadretrival.xporience.custom.FloatLabel;
import com.solvarix.leadretrival.xporience.db.IceDBHelper;
import com.solvarix.leadretrival.xporience.service.ExpoService;
import com.solvarix.leadretrival.xporience.service.GetAppData;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPLoadInitialNew;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import xporience.stub.BackendStandIn;

/**
 * Runs the app as its host would: the server stand-in on this machine, the app pointed at it through the
 * xporience.server setting, and the main looper turned while Volley's threads answer.
 */
public final class AppRun {
	/** The longest wait for a state, in milliseconds: the app's own request time-out is 30 s. */
	public static final long LIMIT = 30_000;
	private static BackendStandIn server;
	private static Context lastApp;
	/** The app's requests not yet answered and handled, and its background tasks not yet done. */
	private static AtomicInteger unanswered = new AtomicInteger(), running = new AtomicInteger();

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
			AtomicInteger requests = unanswered = new AtomicInteger(), tasks = running = new AtomicInteger();
			AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
					requests.incrementAndGet();
				else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) // after its answer was handled
					requests.decrementAndGet();
			});
			// the app's AsyncTasks still run one after another on the platform's serial executor, now counted
			ShadowPausedAsyncTask.overrideExecutor(task -> {
				tasks.incrementAndGet();
				AsyncTask.SERIAL_EXECUTOR.execute(() -> {
					try {
						task.run();
					} finally {
						tasks.decrementAndGet();
					}
				});
			});
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0123456789abcdef")};
		return server;
	}

	/** Turns the main looper until the condition holds, for at most LIMIT. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * True once every request the app has sent is answered and its answer handled, and every background task it
	 * started has ended and what that task posted to the main looper has run.
	 */
	public static boolean quiet() {
		if (unanswered.get() > 0 || running.get() > 0)
			return false;
		ShadowLooper.idleMainLooper();
		return unanswered.get() == 0 && running.get() == 0;
	}

	/** Waits until the app is quiet (see quiet()), and fails when it never is. */
	public static void quietened() throws InterruptedException {
		assertTrue("the app's requests or tasks never ended", waitFor(AppRun::quiet));
	}

	/** Waits for the app to start that service; the intent it was started with, or null. */
	public static Intent service(Class<?> type) throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
				if (next.getComponent().getClassName().equals(type.getName()))
					started[0] = next;
			return started[0] != null;
		});
		return started[0];
	}

	/**
	 * Runs the event refresh (ExpoService) as the system runs a started service, until it has stopped itself (its
	 * thread has sent every request) and every answer is handled.
	 */
	public static void refresh(Intent started) throws InterruptedException {
		ServiceController<ExpoService> refresh = Robolectric.buildService(ExpoService.class, started).create().startCommand(0, 1);
		assertTrue("the refresh never ended", waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // its one-second check
			return shadowOf(refresh.get()).isStoppedBySelf() && quiet();
		}));
	}

	/** Waits for the activity to start another one, and brings that one up with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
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
		return next(Robolectric.buildActivity(XPLauncher.class).setup().get()); // the app's start, nothing stored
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
		return home(next(submitSignIn(staffFirst, staffLast, staffEmail)));
	}

	/** signIn()'s steps on XPLogin, up to the booth-staff dialog's submit; returns XPLogin, which then opens XPLoadInitialNew. */
	public static XPLogin submitSignIn(String staffFirst, String staffLast, String staffEmail) throws Exception {
		XPLogin login = login();
		type(login.findViewById(R.id.edt_email), EMAIL);
		type(login.findViewById(R.id.edt_password), PASSWORD);
		type(login.findViewById(R.id.edt_security), SECURITY_CODE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the login's one-second double-tap guard
		login.findViewById(R.id.btn_login).performClick();
		Dialog staff = dialog("the booth-staff dialog", d -> d.findViewById(R.id.edtFnm) != null);
		type(staff.findViewById(R.id.edtFnm), staffFirst);
		type(staff.findViewById(R.id.edtLnm), staffLast);
		type(staff.findViewById(R.id.edtEmail), staffEmail);
		staff.findViewById(R.id.dialogButtonOK).performClick();
		return login;
	}

	/**
	 * Follows XPLoadInitialNew until it opens HomeActivity: runs the GetAppData service it starts (constants
	 * and organiser) as a device would, and lets its one-second checks run; returns the home screen once what it
	 * loads as it opens is in.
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
		long end = System.currentTimeMillis() + LIMIT;
		while (System.currentTimeMillis() < end && (started[0] == null || store.get("constants_details", "").isEmpty()
				|| store.get("orgniser_details", "").isEmpty())) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (started[0] == null)
				started[0] = shadowOf(load).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull("XPLoadInitialNew never opened the home screen", started[0]);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started[0]).setup().get();
		quietened(); // what the home screen loads as it opens is in
		return home;
	}

	/** Waits for a showing dialog that has the text among its views; the latest such dialog. Fails when none shows. */
	public static Dialog dialog(String text) throws InterruptedException {
		return dialog(text, d -> texts(d.getWindow().getDecorView()).contains(text));
	}

	/** Waits for a showing dialog that matches; the latest such dialog. Fails, naming what it waited for, when none shows. */
	public static Dialog dialog(String what, Predicate<Dialog> match) throws InterruptedException {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--)
				if (dialogs.get(i).isShowing() && match.test(dialogs.get(i)))
					found[0] = dialogs.get(i);
			return found[0] != null;
		});
		assertNotNull("no dialog shows: " + what, found[0]);
		return found[0];
	}

	/** All the text a screen or dialog shows, a line each. */
	public static String texts(View root) {
		StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			all.append(texts(((ViewGroup) root).getChildAt(i)));
		return all.toString();
	}

	/** The text a TextView inside root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** How many connectivity receivers are registered: a screen, once paused, leaves as many as there were before it. */
	public static int connectivityReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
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
