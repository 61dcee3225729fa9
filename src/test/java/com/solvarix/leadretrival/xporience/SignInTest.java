package com.solvarix.leadretrival.xporience;

import static com.solvarix.leadretrival.xporience.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPForgotPassword;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 2, 3, 4 and 25: exhibitor login, forgot password, guest entry and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void server() throws Exception {
		AppRun.server();
	}

	@Test
	public void exhibitorSignsInAndReachesHome() throws Exception {
		HomeActivity home = AppRun.signIn();
		assertEquals("Demo Build Expo", ((TextView) home.findViewById(R.id.tvheaderTitle)).getText().toString());
		LocalStorage store = new LocalStorage(home);
		JSONArray staff = AppRun.server().state().getJSONArray("staff");
		String staffId = "";
		for (int i = 0; i < staff.length(); i++)
			if (AppRun.STAFF_EMAIL.equals(staff.getJSONObject(i).getString("email_id")))
				staffId = staff.getJSONObject(i).getString("staff_id");
		assertEquals(staffId, store.get("end_booth_staff_id", ""));
		assertEquals("101", store.get("end_user_id", ""));
		assertTrue(new ModelExpo(home).isExpoExists());
		assertTrue(store.get("constants_details", "").contains("SalesCycle"));
		assertTrue(store.get("orgniser_details", "").contains("Demo Events"));
		assertTrue(store.get("adsbanner_data", "").contains("ads_banner_id"));
	}

	@Test
	public void wrongLoginsShowTheirMessageAndStayOnLogin() throws Exception {
		XPLogin login = AppRun.login();
		assertTrue(tryLogin(login, AppRun.EMAIL, "Booth#2023", AppRun.SECURITY_CODE).contains(login.getString(R.string.invalid_userpass)));
		assertTrue(tryLogin(login, AppRun.EMAIL, AppRun.PASSWORD, "SC-0000").contains(login.getString(R.string.invalid_security_code)));
		assertTrue(tryLogin(login, "", AppRun.PASSWORD, AppRun.SECURITY_CODE).contains(login.getString(R.string.enter_usernm)));
		assertTrue(tryLogin(login, "exhibitor.demo-expo.test", AppRun.PASSWORD, AppRun.SECURITY_CODE).contains(login.getString(R.string.invalid_userpass)));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", new LocalStorage(login).get("end_user_id", ""));
	}

	@Test
	public void forgotPasswordFromLoginAndFromItsOwnScreen() throws Exception {
		XPLogin login = AppRun.login();
		assertTrue(forgot(login, true, AppRun.EMAIL, "Dana", "Moreau", "Acme Tools").contains(login.getString(R.string.password_send)));
		JSONArray mails = AppRun.server().state().getJSONArray("mails");
		assertEquals(AppRun.EMAIL, mails.getJSONObject(mails.length() - 1).getString("to"));
		assertTrue(forgot(login, true, "nobody@demo-expo.test", "Dana", "Moreau", "Acme Tools").contains(login.getString(R.string.email_not_registered)));
		assertEquals(login.getString(R.string.enter_company_name), forgot(login, false, AppRun.EMAIL, "Dana", "Moreau", ""));
		assertEquals(1, AppRun.server().state().getJSONArray("mails").length());

		XPForgotPassword reset = Robolectric.buildActivity(XPForgotPassword.class).setup().get();
		EditText email = reset.findViewById(R.id.edt_email);
		View send = find(reset.getWindow().getDecorView(), reset.getString(R.string.reset_password));
		email.setText(AppRun.EMAIL);
		assertTrue(answer(send).contains("Reset Password link sent"));
		email.setText("nobody@demo-expo.test");
		assertTrue(answer(send).contains("This email is not registered"));
		assertEquals(2, AppRun.server().state().getJSONArray("mails").length());
	}

	@Test
	public void guestEntryReachesHome() throws Exception {
		XPLogin login = AppRun.login();
		find(login.getWindow().getDecorView(), login.getString(R.string.guest_entry)).performClick();
		HomeActivity home = AppRun.home(AppRun.next(login, 8000));
		assertEquals("GuestUser", new LocalStorage(home).get("login_mode", ""));
		assertEquals(1, AppRun.server().state().getJSONObject("records").getJSONArray("guest").length());
		// with the event now stored, guest entry opens home straight away
		XPLogin again = AppRun.login();
		find(again.getWindow().getDecorView(), again.getString(R.string.guest_entry)).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, AppRun.server().state().getJSONObject("records").getJSONArray("guest").length());
	}

	@Test
	public void logoutClearsEverythingAndRelaunchOpensLogin() throws Exception {
		HomeActivity home = AppRun.signIn();
		((View) find(home.getWindow().getDecorView(), "Logout").getParent()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(AppRun.next(home, 5000) instanceof XPLogin);
		LocalStorage store = new LocalStorage(home);
		assertEquals("", store.get("end_user_id", ""));
		assertEquals("", store.get("end_booth_staff_id", ""));
		assertFalse(new ModelExpo(home).isExpoExists());
		XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
		assertTrue(AppRun.next(launcher, 8000) instanceof XPLogin);
	}

	/** Types the three login fields, taps login and returns the text of the dialog that answers. */
	private static String tryLogin(XPLogin login, String email, String password, String code) throws Exception {
		AppRun.type(login.findViewById(R.id.edt_email), email);
		AppRun.type(login.findViewById(R.id.edt_password), password);
		AppRun.type(login.findViewById(R.id.edt_security), code);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the one-second double-tap guard
		return answer(login.findViewById(R.id.btn_login));
	}

	/**
	 * Opens XPLogin's forgot-password dialog, picks the stand-in's event, fills it and submits; returns the text
	 * of the dialog that answers, or, when the form itself rejects it (!checked), the form's error line.
	 */
	private static String forgot(XPLogin login, boolean checked, String email, String first, String last, String company) throws Exception {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		find(login.getWindow().getDecorView(), login.getString(R.string.forgot_password)).performClick();
		Dialog[] form = new Dialog[1];
		AppRun.waitFor(() -> (form[0] = ShadowDialog.getLatestDialog()) != null && form[0].isShowing()
				&& form[0].findViewById(R.id.spn_shows) != null, 8000);
		((Spinner) form[0].findViewById(R.id.spn_shows)).setSelection(1);
		AppRun.settle(100);
		AppRun.type(form[0].findViewById(R.id.edtEmail), email);
		AppRun.type(form[0].findViewById(R.id.edtFnm), first);
		AppRun.type(form[0].findViewById(R.id.edtLnm), last);
		AppRun.type(form[0].findViewById(R.id.edtCompNm), company);
		if (!checked) {
			form[0].findViewById(R.id.dialogButtonOK).performClick();
			form[0].dismiss();
			return ((TextView) form[0].findViewById(R.id.tvError)).getText().toString();
		}
		String text = answer(form[0].findViewById(R.id.dialogButtonOK));
		form[0].dismiss();
		return text;
	}

	/** Taps the view and returns the text of the dialog that answers (then closes it). */
	private static String answer(View tap) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		tap.performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 8000);
		String text = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		ShadowDialog.getLatestDialog().dismiss();
		return text;
	}

	/** All the text a screen or dialog shows, a line each. */
	private static String texts(View root) {
		StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			all.append(texts(((ViewGroup) root).getChildAt(i)));
		return all.toString();
	}
}
