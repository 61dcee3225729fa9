/*
 * Runs a started Android service that uploads locally stored, unsynced lead registrations to the
 * lead API and then pulls lead status changes back into the local database. `onStartCommand`
 * checks for a stored user id and a network connection. It promotes the service to the foreground
 * on Oreo and later, then starts a worker thread that queues a payment-status request and, for
 * user type "2", begins the upload chain. Each upload's Volley callback queues the next record by
 * index. After the last record, `syncLeadsData` and `getMyLeadsList` run, then `syncComplete`
 * broadcasts the caller's action. The fields `syncProgress`, `failureCount` and `action` are
 * shared state across these callbacks, and a `Handler` poll stops the service once the worker
 * thread has ended.
 */
package com.solvarix.leadretrival.xporience.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelLeads;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.ImageUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started-only service: `onBind` returns null, so all work is driven through `onStartCommand`
 * intents and the Volley callbacks they set off.
 */
public class SyncRegistrationData extends Service {

    /**
     * Key-value store read for the user id, user type, staff id, event id and the web-service
     * block flags, and written with server results such as `paid_status`.
     */
    public LocalStorage mStore;
    /**
     * Worker thread created on each start command; `scheduleDataSync` polls its `isAlive()` to
     * decide when to stop the service.
     */
    Thread syncThread;
    ImageLoader imgImageLoader;
    private Context mContext = this;
    private ModelRegister dbRegister;
    /**
     * Failure counter shared by every record in a round, not kept per record: the running value is
     * written to whichever record just failed, and it wraps back to zero after reaching 3.
     */
    private int failureCount = 0;
    /**
     * Set false at the start of each upload round and set true when any record gets response code
     * 4, 6, 9 or 10. When true after the lead-status pull, `getMyLeadsList` starts another round.
     */
    private boolean syncProgress = false;
    private ModelLeads dbLeads;
    /**
     * Action string taken from the starting intent's extras; `syncComplete` reuses it as both the
     * broadcast action and the extra key when the chain finishes.
     */
    private String action = "";
    /**
     * The no-argument `Handler` binds to the looper of the thread that constructs the service, so
     * the polling in `scheduleDataSync` runs on that thread.
     */
    Handler handler = new Handler();




    /**
     * Builds the storage and database helpers before any `onStartCommand` call, so the worker
     * thread and callbacks can use them without null checks.
     */
    @Override
    public void onCreate() {
        mStore = new LocalStorage(mContext);
        dbRegister = new ModelRegister(mContext);
        dbLeads = new ModelLeads(mContext);
        imgImageLoader = new ImageLoader(mContext);

        super.onCreate();
    }

    /**
     * Returns `START_STICKY` on every path, including after `stopSelf`, so the system may restart
     * the service with a null intent. In that case neither extra is read and `action` keeps its
     * previous value.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        try {
            Log.i("*** Service called ", " : Service called reg");

            // The "action" extra takes priority; "actionforexport" is read only when "action" is
            // absent. With neither extra, `action` stays as it was, initially the empty string.
            Bundle data = intent != null ? intent.getExtras() : null;
            if (intent != null && intent.hasExtra("action")) {
                action = data.getString("action");
            } else if (intent != null && intent.hasExtra("actionforexport")) {
                action = data.getString("actionforexport");
            }

            Log.i("*** Service called ", " : Service called reg" + action);
            Intent mIntent = new Intent(action);
            mIntent.putExtra(action, action);

            // Sync runs only when a user id is stored and it is neither empty nor "0"; otherwise
            // the service stops itself for this start id.
            if (mStore.get("end_user_id", "0") != null && !mStore.get("end_user_id", "0").equals("")
                    && !mStore.get("end_user_id", "0").equals("0")) {
                Log.i("Constants.-->", "" + mStore.get("end_user_id", ""));

                // Without a connection no thread is started and the service stops for this start
                // id, so nothing is queued for later.
                if (Utils.checkeInternetConnection(mContext)) {

                    // On Oreo and later a started background service must call `startForeground`
                    // to keep running, and that needs a notification channel to exist first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel mChannel = new NotificationChannel(getResources().getString(R.string.android_channel_id), "Sync Registration Data Service",
                                NotificationManager.IMPORTANCE_NONE);
                        mChannel.setLightColor(Color.BLUE);
                        mChannel.setSound(null, null);
                        long[] mLong = {0};
                        mChannel.setVibrationPattern(mLong);
                        mChannel.enableVibration(true);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        // Importance was set to `IMPORTANCE_NONE` in the constructor and is raised
                        // to `IMPORTANCE_LOW` here before the channel is registered, so the
                        // registered channel is low-importance and silent.
                        mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(mChannel);
                        Notification notification = new NotificationCompat.Builder(SyncRegistrationData.this, getResources().getString(R.string.android_channel_id))
                                .setOngoing(true)
                                .setSmallIcon(R.drawable.icon_service_notification)
                                .setContentTitle("Sync Registration Data...")
                                .setSound(null)
                                .setVibrate(mLong)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(Notification.CATEGORY_SERVICE)
                                .build();
                        // Uses notification id 1; `scheduleDataSync` later removes the
                        // notification with `stopForeground(true)`.
                        startForeground(1, notification);
                    }

                    // The thread only enqueues Volley requests and returns; the responses arrive
                    // later on Volley's delivery thread and drive the rest of the chain.
                    syncThread = new Thread() {

                        public void run() {

                            // Each request site checks the block flag that response code 13 sets,
                            // so once the server asks for a pause no new calls start from here.
                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                getPaidDetails();
                            }
                            // This local `action` shadows the field and holds the stored user
                            // type, not the broadcast action; only type "2" starts the upload
                            // chain, and "0" is logged as a session end.
                            final  String action = mStore.get("user_type", "0");


                            if (!action.equals("0")) {
                                if (action.equals("2")) {

                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                        registerUserToServer();
                                    }

                                }

                            } else {
                                Log.i("^^^^^^^^^^", "Session out");

                            }

                            super.run();
                        }
                    };
                    // The thread is started before polling is scheduled, so the first `isAlive()`
                    // check one second later always has a thread to inspect.
                    syncThread.start();
                    // Each start command adds another polling loop on the same handler.
                    scheduleDataSync();

                } else {
                    Log.i("^^^^^^^^^^", "No Internet Connection");
                    stopSelf(startId);
                }
            } else {
                stopSelf(startId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }


    /**
     * Checks the worker thread once per second. While it is alive the runnable re-posts itself;
     * once it has ended the service stops and on Oreo and later also removes its foreground
     * notification.
     */
    public void scheduleDataSync() {

          handler.postDelayed(new Runnable() {

            public void run() {


                // `syncThread` is set by `onStartCommand` before this runnable is posted, so it is
                // not null here.
                if (!syncThread.isAlive()) {
                    Log.i("GetAppData", "[SERVICE] stop");
                    stopSelf();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                } else {
                    // Re-posts the same runnable rather than a new one, so there is one pending
                    // check per loop at a time.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }


    /**
     * Starts one upload round: it fetches the unsynced registrations for the stored event, user,
     * staff and user type, resets `syncProgress`, and sends record 0. The remaining records follow
     * one at a time from `registerUser`'s callbacks. An empty list sends nothing, so
     * `syncLeadsData` and `syncComplete` are not reached in that case.
     */
    private void registerUserToServer() {


        try {

            // The list is passed along the whole chain by reference, and each callback indexes
            // into it with `i + 1`, so it must not change size during a round.
            final ArrayList<RegisterData> dbRegisterUnSyncedDatalst = dbRegister.getUnSyncedData(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
            if (dbRegisterUnSyncedDatalst.size() > 0) {

                if (dbRegisterUnSyncedDatalst.size() > 0) {
                    int i = 0;
                    // Reset before the first request, so only responses in this round decide
                    // whether `getMyLeadsList` starts another round.
                    syncProgress = false;
                    registerUser(dbRegisterUnSyncedDatalst.get(i), i, dbRegisterUnSyncedDatalst.size(), dbRegisterUnSyncedDatalst);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Queues a GET for the manual-lead block status for user type "2" only. A response with code 6
     * whose `data` has `isBlockManualLeadGeneration` stores that value under "badge_block_status";
     * any other response is ignored.
     */
    private void getLockStatusFrmServer() {
        try {
            if (mStore.get("user_type", "").equals("2")) {

                String userId = mStore.get("end_user_id", "");

                final boolean isInternet = Utils.checkeInternetConnection(mContext);
                // The user id is appended to the query string without encoding.
                String url = Globals.server("https://leadsync-api.example/XPAPI/API") + "?operation=getBlockManualLeadStatus&user_id=" + userId;

                Log.i("url -", "getBlockManualLeadStatus=>" + url);

                if (isInternet) {
                    Utils.clearVolleyCache();
                    JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    Log.i("resp  ->  ", "getBlockManualLeadStatus=>" + response);
                                    try {
                                        // `getInt` throws if "message" is missing, which skips the
                                        // store update through the catch below.
                                        int message = response.getInt("message");
                                        if (message == 6) {
                                            if (response.has("data")) {
                                                JSONObject dataObj = response.getJSONObject("data");
                                                if (dataObj.has("isBlockManualLeadGeneration")) {
                                                    mStore.set("badge_block_status", dataObj.getString("isBlockManualLeadGeneration"));
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("onErrorResponse", "" + "getBlockManualLeadStatus" + error);
                        }
                    });
                    req.setShouldCache(false);
                    // One retry with a backoff multiplier of 1.0, so the retry uses the same
                    // timeout as the first attempt.
                    req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
                    AppController.getInstance().addTorequestQueue(req, "getBlockManualLeadStatus");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Bridges the upload chain to the lead-status pull. It forwards `i` and `size` unchanged so
     * `getMyLeadsList` can tell whether this came from the last record. It does nothing while web
     * services are blocked, in which case `syncComplete` is not reached for this round.
     */
    private void syncLeadsData(int i, int size) {

        try {
            if (!Utils.checkIsWebServiceBlocked(mContext)) {

                try {
                    // The last modified date of the user's leads in the local database becomes the
                    // `last_modified_date` parameter, so the server returns only changes after it.
                    String lastModifiedDate = dbRegister.getLastMDateMyLeads(mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""), mStore.get("selected_expo_id", ""));
                    Log.i("db my lead===", "" + lastModifiedDate);
                    // Appending "" turns a null date into the text "null", so only an exactly
                    // empty result falls back to "1".
                    if (!(lastModifiedDate + "").equals("")) {
                        getMyLeadsList(lastModifiedDate, i, size);
                    } else {
                        getMyLeadsList("1", i, size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure reading the date still requests the status list, using "1" as
                    // the date.
                    getMyLeadsList("1", i, size);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one registration as a JSON POST. On any response or error it moves on to the next
     * index, or after the last index (`i == size - 1`) calls `syncLeadsData`. For example, with 3
     * records it runs for i = 0, 1 and 2, and the callback for i = 2 hands over to the lead-status
     * pull.
     */
    private void registerUser(final RegisterData data, final int i, final int size, final ArrayList<RegisterData> dbRegisterUnSyncedDatalst) {

        // The app secret sent below is the MD5 of the access key concatenated with this device's
        // id, recomputed for each request.
        String totalDeviceId = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "generateLeads");
        params.put("userType", data.getUser_type());
        params.put("existing_user", data.getExisting_user());
        params.put("user_id", data.getExhibitor_tab_user_id());
        params.put("event_id", data.getExpo_id());
        params.put("staff_id", data.getStaffId());
        params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        // The required fields above are always sent. Each optional field below is added only when
        // its value is not exactly the empty string.
        params.put("app_secret_key", Utils.md5(totalDeviceId) + "");
        System.out.println("Audio duration==" + data.getAudioDuration());
        params.put("audio_duration", data.getAudioDuration() + "");

        // Appending "" turns a null getter result into the text "null", so a null is not treated
        // as empty by these checks.
        if (!(data.getEmail_id() + "").equals("")) {
            params.put("email_id", data.getEmail_id());
        }
        if (!(data.getGender() + "").equals("")) {
            params.put("gender", data.getGender());
        }
        if (!(data.getDate_of_birth() + "").equals("")) {
            params.put("date_of_birth", data.getDate_of_birth());
        }
        if (!(data.getMarital_status() + "").equals("")) {
            params.put("marital_status", data.getMarital_status());
        }
        if (!(data.getBusiness_email_id() + "").equals("")) {
            params.put("business_email_id", data.getBusiness_email_id());
        }
        if (!(data.getMobile_number() + "").equals("")) {
            params.put("mobile_number", data.getMobile_number());
        }
        if (!(data.getLandline_number() + "").equals("")) {
            params.put("landline_number", data.getLandline_number());
        }
        if (!(data.getLandline_ext() + "").equals("")) {
            params.put("landline_ext", data.getLandline_ext());
        }
        if (!(data.getCompany_name() + "").equals("")) {
            params.put("company_name", data.getCompany_name());
        }
        if (!(data.getDesignation() + "").equals("")) {
            params.put("designation", data.getDesignation());
        }
        // Country is also left out when it is "NA", not only when it is empty.
        if (!(data.getCountry_id() + "").equals("") && !(data.getCountry_id() + "").equals("NA")) {
            params.put("country_id", data.getCountry_id());
        }
        if (!(data.getCity_id() + "").equals("")) {
            params.put("city_id", data.getCity_id());
        }
        if (!(data.getIndustry_id() + "").equals("")) {
            params.put("industry_id", data.getIndustry_id());
        }
        if (!(data.getWork_experience() + "").equals("")) {
            params.put("work_experience", data.getWork_experience());
        }
        if (!(data.getLead_type() + "").equals("")) {
            params.put("lead_type", data.getLead_type());
        }
        if (!(data.getInterested_products() + "").equals("")) {
            params.put("interested_products", data.getInterested_products());
        }
        if (!(data.getPrimary_interest() + "").equals("")) {
            params.put("primary_interest", data.getPrimary_interest());
        }
        if (!(data.getNext_action_type() + "").equals("")) {
            params.put("next_action_type", data.getNext_action_type());
        }
        if (!(data.getSales_cycle() + "").equals("")) {
            params.put("sales_cycle", data.getSales_cycle());
        }
        if (!(data.getComment() + "").equals("")) {
            params.put("comment", data.getComment());
        }
        if (!(data.getAudio_note() + "").equals("")) {
            params.put("audio_note", data.getAudio_note());
        }
        if (!(data.getAudio_note_extension() + "").equals("")) {
            params.put("audio_note_extension", data.getAudio_note_extension());
        }
        if (!(data.getPhoto_Url() + "").equals("")) {
            params.put("photo_url", data.getPhoto_Url());
        }
        if (!(data.getPhoto_Extension() + "").equals("")) {
            params.put("photo_extention", data.getPhoto_Extension());
        }
        // The first file field is checked against two marker texts. A value containing the first
        // marker is sent as is; a value containing the second marker is treated as a local file
        // path, decoded to a bitmap and sent as a base64 string; any other value is sent as is.
        if (!(data.getUser_files_1() + "").equals("")) {

            if (data.getUser_files_1().trim().contains("dmg-leads")) {
                params.put("user_files_1", data.getUser_files_1() + "");

            } else if (data.getUser_files_1().contains("dmg events Lead Retrieval")) {
                // Local file: send it as base64
                Bitmap bitmap = Utils.getBitmapFromFilePath(data.getUser_files_1(), mContext);
                // The base64 text of the whole image goes into the JSON body and the log line
                // below, so large photos make a large request.
                String imgStr = ImageUtils.bitmapToBase64String(bitmap);
                Log.i("register user", "sync base64 file 1" + imgStr);

                params.put("user_files_1", imgStr + "");

            } else {
                params.put("user_files_1", data.getUser_files_1() + "");
            }

        }
        // Uses the same two-marker rule as the first file field.
        if (!(data.getUser_files_2() + "").equals("")) {

            if (data.getUser_files_2().trim().contains("dmg-leads")) {
                params.put("user_files_2", data.getUser_files_2() + "");

            } else if (data.getUser_files_2().contains("dmg events Lead Retrieval")) {
                Bitmap bitmap = Utils.getBitmapFromFilePath(data.getUser_files_2(), mContext);
                String imgStr = ImageUtils.bitmapToBase64String(bitmap);
                Log.i("register user", "sync base64 file 2" + imgStr);
                params.put("user_files_2", imgStr + "");

            } else {
                params.put("user_files_2", data.getUser_files_2() + "");
            }

        }
        // The third file field and the extensions list are sent unchanged, with no base64 step.
        if (!(data.getUser_files_3() + "").equals("")) {
            params.put("user_files_3", data.getUser_files_3() + "");
        }
        if (!(data.getUser_file_extensions() + "").equals("")) {
            params.put("user_file_extensions", data.getUser_file_extensions() + "");
        }
        if (!(data.getBadgeId() + "").equals("")) {
            params.put("badge_number", data.getBadgeId() + "");
        }

        if (!(data.getLeadsAddedAfter() + "").equals("")) {
            params.put("leads_added_after", data.getLeadsAddedAfter() + "");
        }
        // The stored lead time is Unix seconds, multiplied by 1000 for the milliseconds `Date`
        // expects. For example, "90" becomes 90000 ms and is then formatted as "yyyy-MM-dd
        // HH:mm:ss" in the device's default time zone, using US locale digits.
        if (!(data.getLeadDateTime() + "").equals("")) {
            try {
                long unixSeconds = Long.parseLong(data.getLeadDateTime());
                Date date = new Date(unixSeconds * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                params.put("lead_sync_date", sdf.format(date) + "");

            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A non-numeric time sends an empty `lead_sync_date` instead of dropping the
                // record.
                params.put("lead_sync_date", "");
            }
        } else {
            params.put("lead_sync_date", "");
        }

        // The device time zone is sent on every request so the server can read `lead_sync_date`,
        // which is formatted in local time.
        params.put("timeZone", Utils.gettimezone());

        // The map is converted once; the request body below is this snapshot of `params`.
        final JSONObject jobj = new JSONObject(params);
        Log.i("date==>", "getLeadDateTime-->registartion" + data.getUser_file_extensions());

        // With no network the request is not queued and no callback runs, so the chain ends here
        // and neither `syncLeadsData` nor `syncComplete` is reached.
        final boolean isNetwork = Utils.checkeInternetConnection(mContext);

        if (isNetwork) {
            Utils.clearVolleyCache();
            // Posts to the API base URL with `operation` "generateLeads" in the body.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://leadsync-api.example/XPAPI/API"), jobj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // "status" is read but only "message" decides the branch; a
                                // missing "status" throws, so the index check below is skipped and
                                // the chain stops.
                                int isSuccess = response.getInt("status");
                                int message = response.getInt("message");
                                // Code 6 takes the server ids from the nested `data` object and
                                // updates both the sync flag and the stored user data.
                                if (message == 6) {

                                    JSONObject dataObj = response.getJSONObject("data");

                                    String badge_number = "", exhibitor_id = "", staff_id = "";

                                    if (dataObj.has("badge_number")) {
                                        badge_number = "" + dataObj.getString("badge_number");
                                    }
                                    if (dataObj.has("exhibitor_id")) {
                                        exhibitor_id = "" + dataObj.getString("exhibitor_id");
                                    }
                                    if (dataObj.has("staff_id")) {
                                        staff_id = "" + dataObj.getString("staff_id");
                                    }

                                    dbRegister.updateIsSynced(exhibitor_id, staff_id, badge_number, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
                                    dbRegister.updateSyncedUserData(response, exhibitor_id, staff_id, data.getExpo_id(), data.getUser_type(), "1", data.get_id());


                                } else if (message == 4 || message == 9) {

                                    String badge_number = "", exhibitor_id = "", staff_id = "";
                                    // Codes 4 and 9 read the ids from the top level of the
                                    // response. The stored user data is updated only when `data`
                                    // is present and not JSON null, but the record is still marked
                                    // synced.
                                    if (response.has("badge_number")) {
                                        badge_number = response.getString("badge_number");
                                    }
                                    if (response.has("exhibitor_id")) {
                                        exhibitor_id = response.getString("exhibitor_id");
                                    }
                                    if (response.has("staff_id")) {
                                        staff_id = "" + response.getString("staff_id");
                                    }

                                    dbRegister.updateIsSynced(exhibitor_id, staff_id, badge_number, data.getExpo_id(), data.getUser_type(), "1", data.get_id());

                                    try {
                                        if (response.has("data") && !response.isNull("data")) {
                                            dbRegister.updateSyncedUserData(response, exhibitor_id, staff_id, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (message == 10) {

                                    String badge_number = "", exhibitor_id = "", staff_id = "";
                                    // Code 10 takes the badge number from `data` as a plain string
                                    // and only marks the record synced.
                                    if (response.has("data")) {
                                        badge_number = response.getString("data");
                                    }
                                    if (response.has("exhibitor_id")) {
                                        exhibitor_id = response.getString("exhibitor_id");
                                    }
                                    if (response.has("staff_id")) {
                                        staff_id = "" + response.getString("staff_id");
                                    }

                                    dbRegister.updateIsSynced(exhibitor_id, staff_id, badge_number, data.getExpo_id(), data.getUser_type(), "1", data.get_id());

                                } else if (message == 11) {
                                    // Code 11 shows the delete-user toast and logs out. The chain
                                    // still continues to the next index below.
                                    try {
                                        Toast.makeText(mContext, R.string.delete_user, Toast.LENGTH_LONG).show();
                                        Utils.logoutToLogin(mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (message == 13) {
                                    //Web Service block call..
                                    try {
                                        // Code 13 sets the block flag and, when present, the
                                        // `stop_requests_for` duration.
                                        // `Utils.checkIsWebServiceBlocked` then gates later calls,
                                        // such as `syncLeadsData`.
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject dataJsonObject = response.getJSONObject("data");

                                            if (dataJsonObject.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", dataJsonObject.getInt("stop_requests_for"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Only these four codes count as progress. A round where every
                                // record got another code ends without restarting in
                                // `getMyLeadsList`.
                                if (message == 4 || message == 6 || message == 9 || message == 10) {
                                    syncProgress = true;
                                }

                                // The next record is sent only from this callback, so uploads are
                                // strictly sequential: one request in flight at a time.
                                if ((i == size - 1)) {
                                    Log.i("call syncLeadsData", "index" + i);
                                    syncLeadsData(i, size);

                                } else {
                                    Log.i("AnimationStop case else", "index" + i);
                                    // `size` is re-read from the list rather than taken from the
                                    // parameter; the two match as long as the list is unchanged.
                                    registerUser(dbRegisterUnSyncedDatalst.get(i + 1), i + 1, dbRegisterUnSyncedDatalst.size(), dbRegisterUnSyncedDatalst);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Increments the shared counter and writes it to this record. For example,
                    // three failures in a row store 1, 2 and 3 on their records, then the counter
                    // resets, so a fourth failure stores 1.
                    failureCount++;
                    dbRegister.updateFailureCount(failureCount, data.get_id());
                    if (failureCount == 3) {
                        failureCount = 0;
                    }
                    // Errors advance the chain just as responses do, so one failing record does
                    // not block the records after it.
                    try {
                        if (i == size - 1) {
                            syncLeadsData(i, size);
                        } else {
                            registerUser(dbRegisterUnSyncedDatalst.get(i + 1), i + 1, dbRegisterUnSyncedDatalst.size(), dbRegisterUnSyncedDatalst);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            req.setShouldCache(false);
            // The upload gets twice the usual timeout, with one retry at the same timeout since
            // the backoff multiplier is 1.0.
            req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit * 2, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(req, "registerUser");

        }

    }

    /**
     * Queues a GET that reports one lead's status. Code 2 broadcasts "MyBroadcast" with message
     * "invalidSecurityKey", code 11 shows the delete-user toast and logs out, and errors are only
     * logged.
     */
    private void updateLeadStatusToServer(String _id, String lead_status) {

        String url = Globals.server("https://leadsync-api.example/XPAPI/API") + "?operation=updateLeadStatus&lead_user_id =" + _id + "&lead_status=" + lead_status + "&user_id=" + mStore.get("end_user_id", "");

        Log.i("url - update->  ", "sync-->>update" + url);
        Utils.clearVolleyCache();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("resp-leads update ->  ", "sync-->>update" + response);
                        try {
                            int message = response.getInt("message");
                            // The broadcast has no target package, so any receiver registered for
                            // "MyBroadcast" gets it.
                            if (message == 2) {

                                Intent intent = new Intent();
                                intent.setAction("MyBroadcast");
                                intent.putExtra("message", "invalidSecurityKey");
                                sendBroadcast(intent);
                            }
                            else if (message == 11) {
                                try {
                                    Toast.makeText(mContext, R.string.delete_user, Toast.LENGTH_LONG).show();
                                    Utils.logoutToLogin(mContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponse", "sync-->>update" + error);

            }
        });
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
        AppController.getInstance().addTorequestQueue(req, "Expo");


    }






    /**
     * Returns true when a running service's class name equals the given class's name, checked by a
     * linear scan of `ActivityManager.getRunningServices`.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // `Integer.MAX_VALUE` asks for the full list so the match is not cut off by a count limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning null means clients cannot bind; the service is used only through `startService`
     * and similar calls.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * URL-encodes a value as UTF-8 and returns the empty string if encoding throws.
     */
    private String urlEncode(String value) {
        String encode = "";
        try {
            encode = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * Pulls lead status changes since `lastModifiedDate` for user type "2" and writes them to the
     * local database on code 6. On the last index (`i == size - 1`) it calls `syncComplete`, then
     * starts a new upload round if this round made progress and web services are not blocked.
     */
    private void getMyLeadsList(String lastModifiedDate, final int i, final int size) {

        try {
            if (mStore.get("user_type", "").equals("2")) {

                String userId = mStore.get("end_user_id", "");


                final boolean isInternet = Utils.checkeInternetConnection(mContext);
                Log.i("url leads22222 myleads", "getLeadsFrmServer=>" + Globals.server("https://leadsync-api.example/XPAPI/API"));

                JSONObject jobj = null;

                // Builds the same device id and MD5 app secret as `registerUser`, so both requests
                // authenticate the same way.
                String totalDeviceId = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
                Map<String, String> params = new HashMap<String, String>();

                params.put("operation", "getLeadStatus");
                params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
                params.put("app_secret_key", Utils.md5(totalDeviceId) + "");
                params.put("user_id", userId + "");
                params.put("staff_id", mStore.get("end_booth_staff_id", "") + "");
                // Carries either the date from the local database or the fallback "1" chosen in
                // `syncLeadsData`.
                params.put("last_modified_date", lastModifiedDate + "");
                params.put("event_id", mStore.get("selected_expo_id", "") + "");
                params.put("timeZone", Utils.gettimezone() + "");

                jobj = new JSONObject(params);
                JSONObject logObj = new JSONObject(params);
                // The log copy drops the app secret before printing; the request itself still
                // sends it.
                logObj.remove("app_secret_key");
                Log.i("resp lead777 ->  ", "getLeadsFrmServer=>" + logObj.toString());

                if (isInternet) {
                    Utils.clearVolleyCache();
                    JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://leadsync-api.example/XPAPI/API"), jobj,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    Log.i("resp lead888 ->  ", "getLeadsFrmServer=>" + response);
                                    try {
                                        int message = response.getInt("message");
                                        // Only code 6 updates local leads; codes 11 and 13 act as
                                        // in `registerUser`. The completion check below runs for
                                        // every code that parses.
                                        if (message == 6) {

                                            // Passes an empty staff id here, while the request
                                            // above sent the stored staff id.
                                            dbRegister.updateSyncedLeads(response, userId, "", mStore.get("selected_expo_id", ""), mStore.get("user_type", ""));
                                        } else if (message == 11) {
                                            try {
                                                Toast.makeText(mContext, R.string.delete_user, Toast.LENGTH_LONG).show();
                                                Utils.logoutToLogin(mContext);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (message == 13) {
                                            //Web Service block call..
                                            try {
                                                mStore.set("is_webservices_blocked", true);
                                                Utils.blockWebServices(mContext);
                                                if (response.has("data")) {
                                                    JSONObject dataJsonObject = response.getJSONObject("data");

                                                    if (dataJsonObject.has("stop_requests_for")) {
                                                        mStore.set("webservices_block_duration", dataJsonObject.getInt("stop_requests_for"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        try {
                                            // `syncLeadsData` is only called for the last record,
                                            // so this check normally passes. For example, with
                                            // `size` 3 and `i` 2, `syncComplete` runs.
                                            if (i == size - 1) {
                                                Log.i("AnimationStop case1", "stop call-->" + i);
                                                syncComplete();
                                                // Restarts the upload round only when some record
                                                // succeeded, so newly unsynced rows get picked up. A
                                                // round with no progress ends here, which keeps this
                                                // loop from repeating without end.
                                                if (syncProgress && !Utils.checkIsWebServiceBlocked(mContext)) {

                                                    registerUserToServer();
                                                }
                                            } else {
                                                Log.i("AnimationStop case", "stop call-->" + i);
                                            }
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("onErrorResponse", "" +  error);

                        }
                    });
                    req.setShouldCache(false);
                    req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
                    AppController.getInstance().addTorequestQueue(req, "Expo");


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Get Paid or not status
     * */

    public void getPaidDetails() {
        // Queues a POST "CheckPaymentStatus" for the stored user and event. With status 1 and code
        // 6 it stores `data.paid_status` as "paid_status"; codes 11 and 13 are handled as in the
        // upload callback, and errors are only logged.
        try {

            String url = Globals.server("https://leadsync-api.example/XPAPI/API");
            Log.i("url getPaidDetails", "getPaidDetails utils-->" + url);
            String totalDeviceId = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "CheckPaymentStatus");
            params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
            params.put("app_secret_key", Utils.md5(totalDeviceId) + "");
            params.put("user_id", mStore.get("end_user_id", "") + "");
            params.put("event_id", mStore.get("selected_expo_id", "") + "");
            final JSONObject jobj = new JSONObject(params);

            Utils.clearVolleyCache();
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://leadsync-api.example/XPAPI/API"), jobj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--getPaidDetails>  ", "getPaidDetails-->" + response);
                            try {

                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // Unlike the upload callback, this branch needs both status 1 and
                                // code 6 before it stores anything.
                                if (status == 1 && message == 6) {

                                    try {
                                        JSONObject dataObj = response.getJSONObject("data");

                                        String paidStatus = dataObj.getString("paid_status");
                                        // If `data` or `paid_status` is missing, the inner catch
                                        // leaves the previously stored value unchanged.
                                        mStore.set("paid_status", "" + paidStatus);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (message == 11) {
                                    try {
                                        Toast.makeText(mContext, R.string.delete_user, Toast.LENGTH_LONG).show();
                                        Utils.logoutToLogin(mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if (message == 13) {
                                    //Web Service block call..
                                    try {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject dataJsonObject = response.getJSONObject("data");

                                            if (dataJsonObject.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", dataJsonObject.getInt("stop_requests_for"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("get getPaidDetails", "getPaidDetails-->" + error);

                }
            });
            req.setShouldCache(false);
            req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(req, "payment details");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the component that started the service that the sync chain finished, by broadcasting
     * an intent whose action is the stored `action` string.
     */
    private void syncComplete() {
        try{
            Log.i("AnimationStop case2", "stop call-->" + action);
        Intent mIntent = new Intent(action);
        // The extra uses the action string as both its key and its value, so receivers can check
        // for the key named after the action they registered.
        mIntent.putExtra(action, action);
        sendBroadcast(mIntent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
