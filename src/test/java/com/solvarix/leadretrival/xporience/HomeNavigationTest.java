package com.solvarix.leadretrival.xporience;

import static com.solvarix.leadretrival.xporience.AppRun.find;
import static com.solvarix.leadretrival.xporience.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelNotif;
import com.solvarix.leadretrival.xporience.service.DownloadFileViaAction;
import com.solvarix.leadretrival.xporience.service.ExpoService;
import com.solvarix.leadretrival.xporience.ui.AboutXporience;
import com.solvarix.leadretrival.xporience.ui.FeedbackActivity;
import com.solvarix.leadretrival.xporience.ui.GeneralNotificationActivity;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.LeadsTabActivity;
import com.solvarix.leadretrival.xporience.ui.WebViewActivity;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.ui.XPTour;
import com.solvarix.leadretrival.xporience.ui.fragments.LeadsGenerateFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadAnalyticsFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadListNewFragment;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xporience.stub.BackendStandIn;

/** Jobs 5 (home, tabs, drawer, tour), 20 (about pages), 21 (web pages) and 22 (background refresh). */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
	private BackendStandIn server;

	@Before
	public void server() throws Exception {
		// Before each test, so every test sees the seed data and a fresh app with no stored
		// session.
		server = AppRun.server();
	}

	@Test
	public void homeShowsEventTabsUpgradeAndAsksBeforeExit() throws Exception {
		HomeActivity home = AppRun.signIn();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivlogo).getVisibility()); // the event has a logo
		assertEquals(View.GONE, home.findViewById(R.id.tvheaderTitle).getVisibility());
		// The key is read as the app spells it; "Active" is what the seeded event leaves there
		// after sign-in.
		assertEquals("Active", new LocalStorage(home).get("expo_ative", ""));
		// Home starts the refresh service as it opens online; service() drains the started-service
		// queue until that one appears.
		assertNotNull(AppRun.service(ExpoService.class));

		// The tab layout's first child is the strip holding one view per tab, in tab order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
		Class<?>[] pages = {LeadsGenerateFragment.class, MyLeadListNewFragment.class, MyLeadAnalyticsFragment.class};
		String[] titles = {"Scan Leads", "View Leads", "Analytics"};
		// Visited in the order 1, 2, 0, so every tab, the first one included, is reached by a
		// click that changes the page.
		for (int i : new int[] {1, 2, 0}) {
			assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
			strip.getChildAt(i).performClick();
			int tab = i;
			// The page change and the fragment's visibility hint happen on the main looper, so
			// both are polled before the asserts.
			assertTrue(AppRun.waitFor(() -> HomeActivity.viewPager.getCurrentItem() == tab && home.mAdapter.get().getItem(tab).getUserVisibleHint()));
			assertEquals(i, HomeActivity.viewPager.getCurrentItem());
			assertTrue(pages[i].isInstance(home.mAdapter.get().getItem(i)) && home.mAdapter.get().getItem(i).getUserVisibleHint());
		}

		assertEquals(View.GONE, home.findViewById(R.id.btnTour).getVisibility()); // unpaid: Upgrade instead of Tour
		home.findViewById(R.id.btnUpgrade).performClick();
		// opened() consumes the next started activity, so the url read is the one the Upgrade tap
		// produced.
		assertEquals(server.url() + "/payment/?username=" + AppRun.EMAIL, opened(home, WebViewActivity.class).getStringExtra("url"));

		// LeadsTabActivity, which nothing opens, shows its two lead tabs.
		LeadsTabActivity leads = Robolectric.buildActivity(LeadsTabActivity.class,
				new Intent(home, LeadsTabActivity.class).putExtra("expoEntity", home.expoEntity)).setup().get();
		// find matches only a visible TextView whose text is exactly the label.
		assertNotNull(find(leads.getWindow().getDecorView(), "GENERATE LEADS"));
		find(leads.getWindow().getDecorView(), "VIEW LEADS").performClick();
		// viewPager and mAdapter are static fields on LeadsTabActivity, read after the click has
		// switched pages.
		assertTrue(LeadsTabActivity.mAdapter.getItem(LeadsTabActivity.viewPager.getCurrentItem()) instanceof MyLeadListNewFragment);

		// Back on home shows a confirm dialog instead of finishing; the latest dialog is read each
		// time.
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_text), ((TextView) dialog().findViewById(R.id.message)).getText().toString());
		// Cancel leaves the activity running; OK after a second back press finishes it.
		dialog().findViewById(R.id.dialogButtoncancel).performClick();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		dialog().findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerItemsOpenTheirScreensAndGuestsHaveNoLogout() throws Exception {
		HomeActivity home = AppRun.signIn();
		// Empties the queue that sign-in left, so each opened() below reads the activity that its
		// own tap started.
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		// LinkedHashMap keeps the drawer's top-to-bottom order; index 6 is not checked by name,
		// but the loop below opens it as an about page.
		List<String> items = new ArrayList<>(drawer(home).keySet());
		assertEquals(Arrays.asList("Home", "Export leads", "Notification", "Take a tour", "FAQ's", "Rate and comment"), items.subList(0, 6));
		assertEquals(Arrays.asList("Contact us", "Terms and Conditions", "Logout"), items.subList(7, 10));
		// Moving away from page 0 first lets the Home item prove that it brings the pager back.
		HomeActivity.viewPager.setCurrentItem(2);
		drawer(home).get("Home").performClick();
		assertEquals(0, HomeActivity.viewPager.getCurrentItem());
		// Home also starts a refresh, seen as a new ExpoService intent.
		assertNotNull(AppRun.service(ExpoService.class));
		drawer(home).get("Export leads").performClick(); // unpaid: the paid check sends him to the payment page
		assertTrue(opened(home, WebViewActivity.class).getStringExtra("url").endsWith("/payment/?username=" + AppRun.EMAIL));
		drawer(home).get("Notification").performClick();
		opened(home, GeneralNotificationActivity.class);
		drawer(home).get("FAQ's").performClick();
		Intent faq = opened(home, WebViewActivity.class);
		assertEquals(server.url() + "/faqs.html", faq.getStringExtra("url"));
		assertEquals("FAQ's", faq.getStringExtra("from"));
		drawer(home).get("Rate and comment").performClick();
		assertEquals("Rate and comment", opened(home, FeedbackActivity.class).getStringExtra("from"));
		// Each of the three items opens AboutXporience with its own text as the "from" extra.
		for (String about : items.subList(6, 9)) { // the organiser's About, Contact us, Terms and Conditions
			drawer(home).get(about).performClick();
			assertEquals(about, opened(home, AboutXporience.class).getStringExtra("from"));
		}

		// Take a tour: three pictures, paged by the pager and its indicator; skip leaves the tour.
		drawer(home).get("Take a tour").performClick();
		// The tour is built from the recorded intent, so it starts as the drawer asked.
		XPTour tour = Robolectric.buildActivity(XPTour.class, opened(home, XPTour.class)).setup().get();
		ViewPager pager = tour.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		((CirclePageIndicator) tour.findViewById(R.id.indicator)).setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		find(tour.getWindow().getDecorView(), tour.getString(R.string.skip)).performClick();
		assertTrue(tour.isFinishing());

		drawer(home).get("Logout").performClick(); // asks first (its "Yes" is SignInTest's)
		assertEquals(home.getString(R.string.logout_text), ((TextView) dialog().findViewById(R.id.message)).getText().toString());
		dialog().findViewById(R.id.dialogButtoncancel).performClick();
		assertFalse(home.isFinishing());

		// A guest (entering from the login screen with the event stored) has the same drawer without Logout.
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		// Tapped by its visible label, looked up from the string resource, since find works on
		// text.
		find(login.getWindow().getDecorView(), login.getString(R.string.guest_entry)).performClick();
		HomeActivity guest = AppRun.next(login);
		assertEquals("Welcome Guest", text(guest.findViewById(R.id.left_drawer), R.id.tvName));
		// The guest's drawer must equal the signed-in drawer's first nine items: the same list
		// with Logout, the tenth, gone.
		assertEquals(items.subList(0, 9), new ArrayList<>(drawer(guest).keySet()));
	}

	@Test
	public void aboutPagesShowTheOrganiserAndOpenHisContacts() throws Exception {
		HomeActivity home = AppRun.signIn();
		drawer(home).get("Contact us").performClick();
		// The count before the about screen opens; after it pauses the count must be the same
		// again.
		int receivers = AppRun.connectivityReceivers();
		ActivityController<AboutXporience> aboutScreen = Robolectric.buildActivity(AboutXporience.class, opened(home, AboutXporience.class)).setup();
		AboutXporience about = aboutScreen.get();
		View page = about.getWindow().getDecorView();
		// The organiser details are filled in after setup, so the email field is polled until it
		// shows them.
		assertTrue(AppRun.waitFor(() -> text(page, R.id.tvEmail).equals("organiser@demo-expo.test")));
		assertEquals("Demo Events", text(page, R.id.tv1));
		assertEquals(View.GONE, about.findViewById(R.id.ll_website2).getVisibility()); // he has no second website
		assertTrue(text(page, R.id.tvContactUs).startsWith("For information related to the App"));

		about.findViewById(R.id.ll_email).performClick();
		// The email tap starts a chooser; the mail intent itself is its EXTRA_INTENT.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Action and address joined into one string, so a single assert shows both on failure.
		assertEquals(Intent.ACTION_SENDTO + " organiser@demo-expo.test", mail.getAction() + " " + mail.getData().getSchemeSpecificPart());
		about.findViewById(R.id.ll_add).performClick();
		// The address tap opens a map search with the organiser's address as the query.
		assertEquals("geo:0,0?q=PO Box 1000, Dubai", shadowOf(about).getNextStartedActivity().getData().toString());
		about.findViewById(R.id.ll_website1).performClick();
		assertEquals("https://demo-expo.test", shadowOf(about).getNextStartedActivity().getData().toString());
		about.findViewById(R.id.ll_phone).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:+971 4 320 0000", dial.getAction() + " " + dial.getData());
		about.findViewById(R.id.btnTakeaTour).performClick();
		opened(about, XPTour.class);
		// Each resume registers its receiver again and each pause must undo it, so after pause,
		// resume, pause the count is back where it began.
		aboutScreen.pause().resume().pause(); // back from the tour, and away again
		assertEquals(receivers, AppRun.connectivityReceivers());

		drawer(home).get("Terms and Conditions").performClick();
		AboutXporience terms = Robolectric.buildActivity(AboutXporience.class, opened(home, AboutXporience.class)).setup().get();
		// The same screen, told by its "from" extra to show the terms: the title in the header and
		// no tour button.
		assertEquals("Terms and Conditions", text(terms.getWindow().getDecorView(), R.id.tvheaderTitle));
		assertEquals(View.GONE, terms.findViewById(R.id.btnTakeaTour).getVisibility());
		assertTrue(text(terms.getWindow().getDecorView(), R.id.tvContactUs).contains("scan leads only for visitors at your stand"));
	}

	@Test
	public void faqIsKeptForOfflineAndAFailedPaymentReturnsHome() throws Exception {
		HomeActivity home = AppRun.signIn();
		drawer(home).get("FAQ's").performClick();
		int receivers = AppRun.connectivityReceivers();
		ActivityController<WebViewActivity> faq = Robolectric.buildActivity(WebViewActivity.class, opened(home, WebViewActivity.class)).setup();
		WebView web = faq.get().findViewById(R.id.webview);
		assertEquals(server.url() + "/faqs.html", shadowOf(web).getLastLoadedUrl());
		File kept = new File(FileUtils.DOCUMENT_DIR, "faqs.html");
		// Deleted so that the length check below can only pass through this download.
		kept.delete();
		// Opening the page started a download of the same url; it is run by hand since Robolectric
		// only records it.
		Intent download = AppRun.service(DownloadFileViaAction.class);
		assertEquals(server.url() + "/faqs.html", download.getStringExtra("url"));
		Robolectric.buildService(DownloadFileViaAction.class, download).create().startCommand(0, 1);
		assertTrue(AppRun.waitFor(() -> kept.length() > 0));

		// Back on the page with no network: shown from the kept copy.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Pausing replaces the FAQ with a blank asset page and must give back the connectivity
		// receiver it registered.
		faq.pause();
		assertEquals("file:///android_asset/nonexistent.html", shadowOf(web).getLastLoadedUrl()); // the page stops playing
		assertEquals(receivers, AppRun.connectivityReceivers());
		// Offline at resume, with external storage reported mounted above, the screen loads the
		// kept file instead of the url.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		faq.resume();
		assertEquals("file://" + kept.getPath(), shadowOf(web).getLastLoadedUrl());

		// The payment page answers fail://: unpaid, back home.
		WebViewActivity payment = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(home, WebViewActivity.class).putExtra("url", server.url() + "/payment/?username=" + AppRun.EMAIL)).setup().get();
		WebView page = payment.findViewById(R.id.webview);
		new LocalStorage(home).set("paid_status", "");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fail://payments.example");
		assertEquals("2", new LocalStorage(home).get("paid_status", ""));
		assertTrue(payment.isFinishing());
		opened(payment, HomeActivity.class);
	}

	@Test
	public void refreshFetchesTheEventAndTheHeaderShowsItsNewName() throws Exception {
		HomeActivity home = AppRun.signIn();
		JSONObject event = new JSONObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "/XPAPI/API"))
				.POST(HttpRequest.BodyPublishers.ofString("{\"operation\":\"getEventDetails\",\"event_id\":\"11\"}")).build(),
				HttpResponse.BodyHandlers.ofString()).body()).getJSONArray("data").getJSONObject(0);
		LocalStorage store = new LocalStorage(home);
		// Notifications are stored per booth-staff id, so that id is read for the notification
		// queries.
		String staff = store.get("end_booth_staff_id", "");
		try {
			// The organiser renames the event (and drops its logo); what the device held goes, to come back.
			server.put("events", new JSONObject(event.toString()).put("event_name", "Demo Build Expo 2").put("event_logo", ""));
			// Ads, notifications, industries and constants are wiped on the device, so their
			// return proves the refresh fetched them.
			new ModelAds(home).removeAllRecords();
			store.set("adsbanner_data", "");
			new ModelNotif(home).removeAllRecords();
			store.set("industry_details", "");
			store.set("constants_details", "");
			Intent started = AppRun.service(ExpoService.class);
			assertNotNull(started);
			// Runs the service until it has stopped itself and AppRun reports no request or task
			// pending.
			AppRun.refresh(started);
			// Polled because some answers are handled on the main looper after the service stops;
			// exactly two banner ads are expected for event 11.
			assertTrue(AppRun.waitFor(() -> !store.get("industry_details", "").isEmpty() && !store.get("constants_details", "").isEmpty()
					&& new ModelAds(home).getBannerAds("11").size() == 2 && new ModelNotif(home).getAllNotifications(staff, "11").size() > 0));
			assertEquals("Demo Build Expo 2", new ModelExpo(home).getExpoName("11"));
			assertTrue(store.get("industry_details", "").contains("Facilities management"));
			assertTrue(store.get("constants_details", "").contains("SalesCycle"));
			assertTrue(new ModelAds(home).getBannerAds("11").toString().contains("Seminar programme"));
			assertTrue(new ModelNotif(home).getAllNotifications(staff, "11").toString().contains("Doors open"));
			// A new launch with the session stored goes straight to home, which reads the renamed
			// event from the database.
			HomeActivity next = AppRun.next(Robolectric.buildActivity(XPLauncher.class).setup().get());
			assertEquals("Demo Build Expo 2", text(next.findViewById(R.id.rl_header), R.id.tvheaderTitle));
			// With the logo dropped, the header shows the event name as text.
			assertEquals(View.VISIBLE, next.findViewById(R.id.tvheaderTitle).getVisibility());
			assertNotNull(AppRun.service(ExpoService.class)); // which refreshes again

			// Offline, home starts no refresh, and a refresh started anyway makes no call.
			server.put("events", new JSONObject(event.toString()).put("event_name", "Demo Build Expo 3"));
			shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			// Built without an intent while offline; its started services are then drained, and
			// none may be the refresh.
			Robolectric.buildActivity(HomeActivity.class).setup();
			for (Intent other; (other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
				assertNotEquals(ExpoService.class.getName(), other.getComponent().getClassName());
			// Started anyway, the service must find no network and post no foreground
			// notification.
			ExpoService refresh = Robolectric.buildService(ExpoService.class).create().startCommand(0, 1).get();
			assertNull(shadowOf(refresh).getLastForegroundNotification()); // it started no work
			AppRun.quietened();
			assertEquals("Demo Build Expo 2", new ModelExpo(home).getExpoName("11"));
		} finally {
			// Puts the original event back even when an assert above fails.
			server.put("events", event);
		}
	}

	@Test
	public void refreshSignsOutAnExhibitorTheOrganiserDeleted() throws Exception {
		HomeActivity home = AppRun.signIn();
		Field exhibitors = BackendStandIn.class.getDeclaredField("exhibitors");
		exhibitors.setAccessible(true);
		((JSONArray) exhibitors.get(server)).getJSONObject(0).put("deleted", true); // the server now answers 11
		AppRun.refresh(AppRun.service(ExpoService.class));
		// The refresh answers a deleted exhibitor with a toast, clears the stored user id and
		// starts the login screen.
		assertEquals(home.getString(R.string.delete_user), ShadowToast.getTextOfLatestToast());
		assertEquals("", new LocalStorage(home).get("end_user_id", ""));
		boolean login = false;
		// The service starts activities on the application, so that queue is drained and any of
		// its intents may be the login.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			login |= next.getComponent().getClassName().equals(XPLogin.class.getName());
		assertTrue(login);
	}

	/** The drawer's items, top to bottom: each one's text and the row that is tapped. */
	private static Map<String, View> drawer(HomeActivity home) {
		Map<String, View> items = new LinkedHashMap<>();
		// linMainLeft holds one child per drawer row; children without a textView are skipped.
		ViewGroup menu = home.findViewById(R.id.linMainLeft);
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView item = menu.getChildAt(i).findViewById(R.id.textView);
			if (item != null)
				items.put(item.getText().toString(), (View) item.getParent());
		}
		return items;
	}

	/** The activity the screen started next, checked to be of that class. */
	private static Intent opened(Activity from, Class<?> type) {
		// Consumes the screen's next started activity; when there is none, null is compared with
		// the class name and the check fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	private static Dialog dialog() {
		// The latest dialog Robolectric recorded, whether or not it is still showing.
		return ShadowDialog.getLatestDialog();
	}

}
