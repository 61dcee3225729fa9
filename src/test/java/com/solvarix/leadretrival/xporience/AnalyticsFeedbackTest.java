package com.solvarix.leadretrival.xporience;

import static com.solvarix.leadretrival.xporience.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.service.ExpoService;
import com.solvarix.leadretrival.xporience.ui.FeedbackActivity;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.WebViewActivity;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import androidx.fragment.app.FragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import xporience.stub.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFeedbackTest {
	private BackendStandIn server;

	@Before
	public void server() throws Exception {
		server = AppRun.server();
	}

	/** Job 13: the Analytics tab counts the booth's leads by country, by date and mailed; its XLS buttons meet the paid check. */
	@Test
	public void analyticsCountsLeads() throws Exception {
		// A second booth-staff member of the exhibitor, who has taken no leads yet.
		HomeActivity home = AppRun.signIn("Lena", "Ortiz", "lena.ortiz@acme-tools.test");
		View page = tab(home, "Analytics");
		assertTrue(AppRun.waitFor(() -> text(page, R.id.lblTotalCount).equals("MY LEADS")));
		assertEquals("0", text(page, R.id.tvTotalCount));
		assertEquals("0", text(page, R.id.tvMailCount));
		assertEquals(View.GONE, page.findViewById(R.id.lblMyLeadByCountry).getVisibility());

		// Leads the booth took on another device: Kenya 3 (2 yesterday), Peru 2 (today); one of each country mailed.
		String staff = new LocalStorage(home).get("end_booth_staff_id", "");
		String today = day(0, "yyyy-MM-dd"), yesterday = day(-1, "yyyy-MM-dd");
		String[][] leads = {{"KE-1", "Kenya", yesterday}, {"KE-2", "Kenya", yesterday}, {"KE-3", "Kenya", today},
				{"PE-1", "Peru", today}, {"PE-2", "Peru", today}};
		for (String[] lead : leads) {
			JSONObject sent = api(new JSONObject().put("operation", "generateLeads").put("user_id", "101").put("staff_id", staff)
					.put("event_id", "11").put("badge_number", lead[0]).put("first_name", "Guest " + lead[0])
					.put("country_id", lead[1]).put("lead_sync_date", lead[2] + " 11:00:00"));
			if (lead[0].endsWith("-1"))
				api(new JSONObject().put("operation", "sendEmailFromApp").put("to", "guest@visitor.test").put("subject", "Thanks")
						.put("exhibitor_leads_id", sent.getJSONObject("data").getString("exhibitor_leads_id")));
		}
		tab(home, "View Leads");
		AppRun.refresh(AppRun.service(ExpoService.class));
		String userType = new LocalStorage(home).get("user_type", ""); // its lead pull runs on a thread of its own
		assertTrue(AppRun.waitFor(() -> new ModelRegister(home).getAllLeadsCount("101", staff, "11", userType) == 5));
		View analytics = tab(home, "Analytics");
		assertTrue(AppRun.waitFor(() -> text(analytics, R.id.tvTotalCount).equals("5")));
		assertEquals("2", text(analytics, R.id.tvMailCount));
		assertEquals("[3 Kenya, 2 Peru]", grid(analytics, R.id.gridCountry));
		assertEquals("[2 " + day(-1, "dd MMM yyyy") + ", 3 " + day(0, "dd MMM yyyy") + "]", grid(analytics, R.id.gridMyLeadsByDate));

		// Unpaid (the stand-in never reports a payment): both XLS buttons lead to the payment page.
		for (int button : new int[] {R.id.createxls, R.id.sharexls}) {
			analytics.findViewById(button).performClick();
			Intent payment = shadowOf(home).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), payment.getComponent().getClassName());
			assertEquals(server.url() + "/payment/?username=" + AppRun.EMAIL, payment.getStringExtra("url"));
		}
	}

	/**
	 * Job 14: a local notification of type 7 opens Rate and comment and its click is recorded; the screen shows the
	 * rating the stand-in holds; an edit without stars gets the code's message; stars and a comment are stored by
	 * the stand-in and shown again when the drawer reopens the screen.
	 */
	@Test
	public void rateAndComment() throws Exception {
		HomeActivity home = AppRun.signIn();
		AppRun.refresh(AppRun.service(ExpoService.class));
		LocalStorage store = new LocalStorage(home);
		String staff = store.get("end_booth_staff_id", "");
		api(new JSONObject().put("operation", "feedbackSubmit").put("user_id", staff).put("event_id", "11")
				.put("rating", "3.0").put("message", "Busy first morning"));

		// The 20th lead sets reminder 7 (as the Scan tab does); its alarm shows the notification, which is tapped.
		store.set("all_lead_count", "20");
		Utils.getLocalNotificationDataAndSetReminder(home, "7");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if ("75".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("noti_id")))
				alarms.fireAlarm(alarm);
		NotificationManager notices = home.getSystemService(NotificationManager.class);
		assertTrue(AppRun.waitFor(() -> shadowOf(notices).getNotification(75) != null));
		Intent tap = shadowOf(shadowOf(notices).getNotification(75).contentIntent).getSavedIntents()[0];
		int receivers = AppRun.connectivityReceivers();
		ActivityController<FeedbackActivity> feedbackScreen = Robolectric.buildActivity(FeedbackActivity.class, tap).setup();
		FeedbackActivity screen = feedbackScreen.get();
		assertEquals("Rate and comment", text(screen.getWindow().getDecorView(), R.id.tvheaderTitle));
		assertTrue(AppRun.waitFor(() -> kept("local_notification_view").contains("\"notification_id\":\"75\"")));
		View form = screen.getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> AppRun.quiet() && text(form, R.id.txt_comment).equals("Busy first morning"))); // and its loads are in
		assertEquals(3f, ((RatingBar) form.findViewById(R.id.ratingBar1)).getRating(), 0f);

		int held = server.state().getJSONArray("feedback").length();
		form.findViewById(R.id.btn_feedback).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, form.findViewById(R.id.btnsubmit).getVisibility());
		((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(0f);
		form.findViewById(R.id.btnsubmit).performClick();
		assertEquals("Please give a rating first.", ShadowToast.getTextOfLatestToast());
		((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(5f);
		((TextView) form.findViewById(R.id.etfeedback)).setText("Halls 3+4 were full");
		form.findViewById(R.id.btnsubmit).performClick();
		assertTrue(AppRun.waitFor(() -> "Thanks for your feedback.".equals(ShadowToast.getTextOfLatestToast())));
		JSONArray feedback = server.state().getJSONArray("feedback");
		assertEquals(held + 1, feedback.length());
		JSONObject last = feedback.getJSONObject(held);
		assertEquals(staff + " 5.0 Halls 3+4 were full",
				last.getString("user_id") + " " + last.getString("rating") + " " + last.getString("message"));
		form.findViewById(R.id.img_back).performClick();
		feedbackScreen.pause();
		assertEquals(receivers, AppRun.connectivityReceivers());

		drawer(home, "Rate and comment");
		View again = AppRun.next(home).getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> text(again, R.id.txt_comment).equals("Halls 3+4 were full")));
		assertEquals(5f, ((RatingBar) again.findViewById(R.id.ratingBar1)).getRating(), 0f);
		assertEquals(View.GONE, again.findViewById(R.id.btnsubmit).getVisibility());
	}

	/** Taps the home tab with that title and returns its page. */
	private static View tab(HomeActivity home, String title) throws InterruptedException {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
		int i = 0;
		while (!((TextView) tabs.getChildAt(i)).getText().toString().equalsIgnoreCase(title))
			i++;
		tabs.getChildAt(i).performClick();
		int shown = i;
		View[] page = new View[1];
		assertTrue(AppRun.waitFor(() -> HomeActivity.viewPager.getCurrentItem() == shown
				&& (page[0] = ((FragmentPagerAdapter) HomeActivity.viewPager.getAdapter()).getItem(shown).getView()) != null));
		return page[0];
	}

	/** Taps the drawer entry with that text. */
	private static void drawer(HomeActivity home, String entry) {
		for (View item : home.findViewById(R.id.left_drawer).getTouchables())
			if (item instanceof ViewGroup && ((ViewGroup) item).getChildAt(0) instanceof TextView
					&& ((TextView) ((ViewGroup) item).getChildAt(0)).getText().toString().equals(entry))
				item.performClick();
	}

	/** What a grid of the Analytics tab shows: "count label" for each cell. */
	private static String grid(View root, int id) {
		GridView grid = root.findViewById(id);
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			out.append(i > 0 ? ", " : "").append(text(cell, R.id.tvcount)).append(' ').append(text(cell, R.id.tvdate));
		}
		return out.append(']').toString();
	}

	/** A call to the stand-in's API, as another device of the booth makes it. */
	private JSONObject api(JSONObject body) throws Exception {
		return new JSONObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "/XPAPI/API"))
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString()).body());
	}

	/** What the stand-in kept of one kind (views, clicks, ...), as text. */
	private String kept(String kind) {
		try {
			return String.valueOf(server.state().getJSONObject("records").optJSONArray(kind));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Today plus offset days in the given pattern. */
	private static String day(int offset, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
	}
}
