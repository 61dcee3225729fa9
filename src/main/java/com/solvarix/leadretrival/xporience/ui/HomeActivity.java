/*
 * Runs the main lead-capture screen after login: a three-tab pager for scanning, listing and
 * analysing leads, a side drawer menu, and a header that shows the selected event's logo or name.
 * Most shared state lives in the key-value store mStore, which onCreate and onResume read to pick
 * the event, the user and the paid status. Flags in that store, such as is_export_lead,
 * app_first_entry and call_for_api, link dialogs, broadcasts and later callbacks. Connectivity
 * changes arrive through onNetworkConnectionChanged and setUI, which start one-shot uploads and
 * lead sync. Lead export runs from the drawer through the permission checks, generateLeadsXls and
 * chkUnsyncLeads; when leads still need syncing, it finishes in callToOpenShareExcel after the
 * sync broadcast arrives.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.custom.ViewPagerTabStrip;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.custom.transformation.DepthPageTransformer;
import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.entities.KeyValue;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.entities.TabsEntity;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.net.ResponseListener;
import com.solvarix.leadretrival.xporience.net.XLogic;
import com.solvarix.leadretrival.xporience.service.ExpoService;
import com.solvarix.leadretrival.xporience.ui.fragments.FeedbackFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.LeadsGenerateFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadAnalyticsFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadListNewFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyQRCodeFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.XPMessageDialog;
import com.solvarix.leadretrival.xporience.utils.AlarmReceiver;
import com.solvarix.leadretrival.xporience.utils.CryptUtils;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NativeIntents;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.NotificationScheduler;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.RoundedImageView;
import com.solvarix.leadretrival.xporience.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class HomeActivity extends XPBase implements
        ConnectivityReceiver.ConnectivityReceiverListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    /**
     * Static handle to the running activity, assigned in onCreate. Dialogs, the adapters and the
     * static changetheme path reach the activity through it, so it must be set before any of them
     * run.
     */
    private static Context mContext;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout rl_header;
    FullAdsAdapter adapter;
    /**
     * Set in onCreate and read in the page-change listener, both on the main thread, so get()
     * returns the adapter there; get() on any other thread returns null because ThreadLocal keeps
     * one value per thread.
     */
    public final ThreadLocal<TabsPagerAdapter> mAdapter = new ThreadLocal<>();
    public static ViewPager viewPager;
    /**
     * Static list of tab definitions rebuilt on every onCreate: it is cleared first, so recreating
     * the activity does not stack duplicate tabs. TabsPagerAdapter keeps its own copy.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<>();
    public static String flowFrom = "";
    public static String sync_count = "";
    /**
     * onResume reads this static value; when it equals FragmentCall, the storage permission popup
     * is skipped on that resume.
     */
    public static String permissionFlowFrom = "";
    private String badgeUrl = "";
    Intent serviceIntent;
    Intent serviceIntentExpo;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mLeftDrawerView;
    private TextView tvName;
    private TextView tvEmailID;
    ImageView imgLogo;
    @SuppressLint("StaticFieldLeak")
    private static TextView tvHeader;
    private ImageView ivEditAcc;
    private RoundedImageView imgProfilePic;
    ImageLoader imLoader;
    private LinearLayout ll_Ads;
    ListView listViewAd;
    public ExpoEntity expoEntity;
    public Button btnUpgrade;
    private Button btnTour;
    /**
     * Passed to each tab fragment's constructor together with expoEntity; this class puts no
     * entries into it.
     */
    private Map<String, String> exhibMap = new HashMap<>();
    private ProgressDialog mProgressDialog;
    /**
     * Written by the getPaidDetails response listener and returned by the next getPaidDetails
     * call; an empty string means unknown or failed.
     */
    String paidStatus = "";
    private ViewPagerTabStrip tabs;
    /**
     * Industry choices used for lead export, filled by parseIndustry from the stored
     * industry_details JSON; index 0 is always the "Select Industry" placeholder once parsed.
     */
    private List<KeyValue> mIndustries = new ArrayList<>();
    private ImageView imgAppNetStatus;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Holds "Export leads" while a permission request started by that menu item is pending, so
     * PermissionGranted can resume the export and then clear it.
     */
    private String requestPermissionFlag = "";
    PermissionUtils permissionUtils;
    private ModelRegister dbRegister;
    private ModelAds dbAds;
    /**
     * Ads that have no banner_datetime, collected by parseAds and shown by showFullAds in the
     * full-screen ad dialog.
     */
    ArrayList<Map<String, String>> mListMainListAfterLogin = new ArrayList<>();
    String callFrom = "";
    private ModelLocalNotification dbLocalNotification;
    String notification_id = "";
    ModelExpo dbExpo;
    String noti_type = "";
    String noti_time = "";
    String noti_date = "";
    String noti_click_time = "";
    String orignal_noti_id = "";
    String actual_noti_time = "";
    /**
     * Gate for the one-time work in setUI: 0 means the next online event may run the uploads, 1
     * means they already ran during this online stretch. Going offline resets it.
     */
    private int callCount = 0;

    /**
     * Builds the screen in a fixed order: storage and database models first, then the header from
     * the event record, notification-click bookkeeping, the drawer rows, the tab pager, and
     * finally the first-entry unsynced-lead prompt. The pager must exist before setTheme and
     * checkConnection run, because both touch viewPager or the tab strip.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mStore is created before anything else reads the store; every later step of onCreate
        // depends on it.
        mStore = new LocalStorage(this);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_home_new);
        mContext = HomeActivity.this;
        System.out.println("App is in state==" + Utils.foregrounded());
        permissionUtils = new PermissionUtils(mContext);
        dbRegister = new ModelRegister(mContext);
        dbAds = new ModelAds(mContext);
        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linMainLeft);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Resets the upload gate checked in setUI, so the click-data uploads may run again in this
        // activity instance once the network is reported online.
        mStore.set("call_for_api", "false");
        final RelativeLayout relParent = (RelativeLayout) findViewById(R.id.parentRel);
        dbExpo = new ModelExpo(mContext);
        mLeftDrawerView = (RelativeLayout) findViewById(R.id.left_drawer);
        imLoader = new ImageLoader(mContext);
        imgProfilePic = (RoundedImageView) findViewById(R.id.img_profile_pic);
        tvName = (TextView) findViewById(R.id.tvName);
        tvEmailID = (TextView) findViewById(R.id.tvEmail);
        ivEditAcc = (ImageView) findViewById(R.id.img_edit_acc);
        ImageView imgPlaceholder = (ImageView) findViewById(R.id.imageView1);
        imgLogo = (ImageView) findViewById(R.id.ivlogo);
        imgLogo.setVisibility(View.VISIBLE);
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
        btnTour = (Button) findViewById(R.id.btnTour);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setVisibility(View.GONE);
        tvHeader.setSelected(true);
        // Runs here because btnUpgrade and btnTour were just looked up; called before those
        // lookups, it would hit a null button and its catch would swallow the error.
        checkIsPaid();
        mStore.get("app_event_id", "");
        // The selected event is always taken from app_event_id; the stored value of app_event_id
        // is the single source for which event record expoEntity loads.
        mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
        String expoId = mStore.get("selected_expo_id", "");
        Log.i("#################", "HomeFrag expoId====>" + expoId);
        expoEntity = dbExpo.getExpoDetails(expoId);
        Log.i("#################", "expo logo expoId====>" + expoEntity.getExpoLogo());
        tvHeader.setText("" + expoEntity.getExpoName());
        // A non-empty logo URL shows the image and hides the text title; with no logo the event
        // name is shown in bold instead, so the header is never blank.
        if (!TextUtils.isEmpty(expoEntity.getExpoLogo())) {
            tvHeader.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);
            imLoader.DisplayImage(mContext, "" + expoEntity.getExpoLogo(), imgLogo, R.drawable.logo);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setTypeface(Typeface.DEFAULT_BOLD);
            imgLogo.setVisibility(View.GONE);
        }
        // Collects the entries of permissions that are not yet granted; if any are missing, the
        // header falls back to the text title instead of the logo.
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            int accessLocationPermission = ContextCompat.checkSelfPermission(this, permissions.get(i));
            if (accessLocationPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permissions.get(i));
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setTypeface(Typeface.DEFAULT_BOLD);
            imgLogo.setVisibility(View.GONE);
        }
        // Launches from a local notification carry callfrom plus notification ids. The click is
        // recorded in the local notification table and reported through
        // Utils.viewLocalNotification. callFrom stays set, so setUI can skip the regular uploads
        // once for this launch.
        if (getIntent().hasExtra("callfrom")) {
            callFrom = getIntent().getStringExtra("callfrom");
            notification_id = getIntent().getStringExtra("notification_id");
            System.out.println("Local notification intent callfrom==" + callFrom + " Notification Id=" + notification_id);
            if (callFrom.equalsIgnoreCase("localNotificationService")) {
                String currentTime = Utils.getSystemCurrentTime(mContext);
                dbLocalNotification = new ModelLocalNotification(mContext);
                if (getIntent().hasExtra("notiType")) {
                    noti_type = getIntent().getStringExtra("notiType");
                    if (getIntent().hasExtra("orignal_noti_id")) {
                        orignal_noti_id = getIntent().getStringExtra("orignal_noti_id");
                    }
                    if (getIntent().hasExtra("actual_noti_time")) {
                        actual_noti_time = getIntent().getStringExtra("actual_noti_time");
                    }
                    System.out.println("Local notification intent callfrom==" + callFrom + " Notification original Id=" + orignal_noti_id + " actual_noti_time=" + actual_noti_time);
                }
                // Type 3 notifications keep a running history of clicks under the original id
                // instead of one click time. Date and time are blanked because this entry is not
                // tied to a single scheduled slot.
                if (noti_type.equalsIgnoreCase("3")) {
                    Map<String, String> dateTimeData = dbLocalNotification.getDateTimeData(orignal_noti_id);
                    noti_click_time = dateTimeData.get("notification_click_time");

                    // Each history entry has the form originalId>>clickTime>>scheduledTime, so one
                    // string can hold several clicks.
                    String currenttime = orignal_noti_id + ">>" + currentTime + ">>" + actual_noti_time;

                    noti_time = "";
                    noti_date = "";

                    System.out.println("Local notification clicktime(type 3) current clickTime==" + currenttime);
                    System.out.println("Local notification clicktime(type 3) last noti_click_time ==" + noti_click_time);

                    String finalClickTime;
                    // Appends to earlier clicks with a comma. Example: a stored value
                    // "7>>10:00>>09:30" and a new entry "7>>10:05>>09:30" become
                    // "7>>10:00>>09:30,7>>10:05>>09:30"; with no stored value the new entry stands
                    // alone.
                    if (!noti_click_time.equalsIgnoreCase("")) {
                        finalClickTime = noti_click_time + "," + currenttime;
                    } else {
                        finalClickTime = currenttime;
                    }

                    System.out.println("Local notification clicktime(type 3) final=====" + finalClickTime);

                    dbLocalNotification.updateClickStatus(orignal_noti_id, finalClickTime, "no");
                    Utils.viewLocalNotification(mContext, orignal_noti_id, finalClickTime, noti_date, noti_time, "1");
                } else {
                    // For any other type, the click time replaces the stored one, and the stored
                    // date and time of that notification are sent with it.
                    Map<String, String> dateTimeData = dbLocalNotification.getDateTimeData(notification_id);
                    noti_time = dateTimeData.get("notification_time");
                    noti_date = dateTimeData.get("notification_date");
                    noti_click_time = dateTimeData.get("notification_click_time");

                    currentTime = Utils.getSystemCurrentTime(mContext);
                    System.out.println("Local notification clicktime ==" + currentTime);
                    dbLocalNotification.updateClickStatus(notification_id, currentTime, "no");
                    Utils.viewLocalNotification(mContext, notification_id, currentTime, noti_date, noti_time, "1");
                }
            }
        } else {
            System.out.println("Local notification intent else callfrom==" + callFrom);
        }
        // paid_status 2 shows the upgrade button in place of the tour button; any other value,
        // including a missing one, shows the tour.
        if (mStore.get("paid_status", "").equals("2")) {
            btnUpgrade.setVisibility(View.VISIBLE);
            btnTour.setVisibility(View.GONE);
        } else {
            btnUpgrade.setVisibility(View.GONE);
            btnTour.setVisibility(View.VISIBLE);
        }
        // The payment page URL is the event's payment URL with the login user name appended. The
        // page opens only when online and when the event has a payment URL; otherwise a dialog
        // explains why it did not open.
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkeInternetConnection(getApplicationContext())) {
                    String payment_url = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                    Log.i("#################", "Home payment url====>" + payment_url);
                    if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", payment_url);
                        startActivity(intent);
                    } else {
                        new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                .show();
                    }
                } else {
                    new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setContentText(getResources().getString(R.string.no_internet))
                            .show();
                }
            }
        });
        // Guests see a fixed greeting. A logged-in user with no booth staff id is shown as the
        // main account (title, names, mail, photo); when a booth staff id is stored, the staff
        // member's names and email are shown instead.
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            if (mStore.get("end_booth_staff_id", "").equals("")) {
                tvName.setText(mStore.get("end_user_title", "") + " " + mStore.get("end_user_name", "") + " " + mStore.get("last_name", ""));
                tvEmailID.setText(mStore.get("end_user_login_mail", ""));
                if (mStore.get("photo_url", "").length() > 0) {
                    imLoader.DisplayImage(mContext, "" + mStore.get("photo_url", ""), imgProfilePic, R.drawable.profile);
                }
            } else {
                tvName.setText(mStore.get("end_booth_staff_fname", "") + " " + mStore.get("end_booth_staff_lname", ""));
                tvEmailID.setText(mStore.get("end_booth_staff_email", ""));
            }
        } else {
            tvName.setText("Welcome Guest");
        }
        imgPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ImageView imgView = (ImageView) findViewById(R.id.img_home);
        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);
        imgAppNetStatus.setVisibility(View.VISIBLE);
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }
        // Type "1" selects the hotel header colour; the header text is set again to the name
        // stored for the selected event.
        changetheme("1", dbExpo.getExpoName(mStore.get("selected_expo_id", "")));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opens and at once closes the drawer, so the screen starts with it shut. The parent
        // layout is also told to sit below the header bar.
        mDrawerLayout.openDrawer(mLeftDrawerView);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) relParent.getLayoutParams();
        params3.addRule(RelativeLayout.BELOW, R.id.rl_header);
        if (mDrawerLayout.isDrawerOpen(mLeftDrawerView)) {
            mDrawerLayout.closeDrawer(mLeftDrawerView);
        }
        // The home icon hides the keyboard first; with no focused view getCurrentFocus returns
        // null and the catch swallows the error. The drawer is then opened and closed in the same
        // way as at startup.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) HomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HomeActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDrawerLayout.openDrawer(mLeftDrawerView);
                if (mDrawerLayout.isDrawerOpen(mLeftDrawerView)) {
                    mDrawerLayout.closeDrawer(mLeftDrawerView);
                }
            }
        });
        // Opens the event's training video in the in-app web view when online and a video URL is
        // present; otherwise a message dialog is shown.
        btnTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        linearLayout.removeAllViews();
        // Menu labels and icons are matched by index, so both arrays must stay the same length and
        // in the same order. drawarclick later finds the action by the label text shown in each
        // row.
        String[] drawerMenus = {"Home", "Export leads", "Notification", "Take a tour", "FAQ's", "Rate and comment", "About dmg events", "Contact us", "Terms and Conditions", "Logout"};
        int[] imgIds = new int[]{R.drawable.home, R.drawable.export, R.drawable.ic_stat_aim, R.drawable.arrow_tour, R.drawable.faq, R.drawable.rate, R.drawable.dmg_about, R.drawable.contact, R.drawable.terms_conditions, R.drawable.logout};

        // Guests lose only the Logout row. Because it is the last entry, the remaining labels keep
        // their indexes: guest row 8 ("Terms and Conditions") still uses imgIds[8].
        if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
            List<String> arrayList = new ArrayList<>();
            Collections.addAll(arrayList, drawerMenus);
            arrayList.remove("Logout");
            drawerMenus = arrayList.toArray(new String[arrayList.size()]);
        }
        // Each label inflates one row. Labels that have a user_type or login_mode rule are added
        // only when the rule allows (user_type 2 or 7 hides some, 7 hides others, guests lose
        // Change Password); any label without a rule is added as is.
        for (int i = 0; i < drawerMenus.length; i++) {
            View view = ((LayoutInflater) HomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_drawermenu, null);
            ImageView img = (ImageView) view.findViewById(R.id.imageView1);
            TextView text = (TextView) view.findViewById(R.id.textView);
            TextView tvLines = (TextView) view.findViewById(R.id.tv1);
            tvLines.setText("" + drawerMenus[i]);

            LinearLayout llLineSmall = (LinearLayout) view.findViewById(R.id.ll_div_small);
            LinearLayout llLineLarge = (LinearLayout) view.findViewById(R.id.ll_div_large);

            if (drawerMenus[i].equalsIgnoreCase("FAQ's")) {
                text.setText(drawerMenus[i]);
                img.setImageResource(imgIds[i]);
                linearLayout.addView(view);
            } else if (drawerMenus[i].equalsIgnoreCase("My QR Code")) {

                if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llLineSmall.setVisibility(View.GONE);
                } else if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("Print Badge")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llLineSmall.setVisibility(View.GONE);
                } else if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("My Contacts")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("My Interests")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("Feedback")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("Rate this app")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("Rate and comment")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else if (drawerMenus[i].equalsIgnoreCase("Change Password")) {
                if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    llLineSmall.setVisibility(View.GONE);
                } else {
                    text.setText(drawerMenus[i]);
                    img.setImageResource(imgIds[i]);
                    linearLayout.addView(view);
                }
            } else {
                text.setText(drawerMenus[i]);
                img.setImageResource(imgIds[i]);
                linearLayout.addView(view);
            }

            // Every row ends with the small divider visible and the large one hidden, whichever
            // branch ran above; for rows that were not added, the setting has no visible effect.
            if (i == drawerMenus.length - 2) {
                if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    llLineSmall.setVisibility(View.VISIBLE);
                    llLineLarge.setVisibility(View.GONE);
                } else {
                    llLineSmall.setVisibility(View.VISIBLE);
                    llLineLarge.setVisibility(View.GONE);
                }
            } else {
                llLineSmall.setVisibility(View.VISIBLE);
                llLineLarge.setVisibility(View.GONE);
            }
        }

        // A footer row shows the installed version name from the package manager. The terms link
        // inside it is hidden, though its listener is still wired to open the terms screen.
        View view = ((LayoutInflater) HomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_appversion, null);
        TextView tvAppVersion = (TextView) view.findViewById(R.id.tv_appv);
        TextView tvTerms = (TextView) view.findViewById(R.id.tv_termsandcondition);
        tvTerms.setVisibility(View.GONE);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvAppVersion.setText("App Version : " + pInfo.versionName);
            tvTerms.setText("Terms and Conditions");
            tvTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawers();
                    Intent intent = new Intent(HomeActivity.this, AboutXporience.class);
                    intent.putExtra("from", "Terms and Conditions");
                    startActivity(intent);
                }
            });
            linearLayout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        try {
            // The tab list comes from a fixed comma-separated string, so there are always these
            // three tabs in this order: index 0 scan, index 1 list, index 2 analytics.
            // PermissionGranted and the other permission callbacks rely on that mapping.
            String tile_names1 = "Generate Leads,View Leads,Analytics";
            String[] tabName = tile_names1.split(",");
            Log.i("", "sliding array===>" + Arrays.toString(tabName));
            tabDataArray.clear();
            if (tabName.length > 0) {
                for (String aTabName : tabName) {
                    TabsEntity tabDetails = new TabsEntity();
                    // Each tab gets a fragment built with the shared map and the current
                    // expoEntity. "Generate Leads" is shown as "Scan Leads"; an unknown name would
                    // add a tab with no fragment.
                    switch (aTabName) {
                        case "Generate Leads":
                            tabDetails.setTabFragments(new LeadsGenerateFragment(exhibMap, expoEntity));
                            tabDetails.setTabName("Scan Leads");
                            break;
                        case "View Leads":
                            tabDetails.setTabFragments(new MyLeadListNewFragment(exhibMap, expoEntity));
                            tabDetails.setTabName("View Leads");
                            break;
                        case "Analytics":
                            tabDetails.setTabFragments(new MyLeadAnalyticsFragment(exhibMap, expoEntity));
                            tabDetails.setTabName("Analytics");
                            break;
                        default:
                            break;
                    }
                    tabDataArray.add(tabDetails);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());
        // The adapter copies tabDataArray when it is built, so later changes to the static list do
        // not reach the pager unless a new adapter is made.
        mAdapter.set(new TabsPagerAdapter(getSupportFragmentManager(), HomeActivity.this, tabDataArray));
        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.get().getCount());
        viewPager.setAdapter(mAdapter.get());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // Called after the indicator is bound because setTheme hands viewPager, by now with its
        // adapter, to the tab strip.
        setTheme();
        // On each page change the adapter is notified; since it returns POSITION_NONE, the pages
        // are re-instantiated. Paid-user buttons are refreshed, the keyboard is hidden, and the
        // list or analytics fragment is told to reload.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mAdapter.get().notifyDataSetChanged();
                // Skipped while the server has blocked web service calls; otherwise only user_type
                // 2 triggers a paid-status request, which also receives both buttons.
                if (!Utils.checkIsWebServiceBlocked(mContext)) {
                    if (mStore.get("user_type", "").equals("2")) {
                        String plainStatus = Utils.getPaidDetails(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), btnUpgrade, btnTour);
                        if (plainStatus.equals("2")) {
                            btnUpgrade.setVisibility(View.VISIBLE);
                            btnTour.setVisibility(View.GONE);
                        } else {
                            btnUpgrade.setVisibility(View.GONE);
                            btnTour.setVisibility(View.VISIBLE);
                        }
                    }
                }
                try {
                    InputMethodManager imm = (InputMethodManager) HomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HomeActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Titles are compared ignoring case, so "View Leads" and "Analytics" match.
                // instantiateItem returns the fragment already attached for that position, which
                // is then refreshed.
                if (mAdapter.get().getPageTitle(position).toString().equalsIgnoreCase("VIEW LEADS")) {
                    ((MyLeadListNewFragment) mAdapter.get().instantiateItem(viewPager, position)).onRefresh();
                } else if (mAdapter.get().getPageTitle(position).toString().equalsIgnoreCase("ANALYTICS")) {
                    mAdapter.get().getItem(position).onResume();
                }
            }
        });
        // A limit of 3 keeps all three tabs in memory, so switching tabs does not destroy a
        // fragment's view.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        checkConnection();
        try {
            // Runs only on the first entry after login. With unsynced leads and a connection it
            // offers a refresh, unless a sync is already running, in which case it only reports
            // the count. Offline, it offers to connect.
            if (mStore.get("app_first_entry", false)) {
                int leadCount = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
                if (leadCount > 0) {
                    if (NetworkUtils.isConnectingToInternet(this)) {
                        // CALLFORLEADSYNC equal to NO means no sync is running.
                        // app_first_entry_lead_sync marks this prompt, so callToOpenShareExcel
                        // shows the "all synced" message once the sync broadcast arrives.
                        if (Globals.CALLFORLEADSYNC.equalsIgnoreCase("NO")) {
                            mStore.set("is_export_lead", "");
                            mStore.set("app_first_entry_lead_sync", "yes");
                            registerReceiver(broadcastReceiverSyncLead, new IntentFilter("sync_export_lead"));
                            Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), "You have " + leadCount + " unsynced lead(s). " + getResources().getString(R.string.click_refresh), "Refresh", "", "refresh leads");
                        } else {
                            Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.alert_lead_syncing) + " Currently, " + leadCount + " leads are remaining to sync ", "Ok", "", "just close");
                        }
                    } else {
                        mStore.set("is_export_lead", "");
                        Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), "You have " + leadCount + " unsynced lead(s). " + getResources().getString(R.string.click_to_connect_internet), "Connect", "Cancel", "connect to internet");
                    }
                }
                // Cleared whatever the count was, so the prompt appears once per login; openDialog
                // sets it back to true at logout.
                mStore.set("app_first_entry", false);
            } else {
                System.out.println("Unsynced Data..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the header and the tab strip and binds the strip to the pager. Both catches only
     * print the error, so a missing resource leaves the default look.
     */
    @SuppressLint("ResourceAsColor")
    private void setTheme() {
        try {
            rl_header.setBackgroundColor(Color.parseColor("#ffffff"));
            tvHeader.setTextColor(Color.parseColor("#5b727d"));
            tabs.setBackgroundColor(getResources().getColor(R.color.default_header));
            tabs.setTextColor(getResources().getColor(R.color.white));

            // dpToPx converts 16 dp to pixels for this screen, and that pixel value is passed to
            // the strip as its text size.
            int txtSize = Utils.dpToPx(mContext, 16);
            Log.i("", "txtSize==>" + txtSize);
            tabs.setTextSize(txtSize);
            tabs.setIndicatorColor(getResources().getColor(R.color.dark_gray));
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
// The absolute height of the display in px.
            int height2 = dm.heightPixels;
            Log.i("!!!!!!!!!!!!!!", "The absolute height of the display in pixels: " + height2);
// The absolute width of the display in px.
            int width = dm.widthPixels;
            Log.i("!!!!!!!!!!!!!!", "The absolute width of the display in pixels: " + width);
            // Screens wider than 720 px get a 15 px tab indicator, others 10 px. Example: a 1080
            // px wide screen gets 15, a 720 px screen gets 10, since the test is strictly greater.
            if (width > 720) {
                tabs.setIndicatorHeight(15);
            } else {
                tabs.setIndicatorHeight(10);
            }
            tabs.setShouldExpand(true);
            tabs.setAllCaps(false);
            tabs.setViewPager(viewPager);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes everything that may have changed while the screen was hidden: the connectivity
     * receiver, event active state, permissions, the expo record, industries, the expo service,
     * one-shot ads, paid status and update checks, and the drawer header. The whole body sits in
     * one try, so an exception partway skips the remaining steps.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Utils.getVersionCode(mContext);
            Log.i("onResume----------> ", "*************Dashboard onResume**************" + isConnected);
            System.out.println("App status---" + Utils.isAppIsInBackground(mContext));
            System.gc();
            // Registered here and unregistered in onPause, so connectivity events arrive only
            // while the activity is in the foreground.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
            AppController.getInstance().setConnectivityListener(this);
            checkConnection();
            // Marks the event Active when getExpoValidDates accepts the record's start and end
            // dates, otherwise Deactive; other screens read expo_ative from the store.
            if (Utils.getExpoValidDates("" + expoEntity.getStartDate(), "" + expoEntity.getEndDate())) {
                mStore.set("expo_ative", "Active");
            } else {
                mStore.set("expo_ative", "Deactive");
            }
            // A fragment that started its own permission request sets permissionFlowFrom to
            // FragmentCall, which stops this storage popup from stacking on top of it.
            if (!permissionFlowFrom.equalsIgnoreCase("FragmentCall")) {
                checkStoragePermissionGrant();
            }
            // Reloads expoEntity on each resume, so changes made in other screens, such as a new
            // payment or FAQ URL, are picked up.
            mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
            String expoId = mStore.get("selected_expo_id", "");
            Log.i("#################", "HomeFrag expoId====>" + expoId);
            expoEntity = dbExpo.getExpoDetails(expoId);
            btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
            checkIsPaid();
            // industry_details holds a saved JSON response; parsing it rebuilds mIndustries before
            // any export can use the list.
            if (!mStore.get("industry_details", "").equals("")) {
                try {
                    String jsonResponse = mStore.get("industry_details", "");
                    JSONObject object = new JSONObject(jsonResponse);
                    parseIndustry(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ll_Ads.setVisibility(View.GONE);
            flowFrom = "";
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            // The expo service is started from a worker thread after a second connectivity check.
            // From Android O onward, startForegroundService is used, as background starts are
            // restricted there.
            if (NetworkUtils.isConnectingToInternet(this)) {
                new Thread() {
                    @Override
                    public void run() {
                        if (Utils.checkeInternetConnection(HomeActivity.this)) {
                            serviceIntentExpo = new Intent(HomeActivity.this, ExpoService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContext.startForegroundService(serviceIntentExpo);
                            } else {
                                startService(serviceIntentExpo);
                            }
                        }
                    }
                }.start();
            }
            // from_after_login is a one-shot flag: it is cleared before the banner ads are loaded,
            // so the full-screen ads appear once after a login and not on every resume.
            if (mStore.get("from_after_login", false)) {
                mStore.set("from_after_login", false);
                ArrayList<Map<String, String>> adsList = dbAds.getBannerAds(mStore.get("app_event_id", ""));
                Log.i("adsList size", "size-->" + adsList.size());
                if (adsList.size() > 0) {
                    parseAds(adsList);
                }
            }
            // While the server has not blocked requests and the device is online, user_type 2 gets
            // a fresh paid-status check, and checkUpdates compares stored version numbers.
            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                if (Utils.checkeInternetConnection(getApplicationContext())) {
                    if (mStore.get("user_type", "").equals("2")) {
                        String plainStatus = Utils.getPaidDetails(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), btnUpgrade, btnTour);
                        if (plainStatus.equals("2")) {
                            btnUpgrade.setVisibility(View.VISIBLE);
                            btnTour.setVisibility(View.GONE);
                        } else {
                            btnUpgrade.setVisibility(View.GONE);
                            btnTour.setVisibility(View.VISIBLE);
                        }
                    }

                    checkUpdates();
                }
            }
            Log.i("################### ", "Globals.XcheckForPBASE_OF HomeActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpexpodetails"));
            // The edit icon is hidden on every path. The name and email are refreshed, as in
            // onCreate, in case the profile changed while the screen was hidden.
            if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                if (!mStore.get("user_type", "").equals("7")) {
                    ivEditAcc.setVisibility(View.GONE);

                } else {
                    ivEditAcc.setVisibility(View.GONE);
                }

                if (mStore.get("end_booth_staff_id", "").equals("")) {
                    tvName.setText(mStore.get("end_user_title", "") + " " + mStore.get("end_user_name", "") + " " + mStore.get("last_name", ""));
                    tvEmailID.setText(mStore.get("end_user_login_mail", ""));
                    if (mStore.get("photo_url", "").length() > 0) {
                        imLoader.DisplayImage(mContext, "" + mStore.get("photo_url", ""), imgProfilePic, R.drawable.profile);
                    }
                } else {
                    tvName.setText(mStore.get("end_booth_staff_fname", "") + " " + mStore.get("end_booth_staff_lname", ""));
                    tvEmailID.setText(mStore.get("end_booth_staff_email", ""));
                }
            } else {
                ivEditAcc.setVisibility(View.GONE);
                tvName.setText("Welcome Guest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true unless the stored adsbanner_data JSON has status 1, message 6 and a non-empty
     * data array. An empty or unparsable string throws JSONException, which leaves the result
     * true.
     */
    private boolean adsDataBlank() {
        boolean isBlank = true;
        String response = mStore.get("adsbanner_data", "");
        try {
            JSONObject objResult = new JSONObject(response);
            int status = objResult.getInt("status");
            int msg = objResult.getInt("message");
            if ((status == 1) && (msg == 6)) {
                if (objResult.has("data")) {
                    JSONArray objArray = objResult.getJSONArray("data");
                    Log.d("objArray.length()==", "" + objArray.length());
                    if (objArray.length() > 0) {
                        isBlank = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isBlank;
    }

    /**
     * Shows the post-login ads in a full-screen dialog with a cancel icon. Ads are grouped by
     * type_sequence 1 to 8 and sorted inside each group by their sequence field.
     */
    private void showFullAds() {
        try {
            final Dialog dialog = new Dialog(mContext);
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.custom_full_ads_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
            dialog.show();
            ImageView ivcancel = (ImageView) dialog.findViewById(R.id.ivcancel);
            ivcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            listViewAd = (ListView) dialog.findViewById(R.id.listFullAd);
            ArrayList<Map<String, String>> temp = new ArrayList<>();
            ArrayList<Map<String, String>> empList = new ArrayList<>();
            // Each pass first flushes the previous group, sorted, then collects group i. Example:
            // ads typed 2/seq 3, 1/seq 5, 2/seq 1 come out as 1/5, 2/1, 2/3. Ads whose
            // type_sequence is outside 1..8 are left out.
            for (int i = 1; i <= 8; i++) {
                if (!temp.isEmpty()) {
                    Collections.sort(temp, new MapComparator("sequence"));
                    empList.addAll(temp);
                    temp.clear();
                }
                for (int j = 0; j < mListMainListAfterLogin.size(); j++) {
                    if (mListMainListAfterLogin.get(j).get("type_sequence").equals(String.valueOf(i))) {
                        temp.add(mListMainListAfterLogin.get(j));
                    }
                }
            }
            // Flushes the group collected in the last pass (type_sequence 8), which the loop never
            // reaches a flush for.
            if (!temp.isEmpty()) {
                Collections.sort(temp, new MapComparator("sequence"));
                empList.addAll(temp);
                temp.clear();
            }
            Log.d("HomeActivity-Adslist==", "" + empList.size());
            if (empList.size() > 0) {
                adapter = new FullAdsAdapter(mContext, empList);
                adapter.notifyDataSetChanged();
                listViewAd.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread from setUI. The one-shot from_setting flag is cleared first, so a
     * second online event does not repeat the upload.
     */
    private void syncLeadsFromSetting() {
        try {
            if (mStore.get("from_setting", false)) {
                mStore.set("from_setting", false);
                try {
                    if (NetworkUtils.isConnectingToInternet(this)) {
                        int leadCount = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
                        ArrayList<RegisterData> listRegisterData;
                        listRegisterData = dbRegister.getUnSyncedData(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
                        if (listRegisterData.size() > 0) {
                            // A NO flag means no sync is running. It is set to YES before the
                            // upload starts with record 0 of the full list; the receiver
                            // registered here is told through sync_export_lead when the upload
                            // ends.
                            if (Globals.CALLFORLEADSYNC.equalsIgnoreCase("NO")) {
                                registerReceiver(broadcastReceiverSyncLead, new IntentFilter("sync_export_lead"));
                                if (listRegisterData.size() > 0) {
                                    Globals.CALLFORLEADSYNC = "YES";
                                    Utils.registerUserToServerForExport(listRegisterData.get(0), mContext, 0, listRegisterData.size(), listRegisterData);
                                }
                            } else {
                                Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.alert_lead_syncing) + " Currently, " + leadCount + " leads are remaining to sync ", "Ok", "", "just close");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the two buttons from the stored paid_status alone, with no network call: 2 shows
     * upgrade, anything else shows the tour.
     */
    public void checkIsPaid() {
        try {
            Log.i("", "webview====> " + mStore.get("paid_status", "1"));
            if (mStore.get("paid_status", "").equals("2")) {
                btnUpgrade.setVisibility(View.VISIBLE);
                btnTour.setVisibility(View.GONE);

            } else {
                btnUpgrade.setVisibility(View.GONE);
                btnTour.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mIndustries only on status 1 and message 6; any other response leaves the previous
     * list as it was. Each industry id is parsed to an int, so ids must be numeric.
     */
    private void parseIndustry(JSONObject objResult) {
        try {
            int status = objResult.getInt("status");
            int msg = objResult.getInt("message");
            if ((status == 1) && (msg == 6)) {
                JSONArray data = objResult.getJSONArray("data");
                mIndustries.clear();
                KeyValue dd = new KeyValue("-", "Select Industry");
                mIndustries.add(dd);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject dataObj = data.getJSONObject(i);
                    KeyValue objkeyvalue = new KeyValue(dataObj.getString("expo_industry_id"), dataObj.getString("expo_industry_name"));
                    objkeyvalue.setId(Integer.parseInt(dataObj.getString("expo_industry_id")));
                    mIndustries.add(objkeyvalue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Stops both services started by this screen and unregisters the connectivity receiver.
     * Unregistering a receiver that is not registered throws, which the inner catch absorbs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (serviceIntentExpo != null) {
                stopService(serviceIntentExpo);
            }
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Request 8000 returns a scanned QR string, looked up on the server only when online. Request
     * 101 repeats the permission check for the permissions list.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8000 && resultCode == RESULT_OK && data.hasExtra("com.solvarix.leadretrival.xporience.ui.data.qr")) {
            if (NetworkUtils.isConnectingToInternet(this)) {
                searchScannedString(data.getStringExtra("com.solvarix.leadretrival.xporience.ui.data.qr"));
            } else {
                justToast(getResources().getString(R.string.no_internet));
            }
        } else if (requestCode == 101) {
            permissionUtils.check_permission(permissions, "", 1);
        }
    }

    /**
     * Sends the scanned string with the user id and a security key, an MD5 hash of a fixed prefix
     * joined with the device id, to the QR lookup call. The result goes to parseResponse, and
     * network errors go to Utils.handleError.
     */
    public void searchScannedString(String scannedString) {
        final Map<String, String> mapParameters;
        mapParameters = new HashMap<>();
        mapParameters.put("end_user_id", "" + mStore.get("end_user_id", ""));
        mapParameters.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(this)));
        mapParameters.put("scannedString", "" + scannedString);
        XLogic.getQRCodeDetails(new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                parseResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Utils.handleError(HomeActivity.this, error, 0);
            }
        }, mapParameters);
    }

    /**
     * Only two outcomes are acted on: status 1 with message 6 shows a success dialog, status 0
     * with message 1 shows an error toast. Any other pair is ignored.
     */
    private void parseResponse(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {
                    showMessage(XPMessageDialog.DIALOG_TYPE.SUCCESS, "Done", "Scan Complete");
                }
            } else if (response.getInt("status") == 0) {
                if (response.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared click handler for drawer rows. The label is read from the first child of the parent's
     * first child, so it depends on the row layout, and the action is chosen by comparing that
     * text ignoring case. A label with no branch does nothing beyond closing the drawer.
     */
    public void drawarclick(View view) {
        String badgePdfPath = "";
        RelativeLayout relative1 = (RelativeLayout) ((LinearLayout) view.getParent()).getChildAt(0);
        TextView text = (TextView) relative1.getChildAt(0);
        mDrawerLayout.closeDrawers();
        Log.i("---------------->>", "" + text.getText().toString());
        // Home jumps to the first tab. Unless web services are blocked, it restarts the expo
        // service and refreshes paid status, as onResume does.
        if (text.getText().toString().equalsIgnoreCase("Home")) {
            viewPager.setCurrentItem(0);
            try {
                if (!Utils.checkIsWebServiceBlocked(mContext)) {
                    try {
                        if (NetworkUtils.isConnectingToInternet(this)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    if (Utils.checkeInternetConnection(HomeActivity.this)) {
                                        serviceIntentExpo = new Intent(HomeActivity.this, ExpoService.class);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            mContext.startForegroundService(serviceIntentExpo);
                                        } else {
                                            startService(serviceIntentExpo);
                                        }
                                    }
                                }
                            }.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Utils.checkeInternetConnection(getApplicationContext())) {
                        String plainStatus = Utils.getPaidDetails(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), btnUpgrade, btnTour);
                        if (plainStatus.equals("2")) {
                            btnUpgrade.setVisibility(View.VISIBLE);
                            btnTour.setVisibility(View.GONE);
                        } else {
                            btnUpgrade.setVisibility(View.GONE);
                            btnTour.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (text.getText().toString().equalsIgnoreCase("Take a Tour")) {
            startActivityAndKeep(XPTour.class);
        } else if (text.getText().toString().equalsIgnoreCase("Agenda")) {

        } else if (text.getText().toString().equalsIgnoreCase("Event Manager")) {
            startActivityAndKeep(AboutXporience.class);
        } else if (text.getText().toString().equalsIgnoreCase("Feedback")) {
            // Feedback stores the selected event as serialized JSON under expo_entity_data and
            // shows the feedback fragment in the content frame. Guests get a login prompt instead.
            if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
                ExpoEntity expoDetails = dbExpo.getExpoDetails(mStore.get("selected_expo_id", "1"));
                String mExpoDetailsJson = expoDetails.serialize();
                mStore.set("expo_entity_data", mExpoDetailsJson);
                FeedbackFragment obj_mobile_frag = new FeedbackFragment(expoDetails);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, obj_mobile_frag).commit();
            } else {
                Utils.confirmationDialog(mContext, getResources().getString(R.string.login_text), "login");
            }
        } else if (text.getText().toString().equalsIgnoreCase("My QR Code")) {
            if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                MyQRCodeFragment fragment = new MyQRCodeFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            } else {
                Utils.confirmationDialog(mContext, getResources().getString(R.string.login_text), "login");
            }
        } else if (text.getText().toString().equalsIgnoreCase("Print Badge")) {
            // Online, the badge is fetched again from the server. Offline, a badge PDF saved
            // earlier by DownloadFileAsync is opened from the same path, built from end_user_name;
            // if none exists, a no-internet toast is shown.
            if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    getUserBadge();
                } else {
                    badgePdfPath = FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") + " Badge.pdf";
                    if (Utils.chkIsFileExist(badgePdfPath)) {
                        try {
                            NativeIntents.openFileIntent(mContext, new File(badgePdfPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Utils.confirmationDialog(mContext, getResources().getString(R.string.login_text), "login");
            }
        } else if (text.getText().toString().equalsIgnoreCase("Credits")) {

        } else if (text.getText().toString().equalsIgnoreCase("Rate this app")) {
            // Tries the store app first through the market scheme; if no app handles it,
            // ActivityNotFoundException falls back to the store's web page for this package.
            String appPackageName = getPackageName();
            try {
                Log.i("@@@@@@@@", "Rate this app===>" + Uri.parse("market://details?id=" + appPackageName));
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appPackageName + "&hl=en")));
            }
        } else if (text.getText().toString().equalsIgnoreCase("Rate and comment")) {
            // Passes the event both in the store and as a serializable extra, so FeedbackActivity
            // opens in its rate-and-comment mode.
            if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
                ExpoEntity expoDetails = dbExpo.getExpoDetails(mStore.get("selected_expo_id", "1"));
                String mExpoDetailsJson = expoDetails.serialize();
                mStore.set("expo_entity_data", mExpoDetailsJson);
                Bundle bundle = new Bundle();
                bundle.putSerializable("expoEntity", expoDetails);
                bundle.putString("from", "Rate and comment");
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Utils.confirmationDialog(mContext, getResources().getString(R.string.login_text), "login");
            }
        } else if (text.getText().toString().equalsIgnoreCase("Export leads")) {
            // If any required permission is missing, the export is parked in requestPermissionFlag
            // and resumed by PermissionGranted; otherwise it starts at once.
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            for (int i = 0; i < permissions.size(); i++) {
                int accessLocationPermission = ContextCompat.checkSelfPermission(this, permissions.get(i));
                if (accessLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permissions.get(i));
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissionFlag = "Export leads";
                permissionUtils.check_permission(permissions, "", 1);
            } else {
                generateLeadsXls();
            }
        } else if (text.getText().toString().equalsIgnoreCase("Contact us")) {
            Intent intent = new Intent(HomeActivity.this, AboutXporience.class);
            intent.putExtra("from", "Contact us");
            startActivity(intent);
        } else if (text.getText().toString().equalsIgnoreCase("Terms and Conditions")) {
            Intent intent = new Intent(HomeActivity.this, AboutXporience.class);
            intent.putExtra("from", "Terms and Conditions");
            startActivity(intent);
        } else if (text.getText().toString().equalsIgnoreCase("About dmg events")) {
            Intent intent = new Intent(HomeActivity.this, AboutXporience.class);
            intent.putExtra("from", "About dmg events");
            startActivity(intent);
        } else if (text.getText().toString().equalsIgnoreCase("Notification")) {
            Intent intent = new Intent(HomeActivity.this, GeneralNotificationActivity.class);
            intent.putExtra("from", "About dmg events");
            startActivity(intent);
        } else if (text.getText().toString().equalsIgnoreCase("FAQ's")) {
            // Opens the event's FAQ URL when online. If the cached expoEntity has none, the record
            // is reloaded from the database and tried once more; if still empty, nothing opens.
            try {
                String faqUrl = expoEntity.getFaqUrl();
                if (Utils.checkeInternetConnection(mContext)) {
                    if (!("" + faqUrl).equals("")) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", faqUrl);
                        intent.putExtra("from", "FAQ's");
                        startActivity(intent);
                    } else {
                        mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
                        String expoId = mStore.get("selected_expo_id", "");
                        Log.i("#################", "HomeFrag expoId====>" + expoId);
                        expoEntity = dbExpo.getExpoDetails(expoId);
                        faqUrl = expoEntity.getFaqUrl();
                        if (!("" + faqUrl).equals("")) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", faqUrl);
                            intent.putExtra("from", "FAQ's");
                            startActivity(intent);
                        }
                    }
                } else {
                    new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setContentText(getResources().getString(R.string.no_internet_faq))
                            .show();
                }
            } catch (Exception e) {
                mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
                String expoId = mStore.get("selected_expo_id", "");
                Log.i("#################", "HomeFrag expoId====>" + expoId);
                expoEntity = dbExpo.getExpoDetails(expoId);
                String faqUrl2 = expoEntity.getFaqUrl();
                if (!("" + faqUrl2).equals("")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", faqUrl2);
                    startActivity(intent);
                }
                e.printStackTrace();
            }
        } else if (text.getText().toString().equalsIgnoreCase("Logout")) {
            // Guests get a different logout message. The confirmation dialog is shown only when
            // online; offline, only a no-internet notice appears.
            String message = "";
            try {
                if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                    message = getResources().getString(R.string.logout_text);
                } else {
                    message = getResources().getString(R.string.logout_guest);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                message = getResources().getString(R.string.logout_text);
            }
            try {
                if (Utils.checkeInternetConnection(mContext)) {
                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.logout), message, "Yes", "No", "logoutfrommenu");
                } else {
                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.no_internet_new), "Ok", "", "just close");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a full-screen logout confirmation. Yes wipes the stored data, finishes this screen
     * and starts login in a fresh task; No only closes the dialog.
     */
    private void openDialog(String MSG) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.custom_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        dialog.setTitle(getResources().getString(R.string.logout));

        TextView heading = (TextView) dialog.findViewById(R.id.lbl_title);
        heading.setText(getResources().getString(R.string.logout));

        TextView title = (TextView) dialog.findViewById(R.id.message);
        title.setText(MSG);

        EditText edtEmail = (EditText) dialog.findViewById(R.id.edtEmail);
        edtEmail.setHint(getResources().getString(R.string.forget_email_hint));
        edtEmail.setVisibility(View.GONE);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setText(getResources().getString(R.string.yes));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Marks the next login as a first entry, then clears the store and the
                    // database; the badge and warning counters are written after the clears, so
                    // they start from reset values.
                    mStore.set("app_first_entry", true);
                    mStore.clearAll(HomeActivity.this);
                    mStore.cleadAllFromDB(HomeActivity.this);
                    mStore.set("manual_badge_entry_count", 0);
                    mStore.set("manual_badge_entry_date", "");
                    mStore.set("excess_lead_warning_mail", "false");
                    finish();
                    // NEW_TASK together with CLEAR_TASK removes every existing activity, so Back
                    // from login cannot return to this screen.
                    Intent in = new Intent(getApplicationContext(), XPLogin.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        Button dialogButton2 = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        dialogButton2.setVisibility(View.VISIBLE);
        dialogButton2.setText(getResources().getString(R.string.no));
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Export step once permissions and paid status are settled. With no unsynced leads the
     * spreadsheet is built at once; otherwise is_export_lead is set to create so the export
     * finishes in callToOpenShareExcel after the sync, or the user is offered to connect or
     * download.
     */
    private void chkUnsyncLeads() {
        try {
            int leadCount = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));

            if (leadCount > 0) {
                if (NetworkUtils.isConnectingToInternet(this)) {
                    if (Globals.CALLFORLEADSYNC.equalsIgnoreCase("NO")) {
                        mStore.set("is_export_lead", "create");
                        registerReceiver(broadcastReceiverSyncLead, new IntentFilter("sync_export_lead"));
                        Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), "You have " + leadCount + " unsynced lead(s). " + getResources().getString(R.string.click_refresh), "Refresh", "", "refresh leads");
                    } else {
                        Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.alert_lead_syncing) + " Currently, " + leadCount + " leads are remaining to sync ", "Ok", "", "just close");
                    }
                } else {
                    mStore.set("is_export_lead", "create");
                    Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), "You have " + leadCount + " unsynced lead(s). " + getResources().getString(R.string.connect_or_download), "Connect", "Download", "connect to internet");
                }
            } else {
                // With nothing left to sync, the spreadsheet task runs directly with the industry
                // list from parseIndustry.
                new Utils.generateXls(HomeActivity.this, "", mIndustries).execute();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for user_type 2; other user types get no export from this path. paid_status 2 asks
     * the server again: any answer other than 1 or 0 opens the payment page, while 1 or 0
     * continues to chkUnsyncLeads.
     */
    private void generateLeadsXls() {
        try {
            if (Utils.checkeInternetConnection(this)) {
                if (mStore.get("user_type", "").equals("2")) {
                    if (("" + mStore.get("paid_status", "")).equals("2")) {
                        if (Utils.checkeInternetConnection(HomeActivity.this)) {
                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                // Each getPaidDetails call queues a new request and returns the
                                // paidStatus field as it stands at that moment, so this test uses
                                // the result of an earlier response; the condition can call it
                                // twice.
                                if (!("" + getPaidDetails()).equals("1") && !("" + getPaidDetails()).equals("0")) {
                                    String payment_url = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                    if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                        Intent intent = new Intent(this, WebViewActivity.class);
                                        intent.putExtra("url", payment_url);
                                        startActivity(intent);
                                    } else {
                                        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                                .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                .show();
                                    }
                                } else {
                                    chkUnsyncLeads();
                                }
                            }
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText(getResources().getString(R.string.warning_no_internet))
                                    .show();
                        }
                    } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", " ").equals("0")) {
                        chkUnsyncLeads();
                    }
                }
            } else {
                if (mStore.get("user_type", "").equals("2")) {
                    if (mStore.get("paid_status", "").equals("2")) {
                        if (Utils.checkeInternetConnection(this)) {
                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                if (!("" + getPaidDetails()).equals("1") && !("" + getPaidDetails()).equals("0")) {
                                    String payment_url = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                    if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                        Intent intent = new Intent(this, WebViewActivity.class);
                                        intent.putExtra("url", payment_url);
                                        startActivity(intent);
                                    } else {
                                        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                                .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                .show();
                                    }
                                } else {
                                    chkUnsyncLeads();
                                }
                            }
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                                    .setContentText(getResources().getString(R.string.warning_no_internet))
                                    .show();
                        }
                    } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                        chkUnsyncLeads();
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Back asks for exit confirmation through the common dialog instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        Utils.commonDialog(this, getResources().getString(R.string.exit), getResources().getString(R.string.exit_text), "Yes", "No", "exit");
    }

    /**
     * Static, so other screens can recolour the header, but it needs rl_header and tvHeader
     * assigned by onCreate first. "1" and "2" pick their own header colours; any other type uses
     * the common one.
     */
    public static void changetheme(String type, String expoName) {
        if (type.equalsIgnoreCase("1")) {
            rl_header.setBackgroundResource(R.color.hotel_header);
            tvHeader.setText(expoName);
        } else if (type.equalsIgnoreCase("2")) {
            rl_header.setBackgroundResource(R.color.leisure_header);
            tvHeader.setText(expoName);
        } else {
            rl_header.setBackgroundResource(R.color.common_header);
            tvHeader.setText(expoName);
        }
    }

    /**
     * Requests the visitor badge for end_user_id with a GET call, after clearing the Volley cache
     * so a stale response is not reused. A returned PDF URL starts DownloadFileAsync; otherwise
     * the server's error text or a no-badge toast is shown.
     */
    private void getUserBadge() {
        showProgressDialog("Please wait...");
        Log.i("----------->", "-->" + mStore.get("end_user_id", ""));
        String url = Globals.server("https://backend.example/XPAPI/API?operation=getVisitorBadge&user_id=") + mStore.get("end_user_id", "");
        Log.i("url getUserBadge","load getUserBadge-->"+url);
        Utils.clearVolleyCache();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("resp--getUserBadge> ", "sync getUserBadge-->" + response);
                hideProgressDialog();
                try {
                    int status = response.getInt("status");
                    int message = response.getInt("message");
                    // Success needs status 1 and message 6. message 2 is a generic failure and
                    // message 11 means no badge; other codes only hide the progress dialog, which
                    // happens at the top of onResponse.
                    if (status == 1 && message == 6) {
                        try {
                            JSONObject objData = response.getJSONObject("data");
                            badgeUrl = objData.getString("badge_pdf_url");
                            Log.i("@@@@@@@@@@", "badgeUrl====> " + badgeUrl);
                            String errorMsg = objData.getString("error_msg");
                            if (!badgeUrl.equals("")) {
                                if (badgeUrl.length() > 0) {
                                    new DownloadFileAsync().execute(badgeUrl);
                                }
                            } else {
                                if (!errorMsg.equals("")) {
                                    new SweetAlertDialog(HomeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                            .setContentText(errorMsg)
                                            .show();
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.no_badge), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                    } else if (message == 2) {
                        hideProgressDialog();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    } else if (message == 11) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_badge), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponsesec ", "load getUserBadge-->" + error);
                hideProgressDialog();
            }
        });
        // The timeout comes from Globals.timeOutLimit with Volley's default retry count and
        // backoff; the request is queued under the tag getUserBadge.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addTorequestQueue(jsObjRequest, "getUserBadge");
    }

    /**
     * Sends a CheckPaymentStatus POST with the device id and an MD5 app key made from
     * Globals.apiaccesskey plus the device id. It returns before the reply arrives; the listener
     * later stores paid_status and updates paidStatus for the next caller.
     */
    public String getPaidDetails() {
        try {
            Log.i("HomeActivity", "getPaidDetails utils-->" + Globals.server("https://backend.example/XPAPI/API"));
            String apiaccesskey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<>();
            params.put("operation", "CheckPaymentStatus");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(apiaccesskey));
            params.put("user_id", "" + mStore.get("end_user_id", ""));
            params.put("event_id", "" + mStore.get("selected_expo_id", ""));
            JSONObject obj = new JSONObject(params);
            Utils.clearVolleyCache();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://backend.example/XPAPI/API"), obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    Log.i("resp--getPaidDetails>  ", "getPaidDetails-->" + resp);
                    try {
                        int status = resp.getInt("status");
                        int msg = resp.getInt("message");
                        // On success, paid_status is saved both in the store, which checkIsPaid
                        // reads, and in paidStatus, which the next getPaidDetails call returns.
                        if (status == 1 && msg == 6) {
                            try {
                                JSONObject obj = resp.getJSONObject("data");
                                mStore.set("paid_status", "" + obj.getString("paid_status"));
                                paidStatus = "" + obj.getString("paid_status");
                            } catch (Exception e) {
                                paidStatus = "";
                                e.printStackTrace();
                            }
                        } else if (msg == 11) {
                            try {
                                Utils.commonDialog(HomeActivity.this, getResources().getString(R.string.logout), getResources().getString(R.string.delete_user), "OK", "", "logout");
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    paidStatus = "";
                                    e1.printStackTrace();
                                }
                            }
                        } else if (msg == 2) {
                            paidStatus = "";
                        } else if (msg == 13) {
                            try {
                                if (!mStore.get("is_webservices_blocked", false)) {
                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (resp.has("data")) {
                                        JSONObject objData = resp.getJSONObject("data");
                                        if (objData.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                        }
                                        if (objData.has("stop_requests_message")) {
                                            String stopMsg = "" + objData.getString("stop_requests_message");
                                            if (!("" + stopMsg).equals("")) {
                                                Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha), stopMsg, "Ok", "", "just close");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (msg == 12) {
                            Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                        }
                    } catch (Exception e1) {
                        paidStatus = "";
                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("get getPaidDetails", "getPaidDetails-->" + error);
                    paidStatus = "";
                }
            });
            // Caching is disabled so each check reaches the server and never replays an earlier
            // paid status.
            jsObjRequest.setShouldCache(false);
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsObjRequest, "payment details");
            return paidStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Called by the connectivity listener registered in onResume; the UI and upload logic live in
     * setUI.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        setUI(isConnected);
    }

    /**
     * Before logging out, checks for unsynced leads while online: if any exist, it prompts a
     * refresh or a connect; if none, it shows the logout confirmation. Offline, it does nothing.
     */
    private void beforeLogout() {
        int leadCount;
        mStore.get("end_user_id", "");
        String message = "";
        if (Utils.checkeInternetConnection(mContext)) {
            try {
                leadCount = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
                if (leadCount > 0) {
                    if (NetworkUtils.isConnectingToInternet(this)) {
                        Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), "You have " + leadCount + " unsynced lead(s). " + getResources().getString(R.string.click_refresh), "Refresh", "", "refresh leads");
                    } else {
                        Utils.commonDialog(this, getResources().getString(R.string.app_name_sha), "You have " + leadCount + " unsynced lead(s). " + getResources().getString(R.string.click_to_connect_internet), "Connect", "Cancel", "connect to internet");
                    }
                } else {
                    try {
                        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
                            message = getResources().getString(R.string.logout_text);
                        } else {
                            message = getResources().getString(R.string.logout_guest);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        message = getResources().getString(R.string.logout_text);
                    }
                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.logout), message, "Yes", "No", "logoutfrommenu");
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles every connectivity change. Online resets the sync flag, shows the online icon and,
     * once per online stretch, sends pending warning mails, lead sync and unsent click data.
     * Offline shows the offline icon and re-arms the gates.
     */
    private void setUI(boolean isConnected) {
        if (isConnected) {
            // Setting NO here lets a new sync start after reconnecting, even if an earlier sync
            // was cut off while it was flagged YES.
            Globals.CALLFORLEADSYNC = "NO";
            System.out.println("HomeActivity===" + isConnected);
            System.out.println("HomeActivity callFrom1===" + callFrom);
            System.out.println("HomeActivity callforleadsync===" + Globals.CALLFORLEADSYNC);
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            String userId = mStore.get("end_user_id", "");
            if (Utils.checkeInternetConnection(mContext)) {
                // Example: offline, then online, runs the uploads and sets callCount to 1; a
                // second online event does nothing until an offline event, or a failed internet
                // check, sets callCount back to 0.
                if (callCount == 0) {
                    callCount = 1;
                    if (mStore.get("send_excess_lead_mail", "").equals("yes")) {
                        Utils.sendExcessLeadWarringMail(mContext, userId, mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""));
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            syncLeadsFromSetting();
                        }
                    }.start();
                    try {
                        Utils.sendUnSyncedEmails(mContext);
                        // call_for_api equal to false allows one round of click uploads. A launch
                        // from a local notification skips that round, clears callFrom and closes
                        // the gate, so the notification click recorded in onCreate is not sent
                        // twice.
                        if ((!callFrom.equalsIgnoreCase("localNotificationService")) && mStore.get("call_for_api", "").equalsIgnoreCase("false")) {
                            System.out.println("Call from not service...");
                            mStore.set("call_for_api", "true");
                            Utils.sendUnSyncedLocalNotificationClicks(mContext);
                            Utils.sendUnSyncedNotificationClicks(mContext);
                            Utils.sendUnSyncAdsBannerClicks(mContext);
                        } else if (callFrom.equalsIgnoreCase("localNotificationService")) {
                            System.out.println("Call from service...");
                            callFrom = "";
                            mStore.set("call_for_api", "true");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                callCount = 0;
            }
        } else {
            // Going offline re-opens both gates and forgets the notification launch, so the next
            // online event runs the full upload round.
            callCount = 0;
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
            mStore.set("call_for_api", "false");
            if (callFrom.equalsIgnoreCase("localNotificationService")) {
                System.out.println("Call from service...netOff");
                callFrom = "";
            }
        }
    }

    /**
     * Compares the stored current and latest version numbers as integers; for example 12 against
     * 14 shows the forced upgrade dialog. An empty or non-numeric value throws
     * NumberFormatException, and then no dialog appears.
     */
    private void checkUpdates() {
        try {

            String currentVersion = mStore.get("app_current_version", "");
            String latestVersion = mStore.get("app_latest_version", "");
            int curVersion = Integer.parseInt(currentVersion);
            int latVersion = Integer.parseInt(latestVersion);
            if (curVersion < latVersion) {
                Utils.commonDialog(this, getResources().getString(R.string.new_version), getResources().getString(R.string.force_upgrade), "OK", "", "need upgrade");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The system result is passed to permissionUtils, which decides which callback of this class
     * applies.
     */
    @Override
    public void onRequestPermissionsResult(int request_code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("PermissionsResult", "request_code=" + request_code);
        Log.i("PermissionsResult", "viewPager.getCurrentItem()=" + viewPager.getCurrentItem());
        permissionUtils.onRequestPermissionsResult(request_code, permissions, grantResults);
    }

    /**
     * Tells the fragment on the visible tab that permission was granted, using the fixed tab order
     * built in onCreate (0 scan, 1 list, 2 analytics). It then resumes an export parked by the
     * drawer's Export leads item.
     */
    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED Home");
        try {
            if (viewPager != null) {
                Log.i("PERMISSION", "GRANTED Home position" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 2) {
                    MyLeadAnalyticsFragment.isPermissionGranted("Grant");
                } else if (viewPager.getCurrentItem() == 1) {
                    MyLeadListNewFragment.isPermissionGranted("Grant");
                } else if (viewPager.getCurrentItem() == 0) {
                    LeadsGenerateFragment.isPermissionGranted("Grant");
                }
            }
            if (requestPermissionFlag.equalsIgnoreCase("Export leads")) {
                requestPermissionFlag = "";
                generateLeadsXls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    /**
     * Reports the denial, by static call, to the fragment of the visible tab, with the same index
     * mapping as PermissionGranted.
     */
    @Override
    public void PermissionDenied(int request_code) {
        Log.i("PERMISSION", "DENIED");
        try {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 2) {
                    MyLeadAnalyticsFragment.isPermissionGranted("DENIED");
                } else if (viewPager.getCurrentItem() == 1) {
                    MyLeadListNewFragment.isPermissionGranted("DENIED");
                } else if (viewPager.getCurrentItem() == 0) {
                    LeadsGenerateFragment.isPermissionGranted("DENIED");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends NEVER to the visible tab's fragment, so it can react to a permanent denial differently
     * from a plain one.
     */
    @Override
    public void NeverAskAgain(int request_code) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
        try {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 2) {
                    MyLeadAnalyticsFragment.isPermissionGranted("NEVER");
                } else if (viewPager.getCurrentItem() == 1) {
                    MyLeadListNewFragment.isPermissionGranted("NEVER");
                } else if (viewPager.getCurrentItem() == 0) {
                    LeadsGenerateFragment.isPermissionGranted("NEVER");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the two external storage permissions. If either is missing, a dialog with a Settings
     * action is shown; since both permission names contain STORAGE, the first missing one shows
     * the dialog and the method returns, so at most one dialog appears per call.
     */
    private void checkStoragePermissionGrant() {
        ArrayList<String> checPermissions = new ArrayList<>();
        checPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        checPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        for (int i = 0; i < checPermissions.size(); i++) {
            int accessLocationPermission = ContextCompat.checkSelfPermission(this, checPermissions.get(i));
            if (accessLocationPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(checPermissions.get(i));
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            System.out.println("HomeActivity----------onResumePopup list size" + listPermissionsNeeded.size());
            for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                if (listPermissionsNeeded.get(i).contains("STORAGE")) {
                    System.out.println("HomeActivity----------onResumePopup");
                    Utils.commonDialog(this, getResources().getString(R.string.need_permission), getResources().getString(R.string.permission_storage_denied), "Settings", "Cancel", "need permission");
                    return;
                } else {
                    System.out.println("HomeActivity----------onResumePopup else");
                }
            }
        } else {
            System.out.println("Permission granted.....");
        }
    }

    /**
     * Splits the banner ads. Ads with a banner_datetime are handled as scheduled reminders. Ads
     * without one go into mListMainListAfterLogin, and that list is shown at once in the
     * full-screen dialog when it is not empty.
     */
    private void parseAds(ArrayList<Map<String, String>> adsList) {
        ArrayList<Map<String, String>> mListMain = new ArrayList<>();
        mListMainListAfterLogin.clear();
        System.out.println("banner datetime===" + adsList.size());
        for (int i = 0; i < adsList.size(); i++) {
            String ads_banner_datetime_id = adsList.get(i).get("_id");
            String ads_banner_id = adsList.get(i).get("ads_banner_id");
            String ads_banner_datetime = adsList.get(i).get("ads_banner_datetime_id");
            String title = adsList.get(i).get("title");
            String banner_image = adsList.get(i).get("banner_image");
            String link = adsList.get(i).get("link");
            String status = adsList.get(i).get("status");
            String expo_id = adsList.get(i).get("expo_id");
            String sequence = adsList.get(i).get("sequence");
            String type_name = adsList.get(i).get("type_name");
            String type_sequence = adsList.get(i).get("type_sequence");
            String banner_datetime = adsList.get(i).get("banner_datetime");
            System.out.println("banner datetime===" + banner_datetime.trim());
            // banner_datetime uses the pattern yyyy-MM-dd HH:mm with a US locale, so minutes are
            // the finest unit a reminder can use.
            if (!TextUtils.isEmpty(banner_datetime.trim())) {
                Calendar calCurrent = Calendar.getInstance();
                Calendar calSet = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                Date date = null;
                try {
                    date = formatter.parse(banner_datetime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calSet.setTime(date);
                System.out.println("Map banner data calender date------" + calSet.getTime());
                try {
                    if (status.equalsIgnoreCase("1")) {
                        // Active ads (status 1) get a reminder when the scheduled time is now or
                        // later; after() is false for an equal time. Past active ads are skipped.
                        if (!calCurrent.after(calSet)) {
                            NotificationScheduler.setReminderForAds(mContext,adsList.get(i), calSet);
                        }
                    } else {
                        // For inactive ads, an alarm already set under the row's _id is cancelled;
                        // the id must be numeric, since the alarm request code is that id parsed
                        // to an int.
                        boolean isCalledAlready = Utils.isAlarmSetAlready(mContext, ads_banner_datetime_id);
                        if (isCalledAlready) {
                            int intId = Integer.parseInt(ads_banner_datetime_id);
                            NotificationScheduler.cancelReminder(mContext, AlarmReceiver.class, intId);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mListMain.add(adsList.get(i));
            } else {
                mListMainListAfterLogin.add(adsList.get(i));
                System.out.println("banner datetime size===" + mListMainListAfterLogin.size());
            }
        }
        if (mListMainListAfterLogin.size() > 0) {
            showFullAds();
        }
    }

    /**
     * Downloads the badge PDF with a horizontal, non-cancelable progress dialog. doInBackground
     * returns null on success or the exception text on failure, and onPostExecute decides on that
     * value.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage("Downloading badge...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {

                // The first connection only supplies the content length used for percentages; the
                // bytes are read through a second stream opened by url.openStream.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // The file is named from end_user_name plus " Badge.pdf" in the document folder;
                // drawarclick reopens this same path when offline.
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") + " Badge.pdf");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done is bytes so far times 100 divided by the total. Example: a
                    // 2048-byte file gives 50 after the first 1024-byte read and 100 after the
                    // second.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.closeQuietly(input);
                if (output != null) {
                    FileUtils.closeQuietly(output);
                    new File(FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") + " Badge.pdf").delete();
                }
                return "" + e;
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Any error string shows a generic failure toast; on success the saved PDF is opened when
         * the file exists.
         */
        @Override
        protected void onPostExecute(String error) {
            mProgressDialog.dismiss();
            if (error != null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            String badgePdfPath = FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") + " Badge.pdf";
            if (Utils.chkIsFileExist(badgePdfPath)) {
                try {
                    NativeIntents.openFileIntent(mContext, new File(badgePdfPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Orders maps by the value under one key: numerically when both values parse as integers,
     * otherwise by lowercase text. Example: "9" sorts before "10", which plain text ordering would
     * reverse.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            try {
                // Values are trimmed before parsing, so " 3" and "3" compare as equal numbers.
                return Integer.valueOf(firstValue.trim()).compareTo(Integer.valueOf(secondValue.trim()));
            } catch (NumberFormatException e) {
                return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
            }
        }
    }

    /**
     * List adapter for the full-screen ad dialog. Each row shows a group heading, an image with an
     * optional title or a centred title alone, and records a click before opening the ad's link.
     */
    public class FullAdsAdapter extends BaseAdapter {

        private LayoutInflater mInflator;
        private Context context;
        private ArrayList<Map<String, String>> stringArray;
        ArrayList<Map<String, String>> mListItemsDummy;
        com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader imageLoader;

        public FullAdsAdapter(Context context, ArrayList<Map<String, String>> arrayList) {
            stringArray = arrayList;
            this.context = context;
            mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are read from a copy of the list given to the constructor, so changes to the
            // caller's list after construction are not shown.
            mListItemsDummy = new ArrayList<>();
            mListItemsDummy.addAll(stringArray);
            imageLoader = new com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader(context);
        }

        @Override
        public int getCount() {
            return mListItemsDummy.size();
        }

        @Override
        public Object getItem(int pos) {
            return mListItemsDummy.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            // A new row view is inflated on every call; convertView is not reused.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_full_ads, null);

            LinearLayout linImg = (LinearLayout) view.findViewById(R.id.linImg);
            LinearLayout linTitle = (LinearLayout) view.findViewById(R.id.linTitle);
            TextView tvAdName = (TextView) view.findViewById(R.id.tvAdName);
            TextView tvAdNameCenter = (TextView) view.findViewById(R.id.tvAdNameCenter);
            ImageView ivAdImg = (ImageView) view.findViewById(R.id.ivAdImg);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            if (!TextUtils.isEmpty(mListItemsDummy.get(position).get("type_name").trim())) {
                tvType.setText(mListItemsDummy.get(position).get("type_name").trim());
                String currentName = mListItemsDummy.get(position).get("type_name").trim();
                // The group heading appears on the first row and wherever type_name changes from
                // the row above. Example: types A, A, B show headings on rows 0 and 2 only.
                if (position == 0) {
                    tvType.setVisibility(View.VISIBLE);
                } else {
                    if (!currentName.equalsIgnoreCase(mListItemsDummy.get(position - 1).get("type_name").trim())) {
                        tvType.setVisibility(View.VISIBLE);
                    } else {
                        tvType.setVisibility(View.GONE);
                    }
                }
            }
            // With a banner image, the image block is shown and the title sits under it when one
            // exists. Without an image, only the centred title block is visible.
            if (!TextUtils.isEmpty(mListItemsDummy.get(position).get("banner_image").trim())) {
                if (!TextUtils.isEmpty(mListItemsDummy.get(position).get("title").trim())) {
                    linTitle.setVisibility(View.GONE);
                    linImg.setVisibility(View.VISIBLE);
                    tvAdName.setVisibility(View.VISIBLE);
                    tvAdName.setText(mListItemsDummy.get(position).get("title").trim());
                } else {
                    linImg.setVisibility(View.VISIBLE);
                    tvAdName.setVisibility(View.GONE);
                    linTitle.setVisibility(View.GONE);
                }
                imageLoader.DisplayImage("" + mListItemsDummy.get(position).get("banner_image"), ivAdImg, R.drawable.horizontal_thumb);
            } else {
                linImg.setVisibility(View.GONE);
                linTitle.setVisibility(View.VISIBLE);
                tvAdNameCenter.setText(mListItemsDummy.get(position).get("title").trim());
            }

            // A click stores the click time, marks the row unsynced with sync status 0, and saves
            // the click for upload before opening the link. The title block below repeats the same
            // steps.
            linImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "" + mListItemsDummy.get(position).get("link");
                        if (!TextUtils.isEmpty(url)) {
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            String currentDate = df.format(c.getTime());
                            Log.i("currentDate", "currentDate==>" + currentDate);
                            dbAds.updateClickDateTime(mListItemsDummy.get(position).get("ads_banner_id"), mListItemsDummy.get(position).get("ads_banner_datetime_id"), currentDate);
                            dbAds.updateSyncStatus(mListItemsDummy.get(position).get("ads_banner_id"), mListItemsDummy.get(position).get("ads_banner_datetime_id"), "0");
                            Utils.saveBannerClicks(mContext, mListItemsDummy.get(position).get("ads_banner_id"), mListItemsDummy.get(position).get("ads_banner_datetime_id"), currentDate, "1");

                            String url2 = url;
                            if (!url2.startsWith("http://") && !url2.startsWith("https://"))
                                url2 = "http://" + url2;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                            startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            linTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "" + mListItemsDummy.get(position).get("link");
                        if (!TextUtils.isEmpty(url)) {
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            String currentDate = df.format(c.getTime());
                            Log.i("currentDate", "currentDate==>" + currentDate);
                            dbAds.updateClickDateTime(mListItemsDummy.get(position).get("ads_banner_id"), mListItemsDummy.get(position).get("ads_banner_datetime_id"), currentDate);
                            dbAds.updateSyncStatus(mListItemsDummy.get(position).get("ads_banner_id"), mListItemsDummy.get(position).get("ads_banner_datetime_id"), "0");
                            Utils.saveBannerClicks(mContext, mListItemsDummy.get(position).get("ads_banner_id"), mListItemsDummy.get(position).get("ads_banner_datetime_id"), currentDate, "1");

                            String url2 = url;
                            if (!url2.startsWith("http://") && !url2.startsWith("https://"))
                                url2 = "http://" + url2;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                            startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Pager adapter over a private copy of the tab list. Each page's fragment comes from its
     * TabsEntity, and the title from the tab name.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        private long baseId = 0;
        Context mContext;
        private ArrayList<TabsEntity> tabDataArray;

        TabsPagerAdapter(FragmentManager fm, Context context, ArrayList<TabsEntity> tabData) {
            super(fm);
            mContext = context;
            // Copying the list means clearing the static tabDataArray later leaves this adapter's
            // pages unchanged.
            tabDataArray = new ArrayList<>();
            tabDataArray.addAll(tabData);
        }

        @Override
        public Fragment getItem(int position) {
            return tabDataArray.get(position).getTabFragments();
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return tabDataArray.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabDataArray.get(position).getTabName();
        }

        @Override
        public int getIconResId(int position) {
            return tabDataArray.get(position).getTabDrawable();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged,
         * which the page-change listener calls on each selection, so the pages are rebuilt then.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Only replaces the stored intent, so later getIntent calls see the new extras; the
     * notification handling in onCreate does not run again for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Registered by the lead-sync prompts with the sync_export_lead action and unregistered in
     * onDestroy; each matching broadcast leads to callToOpenShareExcel.
     */
    private BroadcastReceiver broadcastReceiverSyncLead = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String register_user = intent.getAction();
                Log.i("!!doccc!!!", "onReceive New Message syncLead:3 " + register_user);
                if (register_user.equalsIgnoreCase("sync_export_lead")) {
                    System.out.println("CallFrom==" + mStore.get("is_export_lead", ""));
                    callToOpenShareExcel();
                } else {
                    Log.i("+++++++++++++", "onReceive broadcastReceiver======else sync_lead=>");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Completes an export or a first-entry sync after the sync broadcast, but only when no
     * unsynced leads remain; otherwise it waits for a later broadcast.
     */
    private void callToOpenShareExcel() {
        try {
            ArrayList<RegisterData> listRegisterData;
            listRegisterData = dbRegister.getUnSyncedData(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
            if (listRegisterData.size() == 0) {
                try {
                    Globals.CALLFORLEADSYNC = "NO";
                    // create or share means an export was waiting on the sync. The industry list
                    // is rebuilt from export_industry in the same form as parseIndustry, with the
                    // placeholder first and numeric ids.
                    if (mStore.get("is_export_lead", "").equalsIgnoreCase("create") || mStore.get("is_export_lead", "").equalsIgnoreCase("share")) {
                        JSONArray objJsonArray = new JSONArray(mStore.get("export_industry", ""));
                        List<KeyValue> listIndustries = new ArrayList<>();
                        KeyValue sol = new KeyValue("-", "Select Industry");
                        listIndustries.add(sol);
                        for (int i = 0; i < objJsonArray.length(); i++) {
                            JSONObject dataObj = objJsonArray.getJSONObject(i);
                            KeyValue objkeyvalue = new KeyValue(dataObj.getString("expo_industry_id"), dataObj.getString("expo_industry_name"));
                            objkeyvalue.setId(Integer.parseInt(dataObj.getString("expo_industry_id")));
                            listIndustries.add(objkeyvalue);
                        }
                        // The mode is read and then cleared before the spreadsheet task starts, so
                        // a repeated broadcast does not build the file twice. The task runs only
                        // while the app is in the foreground.
                        String callFrom = mStore.get("is_export_lead", "");
                        mStore.set("is_export_lead", "");
                        if(Utils.foregrounded()) {
                            new Utils.generateXls((AppCompatActivity) mContext, callFrom, listIndustries).execute();
                        }
                    } else if (mStore.get("app_first_entry_lead_sync", "").equalsIgnoreCase("yes")) {
                        System.out.println("Call ToOpenShareExcel......HomeActivity chk flag");
                        if(Utils.foregrounded()) {
                            Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.all_lead_sync_home), "Ok", "", "just close");
                            mStore.set("app_first_entry_lead_sync", "");
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the sync receiver before the base teardown; if it was never registered, the call
     * throws and the catch swallows it.
     */
    @Override
    public void onDestroy() {
        try {
            if (broadcastReceiverSyncLead != null) {
                unregisterReceiver(broadcastReceiverSyncLead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
