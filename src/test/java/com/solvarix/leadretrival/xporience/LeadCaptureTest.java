/*
 * Drives the Scan Leads tab of a signed-in HomeActivity under Robolectric, from a badge entered on
 * the form to a lead row held on the phone and a lead held by the test server. Two shadows stand
 * in for the device hardware. ShownSurfaceView gives each SurfaceView a holder whose callbacks the
 * test fires on demand. PhoneCamera remembers the camera whose preview started, so hand-built NV21
 * frames can be pushed through its preview callback. Each test checks the outcome in two places:
 * the local ModelRegister and the server's JSON state. The tests cover a scanned badge, typed
 * leads with extra details, photos and a voice note, an offline save, and badges the form refuses.
 */
package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.Productlistdlg;
import com.solvarix.leadretrival.xporience.ui.XPBarcodeScanner;
import com.solvarix.leadretrival.xporience.ui.XPQRScanner;
import com.solvarix.leadretrival.xporience.ui.XPQRScannerLeads;
import com.solvarix.leadretrival.xporience.ui.fragments.LeadsGenerateFragment;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import xporience.stub.BackendStandIn;

/** Jobs 6 and 7: a badge scanned or typed on the Scan Leads tab becomes a lead, saved on the phone and sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LeadCaptureTest.ShownSurfaceView.class, LeadCaptureTest.PhoneCamera.class})
public class LeadCaptureTest {
	// The server's state() is read by the lead and matching helpers to see what the app sent.
	private BackendStandIn server;
	private Application app;

	@Before
	public void phone() throws Exception {
		server = AppRun.server();
		app = RuntimeEnvironment.getApplication();
		// The scanner needs a camera, so the package manager reports one, and a back-facing
		// CameraInfo is registered at index 0.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
	}

	@Test
	public void scannedBadgeBecomesALead() throws Exception {
		HomeActivity home = AppRun.signIn(); // the seed event allows barcode types 1-3: Codabar, Code 128, Code 39
		// Only CAMERA is granted here; the typed-lead test also grants RECORD_AUDIO for its voice
		// note.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		View form = form(home);
		// The rating is chosen before scanning; warm is what later arrives as lead_type "2".
		form.findViewById(R.id.bwarm).performClick();
		form.findViewById(R.id.butScan).performClick();
		// Robolectric does not launch started activities, so the scanner is built by hand from the
		// same intent the scan button used.
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		XPBarcodeScanner scanner = Robolectric.buildActivity(XPBarcodeScanner.class, open).setup().get();
		((ShownSurfaceView) shadowOf(((ViewGroup) scanner.findViewById(R.id.cameraPreview)).getChildAt(0))).show();
		// A blank white frame comes first, to prove that a frame the decoder cannot read leaves
		// the scanner open.
		shadowOf(PhoneCamera.previewing).invokePreviewCallback(frame(null));
		assertFalse("a frame without a barcode ended the scan", scanner.isFinishing());
		// The Code 128 matrix is drawn centred in the frame; if it comes out 520 by 160, it starts
		// at row (480-160)/2 = 160 and column (640-520)/2 = 60. A successful read finishes the
		// scanner with result code 10.
		shadowOf(PhoneCamera.previewing).invokePreviewCallback(frame(new Code128Writer().encode("VIS20417", BarcodeFormat.CODE_128, 520, 160)));
		assertEquals(10, shadowOf(scanner).getResultCode());

		// The scanner's answer is delivered to home against the original intent, which is how the
		// form gets the badge text.
		shadowOf(home).receiveResult(open, 10, shadowOf(scanner).getResultIntent());
		EditText badge = ((com.solvarix.leadretrival.xporience.custom.FloatLabel) form.findViewById(R.id.etBadge)).getEditText();
		assertEquals("VIS20417", badge.getText().toString());
		assertFalse("a scanned badge stays locked", badge.isEnabled());
		// A scanned badge brings up the lead_scan_popup question before anything is saved.
		shown(R.string.lead_scan_popup).findViewById(R.id.dialogButtonOK).performClick(); // "No": save it as it is
		shown(R.string.registration_success);
		// The lead reaches the server after the UI has moved on, so the test waits until the
		// server holds it.
		assertTrue(AppRun.waitFor(() -> lead("VIS20417") != null));
		assertEquals("2", lead("VIS20417").getString("lead_type"));
		// Unlike a scanned badge, the typed-lead test expects "2" here.
		assertEquals("1", lead("VIS20417").getString("leads_added_after")); // 1: scanned
		// The local row counts as synced only after the send, so this is checked with a wait as
		// well.
		assertTrue(AppRun.waitFor(() -> register().isLeadSynced("VIS20417", "101", staff(), "11", "2")));

		// the two QR readers (registered, not opened by any screen) answer 10 with what they read
		for (Class<? extends Activity> type : List.of(XPQRScannerLeads.class, XPQRScanner.class)) {
			// These readers are built with no intent, because no screen starts them.
			Activity qr = Robolectric.buildActivity(type).setup().get();
			((ShownSurfaceView) shadowOf((View) qr.findViewById(R.id.qrdecoderview))).show();
			shadowOf(PhoneCamera.previewing).invokePreviewCallback(frame(new QRCodeWriter().encode("VIS40001", BarcodeFormat.QR_CODE, 300, 300)));
			// The QR readers finish only after main-looper work has run, so each check idles the
			// looper for 200 ms before asking whether the reader is finishing.
			assertTrue(type.getSimpleName(), AppRun.waitFor(() -> { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); return qr.isFinishing(); }));
			assertEquals(10, shadowOf(qr).getResultCode());
			assertEquals("VIS40001", shadowOf(qr).getResultIntent().getStringExtra("data"));
		}
	}

	@Test
	public void typedLeadsWithDetailsAreSavedAndSent() throws Exception {
		HomeActivity home = AppRun.signIn();
		// RECORD_AUDIO is needed for the voice note recorded further down.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		View form = form(home);
		// Hot is the rating that arrives as lead_type "1" in the expected values below.
		submit(form, "VIS30001", R.id.bhot);
		shown(R.string.manual_lead_popup).findViewById(R.id.dialogButtoncancel).performClick(); // "Yes": more information
		form.findViewById(R.id.tvdate).performClick();
		DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The DatePicker month is zero-based, so (1990, 0, 5) is 5 January 1990, which the server
		// receives as "5-1-1990".
		dob.updateDate(1990, 0, 5);
		dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The female and married choices arrive as "2" for gender and for marital_status.
		form.findViewById(R.id.female).performClick();
		form.findViewById(R.id.married).performClick();
		((Spinner) form.findViewById(R.id.spindustry)).setSelection(2); // Architecture, from getIndustry
		((Spinner) form.findViewById(R.id.spworkexp)).setSelection(3);
		((Spinner) form.findViewById(R.id.spactiontype)).setSelection(3);
		((Spinner) form.findViewById(R.id.Spsalecycle)).setSelection(2);
		((Spinner) form.findViewById(R.id.spprimary_interest)).setSelection(1);
		LeadsGenerateFragment lead = fragment(home); // the spinners lay out and tell the form their choices, as on a device
		// Spinner listeners fire only after layout, so the test waits until the fragment's private
		// fields hold the chosen values. For example, industry position 2 becomes id "2" and
		// work-experience position 3 becomes "5-10 years".
		assertTrue(AppRun.waitFor(() -> Arrays.asList("2", "5-10 years", "Meeting", "1-3 months", "Buying").equals(Arrays.asList(
				ReflectionHelpers.getField(lead, "strIndustry"), ReflectionHelpers.getField(lead, "strWorkExp"),
				ReflectionHelpers.getField(lead, "strActionType"), ReflectionHelpers.getField(lead, "strSaleCycle"),
				ReflectionHelpers.getField(lead, "strPrimaryInterest")))));
		((EditText) form.findViewById(R.id.txt_product_service)).setText("Laser levels");
		((EditText) form.findViewById(R.id.etfeedback)).setText("Wants a site demo next week");
		// Tapping the products field starts Productlistdlg, which AppRun.next returns built.
		form.findViewById(R.id.spintreste).performClick();
		Productlistdlg products = AppRun.next(home);
		ListView list = products.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount()); // the event's products from tbl_product
		// The first and third products are ticked, so two are picked.
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		list.getChildAt(2).findViewById(R.id.checkBox1).performClick();
		products.findViewById(R.id.butback).performClick();
		// The pick shows on the form only once home has paused and resumed, and the form's text
		// then holds a "[ 2" count. The sent interested_products value is still the typed text,
		// "Laser levels".
		awayAndBack(home);
		assertTrue(((TextView) form.findViewById(R.id.spintreste)).getText().toString().contains("[ 2"));
		// Each photo button fills the next free slot: button2 fills the first slot and button3 the
		// second.
		photo(home, form.findViewById(R.id.button2));
		photo(home, form.findViewById(R.id.button3));
		form.findViewById(R.id.imgdelete2).performClick(); // confirmDialog(1): the second photo is dropped, and its slot taken again
		shown(R.string.alert_delete_photo).findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.rlphoto2).getVisibility());
		// Once the second photo is deleted, button3 can fill the same slot again, and rlphoto2
		// becomes visible again.
		photo(home, form.findViewById(R.id.button3));
		assertEquals(View.VISIBLE, form.findViewById(R.id.rlphoto2).getVisibility());
		form.findViewById(R.id.but_record).performClick();
		form.findViewById(R.id.chronometer1).dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric keeps windows hidden, which stops a Chronometer
		// Three seconds pass on the main looper so the chronometer moves, and the sent
		// audio_duration is neither empty nor "00:00".
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		MediaRecorder recorder = ReflectionHelpers.getField(fragment(home), "recorder");
		// Robolectric's MediaRecorder writes nothing, so ten bytes are put at the recorder's
		// output path for the app to upload.
		Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}); // what the microphone recorded
		form.findViewById(R.id.but_record).performClick();
		// Submitting a detailed lead asks alert_submit first; its OK confirms, and
		// registration_success follows.
		form.findViewById(R.id.butsubmit).performClick();
		shown(R.string.alert_submit).findViewById(R.id.dialogButtonOK).performClick();
		shown(R.string.registration_success).findViewById(R.id.dialogButtonOK).performClick();

		// The second lead is cold and saved without details, and it arrives as lead_type "3".
		submit(form, "VIS30002", R.id.bcold);
		shown(R.string.manual_lead_popup).findViewById(R.id.dialogButtonOK).performClick(); // "No": save it as it is
		shown(R.string.registration_success).findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(AppRun.waitFor(() -> lead("VIS30001") != null && lead("VIS30002") != null));
		JSONObject first = lead("VIS30001");
		// The array holds flat key-value pairs that the loop checks two at a time; the key is also
		// used as the failure message.
		String[] sent = {"lead_type", "1", "gender", "2", "marital_status", "2", "date_of_birth", "5-1-1990", "industry_id", "2",
				"work_experience", "5-10 years", "next_action_type", "Meeting", "sales_cycle", "1-3 months", "primary_interest", "Buying",
				"interested_products", "Laser levels", "comment", "Wants a site demo next week", "leads_added_after", "2"};
		for (int i = 0; i < sent.length; i += 2)
			assertEquals(sent[i], sent[i + 1], first.getString(sent[i]));
		assertEquals("AAECAwQFBgcICQ", first.getString("audio_note").trim());
		assertFalse(Arrays.asList("", "00:00").contains(first.getString("audio_duration")));
		// The uploaded photo's name carries the lead id the server assigned, so the name is
		// checked against exhibitor_leads_id.
		assertTrue(first.getString("user_files_1").endsWith("lead-" + first.getString("exhibitor_leads_id") + "-user_files_1.jpg"));
		assertTrue(first.getString("user_files_2").endsWith("-user_files_2.jpg"));
		assertEquals("3", lead("VIS30002").getString("lead_type"));
		assertTrue(AppRun.waitFor(() -> register().isLeadSynced("VIS30001", "101", staff(), "11", "2")
				&& register().isLeadSynced("VIS30002", "101", staff(), "11", "2"))); // the answers are handled before the network goes

		// Clearing the active network makes the app see itself offline for the next lead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(form, "VIS30003", R.id.bwarm);
		shown(R.string.manual_lead_popup).findViewById(R.id.dialogButtonOK).performClick();
		// Offline, the lead is still stored on the phone, and the unsynced counter in LocalStorage
		// becomes "1".
		assertTrue(AppRun.waitFor(() -> register().isRecordExist("VIS30003", "101", staff(), "11", "2")
				&& "1".equals(new LocalStorage(app).get("unsync_lead_count", ""))));
		assertTrue(register().isRecordExist("VIS30003", "101", staff(), "11", "2"));
		assertFalse(register().isLeadSynced("VIS30003", "101", staff(), "11", "2"));
		assertEquals("1", new LocalStorage(app).get("unsync_lead_count", ""));
		// The server never received VIS30003.
		assertNull(lead("VIS30003"));
	}

	@Test
	public void rejectedBadgesSaveNothingAndManualEntriesLock() throws Exception {
		View form = form(AppRun.signIn());
		// These are baselines taken before the test starts, because the server and the database
		// also hold what other tests added; the checks below count only what this test adds.
		int warnings = matching("mails", "kind", "excess_lead_warning");
		int stored = register().getAllLeadsCount("101", staff(), "11", "2");
		// An empty badge is refused with enter_badge_or_scanqr, and nothing is saved.
		submit(form, "", R.id.bhot);
		shown(R.string.enter_badge_or_scanqr);
		submit(form, "VIS123456789012345678", R.id.bhot); // 21 characters
		shown(R.string.enter_validbadge);
		// One badge is refused as a duplicate, and the other four are saved, each through the No
		// choice and the success dialog.
		for (String badge : new String[] {"VIS50001", "vis50001", "VIS50002", "VIS50003", "VIS50004"}) {
			submit(form, badge, R.id.bhot);
			if (badge.equals("vis50001")) {
				shown(R.string.lead_record_exist); // the same badge, in any case, is refused
				continue;
			}
			shown(R.string.manual_lead_popup).findViewById(R.id.dialogButtonOK).performClick();
			shown(R.string.registration_success).findViewById(R.id.dialogButtonOK).performClick();
		}
		shown(R.string.lock_lead_popup_msg); // the fourth badge typed within a minute
		// Four saved badges bring one more excess_lead_warning mail to the server. The server also
		// holds exactly the four leads starting "VIS5000", since the match is case-sensitive and
		// the lowercase entry was refused.
		assertTrue(AppRun.waitFor(() -> matching("mails", "kind", "excess_lead_warning") == warnings + 1
				&& matching("leads", "badge_number", "VIS5000") == 4));
		assertEquals(4, matching("leads", "badge_number", "VIS5000"));
		// The local count rises by four as well, which shows the lowercase duplicate was not
		// stored on the phone either.
		assertEquals(stored + 4, register().getAllLeadsCount("101", staff(), "11", "2"));
	}

	// Fills the badge field, taps the rating button with the given id, then taps submit; this is
	// the typed-lead path with no scan.
	private static void submit(View form, String badge, int rating) {
		AppRun.type(form.findViewById(R.id.etBadge), badge);
		form.findViewById(rating).performClick();
		form.findViewById(R.id.butsubmit).performClick();
	}

	/** The dialog now showing the text; fails when none does. */
	private static Dialog shown(int text) throws InterruptedException {
		return AppRun.dialog(RuntimeEnvironment.getApplication().getString(text));
	}

	/** What the stand-in holds. */
	private JSONObject state() {
		// The checked exception is turned into an AssertionError, so lambdas passed to
		// AppRun.waitFor can call this.
		try {
			return server.state();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// Returns the first server lead whose badge_number equals the badge exactly, or null when none
	// does.
	private JSONObject lead(String badge) {
		JSONArray leads = state().optJSONArray("leads");
		for (int i = 0; i < leads.length(); i++)
			if (leads.optJSONObject(i).optString("badge_number").equals(badge))
				return leads.optJSONObject(i);
		return null;
	}

	/** How many of the stand-in's records of that kind have a value starting so. */
	private int matching(String kind, String key, String start) {
		// Counts with a case-sensitive prefix match, so "VIS5000" matches VIS50001 to VIS50004 and
		// not "vis50001".
		JSONArray all = state().optJSONArray(kind);
		int count = 0;
		for (int i = 0; i < all.length(); i++)
			if (all.optJSONObject(i).optString(key).startsWith(start))
				count++;
		return count;
	}

	/** The booth-staff id the sign-in stored. */
	private String staff() {
		// The value is read again on each call, so it always matches what the sign-in left in
		// LocalStorage.
		return new LocalStorage(app).get("end_booth_staff_id", "");
	}

	private ModelRegister register() {
		// Each call opens a new ModelRegister, so every check reads the rows as they are at that
		// moment.
		ModelRegister register = new ModelRegister(app);
		register.open();
		return register;
	}

	private static LeadsGenerateFragment fragment(HomeActivity home) {
		// Returns the first LeadsGenerateFragment that home's fragment manager holds, and fails
		// the test when there is none.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof LeadsGenerateFragment)
				return (LeadsGenerateFragment) f;
		throw new AssertionError("no Scan Leads tab");
	}

	private static View form(HomeActivity home) {
		// The fragment's root view, where all the form fields live.
		return fragment(home).getView();
	}

	/** The home screen goes under another screen (the product picker) and comes back. */
	private static void awayAndBack(Activity home) throws Exception {
		// Activity's own performPause and performResume are called by reflection. The resume
		// passes false and "back", so home runs its normal resume path, which refreshes the form.
		ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
				ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
		// Work posted during the resume runs now, before the caller reads the form.
		ShadowLooper.idleMainLooper();
	}

	/** Taps a photo button; the camera app stores a picture where it is told (the app's FileProvider maps external storage as "external_files") and answers OK. */
	private static void photo(HomeActivity home, View button) throws Exception {
		// The click starts the camera intent for a result. The test then plays the camera app: it
		// writes the picture itself and answers.
		button.performClick();
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		// The output Uri's path begins "/external_files/", and that prefix is stripped to get the
		// file's place under external storage. For example, "/external_files/a.jpg" becomes
		// "<external>/a.jpg".
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 1200 by 900 TYPE_INT_RGB image is all black, which is enough for a decodable JPEG.
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external_files/", "")));
		// The data is null, as with a real camera app that writes to EXTRA_OUTPUT. The app must
		// find the picture at the Uri it chose.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
	}

	/** A 640x480 NV21 preview frame: a white card, with the code printed in its middle (none when null). */
	private static byte[] frame(BitMatrix code) {
		// An NV21 frame is a full-size luma plane followed by interleaved chroma at a quarter of
		// the samples: 640×480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
		int width = 640, height = 480;
		byte[] nv21 = new byte[width * height * 3 / 2];
		// Luma 235 is white in video range, and chroma 128 is neutral, so the frame is a plain
		// white card.
		Arrays.fill(nv21, 0, width * height, (byte) 235);
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		// The code != null test in the loop condition leaves a blank card when there is no code.
		// Set modules become luma 16, which is black, and are offset so the code sits in the
		// centre of the frame.
		for (int y = 0; code != null && y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					nv21[((height - code.getHeight()) / 2 + y) * width + (width - code.getWidth()) / 2 + x] = 16;
		return nv21;
	}

	/** The screen under a SurfaceView: its holder has a surface, created and sized when shown. */
	@Implements(SurfaceView.class)
	public static class ShownSurfaceView extends ShadowSurfaceView {
		/**
		 * Robolectric's FakeSurfaceHolder keeps the callbacks added to it. Its getSurface is
		 * overridden to return a Surface made through its hidden constructor, so code that asks
		 * the holder for a surface gets an object rather than null.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return ReflectionHelpers.callConstructor(Surface.class);
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			// Every call returns the same holder, so callbacks the app adds are the ones show()
			// fires.
			return holder;
		}

		void show() {
			// Each callback is told the surface was created and then sized to 640×480, which
			// matches the frames that frame() builds.
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 640, 480);
			}
		}
	}

	/** The phone's camera: remembers the one whose preview runs, to hand it frames. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		/**
		 * The field is static, so the test can reach the camera without a handle from the app.
		 * Each startPreview overwrites it, so it always names the most recent preview.
		 */
		static Camera previewing;
		@RealObject
		private Camera camera;

		@Implementation
		protected void startPreview() {
			// Calling super first keeps ShadowCamera's own preview state, which
			// invokePreviewCallback relies on.
			super.startPreview();
			previewing = camera;
		}
	}
}
