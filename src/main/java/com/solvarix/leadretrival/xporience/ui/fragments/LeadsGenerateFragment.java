/*
 * Records one event lead: a typed or scanned badge number, a hot/warm/cold rating, and optional
 * details, photos and a one-minute audio note. Camera and microphone actions go through
 * checkPermissions, which either runs them at once or polls the static permissionFlag that
 * isPermissionGranted sets. Submitting runs submitProcess, then regProceed, then registerUser or
 * submitWithoutDialog, then submitLeadAfterValidation, which inserts the row, syncs it or
 * schedules reminders, and calls resetForm. State is shared through LocalStorage keys such as
 * is_scan_btn_clicked and through static fields such as path and actionPermission. A scanned badge
 * not yet submitted is sent silently on clear or pause, unless flagDisablePause marks a pause this
 * class caused itself.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.adapters.SpinnerAdapter;
import com.solvarix.leadretrival.xporience.custom.FloatLabel;
import com.solvarix.leadretrival.xporience.custom.NoMenuEditText;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelLeads;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.db.ProductModel;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.entities.KeyValue;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.LeadsTabActivity;
import com.solvarix.leadretrival.xporience.ui.Productlistdlg;
import com.solvarix.leadretrival.xporience.ui.XPBarcodeScanner;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.ImageUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.RoundedImageView;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the lead form. It is its own click listener for most buttons and its own
 * PermissionResultCallback. It keeps the form values in string fields that regProceed copies into
 * a RegisterData when the user submits.
 */
@SuppressLint("ValidFragment")
public class LeadsGenerateFragment extends XPFragment implements View.OnClickListener, Animation.AnimationListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
	/**
	 * Request code for the crop activity started by launchCropping. onActivityResult handles it by
	 * reading the cropped bitmap into the profile image.
	 */
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	/**
	 * Request code for the first document photo slot. Its result is downscaled and stored in
	 * photoPath1 and alistImages.
	 */
	private static final int CAMERA_PIC_REQUEST = 1111;
	/**
	 * Request code for the second document photo slot. It fills photoPath2 and alistImages2.
	 */
	private static final int CAMERA_PIC_REQUEST2 = 3333;
	/**
	 * Used both as the scanner's request code and as the result code the scanner is expected to
	 * return. onActivityResult compares resultCode against this value, not against RESULT_OK.
	 */
	private static final int CAPTURE_IMAGE = 10;
	/**
	 * Request code for the profile photo capture. onActivityResult answers it by launching the
	 * crop step.
	 */
	private static final int PROFILE_PIC_REQUEST = 2222;
	/**
	 * Request code that neverAskDialog passes and onActivityResult checks for the return from the
	 * app settings screen.
	 */
	private static final int REQUEST_PERMISSION_SETTING = 101;
	/**
	 * Upper bounds, in pixels, for downscaling a captured photo in onActivityResult. They are
	 * static; each result starts them at 1000 and lowers them (to 800 or 500) for large files.
	 */
	private static float maxWidth = 1000;
	private static float maxHeight = 1000;
	/**
	 * Path of the most recent camera output. takeDocPic and takeDocPic2 overwrite it with a
	 * freshly created photo file, takeProfilePic points it at mFileTemp, and
	 * onActivityResult reads the image back from it. It is static, so all instances share it.
	 */
	@SuppressLint("SdCardPath")
	public static String path = "/sdcard/myimg1.jpg";
	/**
	 * Set in onCreateView. It is static so that the static isPermissionGranted and the input
	 * filters can reach the activity.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Context mContext;
	/**
	 * City id sent with the lead. Nothing here assigns it except resets to the empty string.
	 */
	public static String strCityId = "";
	/**
	 * Product list for the selected expo. It is reloaded from ProductModel each time the product
	 * button is tapped, before Productlistdlg opens.
	 */
	public static ArrayList<Map<String, String>> alistProduct = new ArrayList<Map<String, String>>();
	/**
	 * Size in bytes of the captured image file, read before decoding to choose the downscale
	 * bound.
	 */
	public long capturedFileLength;
	/**
	 * Background colours for alternate dropdown rows, both with alpha 0x30 so the rows stay
	 * translucent.
	 */
	private int[] colors = new int[] { 0x30FFFFFF, 0x30C9C9C9 };
	/**
	 * Input file for the crop intent. It is bound to the value of path at the moment onCreateView
	 * runs, and later changes to path do not move it.
	 */
	private File mFileTemp;
	ImageView imgPhoto1, imgPhoto2, imgaudioattachment, imgdelete,
			imgaudio, imgplaypause, imgsave, imCancelReco, imgDelete1,
			imgDelete2;
	/**
	 * Decoded bitmaps for the two document photo slots. takeDocPic and takeDocPic2 refuse a new
	 * capture once a list holds one entry, so each holds at most one.
	 */
	ArrayList<Bitmap> alistImages, alistImages2;
	RelativeLayout rlimage, rlrecorder, rlPhoto1, rlPhoto2, rlPhoto3;
	TextView tvName, tvEmail;
	/**
	 * File paths matching alistImages and alistImages2. regProceed sends the first entry of each
	 * as user_files_1 and user_files_2.
	 */
	ArrayList<String> photoPath1, photoPath2;
	/**
	 * Active recorder between startRecording and stopRecording. It is null otherwise, which both
	 * stopRecording and onPause test.
	 */
	MediaRecorder recorder;
	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Path of the audio file. recordAudio and regProceed set it; startRecording, startPlaying and
	 * addRecordingToMediaLibrary read it. Every recording goes to the same fixed file name until
	 * regProceed renames it after the badge.
	 */
	private static String mFileName;
	private MediaPlayer mPlayer = null;
	/**
	 * Integer flags. recorder_state is 1 while recording, isplaying is 1 while playback runs, and
	 * isAudioAttached is 1 once a recording has been stopped and kept. Photo capture, submit and
	 * clear all refuse to proceed while recorder_state or isplaying is 1.
	 */
	int recorder_state = 0, isplaying = 0, isAudioAttached = 0, isSameEmail = 0;
	Chronometer crono;
	ImageView imgeditProPic;
	Spinner spIndustry, spWorkexp, spActionType, spSaleCycle, spPrimaryInterest;
	LinearLayout layoutScrollView, llScanned;
	/**
	 * Outcome of the latest permission request, written by isPermissionGranted and polled by
	 * schedulePermissionChk. Its values are "", "Grant", "DENIED", "NEVER", "DENIED Showing" and
	 * "NEVER Showing", compared ignoring case.
	 */
	public static String permissionFlag = "";
	Button bHot, bWarm, bCold, bAudio, bTakephoto, bTakephoto2, bScan,
			bPhoto1, bPhoto2;
	Button bRecord, bSubmit, bClear;
	ScrollView sv;
	/**
	 * Option lists for the four constant spinners. Index 0 always holds a placeholder, so a
	 * spinner position maps straight to the list index.
	 */
	ArrayList<String> alWorkExp = new ArrayList<String>(),
			alActionType = new ArrayList<String>(),
			alPrimaryInterest = new ArrayList<String>(),
			alSaleCycle = new ArrayList<String>();
	Bitmap thumbnail;
	private RoundedImageView imgProPic;
	TextView tvAddmore, tvDob, txtAction, mTxtAudioDuration;
	/**
	 * Form values copied into RegisterData by regProceed. The radio and rating values are codes:
	 * "1", "2" or "3", or "" when nothing is chosen.
	 */
	String encodedImage = "", strgender = "", strMarital = "", strUserType = "",
			strlike = "", strCountryCode = "", strWorkExp = "", strIndustry = "",
			strEmail = "", strActionType = "", strPrimaryInterest = "",
			strSaleCycle = "", strProductInterested = "", strAudio = "",
			strCountryid = "";
	RadioGroup maritalStatus, gender, rgUserType;
	RadioButton male, female, single, married, maritalOther, existing, prospective;
	/**
	 * Position of the last real industry chosen. The industry listener uses it to snap the spinner
	 * back when it lands on the placeholder; resetForm and setUserVisibleHint set it back to 0.
	 */
	int posIndustry = 0;
	NoMenuEditText txtProductService,etFeedback;
	LinearLayout llMore;
	/**
	 * Runs UpdateSongTime every 100 ms during playback.
	 */
	Handler myHandler = new Handler();
	private int mYear;
	private int mMonth;
	private int mDay;
	private SpinnerAdapter mIndustriesAdp;
	/**
	 * Industry entries. parseIndustry always puts a "Select" placeholder at index 0, so spinner
	 * positions match list indexes.
	 */
	private List<KeyValue> mIndustries = new ArrayList<KeyValue>();
	RelativeLayout llAddMore;
	Button spIntreste;
	/**
	 * Map passed through the second constructor. Nothing in this class reads it.
	 */
	Map<String, String> stringList = new HashMap<String, String>();
	private LocalStorage mStore;
	ModelLeads dbLeads;
	ModelRegister dbRegister;
	ProductModel dbProductModel;
	ModelExpo dbExpo;
	RegisterData mRD;
	/**
	 * Output slot of chkEmailDuplication: the staff_id column of the last badge row it read.
	 * Callers copy it and clear it immediately after each check.
	 */
	private String perStaffId = "";
	ModelLocalNotification dbLocalNotification;
	
	/**
	 * Request code handed to PermissionUtils and the PermissionResultCallback methods; always set
	 * to 1 here.
	 */
	int req_code;
	/**
	 * When true, submission runs silently: submitWithoutDialog shows no duplicate dialog and
	 * submitLeadAfterValidation shows no success dialog. submitWithoutDialog sets it back to
	 * false.
	 */
	boolean flagHidePopup = false;
	/**
	 * Set before this class starts an external activity or permission request, so the next onPause
	 * skips the automatic submit of a scanned badge. onPause clears it.
	 */
	private boolean flagDisablePause = false;
	/**
	 * Result of checkBadgeCount. Because it is a field, a call that throws returns the value left
	 * by the previous call.
	 */
	private boolean isLock = false;
	/**
	 * Which action is waiting for permissions: "scan", "profilePic", "PicDoc", "PicDoc2" or
	 * "audio". It is static because isPermissionGranted reads it to decide which permissions to
	 * check.
	 */
	private static String actionPermission = "";
	/**
	 * Recording start time with spaces and colons replaced, used only in the media library title.
	 */
	private String currentDate = "";
	PermissionUtils permissionUtils;
	ArrayList<String> permissions = new ArrayList<>();
	PermissionResultCallback permissionResultCallback;
	/**
	 * "action_" plus actionPermission, recorded when a permission request is made.
	 * PermissionGranted reads it to resume the right action and clears it.
	 */
	private String requestPermissionFlag = "";
	/**
	 * Posts the one-second permission polls.
	 */
	Handler handler = new Handler();
	/**
	 * Explanation text from deniedDialog, kept so its Ok button can pass the same text to the
	 * repeated request.
	 */
	String dialog_content = "";
	/**
	 * Duration text such as "00:42" of the kept recording, sent as the lead's audio duration. It
	 * is cleared whenever the recording is discarded.
	 */
	private String audioDuration = "";
	private FloatLabel etBadge;
	/**
	 * Selected expo. It may be null until onResume loads it from ModelExpo; regProceed falls back
	 * to the stored expo id when reading it fails.
	 */
	ExpoEntity expoEntity;

	/**
	 * No-argument constructor used when the framework recreates the fragment. stringList keeps its
	 * empty default and expoEntity stays null until onResume.
	 */
	public LeadsGenerateFragment() {
	}

	/**
	 * Stores the caller's map and expo. onResume replaces expoEntity with the one stored for
	 * selected_expo_id anyway.
	 */
	public LeadsGenerateFragment(Map<String, String> stringList, ExpoEntity expoEntity) {
		this.stringList = stringList;
		this.expoEntity = expoEntity;
	}

	/**
	 * Null until onCreateView runs; setUserVisibleHint checks it before touching any view.
	 */
	View rootView;

	/**
	 * Adds nothing to the base behaviour; all setup happens in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the form, creates the database models and LocalStorage, binds every view and
	 * listener, fills the four constant spinners from the stored constants_details JSON, and
	 * starts with the extra-information panel hidden.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_generate_leads, container, false);
		// Stored in the static mContext, which the static permission code and the input filters
		// use later.
		mContext = getActivity();
		dbLeads = new ModelLeads(mContext);
		dbRegister = new ModelRegister(mContext);
		dbProductModel = new ProductModel(mContext);
		dbExpo = new ModelExpo(mContext);
		dbLocalNotification = new ModelLocalNotification(mContext);
		mStore = new LocalStorage(getActivity());
		// The hosting activity must implement PermissionResultCallback; any other activity makes
		// this cast throw.
		permissionResultCallback = (PermissionResultCallback) getActivity();
		permissionUtils = new PermissionUtils(mContext);
		// Empties the shared product selection, so a freshly created form starts with no products
		// of interest.
		Globals.alistStateManage.clear();
		// mFileTemp takes the value path holds at this moment, whatever the storage state reports.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			mFileTemp = new File(path);
		} else {
			mFileTemp = new File(path);
		}

		citylist = new ArrayList<Map<String, String>>();
		alistImages = new ArrayList<Bitmap>();
		alistImages2 = new ArrayList<Bitmap>();
		photoPath1 = new ArrayList<String>();
		photoPath2 = new ArrayList<String>();
		sv = (ScrollView) rootView.findViewById(R.id.scrollView1);
		layoutScrollView = (LinearLayout) rootView.findViewById(R.id.layout_scroll_linear);
		tvDob = (TextView) rootView.findViewById(R.id.tvdate);
		mTxtAudioDuration = (TextView) rootView.findViewById(R.id.tvtimer);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
		tvAddmore = (TextView) rootView.findViewById(R.id.tvAddmore);
		txtAction = (TextView) rootView.findViewById(R.id.txt_action);
		etBadge = (FloatLabel) rootView.findViewById(R.id.etBadge);
		etFeedback = (NoMenuEditText) rootView.findViewById(R.id.etfeedback);
		spIndustry = (Spinner) rootView.findViewById(R.id.spindustry);
		spWorkexp = (Spinner) rootView.findViewById(R.id.spworkexp);
		spActionType = (Spinner) rootView.findViewById(R.id.spactiontype);
		spSaleCycle = (Spinner) rootView.findViewById(R.id.Spsalecycle);
		spPrimaryInterest = (Spinner) rootView.findViewById(R.id.spprimary_interest);
		bSubmit = (Button) rootView.findViewById(R.id.butsubmit);
		bClear = (Button) rootView.findViewById(R.id.butclear);
		spIntreste = (Button) rootView.findViewById(R.id.spintreste);
		bHot = (Button) rootView.findViewById(R.id.bhot);
		bWarm = (Button) rootView.findViewById(R.id.bwarm);
		bCold = (Button) rootView.findViewById(R.id.bcold);
		bTakephoto = (Button) rootView.findViewById(R.id.button2);
		bTakephoto2 = (Button) rootView.findViewById(R.id.button3);
		bRecord = (Button) rootView.findViewById(R.id.but_record);
		bScan = (Button) rootView.findViewById(R.id.butScan);
		bPhoto1 = (Button) rootView.findViewById(R.id.bphoto1);
		bPhoto2 = (Button) rootView.findViewById(R.id.bphoto2);
		bAudio = (Button) rootView.findViewById(R.id.baudio);
		rlimage = (RelativeLayout) rootView.findViewById(R.id.rlimage);
		rlrecorder = (RelativeLayout) rootView.findViewById(R.id.rlrecorder);
		imgPhoto1 = (ImageView) rootView.findViewById(R.id.imgCategory);
		imgPhoto2 = (ImageView) rootView.findViewById(R.id.imgphoto2);
		imgDelete1 = (ImageView) rootView.findViewById(R.id.imgdelete1);
		imgDelete2 = (ImageView) rootView.findViewById(R.id.imgdelete2);
		imgProPic = (RoundedImageView) rootView.findViewById(R.id.imagProPic);
		imgeditProPic = (ImageView) rootView.findViewById(R.id.imgeditProPic);
		imgplaypause = (ImageView) rootView.findViewById(R.id.implaypause);
		imgsave = (ImageView) rootView.findViewById(R.id.immenu);
		imCancelReco = (ImageView) rootView.findViewById(R.id.imcancel_reco);
		imgaudio = (ImageView) rootView.findViewById(R.id.imaudio);
		imgdelete = (ImageView) rootView.findViewById(R.id.imdelete_attached_audio);
		imgaudioattachment = (ImageView) rootView.findViewById(R.id.imattached);
		llMore = (LinearLayout) rootView.findViewById(R.id.ll_more);
		llScanned = (LinearLayout) rootView.findViewById(R.id.ll_scanned);
		llAddMore = (RelativeLayout) rootView.findViewById(R.id.ll_addMore);
		rlPhoto1 = (RelativeLayout) rootView.findViewById(R.id.rlphoto1);
		rlPhoto2 = (RelativeLayout) rootView.findViewById(R.id.rlphoto2);

		// The chronometer shows elapsed recording time and, during playback, the position written
		// by UpdateSongTime.
		crono = (Chronometer) rootView.findViewById(R.id.chronometer1);
		crono.setText("00:00");
		// The duration label stays hidden, but its text is still the source that regProceed and
		// recordAudio read for the audio duration.
		mTxtAudioDuration.setVisibility(View.GONE);

		// All of these views share onClick(View), which dispatches on the view id.
		llAddMore.setOnClickListener(this);
		bHot.setOnClickListener(this);
		bWarm.setOnClickListener(this);
		bCold.setOnClickListener(this);
		bTakephoto.setOnClickListener(this);
		bTakephoto2.setOnClickListener(this);
		bRecord.setOnClickListener(this);
		imgplaypause.setOnClickListener(this);
		imgsave.setOnClickListener(this);
		imCancelReco.setOnClickListener(this);
		imgdelete.setOnClickListener(this);
		tvDob.setOnClickListener(this);
		bSubmit.setOnClickListener(this);
		bClear.setOnClickListener(this);
		imgDelete1.setOnClickListener(this);
		imgDelete2.setOnClickListener(this);
		imgeditProPic.setOnClickListener(this);
		imgProPic.setOnClickListener(this);
		bScan.setOnClickListener(this);
		bPhoto1.setOnClickListener(this);
		bPhoto2.setOnClickListener(this);
		bAudio.setOnClickListener(this);

		maritalStatus = (RadioGroup) rootView.findViewById(R.id.maritalStatus);
		gender = (RadioGroup) rootView.findViewById(R.id.rgGender);
		rgUserType = (RadioGroup) rootView.findViewById(R.id.RadioGroupType);

		male = (RadioButton) rootView.findViewById(R.id.male);
		female = (RadioButton) rootView.findViewById(R.id.female);
		single = (RadioButton) rootView.findViewById(R.id.single);
		married = (RadioButton) rootView.findViewById(R.id.married);
		maritalOther = (RadioButton) rootView.findViewById(R.id.mariatlOther);
		existing = (RadioButton) rootView.findViewById(R.id.RadioButtonexist);
		prospective = (RadioButton) rootView.findViewById(R.id.RadioButtonprop);

		txtProductService = (NoMenuEditText) rootView.findViewById(R.id.txt_product_service);
		// Both free-text fields reject emoji and drop unlisted characters through EMOJI_FILTER.
		txtProductService.setFilters(new InputFilter[]{EMOJI_FILTER});
		etFeedback.setFilters(new InputFilter[]{EMOJI_FILTER});
		
		TextView tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
		// The bold span covers offsets 0 to 5 of the text. That is exactly "Note:" (five
		// characters, colon included), so the following space and the note body stay regular
		// weight.
		Spannable wordToSpan = new SpannableStringBuilder("Note: " + getResources().getString(R.string.note_scan_leads));
		wordToSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvInfo.setText(wordToSpan);

		// Applies the badge input type and filters that match the stored barcode_validation mode.
		setKeyboardType();

		// Touching the badge field marks the entry as manual: is_scan_btn_clicked becomes false,
		// which sends submission through the manual path and the manual-entry limit in
		// checkBadgeCount. Returning false lets the touch still reach the field.
		etBadge.getEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mStore.set("is_scan_btn_clicked", false);
				Log.i("afterTextChanged=>", "isScan afterTextChanged===>" + mStore.get("is_scan_btn_clicked", false));
				return false;
			}
		});

		// Together with setLongClickable(false) in setKeyboardType, this blocks the cut/copy/paste
		// menu on the badge field.
		etBadge.getEditText().setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
		// The watcher only logs; it changes neither the text nor any state.
		etBadge.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("afterTextChanged=>", "isScan afterTextChanged===>" + mStore.get("is_scan_btn_clicked", false));
			}
		});
		// The product list is reloaded from the database for the selected expo on every tap. An
		// empty list shows a message instead of opening the picker. Otherwise flagDisablePause
		// keeps the pause caused by Productlistdlg from auto-submitting.
		spIntreste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alistProduct.clear();
				alistProduct = dbProductModel.getProductList(mStore.get("selected_expo_id", ""));

				if (alistProduct.size() == 0) {
					new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setContentText(getResources().getString(R.string.no_Products)).show();
				} else {
					flagDisablePause = true;
					startActivity(new Intent(mContext, Productlistdlg.class));
				}
			}
		});
		// Position 0 is the placeholder and clears the value. Any other position reads the
		// matching list entry; for example, position 2 yields the second "Exp" string from the
		// JSON, because index 0 of alWorkExp is the placeholder.
		spWorkexp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (position == 0) {
					strWorkExp = "";
				} else {
					strWorkExp = alWorkExp.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		// Once a real industry has been chosen, landing on the placeholder puts the spinner back
		// on posIndustry, so the user cannot return to "Select" until something sets posIndustry
		// to 0. A real choice stores the numeric id of the KeyValue, not its label.
		spIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				if (position == 0) {
					if (posIndustry != 0) {
						spIndustry.setSelection(posIndustry);
					} else {
						strIndustry = "";
					}
				} else {

					// The value is read through getSelectedItemPosition, which equals position
					// here because this listener reports the selection that just happened.
					Log.i("", "mIndustries===>" + mIndustries.get(spIndustry.getSelectedItemPosition()).getValue());
					Log.i("", "mIndustries===>" + mIndustries.get(spIndustry.getSelectedItemPosition()).getId());
					strIndustry = "" + mIndustries.get(spIndustry.getSelectedItemPosition()).getId();
					posIndustry = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		// Same placeholder rule as the work-experience spinner, against alActionType.
		spActionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (position == 0) {
					strActionType = "";
				} else {
					strActionType = alActionType.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
		// Same placeholder rule, against alPrimaryInterest.
		spPrimaryInterest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (position == 0) {
					strPrimaryInterest = "";
				} else {
					strPrimaryInterest = alPrimaryInterest.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		// Same placeholder rule, against alSaleCycle.
		spSaleCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (position == 0) {
					strSaleCycle = "";
				} else {
					strSaleCycle = alSaleCycle.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		// Redraws the custom radio drawables and stores the code: single "1", married "2",
		// anything else "3". When resetForm calls clearCheck this lands in the else branch with
		// "3", but regProceed recomputes the value from the buttons and sends "" when none is
		// checked.
		maritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (single.isChecked()) {
					single.setButtonDrawable(R.drawable.ic_radio_selected);
					married.setButtonDrawable(R.drawable.ic_radio_unselected);
					maritalOther.setButtonDrawable(R.drawable.ic_radio_unselected);
					strMarital = "1";
				} else if (married.isChecked()) {
					married.setButtonDrawable(R.drawable.ic_radio_selected);
					single.setButtonDrawable(R.drawable.ic_radio_unselected);
					maritalOther.setButtonDrawable(R.drawable.ic_radio_unselected);
					strMarital = "2";
				} else {

					maritalOther.setButtonDrawable(R.drawable.ic_radio_selected);
					married.setButtonDrawable(R.drawable.ic_radio_unselected);
					single.setButtonDrawable(R.drawable.ic_radio_unselected);
					strMarital = "3";
				}
			}
		});

		// Stores "1" for male, "2" for female, or "" when clearCheck leaves neither checked.
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (male.isChecked()) {
					male.setButtonDrawable(R.drawable.ic_radio_selected);
					female.setButtonDrawable(R.drawable.ic_radio_unselected);
					strgender = "1";
				} else if (female.isChecked()) {
					female.setButtonDrawable(R.drawable.ic_radio_selected);
					male.setButtonDrawable(R.drawable.ic_radio_unselected);
					strgender = "2";
				} else {
					strgender = "";
				}
			}
		});
		// Stores "1" for existing, "2" for prospective, or "". Unlike gender and marital status,
		// regProceed does not recompute this value, so this listener is its only source.
		rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (existing.isChecked()) {
					existing.setButtonDrawable(R.drawable.ic_radio_selected);
					prospective.setButtonDrawable(R.drawable.ic_radio_unselected);
					strUserType = "1";
				} else if (prospective.isChecked()) {
					prospective.setButtonDrawable(R.drawable.ic_radio_selected);
					existing.setButtonDrawable(R.drawable.ic_radio_unselected);
					strUserType = "2";
				} else {
					strUserType = "";
				}
			}
		});

		// An empty or malformed constants_details string makes the JSONObject constructor throw.
		// The outer catch then leaves all four spinners without adapters.
		try {
			String jsonstring = mStore.get("constants_details", "");
			JSONObject jsonObj = new JSONObject(jsonstring);
			// One try block covers all four arrays. If one key is missing, the spinners already
			// filled keep their adapters and the remaining ones get none.
			if(jsonObj.length()>0){
				try {
					JSONArray jsonArrayExp = jsonObj.getJSONArray("WorkExp");
					alWorkExp.clear();
					// The placeholder goes in first so that spinner position and list index line
					// up in the listeners above.
					alWorkExp.add("Select work experience");
					for (int i = 0; i < jsonArrayExp.length(); i++) {
						String exp = jsonArrayExp.getJSONObject(i).getString("Exp");
						alWorkExp.add(exp);
					}
					String[] strWorkExp1 = new String[alWorkExp.size()];
					alWorkExp.toArray(strWorkExp1);

					SpinnerAdapterLocal adapterWorkExp = new SpinnerAdapterLocal(getActivity(), android.R.layout.simple_dropdown_item_1line, strWorkExp1);
					spWorkexp.setAdapter(adapterWorkExp);
					JSONArray jsonArrayNextActionType = jsonObj.getJSONArray("NextActionType");
					alActionType.clear();
					alActionType.add("Select");
					for (int i = 0; i < jsonArrayNextActionType.length(); i++) {
						String Type = jsonArrayNextActionType.getJSONObject(i).getString("Type");
						alActionType.add(Type);
					}
					String[] strNextActionType = new String[alActionType.size()];
					alActionType.toArray(strNextActionType);

					SpinnerAdapterLocal adapterNextActionType = new SpinnerAdapterLocal(getActivity(), android.R.layout.simple_dropdown_item_1line, strNextActionType);
					spActionType.setAdapter(adapterNextActionType);

					JSONArray jsonArrayPrimaryInterest = jsonObj.getJSONArray("PrimaryInterest");
					alPrimaryInterest.clear();
					alPrimaryInterest.add("Select");
					for (int i = 0; i < jsonArrayPrimaryInterest.length(); i++) {
						String Interest = jsonArrayPrimaryInterest.getJSONObject(i).getString("Interest");
						alPrimaryInterest.add(Interest);
					}
					String[] strPrimaryInterest1 = new String[alPrimaryInterest.size()];
					alPrimaryInterest.toArray(strPrimaryInterest1);

					SpinnerAdapterLocal adapterPrimaryInterest = new SpinnerAdapterLocal(getActivity(), android.R.layout.simple_dropdown_item_1line, strPrimaryInterest1);
					spPrimaryInterest.setAdapter(adapterPrimaryInterest);

					JSONArray jsonArraySalesCycle = jsonObj.getJSONArray("SalesCycle");
					alSaleCycle.clear();
					alSaleCycle.add("Select");
					for (int i = 0; i < jsonArraySalesCycle.length(); i++) {
						String Cycle = jsonArraySalesCycle.getJSONObject(i).getString("Cycle");
						alSaleCycle.add(Cycle);
					}
					String[] strSalesCycle = new String[alSaleCycle.size()];
					alSaleCycle.toArray(strSalesCycle);

					SpinnerAdapterLocal adapterSalesCycle = new SpinnerAdapterLocal(getActivity(), android.R.layout.simple_dropdown_item_1line, strSalesCycle);
					spSaleCycle.setAdapter(adapterSalesCycle);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// Dragging on the root view hides the soft keyboard. Returning false keeps the touch
		// flowing so the scroll view still scrolls.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
				return false;
		    }
		});

		// Sizes the plus icon to the text height while keeping its aspect ratio. The listener
		// removes itself after the first layout, so it runs once.
		tvAddmore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {

				Drawable drawable = getResources().getDrawable(R.drawable.icon_plus);
				// Width is intrinsicWidth times measuredHeight divided by intrinsicHeight. For
				// example, a 48x48 icon on a 30 px tall label gets bounds of 30x30; a 64x32 icon
				// gets 60x30.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * tvAddmore.getMeasuredHeight()
					/ drawable.getIntrinsicHeight(), tvAddmore.getMeasuredHeight());
				tvAddmore.setCompoundDrawables(drawable, null, null, null);
				tvAddmore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// The extra-information header starts hidden; the ll_addMore click and showDialog show it
		// later.
		llAddMore.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * Created empty in onCreateView; nothing in this class fills or reads it.
	 */
	ArrayList<Map<String, String>> citylist;

	/**
	 * Sets the badge keyboard and filters from barcode_validation (default "0"): "0" gives text
	 * with filter and EMOJI_FILTER, "1" gives numbers with filterNumbers, "2" gives text with
	 * filterAlphabet and EMOJI_FILTER, and "3" gives text with no filters. Any other value leaves
	 * the previous settings. It runs on create, on reset, on becoming visible and on the
	 * barcode_validattion_update broadcast.
	 */
	public void setKeyboardType() {
		try {
			System.out.println("BARCODE_VALIDATION======" + mStore.get("barcode_validation", ""));
			switch (mStore.get("barcode_validation", "0")) {
				case "0":
					etBadge.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					etBadge.getEditText().setFilters(new InputFilter[]{filter, EMOJI_FILTER});
					break;
				case "1":
					etBadge.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					etBadge.getEditText().setFilters(new InputFilter[]{filterNumbers});
					break;
				case "2":
					etBadge.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					etBadge.getEditText().setFilters(new InputFilter[]{filterAlphabet, EMOJI_FILTER});
					break;
				case "3":
					etBadge.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					// An empty filter array removes any filter left over from a previous mode.
					etBadge.getEditText().setFilters(new InputFilter[]{});
					break;
			}
			// Long-press is disabled in every mode, so text cannot be pasted in through the
			// selection menu.
			etBadge.getEditText().setLongClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Limits manual badge entries using a count and a start time kept in LocalStorage. Scanned
	 * entries never lock. The first entry stores count 1 and the current time. A later entry
	 * restarts the window once the stored "min" and "sec" differences are both at least 1.
	 * Otherwise it increments the count, and reaching 4 locks. Example inside one window: calls
	 * give counts 1, 2, 3, then the fourth makes 4 and returns true, clearing the counters and
	 * setting excess_lead_warning_mail to "true".
	 */
	private boolean checkBadgeCount() {
		try {

			// is_scan_btn_clicked is set by a successful scan and cleared by touching the badge
			// field.
			if (mStore.get("is_scan_btn_clicked", false)) {
				isLock = false;
			} else {
				int badgeCount = mStore.get("manual_badge_entry_count", 0);
				String badgeDate = mStore.get("manual_badge_entry_date", "");

				// Both an empty date and a zero count, which the lock branches below write, start
				// a fresh window.
				if (("" + badgeDate).equals("") || badgeCount == 0) {
					mStore.set("manual_badge_entry_count", 1);
					// Uses the 12-hour "hh" with the "a" marker under Locale.US, so the stored
					// text parses back the same way on any device locale. Formatting and then
					// parsing also drops the milliseconds.
					SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss a", Locale.US);
					Date date = formatter.parse(formatter.format(new Date()));
					String currentDateTime = "" + formatter.format(date);
					mStore.set("manual_badge_entry_date", "" + currentDateTime);
					isLock = false;
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss a", Locale.US);
					Date date1 = formatter.parse(formatter.format(new Date()));
					String currentTimeStamp = "" + formatter.format(date1);
					Date date2 = null;
					try {
						// A date that fails to parse leaves date2 null, and it is still passed to
						// Utils.getMinDifference.
						date2 = formatter.parse(badgeDate);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Map<String, Long> newMap = Utils.getMinDifference(date2, date1);
					long min = newMap.get("min");
					long sec = newMap.get("sec");
					// Both values must be at least 1 to restart the window; the "min" and "sec"
					// values come from Utils.getMinDifference.
					if (min >= 1 && sec >= 1) {
						mStore.set("manual_badge_entry_count", 1);
						mStore.set("manual_badge_entry_date", "" + currentTimeStamp);
						mStore.set("excess_lead_warning_mail", "false");
						isLock = false;
					} else if (badgeCount >= 4) {
						isLock = true;
						mStore.set("manual_badge_entry_count", 0);
						mStore.set("manual_badge_entry_date", "");
						mStore.set("excess_lead_warning_mail", "true");
					} else {
						// Read-modify-write of the stored count: one more manual entry inside the
						// current window.
						mStore.set("manual_badge_entry_count", mStore.get("manual_badge_entry_count", 0) + 1);
						// The lock is taken on the entry that brings the count to 4, and the
						// counters are cleared at once so the next window starts empty.
						if (mStore.get("manual_badge_entry_count", 0) >= 4) {
							isLock = true;
							mStore.set("manual_badge_entry_count", 0);
							mStore.set("manual_badge_entry_date", "");
							mStore.set("excess_lead_warning_mail", "true");
						} else {
							isLock = false;
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLock;
	}

	/**
	 * Sends the excess-lead warning only when web services are not blocked and user_type is "2".
	 * Without a connection it stores send_excess_lead_mail = "yes" instead of sending.
	 */
	private void sendExcessLeadWarning() {
		try {
			// Respects the block that initIndustry sets when the server answers with message 13.
			if (!Utils.checkIsWebServiceBlocked(mContext)) {
				if (mStore.get("user_type", "").equals("2")) {
					String loginUserId = mStore.get("end_user_id", "");
					if (Utils.checkeInternetConnection(mContext)) {
						Utils.sendExcessLeadWarringMail(mContext,
								loginUserId,
								mStore.get("end_booth_staff_id", ""),
								mStore.get("selected_expo_id", ""));
					} else {
						mStore.set("send_excess_lead_mail", "yes");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the fragment as its own target before the state is saved. Any exception is only
	 * logged, and the base method is always called afterwards.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		try {
			setTargetFragment(this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fetches the industry list with a Volley POST. The body carries operation getIndustry, the
	 * device id and an app_secret_key, which is the md5 of Globals.apiaccesskey joined with the
	 * device id. Nothing is sent without a connection. Every response, whatever its codes, is then
	 * passed to parseIndustry.
	 */
	private void initIndustry() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getIndustry");

		// The key string is the access key followed directly by the device id, with no separator,
		// before hashing.
		String leadsapiKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
		params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
		params.put("app_secret_key", "" + Utils.md5(leadsapiKey));

		JSONObject jsonObj = new JSONObject(params);
		Log.i("url -->>>", "url -industry->>>" + Globals.server("https://events-api.example/XPAPI/API"));
		// Without a connection nothing is queued; onResume then falls back to the cached
		// industry_details.
		if (NetworkUtils.isConnectingToInternet(getActivity())) {
			// Clears Volley's cache and, together with setShouldCache(false) below, keeps a stale
			// industry list from being served.
			Utils.clearVolleyCache();
			JsonObjectRequest jsReq = new JsonObjectRequest(Request.Method.POST,
					Globals.server("https://events-api.example/XPAPI/API"), jsonObj, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int status = response.getInt("status");
								int message = response.getInt("message");
								// Only a success with at least one entry replaces the cache, so an
								// empty answer keeps the last good list for offline use.
								if (status == 1 && message == 6) {
									if (response.getJSONArray("data").length() > 0) {
										// The whole response is cached. The offline path in
										// onResume hands it back to parseIndustry unchanged.
										mStore.set("industry_details", response.toString());
									}
								} else if (message == 13) {
									// the server asks to stop calling the web services for a while
									try {
										if (!mStore.get("is_webservices_blocked", false)) {
											mStore.set("is_webservices_blocked", true);
											Utils.blockWebServices(mContext);
											if (response.has("data")) {
												JSONObject jData = response.getJSONObject("data");
												if (jData.has("stop_requests_for")) {
													mStore.set("webservices_block_duration", jData.getInt("stop_requests_for"));
												}
												if (jData.has("stop_requests_message")) {
													String stop_requests_message = "" + jData.getString("stop_requests_message");
													if (!("" + stop_requests_message).equals("")) {
														Utils.commonDialog((AppCompatActivity) mContext,
																getResources().getString(R.string.app_name_sha),
																stop_requests_message,
																"Ok",
																"",
																"just close");
													}
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (message == 12) {
									// Message 12 shows a generic error; the response still reaches
									// parseIndustry afterwards.
									Utils.commonDialog((AppCompatActivity) mContext,
											getResources().getString(R.string.app_name_sha),
											getResources().getString(R.string.something_wrong),
											"Ok",
											"",
											"just close");
								}
								// parseIndustry does its own status checks, so a blocked or failed
								// response leaves mIndustries untouched.
								parseIndustry(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("onError getIndustry ", "load-->" + error);
						}
					});
			// Timeout comes from Globals.timeOutLimit, with Volley's default retry count and
			// backoff.
			jsReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Together with clearVolleyCache above, this keeps every call going to the server.
			jsReq.setShouldCache(false);
			AppController.getInstance().addTorequestQueue(jsReq, "getIndustry");
		}
	}

	/**
	 * Rebuilds mIndustries from a getIndustry response and refreshes the spinner. mIndustriesAdp
	 * must already exist, which onResume guarantees by creating it before it triggers either
	 * caller.
	 */
	private void parseIndustry(JSONObject response) {
		try {
			if (response.getInt("status") == 1) {
				if (response.getInt("message") == 6) {
					JSONArray jsonData = response.getJSONArray("data");
					// The list is rebuilt in place because mIndustriesAdp holds this same list
					// object.
					mIndustries.clear();
					KeyValue kv1 = new KeyValue("-", "Select");
					mIndustries.add(kv1);
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject obj = jsonData.getJSONObject(i);
						KeyValue kv = new KeyValue(obj.getString("expo_industry_id"), obj.getString("expo_industry_name"));
						// The numeric id set here is what the industry listener sends as
						// strIndustry; the string key passed to the constructor is not used for
						// that.
						kv.setId(Integer.parseInt(obj.getString("expo_industry_id")));
						mIndustries.add(kv);
					}
					// Works only because onResume bound mIndustriesAdp to mIndustries before this
					// runs.
					mIndustriesAdp.notifyDataSetChanged();
				}
			} else if (response.getInt("status") == 0) {
				if (response.getInt("message") == 1) {
					new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText(getResources().getString(R.string.something_wrong)).show();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * On every resume: rebinds the industry adapter, refreshes the product button label, loads
	 * industries from the network or the cache, reloads the selected expo, and registers the
	 * barcode-validation receiver that onPause unregisters.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onResume() {
		super.onResume();
		try {
			Log.i("onResume=>", "isScan onResume===>" + mStore.get("is_scan_btn_clicked", false));
			// A new adapter on each resume resets the industry spinner to its first row.
			mIndustriesAdp = new SpinnerAdapter(getActivity(), mIndustries, "Leads");
			spIndustry.setAdapter(mIndustriesAdp);

			// The label shows the number of chosen products. For three products it reads "Selected
			// product/service of interest [ 3 ]", with the count part in grey.
			if (Globals.alistStateManage.size() != 0) {

				spIntreste.setText(Html.fromHtml("Selected product/service of interest <font color='DimGray'>       [ "
						+ Globals.alistStateManage.size() + "  ]</font>"));
			} else {
				spIntreste.setText("Select");
			}
			// Online, the fresh list arrives asynchronously through initIndustry. Offline, the
			// cached response is parsed at once, or a warning is shown when there is none.
			if (NetworkUtils.isConnectingToInternet(getActivity())) {
				Log.i("end user id ===", "" + mStore.get("end_user_id", ""));
				if (!Utils.checkIsWebServiceBlocked(mContext)) {
					initIndustry();
				}
			} else {
				if (mStore.get("industry_details", "").equals("")) {
					new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Oops...")
							.setContentText(getResources().getString(R.string.no_internet)).show();
				} else {
					try {
						String jsonstring = mStore.get("industry_details", "");
						parseIndustry(new JSONObject(jsonstring));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Reloaded on every resume, so expoEntity follows the expo currently selected in
			// LocalStorage.
			expoEntity = dbExpo.getExpoDetails(mStore.get("selected_expo_id", ""));

			System.out.println("CallFrom onResume==bRBarcodeValidation is ==" + mStore.get("barcode_validation", ""));
			// Must stay paired with the unregisterReceiver call in onPause.
			getActivity().registerReceiver(bRBarcodeValidation, new IntentFilter("barcode_validattion_update"));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Adds an explicit garbage-collection request after stopping.
	 */
	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}

	/**
	 * Builds the permission list for actionPermission: storage read and write always, plus CAMERA
	 * for scan, profilePic, PicDoc and PicDoc2, or RECORD_AUDIO for audio. If all are granted the
	 * action runs now; otherwise a request is made and the action waits for schedulePermissionChk
	 * or PermissionGranted. Callers set actionPermission and clear permissionFlag first.
	 */
	public void checkPermissions() {
		try {
			HomeActivity.permissionFlowFrom = "FragmentCall";
			permissions.clear();
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Comparisons ignore case, matching the values onClick and isPermissionGranted use.
			if (actionPermission.equalsIgnoreCase("scan")
					|| actionPermission.equalsIgnoreCase("profilePic")
					|| actionPermission.equalsIgnoreCase("PicDoc")
					|| actionPermission.equalsIgnoreCase("PicDoc2")) {
				permissions.add(Manifest.permission.CAMERA);
			} else if (actionPermission.equalsIgnoreCase("audio")) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}

			ArrayList<String> permissions_pending = new ArrayList<>();
			for (int i = 0; i < permissions.size(); i++) {
				int res = ContextCompat.checkSelfPermission(getActivity(), permissions.get(i));
				if (res != PackageManager.PERMISSION_GRANTED) {
					permissions_pending.add(permissions.get(i));
				}
			}

			// Only the missing permissions go to the polling and dialog code; the full list goes
			// to PermissionUtils.
			if (!permissions_pending.isEmpty()) {
				// The system permission dialog pauses the fragment, and this keeps that pause from
				// auto-submitting a scanned badge.
				flagDisablePause = true;
				// Lets PermissionGranted resume the same action if the result comes back through
				// the callback.
				requestPermissionFlag = "action_" + actionPermission;
				permissionUtils.check_permission(permissions, "", 1);
				req_code = 1;
				schedulePermissionChk(permissions_pending);
			} else {
				// Everything is already granted, so the requested action runs directly.
				if (actionPermission.equalsIgnoreCase("scan")) {
					scanLeads();
				} else if (actionPermission.equalsIgnoreCase("profilePic")) {
					takeProfilePic();
				} else if (actionPermission.equalsIgnoreCase("PicDoc")) {
					takeDocPic();
				} else if (actionPermission.equalsIgnoreCase("PicDoc2")) {
					takeDocPic2();
				} else if (actionPermission.equalsIgnoreCase("audio")) {
					recordAudio();
				}
				// Cleared so that a later poll or permission result cannot start the action a
				// second time.
				actionPermission = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// polls every second until isPermissionGranted() has set the outcome of the permission request
	private void schedulePermissionChk(final ArrayList<String> pending_permissions) {
		try {
			// The first check runs one second after the request.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// On "Grant" the stored action runs, and both flags are cleared so the loop
					// ends.
					if (permissionFlag.equalsIgnoreCase("Grant")) {
						Log.i("------>>", "GRANTED permission... hurreyyy..." + actionPermission);
						if (actionPermission.equalsIgnoreCase("scan")) {
							scanLeads();
						} else if (actionPermission.equalsIgnoreCase("profilePic")) {
							takeProfilePic();
						} else if (actionPermission.equalsIgnoreCase("audio")) {
							recordAudio();
						} else if (actionPermission.equalsIgnoreCase("PicDoc")) {
							takeDocPic();
						} else if (actionPermission.equalsIgnoreCase("PicDoc2")) {
							takeDocPic2();
						}
						actionPermission = "";
						permissionFlag = "";
					} else if (permissionFlag.equalsIgnoreCase("DENIED")) {
						Log.i("------>>", "GRANTED permission... DENIED..." + actionPermission);
						deniedDialog(pending_permissions);
						permissionFlag = "";
					} else if (permissionFlag.equalsIgnoreCase("NEVER")) {
						Log.i("------>>", "GRANTED permission... NEVER..." + actionPermission);
						neverAskDialog(pending_permissions);
						permissionFlag = "";
					} else if (permissionFlag.equalsIgnoreCase("DENIED Showing") || permissionFlag.equalsIgnoreCase("NEVER Showing")) {
						Log.i("------>>", "GRANTED permission... DENIED/NEVER Showing..." + actionPermission);
						permissionFlag = "";
					} else {
						// Any other value, including "", means no answer yet, so the check runs
						// again one second later.
						handler.postDelayed(this, 1000);
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Explains the missing permissions in an HTML dialog. Ok asks again with the full list and
	 * restarts polling; Cancel reports denied when every permission is missing, or partial
	 * otherwise.
	 */
	private void deniedDialog(final ArrayList<String> pending_permissions) {
		try {
			String msg = "", msgContent = "";
			// Builds the phrase from the permission names. Pending [READ_EXTERNAL_STORAGE,
			// WRITE_EXTERNAL_STORAGE, CAMERA] gives msg " Storage and Camera" and content " to
			// export leads, to scan leads & take picture". RECORD_AUDIO matches "AUDIO".
			for (int i = 0; i < pending_permissions.size(); i++) {
				if (msg.equals("")) {
					if (pending_permissions.get(i).contains("CAMERA")) {
						msg = " Camera";
						msgContent = " to scan leads & take picture";
					} else if (pending_permissions.get(i).contains("AUDIO")) {
						msg = " Audio";
						msgContent = " to record audio note of leads";
					} else if (pending_permissions.get(i).contains("STORAGE")) {
						msg = " Storage";
						msgContent = " to export leads";
					}
				} else {
					if (pending_permissions.get(i).contains("CAMERA")) {
						msg = msg + " and Camera";
						msgContent = msgContent + ", to scan leads & take picture";
					} else if (pending_permissions.get(i).contains("AUDIO")) {
						msg = msg + " and Audio";
						msgContent = msgContent + ", to record audio note of leads";
					} else if (pending_permissions.get(i).contains("STORAGE")) {
						// Read and write storage both contain "STORAGE"; this check keeps the word
						// from appearing twice.
						if (!msg.contains("Storage")) {
							msg = msg + " and Storage";
							msgContent = msgContent + ", to export leads";
						}
					}
				}
			}
			// The app name is shown big and bold; the rest of the sentence comes from msg and
			// msgContent.
			dialog_content = "<big><b>" + getActivity().getResources().getString(R.string.app_name_sha) + "</b></big> needs" + msg + " permissions," + msgContent + ". <br><br>Grant the permissions to use these features.";
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Html.fromHtml with a mode flag exists from API 24; older devices use the
			// single-argument form.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				builder.setMessage(Html.fromHtml(dialog_content, Html.FROM_HTML_MODE_LEGACY));
			} else {
				builder.setMessage(Html.fromHtml(dialog_content));
			}
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// The same explanation text is passed along, and polling restarts with the
					// full permission list.
					permissionUtils.check_permission(permissions, dialog_content, req_code);
					req_code = 1;
					schedulePermissionChk(permissions);
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_, int which) {
					dialog_.cancel();
					Log.i("permisson", "not fully given");
					// Equal sizes mean no permission was granted at all; otherwise some were, and
					// the missing ones are reported.
					if (permissions.size() == pending_permissions.size()) {
						permissionResultCallback.PermissionDenied(req_code);
					} else {
						permissionResultCallback.PartialPermissionGranted(req_code, pending_permissions);
					}
				}
			});
			builder.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when the system will no longer show the permission prompt. It reports NeverAskAgain,
	 * then offers to open this app's settings page with REQUEST_PERMISSION_SETTING, whose result makes
	 * onActivityResult run checkPermissions again.
	 */
	private void neverAskDialog(ArrayList<String> pending_permissions) {
		try {
			Log.i("Go to settings", "and enable permissions");
			String msg = "", msgContent = "";
			for (int i = 0; i < pending_permissions.size(); i++) {
				if (msg.equals("")) {
					if (pending_permissions.get(i).contains("CAMERA")) {
						msg = " Camera";
						msgContent = " to scan leads & take picture";
					} else if (pending_permissions.get(i).contains("AUDIO")) {
						msg = " Audio";
						msgContent = " to record audio note of leads";
					} else if (pending_permissions.get(i).contains("STORAGE")) {
						msg = " Storage";
						msgContent = " to export leads";
					}
				} else {
					if (pending_permissions.get(i).contains("CAMERA")) {
						msg = msg + " and Camera";
						msgContent = msgContent + ", to scan leads & take picture";
					} else if (pending_permissions.get(i).contains("AUDIO")) {
						msg = msg + " and Audio";
						msgContent = msgContent + ", to record audio note of leads";
					} else if (pending_permissions.get(i).contains("STORAGE")) {
						if (!msg.contains("Storage")) {
							msg = msg + " and Storage";
							msgContent = msgContent + ", to export leads";
						}
					}
				}
			}
			// Always 1 before notifying, matching the code used for the request.
			req_code = 1;
			permissionResultCallback.NeverAskAgain(req_code);
			String never_ask_again_dialog = "<big><b>" + getActivity().getResources().getString(R.string.app_name_sha)
					+ "</b></big> needs" + msg + " permissions," + msgContent + ".<br><br>Allow the app permissions from Settings and try again. <br><br>Tap Settings > Permissions, and turn on all permissions.";
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				builder.setMessage(Html.fromHtml(never_ask_again_dialog, Html.FROM_HTML_MODE_LEGACY));
			} else {
				builder.setMessage(Html.fromHtml(never_ask_again_dialog));
			}
			// The app details screen needs a package Uri built from this app's package name.
			builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
						settingsIntent.setData(uri);
						// REQUEST_PERMISSION_SETTING brings the user back through onActivityResult, which re-checks
						// permissions for the pending action.
						startActivityForResult(settingsIntent, REQUEST_PERMISSION_SETTING);
					} else {
						Log.v("App", "We already have permission for it.");
					}
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_, int which) {
					dialog_.cancel();
				}
			});
			builder.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from outside with a result message and turns it into permissionFlag for the poll.
	 * "DENIED" and "NEVER" become the "Showing" variants, which the poll only clears. Any other
	 * message re-checks the permissions for actionPermission and sets "Grant", "DENIED" (some
	 * pending permission has a rationale) or "NEVER" (none has). It needs the static mContext to
	 * be an AppCompatActivity.
	 */
	public static void isPermissionGranted(String msg) {
		try {
			if (msg.equalsIgnoreCase("DENIED")) {
				permissionFlag = "DENIED Showing";
			} else if (msg.equalsIgnoreCase("NEVER")) {
				permissionFlag = "NEVER Showing";
			} else {

				// Rebuilds the same list that checkPermissions uses, because this static method
				// cannot reach the instance list.
				ArrayList<String> permissions_request = new ArrayList<>();
				permissions_request.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				permissions_request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if (LeadsGenerateFragment.actionPermission.equalsIgnoreCase("scan") || LeadsGenerateFragment.actionPermission.equalsIgnoreCase("profilePic")
						|| LeadsGenerateFragment.actionPermission.equalsIgnoreCase("PicDoc") || LeadsGenerateFragment.actionPermission.equalsIgnoreCase("PicDoc2")) {
					permissions_request.add(Manifest.permission.CAMERA);
				} else if (LeadsGenerateFragment.actionPermission.equalsIgnoreCase("audio")) {
					permissions_request.add(Manifest.permission.RECORD_AUDIO);
				}

				ArrayList<String> permissionResult = new ArrayList<>();
				ArrayList<String> permissions_pending = new ArrayList<>();
				for (int i = 0; i < permissions_request.size(); i++) {
					int res = ContextCompat.checkSelfPermission(mContext, permissions_request.get(i));
					if (res != PackageManager.PERMISSION_GRANTED) {
						permissions_pending.add(permissions_request.get(i));
					}
				}

				// shouldShowRequestPermissionRationale is false both before the first request and
				// after a permanent denial. A missing permission with no rationale is therefore
				// treated as NEVER here.
				if (!permissions_pending.isEmpty()) {
					for (int i = 0; i < permissions_pending.size(); i++) {
						if (ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, permissions_pending.get(i))) {
							permissionResult.add(permissions_pending.get(i));
						}
					}
					if (!permissionResult.isEmpty()) {
						// Never_ask_again flag Not true
						permissionFlag = "DENIED";
					} else {
						permissionFlag = "NEVER";
					}
				} else {
					// Every permission is granted, so the poll will run the waiting action.
					permissionFlag = "Grant";
				}
			}
			Log.i("------>>", "GRANTED permission... ..." + permissionFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches clicks by view id. Rating buttons set strlike, the audio controls drive the
	 * recorder and player, camera, scan and record buttons go through checkPermissions, and
	 * submit, clear, date and the extra-information toggle each have their own case.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// Rating codes sent as lead_type: hot "1", warm "2", cold "3". Only the tapped button
			// gets its selected background.
			case R.id.bhot:
				bHot.setBackgroundResource(R.drawable.hot_btn_selected);
				bWarm.setBackgroundResource(R.drawable.warm_btn);
				bCold.setBackgroundResource(R.drawable.cold_btn);
				strlike = "1";
				break;

			case R.id.bwarm:
				bWarm.setBackgroundResource(R.drawable.warm_btn_selected);
				bHot.setBackgroundResource(R.drawable.hot_btn);
				bCold.setBackgroundResource(R.drawable.cold_btn);
				strlike = "2";
				break;

			case R.id.bcold:

				bCold.setBackgroundResource(R.drawable.cold_btn_selected);
				bHot.setBackgroundResource(R.drawable.hot_btn);
				bWarm.setBackgroundResource(R.drawable.warm_btn);
				strlike = "3";
				break;

			// Toggles playback. isplaying follows the icon, and the completion listener in
			// startPlaying puts both back at the end of the clip.
			case R.id.implaypause:

				if (isplaying == 0) {
					startPlaying();
					imgplaypause.setImageResource(R.drawable.audio_pause);
					isplaying = 1;
				} else {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
				break;


			// Stops playback if running, then swaps the recorder panel for the delete icon of the
			// attached note.
			case R.id.immenu:
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
				imgdelete.setVisibility(View.VISIBLE);
				rlrecorder.setVisibility(View.INVISIBLE);

				break;

			// Throws away the recording state: isAudioAttached goes to 0 and audioDuration is
			// cleared, so regProceed will not attach the file, which stays on disk.
			case R.id.imcancel_reco:
				if (isplaying == 1) {
					stopPlaying();
					isplaying = 0;
				}
				crono.setBase(SystemClock.elapsedRealtime());
				mTxtAudioDuration.setText("00:00");
				// With this flag at 0, the next record press starts a new recording instead of
				// asking to replace one.
				isAudioAttached = 0;
				imgdelete.setVisibility(View.GONE);
				rlrecorder.setVisibility(View.VISIBLE);
				imgplaypause.setVisibility(View.INVISIBLE);
				imgsave.setVisibility(View.GONE);
				imCancelReco.setVisibility(View.INVISIBLE);
				audioDuration = "";
				break;

			// Asks for confirmation before discarding the attached note; Yes resets the recorder
			// controls the same way as cancel.
			case R.id.imdelete_attached_audio:

				AlertDialog.Builder alert_dialog = new AlertDialog.Builder(getActivity());
				alert_dialog.setTitle("Alert");
				alert_dialog.setMessage("Do you want to delete audio ?");
				alert_dialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog_,
							                    int which) {
								// Marks the note detached, so regProceed sends no audio.
								isAudioAttached = 0;
								crono.setBase(SystemClock.elapsedRealtime());
								mTxtAudioDuration.setText("00:00");
								imgdelete.setVisibility(View.GONE);
								rlrecorder.setVisibility(View.VISIBLE);
								imgplaypause.setVisibility(View.INVISIBLE);
								imgsave.setVisibility(View.GONE);
								imCancelReco.setVisibility(View.INVISIBLE);
								audioDuration = "";
							}
						});
				alert_dialog.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog_,
							                    int which) {
							}
						});
				alert_dialog.show();
				break;

			case R.id.imgdelete1:
				confirmDialog(0);
				break;

			case R.id.imgdelete2:
				confirmDialog(1);
				break;

			// Both the edit icon and the photo itself start a profile capture through the
			// permission check.
			case R.id.imgeditProPic:
				try {
					actionPermission = "profilePic";
					permissionFlag = "";
					checkPermissions();
					break;
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					break;
				}
			case R.id.imagProPic:

				try {
					actionPermission = "profilePic";
					permissionFlag = "";
					checkPermissions();

					break;
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					break;
				}

			// Scanning is allowed only while LocalStorage key expo_ative equals "Active".
			// Otherwise the stored expo_notactivemsg is shown, or the default text when that is
			// empty.
			case R.id.butScan:
				try {
					if (mStore.get("expo_ative", "").equalsIgnoreCase("Active")) {
						actionPermission = "scan";
						permissionFlag = "";
						checkPermissions();
					} else {
						String dialogMsg = mStore.get("expo_notactivemsg", "");
						if (!dialogMsg.equalsIgnoreCase("")) {
							Utils.commonDialog((AppCompatActivity) getActivity(),
									getResources().getString(R.string.expo_active_status),
									dialogMsg, "OK", "", "just close");
						} else {
							Utils.commonDialog((AppCompatActivity) getActivity(),
									getResources().getString(R.string.expo_active_status),
									getResources().getString(R.string.expo_active_status_msg),
									"OK", "", "just close");
						}
					}

					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			case R.id.but_record:
				try {
					actionPermission = "audio";
					permissionFlag = "";
					checkPermissions();

					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			case R.id.button2:

				actionPermission = "PicDoc";
				permissionFlag = "";
				checkPermissions();

				break;
			case R.id.button3:
				actionPermission = "PicDoc2";
				permissionFlag = "";
				checkPermissions();

				break;

			// Submission uses the same expo_ative gate as scanning.
			case R.id.butsubmit:
				try {
					if (mStore.get("expo_ative", "").equalsIgnoreCase("Active")) {
						submitProcess();
					} else {
						String dialogMsg = mStore.get("expo_notactivemsg", "");
						if (!dialogMsg.equalsIgnoreCase("")) {
							Utils.commonDialog((AppCompatActivity) getActivity(),
									getResources().getString(R.string.expo_active_status),
									dialogMsg, "OK", "", "just close");
						} else {
							Utils.commonDialog((AppCompatActivity) getActivity(),
									getResources().getString(R.string.expo_active_status),
									getResources().getString(R.string.expo_active_status_msg),
									"OK", "", "just close");
						}


					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			// Before clearing, a scanned badge that was not yet submitted is sent silently
			// (flagHidePopup), so clearing never drops a scan. The reset itself only runs when
			// nothing is recording or playing.
			case R.id.butclear:
				try {
					// The auto-submit needs both a scan and a non-empty badge field.
					if (mStore.get("is_scan_btn_clicked", false) && !(""+ etBadge.getEditText().getText().toString()).equals("")) {
						flagHidePopup = true;
						submitProcess();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Audio and product fields are cleared here, even if the confirmation below is
				// then declined.
				try {
					if (recorder_state == 0) {
						if (isplaying == 0) {

							posIndustry = 0;
							strCountryCode = "";
							strCityId = "";
							strgender = "";
							isAudioAttached = 0;
							crono.setText("00:00");
							crono.setBase(SystemClock.elapsedRealtime());
							mTxtAudioDuration.setText("00:00");
							audioDuration = "";
							txtProductService.setText("");
							Log.i("strCountry id at-->>-", "length   " + strCountryid);
							Log.i("strCity at -->>-", "length  " + strCityId);

							// When feedback is empty and all five spinners show their placeholder,
							// the form is reset without asking; any filled value brings up the
							// confirmation.
							if (etFeedback.length() == 0 && spIndustry.getSelectedItemPosition() == 0
									&& spWorkexp.getSelectedItemPosition() == 0
									&& spActionType.getSelectedItemPosition() == 0
									&& spSaleCycle.getSelectedItemPosition() == 0
									&& spPrimaryInterest.getSelectedItemPosition() == 0) {
								// resetForm(1) also clears and re-enables the badge field; the
								// stored scan result is emptied with it.
								resetForm(1);
								LeadsTabActivity.qrResult = "";

							} else {

								// Reuses the custom_dialog layout for a yes/no prompt, hiding its
								// title and email field.
								final Dialog dialog = new Dialog(getActivity());
								dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
								dialog.getWindow().setFlags(
										WindowManager.LayoutParams.FLAG_FULLSCREEN,
										WindowManager.LayoutParams.FLAG_FULLSCREEN);
								dialog.setContentView(R.layout.custom_dialog);
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog.setTitle("");

								TextView name = (TextView) dialog.findViewById(R.id.lbl_title);
								name.setText("");
								name.setVisibility(View.GONE);
								TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
								dialog_message.setText(getResources().getString(R.string.alert_clear));

								EditText edtMail = (EditText) dialog.findViewById(R.id.edtEmail);
								edtMail.setVisibility(View.GONE);
								Button dialog_button = (Button) dialog.findViewById(R.id.dialogButtonOK);
								dialog_button.setText(getResources().getString(R.string.yes));

								dialog_button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										resetForm(1);
										LeadsTabActivity.qrResult = "";
									}
								});
								Button dialog_cancle_button = (Button) dialog.findViewById(R.id.dialogButtoncancel);
								dialog_cancle_button.setText(getResources().getString(R.string.no));
								dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						} else {
							Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
					}
					break;
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					break;
				}

			// The picker opens on today's day and month, 18 years back. mDateSetListener validates
			// the year the user picks.
			case R.id.tvdate:
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				// Only the starting year moves back; day and month stay today's.
				mYear -= 18;
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				Log.i("current year ", "" + mYear);
				Log.i("current month ", "" + mMonth);
				Log.i("current day ", "" + mDay);
				DatePickerDialog catDatePickerDialog = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
				// Shows the spinner-style date fields instead of the calendar view.
				catDatePickerDialog.getDatePicker().setCalendarViewShown(false);
				catDatePickerDialog.show();
				break;

			// Toggles the extra-information panel. Collapsing slides it out and calls
			// resetForm(0), which clears the optional fields but keeps the badge. Expanding slides
			// it in, discards any audio note and scrolls to it.
			case R.id.ll_addMore:
				if (llMore.getVisibility() == View.VISIBLE) {
					// makeOutAnimation with true slides the view out toward the right.
					Animation bottomDown = AnimationUtils.makeOutAnimation(getActivity(), true);
					llMore.startAnimation(bottomDown);
					llMore.setVisibility(View.GONE);
					tvAddmore.setText("Add More Information");
					txtAction.setText("+");
					tvAddmore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						@SuppressLint("NewApi")
						public void onGlobalLayout() {

							Drawable drawable = getResources().getDrawable(R.drawable.icon_plus);
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * tvAddmore.getMeasuredHeight()
									/ drawable.getIntrinsicHeight(), tvAddmore.getMeasuredHeight());
							tvAddmore.setCompoundDrawables(drawable, null, null, null);
							tvAddmore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
					llAddMore.setVisibility(View.GONE);
					// 0 keeps the badge and the scan state; only the optional fields are cleared.
					resetForm(0);
				} else {
					Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
					llMore.startAnimation(bottomUp);
					llMore.setVisibility(View.VISIBLE);

					// Opening the panel always discards any recording, so a new note starts from
					// 00:00.
					deleteAudioWithoutDialog();

					llAddMore.setVisibility(View.VISIBLE);
					txtAction.setText("-");
					tvAddmore.setText("Cancel More Information");
					tvAddmore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						@SuppressLint("NewApi")
						public void onGlobalLayout() {

							Drawable drawable = getResources().getDrawable(R.drawable.icon_minus);
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * tvAddmore.getMeasuredHeight()
									/ drawable.getIntrinsicHeight(), tvAddmore.getMeasuredHeight());
							tvAddmore.setCompoundDrawables(drawable, null, null, null);
							tvAddmore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
					// Waits for the panel to lay out before scrolling to it.
					sendScroll();
				}

				break;
		}
	}

	/**
	 * Toggles recording. While recording, a press stops it and marks the note attached. With no
	 * note attached, a press starts a new recording into the fixed file with a one-minute cap.
	 * With a note already attached, a press asks whether to replace it.
	 */
	private void recordAudio() {
		try {
			// recorder_state 0 means idle, 1 means recording.
			if (recorder_state == 0) {
				// An attached note must be discarded through dialogDeleteAudio before a new one
				// can be recorded.
				if (isAudioAttached == 0) {
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					currentDate = sdf.format(calendar.getTime());
					Log.i("", "currentDate==>" + currentDate);
					// "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd_HH_mm_ss", a string without spaces
					// or colons.
					currentDate = currentDate.replace(" ", "_");
					currentDate = currentDate.replace(":", "_");
					// Uses external storage when mounted, otherwise the system root directory. The
					// folders are created when missing, and every recording uses the same file
					// name.
					if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) == true) {
						mFileName = Environment.getExternalStorageDirectory().getPath() + "/Example Lead Retrieval/audio/";
						File mFileDirectory = new File(mFileName);
						if (!mFileDirectory.exists()) {
							mFileDirectory.mkdirs();
						}
						mFileName = mFileName + "/exampleLeadAudio_NewLead.aac";
					} else {
						mFileName = Environment.getRootDirectory() + "/Example Lead Retrieval/audio/";
						File mFileDirectory = new File(mFileName);
						if (!mFileDirectory.exists()) {
							mFileDirectory.mkdirs();
						}
						mFileName = mFileName + "/exampleLeadAudio_NewLead.aac";
					}
					imgdelete.setVisibility(View.GONE);
					rlrecorder.setVisibility(View.VISIBLE);
					imgplaypause.setVisibility(View.INVISIBLE);
					imgsave.setVisibility(View.GONE);
					imCancelReco.setVisibility(View.INVISIBLE);
					Toast.makeText(mContext, R.string.Speak_Now, Toast.LENGTH_LONG).show();
					Log.i("", "SystemClock.elapsedRealtime() " + SystemClock.elapsedRealtime());
					crono.setBase(SystemClock.elapsedRealtime());
					crono.start();

					// The tick listener doubles as the one-minute cap and keeps the hidden
					// duration label in step with the chronometer.
					crono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

						@Override
						public void onChronometerTick(Chronometer cArg) {
							Log.i("", "chronometer.getText() " + cArg.getText().toString());
							// Both "01:00" and "1:00" are checked because the chronometer's text
							// may omit the leading zero. At one minute, recording stops exactly as
							// a manual stop would.
							if (cArg.getText().equals("01:00") || cArg.getText().equals("1:00")) {
								bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
								crono.stop();
								stopRecording();
								recorder_state = 0;
								imgplaypause.setVisibility(View.VISIBLE);
								imgsave.setVisibility(View.GONE);
								imCancelReco.setVisibility(View.VISIBLE);
								mTxtAudioDuration.setText(cArg.getText().toString());
								if (isplaying == 1) {
									stopPlaying();
									imgplaypause.setImageResource(R.drawable.audio_play);
									isplaying = 0;
								}
								// A capped recording counts as attached, just like a manually
								// stopped one.
								isAudioAttached = 1;
								audioDuration = "" + mTxtAudioDuration.getText().toString();
							} else {
								mTxtAudioDuration.setText(cArg.getText().toString());
							}
						}
					});

					// The button shows the stop icon while recording.
					bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stop_record, 0, 0, 0);

					try {
						startRecording();
					} catch (IOException e) {
						e.printStackTrace();
						crono.stop();
						bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
						return;
					}
					// Set once startRecording has started the recorder.
					recorder_state = 1;
				} else {
					// Pressing record while a note is attached offers to replace it.
					dialogDeleteAudio();
				}
			} else {
				// Stopping keeps the note: the play and cancel controls appear and the current
				// label text becomes audioDuration.
				bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
				crono.stop();
				stopRecording();
				recorder_state = 0;
				imgplaypause.setVisibility(View.VISIBLE);
				imCancelReco.setVisibility(View.VISIBLE);
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
				// From here on regProceed will encode and send the file.
				isAudioAttached = 1;
				audioDuration = "" + mTxtAudioDuration.getText().toString();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts capture for the first document slot, refusing while recording, while playing, or once
	 * the slot already holds a photo. It creates the output file through ImageUtils and saves its
	 * path in the static path, which onActivityResult reads back.
	 */
	private void takeDocPic() {
		try {
			if (recorder_state == 0) {
				if (isplaying == 0) {

					// One photo per slot: the capture starts only while the slot is empty.
					if (alistImages.size() < 1) {
						// Camera activity pauses the fragment, and this keeps that pause from
						// auto-submitting.
						flagDisablePause = true;
						Intent picDoc1Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File photoFile = null;
						try {
							// The new file's path replaces the static path. If creating it fails,
							// photoFile stays null and no camera is launched.
							photoFile = ImageUtils.createPhotoFile();
							path = photoFile.getAbsolutePath();
						} catch (IOException e) {
							Log.e("picDoc1Intent", "picDoc1Intent=" + e.toString());
						}
						if (photoFile != null) {
							Uri photoURI = ImageUtils.getOutputMediaFileUri(mContext, photoFile);
							picDoc1Intent.putExtra("lock_aspect_ratio",true);
							picDoc1Intent.putExtra("aspect_ratio_x", 1);
							picDoc1Intent.putExtra("aspect_ratio_Y", 1);
							picDoc1Intent.putExtra("set_bitmap_max_width_height", true);
							picDoc1Intent.putExtra("max_width", 1000);
							picDoc1Intent.putExtra("max_height", 1000);
							// The output Uri comes from ImageUtils.getCacheImagePath; the extra
							// keys above are passed as they are to whatever app handles the
							// capture.
							picDoc1Intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getCacheImagePath(ImageUtils.getFileName(photoURI, mContext),mContext));
							startActivityForResult(picDoc1Intent, CAMERA_PIC_REQUEST);
						}
					} else {
						new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
								.setContentText(getResources().getString(R.string.photo_limit))
								.show();
					}
				} else {
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same as takeDocPic for the second slot, using alistImages2 and CAMERA_PIC_REQUEST2.
	 */
	private void takeDocPic2() {
		try {
			File docFile2 = new File(path);
			if (recorder_state == 0) {
				if (isplaying == 0) {
					if (alistImages2.size() < 1) {
						flagDisablePause = true;
						Intent picDoc2Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File photoFile = null;
						try {
							photoFile = ImageUtils.createPhotoFile();
							path = photoFile.getAbsolutePath();
						} catch (IOException e) {
							Log.e("picDoc1Intent", "picDoc1Intent=" + e.toString());
						}
						if (photoFile != null) {
							Uri photoURI = ImageUtils.getOutputMediaFileUri(mContext, photoFile);
							picDoc2Intent.putExtra("lock_aspect_ratio",true);
							picDoc2Intent.putExtra("aspect_ratio_x", 1);
							picDoc2Intent.putExtra("aspect_ratio_Y", 1);
							picDoc2Intent.putExtra("set_bitmap_max_width_height", true);
							picDoc2Intent.putExtra("max_width", 1000);
							picDoc2Intent.putExtra("max_height", 1000);
							picDoc2Intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getCacheImagePath(ImageUtils.getFileName(photoURI, mContext),mContext));
							startActivityForResult(picDoc2Intent, CAMERA_PIC_REQUEST2);
						}
					} else {
						new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
								.setContentText(getResources().getString(R.string.photo_limit))
								.show();
					}
				} else {
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Captures the profile photo into mFileTemp, which becomes the current path, exposed through this app's
	 * FileProvider authority. The result, PROFILE_PIC_REQUEST, leads to launchCropping, which
	 * reads mFileTemp.
	 */
	private void takeProfilePic() {
		try {
			File docFile1 = mFileTemp;
			if (recorder_state == 0) {
				if (isplaying == 0) {
					flagDisablePause = true;
					path = docFile1.getAbsolutePath();
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera app receives a content Uri from FileProvider rather than a file
					// path.
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.solvarix.leadretrival.xporience.provider", docFile1));
					startActivityForResult(intent1, PROFILE_PIC_REQUEST);
				} else {
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the badge field, collapses the extra-information panel if open (clearing its
	 * fields), then opens XPBarcodeScanner with CAPTURE_IMAGE.
	 */
	@SuppressLint("SetTextI18n")
	private void scanLeads() {
		try {
			// With the badge empty, the onPause caused by opening the scanner cannot auto-submit,
			// since that submit needs a non-empty badge.
			etBadge.setText("");
			// Only an open panel is collapsed and reset; the badge field has already been cleared
			// above.
			if (llMore.getVisibility() == View.VISIBLE) {
				Animation bottomDown = AnimationUtils.makeOutAnimation(getActivity(), true);
				llMore.startAnimation(bottomDown);
				llMore.setVisibility(View.GONE);
				tvAddmore.setText("Add more information");
				resetForm(0);
			}
			// The scan result returns through onActivityResult under CAPTURE_IMAGE.
			Intent qrCodeData = new Intent(getActivity(), XPBarcodeScanner.class);
			startActivityForResult(qrCodeData, CAPTURE_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guards submission: nothing happens while recording or playing, only a toast. Otherwise
	 * regProceed builds and validates the lead.
	 */
	private void submitProcess() {
		try {
			if (recorder_state == 0) {

				if (isplaying == 0) {

					regProceed();

				} else {
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks whether to replace the attached note. Yes stops playback and resets the recorder
	 * controls; the user then presses record again to start the new recording.
	 */
	private void dialogDeleteAudio() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setTitle("");

		TextView name = (TextView) dialog.findViewById(R.id.lbl_title);
		name.setText("");
		name.setVisibility(View.GONE);
		TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
		dialog_message.setText(getResources().getString(R.string.replace_attached_file));

		EditText edtMail = (EditText) dialog.findViewById(R.id.edtEmail);
		edtMail.setVisibility(View.GONE);

		Button dialog_button = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialog_button.setText(getResources().getString(R.string.yes));
		dialog_button.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Playback of the old note must stop before the controls reset.
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
				isAudioAttached = 0;
				crono.setBase(SystemClock.elapsedRealtime());
				mTxtAudioDuration.setText("00:00");
				imgdelete.setVisibility(View.GONE);
				rlrecorder.setVisibility(View.VISIBLE);
				imgplaypause.setVisibility(View.INVISIBLE);
				imgsave.setVisibility(View.GONE);
				imCancelReco.setVisibility(View.INVISIBLE);
				audioDuration = "";
			}
		});

		Button dialog_cancle_button = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		dialog_cancle_button.setText(getResources().getString(R.string.no));
		dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks before removing a document photo. Yes empties slot index (0 the first, 1 the second)
	 * and hides its thumbnail, so regProceed sends no file for it.
	 */
	public void confirmDialog(final int index) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
		dialog.setTitle("");

		TextView name = (TextView) dialog.findViewById(R.id.lbl_title);
		name.setText("");
		name.setVisibility(View.GONE);
		TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
		dialog_message.setText(getResources().getString(R.string.alert_delete_photo));

		EditText edtMail = (EditText) dialog.findViewById(R.id.edtEmail);
		edtMail.setVisibility(View.GONE);

		Button dialog_button = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialog_button.setText(getResources().getString(R.string.yes));
		dialog_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (index == 0) {
					rlPhoto1.setVisibility(View.GONE);
					if (alistImages.size() > 0) {
						photoPath1.remove(0);
						alistImages.remove(0);
					}
				} else if (index == 1) {
					rlPhoto2.setVisibility(View.GONE);
					if (alistImages2.size() > 0) {
						photoPath2.remove(0);
						alistImages2.remove(0);
					}
				}
			}
		});

		Button dialog_cancle_button = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		dialog_cancle_button.setText(getResources().getString(R.string.no));
		dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Waits 700 ms on a background thread, then scrolls on the main thread, so the panel has been
	 * laid out and its slide-in has started before its Y position is read.
	 */
	private void sendScroll() {
		final Handler h1 = new Handler();

		new Thread(new Runnable() {
			public void run() {

				try {
					// An interruption only cuts the wait short; the scroll still happens.
					Thread.sleep(700);
				} catch (InterruptedException e) {

				}
				// h1 was created on the calling (main) thread, so the scroll runs there.
				h1.post(new Runnable() {

					@Override
					public void run() {
						// Scrolls to x 300 and to the top edge of the extra-information panel.
						sv.smoothScrollTo(300, (int) llMore.getY());

					}
				});
			}
		}).start();

	}

	/**
	 * Copies the form into a new mRD. It recomputes gender and marital status from the radio
	 * buttons, encodes the audio note if attached, takes the first photo path of each slot and
	 * picks the expo id. Then it validates the badge: empty asks for one, more than 20 trimmed
	 * characters is rejected, and 1 to 20 characters goes on to registerUser.
	 */
	public void regProceed() {

		// Read from the buttons rather than trusting the listener, so an unchecked group gives ""
		// and not "3".
		if (male.isChecked()) {
			strgender = "1";
		} else if (female.isChecked()) {
			strgender = "2";
		} else {
			strgender = "";
		}
		Log.i("################", "gender value===>" + strgender);

		if (single.isChecked()) {
			strMarital = "1";
		} else if (married.isChecked()) {
			strMarital = "2";
		} else if (maritalOther.isChecked()) {
			strMarital = "3";
		} else {
			strMarital = "";
		}

		// The list's toString form, for example "[a, b]", is kept in strProductInterested; the
		// lead itself receives the text of txtProductService.
		if (Globals.alistStateManage.size() != 0) {
			Log.i("product interested ", "====>" + Globals.alistStateManage);
			strProductInterested = Globals.alistStateManage.toString();
		} else {
			Log.i("product interested ", "====>");
			strProductInterested = "";
		}
		Log.i("audio", "audio time=>" + mTxtAudioDuration.getText().toString());
		boolean audioDataIsReady = false;
		try {
			// Audio is attached only when a note was kept and the duration label is not "00:00".
			if (isAudioAttached == 1 && !mTxtAudioDuration.getText().toString().trim().equals("00:00")) {
				audioDataIsReady = true;
			}
		} catch (Exception ex) {
			audioDataIsReady = false;
			ex.printStackTrace();
		}
		try {
			if (audioDataIsReady) {
				String newFileAudio = "";
				// Rebuilds the same fixed recording path as recordAudio, plus a target name that
				// includes the typed badge.
				if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) == true) {
					mFileName = Environment.getExternalStorageDirectory().getPath() + "/Example Lead Retrieval/audio/";
					File mFileDirectory = new File(mFileName);
					if (!mFileDirectory.exists()) {
						mFileDirectory.mkdirs();
					}
					mFileName = mFileName + "/exampleLeadAudio_NewLead.aac";
					// For a badge of A123 the target file name ends in _A123.aac, in the same
					// folder.
					newFileAudio = Environment.getExternalStorageDirectory().getPath() + "/Example Lead Retrieval/audio/" + "/exampleLeadAudio_" + etBadge.getEditText().getText().toString() + ".aac";
				} else {
					mFileName = Environment.getRootDirectory() + "/Example Lead Retrieval/audio/";
					File mFileDirectory = new File(mFileName);
					if (!mFileDirectory.exists()) {
						mFileDirectory.mkdirs();
					}
					mFileName = mFileName + "/exampleLeadAudio_NewLead.aac";
					newFileAudio = Environment.getRootDirectory() + "/Example Lead Retrieval/audio/" + "/exampleLeadAudio_" + etBadge.getEditText().getText().toString() + ".aac";
				}
				Log.i("audio == ", "====>" + strAudio);
				File file = new File(mFileName);
				if (!file.exists())
					file.createNewFile();

				File file1 = new File(newFileAudio);
				// Renaming the recording to the badge name means the next recording does not
				// overwrite this lead's note.
				if (file.renameTo(file1)) {
					System.out.println("Rename succesful");
				} else {
					System.out.println("Rename failed");
				}
				// The renamed file is read and Base64-encoded. Any exception on this path leaves
				// strAudio empty, and the lead is sent without audio.
				strAudio = encodeFile(file1);
				Log.i("is audio == ", "====>" + strAudio);
			} else {
				strAudio = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strAudio = "";
		}

		// Copies are taken so that later clears of photoPath1 and photoPath2 do not change what
		// was read here.
		ArrayList<String> photoPath11 = new ArrayList<String>();
		if (photoPath1.size() > 0) {
			for (int i = 0; i < photoPath1.size(); i++) {
				Log.i("path1", "file path1=>" + photoPath1.get(i));
				photoPath11.add(photoPath1.get(i));
			}
		}

		ArrayList<String> photoPath22 = new ArrayList<String>();
		if (photoPath2.size() > 0) {
			for (int i = 0; i < photoPath2.size(); i++) {
				Log.i("path2", "file path2=>" + photoPath2.get(i));
				photoPath22.add(photoPath2.get(i));
			}
		}

		// Fields the form does not collect are set to empty strings. Staff fields are filled later
		// in submitLeadAfterValidation.
		mRD = new RegisterData();
		mRD.set_id("");
		mRD.setName("");
		mRD.setfName("");
		mRD.setlName("");
		mRD.setEmail_id("");
		mRD.setBadgeId(etBadge.getEditText().getText().toString());
		mRD.setEmailData("");
		mRD.setDate_of_birth(tvDob.getText().toString());
		mRD.setBusiness_email_id("");
		mRD.setMobile_number("");
		mRD.setLandline_number("");
		mRD.setLandline_ext("");
		mRD.setComment(etFeedback.getText().toString());
		mRD.setDesignation("");
		mRD.setCompany_name("");
		mRD.setGender(strgender);
		mRD.setMarital_status(strMarital);
		mRD.setExisting_user(strUserType);
		mRD.setLead_type(strlike);
		mRD.setCountry_id(strCountryid);
		mRD.setCity_id(strCityId);
		mRD.setWork_experience(strWorkExp);
		mRD.setIndustry_id(strIndustry);
		mRD.setNext_action_type(strActionType);
		mRD.setPrimary_interest(strPrimaryInterest);
		mRD.setSales_cycle(strSaleCycle);
		mRD.setAudio_note(strAudio);
		mRD.setAudio_note_extension("aac");
		mRD.setAudioDuration(audioDuration);
		// Uses the expo's id, or the stored selected_expo_id when that id is empty. If reading
		// expoEntity fails, the stored id is used and the entity is reloaded.
		try {
			if (("" + expoEntity.getExpoId()).equals("")) {
				mRD.setExpo_id(mStore.get("selected_expo_id", ""));

			} else {
				mRD.setExpo_id("" + expoEntity.getExpoId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			mRD.setExpo_id(mStore.get("selected_expo_id", ""));

			expoEntity = dbExpo.getExpoDetails(mStore.get("selected_expo_id", ""));
		}

		Log.i("Reg params ","sync->>>>primary_interest"+ txtProductService.getText().toString());
		// The products of interest sent are whatever text the product field holds.
		mRD.setInterested_products("" + txtProductService.getText().toString());
		mRD.setPhoto_Url(encodedImage);
		mRD.setPhoto_Extension(".jpg");
		mRD.setExhibitor_tab_user_id(mStore.get("end_user_id", ""));
		mRD.setStaffId("");
		mRD.setStaffFname("");
		mRD.setStaffLname("");
		mRD.setStaffEmail("");
		mRD.setUser_type(mStore.get("user_type", ""));
		// Only zero or one path per slot is handled, matching the one-photo limit of the capture
		// methods.
		if (photoPath11.size() == 0) {
			mRD.setUser_files_1("");
		} else if (photoPath11.size() == 1) {
			mRD.setUser_files_1(photoPath11.get(0));
		}
		if (photoPath22.size() == 0) {
			mRD.setUser_files_2("");
		} else if (photoPath22.size() == 1) {
			mRD.setUser_files_2(photoPath22.get(0));
		}
		mRD.setUser_file_extensions(".jpg");
		mRD.setEmailSyncDate("");
		mRD.setIsEmailSent("0");

		Log.i("badge--->>" + etBadge.getEditText().getText().toString().trim(), "email--->>" + strEmail.length());
		// A badge that is empty after trimming is refused before any database work.
		if (etBadge.getEditText().getText().toString().trim().length() == 0) {
			new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
					.setContentText(getResources().getString(R.string.enter_badge_or_scanqr))
					.show();
		} else if (etBadge.getEditText().getText().toString().trim().length() != 0) {
			// The trimmed badge must be 1 to 20 characters; for example, 21 characters shows
			// enter_validbadge.
			if (etBadge.getEditText().getText().toString().trim().length() < 1 ||
					etBadge.getEditText().getText().toString().trim().length() > 20) {
				new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
						.setContentText(getResources().getString(R.string.enter_validbadge))
						.show();
			} else {
				registerUser(mRD);
			}

		}
	}

	/**
	 * On becoming visible (once the view exists): forget the remembered industry, hide the
	 * keyboard, reload LocalStorage and re-apply the badge keyboard mode. On becoming hidden, stop
	 * any playback.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The framework can call this before onCreateView, so view work waits for rootView.
		if (isVisibleToUser) {
			System.gc();
			try {
				if (rootView != null) {
					// Lets the industry spinner return to its placeholder after switching tabs.
					posIndustry = 0;
					try {
						InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A fresh LocalStorage is created so that barcode_validation is read anew by
					// setKeyboardType.
					mStore = new LocalStorage(getActivity());
					setKeyboardType();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Leaving the tab stops playback and resets the play icon.
			Log.i("setUserVisibleHint", "isVisibleToUser no");
			try {
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes a built lead. A scanned lead goes to submitWithoutDialog. A manual lead is checked
	 * for a duplicate badge, filtered by booth staff when one is logged in. A duplicate owned by
	 * the current staff (or by no staff when none is logged in) shows lead_record_exist. Any other
	 * case shows the "add more information" offer while the panel is collapsed, or the submit
	 * confirmation while it is open.
	 */
	private void registerUser(RegisterData mRD) {
		boolean isDuplicateIdExist;
		// Scanned leads skip all confirmation dialogs.
		if (mStore.get("is_scan_btn_clicked", false)) {
			submitWithoutDialog();
		} else {
			// Without a booth staff id the duplicate check spans all staff; with one, the id is
			// passed through to dbRegister.getBadge.
			if (mStore.get("end_booth_staff_id", "").equals("")) {
				isDuplicateIdExist = chkEmailDuplication(mRD.getEmail_id(), mRD.getExpo_id(), mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), "", mRD.getUser_type());
			} else {
				isDuplicateIdExist = chkEmailDuplication(mRD.getEmail_id(), mRD.getExpo_id(), mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), mStore.get("end_booth_staff_id", ""), mRD.getUser_type());
			}

			// The matching row's staff id is copied before the shared field is cleared for the
			// next check.
			mRD.setStaffId(perStaffId);
			perStaffId = "";
			// No booth staff logged in: a match whose row has an empty staff id counts as the same
			// owner.
			if (isDuplicateIdExist && mStore.get("end_booth_staff_id", "").equals("")) {
				Log.i("!!!!!!!!!!!Manual entry", "getStaffId===>" + mRD.getStaffId());
				if (("" + mRD.getStaffId()).equals("")) {
					Utils.commonDialog((AppCompatActivity) getActivity(),
							"",
							getResources().getString(R.string.lead_record_exist),
							"Ok",
							"",
							"leads");
				} else {
					if (tvAddmore.getText().toString().trim().equalsIgnoreCase("Add More Information")) {
						showDialog(getResources().getString(R.string.manual_lead_popup));
					} else {
						askSubmitConfirmation();
					}
				}
			} else if (isDuplicateIdExist && !mStore.get("end_booth_staff_id", "").equals("")) {
				// With booth staff logged in, only a match from that same staff member blocks the
				// entry.
				Log.i("!Exhibitor", "getStaffId===>" + mRD.getStaffId());
				if (mStore.get("end_booth_staff_id", "").equals(mRD.getStaffId())) {
					Utils.commonDialog((AppCompatActivity) getActivity(),
							"",
							getResources().getString(R.string.lead_record_exist),
							"Ok",
							"",
							"leads");
				} else {
					if (tvAddmore.getText().toString().trim().equalsIgnoreCase("Add More Information")) {
						showDialog(getResources().getString(R.string.manual_lead_popup));
					} else {
						askSubmitConfirmation();
					}
				}
			} else {
				// No duplicate: the collapsed panel (label "Add More Information") shows the offer
				// dialog; an open panel asks for confirmation.
				if (tvAddmore.getText().toString().trim().equalsIgnoreCase("Add More Information")) {
					showDialog(getResources().getString(R.string.manual_lead_popup));
				} else {
					askSubmitConfirmation();
				}
			}
		}
	}

	/**
	 * Yes/no confirmation before a manual submit; only Yes calls submitLeadAfterValidation.
	 */
	private void askSubmitConfirmation() {
		try {
			final Dialog dialog = new Dialog(getActivity());
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.custom_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
			dialog.setTitle("");

			TextView name = (TextView) dialog.findViewById(R.id.lbl_title);
			name.setText("");
			name.setVisibility(View.GONE);
			TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
			dialog_message.setText(getResources().getString(R.string.alert_submit));

			EditText edtMail = (EditText) dialog.findViewById(R.id.edtEmail);
			edtMail.setVisibility(View.GONE);
			Button dialog_button = (Button) dialog.findViewById(R.id.dialogButtonOK);
			dialog_button.setText(getResources().getString(R.string.yes));
			// The dialog closes first, then the lead is inserted.
			dialog_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					submitLeadAfterValidation();
				}
			});
			Button dialog_cancle_button = (Button) dialog.findViewById(R.id.dialogButtoncancel);
			dialog_cancle_button.setText(getResources().getString(R.string.no));
			dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Final step: fills the staff fields from LocalStorage, marks how the lead was added ("1"
	 * scanned, "2" manual), stamps the time and inserts the row. After a successful insert it
	 * syncs to the server when online, or schedules reminder "6" for unsynced leads, then updates
	 * the lead counters and reminders "4" and "7". The form is reset with resetForm(1) only
	 * after a successful insert; a failed insert shows an error instead.
	 */
	private void submitLeadAfterValidation() {
		mRD.setStaffId(mStore.get("end_booth_staff_id", ""));
		mRD.setStaffFname(mStore.get("end_booth_staff_fname", ""));
		mRD.setStaffLname(mStore.get("end_booth_staff_lname", ""));
		mRD.setStaffEmail(mStore.get("end_booth_staff_email", ""));
		// LeadsAddedAfter records the entry method, read from is_scan_btn_clicked.
		if (mStore.get("is_scan_btn_clicked", false)) {
			mRD.setLeadsAddedAfter("1");
		} else {
			mRD.setLeadsAddedAfter("2");
		}

		System.out.println("Dummy Lead added code===");
		// Lead time is whole seconds since the epoch; the format and parse round trip drops the
		// milliseconds before dividing by 1000.
		long leadDateTime = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date leadDate = formatter.parse(formatter.format(new Date()));
			leadDateTime = leadDate.getTime() / 1000L;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mRD.setLeadDateTime("" + leadDateTime);
		Log.i("Lead time", "Lead time generate=>" + leadDateTime);
		Log.i(" ", "insert_RegisteredData===>" + mStore.get("user_type", ""));
		// Follow-up work such as the row id, sync and counters happens only when the insert
		// reports success.
		boolean isInserted = dbRegister.insert_RegisteredData(mRD, mStore.get("user_type", ""), "insert");
		if (isInserted) {
			try {
				mStore.set("new_lead_added", true);
				// Looks the new row's id up by user, staff, expo, user type and badge, so that the
				// sync carries it.
				mRD.set_id("" + dbRegister.getColId(mRD.getExhibitor_tab_user_id(),
						mRD.getStaffId(),
						mStore.get("selected_expo_id", ""),
						mStore.get("user_type", ""),
						mRD.getBadgeId()));
				Log.i(" ", "insert_RegisteredData===>" + mRD.get_id());

				//Warning for sync lead
				if (Utils.checkeInternetConnection(getActivity())) {
					// When online the lead is sent right away; otherwise the number of unsynced
					// leads is stored and a reminder is set.
					Utils.registerUserToServer(mRD, mContext);
				} else {
					int unsyncedLeadsCount = dbRegister.getAllAsyncLeads(mStore.get("end_user_id", ""),
							mStore.get("end_booth_staff_id", ""),
							mStore.get("selected_expo_id", ""),
							mStore.get("user_type", ""));
					System.out.println("In LeadGenerateFragment LeadsAsync----" + unsyncedLeadsCount);
					if (unsyncedLeadsCount > 0) {
						mStore.set("unsync_lead_count", "" + unsyncedLeadsCount);
						Utils.getLocalNotificationDataAndSetReminder(mContext, "6");
					}
				}


				// Remaining Leads Counter
				if (dbRegister.getAllLeadsCount(mStore.get("end_user_id", "")
						, mStore.get("end_booth_staff_id", "")
						, mStore.get("selected_expo_id", "")
						, mStore.get("user_type", "")) > 0) {
					// Stored as a string and used by reminders "4" and "7".
					mStore.set("all_lead_count", "" + dbRegister.getAllLeadsCount(mStore.get("end_user_id", "")
							, mStore.get("end_booth_staff_id", "")
							, mStore.get("selected_expo_id", "")
							, mStore.get("user_type", "")));
					Utils.getLocalNotificationDataAndSetReminder(mContext, "4");
					Utils.getLocalNotificationDataAndSetReminder(mContext, "7");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Silent submissions skip the success dialog, and with it the manual-entry limit check
		// that its OK button runs.
		if (!flagHidePopup) {
			if (isInserted) {
				infoDialog(getResources().getString(R.string.registration_success));
			} else {
				new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText(getResources().getString(R.string.something_wrong)).show();
			}
		}
		// expoEntity must be non-null here, since its id is read directly.
		Globals.userCount = dbRegister.getLeadsCount(mStore.get("end_user_id", ""), expoEntity.getExpoId(), mStore.get("user_type", ""));
		// Resets the whole form, badge included, after a successful insert.
		if (isInserted) {
			resetForm(1);
		}
	}

	/**
	 * Submission for scanned badges, with no confirmation. It repeats the duplicate check on mRD.
	 * Where registerUser would show a duplicate dialog it shows one only when flagHidePopup is
	 * false. A match owned by a different staff member while booth staff is logged in falls
	 * through without inserting. It always clears flagHidePopup at the end.
	 */
	private void submitWithoutDialog() {
		try {
			boolean isDuplicateIdExist;
			if (mStore.get("end_booth_staff_id", "").equals("")) {
				isDuplicateIdExist = chkEmailDuplication(mRD.getEmail_id(), mRD.getExpo_id(), mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), "", mRD.getUser_type());
			} else {
				isDuplicateIdExist = chkEmailDuplication(mRD.getEmail_id(), mRD.getExpo_id(), mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), mStore.get("end_booth_staff_id", ""), mRD.getUser_type());
			}

			// Same hand-off of the matching staff id as in registerUser.
			mRD.setStaffId(perStaffId);
			perStaffId = "";
			// No booth staff: an ownerless match is a duplicate; a match owned by some staff
			// member is inserted anyway.
			if (isDuplicateIdExist && mStore.get("end_booth_staff_id", "").equals("")) {
				Log.i("!!!!!!!!!!!", "getStaffId===>" + mRD.getStaffId());
				Log.i("!!!!!!!!!!!", "getStaffId===>" + flagHidePopup);
				if (("" + mRD.getStaffId()).equals("")) {
					if (!flagHidePopup) {
						Utils.commonDialog((AppCompatActivity) getActivity(),
								"",
								getResources().getString(R.string.lead_record_exist),
								"Ok",
								"",
								"leads");
					} else {
						Log.i("!!!!!!!!!!!else", "flagHidePopup===>" + flagHidePopup);
					}
				} else {
					submitLeadAfterValidation();
				}
			} else if (isDuplicateIdExist && !mStore.get("end_booth_staff_id", "").equals("")) {
				// With booth staff, only a match from the same staff member shows the dialog.
				if (mStore.get("end_booth_staff_id", "").equals(mRD.getStaffId())) {
					if (!flagHidePopup) {
						Utils.commonDialog((AppCompatActivity) getActivity(),
								"",
								getResources().getString(R.string.lead_record_exist),
								"Ok",
								"",
								"leads");
					}
				}
			} else {
				// No duplicate: insert directly.
				submitLeadAfterValidation();
			}
			// Reset here so the next submission shows its dialogs again.
			flagHidePopup = false;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the local database already holds this badge, compared ignoring case, for
	 * the expo, user, staff and user type given. With an empty badge it compares email instead,
	 * using column 0. It also leaves in perStaffId the staff_id of the last badge row read: the
	 * matching row on a hit, the final row on a miss, or the previous value when there are no
	 * rows.
	 */
	private boolean chkEmailDuplication(String email, String eventId,
	                                    String badgeNo, String exhibitortabuserid, String staffId, String userType) {
		Log.i("@@@@@@@@@@@@@@@", "chkEmailDuplication badge===>" + badgeNo);
		Log.i("@@@@@@@@@@@@@@@", "chkEmailDuplication personalEmail===>" + email);
		boolean isExist = false;
		// A non-empty badge selects the badge check; the email branch runs only when the badge is
		// empty.
		if (!badgeNo.equalsIgnoreCase("")) {
			// Rows come from dbRegister.getBadge; the matching itself happens in this loop.
			Cursor emailcursor = dbRegister.getBadge(eventId, exhibitortabuserid, staffId, userType);
			if (emailcursor.moveToFirst()) {
				do {
					String email_id = emailcursor.getString(emailcursor.getColumnIndex("badge"));
					// Written for every row read, so after the loop it holds the matching row's
					// staff id, or the last row's when nothing matched.
					perStaffId = emailcursor.getString(emailcursor.getColumnIndex("staff_id"));
					// Badge equality ignores case; for example, "ab12" matches a stored "AB12".
					if (email_id.equalsIgnoreCase(badgeNo)) {
						Log.i("----------", "badge no. from db--> " + email_id);
						Log.i("----------", "badge no. from staffid--> " + perStaffId);
						isExist = true;
						break;
					}

				} while (emailcursor.moveToNext());
			}
			emailcursor.close();
		} else {
			// The email branch reads column 0 of each row.
			Cursor emailcursor = dbRegister.getEmailData(eventId, exhibitortabuserid, staffId, userType);
			if (emailcursor.moveToFirst()) {
				do {
					String email_id = emailcursor.getString(0);
					Log.i("----------", "email id from db--> " + email_id);
					if (email_id.equalsIgnoreCase(email)) {
						isExist = true;
						break;
					}

				} while (emailcursor.moveToNext());
			}
			emailcursor.close();
		}
		return isExist;
	}

	/**
	 * On pause: stops and keeps any recording in progress, releases the recorder and player, stops
	 * playback and, unless flagDisablePause is set, silently submits a scanned badge that has not
	 * been submitted yet. Finally it unregisters the barcode-validation receiver that onResume
	 * registered.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i("-----> ", "call from Expo");
			// A recording cut short by the pause is stopped and its controls shown, but the
			// duration label is reset to "00:00".
			if (recorder_state == 1) {
				bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
				crono.stop();
				// With the label at "00:00", regProceed will not treat this note as ready to send.
				mTxtAudioDuration.setText("00:00");
				crono.setText("00:00");
				stopRecording();
				recorder_state = 0;
				imgplaypause.setVisibility(View.VISIBLE);
				imgsave.setVisibility(View.GONE);
				imCancelReco.setVisibility(View.VISIBLE);
			}

			try {
				// Covers a recorder left non-null by a stop that failed.
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (isplaying == 1) {
					stopPlaying();
					imgplaypause.setImageResource(R.drawable.audio_play);
					isplaying = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A pause this class caused itself, through a camera, picker or permission prompt,
				// only clears the flag.
				if (flagDisablePause) {
					flagDisablePause = false;
				} else {
					// The pending scanned badge is submitted with dialogs suppressed, because the
					// fragment is leaving the screen.
					if (mStore.get("is_scan_btn_clicked", false) && !(""+ etBadge.getEditText().getText().toString()).equals("")) {
						flagHidePopup = true;
						submitProcess();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out.println("CallFrom onPause==bRBarcodeValidation is ==" + mStore.get("barcode_validation", ""));

			// Pairs with the registerReceiver call in onResume.
			getActivity().unregisterReceiver(bRBarcodeValidation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles every returned activity: REQUEST_PERMISSION_SETTING re-checks permissions, 111 applies a product filter,
	 * other codes with RESULT_OK process a camera or crop result, and CAPTURE_IMAGE delivers a
	 * scanned badge. Because the scanner answers with result code 10 rather than RESULT_OK, its
	 * result skips the photo branch and is handled at the end.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("data----", "" + data);
		Log.i("resultCode----", "" + resultCode);
		Log.i("requestCode----", "" + requestCode);
		// Every return marks the tab activity as called from "Expo".
		LeadsTabActivity.callfrom = "Expo";
		try {
			if (requestCode == REQUEST_PERMISSION_SETTING) { // this for permission opt-in after never ask permission
				Log.i("onActiityResult ---", "onActiityResult 101");
				permissionFlag = "";
				checkPermissions();
			} else if (requestCode == 111) {
				// Product selection: the comma-separated list replaces the shared selection. For
				// example, "a,b,c" gives three items. An empty filteredValue splits into a single
				// empty string, so the label then shows a count of 1.
				if (data != null) {
					Log.i("filteredValue ---", "" + data.getStringExtra("filteredValue"));
					Log.i("whichFilter ---", "" + data.getStringExtra("whichFilter"));

					if (data.getStringExtra("whichFilter").equalsIgnoreCase("Product")) {
						String filteredValue = data.getStringExtra("filteredValue");
						Log.i("filteredValue--->>>>>", "filteredValue" + filteredValue);
						Globals.alistStateManage.clear();
						// The comma list is turned into the shared selection that regProceed and
						// the button label read.
						Globals.alistStateManage = new ArrayList<String>(Arrays.asList(filteredValue.split(",")));
						Log.i("filteredValue--->>>>>", "filteredValue" + Globals.alistStateManage.size());
						if (Globals.alistStateManage.size() != 0) {
							spIntreste.setText(Html.fromHtml("Selected product/service of interest <font color='DimGray'>       [ " + Globals.alistStateManage.size() + "  ]</font>"));
						} else {
							spIntreste.setText("Select");
						}
					}
				}
			} else {
				// All remaining request codes need RESULT_OK; a cancelled capture or crop changes
				// nothing.
				if (resultCode == getActivity().RESULT_OK) {
					try {

						llMore.setVisibility(View.VISIBLE);
						Log.i("camera  --->>>>>", "path=" + path);
						File imgFile = new File(path);
						capturedFileLength = imgFile.length();
						Log.i("file len==org===>>>", "orgFile=" + capturedFileLength);
						// Downscale bound by file size: above 20,000,000 bytes it becomes 500 px,
						// above 10,000,000 bytes 800 px, otherwise 1000 px.
						maxWidth = 1000f;
						maxHeight = 1000f;
						if (capturedFileLength > 0) {
							if (capturedFileLength > 20000000) {
								maxWidth = 500f;
								maxHeight = 500f;
							} else if (capturedFileLength > 10000000) {
								maxWidth = 800f;
								maxHeight = 800f;
							}
						}


						BitmapFactory.Options options = new BitmapFactory.Options();

						// The first decode reads only the dimensions, into outWidth and outHeight,
						// without allocating pixels.
						options.inJustDecodeBounds = true;
						thumbnail = BitmapFactory.decodeFile(path, options);

						int actualHeight = options.outHeight;
						int actualWidth = options.outWidth;
						float imgRatio = (float) actualWidth / (float) actualHeight;
						float maxRatio = maxWidth / maxHeight;

						// Fits the image into the bound, keeping its ratio. A 4000x3000 image with
						// a 1000x1000 bound has ratio 1.33, above the bound's 1.0, so the width
						// becomes 1000 and the height 3000x0.25 = 750. A 3000x4000 image becomes
						// 750x1000.
						if (actualHeight > maxHeight || actualWidth > maxWidth) {

							// A taller-than-bound image is scaled by height; a wider one is scaled
							// by width.
							if (imgRatio < maxRatio) {
								imgRatio = maxHeight / actualHeight;
								actualWidth = (int) (imgRatio * actualWidth);
								actualHeight = (int) maxHeight;
							} else if (imgRatio > maxRatio) {

								imgRatio = maxWidth / actualWidth;
								actualHeight = (int) (imgRatio * actualHeight);
								actualWidth = (int) maxWidth;
							} else {
								actualHeight = (int) maxHeight;
								actualWidth = (int) maxWidth;

							}
						}

						// The sample size comes from Utils.calculateInSampleSize for the target
						// size worked out above; this second decode loads the pixels.
						options.inSampleSize = Utils.calculateInSampleSize(options, actualWidth, actualHeight);
						options.inJustDecodeBounds = false;
						options.inDither = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
						options.inTempStorage = new byte[16 * 1024];

						try {
							// An out-of-memory error during decoding is logged, and thumbnail then
							// keeps the result of the bounds-only decode.
							thumbnail = BitmapFactory.decodeFile(path, options);
						} catch (OutOfMemoryError exception) {
							exception.printStackTrace();
						}
						File path1 = new File(path);
						FileInputStream in = null;
						try {
							in = new FileInputStream(path1);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						capturedFileLength = path1.length();
						Log.i("file len==1===>>>", capturedFileLength + "");
						if (in != null) {
							in.close();
						}
						FileOutputStream out;
						// Overwrites the original capture with the decoded, downscaled bitmap,
						// compressed as PNG (for which the quality value is ignored).
						out = new FileOutputStream(path1);
						// The file path stays the same, so photoPath1, photoPath2 and mFileTemp
						// keep pointing at the downscaled image.
						try {
							thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}

						Log.i("file length --", "" + path1.length());
						Log.i("w----thumbnail->>>>>", "" + thumbnail.getWidth());
						Log.i("h----thumbnail>>>", "" + thumbnail.getHeight());

						// The request code decides which slot receives the image. Only the first
						// image of a slot is shown, matching the one-photo limit.
						if (requestCode == CAMERA_PIC_REQUEST) {
							photoPath1.add(path);
							alistImages.add(thumbnail);
							llMore.setVisibility(View.VISIBLE);
							if (alistImages.size() == 1) {
								rlPhoto1.setVisibility(View.VISIBLE);
								imgPhoto1.setImageBitmap(alistImages.get(0));
							}
							flagDisablePause = false;
						} else if (requestCode == CAMERA_PIC_REQUEST2) {
							photoPath2.add(path);
							alistImages2.add(thumbnail);
							llMore.setVisibility(View.VISIBLE);
							if (alistImages2.size() == 1) {
								rlPhoto2.setVisibility(View.VISIBLE);
								imgPhoto2.setImageBitmap(alistImages2.get(0));
							}
							flagDisablePause = false;
						} else if (requestCode == PROFILE_PIC_REQUEST) {
							// The profile capture goes on to cropping; flagDisablePause stays set
							// because the crop activity causes another pause.
							flagDisablePause = true;
							launchCropping();
						} else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
							llMore.setVisibility(View.VISIBLE);
							Bitmap bitmap = null;
							// The text form of the returned Intent decides the source: with a
							// colon the image is read from data.getData(), otherwise from the
							// "data" bitmap extra.
							if (data.toString().contains(":")) {
								Log.i("pic---", "data " + data.toString());
								Uri pickedImage = data.getData();
								Log.i("pic---", "pickedImage " + pickedImage.toString());
								try {
									bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), pickedImage);
									imgProPic.setImageBitmap(ImageUtils.getScaledBitmap(bitmap, 200));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {

								try {
									bitmap = (Bitmap) data.getExtras().getParcelable("data");
									imgProPic.setImageBitmap(ImageUtils.getScaledBitmap(bitmap, 200));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							flagDisablePause = false;
						}
					} catch (Exception e) {
						new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
								.setContentText(getResources().getString(R.string.unable_to_store_sdcard))
								.show();
						e.printStackTrace();
					}
				}
			}

			// The scanner reports success with result code CAPTURE_IMAGE (10); any other result
			// only resets callfrom.
			if (requestCode == CAPTURE_IMAGE) {
				Log.i("Scan result>", "barcode==>" + resultCode);
				Log.i("Scan result=data=>", "barcode data===>" + data);
				// A successful scan sets is_scan_btn_clicked, fills the badge field with the
				// trimmed text and runs the duplicate check.
				if (resultCode == CAPTURE_IMAGE) {
					mStore.set("is_scan_btn_clicked", true);
					Log.i("Scan result=data=>", "isScan===>" + mStore.get("is_scan_btn_clicked", false));
					String barcodeResult = data.getStringExtra("data");
					Log.i("Scan result=data=>", "barcode result===>" + barcodeResult.trim());
					etBadge.setText("" + barcodeResult.trim());

					// Moves the cursor to the end of the badge once the view has processed the new
					// text.
					etBadge.post(new Runnable() {
						@Override
						public void run() {
							etBadge.getEditText().setSelection(etBadge.getEditText().getText().length());
						}
					});

					Log.i("Scan result=data=>", "barcode data===>");
					if (!TextUtils.isEmpty(etBadge.getEditText().getText().toString())) {
						// The scanned badge is locked against editing until resetForm(1) enables
						// the field again.
						etBadge.getEditText().setEnabled(false);
						mStore.set("is_scan_btn_clicked", true);
						chkLeadIsExist();
					}

				} else {
					LeadsTabActivity.callfrom = "Expo";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("camera", "--------Camera not responding .");
		}

	}

	/**
	 * Duplicate check right after a scan. The rules are the same as registerUser's: a match owned
	 * by the current staff (or by no staff when none is logged in) shows lead_record_exist. Every
	 * other case offers to add more information with lead_scan_popup, whose "no" button submits
	 * the scan.
	 */
	private void chkLeadIsExist() {
		try {
			boolean isDuplicateIdExist;
			if (mStore.get("end_booth_staff_id", "").equals("")) {
				isDuplicateIdExist = chkEmailDuplication(strEmail, mStore.get("selected_expo_id", ""), etBadge.getEditText().getText().toString(), mStore.get("end_user_id", ""), "", mStore.get("user_type", ""));
			} else {
				isDuplicateIdExist = chkEmailDuplication(strEmail, mStore.get("selected_expo_id", ""), etBadge.getEditText().getText().toString(), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
			}

			// Copies and clears the staff id that chkEmailDuplication left in perStaffId.
			String staffId = perStaffId;
			perStaffId = "";
			if (isDuplicateIdExist && mStore.get("end_booth_staff_id", "").equals("")) {
				Log.i("!!!!!!!!!!!Manual entry", "getStaffId===>" + staffId);
				if (("" + staffId).equals("")) {
					Utils.commonDialog((AppCompatActivity) getActivity(),
							"",
							getResources().getString(R.string.lead_record_exist),
							"Ok",
							"",
							"leads");
				} else {
					showDialog(getResources().getString(R.string.lead_scan_popup));
				}
			} else if (isDuplicateIdExist && !mStore.get("end_booth_staff_id", "").equals("")) {
				Log.i("!!!!!Manual", "getStaffId===>" + staffId);
				if (mStore.get("end_booth_staff_id", "").equals(staffId)) {
					Utils.commonDialog((AppCompatActivity) getActivity(),
							"",
							getResources().getString(R.string.lead_record_exist),
							"Ok",
							"",
							"leads");
				} else {
					showDialog(getResources().getString(R.string.lead_scan_popup));
				}
			} else {
				showDialog(getResources().getString(R.string.lead_scan_popup));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the date as day-month-year with the month counted from 1. Calendar months start at 0,
	 * so day 5, month index 0 of year Y shows "5-1-Y".
	 */
	private void updateDisplay() {
		tvDob.setText(new StringBuilder().append(mDay).append("-").append(mMonth + 1).append("-").append(mYear));
	}

	/**
	 * Accepts a birth year from 100 years ago up to 15 years ago, comparing years only. With
	 * current year C, C-15 and C-100 are accepted, while C-14 and C-101 clear the field and show a
	 * toast.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			int cYear = c.get(Calendar.YEAR);
			int cMonth = c.get(Calendar.MONTH);
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			// Even though the picker opens 18 years back, any year up to 15 years back is
			// accepted.
			int minAllowedYear = cYear - 15;
			Log.i("year after - 18... ", "" + minAllowedYear);
			int maxAllowedYear = cYear - 100;
			Log.i("year after - 100... ", "" + maxAllowedYear);
			// Only the year is compared; day and month never cause a rejection.
			if (mYear > minAllowedYear || mYear < maxAllowedYear) {
				Log.i("in else of DOB.....", "");
				tvDob.setText("");
				tvDob.setHint("Day / Month / Year");
				mytoast();
			} else {
				updateDisplay();
			}
		}
	};

	/**
	 * Toast asking for a valid date of birth, shown by mDateSetListener when the year is out of
	 * range.
	 */
	public void mytoast() {
		Log.i("in my toast.....", "");
		Toast.makeText(mContext, R.string.enter_dob, Toast.LENGTH_LONG).show();

	}

	/**
	 * Plays the note at mFileName. Preparation is asynchronous; once prepared, playback starts and
	 * UpdateSongTime begins updating the labels. At the end of the clip, the completion listener
	 * stops playback and resets the icon and isplaying.
	 */
	private void startPlaying() {

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFileName);
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
		}

		// Start is deferred to the prepared callback, because start cannot run before preparation
		// finishes.
		mPlayer.prepareAsync();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();
				myHandler.postDelayed(UpdateSongTime, 100);
			}
		});

		// The end of the clip sends the same state back as a manual stop.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);
				isplaying = 0;
			}
		});

	}

	/**
	 * Pauses without releasing, so the player could resume; does nothing when there is no player.
	 */
	private void pausePlaying() {

		try {
			if (mPlayer != null) {

				mPlayer.pause();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops and releases the player. It can be called any number of times, since a null player is
	 * skipped.
	 */
	private void stopPlaying() {

		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Nulling mPlayer also ends the UpdateSongTime loop, which only reschedules while a player
		// exists.
		mPlayer = null;

	}

	/**
	 * Records from the microphone into an MPEG-4 container with AAC audio at mFileName, which
	 * recordAudio must have set first. A failure in prepare or start releases the recorder and is rethrown.
	 */
	public void startRecording() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The order of source, format, encoder and output file before prepare is the order
		// MediaRecorder requires.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// The file at this path is overwritten by each new recording.
		recorder.setOutputFile(mFileName);
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw new IOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw new IOException(e);
		}
		try {
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw new IOException(e);
		}

	}

	/**
	 * Stops and releases the recorder, then registers the file in the media library. It does
	 * nothing when there is no recorder.
	 */
	public void stopRecording() {
		try {
			if (recorder != null) {
				try {
					recorder.stop();
				} finally {
					recorder.release();
					recorder = null;
				}
				// Runs only after a real stop, so the media entry describes a finished file.
				addRecordingToMediaLibrary();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// The media library refuses the _data path under scoped storage; the recording stays.
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a media library row for the recording, then broadcasts a media scan for the returned
	 * Uri.
	 */
	protected void addRecordingToMediaLibrary() {

		ContentValues values = new ContentValues(4);
		long current = System.currentTimeMillis();
		// The title uses the recording start time from currentDate; the row's data path is the
		// file actually written.
		values.put(MediaStore.Audio.Media.TITLE, "exampleLeadAudio_" + currentDate + ".aac");
		// DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/aac");
		values.put(MediaStore.Audio.Media.DATA, mFileName);
		ContentResolver contentResolver = getActivity().getContentResolver();
		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Uri newUri = contentResolver.insert(base, values);

		// Broadcasts a media scan request with the newly inserted Uri.
		getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	}

	/**
	 * Returns the file's bytes as Base64 text without "=" padding. NO_WRAP is not set, so a
	 * newline follows every 76 output characters. For example, 4 bytes encode to 6 characters
	 * instead of 8.
	 */
	public String encodeFile(File file) {
		byte[] byteArray = null;

		try {
			byteArray = loadFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Padding is dropped: 1 or 2 leftover bytes produce 2 or 3 characters with no trailing
		// "=".
		byte[] encodedBytes = Base64.encode(byteArray, Base64.NO_PADDING);
		String encodedString = new String(encodedBytes);
		Log.i("encodedString------>", encodedString);
		Log.i("len------>", String.valueOf(encodedString.length()));

		return encodedString;
	}

	/**
	 * Reads the whole file into one array sized from its length, throwing IOException when fewer
	 * bytes arrive than the length promised.
	 */
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		long length = file.length();
		// The length is cast to int, so files of 2 GB or more do not fit this array.
		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int numRead;
		// read may return fewer bytes than asked, so the loop continues until the array is full or
		// the stream ends.
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}
		// A short read means the file changed or ended early; an error is reported instead of
		// returning partial data.
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}
		is.close();
		return bytes;
	}

	/**
	 * Returning false from onCreateActionMode cancels the text selection menu, so the badge field
	 * offers no cut, copy or paste.
	 */
	private class ActionModeCallbackInterceptor implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}
	}

	/**
	 * During playback, writes the elapsed seconds as "00:SS" to the duration label and the
	 * chronometer every 100 ms, and shows "01:00" one second after the position reaches a full
	 * minute. The loop ends when mPlayer becomes null.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		@SuppressLint("DefaultLocale")
		public void run() {
			try {
				if (mPlayer != null) {
					// The extra millisecond moves exact boundaries forward; for example, 4999 ms
					// becomes 5000 ms and shows "00:05".
					int currentPosition = mPlayer.getCurrentPosition() + 1;
					long seconds = 60;
					// Seconds within the current minute: 12,000 ms gives 12 - 0 = 12. At exactly
					// 60,000 ms the first test fails, so seconds stays at 60 and the "01:00"
					// branch runs.
					if (TimeUnit.MILLISECONDS.toSeconds(currentPosition) != 60 && TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)) != 60) {
						seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition));
					}
					Log.i("UpdateSongTime", "UpdateSongTime=>" + seconds);
					// One-digit values get a leading zero: 7 seconds gives "00:07"; two-digit
					// values print as they are, such as "00:42".
					if (String.valueOf(seconds).length() == 1) {
						mTxtAudioDuration.setText(String.format("00:0%d", seconds));
						crono.setText(String.format("00:0%d", seconds));
					} else if (seconds == 60) {
						// "01:00" is written one second later through a new Handler on the current
						// thread.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								mTxtAudioDuration.setText(String.format("0%d:00", 1));
								crono.setText(String.format("0%d:00", 1));
							}
						}, 1000);
					} else {
						mTxtAudioDuration.setText(String.format("00:%d", seconds));
						crono.setText(String.format("00:%d", seconds));
					}
					// Reschedules itself while the player exists; stopPlaying nulls the player and
					// so ends the loop.
					myHandler.postDelayed(this, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Badge filter for mode "0": any insertion for which Utils.HasAlphaNumeric returns true is
	 * dropped with a toast; all other input is accepted unchanged.
	 */
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence arg0, int arg1, int arg2, Spanned arg3, int arg4, int arg5) {
			// Returning "" drops the whole inserted text; returning null keeps it as typed.
			if (arg0 != null && Utils.HasAlphaNumeric("" + arg0)) {
				Toast.makeText(mContext, "Please add text and numbers only", Toast.LENGTH_SHORT).show();
				return "";
			} else {

				return null;
			}

		}
	};


	/**
	 * Drops any insertion for which Utils.HasWhiteSpace returns true and accepts the rest
	 * unchanged.
	 */
	private InputFilter filterWhiteSpace = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence arg0, int arg1, int arg2, Spanned arg3, int arg4, int arg5) {
			if (arg0 != null && Utils.HasWhiteSpace("" + arg0)) {
				return "";
			} else {
				return null;
			}

		}
	};

	/**
	 * Badge filter for mode "2". Input accepted by Utils.HasAlphabetOnly is returned with every
	 * non-letter removed. Other non-empty input shows a toast, and is then dropped while
	 * is_scan_btn_clicked is true, or stripped to letters otherwise.
	 */
	private InputFilter filterAlphabet = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence arg0, int arg1, int arg2, Spanned arg3, int arg4, int arg5) {
			// \P{L} matches any character that is not a Unicode letter; for example, "ab1-c"
			// becomes "abc".
			if (arg0 != null && Utils.HasAlphabetOnly("" + arg0)) {
				return arg0.toString().replaceAll("\\P{L}", "");
			} else {
				if (!TextUtils.isEmpty(arg0)) {
					Toast.makeText(mContext, "Please add text only", Toast.LENGTH_SHORT).show();
				}
			}
			// Applies only to input rejected above; in scanned mode it is dropped entirely.
			if (mStore.get("is_scan_btn_clicked", false)){
				return "";
			}else {
				return arg0.toString().replaceAll("\\P{L}", "");
			}

		}

	};

	/**
	 * Badge filter for mode "1". Input is kept unchanged only when Utils.HasNumber returns true
	 * and Utils.HasAlphaNumeric returns false. Otherwise a toast is shown, and the input is
	 * dropped while is_scan_btn_clicked is true, or reduced to its letters otherwise.
	 */
	private InputFilter filterNumbers = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence arg0, int arg1, int arg2, Spanned arg3, int arg4, int arg5) {
			// Both rejection branches fall through to the same tail below.
			if (arg0 != null && !Utils.HasNumber("" + arg0)) {
				if (!TextUtils.isEmpty(arg0)) {
					Toast.makeText(mContext, "Please add numbers only", Toast.LENGTH_SHORT).show();
				}
			} else if (arg0 != null && Utils.HasAlphaNumeric("" + arg0)) {
				// The toast appears only for non-empty input, so deletions stay silent.
				if (!TextUtils.isEmpty(arg0)) {
					Toast.makeText(mContext, "Please add numbers only", Toast.LENGTH_SHORT).show();
				}
			} else {
				// null keeps the inserted text exactly as typed.
				return null;
			}
			// Rejected input is dropped in scanned mode; otherwise only its letters are kept.
			if (mStore.get("is_scan_btn_clicked", false)){
				return "";
			}else {
				return arg0.toString().replaceAll("\\P{L}", "");
			}
		}

	};

	/**
	 * Clears the form. formReset 1 also empties and re-enables the badge field, hides the scanned
	 * block and clears strEmail. 0 keeps the badge and scan state so that only the optional fields
	 * are cleared. It also empties the shared product selection, photos, audio state and every
	 * stored value, and sets all five spinners back to their placeholders.
	 */
	@SuppressLint("SetTextI18n")
	public void resetForm(int formReset) {
		try {
			setKeyboardType();
			tvAddmore.setText("Add More Information");
			// Puts the plus icon back, sized to the label height after the next layout.
			tvAddmore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				@SuppressLint("NewApi")
				public void onGlobalLayout() {

					Drawable drawable = getResources().getDrawable(R.drawable.icon_plus);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * tvAddmore.getMeasuredHeight()
							/ drawable.getIntrinsicHeight(), tvAddmore.getMeasuredHeight());
					tvAddmore.setCompoundDrawables(drawable, null, null, null);
					tvAddmore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			llAddMore.setVisibility(View.GONE);
			// Only a full reset touches the badge, so collapsing the panel keeps a scanned badge.
			if(formReset == 1){
				etBadge.getEditText().setEnabled(true);
				llScanned.setVisibility(View.GONE);
				strEmail = "";
				LeadsTabActivity.callfrom = "Expo";
				etBadge.setText("");
			}

			// Hidden without animation, unlike the ll_addMore toggle.
			llMore.setVisibility(View.GONE);
			txtProductService.setText("");
			tvDob.setText("");
			tvDob.setHint("Day / Month / Year");
			etFeedback.setText("");
			isSameEmail = 0;
			recorder_state = 0;
			isplaying = 0;
			isAudioAttached = 0;
			alistImages.clear();
			alistImages2.clear();
			photoPath1.clear();
			photoPath2.clear();
			// The shared product selection is cleared, so the next lead starts with none.
			Globals.alistStateManage.clear();
			spIntreste.setText("Select product/service of interest");
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);
			strlike = "";
			existing.setSelected(false);
			prospective.setSelected(false);
			rgUserType.clearCheck();
			existing.setButtonDrawable(R.drawable.ic_radio_unselected);
			prospective.setButtonDrawable(R.drawable.ic_radio_unselected);
			male.setSelected(false);
			female.setSelected(false);
			gender.clearCheck();
			male.setButtonDrawable(R.drawable.ic_radio_unselected);
			female.setButtonDrawable(R.drawable.ic_radio_unselected);

			single.setSelected(false);
			maritalOther.setSelected(false);
			married.setSelected(false);
			maritalStatus.clearCheck();
			single.setButtonDrawable(R.drawable.ic_radio_unselected);
			maritalOther.setButtonDrawable(R.drawable.ic_radio_unselected);
			married.setButtonDrawable(R.drawable.ic_radio_unselected);
			strgender = "";
			strMarital = "";
			strlike = "";

			// posIndustry must be 0 before spIndustry.setSelection(0) below; otherwise the
			// industry listener would restore the previous industry.
			posIndustry = 0;
			strUserType = "";
			strCountryCode = "";
			strCityId = "";
			strWorkExp = "";
			strIndustry = "";
			strActionType = "";
			strPrimaryInterest = "";
			strSaleCycle = "";
			strProductInterested = "";
			strAudio = "";
			encodedImage = "";
			imgProPic.setImageResource(R.drawable.profile);
			tvDob.setText("");
			tvDob.setHint("Day / Month / Year");
			// These selections fire the spinner listeners, which set each value back to "".
			spIndustry.setSelection(0);
			spWorkexp.setSelection(0);
			spActionType.setSelection(0);
			spSaleCycle.setSelection(0);
			spPrimaryInterest.setSelection(0);
			rlPhoto1.setVisibility(View.GONE);
			rlPhoto2.setVisibility(View.GONE);
			imgdelete.setVisibility(View.GONE);
			rlrecorder.setVisibility(View.VISIBLE);
			imgplaypause.setVisibility(View.INVISIBLE);
			imgsave.setVisibility(View.GONE);
			imCancelReco.setVisibility(View.INVISIBLE);
			if (crono != null) {
				crono.setText("00:00");
			}
			mTxtAudioDuration.setText("00:00");
			audioDuration = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the bitmap to the media library with the title "Title" and returns the Uri string that
	 * insertImage gives back, parsed.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Opens a crop activity on mFileTemp through this app's FileProvider, with read and write
	 * grants, a 1:1 aspect and 256x256 output. The result, REQUEST_CODE_CROP_IMAGE, is read in
	 * onActivityResult either from the returned Uri or from the "data" bitmap extra.
	 */
	private void launchCropping() {
		// Launch crop activity.
		final Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// mFileTemp was bound to path in onCreateView, so the crop reads that file.
		Uri mImageCaptureUri = FileProvider.getUriForFile(mContext, "com.solvarix.leadretrival.xporience.provider", mFileTemp);
		System.out.println("launchCropping Uri----" + mImageCaptureUri.toString());
		// The grants let the crop app read and write the content Uri.
		cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.setDataAndType(mImageCaptureUri, "image/*");
		cropIntent.setDataAndType(mImageCaptureUri, "image/*");
		cropIntent.putExtra("crop", "true"); // trigger the cropping procedure
		cropIntent.putExtra("aspectX", 1); // cropping window width
		cropIntent.putExtra("aspectY", 1); // cropping window height
		cropIntent.putExtra("outputX", 256); // setting the width of output
		// picture to prevent memory
		// problems
		cropIntent.putExtra("outputY", 256);
		cropIntent.putExtra("return-data", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		// start the activity - we handle returning in onActivityResult
		startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Success dialog with a single OK button. OK runs checkBadgeCount. When the manual-entry limit
	 * is hit, it may send the excess-lead warning, shows lock_lead_popup_msg and resets the
	 * counters.
	 */
	public void infoDialog(String message) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("");

		TextView name = (TextView) dialog.findViewById(R.id.lbl_title);
		name.setText("");
		name.setVisibility(View.GONE);
		TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
		dialog_message.setText(message);

		EditText edtMail = (EditText) dialog.findViewById(R.id.edtEmail);
		edtMail.setVisibility(View.GONE);
		Button dialog_button = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialog_button.setText("OK");
		dialog_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// Counting happens only when the user confirms this dialog, so silent
					// submissions are not counted.
					if (checkBadgeCount()) {
						Log.i("!!!!!!!!!!!", "sendExcessLeadWarning excess mail===>" + mStore.get("excess_lead_warning_mail", ""));
						if (mStore.get("excess_lead_warning_mail", "").equalsIgnoreCase("true")) {
							if (!Utils.checkIsWebServiceBlocked(mContext)) {
								sendExcessLeadWarning();
							}
						}
						Utils.commonDialog((AppCompatActivity) getActivity(),
								"",
								getResources().getString(R.string.lock_lead_popup_msg),
								"Ok",
								"",
								"leads");
						mStore.set("manual_badge_entry_count", 0);
						mStore.set("manual_badge_entry_date", "");
						mStore.set("excess_lead_warning_mail", "false");
						isLock = false;
					} else {
						Log.i("!!!!!!!!!!!", "sendExcessLeadWarning excess mail===>" + mStore.get("excess_lead_warning_mail", ""));
						// A stored count of exactly 4 without a lock gets the same warning and
						// reset as a lock.
						if (mStore.get("manual_badge_entry_count", 0) == 4) {
							mStore.set("excess_lead_warning_mail", "true");
							if (mStore.get("excess_lead_warning_mail", "").equalsIgnoreCase("true")) {
								if (!Utils.checkIsWebServiceBlocked(mContext)) {
									sendExcessLeadWarning();
								}
							}
							Utils.commonDialog((AppCompatActivity) getActivity(),
									"",
									getResources().getString(R.string.lock_lead_popup_msg),
									"Ok",
									"",
									"leads");
							mStore.set("manual_badge_entry_count", 0);
							mStore.set("manual_badge_entry_date", "");
							mStore.set("excess_lead_warning_mail", "false");
							isLock = false;
						}
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Only OK is offered; the cancel button is hidden.
		Button dialog_cancle_button = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		dialog_cancle_button.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Offers to add more information. The buttons are swapped: the OK button, labelled no, submits
	 * at once, while the cancel button, labelled yes, opens the extra-information panel and
	 * scrolls to it. It cannot be dismissed with back or an outside tap.
	 */
	private void showDialog(String strTitle) {
		final Dialog dialog = new Dialog(getActivity());
		final String message = strTitle;
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.common_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		TextView title, desc;
		title = (TextView) dialog.findViewById(R.id.lbl_title);
		desc = (TextView) dialog.findViewById(R.id.message);
		title.setVisibility(View.GONE);
		desc.setText(strTitle);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		// OK carries the "no" label and cancel carries "yes"; the handlers below follow the
		// buttons, not the labels.
		dialogButtonOK.setText(getResources().getString(R.string.no));
		dialogButtoncancel.setText(getResources().getString(R.string.yes));
		// "No": a scanned badge goes through submitProcess again, into submitWithoutDialog. A
		// manual entry is inserted only when this dialog was the manual_lead_popup.
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// In scanned mode an empty badge field submits nothing.
					if (mStore.get("is_scan_btn_clicked", false)) {
						if (!(""+ etBadge.getEditText().getText().toString()).equals("")) {
							submitProcess();
						}

					} else {
						// The dialog's message decides the manual path, so only the
						// manual_lead_popup text leads to an insert here.
						if (message.trim().equalsIgnoreCase(""+ getResources().getString(R.string.manual_lead_popup))) {
							submitLeadAfterValidation();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		// "Yes": the extra-information panel slides in with the minus icon, and the view scrolls
		// to it.
		dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
					llMore.startAnimation(bottomUp);
					llMore.setVisibility(View.VISIBLE);
					llAddMore.setVisibility(View.VISIBLE);
					txtAction.setText("-");
					tvAddmore.setText("Cancel More Information");
					tvAddmore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						@SuppressLint("NewApi")
						public void onGlobalLayout() {

							Drawable drawable = getResources().getDrawable(R.drawable.icon_minus);
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * tvAddmore.getMeasuredHeight()
									/ drawable.getIntrinsicHeight(), tvAddmore.getMeasuredHeight());

							tvAddmore.setCompoundDrawables(drawable, null, null, null);
							tvAddmore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
					sendScroll();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}

			}
		});

		dialog.show();
	}

	/**
	 * Letters, digits and Unicode space separators; a tab is not a space separator and is not
	 * allowed.
	 */
	private static boolean isCharAllowed(char ch) {
		return Character.isLetterOrDigit(ch) || Character.isSpaceChar(ch);
	}

	/**
	 * Free-text filter. Any surrogate or OTHER_SYMBOL character rejects the whole insertion with a
	 * toast. Otherwise letters, digits, spaces and the listed punctuation are kept and other
	 * characters are dropped. null is returned when nothing was dropped, so the text is kept as
	 * typed; for example, "a\tb" becomes "ab".
	 */
	private InputFilter EMOJI_FILTER = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
		                           Spanned dest, int dstart, int dend) {

			StringBuilder builder = new StringBuilder(end - start);

			boolean allowEntry = true;

			for (int i = start; i < end; i++) {

				// A single surrogate or symbol character rejects the entire pasted or typed chunk,
				// not just that character.
				int type = Character.getType(source.charAt(i));
				System.out.println("Char Type==" + type);
				System.out.println("Char Type==SURROGATE" + Character.SURROGATE);
				System.out.println("Char Type==OTHER_SYMBOL" + Character.OTHER_SYMBOL);
				// surrogates and other symbols (emoji) are rejected outright
				if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
					// Returning "" drops the whole insertion after the toast.
					Toast.makeText(getActivity(), getResources().getString(R.string.emoji_alert), Toast.LENGTH_SHORT).show();
					return "";
				} else {
					char c = source.charAt(i);
					if (isCharAllowed(c)) {
						builder.append(c);
					} else if ("@#₹_&-+()/*\"':;!?,.~`|•√π÷×¶∆€¥$¢^°={}%©®™✓[]<>₩".contains(""+ c)) {
						builder.append(c);
					}
					else
						allowEntry = false;
				}
			}

			// null tells the framework to keep the original text and its spans.
			if (allowEntry)
				return null;
			else {
				// Spans are copied for the kept length, from the start of the source.
				if (source instanceof Spanned) {
					SpannableString sp = new SpannableString(builder);
					// Copies spans from the source for the kept length onto the filtered text.
					TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
					return sp;
				} else {
					return builder;
				}
			}
		}
	};
	/**
	 * Reapplies the badge keyboard mode when the barcode_validattion_update broadcast arrives. It
	 * is registered in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver bRBarcodeValidation = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The action check ignores case; any other action is only logged.
			if (intent.getAction().equalsIgnoreCase("barcode_validattion_update")) {
				System.out.println("CallFrom==bRBarcodeValidation is ==" + mStore.get("barcode_validation", ""));
				setKeyboardType();
			} else {
				Log.i("+++++++++++++", "onReceive broadcastReceiver======else sync_lead=>");
			}
		}
	};

	/**
	 * Hands the system permission result to PermissionUtils, which reports back through the
	 * PermissionResultCallback methods.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		Log.i("++++++++++++++++++++++", "onReceive =======>" + requestCode);
		permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Resumes the action recorded in requestPermissionFlag, clearing the flag first so the action
	 * runs once.
	 */
	@Override
	public void PermissionGranted(int request_code) {
		Log.i("PERMISSION", "GRANTED");
		// Flags are "action_" plus the value actionPermission had when the request was made.
		if (requestPermissionFlag.equalsIgnoreCase("action_scan")) {
			requestPermissionFlag = "";
			scanLeads();
		} else if (requestPermissionFlag.equalsIgnoreCase("action_profilePic")) {
			requestPermissionFlag = "";
			takeProfilePic();
		} else if (requestPermissionFlag.equalsIgnoreCase("action_PicDoc")) {
			requestPermissionFlag = "";
			takeDocPic();
		} else if (requestPermissionFlag.equalsIgnoreCase("action_PicDoc2")) {
			requestPermissionFlag = "";
			takeDocPic2();
		} else if (requestPermissionFlag.equalsIgnoreCase("action_audio")) {
			requestPermissionFlag = "";
			recordAudio();
		}
	}

	/**
	 * Only logs; nothing resumes after a partial grant.
	 */
	@Override
	public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
		Log.i("PERMISSION PARTIALLY", "GRANTED");
	}

	/**
	 * Only logs; no action follows a denial.
	 */
	@Override
	public void PermissionDenied(int request_code) {
		Log.i("PERMISSION", "DENIED");
	}

	/**
	 * Only logs; neverAskDialog shows the settings prompt itself.
	 */
	@Override
	public void NeverAskAgain(int request_code) {
		Log.i("PERMISSION", "NEVER ASK AGAIN");
	}

	/**
	 * Stops any recording and resets the recorder flags, labels and controls without asking. The
	 * ll_addMore toggle calls it when the extra-information panel opens.
	 */
	private void deleteAudioWithoutDialog() {
		try {
			bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
			crono.stop();
			stopRecording();
			recorder_state = 0;
			isplaying = 0;
			isAudioAttached = 0;
			mTxtAudioDuration.setText("00:00");
			crono.setText("00:00");
			imgdelete.setVisibility(View.GONE);
			rlrecorder.setVisibility(View.VISIBLE);
			imgplaypause.setVisibility(View.INVISIBLE);
			imgsave.setVisibility(View.GONE);
			imCancelReco.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The animation callbacks come from the AnimationListener interface and do nothing.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Spinner adapter for the constant lists. The closed spinner shows black 16sp text; dropdown
	 * rows use spinner_item with alternating translucent backgrounds and black 18sp text.
	 */
	private class SpinnerAdapterLocal extends ArrayAdapter<String> {

		String[] items = new String[] {};
		Context context;

		SpinnerAdapterLocal(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.context = context;
		}

		/**
		 * Reuses the given row view when present, so only new rows are inflated.
		 */
		@Override
		public View getDropDownView(int position, View cnvtView, @NonNull ViewGroup prnt) {
			if (cnvtView == null) {
				cnvtView = LayoutInflater.from(context).inflate(R.layout.spinner_item, prnt, false);
			}
			// alternate row background colours
			cnvtView.setBackgroundColor(colors[position % colors.length]);
			// Rows alternate colours[0] and colours[1] by position; for example, row 3 gets
			// colours[1].
			TextView mTextView = (TextView) cnvtView.findViewById(R.id.textView1);
			mTextView.setText(items[position]);

			mTextView.setTextColor(Color.BLACK);
			mTextView.setTextSize(18f);
			return cnvtView;
		}

		/**
		 * The closed spinner uses the platform one-line layout and its text1 view.
		 */
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			if(cnvtView == null){
				cnvtView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, prnt, false);
			}
			TextView mTextView = (TextView) cnvtView.findViewById(android.R.id.text1);
			mTextView.setText(items[pos]);

			mTextView.setTextColor(Color.BLACK);
			mTextView.setTextSize(16f);
			return cnvtView;
		}
	}

}
