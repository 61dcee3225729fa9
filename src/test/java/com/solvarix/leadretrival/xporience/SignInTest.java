/*
 * Drives the sign-in flows under Robolectric against the backend server from AppRun: exhibitor
 * login and what it stores, rejected logins, the forgot-password form on the login screen and on
 * its own screen, the loading screen with the network gone or requests blocked, guest entry, and
 * logout. Results are checked through dialogs and started activities, in LocalStorage and
 * ModelExpo, and in the server's staff, mails and records.guest state. The helpers tryLogin,
 * forgot and answer each end by waiting for a dialog with the expected text and dismissing it, so
 * one test can try several inputs in turn on the same screen.
 */
package com.solvarix.leadretrival.xporience;

import static com.solvarix.leadretrival.xporience.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPForgotPassword;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLoadInitialNew;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Jobs 2, 3, 4 and 25: exhibitor login, forgot password, guest entry and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void server() throws Exception {
		// The return value is not kept; tests call AppRun.server() again wherever they read server
		// state.
		AppRun.server();
	}

	@Test
	public void exhibitorSignsInAndReachesHome() throws Exception {
		HomeActivity home = AppRun.signIn();
		assertEquals("Demo Build Expo", ((TextView) home.findViewById(R.id.tvheaderTitle)).getText().toString());
		LocalStorage store = new LocalStorage(home);
		JSONArray staff = AppRun.server().state().getJSONArray("staff");
		// The staff id is found by email in the server's staff list; if nothing matches it stays
		// empty.
		String staffId = "";
		for (int i = 0; i < staff.length(); i++)
			if (AppRun.STAFF_EMAIL.equals(staff.getJSONObject(i).getString("email_id")))
				staffId = staff.getJSONObject(i).getString("staff_id");
		assertEquals(staffId, store.get("end_booth_staff_id", ""));
		assertEquals("101", store.get("end_user_id", ""));
		assertTrue(new ModelExpo(home).isExpoExists());
		// Sign-in also stores the constants, organiser and ad data as text, and each check looks
		// only for one known value.
		assertTrue(store.get("constants_details", "").contains("SalesCycle"));
		assertTrue(store.get("orgniser_details", "").contains("Demo Events"));
		assertTrue(store.get("adsbanner_data", "").contains("ads_banner_id"));
	}

	@Test
	public void wrongLoginsShowTheirMessageAndStayOnLogin() throws Exception {
		XPLogin login = AppRun.login();
		// Four rejected logins in turn: wrong password, wrong security code, empty email, and an
		// email with no "@"; the last is refused as invalid credentials.
		tryLogin(login, AppRun.EMAIL, "Booth#2023", AppRun.SECURITY_CODE, login.getString(R.string.invalid_userpass));
		tryLogin(login, AppRun.EMAIL, AppRun.PASSWORD, "SC-0000", login.getString(R.string.invalid_security_code));
		tryLogin(login, "", AppRun.PASSWORD, AppRun.SECURITY_CODE, login.getString(R.string.enter_usernm));
		tryLogin(login, "exhibitor.demo-expo.test", AppRun.PASSWORD, AppRun.SECURITY_CODE, login.getString(R.string.invalid_userpass));
		// None of the four starts an activity or stores a user id.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", new LocalStorage(login).get("end_user_id", ""));
	}

	@Test
	public void forgotPasswordFromLoginAndFromItsOwnScreen() throws Exception {
		XPLogin login = AppRun.login();
		// A registered email sends one mail to that address; the unknown email and the missing
		// company send none, so the count stays at 1.
		forgot(login, AppRun.EMAIL, "Dana", "Moreau", "Acme Tools", login.getString(R.string.password_send));
		JSONArray mails = AppRun.server().state().getJSONArray("mails");
		assertEquals(AppRun.EMAIL, mails.getJSONObject(mails.length() - 1).getString("to"));
		forgot(login, "nobody@demo-expo.test", "Dana", "Moreau", "Acme Tools", login.getString(R.string.email_not_registered));
		forgot(login, AppRun.EMAIL, "Dana", "Moreau", "", login.getString(R.string.enter_company_name)); // the form's own line
		assertEquals(1, AppRun.server().state().getJSONArray("mails").length());

		// The standalone screen has only an email field, and its button is found by its label.
		XPForgotPassword reset = Robolectric.buildActivity(XPForgotPassword.class).setup().get();
		EditText email = reset.findViewById(R.id.edt_email);
		View send = find(reset.getWindow().getDecorView(), reset.getString(R.string.reset_password));
		email.setText(AppRun.EMAIL);
		answer(send, "Reset Password link sent");
		email.setText("nobody@demo-expo.test");
		answer(send, "This email is not registered");
		// Only the registered address adds a mail, which makes 2 in all.
		assertEquals(2, AppRun.server().state().getJSONArray("mails").length());
	}

	@Test
	public void connectionLostOrRequestsPausedOnTheLoadingScreenStillOpenHome() throws Exception {
		// The login is submitted and the loading screen's intent captured; that screen is then
		// built by hand twice from the intent, once offline and once with requests blocked.
		XPLogin login = AppRun.submitSignIn(AppRun.STAFF_FIRST, AppRun.STAFF_LAST, AppRun.STAFF_EMAIL);
		Intent[] started = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null));
		ConnectivityManager network = login.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null); // the connection drops
		opensHome(Robolectric.buildActivity(XPLoadInitialNew.class, started[0]).setup().get());

		shadowOf(network).setActiveNetworkInfo(online);
		Utils.blockWebServices(login); // an earlier answer paused requests for five minutes
		// The block length is written to storage right after blocking.
		new LocalStorage(login).set("webservices_block_duration", 5);
		opensHome(Robolectric.buildActivity(XPLoadInitialNew.class, started[0]).setup().get());
	}

	private static void opensHome(XPLoadInitialNew load) throws InterruptedException {
		assertTrue(AppRun.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the screen checks its loads once a second
			return shadowOf(load).peekNextStartedActivity() != null;
		}));
		// The check is on the class name of the started component, so any HomeActivity intent
		// passes.
		assertEquals(HomeActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestEntryReachesHome() throws Exception {
		XPLogin login = AppRun.login();
		find(login.getWindow().getDecorView(), login.getString(R.string.guest_entry)).performClick();
		// The first guest entry goes through another screen before home is reached.
		HomeActivity home = AppRun.home(AppRun.next(login));
		assertEquals("GuestUser", new LocalStorage(home).get("login_mode", ""));
		// Guest entry records one guest on the server.
		assertTrue(AppRun.waitFor(() -> guests() == 1));
		// with the event now stored, guest entry opens home straight away
		XPLogin again = AppRun.login();
		find(again.getWindow().getDecorView(), again.getString(R.string.guest_entry)).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// After the second tap, AppRun.quietened runs before the count, and the count stays at 1.
		AppRun.quietened();
		assertEquals(1, guests());
	}

	@Test
	public void logoutClearsEverythingAndRelaunchOpensLogin() throws Exception {
		HomeActivity home = AppRun.signIn();
		((View) find(home.getWindow().getDecorView(), "Logout").getParent()).performClick();
		// The drawer row is the parent of the "Logout" label, and logout asks for confirmation
		// first.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(AppRun.next(home) instanceof XPLogin);
		LocalStorage store = new LocalStorage(home);
		assertEquals("", store.get("end_user_id", ""));
		assertEquals("", store.get("end_booth_staff_id", ""));
		// Logout also removes the stored event, not only the ids.
		assertFalse(new ModelExpo(home).isExpoExists());
		// A fresh launcher built after logout goes to login.
		XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
		assertTrue(AppRun.next(launcher) instanceof XPLogin);
	}

	/** Types the three login fields, taps login and checks that a dialog then shows the expected text. */
	private static void tryLogin(XPLogin login, String email, String password, String code, String expected) throws Exception {
		// Each field is typed even when empty, so values from the previous attempt are replaced.
		AppRun.type(login.findViewById(R.id.edt_email), email);
		AppRun.type(login.findViewById(R.id.edt_password), password);
		AppRun.type(login.findViewById(R.id.edt_security), code);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the one-second double-tap guard
		answer(login.findViewById(R.id.btn_login), expected);
	}

	/**
	 * Opens XPLogin's forgot-password dialog, picks the stand-in's event, fills it and submits; checks that a dialog
	 * (the answer's, or the form itself with its error line) then shows the expected text.
	 */
	private static void forgot(XPLogin login, String email, String first, String last, String company, String expected) throws Exception {
		// The same one-second idle as in tryLogin, here before opening the form.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		find(login.getWindow().getDecorView(), login.getString(R.string.forgot_password)).performClick();
		Dialog form = AppRun.dialog("the forgot-password form", d -> d.findViewById(R.id.spn_shows) != null);
		((Spinner) form.findViewById(R.id.spn_shows)).setSelection(1);
		// the spinner lays out and tells the screen its choice, as on a device
		assertTrue(AppRun.waitFor(() -> "11".equals(ReflectionHelpers.getField(login, "eventId"))));
		AppRun.type(form.findViewById(R.id.edtEmail), email);
		AppRun.type(form.findViewById(R.id.edtFnm), first);
		AppRun.type(form.findViewById(R.id.edtLnm), last);
		AppRun.type(form.findViewById(R.id.edtCompNm), company);
		answer(form.findViewById(R.id.dialogButtonOK), expected);
		// The form is dismissed even when it was itself the dialog that matched, so the next call
		// opens a fresh form.
		form.dismiss();
	}

	/** Taps the view and checks that a dialog then shows the expected text; closes that dialog. */
	private static void answer(View tap, String expected) throws Exception {
		tap.performClick();
		// Dismissing here keeps the next wait from matching this dialog again.
		AppRun.dialog(expected).dismiss();
	}

	/** How many guest entries the stand-in holds. */
	private static int guests() {
		try {
			// A missing records.guest array counts as zero; a missing records object throws and
			// becomes an AssertionError.
			JSONArray kept = AppRun.server().state().getJSONObject("records").optJSONArray("guest");
			return kept == null ? 0 : kept.length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
