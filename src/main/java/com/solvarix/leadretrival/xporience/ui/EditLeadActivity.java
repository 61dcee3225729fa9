/*
 * Lets a booth user edit one captured lead and save it back. onCreate reads the lead as a string
 * map from the launching intent. init then binds the views, fills the spinners from JSON cached in
 * the store, and sets every control from that map and from photo data read through ModelRegister.
 * Click and listener callbacks keep the chosen values in the str* fields, the two photo slots in
 * paired path and image lists, and the audio note in recorder_state, isplaying and
 * isAudioAttached. The edit button runs regProceed, which builds a RegisterData, asks for
 * confirmation, updates the local row and pushes it to the server when online.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.solvarix.leadretrival.xporience.custom.NoMenuEditText;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.entities.KeyValue;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.ImageUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every view wired in init, the connectivity callback that drives setUI, and
 * the PermissionUtils callbacks that resume an action once access is granted.
 */
public class EditLeadActivity extends XPBase implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {

    ArrayList<Map<String, String>> citylist;
    /**
     * Static, so a value set on it outlives this screen; regProceed copies it into the saved
     * lead's city id.
     */
    public static String strCityId = "";
    /**
     * Static file path of the most recent camera capture. takeDocPic, takeDocPic2 and
     * takeProfilePic overwrite it before starting the camera, and onActivityResult loads, shrinks
     * and rewrites whatever file it names, so only one capture can be pending at a time.
     */
    public static String path = "/sdcard/myimg1.jpg";
    /**
     * Details of the selected expo, looked up in onCreate; the tour button reads its video URL.
     */
    public ExpoEntity expoEntity;
    /**
     * Paired with alistImages2 for the second photo slot: after a capture it holds the file path
     * that regProceed saves, while alistImages2 holds the image string used for display.
     */
    ArrayList<String> photoPath2;
    Context mContext;
    Button bHot, bWarm, bCold;
    RadioButton male, female;
    RadioButton prospective, existing, single, maritalOther, married;
    RadioGroup maritalStatus, gender, rgUserType;
    RoundedImageView imgProPic;
    Button bTakephoto, bTakephoto2, bRecord;
    private ImageView imgplaypause, imgsave, imgeditProPic, imgBack;
    private ImageView imgHome, imgAppNetStatus;
    Spinner spIndustry, spWorkexp, spActionType, spPrimaryInterest, spSaleCycle;
    /**
     * Paired with alistImages for the first photo slot. Each list holds at most one entry, because
     * takeDocPic refuses a capture while alistImages is non-empty; regProceed saves the first
     * entry of this list as user_files_1.
     */
    ArrayList<String> photoPath1;
    RelativeLayout rlPhoto1, rlPhoto2, rlPhoto3;
    private RelativeLayout rlProfile;
    private LinearLayout llRecord, llDocPic;
    private ImageView imgPhoto1, imgPhoto2, imgPhoto3;
    private ImageView imCancelReco, imgaudio;
    private RelativeLayout rlrecorder;
    Chronometer crono;
    private TextView tvHeader;
    TextView tvDob;
    /**
     * Request code for the system crop result that launchCropping starts and onActivityResult
     * handles.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    MediaRecorder recorder;
    private RegisterData mRD;
    /**
     * emailDetails carries the lead's col_email_details value unchanged into the saved record.
     */
    String strcurrentdate = "", emailDetails = "";
    Bitmap bm;
    private ImageView imgDelete1, imgDelete2;

    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * mFileNameNew is the scratch file the recorder writes and the player reads for a fresh
     * recording; mFileName is the badge-specific name it is renamed to on save. Both are static
     * and rebuilt by recordAudio and regProceed.
     */
    private static String mFileName, mFileNameNew;
    private MediaPlayer mPlayer = null;
    Handler myHandler = new Handler();
    private ImageView imgdelete;

    /**
     * Display strings for the two photo slots, kept in step with photoPath1 and photoPath2; their
     * sizes decide whether a slot can take a new capture.
     */
    ArrayList<String> alistImages, alistImages2;

    private ImageLoader imageLoader;
    /**
     * The lead being edited, keyed by column name. init reads it to fill the form, setUserPics and
     * the photo delete dialog write photo keys back into it, and submitLeadAfterValidation copies
     * identity, staff and timestamp fields from it.
     */
    private Map<String, String> mapRD = new HashMap<String, String>();
    private ModelRegister dbRegister;
    private ModelExpo dbExpo;
    /**
     * Profile photo in its stored form, either a hosted URL or Base64 text; init sets it from
     * Photo_Url and regProceed saves it unchanged.
     */
    private String encodedImage = "";
    PermissionUtils permissionUtils;
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Names the action waiting on a permission request: ProfilePic, RecordAudio, PicDoc or
     * PicDoc2. PermissionGranted runs that action and clears the flag; with an empty flag a grant
     * does nothing.
     */
    private String requestPermissionFlag = "";
    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes reach this
     * screen only while it is in the foreground.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private String networkMode = "";

    int duration = 0;
    public long capturedFileLength;
    Bitmap thumbnail;
    /**
     * Target bounds for shrinking a capture. onActivityResult resets them to 1000 for each result
     * and lowers them for large files before computing the decode size.
     */
    private static float maxWidth = 1000;
    private static float maxHeight = 1000;

    /**
     * Request codes that onActivityResult branches on to tell which camera or crop flow produced a
     * result.
     */
    private static final int CAMERA_PIC_REQUEST = 1111, CAMERA_PIC_REQUEST2 = 3333, PROFILE_PIC_REQUEST = 2222, CAPTURE_IMAGE = 10;
    /**
     * Row backgrounds that SpinnerAdapterLocal alternates between in the drop-down lists.
     */
    private int[] colors = {0x30FFFFFF, 0x30C9C9C9};

    private NoMenuEditText etFeedback, txtProductService;
    private String paymentUrl = "";
    /**
     * Reset to 0 by setUI whenever the device is offline or has no working connection.
     */
    private int callCount = 0;

    Dialog dialog;

    private Button btnTour;
    public Button btnUpgrade;
    Button butEdit;
    /**
     * Fixed target file for profile captures, created in init from the static path value at that
     * moment.
     */
    private File mFileTemp;
    private SpinnerAdapter mIndustriesAdp;
    /**
     * Backing list of the industry spinner. The adapter wraps this same list, so parseIndustry
     * refills it in place and only notifies the adapter.
     */
    private List<KeyValue> mIndustries = new ArrayList<>();
    private TextView mTxtAudioDuration;
    private int mYear, mMonth, mDay;
    /**
     * Current form values as they are passed to RegisterData. Radio and rating choices hold the
     * codes 1, 2 or 3, or an empty string for none; spinner fields hold the chosen label text, or
     * an empty string for the header row; strIndustry holds the industry id.
     */
    String strgender = "", strMarital = "", strUserType = "", strlike = "", strCountryCode = "", strWorkExp = "",
            strIndustry = "", strEmail = "", strActionType = "", strPrimaryInterest = "", strSaleCycle = "",
            strProductInterested = "", strAudio = "", strCountry = "", strCountryid = "", city_id = "",
            strFname = "", strBadge = "";
    /**
     * Backing lists for the four constant spinners. Once init fills them, index 0 is a header row
     * that the listeners map to an empty value, so a list index equals a spinner position.
     */
    ArrayList<String> alWorkExp = new ArrayList<>();
    ArrayList<String> alActionType = new ArrayList<>();
    ArrayList<String> alPrimaryInterest = new ArrayList<>();
    ArrayList<String> alSaleCycle = new ArrayList<>();
    /**
     * posIndustry remembers the last real industry position, so the industry listener can undo a
     * move back to the header row.
     */
    int posIndustry = 0, posSaleCycle = 0, posNxtAction = 0;
    /**
     * recorder_state is 1 while recording, isplaying is 1 while playback runs, and isAudioAttached
     * is 1 when a note, stored or new, belongs to the lead. Photo, edit and record actions check
     * these flags before doing anything.
     */
    int recorder_state = 0, isplaying = 0, isAudioAttached = 0;
    /**
     * fileType is new after a recording on this screen and old when the note came from the lead;
     * startPlaying and regProceed choose the audio source by it. audioDuration is the timer text
     * that is saved with the note.
     */
    private String fileType = "", currentDate = "", audioDuration = "";

    /**
     * Sets the theme before setContentView, so the layout inflates with it. It then loads the
     * selected expo and copies the optional intent extras into fields before init runs, because
     * init needs mapRD.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_edit_generate_leads);
        mContext = EditLeadActivity.this;
        // Builds a borderless full-screen dialog from common_dialog with a transparent background;
        // requestFeature has to come before setContentView on a window.
        dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.common_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        permissionUtils = new PermissionUtils(mContext);
        dbExpo = new ModelExpo(EditLeadActivity.this);
        String selectedExpoId = mStore.get("selected_expo_id", "");
        expoEntity = dbExpo.getExpoDetails(selectedExpoId);
        Bundle b = getIntent().getExtras();
        // Each extra is read only when present, so a missing extra keeps the field's default.
        if (getIntent().hasExtra("registerMap"))
            mapRD = (Map<String, String>) b.getSerializable("registerMap");
        if (getIntent().hasExtra("network"))
            networkMode = b.getString("network");
        if (getIntent().hasExtra("paymentUrl"))
            paymentUrl = b.getString("paymentUrl");

        init();
    }

    /**
     * Binds views and listeners, fills the spinners, then sets each control from mapRD. The
     * spinner lists must be filled before the preselection near the end, because setSelection
     * positions index into those lists.
     */
    public void init() {
        // Clears the shared product selection, so regProceed sees only products chosen during this
        // edit; onActivityResult refills it from the filter screen.
        Globals.alistStateManage.clear();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Because path is static, this file takes whatever path held when init ran, either its
            // initial value or the last capture path.
            mFileTemp = new File(path);
        } else {
            mFileTemp = new File(path);
        }
        citylist = new ArrayList<>();
        alistImages = new ArrayList<String>();
        alistImages2 = new ArrayList<String>();
        photoPath1 = new ArrayList<String>();
        photoPath2 = new ArrayList<String>();
        mContext = EditLeadActivity.this;
        dbRegister = new ModelRegister(mContext);
        imageLoader = new ImageLoader(mContext);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        btnTour = (Button) findViewById(R.id.btnTour);
        btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
        tvDob = (TextView) findViewById(R.id.tvdate);
        imgAppNetStatus.setVisibility(View.VISIBLE);
        tvHeader.setText("Edit Lead");
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        etFeedback = (NoMenuEditText) findViewById(R.id.etfeedback);
        txtProductService = (NoMenuEditText) findViewById(R.id.txt_product_service);
        // Both free-text fields pass through EMOJI_FILTER, which rejects or strips characters
        // outside its allowed set as text is typed or pasted.
        txtProductService.setFilters(new InputFilter[]{EMOJI_FILTER});
        etFeedback.setFilters(new InputFilter[]{EMOJI_FILTER});
        bHot = (Button) findViewById(R.id.bhot);
        bWarm = (Button) findViewById(R.id.bwarm);
        bCold = (Button) findViewById(R.id.bcold);
        bTakephoto = (Button) findViewById(R.id.button2);
        bTakephoto2 = (Button) findViewById(R.id.button3);
        bRecord = (Button) findViewById(R.id.but_record);
        imgProPic = (RoundedImageView) findViewById(R.id.imagProPic);
        imgeditProPic = (ImageView) findViewById(R.id.imgeditProPic);
        maritalStatus = (RadioGroup) findViewById(R.id.maritalStatus);
        gender = (RadioGroup) findViewById(R.id.rgGender);
        rgUserType = (RadioGroup) findViewById(R.id.RadioGroupType);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        single = (RadioButton) findViewById(R.id.single);
        married = (RadioButton) findViewById(R.id.married);
        maritalOther = (RadioButton) findViewById(R.id.mariatlOther);
        existing = (RadioButton) findViewById(R.id.RadioButtonexist);
        prospective = (RadioButton) findViewById(R.id.RadioButtonprop);
        spIndustry = (Spinner) findViewById(R.id.spindustry);
        spWorkexp = (Spinner) findViewById(R.id.spworkexp);
        spActionType = (Spinner) findViewById(R.id.spactiontype);
        spSaleCycle = (Spinner) findViewById(R.id.Spsalecycle);
        spPrimaryInterest = (Spinner) findViewById(R.id.spprimary_interest);
        imgplaypause = (ImageView) findViewById(R.id.implaypause);
        imgsave = (ImageView) findViewById(R.id.immenu);
        imCancelReco = (ImageView) findViewById(R.id.imcancel_reco);
        imgaudio = (ImageView) findViewById(R.id.imaudio);
        rlrecorder = (RelativeLayout) findViewById(R.id.rlrecorder);
        rlPhoto1 = (RelativeLayout) findViewById(R.id.rlphoto1);
        rlPhoto2 = (RelativeLayout) findViewById(R.id.rlphoto2);
        imgPhoto1 = (ImageView) findViewById(R.id.imgCategory);
        imgPhoto2 = (ImageView) findViewById(R.id.imgphoto2);
        imgDelete1 = (ImageView) findViewById(R.id.imgdelete1);
        imgDelete2 = (ImageView) findViewById(R.id.imgdelete2);
        mTxtAudioDuration = (TextView) findViewById(R.id.tvtimer);
        butEdit = (Button) findViewById(R.id.butEdit);
        crono = (Chronometer) findViewById(R.id.chronometer1);
        crono.setText("00:00");
        mTxtAudioDuration.setVisibility(View.GONE);
        imgdelete = (ImageView) findViewById(R.id.imdelete_attached_audio);
        bHot.setOnClickListener(this);
        bWarm.setOnClickListener(this);
        bCold.setOnClickListener(this);
        bTakephoto.setOnClickListener(this);
        bTakephoto2.setOnClickListener(this);
        bRecord.setOnClickListener(this);
        imgplaypause.setOnClickListener(this);
        imgsave.setOnClickListener(this);
        imCancelReco.setOnClickListener(this);
        imgeditProPic.setOnClickListener(this);
        imgProPic.setOnClickListener(this);
        tvDob.setOnClickListener(this);
        butEdit.setOnClickListener(this);
        imgDelete1.setOnClickListener(this);
        imgDelete2.setOnClickListener(this);
        llRecord = (LinearLayout) findViewById(R.id.llRecord);
        rlProfile = (RelativeLayout) findViewById(R.id.rlProfile);
        llDocPic = (LinearLayout) findViewById(R.id.llDocPic);
        // Record and document-photo sections are shown, and the profile section is hidden; setUI
        // hides the profile section again on every call.
        llRecord.setVisibility(View.VISIBLE);
        llDocPic.setVisibility(View.VISIBLE);
        rlProfile.setVisibility(View.GONE);
        // A paid_status of 2 shows the upgrade button; any other value, including a missing one,
        // shows the tour button.
        if (mStore.get("paid_status","").equals("2"))
        {
            btnUpgrade.setVisibility(View.VISIBLE); btnTour.setVisibility(View.GONE);
        }else{
            btnUpgrade.setVisibility(View.GONE); btnTour.setVisibility(View.VISIBLE);
        }

        btnTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expo training video in WebViewActivity only when the device is online
                // and the expo has a non-blank video URL; otherwise one of two notice dialogs is
                // shown.
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    if (!TextUtils.isEmpty(expoEntity.getVideoUrl().trim())) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", expoEntity.getVideoUrl().trim());
                        intent.putExtra("headerName", "TRAINING VIDEO");
                        intent.putExtra("from", "Training video");
                        startActivity(intent);
                    } else {
                        Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.no_video_url), "Ok", "", "just close");
                    }
                } else {
                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.no_internet_new), "Ok", "", "just close");
                }
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkeInternetConnection(getApplicationContext())) {
                    // The payment page URL is paymentUrl with the logged-in user name appended. An
                    // empty paymentUrl, as when the intent had no such extra, shows a notice
                    // instead of opening the page.
                    String url = paymentUrl + mStore.get("login_user_name", "");
                    Log.i("#################", "Home payment url====>" + url);
                    if (!(paymentUrl + "").equals("")) {
                        Intent in = new Intent(mContext, WebViewActivity.class);
                        in.putExtra("url", url);
                        startActivity(in);
                    } else {
                        new SweetAlertDialog(EditLeadActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                .show();
                    }
                } else {
                    new SweetAlertDialog(EditLeadActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setContentText(getResources().getString(R.string.no_internet))
                            .show();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before closing. With no focused view, requireNonNull throws;
                // the catch logs it and finish still runs.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        try {
            // Builds the industry spinner from the JSON cached under industry_details, the same
            // response initIndustry stores. An empty or malformed cache throws JSONException and
            // leaves the list empty.
            mIndustriesAdp = new SpinnerAdapter(EditLeadActivity.this, mIndustries, "Leads");
            spIndustry.setAdapter(mIndustriesAdp);
            try {
                String beaconDetails = mStore.get("industry_details", "");
                parseIndustry(new JSONObject(beaconDetails));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        spIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 is the placeholder row. If a real industry was chosen before, the
                // selection jumps back to it, so a chosen industry can't be cleared. For example,
                // with posIndustry 3, picking row 0 calls setSelection(3), and the listener fires
                // again with 3 and keeps that id.
                if (position == 0) {
                    if (posIndustry != 0) {
                        spIndustry.setSelection(posIndustry);
                    } else {
                        strIndustry = "";
                    }
                } else {
                    Log.i("", "mIndustries===>" + mIndustries.get(spIndustry.getSelectedItemPosition()).getValue());
                    Log.i("", "mIndustries===>" + mIndustries.get(spIndustry.getSelectedItemPosition()).getId());
                    // Stores the chosen entry's numeric id, not its label; the position argument
                    // and getSelectedItemPosition point to the same entry here.
                    strIndustry = "" + mIndustries.get(spIndustry.getSelectedItemPosition()).getId();
                    posIndustry = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spActionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 is the header row added when the list was built, so it stands for no
                // choice.
                if (position == 0) {
                    strActionType = "";
                } else {
                    // Saves the label text of the chosen row; the next three spinners follow the
                    // same pattern with their own lists.
                    strActionType = alActionType.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spPrimaryInterest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                if (position == 0) {
                    strPrimaryInterest = "";
                } else {
                    // Label text from the primary interest list, or an empty value for the header
                    // row.
                    strPrimaryInterest = alPrimaryInterest.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spSaleCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                if (position == 0) {
                    strSaleCycle = "";
                } else {
                    // Label text from the sales cycle list, or an empty value for the header row.
                    strSaleCycle = alSaleCycle.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spWorkexp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                if (position == 0) {
                    strWorkExp = "";
                } else {
                    // Label text from the work experience list, or an empty value for the header
                    // row.
                    strWorkExp = alWorkExp.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        maritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Redraws all three buttons with the selected or unselected drawable on every
                // change. Single stores 1 and married stores 2; any other state stores 3,
                // including when neither of the first two is checked.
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

        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Male stores 1 and female stores 2; with neither checked the value becomes empty.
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

        rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Existing customer stores 1 and prospective stores 2; with neither checked the
                // value becomes empty.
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

        // Builds the four constant spinners from the JSON cached under constants_details. Each
        // list gets a header row, then one label per array element; for example, a WorkExp array
        // of two objects gives three rows, and position 1 is the first Exp value. An empty cache
        // fails to parse, and all four spinners stay without adapters.
        try {
            String beaconDetails = mStore.get("constants_details", "");
            JSONObject Response = new JSONObject(beaconDetails);
            // An object with no keys skips building. A missing array or key stops at that point,
            // and spinners built before it keep their adapters.
            if (Response.length() > 0) {
                try {
                    JSONArray ja = Response.getJSONArray("WorkExp");
                    JSONObject obj;
                    alWorkExp.clear();
                    alWorkExp.add("Select work experience");
                    for (int i = 0; i < ja.length(); i++) {
                        obj = ja.getJSONObject(i);
                        String workExp = obj.getString("Exp");
                        alWorkExp.add("" + workExp);
                    }
                    String[] spinnerData = new String[alWorkExp.size()];
                    alWorkExp.toArray(spinnerData);
                    SpinnerAdapterLocal aa = new SpinnerAdapterLocal(EditLeadActivity.this,
                            android.R.layout.simple_dropdown_item_1line, spinnerData);
                    spWorkexp.setAdapter(aa);

                    ja = Response.getJSONArray("NextActionType");
                    alActionType.clear();
                    alActionType.add("Select");
                    for (int i = 0; i < ja.length(); i++) {
                        obj = ja.getJSONObject(i);
                        String actionType = obj.getString("Type");
                        alActionType.add("" + actionType);
                    }
                    spinnerData = new String[alActionType.size()];
                    alActionType.toArray(spinnerData);
                    SpinnerAdapterLocal aa2 = new SpinnerAdapterLocal(EditLeadActivity.this,
                            android.R.layout.simple_dropdown_item_1line, spinnerData);
                    spActionType.setAdapter(aa2);

                    ja = Response.getJSONArray("PrimaryInterest");
                    alPrimaryInterest.clear();
                    alPrimaryInterest.add("Select");
                    for (int i = 0; i < ja.length(); i++) {
                        obj = ja.getJSONObject(i);
                        String primaryInterest = obj.getString("Interest");
                        alPrimaryInterest.add("" + primaryInterest);
                    }
                    spinnerData = new String[alPrimaryInterest.size()];
                    alPrimaryInterest.toArray(spinnerData);
                    SpinnerAdapterLocal aa3 = new SpinnerAdapterLocal(EditLeadActivity.this,
                            android.R.layout.simple_dropdown_item_1line, spinnerData);
                    spPrimaryInterest.setAdapter(aa3);

                    ja = Response.getJSONArray("SalesCycle");
                    alSaleCycle.clear();
                    alSaleCycle.add("Select");
                    for (int i = 0; i < ja.length(); i++) {
                        obj = ja.getJSONObject(i);
                        String SalesCycle = obj.getString("Cycle");
                        alSaleCycle.add("" + SalesCycle);
                    }
                    spinnerData = new String[alSaleCycle.size()];
                    alSaleCycle.toArray(spinnerData);
                    SpinnerAdapterLocal aa4 = new SpinnerAdapterLocal(EditLeadActivity.this,
                            android.R.layout.simple_dropdown_item_1line, spinnerData);
                    spSaleCycle.setAdapter(aa4);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Accepts both the label and the code for the stored rating: High or 1 selects hot, Medium
        // or 2 warm, Low or 3 cold, and strlike gets the matching code. Any other value leaves all
        // three unselected and strlike empty.
        if ((mapRD.get("lead_type").equals("High")) || (mapRD.get("lead_type").equals("1"))) {
            bHot.setBackgroundResource(R.drawable.hot_btn_selected);
            bWarm.setBackgroundResource(R.drawable.warm_btn);
            bCold.setBackgroundResource(R.drawable.cold_btn);
            strlike = "1";
        } else if ((mapRD.get("lead_type").equals("Medium")) || (mapRD.get("lead_type").equals("2"))) {
            bWarm.setBackgroundResource(R.drawable.warm_btn_selected);
            bHot.setBackgroundResource(R.drawable.hot_btn);
            bCold.setBackgroundResource(R.drawable.cold_btn);
            strlike = "2";
        } else if ((mapRD.get("lead_type").equals("Low")) || (mapRD.get("lead_type").equals("3"))) {
            bCold.setBackgroundResource(R.drawable.cold_btn_selected);
            bHot.setBackgroundResource(R.drawable.hot_btn);
            bWarm.setBackgroundResource(R.drawable.warm_btn);
            strlike = "3";
        } else {
            bCold.setBackgroundResource(R.drawable.cold_btn);
            bHot.setBackgroundResource(R.drawable.hot_btn);
            bWarm.setBackgroundResource(R.drawable.warm_btn);
            strlike = "";
        }

        try {
            // Refreshes Photo_Url from the local database for this badge, user, staff member, expo
            // and user type. A value containing the hosted-file marker is treated as a URL and
            // loaded by ImageLoader with the profile drawable as placeholder. Any other non-empty
            // value is decoded as Base64 image bytes. encodedImage keeps the raw value so
            // regProceed saves it unchanged; failures are only logged.
            mapRD.put("Photo_Url", dbRegister.getPhotoData(mapRD.get("badge"), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""),
                    mStore.get("selected_expo_id", ""), mStore.get("user_type", "")));
            if (Objects.requireNonNull(mapRD.get("Photo_Url")).contains("dmg-leads")) {
                encodedImage = mapRD.get("Photo_Url");
                imageLoader.DisplayImage(EditLeadActivity.this, "" + mapRD.get("Photo_Url"), imgProPic, R.drawable.profile);
            } else if (!(mapRD.get("Photo_Url") + "").equals("")) {
                encodedImage = mapRD.get("Photo_Url");
                byte[] b = Base64.decode(mapRD.get("Photo_Url"), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                imgProPic.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Photo slots are filled before the radio groups are set; each step reads mapRD on its
        // own.
        setUserPics();
        mapRD.get("Photo_Extension");
        // Gender is compared with equalsIgnoreCase, so the stored label in any letter case, or its
        // code, restores the choice.
        if (mapRD.get("gender").equalsIgnoreCase("Male") || (mapRD.get("gender").equalsIgnoreCase("1"))) {
            male.setButtonDrawable(R.drawable.ic_radio_selected);
            female.setButtonDrawable(R.drawable.ic_radio_unselected);
            strgender = "1";
        } else if (mapRD.get("gender").equalsIgnoreCase("Female") || (mapRD.get("gender").equalsIgnoreCase("2"))) {
            female.setButtonDrawable(R.drawable.ic_radio_selected);
            male.setButtonDrawable(R.drawable.ic_radio_unselected);
            strgender = "2";
        } else {
            female.setButtonDrawable(R.drawable.ic_radio_unselected);
            male.setButtonDrawable(R.drawable.ic_radio_unselected);
            strgender = "";
        }

        // Customer type accepts the label Existing or Prospective, or its code 1 or 2, matched
        // case-sensitively.
        if ((mapRD.get("is_user_existing").equals("Existing") || (mapRD.get("is_user_existing").equals("1")))) {
            existing.setButtonDrawable(R.drawable.ic_radio_selected);
            prospective.setButtonDrawable(R.drawable.ic_radio_unselected);
            strUserType = "1";
        } else if ((mapRD.get("is_user_existing").equals("Prospective") || (mapRD.get("is_user_existing").equals("2")))) {
            prospective.setButtonDrawable(R.drawable.ic_radio_selected);
            existing.setButtonDrawable(R.drawable.ic_radio_unselected);
            strUserType = "2";
        } else {
            prospective.setButtonDrawable(R.drawable.ic_radio_unselected);
            existing.setButtonDrawable(R.drawable.ic_radio_unselected);
            strUserType = "";
        }

        // Selects the industry row whose id or whose label equals the stored value, so leads
        // stored in either form restore. The first match wins; with no match the header row stays
        // selected.
        for (int i = 0; i < mIndustries.size(); i++) {
            Log.i("", "mIndustries===>" + mapRD.get("industry"));
            Log.i("", "mIndustries 111===>" + mIndustries.get(i).getId());
            if (("" + mapRD.get("industry")).equals("" + mIndustries.get(i).getId())) {
                spIndustry.setSelection(i);
                break;
            } else if (("" + mapRD.get("industry")).equals("" + mIndustries.get(i).getValue())) {
                spIndustry.setSelection(i);
                break;
            }
        }


        // Sale cycle, action type and primary interest are stored as labels, so each row is found
        // by its label in the matching backing list.
        spSaleCycle.setSelection(alSaleCycle.indexOf(mapRD.get("sales_cycle")));
        spActionType.setSelection(alActionType.indexOf(mapRD.get("next_action_type")));
        spPrimaryInterest.setSelection(alPrimaryInterest.indexOf(mapRD.get("primary_interest")));
        txtProductService.setText("" + mapRD.get("interested_products"));
        etFeedback.setText("" + mapRD.get("comment"));
        strEmail = "" + mapRD.get("email");
        emailDetails = "" + mapRD.get("col_email_details");
        strFname = "" + mapRD.get("first_name");
        strBadge = "" + mapRD.get("badge");
        // Assigned directly from the stored value, so it holds even before the spinner listener
        // reports a selection.
        strPrimaryInterest = "" + mapRD.get("primary_interest");
        // A non-empty audio_note means the lead already has a note. It is marked attached with
        // fileType old, so playback uses the stored value and a new recording first asks to
        // replace it. The stored duration is shown on both timer views.
        if (!("" + mapRD.get("audio_note")).equals("")) {
            Utils.checkeInternetConnection(mContext);
            strAudio = "" + mapRD.get("audio_note");
            isAudioAttached = 1;
            recorder_state = 0;
            fileType = "old";
            imgplaypause.setVisibility(View.VISIBLE);
            imgsave.setVisibility(View.GONE);
            imCancelReco.setVisibility(View.VISIBLE);
            audioDuration = "" + mapRD.get("audio_duration");
            mTxtAudioDuration.setText(audioDuration);
            crono.setText(audioDuration);
        }

        mapRD.get("audio_note_extension");
        Log.i("", "badge===>" + mapRD.get("badge"));
        Log.i("", "lead date===>" + mapRD.get("regdate"));

    }// init end

    /**
     * Letters, digits and space separators pass EMOJI_FILTER without checking its extra character
     * list. Character.isSpaceChar is false for tab and newline, so those characters are dropped.
     */
    private static boolean isCharAllowed(char ch) {
        return Character.isLetterOrDigit(ch) || Character.isSpaceChar(ch);
    }

    /**
     * Loads the three stored photo values for this lead from ModelRegister into mapRD, puts each
     * non-blank value into its slot's path and image lists, then redraws all three slots. An empty
     * result leaves mapRD's photo keys and the lists untouched; an exception is logged and the
     * remaining steps are skipped.
     */
    private void setUserPics() {
        try {
            String badge = mapRD.get("badge"), loginid = mStore.get("end_user_id", ""), staffId = mStore.get("end_booth_staff_id", ""),
                    expo_id = mStore.get("selected_expo_id", ""), user_type = mStore.get("user_type", "");
            Map<String, String> picData = dbRegister.getPicData(badge, loginid, staffId, expo_id, user_type);
            if (!picData.isEmpty()) {

                mapRD.put("user_files_1", picData.get("user_files_1"));
                mapRD.put("user_files_2", picData.get("user_files_2"));
                mapRD.put("user_files_3", picData.get("user_files_3"));
                photoPath1.clear();
                alistImages.clear();
                // Blank values are left out, so an empty slot keeps empty lists and takeDocPic
                // still allows a capture there.
                if (!mapRD.get("user_files_1").trim().equalsIgnoreCase("")) {
                    photoPath1.add(mapRD.get("user_files_1").trim());
                    alistImages.add(mapRD.get("user_files_1").trim());
                }
                photoPath2.clear();
                alistImages2.clear();
                if (!mapRD.get("user_files_2").trim().equalsIgnoreCase("")) {
                    photoPath2.add(mapRD.get("user_files_2").trim());
                    alistImages2.add(mapRD.get("user_files_2").trim());
                }
                setUserFile1();
                setUserFile2();
                setUserFile3();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The third slot is display-only: a hosted URL is loaded through ImageLoader, and any other
     * non-empty value is decoded from Base64. Failures are logged.
     */
    private void setUserFile3() {
        try {
            if (mapRD.get("user_files_3").contains("dmg-leads")) {
                rlPhoto3.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(EditLeadActivity.this, "" + mapRD.get("user_files_3"), imgPhoto3, R.drawable.thumbnail);
            } else if (!(mapRD.get("user_files_3") + "").equals("")) {
                rlPhoto3.setVisibility(View.VISIBLE);
                byte[] b = Base64.decode(mapRD.get("user_files_3"), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                imgPhoto3.setImageBitmap(bitmap);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the second slot, preferring the single entry in photoPath2, which after a capture is
     * the local file path, and otherwise using mapRD's user_files_2. A value containing the
     * hosted-file marker loads as a URL, one containing the app's storage folder name is read as a
     * local file, and anything else is decoded as Base64.
     */
    private void setUserFile2() {
        try {
            if (photoPath2.size() == 1) {
                rlPhoto2.setVisibility(View.VISIBLE);
                if (photoPath2.get(0).contains("dmg-leads")) {
                    imageLoader.DisplayImage(EditLeadActivity.this, "" + photoPath2.get(0), imgPhoto2, R.drawable.thumbnail);
                } else if (photoPath2.get(0).trim().contains("dmg events Lead Retrieval")) {
                    imgPhoto2.setImageBitmap(Utils.getBitmapFromFilePath(photoPath2.get(0).trim(), mContext));
                } else {
                    byte[] b = Base64.decode(photoPath2.get(0).trim(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imgPhoto2.setImageBitmap(bitmap);
                }
            } else if (mapRD.get("user_files_2").contains("dmg-leads")) {
                rlPhoto2.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(EditLeadActivity.this, "" + mapRD.get("user_files_2"), imgPhoto2, R.drawable.thumbnail);
            } else if (!(mapRD.get("user_files_2") + "").equals("")) {
                rlPhoto2.setVisibility(View.VISIBLE);
                if (mapRD.get("user_files_2").trim().contains("dmg events Lead Retrieval")) {
                    imgPhoto2.setImageBitmap(Utils.getBitmapFromFilePath(mapRD.get("user_files_2").trim(), mContext));
                } else {
                    byte[] b = Base64.decode(mapRD.get("user_files_2").trim(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imgPhoto2.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setUserFile2 for the first slot. setUI calls both again when the connection
     * returns, so hosted images that failed offline can still load.
     */
    private void setUserFile1() {
        try {
            if (photoPath1.size() == 1) {
                rlPhoto1.setVisibility(View.VISIBLE);
                if (photoPath1.get(0).contains("dmg-leads")) {
                    imageLoader.DisplayImage(EditLeadActivity.this, "" + photoPath1.get(0), imgPhoto1, R.drawable.thumbnail);
                } else if (photoPath1.get(0).trim().contains("dmg events Lead Retrieval")) {
                    imgPhoto1.setImageBitmap(Utils.getBitmapFromFilePath(photoPath1.get(0).trim(), mContext));
                } else {
                    byte[] b = Base64.decode(photoPath1.get(0).trim(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imgPhoto1.setImageBitmap(bitmap);
                }
            } else if (mapRD.get("user_files_1").contains("dmg-leads")) {
                rlPhoto1.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(EditLeadActivity.this, "" + mapRD.get("user_files_1"), imgPhoto1, R.drawable.thumbnail);
            } else if (!(mapRD.get("user_files_1") + "").equals("")) {
                rlPhoto1.setVisibility(View.VISIBLE);
                if (mapRD.get("user_files_1").trim().contains("dmg events Lead Retrieval")) {
                    imgPhoto1.setImageBitmap(Utils.getBitmapFromFilePath(mapRD.get("user_files_1").trim(), mContext));
                } else {
                    byte[] b = Base64.decode(mapRD.get("user_files_1"), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imgPhoto1.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkConnection, from the base class, runs before setUI, so the first status icon reflects
     * the current network state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
        AppController.getInstance().setConnectivityListener(this);
        checkConnection();
        setUI(isConnected, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the VM for a garbage collection when the screen leaves view; the runtime may ignore
        // the request.
        System.gc();
    }

    /**
     * Returns null to accept the inserted text unchanged, an empty string to reject the whole
     * insertion, or the text with disallowed characters removed. Any surrogate character, which is
     * how emoji are encoded, or any OTHER_SYMBOL character rejects the whole insertion and shows a
     * toast. Otherwise letters, digits, space separators and characters in the listed set are
     * kept. For example, pasting hi, a newline and there yields hithere.
     */
    private InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(end - start);
            boolean allowed = true;
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    Toast.makeText(EditLeadActivity.this, getResources().getString(R.string.emoji_alert), Toast.LENGTH_SHORT).show();
                    return "";
                }
                char tempChar = source.charAt(i);
                if (isCharAllowed(tempChar)) {
                    builder.append(tempChar);
                } else if ("@#₹_&-+()/*\"':;!?,.~`|•√π÷×¶∆€¥$¢^°={}%©®™✓[]<>₩".contains(tempChar + "")) {
                    builder.append(tempChar);
                } else {
                    allowed = false;
                }
            }
            if (allowed) {
                return null;
            } else {
                // When the source carries spans, they are copied onto the filtered text so styling
                // survives the removal.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);
                    TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            }
        }
    };

    /**
     * Dispatches every click registered in init by view id.
     */
    @Override
    public void onClick(View view) {
        File mFileTemp1 = new File(path);
        switch (view.getId()) {
            case R.id.implaypause:
                // Toggles playback. Stopping resets the icon here, while startPlaying sets the
                // pause icon itself.
                if (isplaying == 0) {
                    startPlaying();
                } else {
                    stopPlaying();
                    imgplaypause.setImageResource(R.drawable.audio_play);
                    isplaying = 0;
                }
                break;
            // Keeps the recording: stops any playback, shows the delete control, hides the
            // recorder row and marks the note attached so regProceed saves it.
            case R.id.immenu:
                if (isplaying == 1) {
                    stopPlaying();
                    imgplaypause.setImageResource(R.drawable.audio_play);
                    isplaying = 0;
                }
                imgdelete.setVisibility(View.VISIBLE);
                rlrecorder.setVisibility(View.INVISIBLE);
                isAudioAttached = 1;
                break;
            // Discards the note: resets the timer text and restores the empty recorder layout.
            // isAudioAttached 0 makes regProceed save an empty audio value.
            case R.id.imcancel_reco:
                if (isplaying == 1) {
                    stopPlaying();
                    isplaying = 0;
                }
                crono.setBase(SystemClock.elapsedRealtime());
                mTxtAudioDuration.setText("00:00");
                isAudioAttached = 0;
                imgdelete.setVisibility(View.GONE);
                rlrecorder.setVisibility(View.VISIBLE);
                imgplaypause.setVisibility(View.INVISIBLE);
                imgsave.setVisibility(View.GONE);
                imCancelReco.setVisibility(View.INVISIBLE);
                audioDuration = "";
                break;
            // Checks camera and both storage permissions. If any is missing, the whole list goes
            // to PermissionUtils and the flag records that PermissionGranted should take the
            // profile photo; otherwise the photo is taken at once.
            case R.id.imagProPic:
                try {
                    ArrayList<String> permissionsNeeded = new ArrayList<String>();
                    permissions.clear();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    for (int i = 0; i < permissions.size(); i++)
                        if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(permissions.get(i));
                        }
                    if (!permissionsNeeded.isEmpty()) {
                        requestPermissionFlag = "ProfilePic";
                        permissionUtils.check_permission(permissions, "", 1);
                    } else {
                        takeProfilePic();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Same permission flow as tapping the profile picture itself.
            case R.id.imgeditProPic:
                try {
                    ArrayList<String> permissionsNeeded = new ArrayList<String>();
                    permissions.clear();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    for (int i = 0; i < permissions.size(); i++)
                        if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(permissions.get(i));
                        }
                    if (!permissionsNeeded.isEmpty()) {
                        requestPermissionFlag = "ProfilePic";
                        permissionUtils.check_permission(permissions, "", 1);
                    } else {
                        takeProfilePic();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Same flow with the microphone in place of the camera; once granted, the tap goes to
            // recordAudio.
            case R.id.but_record:
                try {
                    ArrayList<String> permissionsNeeded = new ArrayList<String>();
                    permissions.clear();
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    for (int i = 0; i < permissions.size(); i++)
                        if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(permissions.get(i));
                        }
                    if (!permissionsNeeded.isEmpty()) {
                        requestPermissionFlag = "RecordAudio";
                        permissionUtils.check_permission(permissions, "", 1);
                    } else {
                        recordAudio();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Photo capture for the first document slot, through the same permission gate.
            case R.id.button2:
                try {
                    ArrayList<String> permissionsNeeded = new ArrayList<String>();
                    permissions.clear();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    for (int i = 0; i < permissions.size(); i++)
                        if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(permissions.get(i));
                        }
                    if (!permissionsNeeded.isEmpty()) {
                        requestPermissionFlag = "PicDoc";
                        permissionUtils.check_permission(permissions, "", 1);
                    } else {
                        takeDocPic();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Photo capture for the second document slot, resumed under the PicDoc2 flag.
            case R.id.button3:
                try {
                    ArrayList<String> permissionsNeeded = new ArrayList<String>();
                    permissions.clear();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    for (int i = 0; i < permissions.size(); i++)
                        if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(permissions.get(i));
                        }
                    if (!permissionsNeeded.isEmpty()) {
                        requestPermissionFlag = "PicDoc2";
                        permissionUtils.check_permission(permissions, "", 1);
                    } else {
                        takeDocPic2();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Rating buttons redraw all three backgrounds and store 1 for hot, 2 for warm and 3
            // for cold.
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
            case R.id.tvdate:
                // The picker opens on today's day and month, eighteen years back; the date
                // listener then rejects years outside the allowed range.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mYear -= 18;
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                Log.i("current year ", "" + mYear);
                Log.i("current month ", "" + mMonth);
                Log.i("current day ", "" + mDay);

                DatePickerDialog dp = new DatePickerDialog(EditLeadActivity.this, mDateSetListener, mYear, mMonth, mDay);
                dp.getDatePicker().setCalendarViewShown(false);
                dp.show();
                break;
            case R.id.butEdit:
                try {
                    // Saving is blocked while a recording or playback runs, since the scratch
                    // audio file is still in use; a toast says which one to stop.
                    if (recorder_state == 0) {
                        if (isplaying == 0) {
                            regProceed();
                        } else
                            Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgdelete1:
                // Index 0 targets the first photo slot and index 1 the second.
                confirmDialog(0);
                break;
            case R.id.imgdelete2:
                confirmDialog(1);
                break;
            case R.id.imdelete_attached_audio:
                // Yes clears the attached note the same way the cancel control does; No leaves
                // everything as it is.
                AlertDialog.Builder AudioDeletealert = new AlertDialog.Builder(this);
                AudioDeletealert.setTitle("Alert");
                AudioDeletealert.setMessage("Do you want to delete audio ?");
                AudioDeletealert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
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
                        }
                );

                AudioDeletealert.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                AudioDeletealert.show();
                break;
        }
    }

    /**
     * Starts a camera capture for the first photo slot when nothing is recording or playing and
     * the slot is empty; a filled slot shows the photo limit notice. The new file's absolute path
     * goes into the static path, which onActivityResult reads for CAMERA_PIC_REQUEST. If
     * createPhotoFile fails, the error is logged and no camera starts.
     */
    private void takeDocPic() {
        try {
            if (recorder_state == 0) {
                if (isplaying == 0) {
                    if (alistImages.size() < 1) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = null;
                        try {
                            file = ImageUtils.createPhotoFile();
                            path = file.getAbsolutePath();
                        } catch (IOException ex) {
                            Log.e("picDoc1Intent", "picDoc1Intent=" + ex.toString());
                        }
                        if (file != null) {
                            Uri fileUri = ImageUtils.getOutputMediaFileUri(mContext, file);
                            String fileName = ImageUtils.getFileName(fileUri, mContext);
                            // Size and aspect hints are passed to the capture activity as extras;
                            // the result is resized again in onActivityResult.
                            intent.putExtra("lock_aspect_ratio", true);
                            intent.putExtra("aspect_ratio_x", 1);
                            intent.putExtra("aspect_ratio_Y", 1);
                            intent.putExtra("set_bitmap_max_width_height", true);
                            intent.putExtra("max_width", 1000);
                            intent.putExtra("max_height", 1000);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getCacheImagePath(fileName, mContext));
                            startActivityForResult(intent, CAMERA_PIC_REQUEST);
                        }
                    } else
                        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                .setContentText(getResources().getString(R.string.photo_limit))
                                .show();
                } else
                    Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like takeDocPic for the second slot, gated on alistImages2 and returning under
     * CAMERA_PIC_REQUEST2.
     */
    private void takeDocPic2() {
        try {
            if (recorder_state == 0) {
                if (isplaying == 0) {
                    if (alistImages2.size() < 1) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = null;
                        try {
                            file = ImageUtils.createPhotoFile();
                            path = file.getAbsolutePath();
                        } catch (IOException ex) {
                            Log.e("picDoc1Intent", "picDoc1Intent=" + ex.toString());
                        }
                        if (file != null) {
                            Uri fileUri = ImageUtils.getOutputMediaFileUri(mContext, file);
                            String fileName = ImageUtils.getFileName(fileUri, mContext);
                            intent.putExtra("lock_aspect_ratio", true);
                            intent.putExtra("aspect_ratio_x", 1);
                            intent.putExtra("aspect_ratio_Y", 1);
                            intent.putExtra("set_bitmap_max_width_height", true);
                            intent.putExtra("max_width", 1000);
                            intent.putExtra("max_height", 1000);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getCacheImagePath(fileName, mContext));
                            startActivityForResult(intent, CAMERA_PIC_REQUEST2);
                        }
                    } else
                        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                .setContentText(getResources().getString(R.string.photo_limit))
                                .show();
                } else
                    Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles recording. When idle with no note attached, it builds the file names, shows the
     * recorder row and starts the chronometer and the recorder. When idle with a note attached, it
     * asks whether to replace the note. While recording, it stops and marks the new note attached
     * with its shown duration.
     */
    private void recordAudio() {
        try {
            fileType = "new";
            if (recorder_state == 0) {
                if (isAudioAttached == 0) {
                    try {
                        // Builds a timestamp and turns spaces and colons into underscores, so the
                        // text could be used in a file name.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        currentDate = sdf.format(cal.getTime());
                        Log.i("", "currentDate==>" + currentDate);
                        currentDate = currentDate.replace(" ", "_");
                        currentDate = currentDate.replace(":", "_");
                        // Uses external storage when it is mounted and the system root directory
                        // otherwise, creating the folder if absent. mFileName includes the badge;
                        // mFileNameNew is one fixed scratch name shared by every lead.
                        if (Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
                            mFileName = Environment.getExternalStorageDirectory().getPath() + "/dmg events Lead Retrieval/audio/";
                            File fileNew = new File(mFileName);
                            if (!fileNew.exists()) {
                                fileNew.mkdirs();
                            }
                            mFileName += "/dmgLeadAudio_" + mapRD.get("badge") + ".aac";

                            mFileNameNew = Environment.getExternalStorageDirectory().getPath() + "/dmg events Lead Retrieval/audio/";
                            File fileNewNew = new File(mFileNameNew);
                            if (!fileNewNew.exists()) {
                                fileNewNew.mkdirs();
                            }
                            mFileNameNew += "/dmgLeadAudionew.aac";

                        } else {
                            mFileName = Environment.getRootDirectory() + "/dmg events Lead Retrieval/audio/";
                            File fileNew = new File(mFileName);
                            if (!fileNew.exists()) {
                                fileNew.mkdirs();
                            }
                            mFileName += "/dmgLeadAudio_" + mapRD.get("badge") + ".aac";

                            mFileNameNew = Environment.getRootDirectory() + "/dmg events Lead Retrieval/audio/";
                            File fileNewNew = new File(mFileNameNew);
                            if (!fileNewNew.exists()) {
                                fileNewNew.mkdirs();
                            }
                            mFileNameNew += "/dmgLeadAudionew.aac";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    imgdelete.setVisibility(View.GONE);
                    rlrecorder.setVisibility(View.VISIBLE);
                    imgplaypause.setVisibility(View.INVISIBLE);
                    imgsave.setVisibility(View.GONE);
                    imCancelReco.setVisibility(View.INVISIBLE);
                    Toast.makeText(mContext, R.string.Speak_Now, Toast.LENGTH_LONG).show();
                    Log.i("", "SystemClock.elapsedRealtime() " + SystemClock.elapsedRealtime() + "");
                    crono.setBase(SystemClock.elapsedRealtime());
                    crono.start();
                    // Caps a recording at one minute. When the chronometer text reaches either
                    // form of one minute, the tick stops the chronometer and recorder and moves to
                    // the recorded state, just as a manual stop does. Earlier ticks only copy the
                    // text to the duration label.
                    crono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        public void onChronometerTick(Chronometer cArg) {
                            Log.i("", "chronometer.getText() " + cArg.getText().toString() + "");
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
                                isAudioAttached = 1;
                                audioDuration = "" + mTxtAudioDuration.getText().toString();
                            } else {
                                mTxtAudioDuration.setText(cArg.getText().toString());
                            }
                        }
                    });
                    bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stop_record, 0, 0, 0);
                    try {
                        // If the recorder can't be prepared or started, the chronometer and icon
                        // are reverted and recorder_state stays 0, so the next tap tries again.
                        startRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                        crono.stop();
                        bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
                        return;
                    }
                    recorder_state = 1;
                } else {
                    dialogDeleteAudio();
                }
            } else {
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
                isAudioAttached = 1;
                audioDuration = "" + mTxtAudioDuration.getText().toString();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Captures into the fixed mFileTemp file through the app's FileProvider authority, since the
     * camera app receives a content URI rather than a raw path. The result arrives as
     * PROFILE_PIC_REQUEST and continues in launchCropping.
     */
    private void takeProfilePic() {
        try {
            File fileNew = mFileTemp;
            if (recorder_state == 0) {
                if (isplaying == 0) {
                    // path is pointed at the profile file, because onActivityResult rewrites the
                    // file named by path before it branches.
                    path = fileNew.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri fileUri = FileProvider.getUriForFile(mContext, "com.solvarix.leadretrival.xporience.provider", fileNew);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, PROFILE_PIC_REQUEST);
                } else
                    Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when called too soon after start or when no
     * data was captured. The finally block still releases the recorder and clears the field; the
     * exception then skips the media-library step and is caught below.
     */
    public void stopRecording() {
        try {
            if (null != recorder) {
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
                addRecordingToMediaLibrary();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, output format, encoder
     * and output file, then prepare and start. It writes AAC to the scratch file mFileNameNew. Any
     * prepare or start failure releases the recorder, clears the field and surfaces as
     * IOException, so recordAudio handles one exception type.
     */
    public void startRecording() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(mFileNameNew);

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
     * Chooses the audio source by fileType. A fresh recording plays from the scratch file. A
     * stored note plays from its URL when online, or, when it is Base64 text, from a temporary
     * cache file holding the decoded bytes. Preparation is asynchronous: the prepared listener
     * starts playback and the UpdateSongTime loop, and completion calls stopPlaying and restores
     * the play icon.
     */
    private void startPlaying() {

        mPlayer = new MediaPlayer();
        try {
            imgplaypause.setImageResource(R.drawable.audio_pause);
            // The playing flag and pause icon are set before the source is chosen, so the offline
            // branch below has to undo them.
            isplaying = 1;
            if (fileType.equalsIgnoreCase("new")) {
                mPlayer.setDataSource(mFileNameNew);
            } else {
                try {
                    if (!(mapRD.get("audio_note") + "").equals(""))
                    {
                        if (mapRD.get("audio_note").contains("dmg-leads"))
                        {
                            if (Utils.checkeInternetConnection(mContext))
                            {
                                mPlayer.setDataSource(mapRD.get("audio_note"));
                            } else {
                                // Offline with a hosted note: the play state is reverted and the
                                // user is told; no data source is set.
                                isplaying = 0;
                                imgplaypause.setImageResource(R.drawable.audio_play);
                                Utils.commonDialog((EditLeadActivity.this), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), "Ok", "", "just close");
                            }
                        }else {
                            byte[] bytearray = Base64.decode("" + mapRD.get("audio_note"), Base64.DEFAULT);
                            try {
                                // The decoded bytes are written to a cache file and handed to the
                                // player by file descriptor. deleteOnExit removes the file only
                                // when the VM exits.
                                File tempAudioFile = File.createTempFile("leadAudio", "aac", getCacheDir());
                                tempAudioFile.deleteOnExit();

                                FileOutputStream fos = new FileOutputStream(tempAudioFile);
                                fos.write(bytearray);
                                fos.close();

                                mPlayer.reset();

                                FileInputStream fis = new FileInputStream(tempAudioFile);
                                try {
                                    mPlayer.setDataSource(fis.getFD());
                                } finally {
                                    fis.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                try {
                    mPlayer.start();
                    myHandler.postDelayed(UpdateSongTime, 100);

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                try {
                    stopPlaying();
                    imgplaypause.setImageResource(R.drawable.audio_play);
                    isplaying = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops and releases the player when one exists. The field is cleared even when stop throws,
     * so later calls and the UpdateSongTime loop see no player.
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
        mPlayer = null;
    }

    /**
     * Reposts itself every 100 ms while mPlayer is set, writing the elapsed seconds to both timer
     * views. millis is the position plus 1, and seconds is the part within the current minute:
     * position 12499 gives 12500 ms, 12 seconds and 00:12, while position 5000 gives 00:05 through
     * the zero-padded branch. From 60000 to 119999 ms, seconds is forced to 60, which writes 01:00
     * after a one-second delay.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                if (mPlayer != null) {
                    long millis = (mPlayer.getCurrentPosition()) + 1;
                    long seconds = 0;
                    if ((TimeUnit.MILLISECONDS.toSeconds(millis) == 60) || ((TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) == 60))) {
                        seconds = 60;
                    } else {
                        seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
                    }
                    if (String.valueOf(seconds).length() == 1) {
                        mTxtAudioDuration.setText(String.format("00:0%d", seconds));
                        crono.setText(String.format("00:0%d", seconds));
                    } else if (seconds == 60) {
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
                    myHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registers the scratch recording with MediaStore under its fixed title, with DATE_ADDED in
     * seconds (1500000 ms gives 1500), then broadcasts a scan request for the new entry.
     */
    protected void addRecordingToMediaLibrary() {
        ContentValues values = new ContentValues(4);
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, "dmgLeadAudionew.aac");
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/aac");
        values.put(MediaStore.Audio.Media.DATA, mFileNameNew);
        ContentResolver contentResolver = getContentResolver();

        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = contentResolver.insert(base, values);

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));

    }

    /**
     * Shown when recording starts while a note is attached. Yes stops any playback and returns to
     * the empty recorder state with isAudioAttached 0, so the next record tap records instead of
     * asking again; No just closes.
     */
    private void dialogDeleteAudio() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.lbl_title);
        text.setText("");
        text.setVisibility(View.GONE);
        text = (TextView) dialog.findViewById(R.id.message);
        text.setText(getResources().getString(R.string.replace_attached_file));

        EditText text1 = (EditText) dialog.findViewById(R.id.edtEmail);
        text1.setVisibility(View.GONE);

        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText(getResources().getString(R.string.yes));
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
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
        Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        dialogButtoncancel.setText(getResources().getString(R.string.no));
        dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Accepts a birth year only between currentYear - 100 and currentYear - 15, both inclusive.
     * For a current year Y, Y - 15 is shown, while Y - 14 or Y - 101 clears the field, restores
     * the hint and shows a toast. Only the year is compared, not the month or day.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    Calendar c = Calendar.getInstance();
                    int currentYear = c.get(Calendar.YEAR);
                    int currentMonth = c.get(Calendar.MONTH);
                    int currentDay = c.get(Calendar.DAY_OF_MONTH);


                    int min15Years = (currentYear - 15);
                    Log.i("year after - 18... ", "" + min15Years);
                    int max100Years = (currentYear - 100);
                    Log.i("year after - 100... ", "" + max100Years);
                    if (mYear > min15Years || mYear < max100Years) {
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
     * Posts a getIndustry request with the device id and an MD5 of the API access key joined with
     * that id. A status 1, message 6 reply with a non-empty data array is cached under
     * industry_details for later init runs. Message 13 blocks further web-service calls and shows
     * the server's message; message 12 shows a generic error. Every parsed reply then goes to
     * parseIndustry.
     */
    private void initIndustry() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "getIndustry");
        String devId = DeviceUtils.getDeviceId(mContext);
        String key_code = Globals.apiaccesskey + devId;
        params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        params.put("app_secret_key", "" + Utils.md5(key_code));
        JSONObject j = new JSONObject(params);
        Log.i("url -->>>", new StringBuilder().append("url -industry->>>").append(Globals.server("https://service.example/XPAPI/API")).toString());

        if (NetworkUtils.isConnectingToInternet(EditLeadActivity.this)) {
            // Volley's cache is cleared here and caching is disabled on the request, so the reply
            // comes from the server.
            Utils.clearVolleyCache();
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://service.example/XPAPI/API"),
                    j, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            JSONArray ja = response.getJSONArray("data");
                            if (ja.length() > 0) {
                                mStore.set("industry_details", response.toString());
                            }
                        } else if (message == 13) {
                            try {
                                // The stored flag makes the block and its dialog happen once,
                                // however many blocked replies arrive.
                                if (!mStore.get("is_webservices_blocked", false)) {
                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (response.has("data")) {
                                        JSONObject data = response.getJSONObject("data");
                                        if (data.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                        }
                                        if (data.has("stop_requests_message")) {
                                            String msg = data.getString("stop_requests_message") + "";
                                            if (!(msg + "").equals("")) {
                                                Utils.commonDialog((EditLeadActivity.this), getResources().getString(R.string.app_name_sha), msg, "Ok", "", "just close");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (message == 12) {
                            Utils.commonDialog((EditLeadActivity.this), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                        }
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
            // The timeout comes from Globals, with Volley's default retry count and backoff
            // multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            req.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(req, "getIndustry");
        }

    }

    /**
     * On status 1 with message 6, rebuilds mIndustries in place: a placeholder row first, then one
     * KeyValue per data element with its numeric id parsed from expo_industry_id. List positions
     * therefore match spinner positions, with the header at 0, and the shared adapter is notified.
     * Status 0 with message 1 shows an error dialog; other codes change nothing.
     */
    private void parseIndustry(JSONObject response) {

        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {
                    JSONArray ja = response.getJSONArray("data");
                    JSONObject obj;
                    mIndustries.clear();
                    KeyValue selobj;
                    selobj = new KeyValue("-", "Select");
                    mIndustries.add(selobj);
                    for (int i = 0; i < ja.length(); i++) {
                        obj = ja.getJSONObject(i);
                        selobj = new KeyValue(obj.getString("expo_industry_id"), obj.getString("expo_industry_name"));
                        selobj.setId(Integer.parseInt(obj.getString("expo_industry_id")));
                        mIndustries.add(selobj);
                    }

                    mIndustriesAdp.notifyDataSetChanged();
                }
            } else if (response.getInt("status") == 0) {
                if (response.getInt("message") == 1) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Oops...")
                            .setContentText(getResources().getString(R.string.something_wrong))
                            .show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        }

    }

    /**
     * Routes results. Code 101 re-runs the permission check with the last requested list, and 111
     * takes the product filter. Any other code with RESULT_OK is treated as an image capture or
     * crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("data----", "" + data);
        Log.i("resultCode----", "" + resultCode);
        Log.i("requestCode----", "" + requestCode);
        LeadsTabActivity.callfrom = "Expo";

        try {
            if (requestCode == 101) {
                permissionUtils.check_permission(permissions, "", 1);
            } else{
                    if (requestCode == 111) {
                        if (data != null) {
                            Log.i("onActivityResult---", "" + data.getStringExtra("filteredValue"));
                            Log.i("onActivityResult---", "" + data.getStringExtra("whichFilter"));
                            // Only a Product filter result is used. Its comma-joined value
                            // replaces the shared product list; for example, A,B becomes the two
                            // entries A and B, which regProceed later saves.
                            if (data.getStringExtra("whichFilter").equalsIgnoreCase("Product")) {
                                String filteredValue = data.getStringExtra("filteredValue");
                                Log.i("filteredValue--->>>>>", "filteredValue" + filteredValue);
                                Globals.alistStateManage.clear();
                                Globals.alistStateManage = new ArrayList<String>(Arrays.asList(filteredValue.split(",")));
                                Log.i("filteredValue--->>>>>", "filteredValue" + Globals.alistStateManage.size());
                            }
                        }
                    } else if (resultCode == RESULT_OK) {
                        // Every successful image result first shrinks and rewrites the file at
                        // path, then branches on the request code.
                        try {
                            Log.i(" returns null--->>>>>", "null   null   null");
                            Log.i("camera  --->>>>>", "path=" + path);
                            File originalFile = new File(path);
                            capturedFileLength = originalFile.length();
                            Log.i("file len==org===>>>", "orgFile=" + capturedFileLength);
                            // Larger captures get smaller bounds: above 20,000,000 bytes each side
                            // is 500, above 10,000,000 bytes it is 800, and otherwise 1000. An
                            // empty or missing file keeps 1000.
                            maxWidth = 1000;
                            maxHeight = 1000;
                            if (capturedFileLength > 0) {
                                if (capturedFileLength > 20000000) {
                                    maxWidth = 500;
                                    maxHeight = 500;
                                } else if (capturedFileLength > 10000000) {
                                    maxWidth = 800;
                                    maxHeight = 800;
                                }
                            }

                            // The first decode reads only the dimensions, because
                            // inJustDecodeBounds allocates no pixels.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            thumbnail = BitmapFactory.decodeFile(path, options);

                            int actualHeight = options.outHeight;
                            int actualWidth = options.outWidth;
                            float imgRatio = (float) actualWidth / (float) actualHeight;
                            float maxRatio = maxWidth / maxHeight;

                            // Fits the image inside the bounds while keeping its aspect ratio. A
                            // 4000×3000 file of 12,000,000 bytes gets 800×800 bounds; its ratio of
                            // 1.33 exceeds 1, so the scale is 800/4000 = 0.2, the height becomes
                            // 600 and the width 800. A portrait 3000×4000 image takes the first
                            // branch and becomes 600×800, and an image within bounds keeps its
                            // size.
                            if (actualHeight > maxHeight || actualWidth > maxWidth) {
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

                            // The second decode loads pixels subsampled by the factor
                            // Utils.calculateInSampleSize picks for the target size.
                            options.inSampleSize = Utils.calculateInSampleSize(options, actualWidth, actualHeight);
                            options.inJustDecodeBounds = false;
                            options.inDither = false;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            options.inTempStorage = new byte[16 * 1024];

                            try {
                                // On OutOfMemoryError the thumbnail stays null from the
                                // bounds-only decode, and the compress step below fails into the
                                // catch that shows the storage notice.
                                thumbnail = BitmapFactory.decodeFile(path, options);
                            } catch (OutOfMemoryError exception) {
                                exception.printStackTrace();
                            }

                            File fileNew = new File(path);
                            FileInputStream fileInputStream = null;
                            try {
                                fileInputStream = new FileInputStream(fileNew);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                            capturedFileLength = fileNew.length();

                            Log.i("file len==1===>>>", "" + capturedFileLength);

                            // Overwrites the capture with the decoded bitmap as PNG. PNG is
                            // lossless, so the quality argument has no effect, and the new file
                            // size depends on the decoded dimensions.
                            FileOutputStream filename = new FileOutputStream(fileNew);
                            try {
                                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, filename);
                                filename.flush();
                            } finally {
                                filename.close();
                            }
                            Log.i("file length --bytes--", "" + fileNew.length());

                            Log.i("w----11->>>>>", "" + thumbnail.getWidth());
                            Log.i("h----1->>>>>", "" + thumbnail.getHeight());

                            // A first-slot capture records the file path for saving and the
                            // bitmap's string form for display. The preview is drawn only when
                            // this is the slot's single image.
                            if (requestCode == CAMERA_PIC_REQUEST) {
                                photoPath1.add(path);
                                alistImages.add(Utils.BitMapToString(thumbnail));
                                if (alistImages.size() == 1) {
                                    rlPhoto1.setVisibility(View.VISIBLE);
                                    if (alistImages.get(0).contains("dmg-leads")) {
                                        imageLoader.DisplayImage(EditLeadActivity.this, "" + alistImages.get(0), imgPhoto1, R.drawable.thumbnail);
                                    } else
                                        imgPhoto1.setImageBitmap(Utils.StringToBitMap(alistImages.get(0)));
                                }
                            } else if (requestCode == CAMERA_PIC_REQUEST2) {
                                photoPath2.add(path);
                                alistImages2.add(Utils.BitMapToString(thumbnail));
                                if (alistImages2.size() == 1) {
                                    rlPhoto2.setVisibility(View.VISIBLE);
                                    if (alistImages2.get(0).contains("dmg-leads")) {
                                        imageLoader.DisplayImage(EditLeadActivity.this, "" + alistImages2.get(0), imgPhoto2, R.drawable.thumbnail);
                                    } else
                                        imgPhoto2.setImageBitmap(Utils.StringToBitMap(alistImages2.get(0)));
                                }
                            } else if (requestCode == PROFILE_PIC_REQUEST) {
                                // A profile capture is not shown yet; it goes on to the crop step,
                                // whose result is handled below.
                                launchCropping();
                            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                                // A crop result whose Intent text has no colon is taken to carry
                                // the bitmap in its data extra, as launchCropping requests with
                                // return-data. Otherwise the image is loaded from the result's
                                // URI. Either way it is scaled by ImageUtils.getScaledBitmap with
                                // 200 and shown as the profile picture.
                                if (!data.toString().contains(":")) {
                                    try {
                                        Bundle extras = data.getExtras();
                                        Bitmap selectedBitmap = extras.getParcelable("data");
                                        Bitmap portrait = ImageUtils.getScaledBitmap(selectedBitmap, 200);
                                        imgProPic.setImageBitmap(portrait);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.i("pic---", "data " + data.toString());
                                    Uri selectedImage = data.getData();
                                    Log.i("pic---", "pickedImage " + selectedImage.toString());
                                    try {
                                        Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                                        Bitmap portrait = ImageUtils.getScaledBitmap(pickedBitmap, 200);
                                        imgProPic.setImageBitmap(portrait);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText(getResources().getString(R.string.unable_to_store_sdcard))
                                    .show();
                            exception.printStackTrace();
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("camera ---", "--------Camera not responding .");
            return;
        }


        try {
            // For a CAPTURE_IMAGE result whose result code isn't 10, the caller marker is reset to
            // Expo, as at the top of this method.
            if (requestCode == CAPTURE_IMAGE) {
                Log.i("Scan result==>", "barcode==>" + resultCode);
                Log.i("Scan result=data=>", "barcode data===>" + data);
                if (resultCode != 10) {
                    LeadsTabActivity.callfrom = "Expo";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("camera ---", "--------Camera not responding .");
        }


    }

    /**
     * Saves the bitmap to the device image collection under the title Title and returns the URI
     * parsed from the string MediaStore returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Sends the captured profile file to the system crop activity through a FileProvider URI with
     * read and write grants. It asks for a square 256×256 crop, returned as data and also written
     * back to the same file; the result comes back as REQUEST_CODE_CROP_IMAGE.
     */
    private void launchCropping() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outUri = FileProvider.getUriForFile(mContext, "com.solvarix.leadretrival.xporience.provider", mFileTemp);
        System.out.println("launchCropping Uri----" + outUri.toString());

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(outUri, "image/*");

        intent.setDataAndType(outUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Redraws the network state each time the receiver reports a change.
        setUI(isConnected, "dynamic");
    }

    /**
     * When online with a working connection, redraws the first three photo slots so hosted images
     * can load; otherwise callCount is reset to 0. The status icon follows isConnected, and the
     * profile section is hidden in every case.
     */
    private void setUI(boolean isConnected, String flag) {
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            if (Utils.checkeInternetConnection(mContext)) {
                setUserFile1();
                setUserFile2();
                setUserFile3();
            } else {
                callCount = 0;
            }
        } else {
            callCount = 0;
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }
        rlProfile.setVisibility(View.GONE);
    }

    /**
     * Shows the date as day-month-year, adding one to the picker's zero-based month: day 5 of
     * month index 2 in year Y shows 5-3-Y.
     */
    private void updateDisplay() {
        tvDob.setText(new StringBuilder().append(mDay).append("-")
                .append(mMonth + 1).append("-").append(mYear));
    }

    public void mytoast() {
        Log.i("in my toast.....", "");
        Toast.makeText(mContext, R.string.enter_dob, Toast.LENGTH_LONG).show();
    }

    /**
     * Collects the form into a new RegisterData and hands it to registerUser for confirmation;
     * nothing is stored until the user agrees there.
     */
    public void regProceed() {
        Log.i("################", "gender value===>" + strgender);
        if (Globals.alistStateManage.size() != 0) {
            Log.i("product interested ", "====>" + Globals.alistStateManage);
            // The product list is saved in List.toString form, so products A and B become [A, B];
            // an empty list saves an empty value.
            strProductInterested = Globals.alistStateManage.toString();
        } else {
            Log.i("product interested ", "====>");
            strProductInterested = "";
        }

        // With a note attached, a fresh recording still in the scratch file is renamed to the
        // badge-specific file and Base64 encoded. A stored note keeps the audio_note value read
        // here, and without a note the audio is saved empty.
        strAudio = "" + mapRD.get("audio_note");
        if (isAudioAttached == 1) {
            if (Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
                mFileName = Environment.getExternalStorageDirectory().getPath() + "/dmg events Lead Retrieval/audio/";
                File fileNew = new File(mFileName);
                if (!fileNew.exists()) {
                    fileNew.mkdirs();
                }
                mFileName += "/dmgLeadAudio_" + mapRD.get("badge") + ".aac";

                mFileNameNew = Environment.getExternalStorageDirectory().getPath() + "/dmg events Lead Retrieval/audio/";
                File fileNewNew = new File(mFileNameNew);
                if (!fileNewNew.exists()) {
                    fileNewNew.mkdirs();
                }
                mFileNameNew += "/dmgLeadAudionew.aac";

            } else {
                mFileName = Environment.getRootDirectory() + "/dmg events Lead Retrieval/audio/";
                File fileNew = new File(mFileName);
                if (!fileNew.exists()) {
                    fileNew.mkdirs();
                }
                mFileName += "/dmgLeadAudio_" + mapRD.get("badge") + ".aac";

                mFileNameNew = Environment.getRootDirectory() + "/dmg events Lead Retrieval/audio/";
                File fileNewNew = new File(mFileNameNew);
                if (!fileNewNew.exists()) {
                    fileNewNew.mkdirs();
                }
                mFileNameNew += "/dmgLeadAudionew.aac";
            }
            File newf = new File(mFileName);
            File newfNew = new File(mFileNameNew);
            if (fileType.equalsIgnoreCase("new") && newfNew.exists()) {
                newfNew.renameTo(newf);
                strAudio = encodeFile(newf);
            }
            Log.i("is file audio == ", "====>" + strAudio);
        } else {
            strAudio = "";
        }
        // Copies the slot paths so the record is built from lists that later taps on this screen
        // don't change.
        ArrayList<String> a1imagepath = new ArrayList<String>();
        if (photoPath1.size() > 0) {
            for (int i = 0; i < photoPath1.size(); i++) {
                Log.i("path1", "file path1=>" + photoPath1.get(i));
                a1imagepath.add(photoPath1.get(i));
            }
        }
        ArrayList<String> a2imagepath = new ArrayList<String>();
        if (photoPath2.size() > 0) {
            for (int i = 0; i < photoPath2.size(); i++) {
                Log.i("path2", "file path2=>" + photoPath2.get(i));
                a2imagepath.add(photoPath2.get(i));
            }
        }
        // Identity and contact fields come from mapRD, and edited choices come from the str*
        // fields and views. Staff fields start empty; submitLeadAfterValidation fills staff and
        // timestamp fields before the database write.
        mRD = new RegisterData();
        mRD.set_id(mapRD.get("_id"));
        mRD.setName("" + mapRD.get("userName"));
        mRD.setfName("" + strFname);
        mRD.setlName("" + mapRD.get("last_name"));
        mRD.setEmail_id("" + strEmail);
        mRD.setBadgeId("" + strBadge);
        mRD.setEmailData("" + emailDetails);
        mRD.setDate_of_birth(tvDob.getText().toString());
        mRD.setBusiness_email_id("");
        mRD.setMobile_number("" + mapRD.get("mobileNo"));
        mRD.setLandline_number("" + mapRD.get("landlineNo"));
        mRD.setLandline_ext("" + mapRD.get("landlineExtension"));
        mRD.setComment(etFeedback.getText().toString());
        Log.i("Reg params ", "get comment===>" + etFeedback.getText().toString());
        mRD.setDesignation("" + mapRD.get("designation"));
        mRD.setCompany_name("" + mapRD.get("company"));
        Log.i("Reg params ", "getL strgender===>" + strgender);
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
        mRD.setExpo_id(mStore.get("selected_expo_id", ""));
        Log.i("Reg params ", "sync->>>>primary_interest" + txtProductService.getText().toString());
        mRD.setInterested_products("" + txtProductService.getText().toString());
        mRD.setPhoto_Url(encodedImage);
        mRD.setPhoto_Extension(".jpg");
        mRD.setExhibitor_tab_user_id(mStore.get("end_user_id", ""));
        mRD.setStaffId("");
        mRD.setStaffFname("");
        mRD.setStaffLname("");
        mRD.setStaffEmail("");
        mRD.setUser_type(mStore.get("user_type", ""));

        // Each slot holds at most one path, so only sizes 0 and 1 are handled; an empty slot saves
        // an empty value.
        if (a1imagepath.size() == 0) {
            mRD.setUser_files_1("");
        } else if (a1imagepath.size() == 1) {
            mRD.setUser_files_1(a1imagepath.get(0));
        }
        if (a2imagepath.size() == 0) {
            mRD.setUser_files_2("");
        } else if (a2imagepath.size() == 1) {
            mRD.setUser_files_2(a2imagepath.get(0));
        }
        mRD.setUser_file_extensions(".jpg");
        registerUser(mRD);
    }

    /**
     * Reads the whole file and returns it as Base64 text without trailing padding: 4 bytes encode
     * to 6 characters instead of 8. NO_WRAP is not set, so a line break is still inserted every 76
     * characters.
     */
    public String encodeFile(File dataFile) {

        byte dataBytes[] = null;
        try {

            dataBytes = loadFile(dataFile);

        } catch (IOException e) {

            e.printStackTrace();

        }
        byte b[] = Base64.encode(dataBytes, Base64.NO_PADDING);
        String encFile = new String(b);
        Log.i("encodedString------>", encFile);
        Log.i("len------>", String.valueOf(encFile.length()).toString());
        return encFile;
    }


    /**
     * Allocates a buffer of the file's length and reads until it is full, since one read call may
     * return fewer bytes. Reaching end of stream early throws. The length is cast to int, so the
     * file must be smaller than 2 GB.
     */
    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        long length = file.length();
        // Create the byte array to hold the data

        byte[] bytes = new byte[(int) length];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {

            offset += numRead;

        }

        // Ensure all the bytes have been read in

        if (offset < bytes.length) {

            throw new IOException("Could not completely read file " + file.getName());

        }

        // Close the input stream and return bytes

        is.close();

        return bytes;

    }

    /**
     * Shows a Yes/No confirmation, and only Yes continues to submitLeadAfterValidation. That
     * method reads the mRD field set by regProceed rather than this parameter.
     */
    private void registerUser(RegisterData mRD) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.lbl_title);
        text.setText("");
        text.setVisibility(View.GONE);
        text = (TextView) dialog.findViewById(R.id.message);
        text.setText(getResources().getString(R.string.alert_update));

        EditText text1 = (EditText) dialog.findViewById(R.id.edtEmail);
        text1.setVisibility(View.GONE);


        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText(getResources().getString(R.string.yes));
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitLeadAfterValidation();
            }
        });
        Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        dialogButtoncancel.setText(getResources().getString(R.string.no));
        dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills staff, timestamp, name, company and email-sync fields from mapRD, replacing the names
     * set in regProceed. It then deletes any local file at the path held in audio_note and writes
     * the record to ModelRegister in update mode. Only when that succeeds is the lead pushed to
     * the server when online, leadUpdate set and the success dialog shown.
     */
    private void submitLeadAfterValidation() {
        mRD.setStaffId(mapRD.get("staff_id"));
        mRD.setStaffFname(mapRD.get("staff_first_name"));
        mRD.setStaffLname(mapRD.get("staff_last_name"));
        mRD.setStaffEmail(mapRD.get("staff_email_id"));
        mRD.setLeadsAddedAfter(mapRD.get("leads_added_after"));
        Log.i("Lead time", "Lead time=>" + mapRD.get("timestamp"));
        mRD.setLeadDateTime(mapRD.get("timestamp"));
        mRD.setCurrentDate(mapRD.get("regdate"));
        mRD.setTimeStamp(mapRD.get("timestamp"));
        mRD.setName(mapRD.get("userName"));
        mRD.setfName(mapRD.get("first_name"));
        mRD.setlName(mapRD.get("last_name"));
        mRD.setDesignation(mapRD.get("designation"));
        mRD.setCompany_name(mapRD.get("company"));
        Log.i("IS EMAIL SENT", "IS EMAIL SENT=>" + mapRD.get("col_is_email_sent"));
        mRD.setIsEmailSent(mapRD.get("col_is_email_sent"));
        mRD.setEmailSyncDate(mapRD.get("col_email_sync_date"));
        Log.i("!!!!!!!!!!!Manual ", "insert_RegisteredData===>" + mStore.get("user_type", ""));

        try {
            if (!(mapRD.get("audio_note") + "").equals("")) {
                // When audio_note holds Base64 text or a URL rather than a path, no such file
                // exists and nothing is deleted.
                File file = new File(mapRD.get("audio_note"));
                if (file.exists())
                    file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("editLead==>" , "getLeadDateTime-->extension" + mRD.getUser_file_extensions());
        if (dbRegister.insert_RegisteredData(mRD, mStore.get("user_type", ""), "update"))
        {
            if (Utils.checkeInternetConnection(EditLeadActivity.this))
                Utils.registerUserToServer(mRD,mContext);
            mStore.set("leadUpdate", "update");
            infoDialog(getResources().getString(R.string.lead_update_success));
        }
    }

    /**
     * A single-button notice; OK records from_status as update and closes this screen.
     */
    public void infoDialog(String strTitle) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("");

        TextView text = (TextView) dialog.findViewById(R.id.lbl_title);
        text.setText("");
        text.setVisibility(View.GONE);
        text = (TextView) dialog.findViewById(R.id.message);
        text.setText(strTitle);

        EditText text1 = (EditText) dialog.findViewById(R.id.edtEmail);
        text1.setVisibility(View.GONE);


        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText("OK");
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mStore.set("from_status", "update");
                finish();
            }
        });
        Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        dialogButtoncancel.setVisibility(View.GONE);

        dialog.show();
    }

    @Override
    protected void onPause() {
        // Stops recording and playback before the screen goes to the background, then unregisters
        // the receiver registered in onResume. An unregister error is only logged.
        super.onPause();
        try {
            stopAudioFun();
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops a recording in progress and resets the recorder row to empty without marking a note
     * attached, unlike a manual stop. Then it releases any leftover recorder and player.
     */
    private void stopAudioFun() {
        if (recorder_state == 1) {
            bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
            crono.stop();
            mTxtAudioDuration.setText("00:00");
            crono.setText("00:00");
            stopRecording();
            recorder_state = 0;
            imgdelete.setVisibility(View.GONE);
            rlrecorder.setVisibility(View.VISIBLE);
            imgplaypause.setVisibility(View.INVISIBLE);
            imgsave.setVisibility(View.GONE);
            imCancelReco.setVisibility(View.INVISIBLE);
        }
        try {
            if (null != recorder) {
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("++++++++++++++++++++++", "onReceive =======>" + requestCode);
        // Results go to PermissionUtils, which reports back through the PermissionGranted,
        // PartialPermissionGranted, PermissionDenied or NeverAskAgain callbacks below.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED Home");
        // Runs the action named by the pending flag and clears the flag first, so a repeated grant
        // doesn't run it twice.
        if (requestPermissionFlag.equalsIgnoreCase("ProfilePic")) {
            requestPermissionFlag = "";
            takeProfilePic();
        } else if (requestPermissionFlag.equalsIgnoreCase("RecordAudio")) {
            requestPermissionFlag = "";
            recordAudio();
        } else if (requestPermissionFlag.equalsIgnoreCase("PicDoc")) {
            requestPermissionFlag = "";
            takeDocPic();
        } else if (requestPermissionFlag.equalsIgnoreCase("PicDoc2")) {
            requestPermissionFlag = "";
            takeDocPic2();
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.i("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    /**
     * Yes empties the chosen slot. The view is hidden, the slot's path and image entries at
     * position 0 are removed, and the matching user_files key in mapRD is cleared. After that
     * setUI's redraw won't restore the photo, and regProceed saves an empty value.
     */
    public void confirmDialog(final int index) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
            dialog.setTitle("");

            TextView text = (TextView) dialog.findViewById(R.id.lbl_title);
            text.setText("");
            text.setVisibility(View.GONE);
            text = (TextView) dialog.findViewById(R.id.message);
            text.setText(getResources().getString(R.string.alert_delete_photo));

            EditText text1 = (EditText) dialog.findViewById(R.id.edtEmail);
            text1.setVisibility(View.GONE);


            Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButtonOK.setText(getResources().getString(R.string.yes));
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        if (index == 0) {
                            rlPhoto1.setVisibility(View.GONE);
                            if (alistImages.size() > 0) {
                                photoPath1.remove(index);
                                alistImages.remove(index);

                                if (!(mapRD.get("user_files_1") + "").equals("")) {
                                    mapRD.put("user_files_1", "");
                                }

                                if (alistImages.size() == 1) {
                                    rlPhoto1.setVisibility(View.VISIBLE);
                                    if (alistImages.get(0).contains("dmg-leads")) {
                                        imageLoader.DisplayImage(EditLeadActivity.this, "" + alistImages.get(0), imgPhoto1, R.drawable.thumbnail);
                                    } else
                                        imgPhoto1.setImageBitmap(Utils.StringToBitMap(alistImages.get(0)));
                                }
                            }
                        } else if (index == 1) {
                            rlPhoto2.setVisibility(View.GONE);
                            if (alistImages2.size() > 0) {
                                // Subtracting one maps slot index 1 to list position 0.
                                photoPath2.remove(index - 1);
                                alistImages2.remove(index - 1);

                                if (!(mapRD.get("user_files_2") + "").equals("")) {
                                    mapRD.put("user_files_2", "");
                                }
                                if (alistImages2.size() == 1) {
                                    rlPhoto2.setVisibility(View.VISIBLE);
                                    if (alistImages2.get(0).contains("dmg-leads")) {
                                        imageLoader.DisplayImage(EditLeadActivity.this, "" + alistImages2.get(0), imgPhoto2, R.drawable.thumbnail);
                                    } else
                                        imgPhoto2.setImageBitmap(Utils.StringToBitMap(alistImages2.get(0)));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
            dialogButtoncancel.setText(getResources().getString(R.string.no));
            dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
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
     * ArrayAdapter for the constant spinners; it draws both the closed view and the drop-down rows
     * from the array it was given.
     */
    private class SpinnerAdapterLocal extends ArrayAdapter<String> {
        String[] items = new String[]{};
        Context context;

        public SpinnerAdapterLocal(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            }
            // Alternates row backgrounds by position parity: even rows use the first colour and
            // odd rows the second.
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
            TextView tvDropCategories = (TextView) convertView.findViewById(R.id.textView1);
            tvDropCategories.setText(items[position]);
            tvDropCategories.setTextColor(Color.BLACK);
            tvDropCategories.setTextSize(18);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            TextView tvCategories = (TextView) convertView.findViewById(android.R.id.text1);
            tvCategories.setText(items[position]);
            tvCategories.setTextColor(Color.BLACK);
            tvCategories.setTextSize(16);

            return convertView;
        }
    }


}
