/*
 * Pulls event details, app constants, industry data and lead statuses from the expo API, and
 * stores the results in local storage and the two database models. onStartCommand goes ahead only
 * when the device is online and web services are not blocked. It then, on Android O and later,
 * makes itself a foreground service, starts two worker threads that queue Volley POST requests,
 * and begins polling. Each queued request raises the shared pendingRequests counter, and its
 * success or error listener lowers it. The poller in scheduleDataSync stops the service once both
 * threads have ended and the counter is back at zero.
 */
package com.solvarix.leadretrival.xporience.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpoService extends Service {
    public String TAG = "ExpoService";
    /**
     * Field initializers run after the Service object exists, so this is the service itself, used
     * wherever a Context is needed.
     */
    private Context mContext = this;
    public LocalStorage mStore;
    private ModelRegister dbRegister;
    public ModelExpo dbexpo;
    /**
     * Both threads are assigned in onStartCommand before scheduleDataSync is called, so the poller
     * can read isAlive on them without a null check.
     */
    Thread t;
    Thread t2;
    /**
     * Created while the service is constructed, which Android does on the main thread, so
     * runnables posted here run on the main looper.
     */
    Handler handler = new Handler();
    /**
     * Raised just before each request is queued and lowered at the start of that request's success
     * or error listener, so it is zero only when every queued request has produced its callback.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    Intent intent;
    /**
     * Used both as the broadcast action and as the extra key of the intent built in onCreate.
     */
    public static final String BROADCAST_ACTION = "com.xporirnce.client.service.displayevent";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        // Creating new intent object with action specified by the BROADCAST_ACTION string constant
        intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(BROADCAST_ACTION, "SyncEvent");
        // The models and storage are built in onCreate, which runs before any onStartCommand, so
        // the worker threads always find them set.
        dbexpo = new ModelExpo(mContext);
        dbRegister = new ModelRegister(mContext);
        mStore = new LocalStorage(mContext);
        Log.i("*****************", "ExpoService onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("*****************", "ExpoService onStartCommand");

            // If either check fails, stopSelf(startId) ends the service, and nothing is queued or
            // polled for this start.
            if (NetworkUtils.isConnectingToInternet(mContext) && !Utils.checkIsWebServiceBlocked(mContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created with IMPORTANCE_NONE and then set to IMPORTANCE_LOW
                    // before it is registered, so the registered channel has low importance; sound
                    // and vibration are cleared so the ongoing notification stays silent.
                    NotificationChannel notificationChannel = new NotificationChannel(getResources().getString(R.string.android_channel_id), "Get Expo Data Service", NotificationManager.IMPORTANCE_NONE);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setSound(null, null);
                    notificationChannel.setVibrationPattern(new long[]{0L});
                    notificationChannel.enableVibration(false);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(notificationChannel);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.android_channel_id));
                    Notification notification = notificationBuilder.setOngoing(true)
                            .setSmallIcon(R.drawable.icon_service_notification)
                            .setContentTitle("Getting expo data...")
                            .setSound(null)
                            .setVibrate(new long[]{0L})
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setCategory(Notification.CATEGORY_SERVICE)
                            .build();
                    // On releases before O this block is skipped, no notification is shown, and
                    // the service runs as a plain started service.
                    startForeground(1, notification);
                }
                // The calls in this thread run one after another, but the three request methods
                // only queue work and return, so the thread can end while responses are still
                // pending; the poller therefore checks pendingRequests as well as isAlive.
                t = new Thread() {
                    public void run() {
                        // The event id falls back to "1" when nothing is stored under
                        // app_event_id; the lead request instead uses selected_expo_id.
                        getEventDetails(mStore.get("app_event_id", "1"));
                        Utils.getAdsBanner(mContext);
                        Utils.registerFCMId(mContext);
                        Utils.getLocalNotifications(mContext);
                        Utils.getPushNotifications(mContext);
                        getConstants();
                        initIndustry();
                        // This call does nothing, because the thread was created without a
                        // Runnable.
                        super.run();
                    }
                };
                t.start();
                // The lead fetch runs on its own thread, so its database read does not hold up the
                // event and reference requests.
                t2 = new Thread() {
                    public void run() {
                        getLeadsFrmServer();
                        super.run();
                    }
                };
                t2.start();
                scheduleDataSync();

            } else {
                stopSelf(startId);
            }
        } catch (Exception e) {
            Log.e("e.message1", "" + e.getMessage());
            Log.e("e.message3", "" + e.getCause());
            Log.e("ERRRR1 ", " Connection failure");
            e.printStackTrace();

        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start intent arrives.
        return START_NOT_STICKY;
    }

    public void scheduleDataSync() {
        // Polls once per second on the main thread. Example: the threads end at 0.3 s and the last
        // response arrives at 2.4 s; the checks at 1 s and 2 s see a count of 1 and reschedule,
        // and the check at 3 s stops the service.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The increments happen on t and t2 before those threads end, so once both are
                // dead no new increment can come, and a zero count means every queued request has
                // been answered.
                if (!t.isAlive() && !t2.isAlive() && pendingRequests.get() == 0) {
                    Log.i("GetExpoData", "[SERVICE] stop");
                    // stopSelf() with no id stops the service even if later start requests exist,
                    // and stopForeground(true) also removes the notification.
                    stopSelf();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                } else {
                    // Reposting this same runnable keeps a single polling loop going until the
                    // stop condition holds.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        Log.i("*****************", "ExpoService Destroy");
        super.onDestroy();
    }

    private void getEventDetails(String app_event_id) {
        boolean conn = NetworkUtils.isConnectingToInternet(mContext);
        // The key sent is Utils.md5 of Globals.apiaccesskey joined with the device id; each
        // request method derives it the same way.
        String app_secret_key = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("operation", "getEventDetails");
        nameValuePairs.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        nameValuePairs.put("app_secret_key", "" + Utils.md5(app_secret_key));
        nameValuePairs.put("event_id", "" + app_event_id);
        nameValuePairs.put("user_id", "" + mStore.get("end_user_id", ""));
        nameValuePairs.put("staff_id", "" + mStore.get("end_booth_staff_id", ""));
        nameValuePairs.put("currentAppVersion", "" + Utils.getVersionCode(mContext));
        // The "" + prefixes above make every value a string, turning a null from storage into the
        // text "null".
        JSONObject jsonObj = new JSONObject(nameValuePairs);
        Log.i("url getEventDetails", "sync getEventDetails-->" + jsonObj);
        // When the device is offline at this point, nothing is queued and the counter is
        // untouched, so the poller is not held up.
        if (conn) {
            Utils.clearVolleyCache();
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Globals.server("https://expo-sync.example/api/API"), jsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object) {
                            // Lowering the counter before any parsing keeps it correct even when
                            // the parsing below throws.
                            pendingRequests.decrementAndGet();
                            Log.i("resp-->  ", "load getEventDetails-->" + object);
                            int status = 0, message = 0;
                            try {
                                status = object.getInt("status");
                                message = object.getInt("message");
                                // Success needs status 1 and message 6: {"status":1,"message":6}
                                // is stored, while {"status":0,"message":6} matches no branch. The
                                // message 2 and 13 branches test message alone, whatever the
                                // status.
                                if (status == 1 && message == 6) {
                                    try {
                                        // The latest version is saved before the insert, so it is
                                        // kept even if the insert fails.
                                        if (object.has("latestAppVersion")) {
                                            mStore.set("app_latest_version", "" + object.getString("latestAppVersion"));
                                        }
                                        // Barcode settings are read from data only when the insert
                                        // reports success.
                                        boolean isinsert = dbexpo.insert(object);
                                        Log.i(TAG, "inserted visited expo --->> " + isinsert);
                                        if (isinsert) {
                                            try {
                                                JSONArray jdata = object.getJSONArray("data");
                                                Log.i("exposize---insert->>>>", "-----" + ">>" + jdata.length());
                                                if (jdata.length() > 0) {
                                                    // Every element of data is checked. If several
                                                    // elements carry barcode_type, the last one stored
                                                    // wins, and the value kept is the array's JSON text.
                                                    for (int i = 0; i < jdata.length(); i++) {
                                                        JSONObject child = jdata.getJSONObject(i);
                                                        if (child.has("barcode_type")) {
                                                            JSONArray barcodeTypeArray = child.getJSONArray("barcode_type");
                                                            mStore.set("barcode_type", "" + barcodeTypeArray.toString());
                                                        }
                                                        if (child.has("barcode_validation")) {
                                                            mStore.set("barcode_validation", "" + child.getString("barcode_validation"));
                                                            // The broadcast is sent after the new value is
                                                            // stored, once for each element that has
                                                            // barcode_validation, so receivers read the updated
                                                            // setting.
                                                            Intent intent = new Intent("barcode_validattion_update");
                                                            sendBroadcast(intent);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (message == 2) {

                                } else if (message == 13) {
                                    // Message 13 sets the blocked flag and calls blockWebServices;
                                    // onStartCommand checks the block on later starts. The
                                    // duration is stored only when data.stop_requests_for is
                                    // present, otherwise the previous value stays.
                                    try {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (object.has("data")) {
                                            JSONObject joData = object.getJSONObject("data");
                                            if (joData.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", joData.getInt("stop_requests_for"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pendingRequests.decrementAndGet();
                    Log.d("onErrorResponse  ", "load-->" + error);
                }
            });
            jsonObjectRequest.setShouldCache(false);
            // One retry with multiplier 1.0: Volley adds the current timeout times the multiplier
            // on retry, so a limit of 30000 ms gives 30000 ms for the first try and 60000 ms for
            // the single retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            // The count is raised after the listeners exist but before the request is queued, so
            // it is up before any listener can lower it.
            pendingRequests.incrementAndGet();
            AppController.getInstance().addTorequestQueue(jsonObjectRequest, "Expo");
        }
    }

    private void getConstants() {
        boolean isConnected = Utils.checkeInternetConnection(mContext);
        String app_secret_key = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("operation", "getConstants");
        nameValuePairs.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        nameValuePairs.put("app_secret_key", "" + Utils.md5(app_secret_key));
        JSONObject jsonObject = new JSONObject(nameValuePairs);
        Log.i("url constants", "load constants-->" + Globals.server("https://expo-sync.example/api/API"));
        if (isConnected) {
            Utils.clearVolleyCache();
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Globals.server("https://expo-sync.example/api/API"), jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pendingRequests.decrementAndGet();
                            try {
                                Log.i("resp- getExp->  ", "load-->" + response);
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // Only a data object with at least one key replaces
                                // constants_details; an empty object leaves the stored value as it
                                // was.
                                if (status == 1 && message == 6) {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    if (jsonObject.length() > 0) {
                                        mStore.set("constants_details", jsonObject.toString());
                                    }
                                } else if (message == 2) {

                                } else if (message == 13) {
                                    try {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject joData = response.getJSONObject("data");
                                            if (joData.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", joData.getInt("stop_requests_for"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pendingRequests.decrementAndGet();
                    Log.d("onErrorResponse", "" + error);
                }
            });
            jsonObjectRequest.setShouldCache(false);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            pendingRequests.incrementAndGet();
            AppController.getInstance().addTorequestQueue(jsonObjectRequest, "getConstants");
        }
    }

    private void initIndustry() {
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("operation", "getIndustry");
        String app_secret_key = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        nameValuePairs.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        nameValuePairs.put("app_secret_key", "" + Utils.md5(app_secret_key));
        JSONObject jsonObject = new JSONObject(nameValuePairs);
        Log.i("url -->>>", "url -industry->>>" + Globals.server("https://expo-sync.example/api/API"));
        boolean isConnected = NetworkUtils.isConnectingToInternet(mContext);
        if (isConnected) {
            Utils.clearVolleyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    Globals.server("https://expo-sync.example/api/API"), jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pendingRequests.decrementAndGet();

                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 6) {
                                    // The whole response text, not just the data array, is stored
                                    // as industry_details, so the stored value also holds status
                                    // and message; it is saved only when the array has at least
                                    // one element.
                                    JSONArray data = response.getJSONArray("data");
                                    if (data.length() > 0) {
                                        mStore.set("industry_details", response.toString());
                                    }

                                } else if (message == 13) {
                                    try {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject joData = response.getJSONObject("data");
                                            if (joData.has("stop_requests_for"))
                                                mStore.set("webservices_block_duration", joData.getInt("stop_requests_for"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pendingRequests.decrementAndGet();
                    Log.d("onError getIndustry ", "load-->" + error);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            jsonObjReq.setShouldCache(false);
            pendingRequests.incrementAndGet();
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    "getIndustry");
        }
    }

    /**
     * Asks for leads changed since the newest modified date stored locally, for the stored user,
     * staff, user type and selected expo, and hands a successful response to dbRegister.
     */
    private void getLeadsFrmServer() {
        String lastModiDate = "";
        lastModiDate = dbRegister.getLastMDateMyLeads(mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""), mStore.get("selected_expo_id", ""));
        Log.i("getLeadsFrmServer", "lastmodidate" + lastModiDate);
        // The "" + prefix turns a null date into "null", so both a null and an empty result send
        // "1" as last_modified_date.
        if (("" + lastModiDate).equals("") || ("" + lastModiDate).equals("null")) {
            lastModiDate = "1";
        }
        boolean isConnected = NetworkUtils.isConnectingToInternet(mContext);
        // Guest logins skip the whole request, leaving the counter unchanged, so the poller waits
        // only on t's requests.
        if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

            Utils.clearVolleyCache();
            String app_secret_key = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("operation", "getLeadStatus");
            nameValuePairs.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            nameValuePairs.put("app_secret_key", "" + Utils.md5(app_secret_key));
            nameValuePairs.put("user_id", "" + mStore.get("end_user_id", ""));
            nameValuePairs.put("staff_id", "" + mStore.get("end_booth_staff_id", ""));
            nameValuePairs.put("last_modified_date", lastModiDate);
            nameValuePairs.put("event_id", "" + mStore.get("selected_expo_id", ""));
            nameValuePairs.put("timeZone", "" + Utils.gettimezone());
            Log.i("url getLeadsFrmServer", "device_id-->" + DeviceUtils.getDeviceId(mContext));
            Log.i("url getLeadsFrmServer", "user_id-->" + mStore.get("end_user_id", ""));
            Log.i("url getLeadsFrmServer", "staff_id-->" + mStore.get("end_booth_staff_id", ""));
            Log.i("url getLeadsFrmServer", "last_modified_date-->" + lastModiDate);
            Log.i("url getLeadsFrmServer", "event_id-->" + mStore.get("selected_expo_id", ""));
            Log.i("url getLeadsFrmServer", "timeZone-->" + Utils.gettimezone());
            JSONObject jsonObject = new JSONObject(nameValuePairs);
            Log.i("resp lead333 ->  ", "getLeadsFrmServer=>"+jsonObject.toString());

            Log.i("url getLeadsFrmServer", "getLeadsFrmServer-->" + Globals.server("https://expo-sync.example/api/API"));
            if (isConnected) {
                Utils.clearVolleyCache();
                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        Globals.server("https://expo-sync.example/api/API"), jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                pendingRequests.decrementAndGet();
                                Log.i("resp--noti>  ", "ExpoService getLeadsFrmServer-->" + response);
                                int status = 0, message = 0;
                                try {
                                    status = response.getInt("status");
                                    message = response.getInt("message");
                                    if (status == 1 && message == 6) {

                                        try {
                                            // The full response goes to dbRegister.insert with the
                                            // user id, selected expo id and user type, and empty
                                            // strings in the other two positions; a failed insert
                                            // is only logged.
                                            dbRegister.insert(response, mStore.get("end_user_id", ""), "", mStore.get("selected_expo_id", ""), mStore.get("user_type", ""),"");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (message == 2) {

                                    } else if (message == 11) {
                                        // Message 11 shows the delete_user toast and then calls
                                        // Utils.logoutToLogin; both run inside one try, so an
                                        // exception in the first skips the logout.
                                        try {
                                            Toast.makeText(mContext, R.string.delete_user, Toast.LENGTH_LONG).show();
                                            Utils.logoutToLogin(mContext);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (message == 13) {
                                        // Same block handling as in the other requests: set the
                                        // flag, call blockWebServices, and store stop_requests_for
                                        // if the response provides it.
                                        try {
                                            mStore.set("is_webservices_blocked", true);
                                            Utils.blockWebServices(mContext);
                                            if (response.has("data")) {
                                                JSONObject joData = response.getJSONObject("data");
                                                if (joData.has("stop_requests_for"))
                                                    mStore.set("webservices_block_duration", joData.getInt("stop_requests_for"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pendingRequests.decrementAndGet();
                        Log.d(" get notifi", "load-->" + error);
                    }
                });
                jsonObjectRequest.setShouldCache(false);
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
                pendingRequests.incrementAndGet();
                AppController.getInstance().addTorequestQueue(jsonObjectRequest, "getLeadStatus");
            }
        }
    }
}
