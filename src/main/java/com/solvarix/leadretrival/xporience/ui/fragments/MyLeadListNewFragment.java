package com.solvarix.leadretrival.xporience.ui.fragments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.custom.WrapContentLinearLayoutManager;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.custom.listener.RecyclerTouchListener;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.entities.KeyValue;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.service.ExpoService;
import com.solvarix.leadretrival.xporience.service.SyncRegistrationData;
import com.solvarix.leadretrival.xporience.ui.EditLeadActivity;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.WebViewActivity;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.ImageUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both list refresh paths end in getAllLeads: pull-to-refresh reaches it through onRefresh, while
 * the permission callbacks below only start the spreadsheet export. The inner classes are
 * non-static, so the adapter, the scroll listener and the AsyncTask read and write this fragment's
 * fields and lists directly.
 */
public class MyLeadListNewFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener,
    ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    /**
     * Assigned from getActivity() in onCreateView. It is static so the static isPermissionGranted
     * can check permissions and ask for rationale against it; the upload chain and
     * callToOpenShareExcel also cast it to AppCompatActivity, so it must hold the host activity
     * rather than an application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    /**
     * Chooses the transition onPause applies: 1 plays the in-from-right pair, any other value the
     * in-from-left pair. onPause sets it back to 0 on both paths, so a value of 1 lasts for a
     * single pause.
     */
    public static int animnext = 0;
    /**
     * Written by isPermissionGranted and read by the polling runnable from schedulePermissionChk.
     * Empty keeps the poll waiting; Grant, DENIED and NEVER end it with an action; DENIED Showing
     * and NEVER Showing end it quietly. Every export path empties it first so a result left from
     * an earlier request is not taken as the answer to the new one.
     */
    public static String permissionFlag = "";
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Header count; onPostExecute sets it only when the search text is empty, so a filtered list
     * leaves the figure from the last full load on screen.
     */
    int totalLeads = 0;
    /**
     * empty is shown for an empty list with no search text, emptyFound for a search that matched
     * nothing; onResume and each onPostExecute hide both before deciding which one applies.
     */
    View empty, emptyFound;
    LeadListAdapter mAdapter;
    /**
     * Working copy that doInBackground refills from the database or from alist. The not-synced row
     * and the create and share buttons read its emptiness as having no leads, so they see whatever
     * the last getAllLeads run left here; a plain text filter does not touch it.
     */
    ArrayList<Map<String, String>> items = new ArrayList<>();
    /**
     * Cache of every lead read with an empty search. Text filters scan this list instead of
     * querying, and an empty search reuses it unless an update flag is set, so callers clear it
     * (onRefresh, the sync receiver, sendEmail) to force a fresh read from the database.
     */
    ArrayList<Map<String, String>> alist;
    /**
     * The one list the adapter shows. onPostExecute replaces its contents and builds a new adapter
     * over this same instance, so any other code that clears it must call notifyDataSetChanged
     * before the view next draws.
     */
    ArrayList<Map<String, String>> alistTemp = new ArrayList<>();
    Map<String, String> stringList = new HashMap<>();
    private ModelRegister dbRegister;
    /**
     * paid_status from the last CheckPaymentStatus reply that carried one; set to empty when the
     * reply is an error, cannot be read, or has message code 2. getPaidDetails returns this field.
     */
    String paidStatus = "";
    /**
     * Non-cancelable spinner opened by each getAllLeads run. It closes when the adapter binds its
     * first row, or in onPostExecute when the list is empty or building the adapter fails, because
     * an empty list binds no row.
     */
    ProgressDialog pd;
    /**
     * Intent of the last ExpoService start, made on a worker thread by the sync tap, onRefresh or
     * the export receiver; onPause uses it to stop the service.
     */
    Intent serviceIntentExpo;
    /**
     * Endless spin on the sync icon, created when an upload chain starts. Code that stops it
     * checks hasStarted first, so a screen that never synced skips clearAnimation.
     */
    RotateAnimation rotate;
    private TextView txtTotalLeads;
    private ImageView imgSync;
    private ModelExpo dbExpo;
    ExpoEntity expoEntity;
    EditText search;
    private List<KeyValue> mIndustries = new ArrayList<>();
    /**
     * Result of the last getAllAsyncLeads query; zero lets getNumberOfLeadsAsync stop the spin.
     */
    int asyncLead = 0;
    /**
     * Result of getAllNoDataLeads; above zero it selects the pending-lead message on the sync tap.
     */
    int noDataLead = 0;
    PermissionUtils permissionUtils;
    /**
     * READ and WRITE external storage, the pair export needs; onCreateView adds them and
     * checkPermissions walks this list.
     */
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * The host activity, cast in onCreateView; deniedDialog and neverAskDialog report Cancel and
     * never-ask outcomes to it. An activity that does not implement PermissionResultCallback makes
     * that cast throw ClassCastException.
     */
    PermissionResultCallback permissionResultCallback;
    /**
     * Request code handed to PermissionUtils and to the callbacks; every assignment in this class
     * sets it to 1.
     */
    int req_code;
    /**
     * Holds "Export leads_" plus actionXls while a permission request is pending, for example
     * "Export leads_share"; PermissionGranted matches it to pick create or share and then empties
     * it.
     */
    private String requestPermissionFlag = "";
    /**
     * Export mode, "create" or "share". It is passed to Utils.generateXls, saved as is_export_lead
     * when unsynced leads must upload first, and reset to empty once an export has been started.
     */
    private String actionXls = "";
    /**
     * Runs the permission poll; Handler() binds to the looper of the thread that builds the
     * fragment, so the polling runnables run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Request code for the app settings screen opened from neverAskDialog; onActivityResult
     * matches it to try the export again.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * HTML body of the last denied dialog, reused as the message argument when that dialog's Ok
     * button asks for the permissions again.
     */
    String dialog_content = "";
    private SwipeRefreshLayout swipeLayout;
    /**
     * Lowercased copy of the search box text, kept current by onTextChanged.
     */
    String searchedText = "";
    /**
     * Placeholder lead with _id -1 that onPostExecute shows while the user has no lead yet; filled
     * once by dummyLead.
     */
    Map<String, String> mpDummyLead = new HashMap<>();

    /**
     * The framework recreates fragments through a public no-argument constructor; on that path
     * expoEntity stays null until onResume reads it from the database.
     */
    public MyLeadListNewFragment() {

    }

    /**
     * Gives the fragment its expo before onResume runs; onResume still replaces expoEntity with
     * the database copy for selected_expo_id, and stringList is only stored here.
     */
    @SuppressLint("ValidFragment")
    public MyLeadListNewFragment(Map<String, String> stringList, ExpoEntity expoEntity) {
        this.stringList = stringList;
        this.expoEntity = expoEntity;
    }

    /**
     * Inflates the screen and wires its actions but loads no lead itself. The list appears when
     * the search box is set to empty text, as onResume and setUserVisibleHint do, because the
     * search watcher starts getAllLeads for empty text.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_lead_list_new, container, false);
        // Stored first: the divider, the dp conversion and both database models below are built on
        // this context.
        mContext = getActivity();
        // Read from the activity here because deniedDialog and neverAskDialog report through it
        // later, after this method has returned.
        permissionResultCallback = (PermissionResultCallback) getActivity();
        permissionUtils = new PermissionUtils(getActivity());
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(WRITE_EXTERNAL_STORAGE);

        // One dialog reused by every getAllLeads run and closed from the adapter's bind or from
        // onPostExecute.
        pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Row content does not change the RecyclerView's own size, so adapter changes can skip
        // remeasuring it.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        // Disables the search box while the user drags the list and enables it again when
        // scrolling stops.
        recyclerView.addOnScrollListener(new CustomScrollListener());
        RecyclerView.LayoutManager nLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(nLayoutManager);
        View imView = new View(mContext);
        final int heightImageInDp = 90;
        int heightImageInPx = Utils.dpToPx(mContext, heightImageInDp);
        imView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightImageInPx));
        // pull to refresh
        swipeLayout = rootView.findViewById(R.id.swipe_container);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light);
        dbRegister = new ModelRegister(mContext);
        dbExpo = new ModelExpo(mContext);
        Button btnCreateXls = (Button) rootView.findViewById(R.id.createxls);
        Button btnShareXls = (Button) rootView.findViewById(R.id.sharexls);
        alist = new ArrayList<>();
        empty = rootView.findViewById(R.id.txtNoLead);
        emptyFound = rootView.findViewById(R.id.txtNoLeadFound);
        TextView tv_info = (TextView) rootView.findViewById(R.id.tvInfo);

        // Builds "Note: " plus the resource text and bolds characters 0 to 4, which are exactly
        // "Note:"; the following space and the resource text stay regular.
        SpannableStringBuilder big = new SpannableStringBuilder("Note: " + getResources().getString(R.string.note_view_leads));
        big.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_info.setText(big);
        search = rootView.findViewById(R.id.etsearch);
        txtTotalLeads = rootView.findViewById(R.id.txtTotalLeads);
        TextView txtNotSyncLeads = rootView.findViewById(R.id.txtNotSyncLeads);
        imgSync = rootView.findViewById(R.id.imageSync);
        // The not-synced count text is hidden; the row around it stays tappable.
        txtNotSyncLeads.setVisibility(View.GONE);
        LinearLayout llNotSyncLead = rootView.findViewById(R.id.notsyncLayout);
        // The placeholder must be ready before the first getAllLeads finishes, since onPostExecute
        // may add it to the shown list.
        dummyLead();
        // Tap on the not-synced row: starts a lead upload chain, refreshes from the server when
        // nothing waits locally, or explains why nothing can be done.
        llNotSyncLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing the search runs the watcher, which queues a full reload of the list
                    // before any sync decision.
                    search.setText("");
                    // items empty means the last load found no lead at all, so there is nothing to
                    // upload.
                    if (items.isEmpty()) {
                        System.out.println("item is empty......");
                        Utils.commonDialog((AppCompatActivity) getActivity(),
                            getActivity().getResources().getString(R.string.app_name_sha),
                            getActivity().getResources().getString(R.string.no_lead_sync),
                            "Ok", "", "just close");
                    } else {
                        // While the server has blocked requests the tap has no effect and shows
                        // nothing.
                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                            if (Utils.checkeInternetConnection(mContext)) {
                                System.gc();
                                // Read now but used only in the else branch, to tell the user how
                                // many leads the running chain still has to upload.
                                int unsynchData_cnt = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""),
                                    mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""),
                                    mStore.get("user_type", ""));
                                System.out.println("HomeActivity ViewLeads callforleadsync===" + Globals.CALLFORLEADSYNC);
                                // NO means no upload chain is running. Any other value falls to
                                // the else branch, so a second tap cannot start a second chain.
                                if (Globals.CALLFORLEADSYNC.equalsIgnoreCase("NO")) {
                                    // Empties the parked export so that the end of this sync,
                                    // through callToOpenShareExcel, does not also build a
                                    // spreadsheet.
                                    mStore.set("is_export_lead", "");
                                    ArrayList<RegisterData> arrRegisterList = dbRegister.getUnSyncedData(mStore.get("selected_expo_id", ""),
                                        mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""),
                                        mStore.get("user_type", ""));
                                    if (arrRegisterList.size() > 0) {
                                        // One turn per second around the icon's centre, repeated
                                        // without end at constant speed; getNumberOfLeadsAsync or
                                        // a response handler stops it.
                                        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        rotate.setDuration(1000);
                                        rotate.setRepeatCount(Animation.INFINITE);
                                        rotate.setInterpolator(new LinearInterpolator());
                                        imgSync.startAnimation(rotate);
                                        // The running flag is set before the first request so taps
                                        // during the chain see it; registerUserToServer then walks
                                        // the list from index 0, one record per response. For
                                        // three records it sends index 0, then 1, then 2, and
                                        // after index 2 moves on to syncLeadsData.
                                        if (arrRegisterList.size() > 0) {
                                            Globals.CALLFORLEADSYNC = "YES";
                                            registerUserToServer(arrRegisterList.get(0), mContext, 0, arrRegisterList.size(), arrRegisterList);
                                        }
                                        Log.i("!!!!!!!!!!!!!!!!!! ", "registration--->>>in the Registration sync data...... ");
                                    } else {
                                        System.gc();
                                        try {

                                            // The service is started from a worker thread that
                                            // checks the connection again before starting it.
                                            Thread t = new Thread() {
                                                @Override
                                                public void run() {
                                                    if (Utils.checkeInternetConnection(getActivity())) {
                                                        serviceIntentExpo = new Intent(getActivity(), ExpoService.class);
                                                        // From Android O a service started while the app may
                                                        // be in the background has to be started as a
                                                        // foreground service.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                            mContext.startForegroundService(serviceIntentExpo);
                                                        else
                                                            mContext.startService(serviceIntentExpo);
                                                    }
                                                }
                                            };
                                            t.start();
                                            // Reloads the list and updates the spin state while
                                            // the service runs.
                                            new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                                            getNumberOfLeadsAsync();
                                            // Leads counted by getAllNoDataLeads choose the
                                            // message: above zero the pending-sync note, otherwise
                                            // the nothing-to-sync note.
                                            noDataLead = dbRegister.getAllNoDataLeads(mStore.get("end_user_id", ""),
                                                mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""),
                                                mStore.get("user_type", ""));
                                            if (noDataLead > 0) {
                                                try {

                                                    Utils.commonDialog((AppCompatActivity) getActivity(),
                                                        getActivity().getResources().getString(R.string.app_name_sha),
                                                        getActivity().getResources().getString(R.string.pending_lead_sync),
                                                        "Ok", "", "just close");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                System.gc();
                                            } else {
                                                System.out.println("item is empty......2nd");
                                                Utils.commonDialog((AppCompatActivity) getActivity(),
                                                    getActivity().getResources().getString(R.string.app_name_sha),
                                                    getActivity().getResources().getString(R.string.no_lead_sync),
                                                    "Ok", "", "just close");
                                            }
                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A chain is already running: report how many leads remain,
                                    // and stay silent when that count is already zero.
                                    if (unsynchData_cnt > 0) {
                                        Utils.commonDialog((AppCompatActivity) getActivity(),
                                            getActivity().getResources().getString(R.string.app_name_sha),
                                            getActivity().getResources().getString(R.string.alert_lead_syncing) + " Currently, " + unsynchData_cnt + " leads are remaining to sync ",
                                            "Ok", "", "just close");
                                    }
                                }

                            } else {

                                // Offline: no upload is attempted and the user is told a
                                // connection is needed.
                                Utils.commonDialog((AppCompatActivity) getActivity(),
                                    getActivity().getResources().getString(R.string.app_name_sha),
                                    getActivity().getResources().getString(R.string.no_internet_sync_lead),
                                    "Ok", "", "just close");

                            }
                        }

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Every change of the search text starts a getAllLeads run with that text; empty text
        // reloads the full list.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    searchedText = charSequence.toString().toLowerCase();
                    // Empty search. When new_lead_added is set, the cached lists are dropped first
                    // so getAllLeads finds alist empty and reads the database again, and the flag
                    // is cleared so later empty searches reuse the cache.
                    if (charSequence.toString().length() == 0) {
                        Log.i("------>>", "onTextChanged MyLeadList");
                        if (mStore.get("new_lead_added", false)) {
                            mStore.set("new_lead_added", false);
                            alist.clear();
                            alistTemp.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                    } else {
                        // Text with a double space is searched unless it ends in two spaces: for
                        // "ab  " the last two characters are spaces and no run starts, so the
                        // previous results stay, while "a  b" is searched. Containing two spaces
                        // means the length is at least two, so both charAt calls stay in range.
                        if (charSequence.toString().contains("  ")) {

                            int sLength = charSequence.length();
                            char ch = charSequence.charAt(sLength - 1);
                            char ch2 = charSequence.charAt(sLength - 2);
                            if (String.valueOf(ch).equals(" ") && String.valueOf(ch2).equals(" ")) {
                                Log.i("***************** ", "Character sequence contains 2 paces ****************");
                            } else {
                                new getAllLeads(charSequence.toString(), (AppCompatActivity) getActivity()).execute();
                            }
                        } else {
                            new getAllLeads(charSequence.toString(), (AppCompatActivity) getActivity()).execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Create-spreadsheet button. After the empty check the same gate runs online and offline:
        // only user_type "2" can export; paid_status "1" or "0" exports at once, "2" asks
        // getPaidDetails and then either exports or opens the payment page, and any other
        // paid_status or user type does nothing.
        btnCreateXls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // No lead loaded, so there is nothing to put in the file.
                    if (items.isEmpty()) {
                        {
                            Utils.commonDialog((AppCompatActivity) getActivity(),
                                getActivity().getResources().getString(R.string.app_name_sha),
                                getActivity().getResources().getString(R.string.no_leads),
                                "Ok", "", "just close");

                        }
                    } else {
                        // The online and offline branches hold the same checks; offline, the inner
                        // connection check fails and a user with paid_status "2" gets the
                        // no-internet dialog.
                        if (Utils.checkeInternetConnection(getActivity())) {
                            if (mStore.get("user_type", "").equals("2")) {
                                if (("" + mStore.get("paid_status", "")).equals("2")) {
                                    if (Utils.checkeInternetConnection(getActivity())) {
                                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                            // getPaidDetails is called twice in this test and each
                                            // call queues its own CheckPaymentStatus request. Each
                                            // call returns paidStatus as it stands when called;
                                            // the replies update it later, so this choice rests on
                                            // the last reply already handled. Values "1" and "0"
                                            // lead to export, any other value to the payment page.
                                            if (!getPaidDetails().equals("1") && !getPaidDetails().equals("0")) {
                                                if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                                    // Opens the payment page in WebViewActivity, with
                                                    // the login user name appended straight after the
                                                    // expo's payment URL.
                                                    String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                    Intent pay_intent = new Intent(getActivity(), WebViewActivity.class);
                                                    pay_intent.putExtra("url", strUrl);
                                                    getActivity().startActivity(pay_intent);
                                                } else {
                                                    // The expo has no payment URL, so the user is told
                                                    // the payment page cannot open.
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                        .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                        .show();
                                                }
                                            } else {
                                                //for create
                                                actionXls = "create";
                                                // Emptying permissionFlag before checkPermissions
                                                // keeps an old poll result from being read as the
                                                // answer to this request.
                                                permissionFlag = "";
                                                checkPermissions();
                                            }
                                        }
                                    } else {

                                        Utils.commonDialog((AppCompatActivity) getActivity(),
                                            getActivity().getResources().getString(R.string.app_name_sha),
                                            getActivity().getResources().getString(R.string.no_internet),
                                            "Ok", "", "just close");
                                    }
                                } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                    //for create
                                    actionXls = "create";
                                    permissionFlag = "";
                                    checkPermissions();
                                }
                            }
                        } else {
                            // Offline path: the same checks as the online branch above.
                            if (mStore.get("user_type", "").equals("2")) {
                                if (mStore.get("paid_status", "").equals("2")) {
                                    if (Utils.checkeInternetConnection(getActivity())) {
                                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                            if (!getPaidDetails().equals("1") && !getPaidDetails().equals("0")) {
                                                if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                                    String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                    Intent pay_intent = new Intent(getActivity(), WebViewActivity.class);
                                                    pay_intent.putExtra("url", strUrl);
                                                    getActivity().startActivity(pay_intent);
                                                } else {
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                        .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                        .show();
                                                }
                                            } else {
                                                //for create
                                                actionXls = "create";
                                                permissionFlag = "";
                                                checkPermissions();
                                            }
                                        }
                                    } else {

                                        Utils.commonDialog((AppCompatActivity) getActivity(),
                                            getActivity().getResources().getString(R.string.app_name_sha),
                                            getActivity().getResources().getString(R.string.no_internet),
                                            "Ok", "", "just close");
                                    }
                                } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                    //for create
                                    actionXls = "create";
                                    permissionFlag = "";
                                    checkPermissions();
                                }
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Share button: the same checks and gate as the create button, with actionXls set to
        // "share" and its own empty-list message.
        btnShareXls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.isEmpty()) {
                    {
                        Utils.commonDialog((AppCompatActivity) getActivity(),
                            getActivity().getResources().getString(R.string.app_name_sha),
                            getActivity().getResources().getString(R.string.no_leads_share),
                            "Ok", "", "just close");

                    }
                } else {
                    if (Utils.checkeInternetConnection(getActivity())) {
                        if (mStore.get("user_type", "").equals("2")) {
                            if (("" + mStore.get("paid_status", "")).equals("2")) {
                                if (Utils.checkeInternetConnection(getActivity())) {
                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                        if (!getPaidDetails().equals("1") && !getPaidDetails().equals("0")) {
                                            // Payment URL present: open it with the login user
                                            // name appended; otherwise tell the user the page
                                            // cannot open.
                                            if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                                String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                Intent pay_intent = new Intent(getActivity(), WebViewActivity.class);
                                                pay_intent.putExtra("url", strUrl);
                                                getActivity().startActivity(pay_intent);
                                            } else {
                                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                    .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                    .show();
                                            }
                                        } else {
                                            actionXls = "share";
                                            permissionFlag = "";
                                            checkPermissions();
                                        }
                                    }
                                } else {

                                    Utils.commonDialog((AppCompatActivity) getActivity(),
                                        getActivity().getResources().getString(R.string.app_name_sha),
                                        getActivity().getResources().getString(R.string.no_internet),
                                        "Ok", "", "just close");
                                }
                            } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                actionXls = "share";
                                permissionFlag = "";
                                checkPermissions();
                            }

                        }
                    } else {
                        // Offline path: the same checks as the online branch above.
                        if (mStore.get("user_type", "").equals("2")) {
                            if (mStore.get("paid_status", "").equals("2")) {
                                if (Utils.checkeInternetConnection(getActivity())) {
                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                        if (!getPaidDetails().equals("1") && !getPaidDetails().equals("0")) {
                                            if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                                String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                Intent pay_intent = new Intent(getActivity(), WebViewActivity.class);
                                                pay_intent.putExtra("url", strUrl);
                                                getActivity().startActivity(pay_intent);
                                            } else {
                                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                    .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                    .show();
                                            }
                                        } else {
                                            actionXls = "share";
                                            permissionFlag = "";
                                            checkPermissions();
                                        }
                                    }
                                } else {

                                    Utils.commonDialog((AppCompatActivity) getActivity(),
                                        getActivity().getResources().getString(R.string.app_name_sha),
                                        getActivity().getResources().getString(R.string.no_internet),
                                        "Ok", "", "just close");
                                }
                            } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                actionXls = "share";
                                permissionFlag = "";
                                checkPermissions();
                            }

                        }
                    }
                }
            }
        });

        // Both callbacks are empty; row taps are handled by the click listeners the adapter sets
        // on each row's views.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        return rootView;
    }

    /**
     * Fills mpDummyLead, the placeholder row shown while the user has no lead. _id -1 is the
     * marker onPostExecute and the adapter test for; userName drives the row's name, and from
     * index 11 of "JOHN DOE - DUMMY LEAD", where "DUMMY LEAD" starts, the text is drawn red;
     * col_is_email_sent "1" selects the sent icon. Every key the adapter and its dialogs read is
     * set, so their lookups on this row find a value.
     */
    private void dummyLead() {
        mpDummyLead.put("date", "");
        mpDummyLead.put("_id", "-1");
        mpDummyLead.put("badge", "00000");
        mpDummyLead.put("email", "johndoe@company.example");
        mpDummyLead.put("first_name", "John Doe");
        mpDummyLead.put("last_name", "Dummy Lead");
        mpDummyLead.put("userName", "JOHN DOE - DUMMY LEAD");
        mpDummyLead.put("mobile_extension", "+91");
        mpDummyLead.put("mobileNo", "012356789");
        mpDummyLead.put("designation", "Developer");
        mpDummyLead.put("company", "Acme Systems");
        mpDummyLead.put("country", "India");
        mpDummyLead.put("city", "Pune");
        mpDummyLead.put("is_sync_status", "1");
        mpDummyLead.put("landlineExtension", "");
        mpDummyLead.put("landlineCode", "");
        mpDummyLead.put("landlineNo", "");
        mpDummyLead.put("industry", "");
        mpDummyLead.put("comment", "");
        mpDummyLead.put("gender", "Male");
        mpDummyLead.put("next_action_type", "");
        mpDummyLead.put("primary_interest", "");
        mpDummyLead.put("lead_type", "");
        mpDummyLead.put("is_user_existing", "");
        mpDummyLead.put("visitor_type", "");
        mpDummyLead.put("interested_products", "");
        mpDummyLead.put("sales_cycle", "");
        mpDummyLead.put("audio_note", "");
        mpDummyLead.put("audio_note_extension", "");
        mpDummyLead.put("Photo_Extension", "");
        mpDummyLead.put("regdate", "");
        mpDummyLead.put("leads_added_after", "");
        mpDummyLead.put("timestamp", "");
        mpDummyLead.put("staff_id", "");
        mpDummyLead.put("staff_first_name", "");
        mpDummyLead.put("staff_last_name", "");
        mpDummyLead.put("staff_email_id", "");
        mpDummyLead.put("exhibitor_leads_id", "");
        mpDummyLead.put("col_is_email_sent", "1");
        mpDummyLead.put("col_email_sync_date", "");
        mpDummyLead.put("col_email_details", "");

    }

    /**
     * Starts the export held in actionXls once storage permissions are in place. With both granted
     * it moves on to chkUnsyncLeads; with either missing it stores the pending action in
     * requestPermissionFlag, hands the whole permissions list to PermissionUtils.check_permission
     * and starts the one-second poll. A grant seen by that poll exports at once, without the
     * unsynced-lead check chkUnsyncLeads makes.
     */
    public void checkPermissions() {

        try {
            // Static marker on HomeActivity, set before any request is made so it is in place when
            // a result comes back.
            HomeActivity.permissionFlowFrom = "FragmentCall";
            int result;
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            // Collects only the missing permissions; the poll passes this list on to its dialogs
            // to word them.
            for (int i = 0; i < permissions.size(); i++) {
                result = ContextCompat.checkSelfPermission(getActivity(), permissions.get(i));
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permissions.get(i));
                }
            }

            if (!listPermissionsNeeded.isEmpty()) {

                requestPermissionFlag = "Export leads_" + actionXls;
                permissionUtils.check_permission(permissions, "", 1);
                req_code = 1;
                schedulePermissionChk(listPermissionsNeeded);
            } else {
                chkUnsyncLeads();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Export runs straight away only when no lead is waiting to upload; otherwise the user is
     * asked to sync first and actionXls is parked in is_export_lead so callToOpenShareExcel can
     * run it after the sync. Which dialog appears depends on the connection and on whether an
     * upload chain is already running.
     */
    private void chkUnsyncLeads() {
        try {

            int unsynchData_cnt = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""),
                mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""),
                mStore.get("user_type", ""));
            if (unsynchData_cnt > 0) {

                Log.i("------>>", "action clcik1=========" + actionXls);
                Log.i("------>>", "action clcik and call status1=========" + Globals.CALLFORLEADSYNC);

                // Online with no chain running: the user is offered a refresh, and the export
                // waits for a sync_export_lead broadcast.
                if (NetworkUtils.isConnectingToInternet(getActivity())) {
                    if (Globals.CALLFORLEADSYNC.equalsIgnoreCase("NO")) {
                        mStore.set("is_export_lead", actionXls);
                        // Registered on the activity for sync_export_lead; onDestroy unregisters
                        // it.
                        getActivity().registerReceiver(broadcastReceiverSyncLead, new IntentFilter("sync_export_lead"));

                        Utils.commonDialog((AppCompatActivity) getActivity(),
                            getResources().getString(R.string.app_name_sha),
                            "You have " + unsynchData_cnt + " unsynced lead(s). " + getResources().getString(R.string.click_refresh),
                            "Refresh", "", "refresh leads");
                    } else {
                        // A chain is already running, so the user only sees how many leads remain
                        // and no export is parked.
                        Utils.commonDialog((AppCompatActivity) getActivity(),
                            getActivity().getResources().getString(R.string.app_name_sha),
                            getActivity().getResources().getString(R.string.alert_lead_syncing) + " Currently, " + unsynchData_cnt + " leads are remaining to sync ",
                            "Ok", "", "just close");
                    }
                } else {
                    // Offline: the export is parked anyway and the dialog offers to connect or to
                    // download.
                    mStore.set("is_export_lead", actionXls);
                    Utils.commonDialog((AppCompatActivity) getActivity(),
                        getResources().getString(R.string.app_name_sha),
                        "You have " + unsynchData_cnt + " unsynced lead(s). " + getResources().getString(R.string.connect_or_download),
                        "Connect", "Download", "connect to internet");
                }
            } else {
                // Nothing waits to upload, so the file is built now and actionXls is reset for the
                // next tap.
                new Utils.generateXls((AppCompatActivity) getActivity(), actionXls, mIndustries).execute();
                actionXls = "";
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks permissionFlag every 1000 ms through handler, reposting itself until
     * isPermissionGranted supplies a value it acts on. Each handled value is set back to empty so
     * the next request starts from an empty flag.
     */
    private void schedulePermissionChk(final ArrayList<String> listPermissionsNeeded) {

        try {
            final long period = 1000;
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Granted: builds the file for actionXls directly and resets both actionXls
                    // and the flag.
                    if (permissionFlag.equalsIgnoreCase("Grant")) {
                        Log.i("------>>", "GRANTED permission... hurreyyy..." + actionXls);
                        new Utils.generateXls((AppCompatActivity) getActivity(), actionXls, mIndustries).execute();
                        actionXls = "";
                        permissionFlag = "";

                    } else if (permissionFlag.equalsIgnoreCase("DENIED")) {
                        Log.i("------>>", "GRANTED permission... DENIED..." + actionXls);
                        // Denied but still askable: explains why the permissions are needed and
                        // offers to ask again, naming the permissions that were missing when
                        // checkPermissions ran.
                        deniedDialog(listPermissionsNeeded);
                        permissionFlag = "";

                    } else if (permissionFlag.equalsIgnoreCase("NEVER")) {
                        Log.i("------>>", "GRANTED permission... NEVER..." + actionXls);
                        // Denied with no further prompt allowed: points the user to the app
                        // settings screen.
                        neverAskDialog(listPermissionsNeeded);
                        permissionFlag = "";

                    } else if (permissionFlag.equalsIgnoreCase("DENIED Showing") || permissionFlag.equalsIgnoreCase("NEVER Showing")) {
                        // These values come from isPermissionGranted being told DENIED or NEVER
                        // directly; the poll stops without showing a dialog of its own.
                        Log.i("------>>", "GRANTED permission... DENIED/NEVER Showing..." + actionXls);
                        permissionFlag = "";
                    } else {
                        // no result yet, check again later
                        handler.postDelayed(this, period);
                    }
                }
            }, period);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message naming each kind of pending permission and why it is needed, then shows it
     * with Ok to ask again and Cancel to give up.
     */
    private void deniedDialog(final ArrayList<String> pending_permissions) {
        try {
            String title = "";
            String reason = "";
            // The first recognised permission starts the text and later ones are joined with
            // "and". Storage is named once: for READ_EXTERNAL_STORAGE then WRITE_EXTERNAL_STORAGE,
            // the first sets " Storage" and " to export leads", and the second is skipped because
            // the title already contains Storage, giving "needs Storage permissions, to export
            // leads.".
            for (int i = 0; i < pending_permissions.size(); i++) {
                if (title.equals("")) {
                    if (pending_permissions.get(i).contains("CAMERA")) {
                        title = " Camera";
                        reason = " to scan leads";
                    } else if (pending_permissions.get(i).contains("AUDIO")) {
                        title = " Audio";
                        reason = " to record audio note of leads";
                    } else if (pending_permissions.get(i).contains("STORAGE")) {
                        title = " Storage";
                        reason = " to export leads";
                    }
                } else {

                    if (pending_permissions.get(i).contains("CAMERA")) {
                        title = title + " and Camera";
                        reason = reason + ", to scan leads";
                    } else if (pending_permissions.get(i).contains("AUDIO")) {
                        title = title + " and Audio";
                        reason = reason + ", to record audio note of leads";
                    } else if (pending_permissions.get(i).contains("STORAGE") && !title.contains("Storage")) {
                        title = title + " and Storage";
                        reason = reason + ", to export leads";
                    }
                }
            }
            // The app name is wrapped in big bold HTML; the text is kept in dialog_content because
            // Ok passes it on to check_permission.
            dialog_content = "<big><b>" + getActivity().getResources().getString(R.string.app_name_sha) + "</b></big> needs" + title + " permissions," + reason + ". <br><br>Grant the permissions to use these features.";

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // From Android N fromHtml takes a mode flag and the one-argument form is deprecated;
            // the legacy mode keeps the older paragraph handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMessage(Html.fromHtml(dialog_content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                builder.setMessage(Html.fromHtml(dialog_content));
            }
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    // Asks for the whole permissions list again and restarts the poll over that
                    // list, so a second denial names every storage permission.
                    permissionUtils.check_permission(permissions, dialog_content, req_code);
                    req_code = 1;
                    schedulePermissionChk(permissions);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    Log.i("permisson", "not fully given");
                    // Cancel with every permission still missing reports PermissionDenied; with
                    // only some missing it reports PartialPermissionGranted with the missing list.
                    // With both storage permissions missing, 2 equals 2 and PermissionDenied is
                    // sent.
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
     * Same wording rules as deniedDialog, but the text sends the user to the settings screen
     * because the system will not prompt again. NeverAskAgain is reported to the host before the
     * dialog is shown, whether or not the user goes on to settings.
     */
    private void neverAskDialog(final ArrayList<String> pending_permissions) {
        try {
            Log.i("Go to settings", "and enable permissions");
            String title = "";
            String reason = "";

            for (int i = 0; i < pending_permissions.size(); i++) {
                if (title.equals("")) {
                    if (pending_permissions.get(i).contains("CAMERA")) {
                        title = " Camera";
                        reason = " to scan leads";
                    } else if (pending_permissions.get(i).contains("AUDIO")) {
                        title = " Audio";
                        reason = " to record audio note of leads";
                    } else if (pending_permissions.get(i).contains("STORAGE")) {
                        title = " Storage";
                        reason = " to export leads";
                    }
                } else {

                    if (pending_permissions.get(i).contains("CAMERA")) {
                        title = title + " and Camera";
                        reason = reason + ", to scan leads";
                    } else if (pending_permissions.get(i).contains("AUDIO")) {
                        title = title + " and Audio";
                        reason = reason + ", to record audio note of leads";
                    } else if (pending_permissions.get(i).contains("STORAGE") && !title.contains("Storage")) {
                        title = title + " and Storage";
                        reason = reason + ", to export leads";
                    }
                }
            }

            req_code = 1;
            permissionResultCallback.NeverAskAgain(req_code);
            String msg = "<big><b>" + getActivity().getResources().getString(R.string.app_name_sha) + "</b></big> needs" + title + " permissions," + reason + ".<br><br>Allow the app permissions from Settings and try again. <br><br>Tap Settings > Permissions, and turn on all permissions.";

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
            } else {
                builder.setMessage(Html.fromHtml(msg));
            }
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();

                    // Runtime permissions exist from Android M; below it there is nothing to
                    // change in settings, so the button only logs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        // Started from the fragment so this fragment's onActivityResult receives
                        // REQUEST_PERMISSION_SETTING when the user returns, and tries the export
                        // again.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    } else {
                        Log.v("App", "We already have permission for it.");
                    }

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry through which outside code hands in a permission result; it only sets
     * permissionFlag, which the poll picks up within a second. DENIED and NEVER are taken as given
     * and marked as Showing. Any other text makes it check both storage permissions again against
     * mContext: all granted gives Grant, missing with a rationale for at least one gives DENIED,
     * missing with none gives NEVER.
     */
    public static void isPermissionGranted(String str_msg) {
        try {
            if (str_msg.equalsIgnoreCase("DENIED")) {

                permissionFlag = "DENIED Showing";
            } else if (str_msg.equalsIgnoreCase("NEVER")) {

                permissionFlag = "NEVER Showing";
            } else {
                //check permission result
                ArrayList<String> permissions_list = new ArrayList<>();
                ArrayList<String> permissions_denied = new ArrayList<>();
                ArrayList<String> permissions_rationale = new ArrayList<>();
                // The same two storage permissions the fragment asks for in onCreateView.
                permissions_list.add(READ_EXTERNAL_STORAGE);
                permissions_list.add(WRITE_EXTERNAL_STORAGE);

                int result;
                for (int i = 0; i < permissions_list.size(); i++) {
                    result = ContextCompat.checkSelfPermission(mContext, permissions_list.get(i));
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissions_denied.add(permissions_list.get(i));
                    }
                }
                // shouldShowRequestPermissionRationale is false once the user has chosen not to be
                // asked again, which is why an empty rationale list is read as NEVER. The cast
                // needs mContext to be the activity, as onCreateView leaves it.
                if (!permissions_denied.isEmpty()) {
                    for (int i = 0; i < permissions_denied.size(); i++) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, permissions_denied.get(i))) {
                            permissions_rationale.add(permissions_denied.get(i));
                        }
                    }
                    if (!permissions_rationale.isEmpty()) {
                        permissionFlag = "DENIED";
                    } else {
                        permissionFlag = "NEVER";
                    }
                } else {
                    permissionFlag = "Grant";
                }
            }

            Log.i("------>>", "GRANTED permission... ..." + permissionFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the tab becomes visible. It hides the keyboard, clears the search so the watcher
     * reloads the list, and, only while online, marks is_lead_available once the database holds a
     * lead; that flag stops onPostExecute from showing the placeholder row.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Make sure that we are currently visible
        if (isVisibleToUser) {
            System.out.println("setUserVisibleHint===LEAD_UPDATED_STATUS" + mStore.get("lead_updated", ""));
            System.gc();
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus is null when no view has focus; the resulting exception is
                // caught so the rest still runs.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Before onCreateView the views do not exist yet, so nothing else is done.
                if (rootView != null) {
                    Log.i("------>>", "setUserVisibleHint MyLeadList");
                    // Resets the row position the edit button stores in Globals.editPosition.
                    Globals.editPosition = 0;
                    search.setText("");
                    if (Utils.checkeInternetConnection(getActivity())) {
                        // Once true the flag is not reset here, and an empty list afterwards shows
                        // the empty view instead of the placeholder.
                        if (!mStore.get("is_lead_available", false)) {
                            if (dbRegister.isLeadAvailable(mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""))) {
                                mStore.set("is_lead_available", true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the search first, which queues getAllLeads through the watcher; its onPostExecute
     * runs on the main thread only after this method returns, so the adapter it builds gets the
     * expoEntity loaded below. Cached industry_details are parsed into mIndustries for export;
     * when that key is empty the list keeps its earlier contents.
     */
    @Override
    public void onResume() {
        try {
            Log.i("------>>", "onResume()");
            search.setText("");
            emptyFound.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            String exhiDbId = mStore.get("selected_expo_id", "");
            Log.i("#################", "HomeFrag expoId====>" + exhiDbId);
            // Reread on every resume, so a change of selected expo reaches the adapter, the
            // payment links and the email template.
            expoEntity = dbExpo.getExpoDetails(exhiDbId);
            if (!mStore.get("industry_details", "").equals("")) {
                try {
                    String industry_response = mStore.get("industry_details", "");
                    JSONObject jsonObjectExport = new JSONObject(industry_response);
                    parseIndustry(jsonObjectExport);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume is called last, after the fragment has refreshed its own state.
        super.onResume();
    }

    /**
     * Accepts only status 1 with message 6. It saves the data array as export_industry, which
     * callToOpenShareExcel reads later, and rebuilds mIndustries with a "-" / Select Industry
     * entry first. For data [{"expo_industry_id":"4","expo_industry_name":"Food"}] the list
     * becomes "-" then "4" named Food with numeric id 4. A non-numeric id throws
     * NumberFormatException, which passes this catch and is caught in onResume, leaving the list
     * partly built.
     */
    private void parseIndustry(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {
                    JSONArray arrTemp = response.getJSONArray("data");
                    mStore.set("export_industry", arrTemp.toString());
                    mIndustries.clear();
                    KeyValue temp = new KeyValue("-", "Select Industry");
                    mIndustries.add(temp);

                    for (int i = 0; i < arrTemp.length(); i++) {
                        final JSONObject jsonObject = arrTemp.getJSONObject(i);
                        KeyValue industry = new KeyValue(jsonObject.getString("expo_industry_id"), jsonObject.getString("expo_industry_name"));
                        industry.setId(Integer.parseInt(jsonObject.getString("expo_industry_id")));
                        mIndustries.add(industry);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Stops ExpoService if this fragment started it, then applies the transition chosen by
     * animnext before super.onPause.
     */
    @Override
    public void onPause() {
        try {
            // serviceIntentExpo stays null until a service has been started from this fragment, so
            // then nothing is stopped.
            if (serviceIntentExpo != null) {
                getActivity().stopService(serviceIntentExpo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (animnext == 1) {
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            animnext = 0;
        } else {
            getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            animnext = 0;
        }
        super.onPause();
    }

    /**
     * Pull-to-refresh. Clearing the search already queues one getAllLeads through the watcher; the
     * run below follows clearing alist and alistTemp, so it reads the database. Online,
     * ExpoService is also started from a worker thread. Both branches reload the list and recount
     * leads for the spin.
     */
    @Override
    public void onRefresh() {
        try {
            search.setText("");
            if (Utils.checkeInternetConnection(getActivity())) {
                Thread t = new Thread() {
                    @Override
                    public void run() {

                        if (Utils.checkeInternetConnection(getActivity())) {
                            serviceIntentExpo = new Intent(getActivity(), ExpoService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                mContext.startForegroundService(serviceIntentExpo);
                            else
                                mContext.startService(serviceIntentExpo);
                        }
                    }
                };
                t.start();
                alist.clear();
                alistTemp.clear();
                // The adapter holds alistTemp, so it is told about the cleared list before the
                // next draw. mAdapter is built in onPostExecute, so a getAllLeads run must have
                // finished before this point.
                mAdapter.notifyDataSetChanged();
                new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                getNumberOfLeadsAsync();
            } else {
                alist.clear();
                alistTemp.clear();
                mAdapter.notifyDataSetChanged();
                new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                getNumberOfLeadsAsync();
            }
            // The spinner is hidden after 5000 ms whatever the reload's progress, since nothing
            // else in this class calls setRefreshing.
            final long period = 5000;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, period);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Return from the app settings screen: the flag is emptied and checkPermissions runs again,
     * exporting if the user granted storage there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {

            permissionFlag = "";
            checkPermissions();

        }
    }


    /**
     * Binds lead maps to rows and gives each row three actions: edit, compose a follow-up email,
     * and open a details dialog. It keeps its own LocalStorage and context but writes to the
     * fragment's dbRegister, pd and mAdapter.
     */
    public class LeadListAdapter extends RecyclerView.Adapter<LeadListAdapter.MyViewHolder> {

        private ArrayList<Map<String, String>> leadList;
        private Context mContext;
        private ExpoEntity expoEntity;
        private LocalStorage mStore;
        private String fromName = "";

        LeadListAdapter(ArrayList<Map<String, String>> leadList, Context mContext, ExpoEntity expoEntity) {
            this.leadList = leadList;
            this.mContext = mContext;
            this.expoEntity = expoEntity;
            mStore = new LocalStorage(mContext);
            // Each new adapter also replaces the fragment's dbRegister with a ModelRegister built
            // on this context.
            dbRegister = new ModelRegister(mContext);
        }

        @Override
        @NonNull
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_leads_local, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Leads with a userName show name, designation, company, date and email status; leads
         * without one show the badge with an on-day registration label. The placeholder gets a red
         * tail on its name. Any exception is printed and leaves the row as bound so far.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                // The first bound row closes the spinner getAllLeads opened.
                pd.dismiss();

                if (!leadList.isEmpty()) {
                    // A blank userName selects the badge-only row in the else branch.
                    if (!TextUtils.isEmpty(leadList.get(position).get("userName").trim()) && leadList.get(position).get("userName").trim() != null) {
                        holder.tvBarcodeTitle.setVisibility(View.GONE);
                        holder.tvDesig.setVisibility(View.VISIBLE);


                        // dummy lead name
                        try {
                            // The placeholder turns caps off so its mixed colouring shows as
                            // stored; real leads are shown in capitals. Any exception here falls
                            // back to the plain capitals form.
                            if (leadList.get(position).get("_id").equalsIgnoreCase("-1")) {

                                holder.tvName.setAllCaps(false);
                                String data = "" + leadList.get(position).get("userName").trim();
                                SpannableStringBuilder str = new SpannableStringBuilder(data);
                                ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
                                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                                str.setSpan(fcsRed, 11, leadList.get(position).get("userName").trim().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                holder.tvName.setText(str);
                            } else {
                                holder.tvName.setAllCaps(true);
                                holder.tvName.setText("" + leadList.get(position).get("userName").trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.tvName.setAllCaps(true);
                            holder.tvName.setText("" + leadList.get(position).get("userName").trim());
                        }

                        // Blank designation clears the text; the block further down decides
                        // visibility.
                        if (TextUtils.isEmpty(leadList.get(position).get("designation").trim())) {
                            holder.tvDesig.setText("");
                        } else {
                            holder.tvDesig.setText("" + leadList.get(position).get("designation").trim());
                        }
                        holder.tvComp.setText("" + leadList.get(position).get("company"));

                        // paid_status "2" hides the mail icon on every full row.
                        if (mStore.get("paid_status", "").equals("2")) {
                            holder.imgMail.setVisibility(View.GONE);
                        } else {
                            holder.imgMail.setVisibility(View.VISIBLE);
                        }

                        // A non-empty designation is shown; an empty one hides only tvDesig and
                        // leaves llDesig visible.
                        if (leadList.get(position).get("designation").length() != 0) {
                            holder.llDesig.setVisibility(View.VISIBLE);
                            holder.tvDesig.setText("" + leadList.get(position).get("designation"));
                        } else if (leadList.get(position).get("designation").length() == 0) {
                            holder.llDesig.setVisibility(View.VISIBLE);
                            holder.tvDesig.setVisibility(View.GONE);
                        } else if (leadList.get(position).get("designation").length() != 0) {
                            holder.llDesig.setVisibility(View.VISIBLE);
                            holder.tvDesig.setText("" + leadList.get(position).get("designation"));
                        } else if (leadList.get(position).get("designation").length() == 0) {
                            holder.llDesig.setVisibility(View.GONE);
                        }
                        holder.tvDate.setText("" + leadList.get(position).get("date"));
                        try {
                            // col_is_email_sent picks the icon: "0" not sent, "2" draft, "1" sent;
                            // an empty value also shows not sent.
                            String isEmailSentStatus = "" + leadList.get(position).get("col_is_email_sent");
                            if (!("" + isEmailSentStatus).equals("")) {

                                if (isEmailSentStatus.equals("0")) {
                                    holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_not_sent));
                                } else if (isEmailSentStatus.equals("2")) {
                                    holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_draft));

                                } else if (isEmailSentStatus.equals("1")) {
                                    holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_send));
                                }
                            } else {
                                holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_not_sent));
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The label reflects connectivity at bind time: online and offline rows
                        // show different on-day texts.
                        if (Utils.checkeInternetConnection(mContext)) {
                            holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                            holder.tvDesig.setVisibility(View.GONE);
                            holder.tvName.setText("" + leadList.get(position).get("badge"));
                            holder.tvComp.setText("" + mContext.getResources().getString(R.string.on_day_reg_online));
                        } else {
                            holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                            holder.tvDesig.setVisibility(View.GONE);
                            holder.tvName.setText("" + leadList.get(position).get("badge").trim());
                            holder.tvComp.setText("" + mContext.getResources().getString(R.string.on_day_reg_offline));
                        }

                        // Badge-only rows have no mail icon.
                        holder.imgMail.setVisibility(View.GONE);
                        holder.tvDate.setText("" + leadList.get(position).get("date"));
                    }
                    // hide mail and edit when only the dummy lead is shown
                    if (leadList.size() == 1 && leadList.get(position).get("_id").equalsIgnoreCase("-1")) {
                        holder.imgMail.setVisibility(View.GONE);
                        holder.imgEdit.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(searchedText)) {
                        searchedText = searchedText.toString().toLowerCase();
                    }
                    // Edit opens EditLeadActivity with the row map, the network state at tap time
                    // and the payment URL, and records the row in Globals.editPosition.
                    holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String leadStatus = "online";
                                if (Utils.checkeInternetConnection(mContext)) {
                                    leadStatus = "online";
                                } else {
                                    leadStatus = "offline";
                                }
                                System.gc();
                                // The payment URL is passed with the login user name appended, the
                                // same form the payment page uses elsewhere in this class.
                                String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");


                                Globals.editPosition = position;
                                // The cast requires the row map to be a HashMap, as mpDummyLead
                                // is; any other Map type throws, the catch below swallows it and
                                // nothing opens.
                                HashMap<String, String> mapRegister = (HashMap<String, String>) leadList.get(position);
                                Intent editLeadIntent = new Intent(mContext, EditLeadActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("network", leadStatus);
                                bundle.putSerializable("registerMap", mapRegister);
                                bundle.putString("paymentUrl", strUrl);
                                editLeadIntent.putExtras(bundle);
                                startActivity(editLeadIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Mail compose, only for rows with a userName whose status is "0", "2" or
                    // empty; status "1" makes the tap do nothing. A saved draft refills the
                    // fields; otherwise a thank-you message is built for the expo, with the sender
                    // taken from the owner or the booth staff account.
                    holder.imgMail.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onClick(View view) {
                            try {

                                if (!("" + leadList.get(position).get("userName")).equals("")) {
                                    String isEmailSentStatus = "" + leadList.get(position).get("col_is_email_sent");
                                    Log.i("isEmailSentStatus", "isEmailSentStatus=>" + isEmailSentStatus);
                                    if (("" + isEmailSentStatus).equals("0") || ("" + isEmailSentStatus).equals("2") || ("" + isEmailSentStatus).equals("")) {
                                        final Dialog dialog = new Dialog(mContext);
                                        // requestFeature has to come before setContentView, which
                                        // is why the window is set up in this order.
                                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                                        dialog.setContentView(R.layout.custom_mail_dialog);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
                                        dialog.show();
                                        final EditText edtBody = dialog.findViewById(R.id.edtBody);
                                        final EditText edtTo = dialog.findViewById(R.id.edt_to);
                                        final EditText edtCc = dialog.findViewById(R.id.edt_cc);
                                        final EditText edtFrom = dialog.findViewById(R.id.edt_from);
                                        final EditText edtSub = dialog.findViewById(R.id.edt_sub);
                                        // A stored draft is JSON with keys to, from, cc, subject,
                                        // message and from_name; a missing or null key leaves its
                                        // field empty. JSON that cannot be parsed leaves every
                                        // field empty and fromName as it was.
                                        if (!TextUtils.isEmpty(leadList.get(position).get("col_email_details").trim())) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(leadList.get(position).get("col_email_details").trim());
                                                if (jsonObject.has("to") && !jsonObject.isNull("to")) {
                                                    edtTo.setText(jsonObject.getString("to"));
                                                } else {
                                                    edtTo.setText("");
                                                }
                                                if (jsonObject.has("from") && !jsonObject.isNull("from")) {
                                                    edtFrom.setText(jsonObject.getString("from"));
                                                } else {
                                                    edtFrom.setText("");
                                                }
                                                if (jsonObject.has("cc") && !jsonObject.isNull("cc")) {
                                                    edtCc.setText(jsonObject.getString("cc"));
                                                } else {
                                                    edtCc.setText("");
                                                }
                                                if (jsonObject.has("subject") && !jsonObject.isNull("subject")) {
                                                    edtSub.setText(jsonObject.getString("subject"));
                                                } else {
                                                    edtSub.setText("");
                                                }
                                                if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                                    edtBody.setText(jsonObject.getString("message"));
                                                } else {
                                                    edtBody.setText("");
                                                }
                                                if (jsonObject.has("from_name") && !jsonObject.isNull("from_name")) {
                                                    fromName = jsonObject.getString("from_name");
                                                } else {
                                                    fromName = "";
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // No booth staff id means the owner is sending: the
                                            // message gives end_user_login_mail as the contact and
                                            // signs with end_user_name and last_name. Inside this
                                            // branch the staff id is empty, so From is always the
                                            // owner's login mail.
                                            if (mStore.get("end_booth_staff_id", "").equals("")) {
                                                String strEmailBody = "Dear "
                                                    + leadList.get(position).get("first_name")
                                                    + ",\n\n" +
                                                    "Thank you for visiting our stand at "
                                                    + expoEntity.getExpoName()
                                                    + ".\n\n" +
                                                    "Please do let me know your availability for a follow-up call or meeting. To arrange this please contact me directly on "
                                                    + mStore.get("end_user_login_mail", "")
                                                    + ".\n\n" +
                                                    "I look forward to hearing back from you.\n\n" +
                                                    "Kind regards,\n"
                                                    + mStore.get("end_user_name", "") + " "
                                                    + mStore.get("last_name", "")
                                                    + "\n"
                                                    + mStore.get("end_user_company_name", "");

                                                // fromName is sent with the email and stored in
                                                // drafts; a reopened draft restores it from
                                                // from_name.
                                                fromName = mStore.get("end_user_name", "") + " "
                                                    + mStore.get("last_name", "");

                                                edtBody.setText("" + strEmailBody);
                                                edtTo.setText("" + leadList.get(position).get("email"));
                                                edtCc.setText("");
                                                if (mStore.get("end_booth_staff_id", "").equals("")) {
                                                    edtFrom.setText("" + mStore.get("end_user_login_mail", ""));
                                                } else {
                                                    edtFrom.setText("" + mStore.get("end_booth_staff_email", ""));
                                                }
                                            } else {
                                                // A booth staff member is sending: contact,
                                                // signature and From come from the staff keys, while
                                                // the company line still uses end_user_company_name.
                                                String strEmailBody = "Dear "
                                                    + leadList.get(position).get("first_name")
                                                    + ",\n\n" +
                                                    "Thank you for visiting our stand at "
                                                    + expoEntity.getExpoName()
                                                    + ".\n\n" +
                                                    "Please do let me know your availability for a follow-up call or meeting. To arrange this please contact me directly on "
                                                    + mStore.get("end_booth_staff_email", "")
                                                    + ".\n\n" +
                                                    "I look forward to hearing back from you.\n\n" +
                                                    "Kind regards,\n"
                                                    + mStore.get("end_booth_staff_fname", "") + " "
                                                    + mStore.get("end_booth_staff_lname", "")
                                                    + "\n"
                                                    + mStore.get("end_user_company_name", "");

                                                fromName = mStore.get("end_booth_staff_fname", "") + " "
                                                    + mStore.get("end_booth_staff_lname", "");

                                                edtBody.setText("" + strEmailBody);
                                                edtTo.setText("" + leadList.get(position).get("email"));
                                                edtCc.setText("");
                                                if (mStore.get("end_booth_staff_id", "").equals("")) {
                                                    edtFrom.setText("" + mStore.get("end_user_login_mail", ""));
                                                } else {
                                                    edtFrom.setText("" + mStore.get("end_booth_staff_email", ""));
                                                }
                                            }
                                        }
                                        // Removing the key listener makes From read-only.
                                        edtFrom.setKeyListener(null);

                                        final Dialog finalDialog1 = dialog;
                                        ImageView imgCancel = dialog.findViewById(R.id.ivcancel);
                                        imgCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(finalDialog1.getCurrentFocus().getWindowToken(), 0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                finalDialog1.dismiss();
                                            }
                                        });
                                        final Button btnSave = dialog.findViewById(R.id.btnSave);
                                        final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
                                        // Online only Submit is offered, offline only Save, so
                                        // saving a draft is the one action available without a
                                        // connection.
                                        if (Utils.checkeInternetConnection(mContext)) {
                                            btnSave.setVisibility(View.GONE);
                                        } else {
                                            btnSubmit.setVisibility(View.GONE);
                                        }

                                        final Dialog finalDialog = dialog;
                                        final EditText finalEdtSub = edtSub;
                                        final EditText finalEdtBody = edtBody;
                                        // Save stores the fields as a draft JSON: trimmed to,
                                        // from, cc and subject, the message as typed, and
                                        // fromName. The database row gets status "2" with this
                                        // JSON, and the row map is updated so the draft icon shows
                                        // without a reload.
                                        btnSave.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    String strToEmail = edtTo.getText().toString();
                                                    String strCCEmail = edtCc.getText().toString();
                                                    String strFromEmail = edtFrom.getText().toString();
                                                    String strSubject = finalEdtSub.getText().toString();
                                                    String strEmailBody = finalEdtBody.getText().toString();

                                                    JSONObject jsonDraft = new JSONObject();

                                                    try {
                                                        jsonDraft.put("to", "" + strToEmail.trim());
                                                        jsonDraft.put("from", "" + strFromEmail.trim());
                                                        jsonDraft.put("cc", "" + strCCEmail.trim());
                                                        jsonDraft.put("subject", "" + strSubject.trim());
                                                        jsonDraft.put("message", "" + strEmailBody);
                                                        jsonDraft.put("from_name", "" + fromName);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    String strMailDraft = jsonDraft.toString();
                                                    Log.i("draft json", "draft json=>" + strMailDraft);

                                                    // The row is found by owner id, the row's staff_id
                                                    // and badge, expo, user type and local _id.
                                                    dbRegister.updateIsEmailDraft(mStore.get("end_user_id", ""),
                                                        leadList.get(position).get("staff_id").trim(),
                                                        leadList.get(position).get("badge").trim(), mStore.get("selected_expo_id", ""),
                                                        mStore.get("user_type", ""), "2", leadList.get(position).get("_id").trim(), strMailDraft);

                                                    // The map is the same object the list holds, so
                                                    // writing into it changes the shown row;
                                                    // notifyDataSetChanged then redraws its icon as a
                                                    // draft.
                                                    Map<String, String> mapTemp = leadList.get(position);
                                                    mapTemp.put("col_is_email_sent", "2");
                                                    mapTemp.put("col_email_details", strMailDraft);
                                                    leadList.set(position, mapTemp);

                                                    leadList.get(position).put("col_is_email_sent", "2");
                                                    leadList.get(position).put("col_email_details", strMailDraft);
                                                    mAdapter.notifyDataSetChanged();

                                                    finalDialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        final Dialog finalDialog2 = dialog;

                                        // Submit needs at least one of To or Cc. Online, the
                                        // compose dialog closes and sendEmail posts the message
                                        // unless requests are blocked; offline, the user is asked
                                        // whether to save it as a draft.
                                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    String strToEmail = edtTo.getText().toString();
                                                    String strCCEmail = edtCc.getText().toString();
                                                    String strFromEmail = edtFrom.getText().toString();
                                                    String strSubject = finalEdtSub.getText().toString();
                                                    String strEmailBody = finalEdtBody.getText().toString();

                                                    // exhibitor_leads_id is sent to the server; the
                                                    // badge, local _id and staff id are used to update
                                                    // the local row after a successful send.
                                                    String exhibitorLeadsId = "" + leadList.get(position).get("exhibitor_leads_id");
                                                    String strBadgeNo = "" + leadList.get(position).get("badge");
                                                    String strColId = "" + leadList.get(position).get("_id");
                                                    String strStaffId = "" + leadList.get(position).get("staff_id");

                                                    // To and Cc both blank after trimming: the compose
                                                    // dialog stays open and a dialog asks for a
                                                    // recipient.
                                                    if (TextUtils.isEmpty(strToEmail.trim()) && TextUtils.isEmpty(strCCEmail.trim())) {
                                                        Utils.commonDialog((AppCompatActivity) getActivity(),
                                                            getActivity().getResources().getString(R.string.app_name_sha),
                                                            getActivity().getResources().getString(R.string.email_specify_recipient),
                                                            "Ok", "", "just close");
                                                    } else {
                                                        if (Utils.checkeInternetConnection(mContext)) {

                                                            finalDialog2.dismiss();
                                                            // While requests are blocked the compose dialog
                                                            // closes without sending.
                                                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                                                sendEmail(exhibitorLeadsId, strToEmail, strFromEmail, strCCEmail, strSubject, strEmailBody,
                                                                    holder.imgMail, strBadgeNo, strColId, strStaffId, fromName);
                                                            }
                                                        } else {
                                                            finalDialog2.dismiss();
                                                            // Confirmation dialog built from common_dialog with
                                                            // its title hidden and the buttons relabelled Yes
                                                            // and No.
                                                            final Dialog dialog = new Dialog(getActivity());
                                                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                            dialog.setContentView(R.layout.common_dialog);
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                                                            TextView tv_header = dialog.findViewById(R.id.lbl_title);
                                                            TextView tv_msg = dialog.findViewById(R.id.message);
                                                            tv_header.setVisibility(View.GONE);
                                                            tv_msg.setText(getActivity().getResources().getString(R.string.email_draft_save_alert));
                                                            Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
                                                            Button cancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
                                                            ok.setText("Yes");
                                                            cancel.setText("No");

                                                            final Dialog finalDialog = dialog;
                                                            cancel.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    finalDialog.dismiss();
                                                                }
                                                            });

                                                            final Dialog finalDialog5 = dialog;
                                                            ok.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    try {
                                                                        // Yes reads the fields again from the closed compose
                                                                        // dialog, whose views still hold the text, and saves
                                                                        // the draft exactly as the Save button does.
                                                                        String strToEmail = edtTo.getText().toString();
                                                                        String strCCEmail = edtCc.getText().toString();
                                                                        String strFromEmail = edtFrom.getText().toString();
                                                                        String strSubject = finalEdtSub.getText().toString();
                                                                        String strEmailBody = finalEdtBody.getText().toString();

                                                                        JSONObject jsonDraft = new JSONObject();
                                                                        try {
                                                                            jsonDraft.put("to", "" + strToEmail.trim());
                                                                            jsonDraft.put("from", "" + strFromEmail.trim());
                                                                            jsonDraft.put("cc", "" + strCCEmail.trim());
                                                                            jsonDraft.put("subject", "" + strSubject.trim());
                                                                            jsonDraft.put("message", "" + strEmailBody);
                                                                            jsonDraft.put("from_name", "" + fromName);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String strMailDraft = jsonDraft.toString();
                                                                        Log.i("draft json", "draft json=>" + strMailDraft);
                                                                        dbRegister.updateIsEmailDraft(mStore.get("end_user_id", ""),
                                                                            leadList.get(position).get("staff_id").trim(),
                                                                            leadList.get(position).get("badge").trim(),
                                                                            mStore.get("selected_expo_id", ""),
                                                                            mStore.get("user_type", ""), "2", leadList.get(position).get("_id").trim(), strMailDraft);

                                                                        Map<String, String> mapTemp = leadList.get(position);
                                                                        mapTemp.put("col_is_email_sent", "2");
                                                                        mapTemp.put("col_email_details", strMailDraft);
                                                                        leadList.set(position, mapTemp);

                                                                        leadList.get(position).put("col_is_email_sent", "2");
                                                                        leadList.get(position).put("col_email_details", strMailDraft);
                                                                        mAdapter.notifyDataSetChanged();

                                                                        finalDialog5.dismiss();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            });
                                                            dialog.show();

                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                } else {
                                    // Rows without a userName get an onsite-visitor notice instead
                                    // of the compose dialog.
                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("Onsite registered visitor")
                                        .setContentText(mContext.getResources().getString(R.string.unsync_lead))
                                        .show();
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    // Opens a details dialog for rows with a userName; missing fields show NA. The
                    // dialog is only shown after the same user type and paid-status gate the
                    // export buttons use, so a user_type other than "2" sees nothing.
                    holder.llitem.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onClick(View v) {
                            try {
                                TextView tv_barcode_No, tv_fname, tv_lname, tv_company, tv_desg, tv_email,
                                    tv_landline_number, tv_mobile_number;
                                if (!("" + leadList.get(position).get("userName")).equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                                    LayoutInflater inflater = LayoutInflater.from(mContext);
                                    View layout = inflater.inflate(R.layout.dialog_view_leads_details, null);
                                    builder.setView(layout);

                                    tv_barcode_No = layout.findViewById(R.id.txt_barcode_no);
                                    String strBadgeNo = "" + leadList.get(position).get("badge").trim();
                                    if (!strBadgeNo.equals("")) {
                                        tv_barcode_No.setText("" + strBadgeNo);
                                    } else {
                                        tv_barcode_No.setText("NA");
                                    }

                                    tv_fname = layout.findViewById(R.id.txt_fname);
                                    String strFname = "" + leadList.get(position).get("first_name").trim();
                                    if (!strFname.equals("")) {
                                        tv_fname.setText("" + strFname);
                                    } else {
                                        tv_fname.setText("NA");
                                    }

                                    tv_lname = layout.findViewById(R.id.txt_lname);
                                    String strLname = "" + leadList.get(position).get("last_name").trim();
                                    if (!strLname.equals("")) {
                                        tv_lname.setText("" + strLname);
                                    } else {
                                        tv_lname.setText("NA");
                                    }

                                    tv_company = layout.findViewById(R.id.txt_company);
                                    String strCompany = "" + leadList.get(position).get("company").trim();
                                    if (!strCompany.equals("")) {
                                        tv_company.setText("" + strCompany);
                                    } else {
                                        tv_company.setText("NA");
                                    }
                                    tv_desg = layout.findViewById(R.id.txt_desg);
                                    String strDesg = "" + leadList.get(position).get("designation").trim();
                                    if (!strDesg.equals("")) {
                                        tv_desg.setText("" + strDesg);
                                    } else {
                                        tv_desg.setText("NA");
                                    }
                                    tv_email = layout.findViewById(R.id.txt_email);
                                    String strEmail = "" + leadList.get(position).get("email").trim();
                                    if (!strEmail.equals("")) {
                                        tv_email.setText("" + strEmail);
                                    } else {
                                        tv_email.setText("NA");
                                    }
                                    tv_landline_number = layout.findViewById(R.id.txt_landline_number);


                                    String strLandlineCode = "";
                                    String strLandLineExt = "";
                                    String strLandlineNo = "";
                                    String strLandline_number = "";
                                    // Landline: code "22", extension "5" and number "123456" give
                                    // "+(22)(5) 123456"; with an empty number the whole field
                                    // shows NA even if code and extension are set.
                                    if (!("" + leadList.get(position).get("landlineCode").trim()).equals("")) {
                                        strLandlineCode = "+(" + leadList.get(position).get("landlineCode").trim() + ")";
                                    }
                                    if (!("" + leadList.get(position).get("landlineExtension").trim()).equals("")) {
                                        strLandLineExt = "(" + leadList.get(position).get("landlineExtension").trim() + ")";
                                    }

                                    if (!("" + leadList.get(position).get("landlineNo").trim()).equals("")) {
                                        strLandlineNo = "" + leadList.get(position).get("landlineNo").trim();
                                        strLandline_number = strLandlineCode + strLandLineExt + " " + strLandlineNo;
                                    } else {
                                        strLandlineNo = "";
                                        strLandline_number = "";
                                    }

                                    if (!strLandline_number.equals("")) {
                                        tv_landline_number.setText("" + strLandline_number);
                                    } else {
                                        tv_landline_number.setText("NA");
                                    }
                                    tv_mobile_number = layout.findViewById(R.id.txt_mobile_number);
                                    String strMobExt = "";
                                    String strContNum = "";
                                    // Mobile: the extension is shown as "+(ext)". A number with a
                                    // space loses everything up to the first run of spaces, so "44
                                    // 7700" with extension "44" shows "+(44) 7700"; a number
                                    // without a space is shown whole. With an empty extension the
                                    // result starts with a space.
                                    if (!("" + leadList.get(position).get("mobile_extension").trim()).equals("")) {
                                        strMobExt = "+(" + leadList.get(position).get("mobile_extension").trim() + ")";
                                    }

                                    String tempContNum = "" + leadList.get(position).get("mobileNo").trim();
                                    if (!tempContNum.equals("")) {
                                        if (tempContNum.contains(" ")) {
                                            String[] parts_mob_number = tempContNum.split("\\s+", 2);
                                            strContNum = parts_mob_number[1];
                                            strContNum = strMobExt + " " + strContNum;
                                        } else {
                                            strContNum = tempContNum;
                                            strContNum = strMobExt + " " + strContNum;
                                        }
                                    }
                                    if (!strContNum.equals("")) {
                                        tv_mobile_number.setText("" + strContNum);
                                    } else {
                                        tv_mobile_number.setText("NA");
                                    }

                                    // Created before the gate; only the branches that pass the
                                    // paid-status checks show it.
                                    AlertDialog alert = builder.create();
                                    if (Utils.checkeInternetConnection(mContext)) {
                                        if (mStore.get("user_type", "").equals("2")) {
                                            if (("" + mStore.get("paid_status", "")).equals("2")) {
                                                if (Utils.checkeInternetConnection(mContext)) {
                                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                                        if (!getPaidDetails().equals("1") && !getPaidDetails().equals("0")) {
                                                            if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                                                String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                                Intent pay_intent = new Intent(mContext, WebViewActivity.class);
                                                                pay_intent.putExtra("url", strUrl);
                                                                mContext.startActivity(pay_intent);
                                                            } else {
                                                                new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                                                    .setContentText(mContext.getResources().getString(R.string.unable_to_open_payment_page))
                                                                    .show();
                                                            }
                                                        } else {
                                                            alert.show();
                                                        }
                                                    }
                                                } else {

                                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                                        .setContentText(mContext.getResources().getString(R.string.no_internet))
                                                        .show();
                                                }
                                            } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                                alert.show();
                                            }
                                        }

                                    } else {
                                        if (mStore.get("user_type", "").equals("2")) {
                                            if (mStore.get("paid_status", "").equals("2")) {
                                                if (Utils.checkeInternetConnection(mContext)) {
                                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                                        if (!getPaidDetails().equals("1") && !getPaidDetails().equals("0")) {
                                                            if (!("" + expoEntity.getPaymentUrl()).equals("")) {
                                                                String strUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                                Intent pay_intent = new Intent(mContext, WebViewActivity.class);
                                                                pay_intent.putExtra("url", strUrl);
                                                                mContext.startActivity(pay_intent);
                                                            } else {
                                                                new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                                                    .setContentText(mContext.getResources().getString(R.string.unable_to_open_payment_page))
                                                                    .show();
                                                            }
                                                        } else {
                                                            alert.show();
                                                        }
                                                    }
                                                } else {

                                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                                        .setContentText(mContext.getResources().getString(R.string.no_internet))
                                                        .show();
                                                }
                                            } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                                alert.show();
                                            }
                                        }

                                    }
                                } else {
                                    // Onsite-registered rows get the notice, with its confirm
                                    // button restyled with the capsule background.
                                    SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                                    sDialog.setTitleText("Onsite registered visitor")
                                        .setContentText(mContext.getResources().getString(R.string.unsync_lead))
                                        .show();
                                    Button Ok = sDialog.findViewById(R.id.confirm_button);
                                    Drawable d = getActivity().getDrawable(R.drawable.selector_button_capsule_round);
                                    Ok.setBackground(d);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }


            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Counts every row, including the placeholder when it is shown.
         */
        @Override
        public int getItemCount() {
            return leadList.size();
        }


        /**
         * Looks the row's views up once per inflated layout so binding does not search the view
         * tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate, tvName, tvComp, tvDesig, tvBarcodeTitle;
            public ImageView imgMail;
            public ImageView imgEdit;
            LinearLayout llitem, llDesig;

            MyViewHolder(View view) {
                super(view);
                tvDate = view.findViewById(R.id.tvdate);
                tvName = view.findViewById(R.id.TextView03);
                tvBarcodeTitle = view.findViewById(R.id.tvBarcodeTitle);
                tvComp = view.findViewById(R.id.tvComp);
                tvDesig = view.findViewById(R.id.tvdesignation);
                imgMail = view.findViewById(R.id.imgMail);
                imgEdit = view.findViewById(R.id.imgEdit);
                llDesig = view.findViewById(R.id.llDesig);
                llitem = view.findViewById(R.id.expolist_item1);
            }
        }
    }

    /**
     * While the user drags the list the search box is disabled and the keyboard hidden, so no text
     * change can start getAllLeads mid-scroll; it is enabled again when scrolling stops. SETTLING
     * and onScrolled only log.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    try {
                        search.setEnabled(true);
                        // Focus is restored together with enabled, as dragging took both away.
                        search.setFocusable(true);
                        search.setFocusableInTouchMode(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    try {
                        search.setFocusable(false);
                        search.setEnabled(false);
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus can be null; the exception is caught and the box
                            // stays disabled until scrolling stops.
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
            }

            if (dy > 0) {
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }

    /**
     * Loads or filters leads off the main thread and shows them on it. A run is started for every
     * search change, refresh, sync end and sent email, each with its own private result list.
     */
    @SuppressLint("StaticFieldLeak")
    public class getAllLeads extends AsyncTask<Void, Void, String> {
        String searchtext;
        // doInBackground fills this list; onPostExecute hands it on to the screen's alistTemp, which the adapter
        // shows, so that the shown list changes on the UI thread alone.
        ArrayList<Map<String, String>> alistTemp = new ArrayList<>();

        /**
         * Only the search text is stored: empty means load everything, "All" queries the database
         * with that word, and anything else filters the cached alist.
         */
        getAllLeads(String searchtext, AppCompatActivity activity) {
            this.searchtext = searchtext;
        }

        /**
         * The spinner blocks input while the run is in flight; the adapter's first bind or
         * onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {

                pd.setProgressStyle(0);
                pd.setIndeterminate(true);
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the task's alistTemp in one of four ways: "All" queries the database; other text
         * filters alist; empty text with alist filled reuses it unless an update flag asks for a
         * reread; empty text with alist empty reads the database. Any exception is printed and the
         * rows gathered so far are shown.
         */
        @Override
        protected String doInBackground(Void... params) {

            try {
                // TextUtils.isEmpty is true for null as well as empty text, so both take the
                // load-all branch below.
                if (!TextUtils.isEmpty(searchtext)) {
                    if (searchtext == null || searchtext.length() == 0 || searchtext.equals("")) {
                        alistTemp.clear();
                        alistTemp.addAll(alist);

                    } else {
                        if (searchtext.equals("All")) {
                            // items and the result are refilled from the database with "All" as
                            // the search argument; alist is left as it was.
                            items.clear();
                            alistTemp.clear();
                            items.addAll(dbRegister.getAllVisitorsMain(mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""), searchtext));
                            System.out.println("List size getAllVisitorsMain 00==" + items.size());
                            alistTemp.addAll(items);
                        } else {
                            // Lowercased once, then each cached lead matches if its badge,
                            // userName or company contains the text in lower or upper case;
                            // searching "ab" matches company "Abc" through the lowercase test. A
                            // lead with a null badge, name or company throws here and ends the
                            // loop with the rows matched so far.
                            searchtext = searchtext.toLowerCase();
                            alistTemp.clear();
                            for (int i = 0; i < alist.size(); i++) {
                                String badge = alist.get(i).get("badge");
                                String name = alist.get(i).get("userName");
                                String company = alist.get(i).get("company");
                                if (badge.toLowerCase().contains(searchtext.toString())) {
                                    alistTemp.add(alist.get(i));
                                } else if (badge.toUpperCase().contains(searchtext.toString())) {
                                    alistTemp.add(alist.get(i));
                                } else if (name.toLowerCase().contains(searchtext.toString())) {
                                    alistTemp.add(alist.get(i));
                                } else if (name.toUpperCase().contains(searchtext.toString())) {
                                    alistTemp.add(alist.get(i));
                                } else if (company.toUpperCase().contains(searchtext.toString())) {
                                    alistTemp.add(alist.get(i));
                                } else if (company.toLowerCase().contains(searchtext.toString())) {
                                    alistTemp.add(alist.get(i));
                                }
                            }
                        }
                    }

                } else {
                    //treat as all
                    if (alist.size() > 0) {
                        // leadUpdate "update" or lead_updated "yes" means leads changed elsewhere:
                        // the database is read again and both flags are cleared so the next empty
                        // search reuses the cache.
                        if (mStore.get("leadUpdate", "").equalsIgnoreCase("update") || mStore.get("lead_updated", "").equalsIgnoreCase("yes")) {
                            items.clear();
                            alist.clear();
                            alistTemp.clear();
                            items.addAll(dbRegister.getAllVisitorsMain(mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""), searchtext));
                            System.out.println("List size getAllVisitorsMain 1==" + items.size());
                            if (items.size() > 0) {
                                alist.addAll(items);
                                alistTemp.addAll(items);
                            }
                            mStore.set("leadUpdate", "");
                            mStore.set("lead_updated", "");
                        } else {
                            // No change flagged: the cached leads are reused and no query runs.
                            System.out.println("List size getAllVisitorsMain 1==else" + items.size());
                            items.clear();
                            alistTemp.clear();
                            items.addAll(alist);
                            alistTemp.addAll(items);
                        }
                    } else {
                        // Nothing cached yet: read from the database and, if any row came back,
                        // cache it in alist.
                        items.clear();
                        alist.clear();
                        alistTemp.clear();
                        items.addAll(dbRegister.getAllVisitorsMain(mStore.get("end_user_id", ""),
                            mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""),
                            mStore.get("selected_expo_id", ""), searchtext));
                        System.out.println("List size getAllVisitorsMain 2==" + items.size());
                        if (items.size() > 0) {
                            alist.addAll(items);
                            alistTemp.addAll(items);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. It moves the result into the fragment's alistTemp, adjusts the
         * placeholder and header count, builds a new adapter and shows the right empty view.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // After these three steps the name alistTemp refers to the fragment's list, so the
            // edits below change the list the new adapter is built over.
            MyLeadListNewFragment.this.alistTemp.clear();
            MyLeadListNewFragment.this.alistTemp.addAll(alistTemp);
            alistTemp = MyLeadListNewFragment.this.alistTemp;
            try {

                emptyFound.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                try {
                    // More than one row: the first placeholder found is removed, and with no
                    // search the header shows how many remain, so three real leads give "3 total
                    // leads".
                    if (alistTemp.size() > 1) {
                        for (int i = 0; i < alistTemp.size(); i++) {
                            if (alistTemp.get(i).get("_id").equalsIgnoreCase("-1")) {
                                alistTemp.remove(i);
                                break;
                            }
                        }
                        if (searchtext.equals("")) {
                            totalLeads = alistTemp.size();
                            txtTotalLeads.setText(totalLeads + " total leads");
                        }
                    } else if (alistTemp.size() == 1) {
                        // Exactly one row: a real lead counts as 1 when there is no search; a lone
                        // placeholder is replaced by mpDummyLead with "0 total leads" only while
                        // is_lead_available is false.
                        for (int i = 0; i < alistTemp.size(); i++) {
                            if (!alistTemp.get(i).get("_id").equalsIgnoreCase("-1")) {
                                //in case of 1 lead available.
                                if (searchtext.equals("")) {
                                    totalLeads = alistTemp.size();
                                    txtTotalLeads.setText(totalLeads + " total leads");
                                }
                            } else if (alistTemp.get(i).get("_id").equalsIgnoreCase("-1")) {
                                if (searchtext.equals("")) {
                                    if (!mStore.get("is_lead_available", false)) {
                                        alistTemp.clear();
                                        alistTemp.add(mpDummyLead);
                                        txtTotalLeads.setText("0 total leads");
                                    }
                                }
                            }
                        }
                    } else {
                        // No row and no search: while the user is not known to have leads the
                        // placeholder is shown with "0 total leads"; otherwise the list stays
                        // empty and the empty view appears below.
                        if (searchtext.equals("")) {
                            if (!mStore.get("is_lead_available", false)) {
                                alistTemp.clear();
                                alistTemp.add(mpDummyLead);
                                txtTotalLeads.setText("0 total leads");
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    System.out.println("List size==" + alistTemp.size());
                    // A fresh adapter is built each run over the fragment's list, taking the
                    // expoEntity current at this moment; mAdapter then points at it for the click
                    // handlers and notify calls elsewhere.
                    mAdapter = new LeadListAdapter(alistTemp, getActivity(), expoEntity);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
                // An empty list binds no row, so the spinner is closed here. No search shows the
                // no-lead view; a search shows the not-found view.
                if (alistTemp.isEmpty()) {
                    pd.dismiss();
                    if (searchtext.equals("")) {
                        emptyFound.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        emptyFound.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an unexpected failure the not-found view is shown and the spinner closed.
                emptyFound.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                pd.dismiss();
            }
        }
    }

    /**
     * Queues a CheckPaymentStatus request and returns paidStatus at once, as it stood before this
     * request; the reply arrives later on the main thread and updates paidStatus and the stored
     * paid_status for the next call. Returns empty when building the request throws.
     */
    public String getPaidDetails() {

        try {
            // The secret sent is the MD5 of Globals.apiaccesskey followed by the device id; every
            // request in this class is signed the same way.
            String temp = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> postParam = new HashMap<>();
            postParam.put("operation", "CheckPaymentStatus");
            postParam.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
            postParam.put("app_secret_key", Utils.md5(temp) + "");
            postParam.put("user_id", "" + mStore.get("end_user_id", ""));
            postParam.put("event_id", "" + mStore.get("selected_expo_id", ""));

            JSONObject jsonObj = new JSONObject(postParam);
            // The progress dialog opened here is closed by both reply listeners.
            showProgressDialog("Please wait...");
            // Volley's cache is cleared and the request is marked not to be cached, so each check
            // reaches the server.
            Utils.clearVolleyCache();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"),
                jsonObj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideProgressDialog();
                    try {
                        int statusCode = response.getInt("status");
                        int messageCode = response.getInt("message");
                        // Only status 1 with message 6 carries a paid_status, saved to storage and
                        // to the field. Other message codes: 11 shows the logout dialog, 2 empties
                        // the field, 13 blocks web services, 12 shows a generic error; any other
                        // code changes nothing.
                        if (statusCode == 1 && messageCode == 6) {
                            try {
                                JSONObject tempResp = response.getJSONObject("data");
                                mStore.set("paid_status", "" + tempResp.getString("paid_status"));
                                paidStatus = "" + tempResp.getString("paid_status");

                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                    paidStatus = "";
                                } catch (Exception e1) {
                                    paidStatus = "";
                                }
                            }

                        } else if (messageCode == 11) {
                            try {
                                Utils.commonDialog((AppCompatActivity) getActivity(),
                                    getActivity().getResources().getString(R.string.logout),
                                    getActivity().getResources().getString(R.string.delete_user),
                                    "OK", "", "logout");
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    paidStatus = "";
                                }
                            }
                        } else if (messageCode == 2) {
                            paidStatus = "";
                        } else if (messageCode == 13) {
                            try {
                                // The block applies once: the duration from stop_requests_for is
                                // saved and a non-empty stop_requests_message is shown; later 13
                                // replies while the flag is set change nothing.
                                if (!mStore.get("is_webservices_blocked", false)) {
                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (response.has("data")) {
                                        JSONObject objData = response.getJSONObject("data");
                                        if (objData.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                        }
                                        if (objData.has("stop_requests_message")) {
                                            String strMsg = "" + objData.getString("stop_requests_message");
                                            if (!("" + strMsg).equals("")) {
                                                Utils.commonDialog((AppCompatActivity) mContext,
                                                    getResources().getString(R.string.app_name_sha),
                                                    strMsg,
                                                    "Ok", "", "just close");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (messageCode == 12) {
                            Utils.commonDialog((AppCompatActivity) mContext,
                                getResources().getString(R.string.app_name_sha),
                                getResources().getString(R.string.something_wrong),
                                "Ok", "", "just close");
                        }

                    } catch (Exception e) {
                        paidStatus = "";
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    // A network or server error empties paidStatus.
                    paidStatus = "";
                }
            });
            jsObjRequest.setShouldCache(false);
            // Timeout of Globals.timeOutLimit with Volley's default retry count and backoff.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the app's shared request queue under the tag "payment details".
            AppController.getInstance().addTorequestQueue(jsObjRequest, "payment details");
            return paidStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Posts a follow-up email for one lead through sendEmailFromApp. On a success reply the row's
     * icon turns to sent, the database records the send date, alist is cleared and getAllLeads
     * reloads from the database so the row redraws from stored data.
     */
    public void sendEmail(final String strExhiDbId, final String strToEmail, final String strFromEmail,
                          final String strCCEmail, String strSubject, String strEmailBody,
                          final ImageView imgMail, final String strBadgeNo, final String strColID,
                          final String strStaffId, final String fromName) {

        showProgressDialog("Please wait...   ");

        // Trimmed, with each line break, \r\n or \n, turned into <br />, so "Hi\r\nThanks" is sent
        // as "Hi<br />Thanks".
        String message_body = strEmailBody.trim().replaceAll("(\r\n|\n)", "<br />");

        String temp = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("operation", "sendEmailFromApp");
        postParam.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        postParam.put("app_secret_key", Utils.md5(temp) + "");
        postParam.put("exhibitor_leads_id", "" + strExhiDbId);
        postParam.put("to", "" + strToEmail.trim());
        postParam.put("from", "" + strFromEmail.trim());
        postParam.put("cc", "" + strCCEmail.trim());
        postParam.put("subject", "" + strSubject.trim());
        postParam.put("message", "" + message_body);
        postParam.put("from_name", "" + fromName);


        JSONObject jsonObj = new JSONObject(postParam);
        Log.i("resp--get sendEmail", "sync device id-->" + DeviceUtils.getDeviceId(mContext));
        Log.i("resp--get sendEmail", "sync exhiLeadId-->" + strExhiDbId);
        Log.i("resp--get sendEmail", "sync to-->" + strToEmail.trim());
        Log.i("resp--get sendEmail", "sync from-->" + strFromEmail.trim());
        Log.i("resp--get sendEmail", "sync cc-->" + strCCEmail.trim());
        Log.i("resp--get sendEmail", "sync sub-->" + strSubject.trim());
        Log.i("resp--get sendEmail", "sync body-->" + message_body);
        Log.i("resp--get sendEmail", "sync frm-->" + fromName);

        Utils.clearVolleyCache();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"),
            jsonObj, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                Log.i("resp--get sendEmail", "sync sendEmail-->" + response);
                try {

                    int statusCode = response.getInt("status");
                    int messageCode = response.getInt("message");

                    // Status 1 with message 6, and message 14 with any status, are both handled as
                    // sent.
                    if (statusCode == 1 && messageCode == 6) {
                        // The icon of the tapped row switches to sent at once, before the reload
                        // redraws the list.
                        imgMail.setImageDrawable(getResources().getDrawable(R.drawable.mail_send));

                        try {
                            // Send date in yyyy-MM-dd with the US locale, so the digits are ASCII
                            // whatever the device language.
                            String timeStamp = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            System.out.println("new date===>" + timeStamp);
                            dbRegister.updateIsEmailSent(mStore.get("end_user_id", ""), strStaffId, strBadgeNo,
                                mStore.get("selected_expo_id", ""), mStore.get("user_type", ""), "1", strColID, timeStamp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Emptying alist makes the next getAllLeads read the database, which now
                        // holds the sent status.
                        alist.clear();
                        new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                        hideProgressDialog();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText(getResources().getString(R.string.email_sent))
                            .show();

                    } else if (messageCode == 13) {
                        hideProgressDialog();
                        try {
                            // Blocks once: stores the block duration and shows the server's
                            // message when it has one.
                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                mStore.set("is_webservices_blocked", true);
                                Utils.blockWebServices(mContext);
                                if (response.has("data")) {
                                    JSONObject objData = response.getJSONObject("data");
                                    if (objData.has("stop_requests_for")) {
                                        mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                    }
                                    if (objData.has("stop_requests_message")) {
                                        String strMsg = "" + objData.getString("stop_requests_message");
                                        if (!("" + strMsg).equals("")) {
                                            Utils.commonDialog((AppCompatActivity) mContext,
                                                getResources().getString(R.string.app_name_sha),
                                                strMsg,
                                                "Ok", "", "just close");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (messageCode == 12) {
                        hideProgressDialog();
                        Utils.commonDialog((AppCompatActivity) mContext,
                            getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.something_wrong),
                            "Ok", "", "just close");
                    } else if (messageCode == 14) {

                        // Message 14 gets the same handling as a successful send.
                        imgMail.setImageDrawable(getResources().getDrawable(R.drawable.mail_send));

                        try {
                            String timeStamp = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            System.out.println("new date===>" + timeStamp);
                            dbRegister.updateIsEmailSent(mStore.get("end_user_id", ""), strStaffId, strBadgeNo,
                                mStore.get("selected_expo_id", ""), mStore.get("user_type", ""), "1", strColID, timeStamp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        alist.clear();
                        new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                        hideProgressDialog();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText(getResources().getString(R.string.email_sent))
                            .show();
                    } else {
                        // Any other code shows a short toast and leaves the row's email state
                        // unchanged.
                        hideProgressDialog();
                        justToast(getResources().getString(R.string.something_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are reported by Utils.handleError, then the progress dialog
                // closes.
                Utils.handleError(getActivity(), error, 0);
                hideProgressDialog();
            }
        });

        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addTorequestQueue(jsObjRequest, "boothStaffRegister");
    }

    /**
     * Counts leads with getAllAsyncLeads for the current user, staff, expo and type, and stops the
     * sync icon's spin once that count is zero and the spin has started.
     */
    private void getNumberOfLeadsAsync() {
        asyncLead = dbRegister.getAllAsyncLeads(mStore.get("end_user_id", ""),
            mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""),
            mStore.get("user_type", ""));
        System.out.println("LeadsAsync----" + asyncLead);
        if (asyncLead == 0) {
            try {
                if (rotate != null && rotate.hasStarted()) {
                    imgSync.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Registered for sync_lead by getMyLeadsList and for sync_export_lead by chkUnsyncLeads.
     * sync_lead ends the running chain, redraws the list and may start a parked export;
     * sync_export_lead, when online, restarts ExpoService and reloads, then closes the progress
     * dialog and tries the parked export.
     */
    private BroadcastReceiver broadcastReceiverSyncLead = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Log.i("!!doccc!!!", "onReceive New Message syncLead:3 " + action);
                if (action.equals("sync_lead")) {
                    System.out.println("Call from SyncRegistrationData broaadcast action=sync_lead..............." + mStore.get("is_export_lead", ""));
                    // Marks the chain as finished so the next tap on the not-synced row can start
                    // one.
                    Globals.CALLFORLEADSYNC = "NO";
                    getNumberOfLeadsAsync();

                    alist.clear();
                    alistTemp.clear();
                    mAdapter.notifyDataSetChanged();
                    new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                    // Runs the parked export only if no unsynced lead remains.
                    callToOpenShareExcel();

                } else if (action.equals("sync_export_lead")) {
                    System.out.println("Call from SyncRegistrationData broaadcast action=sync_export_lead..............");
                    System.out.println("CallFrom==" + mStore.get("is_export_lead", ""));
                    if (Utils.checkeInternetConnection(getActivity())) {
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                if (Utils.checkeInternetConnection(getActivity())) {
                                    serviceIntentExpo = new Intent(getActivity(), ExpoService.class);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                        mContext.startForegroundService(serviceIntentExpo);
                                    else
                                        mContext.startService(serviceIntentExpo);
                                }
                            }
                        };
                        t.start();
                        alist.clear();
                        alistTemp.clear();
                        mAdapter.notifyDataSetChanged();
                        new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                        getNumberOfLeadsAsync();
                    }
                    hideProgressDialog();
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
     * Reads the value from the intent extra named sync_export_lead, not from the action, and
     * exports actionXls when it equals that name. An intent without the extra gives null, the
     * equals call throws and the catch ends the call.
     */
    private BroadcastReceiver broadcastReceiverSyncLeadForExport = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getStringExtra("sync_export_lead");
                Log.i("!!doccc!!!", "onReceive New Message syncLead: " + action);
                if (action.equals("sync_export_lead")) {
                    System.out.println("CallFrom==" + mStore.get("is_export_lead", ""));
                    new Utils.generateXls((AppCompatActivity) getActivity(), actionXls, mIndustries).execute();
                    actionXls = "";
                } else {
                    Log.i("+++++++++++++", "onReceive broadcastReceiver======else sync_lead=>");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uploads one RegisterData with generateLeads and, from the response, moves on: index indexReg
     * + 1 while records remain and requests are not blocked, or syncLeadsData after the last. The
     * chain stops on a network error, which also clears the running flag and the spin, when the
     * device is offline, or when handling a reply throws. Replies with codes 11 and 12 still
     * continue the chain.
     */
    private void registerUserToServer(final RegisterData registerData, Context mContext, int indexReg, int sizeReg, ArrayList<RegisterData> arrRegisterList) {

        try {
            // Replaces the fragment's mStore with a LocalStorage built on the given context.
            this.mStore = new LocalStorage(mContext);

            String temp = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> postParam = new HashMap<>();
            postParam.put("operation", "generateLeads");
            // These fields are always sent; the optional ones below only when not empty, and
            // country also not when it is NA.
            postParam.put("userType", registerData.getUser_type());
            postParam.put("existing_user", registerData.getExisting_user());
            postParam.put("user_id", registerData.getExhibitor_tab_user_id());
            postParam.put("event_id", registerData.getExpo_id());
            postParam.put("staff_id", registerData.getStaffId());
            postParam.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            postParam.put("app_secret_key", "" + Utils.md5(temp));
            System.out.println("Audio duration==" + registerData.getAudioDuration());
            postParam.put("audio_duration", "" + registerData.getAudioDuration());

            if (!("" + registerData.getEmail_id()).equals("")) {
                postParam.put("email_id", registerData.getEmail_id());
            }
            if (!("" + registerData.getGender()).equals("")) {
                postParam.put("gender", registerData.getGender());
            }
            if (!("" + registerData.getDate_of_birth()).equals("")) {
                postParam.put("date_of_birth", registerData.getDate_of_birth());
            }
            if (!("" + registerData.getMarital_status()).equals("")) {
                postParam.put("marital_status", registerData.getMarital_status());
            }
            if (!("" + registerData.getBusiness_email_id()).equals("")) {
                postParam.put("business_email_id", registerData.getBusiness_email_id());
            }
            if (!("" + registerData.getMobile_number()).equals("")) {
                postParam.put("mobile_number", registerData.getMobile_number());
            }
            if (!("" + registerData.getLandline_number()).equals("")) {
                postParam.put("landline_number", registerData.getLandline_number());
            }
            if (!("" + registerData.getLandline_ext()).equals("")) {
                postParam.put("landline_ext", registerData.getLandline_ext());
            }
            if (!("" + registerData.getCompany_name()).equals("")) {
                postParam.put("company_name", registerData.getCompany_name());
            }
            if (!("" + registerData.getDesignation()).equals("")) {
                postParam.put("designation", registerData.getDesignation());
            }
            if (!("" + registerData.getCountry_id()).equals("") && !("" + registerData.getCountry_id()).equals("NA")) {
                postParam.put("country_id", registerData.getCountry_id());
            }
            if (!("" + registerData.getCity_id()).equals("")) {
                postParam.put("city_id", registerData.getCity_id());
            }
            if (!("" + registerData.getIndustry_id()).equals("")) {
                postParam.put("industry_id", registerData.getIndustry_id());
            }
            if (!("" + registerData.getWork_experience()).equals("")) {
                postParam.put("work_experience", registerData.getWork_experience());
            }
            if (!("" + registerData.getLead_type()).equals("")) {
                postParam.put("lead_type", registerData.getLead_type());
            }
            if (!("" + registerData.getInterested_products()).equals("")) {
                postParam.put("interested_products", registerData.getInterested_products());
            }
            if (!("" + registerData.getPrimary_interest()).equals("")) {
                postParam.put("primary_interest", registerData.getPrimary_interest());
            }
            if (!("" + registerData.getNext_action_type()).equals("")) {
                postParam.put("next_action_type", registerData.getNext_action_type());
            }
            if (!("" + registerData.getSales_cycle()).equals("")) {
                postParam.put("sales_cycle", registerData.getSales_cycle());
            }
            if (!("" + registerData.getComment()).equals("")) {
                postParam.put("comment", registerData.getComment());
            }
            if (!("" + registerData.getAudio_note()).equals("")) {
                postParam.put("audio_note", registerData.getAudio_note());
            }
            if (!("" + registerData.getAudio_note_extension()).equals("")) {
                postParam.put("audio_note_extension", registerData.getAudio_note_extension());
            }
            if (!("" + registerData.getPhoto_Url()).equals("")) {
                postParam.put("photo_url", registerData.getPhoto_Url());
            }
            if (!("" + registerData.getPhoto_Extension()).equals("")) {
                postParam.put("photo_extention", registerData.getPhoto_Extension());
            }
            // A file value containing the first marker text is sent as it is; one containing the
            // second marker is treated as a local image path, loaded as a bitmap and sent as a
            // Base64 string; any other value is sent as it is. Only the first two files get this
            // treatment.
            if (!("" + registerData.getUser_files_1()).equals("")) {

                if (registerData.getUser_files_1().trim().contains("dmg-leads")) {
                    postParam.put("user_files_1", "" + registerData.getUser_files_1());
                } else if (registerData.getUser_files_1().contains("dmg events Lead Retrieval")) {
                    Bitmap myBitmap = Utils.getBitmapFromFilePath(registerData.getUser_files_1(), mContext);
                    String base64_file_img = ImageUtils.bitmapToBase64String(myBitmap);
                    Log.i("register user", "sync base64 file 1" + base64_file_img);
                    postParam.put("user_files_1", "" + base64_file_img);
                } else {
                    postParam.put("user_files_1", "" + registerData.getUser_files_1());
                }
            }
            if (!("" + registerData.getUser_files_2()).equals("")) {
                if (registerData.getUser_files_2().trim().contains("dmg-leads")) {
                    postParam.put("user_files_2", "" + registerData.getUser_files_2());
                } else if (registerData.getUser_files_2().contains("dmg events Lead Retrieval")) {
                    Bitmap myBitmap = Utils.getBitmapFromFilePath(registerData.getUser_files_2(), mContext);
                    String base64_file_img = ImageUtils.bitmapToBase64String(myBitmap);
                    Log.i("register user", "sync base64 file 2" + base64_file_img);
                    postParam.put("user_files_2", "" + base64_file_img);
                } else {
                    postParam.put("user_files_2", "" + registerData.getUser_files_2());
                }
            }
            if (!("" + registerData.getUser_files_3()).equals("")) {
                postParam.put("user_files_3", "" + registerData.getUser_files_3());
            }
            if (!("" + registerData.getUser_file_extensions()).equals("")) {
                postParam.put("user_file_extensions", "" + registerData.getUser_file_extensions());
            }
            if (!("" + registerData.getBadgeId()).equals("")) {
                postParam.put("badge_number", "" + registerData.getBadgeId());
            }
            if (!("" + registerData.getLeadsAddedAfter()).equals("")) {
                postParam.put("leads_added_after", "" + registerData.getLeadsAddedAfter());
            }
            // A numeric lead time is read as seconds since the epoch and sent as yyyy-MM-dd
            // HH:mm:ss in the device's time zone with the US locale.
            if (!("" + registerData.getLeadDateTime()).equals("")) {
                try {
                    Date date = new Date(Long.parseLong(registerData.getLeadDateTime()) * 1000L);
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String formattedDate = sdf.format(date);
                    postParam.put("lead_sync_date", "" + formattedDate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A non-numeric time falls back to now in whole seconds: the format and parse
                    // round trip drops the milliseconds, so a clock at 5,432,100 ms gives 5432. On
                    // this path the field holds seconds rather than a formatted date.
                    long lead_date_time = 0L;
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date now = new Date();
                        Date lead_date = null;
                        try {
                            lead_date = df.parse(df.format(now));
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                        lead_date_time = lead_date.getTime() / 1000;
                    } catch (android.net.ParseException pe) {
                        pe.printStackTrace();
                    }
                    postParam.put("lead_sync_date", "" + (lead_date_time));
                }
            } else {
                // No lead time: the same now-in-seconds value is sent.
                long lead_date_time = 0L;
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date now = new Date();
                    Date lead_date = null;
                    try {
                        lead_date = df.parse(df.format(now));
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                    lead_date_time = lead_date.getTime() / 1000;
                } catch (android.net.ParseException pe) {
                    pe.printStackTrace();
                }
                postParam.put("lead_sync_date", "" + lead_date_time);
            }
            // Sent with every upload alongside the local-time fields above.
            postParam.put("timeZone", Utils.gettimezone());
            JSONObject jsonObj = new JSONObject(postParam);
            Log.i("date==>", "sync-->>registartion response" + jsonObj);
            System.out.println("getUnSyncedData next call of generateLeads ====" + registerData.getBadgeId());
            // Offline, nothing is queued and the chain ends here.
            if (Utils.checkeInternetConnection(mContext)) {
                Utils.clearVolleyCache();
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"),
                    jsonObj, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("Response  reg user ", "sync-->>registartion response (MyLeadList)" + response);
                            int messageCode = response.getInt("message");
                            // Code 6 reads the badge, exhibitor and staff ids from data, marks the
                            // local row synced and stores the returned lead data. Codes 9 and 4
                            // read the ids from the top level and store data only when present;
                            // code 10 takes the badge from data itself. All three match the row by
                            // its local _id.
                            if (messageCode == 6) {
                                JSONObject tempResp = response.getJSONObject("data");
                                String strBadgeNo = "", strExhibitorID = "", strStaffID = "";
                                if (tempResp.has("badge_number")) {
                                    strBadgeNo = "" + tempResp.getString("badge_number");
                                }
                                if (tempResp.has("exhibitor_id")) {
                                    strExhibitorID = "" + tempResp.getString("exhibitor_id");
                                }
                                if (tempResp.has("staff_id")) {
                                    strStaffID = "" + tempResp.getString("staff_id");
                                }

                                dbRegister.updateIsSynced(strExhibitorID, strStaffID, strBadgeNo,
                                    registerData.getExpo_id(), registerData.getUser_type(), "1", registerData.get_id());
                                dbRegister.updateSyncedUserData(response,
                                    strExhibitorID, strStaffID, registerData.getExpo_id(),
                                    registerData.getUser_type(), "1", registerData.get_id());
                            } else if (messageCode == 2) {

                            } else if (messageCode == 9 || messageCode == 4) {
                                String strBadgeNo = "", strExhibitorID = "", strStaffID = "";
                                if (response.has("badge_number")) {
                                    strBadgeNo = response.getString("badge_number");
                                }
                                if (response.has("exhibitor_id")) {
                                    strExhibitorID = response.getString("exhibitor_id");
                                }
                                if (response.has("staff_id")) {
                                    strStaffID = "" + response.getString("staff_id");
                                }

                                dbRegister.updateIsSynced(strExhibitorID, strStaffID, strBadgeNo,
                                    registerData.getExpo_id(), registerData.getUser_type(), "1", registerData.get_id());
                                // Codes 9 and 4 may come without data; the row is still marked
                                // synced above.
                                try {
                                    if (response.has("data") && !response.isNull("data")) {
                                        dbRegister.updateSyncedUserData(response,
                                            strExhibitorID, strStaffID, registerData.getExpo_id(),
                                            registerData.getUser_type(), "1", registerData.get_id());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (messageCode == 10) {
                                String strBadgeNo = "", strExhibitorID = "", strStaffID = "";
                                if (response.has("data")) {
                                    strBadgeNo = response.getString("data");
                                }
                                if (response.has("exhibitor_id")) {
                                    strExhibitorID = response.getString("exhibitor_id");
                                }
                                if (response.has("staff_id")) {
                                    strStaffID = "" + response.getString("staff_id");
                                }

                                dbRegister.updateIsSynced(strExhibitorID, strStaffID, strBadgeNo,
                                    registerData.getExpo_id(), registerData.getUser_type(), "1", registerData.get_id());
                            } else if (messageCode == 11) {
                                try {
                                    // Codes 11, 12 and 13 stop the spin as they arrive; the chain
                                    // still goes on below unless requests are blocked by then.
                                    imgSync.clearAnimation();
                                    Utils.commonDialog((AppCompatActivity) getActivity(),
                                        getActivity().getResources().getString(R.string.logout),
                                        getActivity().getResources().getString(R.string.delete_user),
                                        "OK", "", "logout");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (messageCode == 13) {
                                try {
                                    imgSync.clearAnimation();
                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject objData = response.getJSONObject("data");
                                            if (objData.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                            }
                                            if (objData.has("stop_requests_message")) {
                                                String strMsg = "" + objData.getString("stop_requests_message");
                                                if (!("" + strMsg).equals("")) {
                                                    Utils.commonDialog((AppCompatActivity) mContext,
                                                        getResources().getString(R.string.app_name_sha),
                                                        strMsg,
                                                        "Ok", "", "just close");
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (messageCode == 12) {
                                imgSync.clearAnimation();
                                Utils.commonDialog((AppCompatActivity) mContext,
                                    getResources().getString(R.string.app_name_sha),
                                    getResources().getString(R.string.something_wrong),
                                    "Ok", "", "just close");
                            }
                            // sizeReg - 1 is the last index: with three records, index 2 calls
                            // syncLeadsData while indexes 0 and 1 send the next record.
                            if (indexReg == sizeReg - 1) {
                                syncLeadsData(mContext, indexReg, sizeReg);
                            } else {
                                if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                    registerUserToServer(arrRegisterList.get(indexReg + 1), mContext, indexReg + 1, arrRegisterList.size(), arrRegisterList);
                                }
                            }

                        } catch (Exception e) {
                            imgSync.clearAnimation();
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error ends the chain, so the flag is reset to let the user
                        // start again and the spin stops.
                        Globals.CALLFORLEADSYNC = "NO";
                        imgSync.clearAnimation();
                    }
                });
                jsObjRequest.setShouldCache(false);
                // Twice Globals.timeOutLimit, with Volley's default retries and backoff.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2 * Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Queued under the tag registerUser; its reply continues the chain.
                AppController.getInstance().addTorequestQueue(jsObjRequest, "registerUser");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the last-modified date of the stored leads as the point to ask the server from; an
     * empty date or a failed lookup asks from "1". Nothing happens while requests are blocked.
     */
    private void syncLeadsData(Context mContext, int indexReg, int sizeReg) {
        try {
            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                try {
                    String lDatefrmDb = dbRegister.getLastMDateMyLeads(mStore.get("end_user_id", ""),
                        mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""),
                        mStore.get("selected_expo_id", ""));
                    if (!lDatefrmDb.equals("")) {
                        getMyLeadsList(lDatefrmDb, mContext, indexReg, sizeReg);
                    } else {
                        getMyLeadsList("1", mContext, indexReg, sizeReg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getMyLeadsList("1", mContext, indexReg, sizeReg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks getLeadStatus for lead changes since last_mDate, for user_type "2" only, and stores
     * them with updateSyncedLeads on message 6. After the last upload it counts leads again: none
     * left clears the running flag and, if the spin started, stops it and reloads the list; some
     * left are handed to the SyncRegistrationData service with action sync_lead, and the fragment
     * waits for its broadcast.
     */
    private void getMyLeadsList(String last_mDate, Context mContext, int indexReg, int sizeReg) {
        try {

            if (mStore.get("user_type", "").equals("2")) {
                String user_id = mStore.get("end_user_id", "");
                boolean network = Utils.checkeInternetConnection(mContext);

                String temp = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
                Map<String, String> postParam = new HashMap<>();
                postParam.put("operation", "getLeadStatus");
                postParam.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
                postParam.put("app_secret_key", "" + Utils.md5(temp));
                postParam.put("user_id", "" + user_id);
                postParam.put("staff_id", "" + mStore.get("end_booth_staff_id", ""));
                postParam.put("last_modified_date", "" + last_mDate);
                postParam.put("event_id", "" + mStore.get("selected_expo_id", ""));
                postParam.put("timeZone", "" + Utils.gettimezone());

                JSONObject jsonObj = new JSONObject(postParam);
                Log.i("resp lead444 ->  ", "getLeadsFrmServer=>" + jsonObj.toString());
                // network was read once above; offline the request is built but not sent.
                if (network) {

                    Utils.clearVolleyCache();
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"),
                        jsonObj, new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp sync-my  ->  ", "getLeadsFrmServer=>" + response);
                            try {
                                int messageCode = response.getInt("message");

                                if (messageCode == 6) {
                                    // Stored with an empty staff id argument, whatever
                                    // end_booth_staff_id holds.
                                    dbRegister.updateSyncedLeads(response, user_id, "",
                                        mStore.get("selected_expo_id", ""),
                                        mStore.get("user_type", ""));
                                } else if (messageCode == 2) {

                                } else if (messageCode == 11) {
                                    try {
                                        Utils.commonDialog((AppCompatActivity) getActivity(),
                                            getActivity().getResources().getString(R.string.logout),
                                            getActivity().getResources().getString(R.string.delete_user),
                                            "OK", "", "logout");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (messageCode == 13) {
                                    try {
                                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                            mStore.set("is_webservices_blocked", true);
                                            Utils.blockWebServices(getActivity());
                                            if (response.has("data")) {
                                                JSONObject objData = response.getJSONObject("data");
                                                if (objData.has("stop_requests_for")) {
                                                    mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                                }
                                                if (objData.has("stop_requests_message")) {
                                                    String strMsg = "" + objData.getString("stop_requests_message");
                                                    if (!("" + strMsg).equals("")) {
                                                        Utils.commonDialog((AppCompatActivity) getActivity(),
                                                            getResources().getString(R.string.app_name_sha),
                                                            strMsg,
                                                            "Ok", "", "just close");
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (messageCode == 12) {
                                    Utils.commonDialog((AppCompatActivity) getActivity(),
                                        getResources().getString(R.string.app_name_sha),
                                        getResources().getString(R.string.something_wrong),
                                        "Ok", "", "just close");
                                }
                                try {
                                    // syncLeadsData is reached only after the last record, so on
                                    // that path this test holds and the recount below runs.
                                    if (indexReg == (sizeReg - 1)) {
                                        int asyncLead = dbRegister.getAllAsyncLeads(mStore.get("end_user_id", ""),
                                            mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""),
                                            mStore.get("user_type", ""));
                                        if (asyncLead == 0) {

                                            Globals.CALLFORLEADSYNC = "NO";
                                            // The list is reloaded only when the spin had started,
                                            // which in this class happens when the chain began
                                            // from the not-synced row.
                                            if (rotate != null && rotate.hasStarted()) {
                                                Log.i("Animation stop", "stop call-->");
                                                imgSync.clearAnimation();
                                                getNumberOfLeadsAsync();
                                                alist.clear();
                                                alistTemp.clear();
                                                mAdapter.notifyDataSetChanged();
                                                new getAllLeads("", (AppCompatActivity) getActivity()).execute();
                                            }
                                        } else {
                                            // Some leads are still unsynced after the chain: the
                                            // service takes over, and the running flag stays set
                                            // until its sync_lead broadcast reaches
                                            // broadcastReceiverSyncLead.
                                            Bundle extras1 = new Bundle();
                                            extras1.putString("action", "sync_lead");
                                            Intent syncexhi = new Intent(getActivity(), SyncRegistrationData.class);
                                            syncexhi.putExtras(extras1);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                getActivity().startForegroundService(syncexhi);
                                            else
                                                getActivity().startService(syncexhi);
                                            getActivity().registerReceiver(broadcastReceiverSyncLead, new IntentFilter("sync_lead"));
                                        }
                                    } else {
                                        Log.i("else in getMyLeadsList", "stop call-->" + indexReg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("onErrorResponse", "" + error);
                            // A failed status request still ends the chain, so the running flag is
                            // reset.
                            Globals.CALLFORLEADSYNC = "NO";
                        }
                    });

                    jsObjRequest.setShouldCache(false);
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    AppController.getInstance().addTorequestQueue(jsObjRequest, "Expo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a parked export once every lead has synced. With unsynced records left it only logs.
     * With none it clears the running flag and, if is_export_lead is create or share, rebuilds the
     * industry list from export_industry and runs generateXls, but only while the app is in the
     * foreground.
     */
    private void callToOpenShareExcel() {

        try {
            int unsynchData_cnt = dbRegister.getUnSyncedData(mStore.get("selected_expo_id", ""),
                mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""),
                mStore.get("user_type", "")).size();
            if (unsynchData_cnt == 0) {
                try {
                    Globals.CALLFORLEADSYNC = "NO";
                    System.out.println("Call from SyncRegistrationData broaadcast callToOpenShareExcel.............." + Globals.CALLFORLEADSYNC);
                    if (mStore.get("is_export_lead", "").equalsIgnoreCase("create") || mStore.get("is_export_lead", "").equalsIgnoreCase("share")) {
                        // An empty export_industry is not valid JSON: the JSONException reaches
                        // the outer catch and is_export_lead stays set for a later attempt.
                        JSONArray arrTemp = new JSONArray(mStore.get("export_industry", ""));
                        List<KeyValue> mIndustries = new ArrayList<>();
                        KeyValue temp = new KeyValue("-", "Select Industry");
                        mIndustries.add(temp);
                        for (int i = 0; i < arrTemp.length(); i++) {
                            final JSONObject jsonObject = arrTemp.getJSONObject(i);
                            KeyValue industry = new KeyValue(jsonObject.getString("expo_industry_id"), jsonObject.getString("expo_industry_name"));
                            industry.setId(Integer.parseInt(jsonObject.getString("expo_industry_id")));
                            mIndustries.add(industry);
                        }
                        String strExportstatus = mStore.get("is_export_lead", "");
                        // Cleared before the export starts so a second broadcast does not build
                        // the file again.
                        mStore.set("is_export_lead", "");
                        // The cast needs mContext to be the activity set in onCreateView.
                        if (Utils.foregrounded())
                            new Utils.generateXls((AppCompatActivity) mContext, strExportstatus, mIndustries).execute();

                    } else {
                        System.out.println("Call ToOpenShareExcel......MyLeadList");
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                System.out.println("Call from SyncRegistrationData broaadcast callToOpenShareExcel.............." + Globals.CALLFORLEADSYNC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as on a screen that never synced or exported; the catch absorbs it so
            // super.onDestroy still runs.
            getActivity().unregisterReceiver(broadcastReceiverSyncLead);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //method related to get the permission result

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only relays the result to permissionUtils; the export itself then starts from the poll
        // in schedulePermissionChk or from PermissionGranted.
        Log.i("++++++++++++++++++++++", "onReceive frag=======>" + requestCode);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the export named in requestPermissionFlag and empties the flag; request_code is not
     * read. With no pending flag nothing happens.
     */
    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED in frag " + requestPermissionFlag);
        if (requestPermissionFlag.equalsIgnoreCase("Export leads_create")) {
            requestPermissionFlag = "";
            new Utils.generateXls((AppCompatActivity) getActivity(), "create", mIndustries).execute();
        } else if (requestPermissionFlag.equalsIgnoreCase("Export leads_share")) {
            requestPermissionFlag = "";
            new Utils.generateXls((AppCompatActivity) getActivity(), "share", mIndustries).execute();
        }

    }

    /**
     * This and the two callbacks below only log; partial, denied and never-ask outcomes are
     * handled by deniedDialog, neverAskDialog and the host activity.
     */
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
}
