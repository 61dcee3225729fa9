/*
 * Handles Firebase Cloud Messaging events: incoming push messages and token refreshes.
 * onMessageReceived takes a text from the data payload's tag or message key and, when a booth
 * staff id is stored, passes it to generateNotification. generateNotification splits the text,
 * picks the screen a tap opens and posts the notification. The static mStore is assigned in
 * onMessageReceived and read inside generateNotification, so it must be set before that call.
 * onNewToken only saves the new token to the app preferences.
 */
package com.solvarix.leadretrival.xporience.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.ui.GeneralNotificationActivity;
import com.solvarix.leadretrival.xporience.ui.PollsAnswerDetailsActivity;
import com.solvarix.leadretrival.xporience.ui.XPLogin;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    Context context = this;
    /**
     * Static so the static generateNotification can read it; it is replaced with a new
     * LocalStorage on every incoming message.
     */
    static LocalStorage mStore;


    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "Message from notification" + remoteMessage.getFrom());
        Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        try {
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "$$$$$$$$$Notification Body: " + remoteMessage.getNotification().getBody());
            } else {
                Log.e(TAG, "Notification Body else ");
            }
        } catch (Exception es) {
            es.printStackTrace();
        }


        // Must run before generateNotification, which reads login_mode through this field.
        mStore = new LocalStorage(context);

        String message = "";
        try {
            // A notification-only message has an empty data map, so message stays empty and
            // nothing is posted here.
            if (remoteMessage.getData().size() > 0) {
                try {
                    JSONObject json = new JSONObject(remoteMessage.getData());
                    Log.e(TAG, "$$$$$$$$$Data Payload in json: " + json.toString());

                    // tag wins when both keys exist; a payload with neither key leaves message
                    // empty.
                    if (json.has("tag")) {
                        message = json.getString("tag");
                        Log.i(TAG, "Received new message of app====>" + message);
                    } else if (json.has("message")) {
                        message = remoteMessage.getData().get("message");
                        Log.i(TAG, "Received new message of sendBird====>" + message);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Received new message of app====>" + e.toString());
        }

        if (message != null) {
            if (!message.equals("") && message.length() != 0) {

                String end_booth_staff_id = mStore.get("end_booth_staff_id", "");
                // Messages are dropped unless end_booth_staff_id is stored and non-empty.
                if (!end_booth_staff_id.equalsIgnoreCase("")) {
                    generateNotification(context, message);
                }

            } else {
                Log.e("FCM** message -->>", " null or blank ");
            }
        }


    }


    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "onNewToken Refreshed token: " + s);
        sendRegistrationToServer(s);
    }

    /**
     * Stores the token under fcm_regid in the named preferences file and records false through
     * saveFirebaseTokenUplaodedToServer; no network call is made here.
     */
    private void sendRegistrationToServer(String s) {

        Utils.storeData(getApplicationContext(), "com.solvarix.leadretrival.xporience.app_preferences", "fcm_regid", s);
        Utils.saveFirebaseTokenUplaodedToServer(getApplicationContext(), "com.solvarix.leadretrival.xporience.app_preferences", false);

    }

    /**
     * Builds and posts one notification per message. The shown title is always the app_name_sha
     * string, and the text before >> only chooses where a tap leads. Any exception, including a
     * GeneralMsg payload with fewer than four parts, is caught at the end and nothing is shown.
     */
    private static void generateNotification(Context mContext, String message) {
        try {


            String title_temp = "";
            String notiID = "";
            String notiType = "";
            long when = System.currentTimeMillis();
            Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_launcher1);

            // Payload format: title>>message[>>notification id>>notification type]
            if (message.contains(">>")) {
                // Example: "GeneralMsg Update>>Hall B opens>>42>>1" gives title_temp "GeneralMsg
                // Update", message "Hall B opens", notiID "42" and notiType "1". Text without >>
                // is used whole as the body.
                String[] title_type = message.split(">>");
                title_temp = title_type[0].trim();
                message = title_type[1].trim();

                if (title_temp.contains("GeneralMsg")) {
                    notiID = title_type[2].trim();
                    notiType = title_type[3].trim();

                    System.out.println("Received data notiID, notiType" + notiID + "," + notiType);
                }

            }
            Intent intent = null;

            NotificationManager snotificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
            String title = mContext.getString(R.string.app_name_sha);

            // Serves both as an action suffix and, cast to int, as the notification id, so in
            // practice each message gets its own notification instead of replacing the last one.
            long unique = System.nanoTime();

            PendingIntent resultPendingIntent;
            // Only GeneralMsg payloads get a tap action; every other message is shown with no
            // content intent.
            if (title_temp.contains("GeneralMsg")) {

                String login_mode = mStore.get("login_mode", "");
                // Guest users are sent to XPLogin. Other users go to GeneralNotificationActivity
                // for type 1 or PollsAnswerDetailsActivity for type 2, with notiID passed as
                // notification_id. Any other type leaves no tap action.
                if(!login_mode.equalsIgnoreCase("GuestUser")) { //General msg
                    if (!notiType.equalsIgnoreCase("")) {
                        if (notiType.equalsIgnoreCase("1")) {
                            intent = new Intent(mContext, GeneralNotificationActivity.class);
                            intent.putExtra("from", "FCMService");
                            intent.putExtra("notification_id", notiID);
                        } else if (notiType.equalsIgnoreCase("2")) {
                            intent = new Intent(mContext, PollsAnswerDetailsActivity.class);
                            intent.putExtra("from", "FCMService");
                            intent.putExtra("notification_id", notiID);

                        }
                    }

                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // PendingIntents that differ only in extras count as the same one. The
                        // unique action keeps FLAG_UPDATE_CURRENT from overwriting an earlier
                        // notification's notification_id.
                        intent.setAction("com.solvarix.leadretrival.xporience" + unique);
                        resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        resultPendingIntent = null;
                    }

                    // onMessageReceived runs off the main thread, so the call to
                    // Utils.getPushNotifications is posted to the main looper.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.getPushNotifications(mContext);
                        }
                    });
                }else {
                    intent = new Intent(mContext, XPLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                }
            } else {
                resultPendingIntent = null;
                Log.i(TAG, "Payload no tag");

            }

            Log.i(TAG, "Received new message2222====>" + message);

            // Below API 21 the framework builder is used, and sound, vibration, lights and
            // auto-cancel are set directly on the Notification fields.
            if (Build.VERSION.SDK_INT < 21) {
                Notification notification = new Notification.Builder(mContext)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_stat_aim)
                        .setLargeIcon(largeIcon)
                        .setStyle(
                                new Notification.BigTextStyle().bigText(message))
                        .setWhen(when)
                        .setContentIntent(resultPendingIntent).setPriority(Notification.PRIORITY_MAX)

                        .build();

                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notification.sound = Uri.parse("android.resource://"
                        + mContext.getPackageName() + "/" + R.raw.notification);
                // Set vibration mode
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.ledARGB = Color.GREEN;
                notification.ledOnMS = 300;
                notification.ledOffMS = 1000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                Log.i("-date2-->", "onResume currentTimeStamp==>" + unique + " Message " + message);
                // The cast keeps only the low 32 bits of nanoTime, so the id can be negative.
                int currentTimeStamp = (int) unique;
                Log.i("-date2-->", "onResume currentTimeStamp (int)==>" + currentTimeStamp + " Message " + message);
                snotificationManager.notify(currentTimeStamp, notification);
            } else {
                // Sound, lights, vibration and priority set on the builder apply only before API
                // 26; from API 26 the channel's settings govern them.
                final NotificationCompat.Builder snotification = new NotificationCompat.Builder(mContext, mContext.getResources().getString(R.string.android_channel_id))
                        .setChannelId(mContext.getResources().getString(R.string.android_channel_id))
                        .setSmallIcon(R.drawable.ic_stat_aim)
                        .setLargeIcon(largeIcon)
                        .setStyle(
                                new NotificationCompat.BigTextStyle().bigText(
                                        message))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setLights(Color.GREEN, 300, 1000)
                        .setSound(Uri.parse("android.resource://"
                                + mContext.getPackageName() + "/" + R.raw.notification))
                        .setPriority(Notification.PRIORITY_MAX);

                // GetAppData creates a channel with the same id. If that channel already exists,
                // Android keeps its sound and does not raise its importance, so these settings
                // apply only when the channel is first created here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                    NotificationChannel xpChannel = new NotificationChannel(mContext.getResources().getString(R.string.android_channel_id), "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                    xpChannel.setShowBadge(false);
                    xpChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    xpChannel.enableLights(true);
                    xpChannel.enableVibration(true);
                    xpChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);

                    xpChannel.setSound(Uri.parse("android.resource://"
                            + mContext.getPackageName() + "/" + R.raw.notification), audioAttributes);
                    snotificationManager.createNotificationChannel(xpChannel);
                }

                snotificationManager.notify((int) unique, snotification.build());
            }


        } catch (Exception ess) {
            ess.printStackTrace();
        }
    }

    /**
     * Only finishes the given activity; nothing else on the back stack is touched.
     */
    public static void clearStack(AppCompatActivity activity) {


        activity.finish();


    }

}
