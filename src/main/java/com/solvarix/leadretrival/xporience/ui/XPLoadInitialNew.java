/*
 * Runs the loading screen shown before the home screen: on each resume it sends three POST
 * requests to the same API endpoint, for event details, ad banners and the user's leads, stores
 * what each returns through the local database models and preferences, and starts the GetAppData
 * service. Each request method owns one completion flag (isVisitedInserted, isAdsInserted,
 * isLeadsInserted) and sets it to 1 on success, on server error codes, on a network failure or
 * when offline. scheduleSendLocation polls those flags once a second on the main-thread handler
 * and opens HomeActivity when all three are 1. While web services are blocked, no request is sent
 * and all three flags are set at once, so home opens with the data already on the device. The
 * progress bar moves in two equal steps, one for stored event details and one for stored leads.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.db.ModelAllFavorites;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.db.ProductModel;
import com.solvarix.leadretrival.xporience.service.GetAppData;
import com.solvarix.leadretrival.xporience.ui.fragments.XPMessageDialog;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XPMessageDialog.XPDialogListener; its one override here, onNeutralClick, does
 * nothing.
 */
public class XPLoadInitialNew extends XPBase implements XPMessageDialog.XPDialogListener {

    /**
     * Holds the activity itself and is assigned in onCreate; the request methods and their
     * callbacks use it for toasts, dialogs and database models, so none of them may run before
     * onCreate.
     */
    private Context mContext;
    String TAG = "LoadInitial";
    ModelRegister dbRegister;
    ModelExpo dbexpo;
    ModelAllFavorites dbAllFavorite;
    /**
     * Created along with the activity, so it posts to the main thread; scheduleSendLocation polls
     * on it, and onPause clears every callback on it, which stops the poll.
     */
    Handler handler = new Handler();
    ProductModel dbProductModel;
    ModelAds dbAds;
    private ProgressBar progressBar;
    /**
     * Completion flags: 0 while a load is pending and 1 once it has ended in any way. Only
     * scheduleSendLocation reads them, and syncAll does not reset them, so a flag set in an
     * earlier round stays 1.
     */
    int isVisitedInserted = 0;
    int isLeadsInserted = 0;
    int isAdsInserted = 0;
    /**
     * syncCount is a float, so 100 / syncCount is float division: 100 / 2f gives a progressDiv of
     * 50. Stored event details add 50 and stored leads add 50, reaching 100; the ads load never
     * moves the bar.
     */
    float syncCount = 2f;
    float progressDiv = 100 / syncCount;
    /**
     * Accumulated percentage; it is cast to int each time it is shown.
     */
    float progress = 0;
    Handler mHandler;
    /**
     * Recreated on every resume and cancelled on every pause.
     */
    Timer timer;

    /**
     * The lint suppression covers the literal header text set below.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.common);
        setContentView(R.layout.activity_loading_new);
        mContext = this;
        // Each model is built once with this activity as context and reused by the response
        // callbacks; getAdsBanner replaces dbAds with a new instance on every call.
        dbexpo = new ModelExpo(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbRegister = new ModelRegister(mContext);
        dbProductModel = new ProductModel(mContext);
        dbAds = new ModelAds(mContext);

        LinearLayout llExtra = findViewById(R.id.llExtra);
        // The loading screen shows only the centred title: the layout's extra header row and home
        // icon are hidden.
        llExtra.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar1);
        TextView tvheaderTitle = findViewById(R.id.tvheaderTitle);
        ImageView imgHome = findViewById(R.id.img_home);
        tvheaderTitle.setText("Welcome to the Lead Retrieval App");
        tvheaderTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        imgHome.setVisibility(View.GONE);

        mHandler = new Handler();
        // The bar starts at 0, and syncAll resets it to 0 again on every resume.
        progressBar.setProgress((int) progress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the timer and clearing all handler callbacks stops the poll that would open
        // home. Requests already queued are not cancelled here, so their callbacks can still set
        // flags. The next onResume starts a new sync and a new poll.
        if (timer != null) timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new Timer is needed on each resume because a cancelled java.util.Timer rejects any
            // further scheduling. Its task has an empty body and runs every 2 s after a 1 s delay.
            timer = new Timer();
            TimerTask hourlyTask = new TimerTask() {
                @Override
                public void run() {

                }
            };
            timer.scheduleAtFixedRate(hourlyTask, 1000, 2000);
            Log.i("=====>>", "onresume");

            // Both branches call syncAll. Being offline is handled inside each request method,
            // which shows a toast and marks its own load finished.
            if (NetworkUtils.isConnectingToInternet(getApplicationContext())) {
                syncAll();
            } else {
                syncAll();
            }
        } catch (Exception e) {
            // An exception from the timer or the sync set-up is only printed; if it is thrown
            // before syncAll posts its poll, the screen stays on loading.
            e.printStackTrace();
        }
    }





    /**
     * Fetches the event record with the operation getEventDetails, sending the device id, the
     * stored event, user and staff ids and the app's version code. A success stores the event and
     * its products, caches the barcode settings and moves the bar one step. Every outcome,
     * including offline, a network error or an unreadable reply, ends with isVisitedInserted set
     * to 1.
     */
    private void getEventDetails() {
        boolean isOnline = NetworkUtils.isConnectingToInternet(mContext);

        // app_secret_key is the MD5 of Globals.apiaccesskey followed by the device id, so its
        // value differs per device; the other two requests derive it the same way.
        String keyvalues = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "getEventDetails");
        params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        params.put("app_secret_key", Utils.md5(keyvalues) + "");
        params.put("event_id", mStore.get("app_event_id", "") + "");
        params.put("user_id", mStore.get("end_user_id", "") + "");
        params.put("staff_id", mStore.get("end_booth_staff_id", "") + "");
        params.put("currentAppVersion", Utils.getVersionCode(mContext) + "");
        final JSONObject jobject = new JSONObject(params);
        Log.i("url getEventDetails", "load-->" + Globals.server("https://service.example/XPAPI/API"));

        // Connectivity is checked once, before the request is built; when offline, no request is
        // queued.
        if (isOnline) {

            Utils.clearVolleyCache();
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, Globals.server("https://service.example/XPAPI/API"), jobject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("resp--getEventDetails>", "load-->" + response);
                            try {
                                // getInt throws if status or message is missing or not numeric;
                                // the outer catch then marks the load finished, so a malformed
                                // reply cannot stall the poll.
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                // Only status 1 with message 6 writes data. The other message
                                // values are handled below without touching the database, and
                                // every branch falls through to the flag assignment after the
                                // chain.
                                if (status == 1 && message == 6) {

                                    try {
                                        if (response.has("latestAppVersion")) {
                                            // latestAppVersion is stored only when present, so a
                                            // reply without it keeps the value saved earlier.
                                            mStore.set("app_latest_version", "" + response.getString("latestAppVersion"));
                                        }
                                        boolean isInserted = dbexpo.insert(response);
                                        // Products are written whatever the event insert returns;
                                        // the barcode settings and the progress step depend on
                                        // that insert succeeding.
                                        dbProductModel.updateOrInsertProduct(response); // the exhibitors' products, for the lead form's picker
                                        Log.i(TAG, "inserted visited expo --->> " + isInserted);

                                        if (isInserted) {
                                            isVisitedInserted = 1;
                                            try {
                                                JSONArray dataArr = response.getJSONArray("data");
                                                Log.i("exposize---insert->>>>", "----->>" + dataArr.length());

                                                if (dataArr.length() > 0) {
                                                    // Walks every entry of data. When several entries
                                                    // carry barcode_type or barcode_validation, each
                                                    // later one overwrites the stored value: for entries
                                                    // A then B that both have barcode_validation, B's
                                                    // value is kept.
                                                    for (int i = 0; i < dataArr.length(); i++) {
                                                        JSONObject jsonObjectdahboardjsons = dataArr.getJSONObject(i);
                                                        if (jsonObjectdahboardjsons.has("barcode_type")) {

                                                            JSONArray barcodetypes = jsonObjectdahboardjsons.getJSONArray("barcode_type");

                                                            // barcode_type is stored as the array's JSON text,
                                                            // so any reader has to parse it back into an array.
                                                            mStore.set("barcode_type", "" + barcodetypes.toString());
                                                        }
                                                        if (jsonObjectdahboardjsons.has("barcode_validation")) {
                                                            mStore.set("barcode_validation", "" + jsonObjectdahboardjsons.getString("barcode_validation"));
                                                        }

                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A missing or malformed data array is only printed,
                                                // so the progress step below still runs.
                                                e.printStackTrace();
                                            }

                                            // Adds progressDiv: on a fresh sync 0 + 50 gives 50,
                                            // and the leads load adds the other 50.
                                            progress = progress + progressDiv;
                                            progressBar.setProgress((int) progress);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (message == 2) {

                                } else if (message == 13) {
                                    try {
                                        // Only the first blocking reply acts. Once the stored
                                        // is_webservices_blocked flag is true, later replies of
                                        // this kind neither block again nor show the dialog.
                                        if (mStore.get("is_webservices_blocked", false)==false){
                                            mStore.set("is_webservices_blocked",true);
                                            Utils.blockWebServices(mContext);
                                            if (response.has("data")){
                                                JSONObject data=response.getJSONObject("data");
                                                if (data.has("stop_requests_for")){
                                                    // The pause length is stored only when the reply
                                                    // carries it.
                                                    mStore.set("webservices_block_duration",data.getInt("stop_requests_for"));
                                                }
                                                if (data.has("stop_requests_message")){
                                                    String stop_message=""+data.getString("stop_requests_message");
                                                    // The dialog is shown only for a non-empty message
                                                    // text.
                                                    if (!(""+stop_message).equals("")){
                                                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                                stop_message,
                                                                "Ok", "", "just close");
                                                    }
                                                }

                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (message == 12) {
                                    // This branch shows the generic error dialog and stores
                                    // nothing.
                                    Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.something_wrong),
                                            "Ok", "", "just close");
                                }
                                // Reached after every message branch, so once a reply with a
                                // readable status and message arrives, the event step always
                                // counts as finished.
                                isVisitedInserted = 1;

                            } catch (Exception e) {
                                // malformed response: continue without it
                                isVisitedInserted = 1;
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse ", "load-->" + error);
                    // A network or HTTP failure also finishes the step; the error is then passed
                    // to Utils.handleError.
                    isVisitedInserted = 1;
                    Utils.handleError(mContext, error, 0);

                }
            }

            );

            jr.setShouldCache(false);
            // Caching is off. The timeout comes from Globals.timeOutLimit, with Volley's default
            // of one retry and a backoff multiplier of 1, so a timeout of T ms gives attempts of T
            // and then 2T before the error listener runs.
            jr.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // All three requests are queued with the same tag, "Expo".
            AppController.getInstance().addTorequestQueue(jr, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            // When offline, the step finishes at once after the toast, so home can still open.
            isVisitedInserted = 1;

        }
    }


    /**
     * Posts a check 1000 ms ahead; each run either opens HomeActivity or reposts itself for
     * another second. If one request never sets its flag, the poll keeps going until onPause
     * clears the handler.
     */
    public void scheduleSendLocation() {
        handler.postDelayed(new Runnable() {
            public void run() {
                // open home once all three loads have finished, otherwise check again in a second
                if (isAdsInserted == 1 && isVisitedInserted == 1 && isLeadsInserted == 1) {
                    // Clears every pending callback on the handler before leaving, so no further
                    // check can start the next screen a second time.
                    handler.removeCallbacksAndMessages(null);
                    mStore.set("from_status", "home");
                    startActivity(HomeActivity.class);
                } else
                    handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Starts one sync round: it resets the bar, then either starts the three loads and the data
     * service or marks everything finished, and posts the poll last. Each request method has
     * already queued its request or set its flag by the time the poll is posted.
     */
    public void syncAll() {
        progress = 0;
        progressBar.setProgress((int) progress);
        // When requests are blocked, no request goes out and the data service is not started.
        if (!Utils.checkIsWebServiceBlocked(mContext)) {
            getEventDetails();
            getAdsBanner(mContext);


            Intent intent = new Intent(this, GetAppData.class);
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a background start must use startForegroundService, which requires
                // the service to call startForeground soon after it starts; older versions use a
                // plain startService.
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }

            // The leads request is queued after the service is started; the three requests
            // complete in whatever order the server answers.
            getLeadsFrmServer();

        } else {
            // no request is made while the server has paused them: open home with what the device holds
            isVisitedInserted = isAdsInserted = isLeadsInserted = 1;
        }

        scheduleSendLocation();
    }

    //Get All Leads
    private void getLeadsFrmServer() {

        // selected_expo_id is copied from app_event_id first, because both the last-modified
        // lookup and the request body read selected_expo_id.
        mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
        boolean isOnline = NetworkUtils.isConnectingToInternet(mContext);
        // The newest stored modification date for this user, staff member, user type and event is
        // sent as last_modified_date.
        String lastmodidate = dbRegister.getLastMDateMyLeads(mStore.get("end_user_id", ""),
                mStore.get("end_booth_staff_id", ""),
                mStore.get("user_type", ""),
                mStore.get("selected_expo_id", ""));
        Log.i("getLeadsFrmServer", "lastmodidate" + lastmodidate);

        // Prefixing with "" turns a null result into the text null, so null, an empty string or
        // "null" all fall back to "1". For example, a first sync with no stored leads sends 1.
        if (("" + lastmodidate).equals("") || ("" + lastmodidate).equals("null")) {

            lastmodidate = "1";
        }

        String actionName = "";
        JSONObject jobject = null;
        // A login_mode equal to GuestUser, in any letter case, builds no request body, and the
        // check below then finishes the leads load at once.
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

            actionName = Globals.server("https://service.example/XPAPI/API");
            String keyvalues = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<>();
            params.put("operation", "getLeadStatus");
            params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
            params.put("app_secret_key", Utils.md5(keyvalues) + "");
            params.put("user_id", mStore.get("end_user_id", "") + "");
            params.put("staff_id", mStore.get("end_booth_staff_id", "") + "");
            params.put("last_modified_date", lastmodidate + "");
            params.put("event_id", mStore.get("selected_expo_id", "") + "");
            // The device's time zone from Utils.gettimezone goes with the request along with the
            // ids.
            params.put("timeZone", Utils.gettimezone() + "");

            jobject = new JSONObject(params);
        }
        if (jobject == null) { isLeadsInserted = 1; return; } // a guest has no leads to load
        Log.i("url getLeadsFrmServer", "getLeadsFrmServer-->" + actionName);
        Log.i("url getLeadsFrmServer", "getLeadsFrmServer-->" + jobject.toString());

        // As in the other loads, being offline skips the request and only shows a toast.
        if (isOnline) {

            Utils.clearVolleyCache();
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, actionName, jobject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp-->  ", "load-->" + response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 6) {
                                    try {

                                        // The reply is written with loadInitial as the last
                                        // argument and an empty string as the second id. The flag
                                        // is set whatever insert returns, but only a successful
                                        // insert moves the bar.
                                        boolean checkInsertAppData = dbRegister.insert(response, mStore.get("end_user_id", ""), "", mStore.get("selected_expo_id", ""), mStore.get("user_type", ""), "loadInitial");
                                        isLeadsInserted = 1;

                                        if (checkInsertAppData) {
                                            progress = progress + progressDiv;
                                            progressBar.setProgress((int) progress);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isLeadsInserted = 1;
                                    }
                                } else if (message == 2) {
                                    // This message value finishes the step without storing
                                    // anything.
                                    isLeadsInserted = 1;
                                } else if (message == 11) {

                                    try {
                                        // Shows the logout dialog, passing logout as the dialog's
                                        // action argument.
                                        Utils.commonDialog(XPLoadInitialNew.this,
                                                mContext.getResources().getString(R.string.logout), mContext.getResources().getString(R.string.delete_user),
                                                "OK", "", "logout"
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (message == 13) {
                                    try {
                                        // Unlike getEventDetails, this branch checks
                                        // Utils.checkIsWebServiceBlocked, not the stored flag,
                                        // before it blocks.
                                        if (!Utils.checkIsWebServiceBlocked(mContext)){
                                            mStore.set("is_webservices_blocked",true);
                                            Utils.blockWebServices(mContext);
                                            if (response.has("data")){
                                                JSONObject data=response.getJSONObject("data");
                                                if (data.has("stop_requests_for")){
                                                    mStore.set("webservices_block_duration",data.getInt("stop_requests_for"));
                                                }
                                                if (data.has("stop_requests_message")){
                                                    String stop_message=""+data.getString("stop_requests_message");
                                                    if (!(""+stop_message).equals("")){
                                                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                                stop_message,
                                                                "Ok", "", "just close");
                                                    }
                                                }

                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    isLeadsInserted = 1;
                                } else if (message == 12) {
                                    Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.something_wrong),
                                            "Ok", "", "just close");
                                    // After the generic error dialog the step still counts as
                                    // finished.
                                    isLeadsInserted = 1;

                                } else {
                                    // Any other message value also finishes the step without
                                    // storing anything.
                                    isLeadsInserted = 1;
                                }

                            } catch (Exception e) {
                                // malformed response: continue without it
                                isLeadsInserted = 1;
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponse ", "load-->" + error);
                    isLeadsInserted = 1;
                    Utils.handleError(mContext, error, 0);

                }
            }

            );

            jr.setShouldCache(false);
            jr.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jr, "Expo");

        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            isLeadsInserted = 1;

        }
    }

    /**
     * Fetches ad banners with the operation getAdsBanner, asking only for changes since the
     * last_modified_date in the previously saved reply. A success saves that reply to
     * adsbanner_data, writes the event's ads and, if the write succeeds, passes the event's banner
     * list to Utils.setAdsBanner. The context comes in as a parameter; syncAll passes this
     * activity, and the dialogs cast it to AppCompatActivity.
     */
    public void getAdsBanner(Context context) {
        try {
            mStore.set("selected_expo_id", mStore.get("app_event_id", ""));
            dbAds = new ModelAds(context);
            String actionName = "";
            actionName = Globals.server("https://service.example/XPAPI/API");
            boolean isOnline = NetworkUtils.isConnectingToInternet(context);
            // Starts at "1" and is replaced only by a non-empty date taken from the saved reply.
            String lastModifiedDate = "1";
            String adsbanner_data = mStore.get("adsbanner_data", "");
            if (!adsbanner_data.equalsIgnoreCase("")) {
                JSONObject jsonObject = new JSONObject(adsbanner_data);
                // If a saved reply lacks last_modified_date, getString throws, and the
                // JSONException catch at the end finishes the step without sending a request.
                String last_modified_date = jsonObject.getString("last_modified_date");
                if(!last_modified_date.equalsIgnoreCase("")){
                    System.out.println("Lastmodified date"+last_modified_date);
                    lastModifiedDate = last_modified_date;
                }
            }
            String keyvalues = Globals.apiaccesskey + DeviceUtils.getDeviceId(context);
            Map<String, String> params = new HashMap<>();
            params.put("operation", "getAdsBanner");
            params.put("last_modified_date", lastModifiedDate + "");
            params.put("event_id", mStore.get("app_event_id", "") + "");
            params.put("device_id", DeviceUtils.getDeviceId(context) + "");
            params.put("app_secret_key", Utils.md5(keyvalues) + "");

            JSONObject jobject = new JSONObject(params);

            Log.i("url getAdsBanner", "load-->" + jobject.toString());
            if (isOnline) {
                Utils.clearVolleyCache();
                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, actionName, jobject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                Log.i("resp--getAdsBanner>", "load-->" + response);
                                try {
                                    int status = response.getInt("status");
                                    int message = response.getInt("message");

                                    if (status == 1 && message == 6) {
                                        try {
                                            // If data is absent or JSON null, the saved reply and
                                            // the ads table stay unchanged; the step still
                                            // finishes through the assignment after the try.
                                            if (response.has("data") && !response.isNull("data")) {
                                                Log.i("resp--getAdsBanner>", "load-->" + response);

                                                // The whole reply is saved, not just data, and the
                                                // lookup at the top of this method reads its
                                                // top-level last_modified_date on the next call.
                                                mStore.set("adsbanner_data", "" + response);
                                                // The write is keyed to app_event_id, and the same
                                                // id is used to read the banner list back.
                                                boolean isInsertedAds = dbAds.insert(context, response, mStore.get("app_event_id", ""));
                                                if (isInsertedAds){
                                                    ArrayList adsList = dbAds.getBannerAds(mStore.get("app_event_id", ""));
                                                    Log.i("adsList size", "size-->" + adsList.size());
                                                    Utils.setAdsBanner(adsList, context);
                                                }
                                                isAdsInserted = 1;
                                            }

                                        } catch (Exception e) {
                                            isAdsInserted = 1;
                                            e.printStackTrace();
                                        }

                                    } else if (message == 2) {

                                    } else if (message == 13) {
                                        // The blocking branch is the same as in the leads load and
                                        // does not set the flag itself; the assignment after the
                                        // try does.
                                        try {
                                            if (!Utils.checkIsWebServiceBlocked(mContext)){
                                                mStore.set("is_webservices_blocked",true);
                                                Utils.blockWebServices(context);
                                                if (response.has("data")){
                                                    JSONObject data=response.getJSONObject("data");
                                                    if (data.has("stop_requests_for")){
                                                        mStore.set("webservices_block_duration",data.getInt("stop_requests_for"));
                                                    }
                                                    if (data.has("stop_requests_message")){
                                                        String stop_message=""+data.getString("stop_requests_message");
                                                        if (!(""+stop_message).equals("")){
                                                            Utils.commonDialog((AppCompatActivity) context, context.getResources().getString(R.string.app_name_sha),
                                                                    stop_message,
                                                                    "Ok", "", "just close");
                                                        }
                                                    }

                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (message == 12) {
                                        Utils.commonDialog((AppCompatActivity) context, context.getResources().getString(R.string.app_name_sha),
                                                context.getResources().getString(R.string.something_wrong),
                                                "Ok", "", "just close");

                                    }

                                } catch (Exception e) {
                                    // A reply without a readable status or message ends here; the
                                    // assignment below sets the flag again anyway.
                                    isAdsInserted = 1;
                                }
                                // Runs after every branch and after a caught error, so any reply
                                // finishes the ads step.
                                isAdsInserted = 1;

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onErrorResponse ", "load-->" + error);
                        // A network or HTTP failure finishes the step before the error is passed
                        // to Utils.handleError.
                        isAdsInserted = 1;
                        Utils.handleError(context, error, 0);
                    }
                }

                );

                jr.setShouldCache(false);
                jr.setRetryPolicy(new DefaultRetryPolicy(
                        Globals.timeOutLimit,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addTorequestQueue(jr, "Expo");

            } else {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
                // When offline, the step finishes at once so the poll is not held up.
                isAdsInserted = 1;
            }
        } catch (Resources.NotFoundException e) {
            // These catches cover the set-up before the request is queued: an unreadable saved
            // reply or a missing resource ends the step with its flag set.
            e.printStackTrace();
            isAdsInserted = 1;
        } catch (JSONException e) {
            e.printStackTrace();
            isAdsInserted = 1;
        }
    }

    /**
     * A neutral click from an XPMessageDialog has no effect on this screen.
     */
    @Override
    public void onNeutralClick() {

    }
}
