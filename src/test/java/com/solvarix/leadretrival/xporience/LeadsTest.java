/*
 * Tests the View Leads tab, reached through a real sign-in: the lead list and its search, syncing,
 * editing, follow-up mail, and the paid-only XLS export. Leads are set up in two ways. serverLead
 * posts generateLeads straight to the server's HTTP API, so the phone learns of those leads only
 * when pullServerLeads runs ExpoService. captured inserts an unsynced row into the local database,
 * as the capture screen would. tab and viewTab open a tab and wait for it to settle, and reload
 * refreshes the list until its total matches the database. Paid status is set by writing
 * paid_status to LocalStorage. Results are compared against the server state, the local
 * ModelRegister and the views.
 */
package com.solvarix.leadretrival.xporience;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.db.WriteExcel;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.service.ExpoService;
import com.solvarix.leadretrival.xporience.service.SyncRegistrationData;
import com.solvarix.leadretrival.xporience.ui.EditLeadActivity;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.WebViewActivity;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadAnalyticsFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadListNewFragment;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import jxl.Sheet;
import jxl.Workbook;
import xporience.stub.BackendStandIn;

/** The View Leads tab after a real sign-in: list, sync, edit, follow-up mail, and the paid-only export. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
	private BackendStandIn server;
	private HomeActivity home;
	private LocalStorage store;
	private String staff;

	@Before
	public void signIn() throws Exception {
		server = AppRun.server();
		home = AppRun.signIn();
		store = new LocalStorage(home);
		// The booth-staff id the sign-in stored; it filters the server's leads and the local
		// queries to this staff member.
		staff = store.get("end_booth_staff_id", "");
	}

	@Test
	public void listShowsTotalSearchesRefreshesAndGuardsDetails() throws Exception {
		// Two leads exist only on the server, and one exists only on the phone, so the list must
		// merge both sources.
		serverLead("LST-1001", "Nora", "Quist", "Harbor Glazing");
		serverLead("LST-1002", "Omar", "Reyes", "Reyes Stoneworks");
		captured("LST-1003", "Pia", "Sorel", "Harbor Glazing");
		MyLeadListNewFragment list = viewTab();
		pullServerLeads(list);
		int mine = held("leads", "staff_id", staff).size(); // this staff member's leads on the server (other tests add some)
		// The total is the server's leads for this staff member plus the one captured lead that
		// has not been sent.
		assertEquals((mine + 1) + " total leads", text(list.getView(), R.id.txtTotalLeads));
		assertTrue(names(list).containsAll(asList("Nora Quist", "Omar Reyes", "Pia Sorel")));
		// Search matches the badge number, the company (regardless of case, since "glazing" finds
		// Harbor Glazing) and the name.
		search(list, "LST-1002");
		assertEquals(asList("Omar Reyes"), names(list));
		search(list, "glazing");
		assertEquals(new HashSet<>(asList("Nora Quist", "Pia Sorel")), new HashSet<>(names(list)));
		search(list, "omar");
		assertEquals(asList("Omar Reyes"), names(list));
		// A search with no match empties the list and shows txtNoLeadFound.
		search(list, "zz-no-such-lead");
		assertEquals(asList(), names(list));
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.txtNoLeadFound).getVisibility());
		search(list, "All"); // the word "All" is a search like any other: the next search still finds its lead
		search(list, "omar");
		assertEquals(asList("Omar Reyes"), names(list));
		// An empty search brings back the full list before the next count.
		search(list, "");

		captured("LST-1004", "Quinn", "Tasker", "Tasker Tiles");
		reload(list);
		// A lead captured after the first load is counted once the list reloads.
		assertEquals((mine + 2) + " total leads", text(list.getView(), R.id.txtTotalLeads));

		row(list, "Omar Reyes").performClick(); // details, unpaid: the payment page
		assertPaymentPage();
		store.set("paid_status", "1"); // as a paid account (set by the test: the stand-in never reports a payment)
		row(list, "Omar Reyes").performClick();
		// When paid, tapping a row opens a details dialog rather than starting the payment page.
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("LST-1002", text(details.findViewById(R.id.txt_barcode_no), 0));
		assertEquals("Reyes Stoneworks", text(details.findViewById(R.id.txt_company), 0));
	}

	@Test
	public void syncBarAndSyncServiceSendUnsyncedLeads() throws Exception {
		captured("SYN-2001", "Ravi", "Tan", "Tan Roofing");
		captured("SYN-2002", "Lena", "Ortiz", "Ortiz Build");
		MyLeadListNewFragment list = viewTab();
		ModelRegister db = new ModelRegister(home);
		// Both captured leads are unsynced; this count assumes no other unsynced rows exist at the
		// start.
		assertEquals(2, unsynced(db));
		View syncIcon = list.getView().findViewById(R.id.imageSync);
		list.getView().findViewById(R.id.notsyncLayout).performClick();
		// The animation is checked right after the tap, while the sync is still running.
		assertNotNull("the sync icon turns", syncIcon.getAnimation());
		// generateLeads for each, then getLeadStatus, after which the icon stops
		assertTrue(AppRun.waitFor(() -> unsynced(db) == 0 && syncIcon.getAnimation() == null));
		// After syncing, each local row carries the exhibitor_leads_id the server assigned, which
		// shows that the server's answer was written back.
		for (String badge : new String[] {"SYN-2001", "SYN-2002"})
			assertEquals(lead(badge).getString("exhibitor_leads_id"), db.getAllVisitorsMain(store.get("end_user_id", ""), staff,
					store.get("user_type", ""), store.get("selected_expo_id", ""), badge).get(0).get("exhibitor_leads_id"));
		assertEquals("Tan Roofing", lead("SYN-2001").getString("company_name"));

		captured("SYN-2003", "Mira", "Voss", "Voss Interiors");
		// The service is started directly with action "sync_lead". startCommand(0, 1) passes no
		// flags and start id 1.
		Robolectric.buildService(SyncRegistrationData.class,
				new Intent(home, SyncRegistrationData.class).putExtra("action", "sync_lead")).create().startCommand(0, 1);
		assertTrue(AppRun.waitFor(() -> unsynced(db) == 0));
		assertEquals("mira@voss.test", lead("SYN-2003").getString("email_id"));
		// The service announces the finished sync with a broadcast whose action is "sync_lead".
		assertTrue(AppRun.waitFor(() -> shadowOf(home.getApplication()).getBroadcastIntents().stream()
				.anyMatch(b -> "sync_lead".equals(b.getAction()))));
	}

	@Test
	public void editedLeadIsSavedAndSentAgain() throws Exception {
		serverLead("EDT-3001", "Ivo", "Marsh", "Marsh Plumbing");
		MyLeadListNewFragment list = viewTab();
		pullServerLeads(list);
		row(list, "Ivo Marsh").findViewById(R.id.imgEdit).performClick();
		EditLeadActivity edit = AppRun.next(home);
		// Cold becomes lead_type "3" on the server, the same mapping the capture screen uses.
		edit.findViewById(R.id.bcold).performClick();
		((EditText) edit.findViewById(R.id.etfeedback)).setText("Wants a quote for 20 drills");
		((EditText) edit.findViewById(R.id.txt_product_service)).setText("Cordless Drill X2");
		edit.findViewById(R.id.butEdit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick(); // "update this lead?"
		Dialog updated = AppRun.dialog("The lead has been updated.");
		assertEquals("The lead has been updated.", text(updated.findViewById(R.id.message), 0));
		assertEquals("3", lead("EDT-3001").optString("lead_type"));
		assertEquals("Wants a quote for 20 drills", lead("EDT-3001").getString("comment"));
		assertEquals("Cordless Drill X2", lead("EDT-3001").getString("interested_products"));
		updated.findViewById(R.id.dialogButtonOK).performClick();
		// Dismissing the success dialog closes the edit screen.
		assertTrue(edit.isFinishing());

		reload(list);
		row(list, "Ivo Marsh").findViewById(R.id.imgEdit).performClick();
		EditLeadActivity again = AppRun.next(home);
		// The reopened editor shows the saved text and the cold button in its selected drawable.
		// No unsynced rows remain, so the edit went to the server and did not wait in a queue.
		assertEquals("Wants a quote for 20 drills", text(again, R.id.etfeedback));
		assertEquals("Cordless Drill X2", text(again, R.id.txt_product_service));
		assertEquals(R.drawable.cold_btn_selected, shadowOf(again.findViewById(R.id.bcold).getBackground()).getCreatedFromResId());
		assertEquals(0, unsynced(new ModelRegister(home)));
	}

	@Test
	public void followUpMailIsSentAndAnOfflineDraftGoesWhenOnline() throws Exception {
		serverLead("MAIL-4001", "Yara", "Holt", "Holt Facades");
		serverLead("MAIL-4002", "Zeno", "Park", "Park Joinery");
		MyLeadListNewFragment list = viewTab();
		pullServerLeads(list);
		store.set("paid_status", "1"); // the mail icon shows for paid accounts only (set by the test, as above)
		reload(list);
		// The mail icon opens a compose dialog filled from the lead and the staff account.
		row(list, "Yara Holt").findViewById(R.id.imgMail).performClick();
		Dialog mail = ShadowDialog.getLatestDialog();
		assertEquals("yara@holt.test", text(mail.findViewById(R.id.edt_to), 0));
		assertEquals(AppRun.STAFF_EMAIL, text(mail.findViewById(R.id.edt_from), 0));
		// The body greets the lead by first name and names the event.
		assertTrue(text(mail.findViewById(R.id.edtBody), 0).startsWith("Dear Yara,\n\nThank you for visiting our stand at Demo Build Expo."));
		((EditText) mail.findViewById(R.id.edt_sub)).setText("Your visit to our stand");
		mail.findViewById(R.id.btnSubmit).performClick();
		assertTrue(AppRun.waitFor(() -> !held("mails", "to", "yara@holt.test").isEmpty()));
		// The server links the mail to the lead by exhibitor_leads_id and marks the lead
		// is_email_sent "1". The row's icon then turns to mail_send.
		assertEquals(lead("MAIL-4001").getString("exhibitor_leads_id"), held("mails", "to", "yara@holt.test").get(0).getString("exhibitor_leads_id"));
		assertEquals("1", lead("MAIL-4001").getString("is_email_sent"));
		assertTrue(AppRun.waitFor(() -> mailIcon(list, "Yara Holt") == R.drawable.mail_send));

		network(false);
		row(list, "Zeno Park").findViewById(R.id.imgMail).performClick();
		mail = ShadowDialog.getLatestDialog();
		// While offline the dialog hides Send, so Save is the only way out; Save keeps a draft and
		// sends nothing.
		assertEquals(View.GONE, mail.findViewById(R.id.btnSubmit).getVisibility());
		((EditText) mail.findViewById(R.id.edt_sub)).setText("Your visit to our stand");
		mail.findViewById(R.id.btnSave).performClick();
		assertEquals(R.drawable.mail_draft, mailIcon(list, "Zeno Park"));
		assertTrue(held("mails", "to", "zeno@park.test").isEmpty());
		network(true); // HomeActivity sends the drafts (Utils.sendUnSyncedEmails)
		assertTrue(AppRun.waitFor(() -> !held("mails", "to", "zeno@park.test").isEmpty()));
		// The reload happens only after the app has handled the server's answer; otherwise the
		// icon could still show the draft.
		AppRun.quietened(); // the app has handled the answer
		reload(list);
		assertEquals(R.drawable.mail_send, mailIcon(list, "Zeno Park"));
	}

	@Test
	public void exportIsBehindThePaidCheckThenWritesAndSharesTheXls() throws Exception {
		serverLead("XLS-5001", "Abel", "Brandt", "Brandt Steel");
		serverLead("XLS-5002", "Cora", "Dunn", "Dunn Glass");
		MyLeadListNewFragment list = viewTab();
		pullServerLeads(list);
		// The file name comes from the event name, inside FileUtils.DOCUMENT_DIR.
		File xls = new File(FileUtils.DOCUMENT_DIR, "Demo Build Expo Leads.xls");
		// Each of the three ways to export (create, share, and the drawer item) starts the payment
		// page while unpaid. None of them writes the file.
		for (Runnable export : new Runnable[] {() -> list.getView().findViewById(R.id.createxls).performClick(),
				() -> list.getView().findViewById(R.id.sharexls).performClick(), () -> drawer("Export leads")}) {
			export.run();
			assertPaymentPage();
		}
		assertFalse(xls.exists());

		store.set("paid_status", "1"); // as a paid account (set by the test: the stand-in never reports a payment)
		exported(xls, () -> list.getView().findViewById(R.id.createxls).performClick());
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		// The first three header cells are checked, and then one row per server lead. This assumes
		// every lead this staff member holds on the server reached the phone.
		assertEquals(asList("Date of Scanning", "Badge Number", "First Name"),
				asList(sheet.getCell(0, 0).getContents(), sheet.getCell(1, 0).getContents(), sheet.getCell(2, 0).getContents()));
		assertEquals(held("leads", "staff_id", staff).size() + 1, sheet.getRows()); // a header, then one row a lead
		List<String> badges = new ArrayList<>();
		for (int r = 1; r < sheet.getRows(); r++)
			badges.add(sheet.getCell(1, r).getContents());
		assertTrue(badges.containsAll(asList("XLS-5001", "XLS-5002")));
		// WriteExcel reads the file back to show the written sheet is readable.
		WriteExcel written = new WriteExcel();
		written.setOutputFile(xls);
		written.read(); // the sheet reads back

		list.getView().findViewById(R.id.sharexls).performClick();
		// The started intent wraps the real share intent in EXTRA_INTENT, so the SEND intent is
		// taken out of it.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.ms-excel", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		exported(xls, () -> drawer("Export leads"));
		Fragment analytics = tab("Analytics", MyLeadAnalyticsFragment.class); // the tab asks CheckPaymentStatus again
		// Opening Analytics asks the server for the payment status again. The answer "2"
		// overwrites the "1" the test set, so the next export is refused.
		assertTrue(AppRun.waitFor(() -> store.get("paid_status", "").equals("2")));
		analytics.getView().findViewById(R.id.createxls).performClick();
		assertPaymentPage();
		store.set("paid_status", "1");
		exported(xls, () -> analytics.getView().findViewById(R.id.createxls).performClick());
	}

	// ---------------------------------------------------------------- helpers

	private MyLeadListNewFragment viewTab() throws Exception {
		// View Leads is the tab most tests work on, so it gets a short form of tab.
		return tab("View Leads", MyLeadListNewFragment.class);
	}

	/** Taps a tab by its title and returns its fragment. */
	private <T extends Fragment> T tab(String title, Class<T> type) throws Exception {
		// Tabs are found by title, by searching the indicator view for the TextView with that
		// exact text and clicking it.
		find(home.findViewById(R.id.indicator), v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())).performClick();
		// The one-slot array lets the lambda hand the fragment it found back to this method.
		Fragment[] shown = new Fragment[1];
		// Waits for a fragment of the type that is visible to the user and has a view, and for
		// AppRun.quiet(), so that what the tab loads on showing has arrived.
		assertTrue("no " + title, AppRun.waitFor(() -> (shown[0] = home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null).findFirst().orElse(null)) != null
				&& AppRun.quiet())); // and what the tab loads on showing is in
		return type.cast(shown[0]);
	}

	private void drawer(String item) {
		((View) find(home.findViewById(R.id.linMainLeft), v -> v.getId() == R.id.tv1 && item.contentEquals(((TextView) v).getText())).getParent())
				.performClick();
	}

	/** Pull to refresh; the event service it starts runs (as the host would run it); a second pull shows what it fetched. */
	private void pullServerLeads(MyLeadListNewFragment list) throws Exception {
		// The first refresh starts ExpoService, which Robolectric does not run, so AppRun runs it.
		// The test then waits until the local synced count reaches the server's count for this
		// staff member, and reloads.
		list.onRefresh();
		AppRun.refresh(AppRun.service(ExpoService.class));
		ModelRegister db = new ModelRegister(home);
		int onServer = held("leads", "staff_id", staff).size();
		assertTrue(AppRun.waitFor(() -> db.getAllSyncLeads(store.get("end_user_id", ""), staff, store.get("selected_expo_id", ""),
				store.get("user_type", "")) >= onServer));
		reload(list);
	}

	/** Pull to refresh, and wait until the list has loaded again and counts every lead the phone holds. */
	private void reload(MyLeadListNewFragment list) throws Exception {
		list.onRefresh();
		// The total label is compared with the local database's full count for this staff member,
		// and only once the app is quiet. This makes sure the list shows the new load.
		assertTrue(AppRun.waitFor(() -> AppRun.quiet() && text(list.getView(), R.id.txtTotalLeads).equals(new ModelRegister(home)
				.getAllVisitorsMain(store.get("end_user_id", ""), staff, store.get("user_type", ""), store.get("selected_expo_id", ""), "").size()
				+ " total leads")));
	}

	/** Types into the search box and waits until the list shows what it found. */
	private void search(MyLeadListNewFragment list, String text) throws Exception {
		((EditText) list.getView().findViewById(R.id.etsearch)).setText(text);
		// Setting the text starts the search; AppRun.quietened waits until its results are shown.
		AppRun.quietened();
	}

	/** The names the rows show, laid out on a tall screen. */
	private List<String> names(MyLeadListNewFragment list) {
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		// Measuring 40000 px tall makes the RecyclerView bind every row; otherwise only rows that
		// fit on screen exist as children.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1080, 40000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++)
			names.add(text(rows.getChildAt(i), R.id.TextView03));
		return names;
	}

	private View row(MyLeadListNewFragment list, String name) {
		// Rows are found through names, so this also runs the full-height layout; a missing name
		// fails with the names that were present.
		int i = names(list).indexOf(name);
		assertTrue(name + " not in " + names(list), i >= 0);
		return ((RecyclerView) list.getView().findViewById(R.id.recycler_view)).getChildAt(i);
	}

	private int mailIcon(MyLeadListNewFragment list, String name) {
		// Tells the mail states apart by the resource id the icon drawable was created from.
		return shadowOf(((ImageView) row(list, name).findViewById(R.id.imgMail)).getDrawable()).getCreatedFromResId();
	}

	/** Runs an export and waits for its "exported to" message; the file is written anew. */
	private void exported(File xls, Runnable export) throws Exception {
		// Deleting the file first means exists() afterwards proves this export wrote it.
		xls.delete();
		export.run();
		Dialog done = AppRun.dialog("The leads were exported to " + xls.getPath());
		assertEquals("The leads were exported to " + xls.getPath(), text(done.findViewById(R.id.message), 0));
		assertTrue(xls.exists());
		done.dismiss();
	}

	/** The next activity the home screen starts. */
	private Intent started() throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call sees a newer start.
		assertTrue("nothing started", AppRun.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
		return next[0];
	}

	private void assertPaymentPage() throws Exception {
		Intent pay = started();
		assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
		// The payment page opens in WebViewActivity, at the server's /payment/ path with the
		// account's username.
		assertEquals(server.url() + "/payment/?username=" + AppRun.EMAIL, pay.getStringExtra("url"));
		AppRun.quietened(); // the status checks the tap sent are answered (unpaid)
	}

	private static String text(View view, int id) {
		// An id of 0 reads the view itself; otherwise the child with that id is read.
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Switches the network off or on and tells the app, as the system does. */
	private void network(boolean on) throws Exception {
		// The network is swapped for a Wi-Fi NetworkInfo in the chosen state, and
		// CONNECTIVITY_ACTION is broadcast so the app reacts. The test waits until home's status
		// icon shows the change.
		shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		int status = on ? R.drawable.icon_online : R.drawable.icon_offline; // the home screen has had the news
		assertTrue(AppRun.waitFor(() -> shadowOf(((ImageView) home.findViewById(R.id.imgAppNetStatus)).getDrawable()).getCreatedFromResId() == status));
	}

	private int unsynced(ModelRegister db) {
		// Counts the local rows for this event, user, staff member and user type that have not yet
		// been sent.
		return db.getUnSyncedDataCount(store.get("selected_expo_id", ""), store.get("end_user_id", ""), staff, store.get("user_type", ""));
	}

	/** A lead as the capture screen stores it in tbl_register, not yet sent. */
	private void captured(String badge, String first, String last, String company) throws Exception {
		RegisterData d = new RegisterData();
		// Every setter that takes a single String is first given "", so no field is left null when
		// the row is inserted.
		for (Method m : RegisterData.class.getMethods())
			if (m.getName().startsWith("set") && asList(m.getParameterTypes()).equals(asList(String.class)))
				m.invoke(d, "");
		d.setBadgeId(badge);
		d.setfName(first);
		d.setlName(last);
		d.setName(first + " " + last);
		d.setCompany_name(company);
		d.setEmail_id(first.toLowerCase() + "@" + last.toLowerCase() + ".test");
		d.setExhibitor_tab_user_id(store.get("end_user_id", ""));
		d.setExpo_id(store.get("selected_expo_id", ""));
		d.setUser_type(store.get("user_type", ""));
		d.setStaffId(staff);
		// Inserts with the "insert" mode and fails the test unless ModelRegister reports success.
		assertTrue(new ModelRegister(home).insert_RegisteredData(d, store.get("user_type", ""), "insert"));
	}

	/** A lead this staff member already holds on the server (sent earlier with generateLeads). */
	private void serverLead(String badge, String first, String last, String company) throws Exception {
		// Built as the app's own generateLeads request, with user_id "101", event_id "11" and this
		// staff member. lead_type is "1", the value a hot rating sends.
		JSONObject lead = new JSONObject().put("operation", "generateLeads").put("user_id", "101").put("event_id", "11")
				.put("staff_id", staff).put("badge_number", badge).put("first_name", first).put("last_name", last)
				.put("company_name", company).put("email_id", first.toLowerCase() + "@" + last.toLowerCase() + ".test").put("lead_type", "1");
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/XPAPI/API").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(lead.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The server answers with JSON; a status of 1 means it stored the lead.
		assertEquals(1, new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("status"));
	}

	/** What the stand-in holds in one of its lists ("leads", "mails") with that value. */
	private List<JSONObject> held(String list, String key, String value) {
		try {
			List<JSONObject> found = new ArrayList<>();
			// Matches only exact values, unlike matching in LeadCaptureTest, which matches a
			// prefix.
			JSONArray all = server.state().getJSONArray(list);
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).optString(key).equals(value))
					found.add(all.getJSONObject(i));
			return found;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private JSONObject lead(String badge) {
		List<JSONObject> found = held("leads", "badge_number", badge);
		// A missing lead gives an empty JSONObject, so optString returns "" and an assertion on it
		// fails on the value.
		return found.isEmpty() ? new JSONObject() : found.get(0);
	}

	private static View find(View root, Predicate<View> match) {
		// A depth-first search that returns the first view matching the predicate, checking the
		// root first, or null when none matches.
		if (match.test(root))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null)
				return found;
		}
		return null;
	}
}
