/*
 * Drives the app under Robolectric against the backend server from AppRun.server(), after a real
 * sign-in, and checks notifications end to end. It covers the list screen and its unread count,
 * poll answers, push messages handled by the messaging service, banner ads shown in a dialog or by
 * alarm, and local reminders scheduled as alarms. Each test reads results from three places:
 * screens laid out by the rows helper, the app's own tables and storage through ModelNotif,
 * ModelAds and LocalStorage, and the server's recorded state through kept. Only the ads test
 * changes server data, and it restores that data in its finally block.
 */
package com.solvarix.leadretrival.xporience;

import static com.solvarix.leadretrival.xporience.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.db.ModelNotif;
import com.solvarix.leadretrival.xporience.service.MyFirebaseMessagingService;
import com.solvarix.leadretrival.xporience.ui.BannerAdsActivity;
import com.solvarix.leadretrival.xporience.ui.GeneralNotificationActivity;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.PollsAnswerDetailsActivity;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import xporience.stub.BackendStandIn;

/** Notifications list, polls, push messages, banner ads and local reminders, after a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	/**
	 * The Robolectric application, used to shadow started activities, posted notifications and
	 * alarms, and to build the app's storage models.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken again before each test, so later calls such as put and state go to that test's server.
	 */
	private BackendStandIn server;

	@Before
	public void server() throws Exception {
		server = AppRun.server();
	}

	@Test
	public void listMarksReadDeletesAndShowsANewOneAfterTheNextFetch() throws Exception {
		HomeActivity home = AppRun.signIn();
		// fetch waits until at least two notifications are stored, and both start unread.
		fetch();
		assertEquals(2, new ModelNotif(app).getUnreadNotificationCount());
		GeneralNotificationActivity list = notifications(home);
		assertEquals(Arrays.asList("Quick poll", "Doors open"), titles(list));
		// Opening the list is what clears the unread count, from 2 to 0.
		assertEquals(0, new ModelNotif(app).getUnreadNotificationCount());
		// Stamped with the current time, and the list then shows it ahead of the two fetched
		// entries, as the title check below confirms.
		server.put("notifications", new JSONObject().put("notification_id", "64").put("notification_mapping_id", "6401")
				.put("event_id", "11").put("notification_title", "Hall B opens").put("notification_message", "Hall B opens at 11:00.")
				.put("notification_type", "1").put("option", new JSONArray()).put("status", "1")
				.put("added_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
		AppRun.refresh(null); // the home screen's background refresh
		// The list is refreshed inside the condition, so each check sees the latest stored rows;
		// the condition passes at three titles.
		assertTrue(AppRun.waitFor(() -> { list.onRefresh(); return titles(list).size() == 3; }));
		assertEquals("Hall B opens", titles(list).get(0));
		// Deleting goes through a confirmation dialog; the row leaves the screen at once, while
		// the server's record of the deletion arrives later and is waited for.
		rows(list).get("Hall B opens").findViewById(R.id.imgdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(Arrays.asList("Quick poll", "Doors open"), titles(list));
		// The deletion is recorded under mapping id 6401, not notification id 64, joined to the
		// staff id by a bar.
		assertTrue(AppRun.waitFor(() -> kept("deleted_notifications").contains("6401|" + staff())));
	}

	@Test
	public void pollIsAnsweredOnceAndShownAnswered() throws Exception {
		HomeActivity home = AppRun.signIn();
		fetch();
		GeneralNotificationActivity list = notifications(home);
		// Tapping the body of the poll row opens the answer screen.
		rows(list).get("Quick poll").findViewById(R.id.llview).performClick();
		PollsAnswerDetailsActivity poll = AppRun.next(list);
		assertEquals("Fewer than 20", ((TextView) options(poll).getChildAt(0)).getText().toString());
		assertEquals(3, options(poll).getChildCount());
		// Submitting with nothing checked gives a toast and no confirmation dialog.
		poll.findViewById(R.id.btn_submit).performClick();
		assertEquals(poll.getString(R.string.select_option_first), ShadowToast.getTextOfLatestToast());
		// check takes a view id, not an index; checking id 2 leads to the stored answer 2 and to
		// the row text "20 to 50".
		options(poll).check(2);
		poll.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		dialogMessage(poll.getString(R.string.submit_poll));
		// poll_answers is a JSON object keyed by the poll's notification id and the staff id.
		assertTrue(kept("poll_answers").contains("\"62|" + staff() + "\":\"2\""));
		assertTrue(AppRun.waitFor(() -> { list.onRefresh(); return "20 to 50".equals(text(rows(list).get("Quick poll"), R.id.tvAnswer)); }));

		// Counted before a second answer screen exists, so that pausing it can be shown to release
		// what it registered.
		int receivers = AppRun.connectivityReceivers();
		// Built from the same intent, so it asks about the same poll.
		ActivityController<PollsAnswerDetailsActivity> againScreen = Robolectric.buildActivity(PollsAnswerDetailsActivity.class, poll.getIntent()).setup();
		PollsAnswerDetailsActivity again = againScreen.get();
		options(again).check(3);
		again.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		// The second answer is refused, and the stored answer stays 2 rather than 3.
		dialogMessage(again.getString(R.string.poll_already_answered));
		assertTrue(kept("poll_answers").contains("\"62|" + staff() + "\":\"2\""));
		againScreen.pause();
		assertEquals(receivers, AppRun.connectivityReceivers());
	}

	@Test
	public void pushOpensTheListOrThePollAndANewTokenIsRegistered() throws Exception {
		HomeActivity home = AppRun.signIn();
		fetch();
		// The service is created directly, and its callbacks are called as the messaging library
		// would call them.
		MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// The tag's fields are split by ">>"; the two pushes differ in their last two fields: 61
		// with 1 leads to the list, 62 with 2 leads to the poll.
		fcm.onMessageReceived(push("GeneralMsg>>The halls open at 10:00 today.>>61>>1"));
		tap("The halls open at 10:00 today.");
		GeneralNotificationActivity list = AppRun.next(home);
		assertTrue(titles(list).contains("Doors open"));
		// Opening from a push also records a view of notification 61 on the server.
		assertTrue(AppRun.waitFor(() -> kept("notification_view").contains("\"notification_id\":\"61\"")));

		fcm.onMessageReceived(push("GeneralMsg>>How many visitors reached your stand this morning?>>62>>2"));
		tap("How many visitors reached your stand this morning?");
		PollsAnswerDetailsActivity poll = AppRun.next(home);
		assertEquals(3, options(poll).getChildCount());

		// The new token reaches the server only after the next background refresh, which is why
		// one is run.
		fcm.onNewToken("fcm-token-2024");
		AppRun.refresh(null); // the home screen's background refresh
		assertTrue(AppRun.waitFor(() -> kept("fcm_registration").contains("\"fcm_regid\":\"fcm-token-2024\"")));
	}

	@Test
	public void bannerAdsShowAfterLoginAndByAlarmAndRecordClicks() throws Exception {
		// Setting status 1 before sign-in puts the ad in what sign-in downloads; the finally block
		// sets status 0 again.
		server.put("ads", ad("1"));
		try {
			HomeActivity home = AppRun.signIn();
			// The full-screen ad sits in whichever shown dialog holds listFullAd; get() throws
			// NoSuchElementException if none does.
			ListView full = ShadowDialog.getShownDialogs().stream().map(d -> (ListView) d.findViewById(R.id.listFullAd))
					.filter(v -> v != null).findFirst().get();
			View acme = full.getAdapter().getView(0, null, full);
			assertEquals("Visit the Acme stand", text(acme, R.id.tvAdName));
			// Tapping the image starts a view activity on the ad's link and stamps a click time in
			// tbl_ads.
			acme.findViewById(R.id.linImg).performClick();
			assertEquals("https://acme-tools.test/offer", shadowOf(app).getNextStartedActivity().getDataString());
			// Read before the wait, because tbl_ads keeps the time only until the click is sent.
			String at = clickTime("43");
			assertTrue(AppRun.waitFor(() -> kept("ad_click").contains("\"ads_banner_id\":\"43\"") && kept("ad_click").contains("\"click_datetime\":\"" + at)));

			// The alarm carrying banner_id 41 must already be scheduled by sign-in; firing it
			// opens the banner screen for that ad.
			alarms().fireAlarm(alarm("banner_id", "41"));
			BannerAdsActivity banner = AppRun.next(home);
			assertEquals("Welcome to the show", text(banner.findViewById(R.id.linImg), R.id.tvAdName));
			banner.findViewById(R.id.linImg).performClick();
			assertEquals("https://demo-expo.test/welcome", shadowOf(app).getNextStartedActivity().getDataString());
			String at41 = clickTime("41");
			assertTrue(AppRun.waitFor(() -> kept("ad_click").contains("\"ads_banner_id\":\"41\"") && kept("ad_click").contains("\"click_datetime\":\"" + at41)));
		} finally {
			server.put("ads", ad("0"));
		}
	}

	@Test
	public void localReminderFiresAndItsTapIsRecorded() throws Exception {
		HomeActivity home = AppRun.signIn();
		// The background refresh schedules reminders 71 and 72 as alarms that carry noti_id
		// extras.
		AppRun.refresh(null); // the home screen's background refresh
		assertTrue(AppRun.waitFor(() -> alarm("noti_id", "71") != null && alarm("noti_id", "72") != null));
		// Firing the alarm posts the reminder; tapping it reopens home with callfrom set.
		alarms().fireAlarm(alarm("noti_id", "71"));
		tap("Doors open at 10:00: get your scanner ready.");
		HomeActivity opened = AppRun.next(home);
		assertEquals("localNotificationService", opened.getIntent().getStringExtra("callfrom"));
		assertTrue(AppRun.waitFor(() -> kept("local_notification_view").contains("\"notification_id\":\"71\"")));
	}

	// ---------------------------------------------------------------- helpers

	/** Runs the home screen's background refresh and waits for the stand-in's notifications in tbl_notif. */
	private void fetch() throws InterruptedException {
		AppRun.refresh(null);
		// Counted for the signed-in staff id and event 11, and checked as at least two.
		assertTrue(AppRun.waitFor(() -> new ModelNotif(app).getAllNotifications(staff(), "11").size() >= 2));
	}

	/** Opens the notifications from the drawer. */
	private GeneralNotificationActivity notifications(HomeActivity home) throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null) ;
		((View) find(home.getWindow().getDecorView(), "Notification").getParent()).performClick();
		// The started-activity queue is drained before the tap, so the only pending start is the
		// one from the drawer; the clickable drawer row is the parent of the "Notification" label.
		return AppRun.next(home);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text; it stops
	 * descending once a match is found and returns null if there is none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		View found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i), text);
		return found;
	}

	/** The list's rows as laid out on the screen, by title. */
	private static Map<String, View> rows(GeneralNotificationActivity list) {
		ListView lv = list.findViewById(R.id.listview);
		// Idling the main looper first applies pending adapter changes; the ListView creates child
		// rows only during layout, so it is measured and laid out at 1080 by 1920, and only rows
		// that fit that height are returned.
		ShadowLooper.idleMainLooper();
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1920);
		// LinkedHashMap keeps screen order; rows with the same title collapse into one entry, and
		// the later row wins.
		Map<String, View> rows = new LinkedHashMap<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			rows.put(text(lv.getChildAt(i), R.id.tvNotiTitle), lv.getChildAt(i));
		return rows;
	}

	private static List<String> titles(GeneralNotificationActivity list) {
		return new ArrayList<>(rows(list).keySet());
	}

	private static RadioGroup options(PollsAnswerDetailsActivity poll) {
		// The radio group is the second child of lin_livepoll.
		return (RadioGroup) ((LinearLayout) poll.findViewById(R.id.lin_livepoll)).getChildAt(1);
	}

	/** Waits for a dialog showing the message. */
	private static void dialogMessage(String message) throws InterruptedException {
		// The wait is by message, and the assertion then checks that the dialog's message view
		// holds exactly that text.
		assertEquals(message, text(AppRun.dialog(message).getWindow().getDecorView(), R.id.message));
	}

	private String staff() {
		// Empty until sign-in stores the staff id.
		return new LocalStorage(app).get("end_booth_staff_id", "");
	}

	/** The stand-in's state under that name (deleted_notifications, poll_answers) or its records of that kind, as JSON text. */
	private String kept(String kind) {
		try {
			JSONObject state = server.state();
			// A top-level key is returned as it stands; otherwise the kind is looked up under
			// records, and a missing kind becomes the text "null" through opt and String.valueOf.
			return String.valueOf(state.has(kind) ? state.get(kind) : state.getJSONObject("records").opt(kind));
		} catch (Exception e) {
			// Any JSON error, including a missing records object, fails the test rather than being
			// passed back as text.
			throw new AssertionError(e);
		}
	}

	private static RemoteMessage push(String tag) {
		Bundle data = new Bundle();
		data.putString("from", "organiser");
		data.putString("tag", tag);
		// The payload holds only a sender and the tag.
		return new RemoteMessage(data);
	}

	/** Taps the posted notification with that text. */
	private void tap(String text) throws Exception {
		// Idling lets posted notifications appear, and draining earlier intents leaves the tap's
		// own intent as the next started activity.
		ShadowLooper.idleMainLooper();
		while (shadowOf(app).getNextStartedActivity() != null) ;
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				n.contentIntent.send();
				return;
			}
		throw new AssertionError("no notification " + text);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** The alarm whose intent carries that extra. */
	private ScheduledAlarm alarm(String extra, String value) {
		// Each alarm is matched through the saved intent of its PendingIntent; the first match
		// wins, and null means none, which callers test inside waitFor.
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (value.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(extra)))
				return alarm;
		return null;
	}

	/** An untimed ad of the event (shown full-screen after login). */
	private static JSONObject ad(String status) throws Exception {
		// The same ad serves both as the active ad (status "1") and the inactive one (status "0");
		// its empty banner_datetime makes it untimed.
		return new JSONObject().put("ads_banner_id", "43").put("ads_banner_datetime_id", "431").put("event_id", "11")
				.put("banner_image", "{server}/files/ad-acme.png").put("link", "https://acme-tools.test/offer")
				.put("end_date", "2099-12-31").put("type_name", "Advertisement").put("sequence", "1").put("status", status)
				.put("banner_datetime", "").put("type_sequence", "1").put("title", "Visit the Acme stand");
	}

	/** The click time tbl_ads holds for the ad until the click is sent ("yyyy-MM-dd HH:mm:ss"). */
	private String clickTime(String adsBannerId) {
		// Taken from event 11's ads; an ad that is missing gives an empty string, and a null time
		// gives "null", so either fails the pattern check below.
		String at = new ModelAds(app).getBannerAds("11").stream().filter(ad -> adsBannerId.equals(ad.get(ModelAds.COL_ADS_BANNER_ID)))
				.map(ad -> String.valueOf(ad.get(ModelAds.COL_CLICK_DATETIME))).findFirst().orElse("");
		assertTrue("click time " + at, at.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		return at;
	}
}
