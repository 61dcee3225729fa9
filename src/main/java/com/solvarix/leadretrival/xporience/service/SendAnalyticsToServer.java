/*
 * Uploads app analytics once per install: when LocalStorage has no "analytics_shared_to_server"
 * key and the device is online, onStartCommand starts a worker thread that runs getLocationdetails
 * and schedules a poll that stops the service once that thread and its requests have ended. On Android O and later
 * it first registers a silent notification channel and calls startForeground. getLocationdetails
 * queues a Volley request whose reply becomes a "city,region,country" string, which it passes to
 * sendAppAnalytics to post with the device id. A success reply stores the key, so later starts
 * skip the work. A reply with message 13 instead records a web-service block in the same storage.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAnalyticsToServer extends Service {
    /**
     * Set when the object is constructed, before onCreate, and passed as the Context to
     * LocalStorage, NetworkUtils and DeviceUtils.
     */
    private Context mContext = this;
    /**
     * Holds the keys this service reads and writes: "analytics_shared_to_server",
     * "is_webservices_blocked" and "webservices_block_duration".
     */
    public LocalStorage mStore;

    /**
     * Created on the thread that constructs the service, so the stop poll in scheduleDataSync runs
     * its runnables on that thread.
     */
    Handler handler = new Handler();
    /**
     * The worker started in onStartCommand; scheduleDataSync reads t.isAlive(), so t must be
     * assigned before scheduleDataSync is called.
     */
    Thread t;
    /**
     * Set once the requests queued by the worker have finished; the stop poll waits for it.
     */
    volatile boolean mRequestsDone;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onStartCommand, so mStore is ready when the gate below reads
        // it.
        mStore=new LocalStorage(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If the key is already stored or there is no connection, the service stops itself: no
            // notification, no worker thread and no stop poll.
            if(!mStore.isKeyExist("analytics_shared_to_server") && NetworkUtils.isConnectingToInternet(mContext)){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The same resource id is passed to the NotificationCompat builder below, so
                    // the notification posts to the channel created here.
                    String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.android_channel_id);
                    String channelName = "Send Analytics Data Service";
                    // The channel is built with IMPORTANCE_NONE, but setImportance at the later
                    // line changes it to LOW before createNotificationChannel, so LOW is the
                    // importance it is registered with.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
                    notificationChannel.setLightColor(Color.BLUE);
                    // A null sound and a vibration pattern of one zero-length step keep the
                    // channel silent even though vibration is enabled.
                    notificationChannel.setSound(null, null);
                    notificationChannel.setVibrationPattern(new long[]{0L});
                    notificationChannel.enableVibration(true);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification notification = new NotificationCompat.Builder(this, getResources().getString(R.string.android_channel_id))
                                                .setOngoing(true)
                                                .setSmallIcon(R.drawable.icon_service_notification)
                                                .setContentTitle("Sending analytics data...")
                                                .setSound(null)
                                                .setVibrate(new long[] { 0L })
                                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                                .setCategory(Notification.CATEGORY_SERVICE).build();
                    // The notification id is 1; stopForeground(true) in scheduleDataSync later
                    // removes this notification.
                    startForeground(1, notification);
                }

                mRequestsDone = false;
                // The thread body only calls getLocationdetails; super.run() on a Thread built
                // without a Runnable has nothing to run.
                t = new Thread() {
                    public void run() {
                        getLocationdetails();
                        super.run();
                    }
                };
                t.start();

                // Called after t.start(), so the first check one second later sees a started
                // thread.
                scheduleDataSync();
            } else {
                stopSelf(startId);
            }
        }catch (Exception e){
            // Any failure in the setup is only printed, and the method still returns the restart
            // mode below.
            e.printStackTrace();
        }
        // START_REDELIVER_INTENT makes the system restart the service and deliver the intent again
        // if the process is killed, so the gate at the top is checked again.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Polls every 1000 ms on the handler until the worker has ended and its requests have
     * finished, then stops the service. For
     * example, a thread that ends at 300 ms is seen at the 1000 ms check; one that ends at 1500 ms
     * is seen at the 2000 ms check.
     */
    public void scheduleDataSync() {
        // Stop the service once the worker thread and its requests have finished
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!t.isAlive() && mRequestsDone) {
                    Log.i("SendAnalyticsData", "[SERVICE] stop");
                    stopSelf();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Only on O and later, matching the branch where startForeground was
                        // called.
                        stopForeground(true);
                    }
                } else {
                    // check again if the task has completed in 1000 ms
                    handler.postDelayed(this, 1000);
                }

            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends a POST with no body and reads "city", "regionName" and "country" from the JSON reply.
     * It forwards the joined string to sendAppAnalytics only if the device is still online and
     * Utils does not report web services as blocked.
     */
    public void getLocationdetails() {

        // The cache is cleared here and setShouldCache(false) is set below, so the lookup always
        // goes to the network.
        Utils.clearVolleyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Globals.server("http://ip-api.com/json"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp--get ","sync getLocationdetails-->"+response);
                        try {
                            try {
                                // getString throws JSONException when any of the three keys is
                                // missing, so a partial reply sends nothing. For example, city
                                // "Pune", regionName "Maharashtra" and country "India" give
                                // "Pune,Maharashtra,India".
                                String geoLocation = response.getString("city") + "," + response.getString("regionName") + "," + response.getString("country");
                                Log.i("resp--get ","sync geoLocation-->"+geoLocation);
                                if (NetworkUtils.isConnectingToInternet(mContext)) {
                                    // The block state checked here can be set by the message-13
                                    // branch of sendAppAnalytics.
                                    if(!Utils.checkIsWebServiceBlocked(mContext)) {
                                        sendAppAnalytics(geoLocation);
                                        return;
                                    }
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mRequestsDone = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is logged and ends the work; the stored key stays absent, so the next
                // start of the service tries again.
                Log.d("getLocationdetails", "load-->" + error);
                mRequestsDone = true;
            }
        });

        jsonObjReq.setShouldCache(false);
        int socketTimeout = Globals.timeOutLimit;
        // One retry with a backoff multiplier of 1.0 allows up to two attempts, each using the
        // same Globals.timeOutLimit timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addTorequestQueue(jsonObjReq, "getLocationdetails");
    }

    /**
     * Posts a JSON body with the operation name, device id, hashed key, location and device type,
     * then updates LocalStorage from the status and message codes in the reply.
     */
    public void sendAppAnalytics(final String geoLocation){

        String url = Globals.server("https://events.example/XPAPI/API");
        Log.i("url  sendAppAnalytics ", "==>>sync geoLocation--> sendAppAnalytics-->" + url);

        // The key sent is Utils.md5 of Globals.apiaccesskey joined directly with the device id, so
        // it differs per device.
        final String secretkey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);

        Map<String,String> params=new HashMap<>();
        params.put("operation","addAppAnalytics");
        // The "" + prefix turns each value into a String; a null value becomes the text "null".
        params.put("device_id", ""+DeviceUtils.getDeviceId(mContext));
        params.put("app_secret_key",""+Utils.md5(secretkey));
        params.put("geo_location",""+geoLocation);
        params.put("device_type","1");

        JSONObject requestParams = new JSONObject(params);

        Utils.clearVolleyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                requestParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("resp--get ","sync geoLocation-->"+response);
                try {
                    // getInt throws if "status" or "message" is missing or not numeric; the outer
                    // catch then prints it and nothing is stored.
                    int flag = response.getInt("status");
                    int message = response.getInt("message");

                    // Only status 1 together with message 6 stores the key. For example,
                    // {"status":1,"message":6} sets "analytics_shared_to_server" to "true", and
                    // onStartCommand skips all later uploads.
                    if (flag == 1 && message == 6) {
                        mStore.set("analytics_shared_to_server","true");
                    }else if(message == 13){

                        // Message 13 is handled whatever the status: it sets
                        // "is_webservices_blocked", calls Utils.blockWebServices and, if present,
                        // stores the duration from data.stop_requests_for.
                        try{
                            mStore.set("is_webservices_blocked", true);
                            Utils.blockWebServices(mContext);
                            if(response.has("data")){
                                JSONObject jobject = response.getJSONObject("data");
                                if(jobject.has("stop_requests_for")){
                                    // If "data" or "stop_requests_for" is missing, the stored
                                    // duration is left as it was.
                                    int API_Block_Time = jobject.getInt("stop_requests_for");
                                    mStore.set("webservices_block_duration",API_Block_Time);
                                }
                            }
                        }catch(JSONException je){
                            je.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRequestsDone = true;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged and end the work; the key stays unset, so the upload is tried
                // again on a later start.
                Log.d("onErrorResponsesec ", "sync geoLocation-->-->"+ error);
                mRequestsDone = true;
            }
        });
        jsonObjReq.setShouldCache(false);
        int socketTimeout = Globals.timeOutLimit;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addTorequestQueue(jsonObjReq, "sendAppAnalytics");
    }

}
