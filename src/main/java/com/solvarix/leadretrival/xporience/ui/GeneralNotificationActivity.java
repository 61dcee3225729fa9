/*
 * Shows the notifications stored on the device for the current booth staff member and selected
 * expo, and lets the user refresh, open unanswered polls or delete entries. onCreate builds the
 * views and sets the "call_for_api" flag to "false". Each onResume registers the connectivity
 * receiver, reads the intent extras, updates the online icon through setUI, and rebuilds the
 * static adapter from the database. Opening the screen from a push (extra "from" equal to
 * "FCMService") records a click for that notification once. Going back online sends any unsynced
 * click records, and getPushNotifications pulls newer notifications from the server into the same
 * list.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelNotif;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralNotificationActivity extends XPBase implements
        ConnectivityReceiver.ConnectivityReceiverListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from the stored "expo_entity_data" string on every onResume.
     */
    ExpoEntity expoEntity;
    ModelNotif db;
    ModelExpo dbexpo;
    private ImageView imgBack, imgHome, imgAppNetStatus;
    /**
     * Holds the "from" extra; the value "FCMService" selects the push-click path in onNewIntent
     * and onResume, and blocks the unsynced-click upload in setUI.
     */
    String callFromway = "";
    private TextView tvHeader;
    SharedPreferences pref;
    TextView tvnodata;
    private static final String TAG = "GeneralNotificationActivity";
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<Map<String, String>> tempNotificationList;
    ListView listView1;
    Context mContext;
    /**
     * Notification id from the launching push, used to look up its mapping id and record the
     * click.
     */
    String notification_id = "";


    /**
     * Static so other code can reach the list currently on screen; onDestroy clears it only when
     * it still belongs to this instance.
     */
    public static GeneralNotificationListAdapter gnadapter;
    /**
     * Reset to an empty list in onCreate; the adapter keeps its own list under the same name,
     * which shadows this field inside the adapter.
     */
    public static ArrayList<Map<String, String>> navDrawerItems;
    private Button btnTour;
    private Button btnTakeaTour;

    /**
     * Registered in onResume and unregistered in onPause, so it only reports changes while the
     * screen is in the foreground.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Reads the new intent directly because onNewIntent does not replace getIntent(); onResume
        // still reads the extras of the original launch intent.
        callFromway = intent.getStringExtra("from");
        notification_id = intent.getStringExtra("notification_id");
        System.out.println("onNewIntent callfromway ===" + callFromway);
        System.out.println("onNewIntent notification_id===" + notification_id);
        // A missing "from" extra leaves callFromway null, so the equalsIgnoreCase call throws; the
        // catch below absorbs it and no click is recorded.
        try { // check click time

            // Clearing callFromway and removing "from" stops the following onResume from recording
            // the same click again. Only the launch intent returned by getIntent() is changed
            // here, not the new one.
            if (callFromway.equalsIgnoreCase("FCMService")) {
                callFromway = "";
                getIntent().removeExtra("from");
                // Stamps the local row with the click time first, then reports the click with the
                // same time and the mapping id looked up from the database.
                String time = Utils.getSystemCurrentTime(mContext);
                String n_staff_mapping_id = db.getNotificationMappingId(notification_id);
                db.updateClickStatus(notification_id, time, "no");

                Utils.viewGeneralNotification(mContext, notification_id, n_staff_mapping_id,
                        time, "1");
            } else {
                Log.i("onResume callFromway---", "" + callFromway);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.hotel);
        setContentView(R.layout.notification_list);

        // mContext is this activity; later code casts it to AppCompatActivity for dialogs and uses
        // it to start activities.
        mContext = this;
        db = new ModelNotif(mContext);
        pref = mContext.getSharedPreferences("userData", MODE_PRIVATE);
        dbexpo = new ModelExpo(mContext);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgAppNetStatus.setVisibility(View.VISIBLE);

        tvHeader.setText("Notification");
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        btnTour = (Button) findViewById(R.id.btnTour);
        btnTour.setVisibility(View.GONE);
        btnTakeaTour = (Button) findViewById(R.id.btnTakeaTour);
        tvnodata = (TextView) findViewById(R.id.txtNoExpo);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        tvHeader.setText("Notification");
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        // Hides the soft keyboard before closing. If no view has focus, getCurrentFocus() returns
        // null and the resulting exception is caught, so finish() still runs.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GeneralNotificationActivity.this.finish();

            }
        });


        listView1 = (ListView) findViewById(R.id.listview);
        btnTour = (Button) findViewById(R.id.btnTour);
        btnTour.setVisibility(View.GONE);
        navDrawerItems = new ArrayList<Map<String, String>>();
        // Starting at "false" lets the first connected setUI call in onResume upload unsynced
        // clicks once.
        mStore.set("call_for_api", "false");


    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests a garbage collection whenever the screen is no longer visible.
        System.gc();
    }

    @Override
    protected void onResume() {

        // Registration repeats on every resume and is balanced by the unregister in onPause. A
        // failure is only logged, which leaves onPause to catch the unregister error.
        try {
            IntentFilter intentFilter = new
                    IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Check if intent has extra
            if (getIntent().hasExtra("from")) {
                callFromway = getIntent().getExtras().getString("from");
            }
            // Check if intent has extra
            if (getIntent().hasExtra("notification_id")) {
                notification_id = getIntent().getExtras().getString("notification_id");
                System.out.println("Data from push noti(onResume) from getIntent::"
                        + "notification_id:" + notification_id);
            }

            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);

            // The connection check runs before setUI, so the icon and the upload decision use a
            // fresh connection state.
            checkConnection();
            setUI(isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loads this staff member's notifications for the selected expo. The list view, the
            // no-data label and the adapter all come from this one result.
            ArrayList<Map<String, String>> arrayList1 = db.getAllNotifications(mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""));
            Log.i("onResumesize---", "" + arrayList1.size());
            expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));

            // An empty result shows the "no data" text; otherwise it is hidden with INVISIBLE, so
            // it still keeps its layout space.
            if (arrayList1.size() == 0) {
                tvnodata.setVisibility(View.VISIBLE);
            } else {
                tvnodata.setVisibility(View.INVISIBLE);
            }


            // A new adapter replaces the static one on every resume, so rows reflect deletions and
            // status changes made elsewhere.
            gnadapter = new GeneralNotificationListAdapter(mContext, arrayList1);
            listView1.setAdapter(gnadapter);

            // Push-click handling runs after the list is built. It clears callFromway and the
            // extra first, so this branch runs at most once per launch intent.
            if (callFromway.equalsIgnoreCase("FCMService")) {
                callFromway = "";
                getIntent().removeExtra("from");
                String time = Utils.getSystemCurrentTime(mContext);
                String n_staff_mapping_id = db.getNotificationMappingId(notification_id);
                Log.i("resp-general", "load clickTime-->" + time);
                db.updateClickStatus(notification_id, time, "no");
                Utils.viewGeneralNotification(mContext, notification_id, n_staff_mapping_id,
                        time, "1");
            } else {
                Log.i("onResume callFromway---", "" + callFromway);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume() runs last, after the receiver, the UI state and the list are set up.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches on the adapter's context so that a newer instance's adapter is not cleared.
        // Clearing an adapter that belongs to this instance stops the static field from holding on
        // to a destroyed activity.
        if (gnadapter != null && gnadapter.context == this) {
            gnadapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example if registration failed in onResume; the catch absorbs it.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The "call_for_api" flag limits uploads to one per offline-to-online change. Going offline
     * sets it to "false"; the next connected call sees "false", sets "true" and sends the three
     * kinds of unsynced clicks. Further connected calls see "true" and send nothing until the
     * device goes offline again.
     */
    private void setUI(boolean isConnected) {
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            try {
                // The upload is skipped when the screen was opened from a push. The flag is still
                // set to "true" in the else branch, so the skipped upload is not retried on the
                // next connected event.
                if (mStore.get("call_for_api", "").equalsIgnoreCase("false") && !callFromway.equalsIgnoreCase("FCMService")) {
                    mStore.set("call_for_api", "true");
                    // Three separate uploads start one after another: notification clicks, ad
                    // banner clicks and local notification clicks.
                    Utils.sendUnSyncedNotificationClicks(mContext);
                    Utils.sendUnSyncAdsBannerClicks(mContext);
                    Utils.sendUnSyncedLocalNotificationClicks(mContext);
                } else {
                    mStore.set("call_for_api", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Setting "false" here is what allows the upload to run again on the next reconnect.
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
            mStore.set("call_for_api", "false");
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Connectivity callbacks use the same path as onResume, so the icon and the upload rule
        // behave the same.
        setUI(isConnected);
    }

    /**
     * Swipe-to-refresh reloads only from the local database, not from the server. It rebuilds the
     * adapter in the same way as onResume.
     */
    @Override
    public void onRefresh() {

        try {
            ArrayList<Map<String, String>> arrayList1 = db.getAllNotifications(mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""));
            Log.i("onRefreshsize---", "" + arrayList1.size());
            if (arrayList1.size() == 0) {
                tvnodata.setVisibility(View.VISIBLE);
            } else {
                tvnodata.setVisibility(View.INVISIBLE);
            }

            gnadapter = new GeneralNotificationListAdapter(mContext, arrayList1);

            listView1.setAdapter(gnadapter);


            // The spinner is stopped after a fixed 5000 ms delay, whatever time the reload took.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches push notifications changed since the last stored date and saves them locally.
     */
    public void getPushNotifications(Context mContext) {
        try {
            mStore = new LocalStorage(mContext);
            db = new ModelNotif(mContext);
            String Url = Globals.server("https://service.example/XPAPI/API");
            boolean isConnected = NetworkUtils.isConnectingToInternet(mContext);
            String last_date = "";

            // When nothing is stored yet, "1" is sent as the last modified date, so the first call
            // asks for the full set. Otherwise the stored latest date is sent and only newer items
            // are requested.
            if (TextUtils.isEmpty(db.getLastMDateNotification()))
                last_date = "1";
            else
                last_date = db.getLastMDateNotification();

            final String sta = last_date;
            // The access key and device id are joined and hashed with md5 to form app_secret_key;
            // the raw values are not sent.
            String vals = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);

            Log.i("Param===>>>>>>lastModiD", "push noti=" + sta);
            Log.i("Param===>>>>>>staff_id", "push noti=" + mStore.get("end_booth_staff_id", ""));
            Log.i("Param===>>>>>>event_id", "push noti=" + mStore.get("app_event_id", ""));
            Log.i("Param===>>>>>>device_id", "push noti=" + DeviceUtils.getDeviceId(mContext));
            Log.i("Param===>>>>>>timezone", "push noti=" + Utils.gettimezone());
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "getPushNotification");
            params.put("staff_id", "" + mStore.get("end_booth_staff_id", ""));
            params.put("last_modified_date", "" + sta);
            params.put("event_id", "" + mStore.get("app_event_id", ""));
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(vals));
            params.put("timeZone", Utils.gettimezone());
            // The params map becomes the JSON body of the POST; every value is a string.
            JSONObject jsonObject = new JSONObject(params);
            Log.i("url getPushNoti", "load-->" + Url);


            if (isConnected) {

                // The cache is cleared and this request is marked not to cache, so each poll
                // reaches the server.
                Utils.clearVolleyCache();
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("resp--getPushNoti", "load-->" + response);
                        try {

                            // A response without integer "status" or "message" fields throws here
                            // and is dropped by the outer catch without any UI change.
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            // Only status 1 with message 6 stores data. The other message checks
                            // below ignore status, so for example status 0 with message 6 matches
                            // no branch and does nothing.
                            if (status == 1 && message == 6) {//success
                                try {
                                    // The list is reloaded from the database only when insert
                                    // reports true, so the screen shows the merged local data, not
                                    // the raw response.
                                    if (db.insert(response, mStore.get("app_event_id", ""), mStore.get("end_booth_staff_id", ""))) {
                                        ArrayList<Map<String, String>> arrayList1 = db.getAllNotifications(mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""));
                                        Log.i("onRefreshsize---", "" + arrayList1.size());
                                        if (arrayList1.size() == 0) {
                                            tvnodata.setVisibility(View.VISIBLE);
                                        } else {
                                            tvnodata.setVisibility(View.INVISIBLE);
                                        }

                                        gnadapter = new GeneralNotificationListAdapter(mContext, arrayList1);

                                        listView1.setAdapter(gnadapter);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (message == 2) {
                                // nothing to do
                            } else if (message == 13) {
                                try {
                                    // The block is applied once: the stored
                                    // "is_webservices_blocked" flag stops a second response from
                                    // blocking again or showing the dialog twice. The duration is
                                    // stored only when the server sends "stop_requests_for".
                                    if (!mStore.get("is_webservices_blocked", false)) {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);

                                        if (response.has("data")) {
                                            JSONObject data = response.getJSONObject("data");
                                            if (data.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                            }

                                            if (data.has("stop_requests_message")) {
                                                String s = data.getString("stop_requests_message");
                                                // Prefixing with "" turns a null value into the text
                                                // "null", so only a truly empty message skips the
                                                // dialog.
                                                if (!("" + s).equals("")) {
                                                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha),
                                                            s, "Ok", "", "just close");
                                                }
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (message == 12) {
                                Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha),
                                        mContext.getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                            }
                        } catch (Exception e) {
                            // malformed response is ignored
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("onErrorResponse ", "load-->" + error);
                        // Network and server errors go to the shared handler; the list is left as
                        // it is.
                        Utils.handleError(mContext, error, 0);

                    }

                });

                jsObjRequest.setShouldCache(false);
                // Uses the app-wide timeout with Volley's default retry count and backoff; the
                // "Expo" tag groups it with the app's other requests in the shared queue.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addTorequestQueue(jsObjRequest, "Expo");
            } else {
                // When offline, no request is built; only a short toast is shown.
                Toast.makeText(mContext, R.string.no_internet,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * Inner class so rows can use the activity's db, tvnodata and gnadapter. It binds each stored
     * notification map to a row with title, message, formatted date, poll answer state and a
     * delete button.
     */
    public class GeneralNotificationListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Map<String, String>> navDrawerItems;
        ImageLoader imload;
        String callfrom;

        /**
         * Keeps the list it is given, not a copy, so deleting a row removes it from that same
         * list.
         */
        public GeneralNotificationListAdapter(Context context, ArrayList<Map<String, String>> navDrawerItems) {
            this.context = context;
            this.navDrawerItems = navDrawerItems;
            imload = new ImageLoader(context);
            this.callfrom = callfrom;
        }

        @Override
        public int getCount() {
            return navDrawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return navDrawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift when a row is deleted.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ArrayList<ArrayList<String>> alist = new ArrayList<ArrayList<String>>();
            // Rows are reused when possible, so every visible field must be set on each bind or it
            // keeps the values of an earlier row.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.general_notification_list_item, null);
            }

            final ImageView imgvDelete = (ImageView) convertView.findViewById(R.id.imgdelete);
            final TextView tvNotiTitle = (TextView) convertView.findViewById(R.id.tvNotiTitle);
            final TextView tvAnswer = (TextView) convertView.findViewById(R.id.tvAnswer);
            final TextView tvAnswerLable = (TextView) convertView.findViewById(R.id.tvAnswerLable);
            TextView tvNotiMsg = (TextView) convertView.findViewById(R.id.tvNotiMsg);
            TextView tvdate = (TextView) convertView.findViewById(R.id.tvdate);
            LinearLayout llview = (LinearLayout) convertView.findViewById(R.id.llview);

            String type = navDrawerItems.get(position).get("notification_type");

            // Type "1" hides the answer views. Type "2" shows the saved poll answer, or a "Click
            // here to answer" prompt when no answer exists.
            if (!type.equalsIgnoreCase("")) {
                if (type.equalsIgnoreCase("1")) {
                    tvAnswer.setVisibility(View.GONE);
                    tvAnswerLable.setVisibility(View.GONE);
                } else if (type.equalsIgnoreCase("2")) {
                    tvAnswer.setVisibility(View.VISIBLE);
                    tvAnswerLable.setVisibility(View.VISIBLE);

                    String poll_option_answer = navDrawerItems.get(position).get("poll_option_answer");
                    if (!poll_option_answer.equalsIgnoreCase("")) {
                        tvAnswerLable.setText("Answer: ");
                        tvAnswer.setVisibility(View.VISIBLE);
                        tvAnswer.setText("" + poll_option_answer);
                    } else {
                        tvAnswer.setVisibility(View.GONE);
                        tvAnswerLable.setText("Click here to answer");
                    }
                }
            }

            // The white background is reset on every bind because rows are reused.
            String col = "#FFFFFF";
            int color = Color.parseColor(col);
            llview.setBackgroundColor(color);

            tvNotiTitle.setText(navDrawerItems.get(position).get("notification_title"));
            tvNotiMsg.setText(navDrawerItems.get(position).get("notification_message"));
            // Each time a row is bound, its notification's status is updated in the database using
            // the notification id.
            db.updateNotificationStatus(navDrawerItems.get(position).get("notification_id"));
            Date date = null;
            try {
                // The stored value is split on a space into a date part and an optional time part.
                // The date part, parsed as yyyy-MM-dd, becomes weekday, day and month, each in
                // short form, in the device locale.
                String text = navDrawerItems.get(position).get("added_date");
                String[] seprate_dt_tm = text.split(" ");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = sdf.parse(seprate_dt_tm[0]);

                String output = (String) DateFormat.format("EEE", date);
                String output1 = (String) DateFormat.format("MMM", date);
                String output2 = (String) DateFormat.format("dd", date);
                Log.i("jfshasfh", "output:" + output + " " + output2 + output1);

                String date1 = output + " " + output2 + " " + output1;

                // With a time part, "HH:mm:ss" is converted to 12-hour form, for example 14:30:00
                // becomes 02:30:00 PM, and appended. Any other number of parts shows the date
                // alone.
                if (seprate_dt_tm.length == 2) {
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        Date date1d = sdf1.parse(seprate_dt_tm[1]);
                        System.out.println(date1d);
                        String finalTime = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(date1d);
                        Log.i("@@@@@@@@@@@@@@", "finalTime=====>" + "" + finalTime);
                        tvdate.setText(date1 + " " + finalTime);

                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    tvdate.setText(date1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                tvdate.setText(navDrawerItems.get(position).get("added_date"));
            }


            // Only a type "2" poll with no saved answer opens the answer screen. Clicks on other
            // rows do nothing.
            llview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("Notification id ==" + navDrawerItems.get(position).get("notification_id"));
                    // The poll screen is started with "from" set to "HomeActivity" and the
                    // notification id.
                    if (navDrawerItems.get(position).get("poll_option_answer").equalsIgnoreCase("") && navDrawerItems.get(position).get("notification_type").equalsIgnoreCase("2")) {
                        Intent it = new Intent(GeneralNotificationActivity.this, PollsAnswerDetailsActivity.class);
                        it.putExtra("notification_id", "" + navDrawerItems.get(position).get("notification_id"));
                        it.putExtra("from", "HomeActivity");
                        startActivity(it);
                    }

                }
            });

            // Deletion asks for confirmation in a full-screen dialog without a title, built on the
            // shared common_dialog layout.
            imgvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog d = new Dialog(GeneralNotificationActivity.this);
                    d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    d.setContentView(R.layout.common_dialog);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    TextView lbltitle = (TextView) d.findViewById(R.id.lbl_title);
                    TextView message = (TextView) d.findViewById(R.id.message);
                    lbltitle.setText("Alert");
                    message.setText("Do you want to delete ?");
                    Button dialogButton = (Button) d.findViewById(R.id.dialogButtonOK);
                    Button dialogButtoncancel = (Button) d.findViewById(R.id.dialogButtoncancel);


                    dialogButton.setText("Yes");
                    dialogButtoncancel.setText("No");
                    dialogButtoncancel.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    // on confirm, delete the notification and sync deletions when online
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The database marks the row deleted by its mapping id before it is
                            // removed from the list. The position was captured when the row was
                            // bound and is refreshed by notifyDataSetChanged.
                            db.updateDeleted(navDrawerItems.get(position).get("notification_mapping_id"));
                            navDrawerItems.remove(position);
                            gnadapter.notifyDataSetChanged();
                            // Removing the last row shows the no-data text again.
                            if (gnadapter.isEmpty()) {
                                tvnodata.setVisibility(View.VISIBLE);
                            }
                            // When online, every notification marked deleted is sent, not just
                            // this one. When offline, the marks stay in the database to be sent by
                            // a later delete.
                            boolean connected = NetworkUtils.isConnectingToInternet(GeneralNotificationActivity.this);
                            if (connected) {
                                ArrayList<String> alist12 = db.getDeletedNoti();
                                Log.i("***alist  ", "alist----->>>" + alist12.toString());
                                if (alist12.size() != 0) {
                                    Utils.updateNotification(mContext, alist12);
                                }
                            }
                            d.dismiss();
                        }
                    });

                    d.show();

                }
            });
            return convertView;
        }

    }

}
