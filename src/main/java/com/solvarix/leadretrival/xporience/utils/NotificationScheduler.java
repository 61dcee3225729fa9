/*
 * Posts local notifications and schedules them through AlarmManager as exact wake-up broadcasts.
 * showLocalNotification picks a tap target from the login mode and notification type, then builds
 * a notification for the running Android version. setLocalNotification and setReminderForAds
 * enable the receiver component and set an alarm whose intent carries the data that receiver needs
 * later. cancelReminder removes such an alarm. The notification id, parsed as an int, serves as
 * both the PendingIntent request code and the notification id, so reusing an id replaces the
 * earlier alarm or notification. The static mStore is replaced on each scheduling call.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.ui.FeedbackActivity;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPLogin;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

@SuppressLint("NewApi")
public class NotificationScheduler {

    /**
     * Channel id passed to NotificationCompat.Builder on Lollipop and later.
     */
    public static final String ANDROID_CHANNEL_ID = "com.solvarix.leadretrival.xporience.ANDROID";

    @SuppressLint("NewApi")
    public static void showLocalNotification(Context context, String noti_id,String title, String body, String notiType,String orignal_noti_id,String actual_noti_time) {
        try {
            PendingIntent pending = null;
            LocalStorage mStore = new LocalStorage(context);
            System.out.println("Login mode is(in showLocalNotification)::" + mStore.get("login_mode", ""));
            System.out.println("Login mode end user id is::" + mStore.get("end_user_id", ""));
            // Guest users are sent to the login screen whatever the notification type.
            if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

                Intent notifyIntent = new Intent(context, XPLogin.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pending = PendingIntent.getActivities(context, Integer.parseInt(noti_id), new Intent[]{notifyIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                // For a signed-in user with an empty notiType, pending stays null, so the
                // notification is posted with no tap action.
                if(!notiType.equalsIgnoreCase("")) {
                    System.out.println("In showLocalNotification call pending intent::" + mStore.get("login_mode", ""));

                    // Type "7" opens the feedback screen for the expo in selected_expo_id, which
                    // defaults to "1". The serialized expo is also saved under expo_entity_data
                    // for screens that read it from storage.
                    if (notiType.equalsIgnoreCase("7")) {
                        ModelExpo dbExpo = new ModelExpo(context);
                        ExpoEntity expoEntity = dbExpo.getExpoDetails(mStore.get("selected_expo_id", "1"));
                        //for one expo share local storage
                        mStore.set("expo_entity_data", expoEntity.serialize());

                        Bundle myBundle = new Bundle();
                        myBundle.putSerializable("expoEntity", expoEntity);
                        myBundle.putString("from", "FCM");
                        myBundle.putString("notification_id", noti_id);
                        Intent notifyIntent = new Intent(context, FeedbackActivity.class);
                        notifyIntent.putExtras(myBundle);

                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_UPDATE_CURRENT with request code noti_id means a later call with
                        // the same id overwrites the extras of the earlier pending intent.
                        pending = PendingIntent.getActivities(context, Integer.parseInt(noti_id), new Intent[]{notifyIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        Intent notifyIntent = new Intent(context, HomeActivity.class);
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notifyIntent.putExtra("notification_id",noti_id);
                        notifyIntent.putExtra("callfrom","localNotificationService");
                        // Only type "3" carries the original notification id and actual time on to
                        // HomeActivity.
                        if(notiType.equalsIgnoreCase("3")){
                            notifyIntent.putExtra("notiType",notiType);
                            notifyIntent.putExtra("orignal_noti_id",orignal_noti_id);
                            notifyIntent.putExtra("actual_noti_time",actual_noti_time);

                        }                        notifyIntent.setAction("com.solvarix.leadretrival.xporience.local"+noti_id);
                        // Together, the per-id action and the request code keep each id's pending
                        // intent separate from other ids.
                        pending = PendingIntent.getActivities(context, Integer.parseInt(noti_id), new Intent[]{notifyIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
            }

            long when = System.currentTimeMillis();
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_launcher1);

            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Before Lollipop, the framework builder is used, and sound, vibration, LED and
            // auto-cancel are set directly on the Notification fields.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                android.app.Notification mBuilder = new android.app.Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_stat_aim)
                        .setLargeIcon(largeIcon)
                        .setStyle(new android.app.Notification.BigTextStyle().bigText(body))
                        .setWhen(when)
                        .setContentIntent(pending)
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();

                // Auto-cancel removes the notification from the shade once it is tapped.
                mBuilder.flags |= Notification.FLAG_AUTO_CANCEL;
                mBuilder.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.xporience_sms_notification_tone);
                mBuilder.defaults |= Notification.DEFAULT_VIBRATE;
                mBuilder.ledARGB = Color.GREEN;
                // The LED blinks 300 ms on and 1000 ms off, the same timing setLights uses in the
                // compat branch.
                mBuilder.ledOnMS = 300;
                mBuilder.ledOffMS = 1000;
                mBuilder.flags |= Notification.FLAG_SHOW_LIGHTS;
                mNotifyManager.notify(Integer.parseInt(noti_id), mBuilder);


            } else {
                // Lollipop and later use NotificationCompat with the fixed channel id. From
                // Android O on, the channel's settings take precedence over the builder's sound,
                // lights and priority.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,ANDROID_CHANNEL_ID)
                        .setChannelId(ANDROID_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_aim)
                        .setLargeIcon(largeIcon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(pending)
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setLights(Color.GREEN, 300, 1000)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.xporience_sms_notification_tone))
                        .setPriority(Notification.PRIORITY_MAX);


                //Create Notification Channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();

                    // Recreating a channel with an id that already exists does not change its
                    // sound or importance, so edits here only reach devices where the channel is
                    // new.
                    NotificationChannel mChannel = new NotificationChannel(context.getResources().getString(R.string.android_channel_id),
                            "Notification", NotificationManager.IMPORTANCE_DEFAULT);

                    mChannel.setShowBadge(false);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.xporience_sms_notification_tone), audioAttributes);
                    mNotifyManager.createNotificationChannel(mChannel);

                }

                // Posting with an id that is already shown replaces that notification instead of
                // adding a second one.
                mNotifyManager.notify(Integer.parseInt(noti_id), mBuilder.build());

            }


        } catch (Exception e) {
            // Any failure, including a bad id or a missing resource, is printed, and nothing is
            // posted.
            e.printStackTrace();
        }

    }

    /**
     * Static state shared by every caller; setLocalNotification and setReminderForAds each replace
     * mStore with a fresh instance.
     */
    public static ModelLocalNotification dbLocalNotification;
    public static LocalStorage mStore;
    public static final String TAG = "NotificationScheduler";
    /**
     * Enables the receiver class before scheduling so the alarm broadcast can reach it. The branch
     * then decides whether the alarm carries an "extraTask" or a "finalTask" payload.
     */
    public static void setLocalNotification(Context context, Class<?> cls,String noti_id,String title,String details,String noti_type,Calendar calendertime,String orignal_noti_id,String actual_noti_time,String notificaion_time) {

        try{
            mStore = new LocalStorage(context);
            System.out.println("Notification2 time => "+calendertime.getTime());
            System.out.println("Notification2 noti_type => "+noti_type);
            System.out.println("Notification2 noti_id => "+noti_id);
            System.out.println("Notification2 actualNotiTime => "+actual_noti_time);
            System.out.println("Notification2 notificaionTime => "+notificaion_time);
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // && binds tighter than ||, so each type is paired only with its own flag. For
            // example, type "5" with daily_total_lead_noti_flag true takes this branch, while type
            // "5" with the flag false falls through to finalTask.
            if (noti_type.equalsIgnoreCase("9") && mStore.get("email_notification_flag", false) ||
                    noti_type.equalsIgnoreCase("5") && mStore.get("daily_total_lead_noti_flag", false)||
                    noti_type.equalsIgnoreCase("3") && mStore.get("daily_alert_noti_flag", false)) {
                System.out.println("Notification2 in type Extra setLocalNotification=> "+noti_type);

                if(noti_type.equalsIgnoreCase("3")){
                    System.out.println("Notification2 in id Extra setLocalNotification=> "+noti_id);
                }

                // The extraTask payload holds only the id and type; title and details are not
                // sent.
                Intent intent = new Intent(context, cls);
                intent.putExtra("noti_id", noti_id);
                intent.putExtra("noti_type", noti_type);
                intent.putExtra("action", "extraTask");

                // The same request code and intent as an earlier call make AlarmManager replace
                // that alarm, so each noti_id has at most one pending alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(noti_id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, setExact fires at the given wall-clock time instead of
                    // letting the system batch the alarm, and RTC_WAKEUP wakes the device if it is
                    // asleep.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendertime.getTimeInMillis(), pendingIntent);

                } else
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendertime.getTimeInMillis(), 0, pendingIntent);
                // Both branches record the id through Utils.createLocalNotiReminderList once the
                // alarm is set.
                Utils.createLocalNotiReminderList(noti_id);

            } else {
                // The finalTask payload carries the full title, details and timing data the
                // receiver needs to post the notification later.
                Intent intent = new Intent(context, cls);
                intent.putExtra("noti_id", noti_id);
                intent.putExtra("title", title);
                intent.putExtra("details", details);
                intent.putExtra("action", "finalTask");
                intent.putExtra("noti_type", noti_type);
                intent.putExtra("orignal_noti_id",orignal_noti_id);
                intent.putExtra("actual_noti_time",actual_noti_time);
                intent.putExtra("notificaion_time",notificaion_time);
                System.out.println("Actual Noti Time in noti notificaionTime===="+notificaion_time);
                System.out.println("Actual Noti Time in noti schedule calendertime===="+calendertime.getTime());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(noti_id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendertime.getTimeInMillis(), pendingIntent);
                    System.out.println("Notification2 " + "Reminder set for the type others(1,2,4,6,7,8,10)=" + noti_type + ", noti_id=" + noti_id);
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendertime.getTimeInMillis(), 0, pendingIntent);
                    System.out.println("Notification2 " + "Reminder set for the type others(1,2,4,6,7,8,10)=" + noti_type + ", noti_id=" + noti_id);
                }
                Utils.createLocalNotiReminderList(noti_id);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intent matching ignores extras, so a bare intent for the same class with request code
     * noti_id matches the alarm that setLocalNotification set for that id. The alarm is cancelled,
     * and the PendingIntent itself is then invalidated.
     */
    public static void cancelReminder(Context context, Class<?> cls, int noti_id) {
        try{
            //keep the receiver component enabled for other scheduled reminders
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            Intent alarmIntent = new Intent(context, cls);
            PendingIntent sender = PendingIntent.getBroadcast(context, noti_id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
            sender.cancel();
            System.out.println("NotificationScheduler--Local Notification cancel... ");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The map must contain an "_id" that parses as an int, since it becomes the request code. Only
     * NumberFormatException is caught here; other exceptions reach the caller.
     */
    public static void setReminderForAds(Context context, Map<String, String> map, Calendar calendertime) {

        try{

            System.out.println("Map banner data------"+map.toString());
            System.out.println("Map banner data id------"+map.get("ads_banner_id"));

            System.out.println("Map banner data datetime------"+map.get("banner_datetime"));
            String noti_id = map.get("ads_banner_id");
            String _id= map.get("_id");

            mStore = new LocalStorage(context);

            System.out.println("Map banner data calender date------"+calendertime.getTime());

            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
            PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // The whole banner map goes into the intent as a Serializable extra, so the receiver
            // gets the banner data without a lookup.
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("banner_id", noti_id);
            intent.putExtra("_id", _id);
            intent.putExtra("action", "bannerTask");
            intent.putExtra("banner_map", (Serializable) map);
            // The request code comes from _id, not ads_banner_id, so two banners with different
            // _id values get separate alarms.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(_id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendertime.getTimeInMillis(), pendingIntent);
                System.out.println("Banner Reminder set for the banner_id ="+_id);


            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendertime.getTimeInMillis(), 0, pendingIntent);
                System.out.println("Banner Reminder set for the banner_id ="+_id);
            }
            // The contains check keeps the id list free of duplicates when a banner is scheduled
            // again.
            if (!Globals.alistAdsPendingintent.contains(_id)) {
                Globals.alistAdsPendingintent.add(_id);
            }
            String[] aStringArray = Utils.GetStringArray(Globals.alistAdsPendingintent);
            System.out.print("Already set pending String Array[]: " + Arrays.toString(aStringArray));
            // The list is stored in its Arrays.toString form; for example, ids 12 and 15 are saved
            // as "[12, 15]" under Globals.adsIDlist.
            mStore.set(Globals.adsIDlist, Arrays.toString(aStringArray));
            System.out.println("Already set pending intents id(notificationSchedule) list size::" + Globals.alistAdsPendingintent.size());
            System.out.println("Already set pending intents id(notificationSchedule) list shared saved::" + mStore.get(Globals.adsIDlist, ""));

        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }


}
