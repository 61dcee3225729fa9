/*
 * Runs a short-lived foreground service that fetches two data sets from the server and then stops
 * itself. onStartCommand checks connectivity and the stored web-service block. It then starts a
 * worker thread that calls getConstants and getOrganiserData, and starts a once-a-second poll
 * through scheduleDataSync. Each of those two methods raises pendingRequests and then queues a
 * Volley POST, and each success or error callback lowers the count again. The poll stops the
 * service only when the worker thread has ended and the counter is back at zero, so every queued
 * request has answered before shutdown.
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

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppData extends Service {

    private Context mContext;
    /**
     * Created in onCreate, which runs before onStartCommand, so the response callbacks can always
     * write the fetched JSON and the block flags into it.
     */
    public LocalStorage mStore;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mStore = new LocalStorage(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            Log.i("GetAppData Service", "GetAppData : Service called reg");
            Log.i("Constants.-->", mStore.get("end_user_id", "") + "");

            // Without connectivity the service stops at once, before startForeground is reached,
            // so no notification is shown.
            boolean isConnected = Utils.checkeInternetConnection(mContext);

            if (isConnected) {
                // On API 26 and above the channel and foreground notification are set up before
                // any work starts. MyFirebaseMessagingService uses the same channel id, and
                // Android does not reapply sound or vibration settings to a channel that already
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.android_channel_id), "Get App Data Service", NotificationManager.IMPORTANCE_NONE);
                    channel.setLightColor(Color.BLUE);
                    channel.setSound(null, null);
                    channel.setVibrationPattern(new long[]{0L});
                    channel.enableVibration(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    // This replaces the IMPORTANCE_NONE passed to the constructor, so the channel
                    // is created with low importance.
                    channel.setImportance(NotificationManager.IMPORTANCE_LOW);

                    NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    service.createNotificationChannel(channel);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.android_channel_id)).setOngoing(true).setSmallIcon(R.drawable.icon_service_notification).setContentTitle("Getting app data...").setSound(null).setVibrate(new long[]{0l}).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(Notification.CATEGORY_SERVICE);
                    Notification notification1 = mBuilder.build();
                    startForeground(1, notification1);
                }

                /*Getting a block status from prefs*/
                boolean isWebServicesBlocked = Utils.checkIsWebServiceBlocked(mContext);

                // The callbacks below set is_webservices_blocked and call Utils.blockWebServices
                // when the server answers with message 13; while blocked, the service stops
                // without queuing anything.
                if (!isWebServicesBlocked) {
                    // The thread only builds and queues the two requests, so it ends quickly while
                    // the responses arrive later through the Volley listeners.
                    syncThread = new Thread() {
                        @Override
                        public void run() {
                            getConstants();
                            getOrganiserData();
                            super.run();
                        }
                    };
                    syncThread.start();
                    scheduleDataSync();
                } else {
                    // startForeground has already run above on API 26+, so stopForeground(true)
                    // removes the notification that was just posted.
                    stopSelf();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                }


            } else {
                Log.i("^^^^^^^^^^", "No Internet Connection");
                stopSelf();
            }


        } catch (Exception eew) {

            eew.printStackTrace();
        }
        // If the process is killed, the system does not restart the service until something starts
        // it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Assigned in onStartCommand before polling begins; the poll reads it to tell whether requests
     * are still being queued.
     */
    Thread syncThread;
    /**
     * Created while the service is constructed on the main thread, so the poll runs on the main
     * looper.
     */
    Handler handler = new Handler();
    /**
     * Number of queued requests still waiting for a callback; atomic because the worker thread
     * raises it and the listeners lower it.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * Re-posts itself every 1000 ms until the stop condition holds. Example: the thread ends at
     * 0.2 s, constants answer at 0.8 s and organiser data at 1.5 s; the check at 1 s sees a count
     * of 1 and the check at 2 s sees 0 and stops the service.
     */
    public void scheduleDataSync() {

        // Poll every second and stop the service once the sync thread and its requests have finished
        Runnable r = new Runnable() {
            public void run() {
                // Both checks are needed. The count can read zero before the worker has raised it;
                // once the thread is dead every increment has happened, and zero then means every
                // callback has run.
                if (!syncThread.isAlive() && pendingRequests.get() == 0) {
                    Log.i("GetAppData", "[SERVICE] stop");
                    stopSelf();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        };

        handler.postDelayed(r, 1000);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Requests the app constants with the operation name, the device id and, as app_secret_key, an
     * MD5 of Globals.apiaccesskey joined to the device id. On success it stores the response's
     * data object under constants_details.
     */
    private void getConstants() {

        boolean isConnected = Utils.checkeInternetConnection(mContext);
        String api_secret_key = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> requestParamsLogin = new HashMap<>();
        requestParamsLogin.put("operation", "getConstants");
        requestParamsLogin.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        requestParamsLogin.put("app_secret_key", "" + Utils.md5(api_secret_key));

        JSONObject jsonObj = new JSONObject(requestParamsLogin);
        Log.i("url constants", "load constants-->" + Globals.server("https://api.example/XPAPI/API"));
        // If connectivity was lost since onStartCommand, nothing is queued and the counter is not
        // raised, so the poll can still finish.
        if (isConnected) {
            Utils.clearVolleyCache();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"), jsonObj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // Lowered first, so a parse error later in the callback still releases the
                    // poll.
                    pendingRequests.decrementAndGet();
                    try {
                        Log.i("resp- getExp->  ", "load-->" + response);
                        int status = response.getInt("status");
                        int messageId = response.getInt("message");

                        // Example: status 1 with message 6 stores the data. Message 13 blocks
                        // further calls whatever the status is, and any other pair is ignored.
                        if (status == 1 && messageId == 6) {
                            JSONObject dataObject = response.getJSONObject("data");
                            if (dataObject.length() > 0) {
                                mStore.set("constants_details", dataObject.toString());
                            }
                        } else if (messageId == 13) {
                            // Sets the stored block flag and saves data.stop_requests_for as the
                            // block duration (30 is saved as 30). Missing data or a missing field
                            // skips only the duration.
                            try {
                                mStore.set("is_webservices_blocked", true);
                                Utils.blockWebServices(mContext);
                                if (response.has("data")) {
                                    JSONObject webserviceBlockJsonObject = response.getJSONObject("data");
                                    if (webserviceBlockJsonObject.has("stop_requests_for")) {
                                        mStore.set("webservices_block_duration", webserviceBlockJsonObject.getInt("stop_requests_for"));
                                    }
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    } catch (Exception ss) {
                        ss.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pendingRequests.decrementAndGet();
                    Log.d("onErrorResponse", "" + error);
                }
            });

            jsObjRequest.setShouldCache(false);
            // Timeout is Globals.timeOutLimit with one retry, so each request is tried at most
            // twice before the error listener runs.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Raised before the request is queued, so the count cannot reach zero while this
            // request is still outstanding.
            pendingRequests.incrementAndGet();
            AppController.getInstance().addTorequestQueue(jsObjRequest, "getConstants");
        }

    }


    /**
     * Sends the same request body as getConstants with operation getOrganizerDetails, but without
     * a connectivity check. On success it stores the whole response, not just its data object,
     * under orgniser_details.
     */
    private void getOrganiserData() {


        String api_secret_key = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> requestParamsLogin = new HashMap<>();
        requestParamsLogin.put("operation", "getOrganizerDetails");
        requestParamsLogin.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        requestParamsLogin.put("app_secret_key", "" + Utils.md5(api_secret_key));


        JSONObject jsonObj = new JSONObject(requestParamsLogin);
        Log.i("url getOrganiserData", "getOrganiserData-->" + Globals.server("https://api.example/XPAPI/API"));


        Utils.clearVolleyCache();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"), jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                pendingRequests.decrementAndGet();
                Log.i("resp-->  ", "getOrganiserData-->" + response);

                try {

                    int status = response.getInt("status");
                    int messageId = response.getInt("message");

                    if (status == 1 && messageId == 6) {
                        try {
                            mStore.set("orgniser_details", response.toString());
                        } catch (Exception ess) {
                            ess.printStackTrace();
                        }
                    } else if (messageId == 13) {
                        try {
                            mStore.set("is_webservices_blocked", true);
                            Utils.blockWebServices(mContext);
                            if (response.has("data")) {
                                JSONObject webserviceBlockJsonObject = response.getJSONObject("data");
                                if (webserviceBlockJsonObject.has("stop_requests_for")) {
                                    mStore.set("webservices_block_duration", webserviceBlockJsonObject.getInt("stop_requests_for"));
                                }
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (Exception ss) {
                    ss.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pendingRequests.decrementAndGet();
                Log.d(" get notifi", "load-->" + error);
                // Unlike getConstants, errors here are also passed to Utils.handleError with the
                // service context.
                Utils.handleError(mContext, error, 0);
            }
        });

        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        pendingRequests.incrementAndGet();
        AppController.getInstance().addTorequestQueue(jsObjRequest, "Expo");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("GetAppData Service  ", "GetAppData : Service destroyed");
    }


}
