package com.solvarix.leadretrival.xporience.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.ui.BannerAdsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives the alarms NotificationScheduler sets; the "action" extra says which:
 * <ul>
 * <li>bannerTask: opens BannerAdsActivity with the alarm's "banner_map";</li>
 * <li>finalTask: shows the local notification with the alarm's own title and details;</li>
 * <li>extraTask: a reminder whose text is made when it fires, from the day's figures on this
 * device: type 5 the leads captured today, type 9 the follow-up mails sent today, type 3 (the
 * daily alert) the message stored for it in tbl_local_notification. The title is the app's
 * name, as for the other local reminders.</li>
 * </ul>
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("action");
		Log.i(TAG, "alarm action=" + action);
		if ("bannerTask".equals(action)) {
			showBanner(context, intent);
		} else if ("finalTask".equals(action)) {
			NotificationScheduler.showLocalNotification(context,
					intent.getStringExtra("noti_id"),
					intent.getStringExtra("title"),
					intent.getStringExtra("details"),
					intent.getStringExtra("noti_type"),
					intent.getStringExtra("orignal_noti_id"),
					intent.getStringExtra("actual_noti_time"));
		} else if ("extraTask".equals(action)) {
			showDailyFigures(context, intent.getStringExtra("noti_id"), intent.getStringExtra("noti_type"));
		}
	}

	/** Opens the banner ad the alarm was set for, in a new task since no activity started it. */
	private void showBanner(Context context, Intent intent) {
		Serializable bannerMap = intent.getSerializableExtra("banner_map");
		if (bannerMap == null) {
			return;
		}
		Intent bannerIntent = new Intent(context, BannerAdsActivity.class);
		bannerIntent.putExtra("banner_map", bannerMap);
		bannerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(bannerIntent);
	}

	private void showDailyFigures(Context context, String notiId, String notiType) {
		LocalStorage mStore = new LocalStorage(context);
		String expoId = mStore.get("selected_expo_id", "");
		String exhibitorId = mStore.get("end_user_id", "");
		String staffId = mStore.get("end_booth_staff_id", "");
		String userType = mStore.get("user_type", "");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

		String body;
		if ("5".equals(notiType)) {
			int leads = new ModelRegister(context).getDayLeadCount(exhibitorId, staffId, expoId, userType, today);
			body = "You have captured " + leads + (leads == 1 ? " lead" : " leads") + " today.";
		} else if ("9".equals(notiType)) {
			int mails = new ModelRegister(context).getSyncEmailCount(exhibitorId, staffId, expoId, userType, today);
			body = "You have sent " + mails + (mails == 1 ? " follow-up mail" : " follow-up mails") + " today.";
		} else if ("3".equals(notiType)) {
			body = storedMessage(context, expoId, notiId, notiType);
			if (body == null) {
				// HomeActivity reads the stored row when this notification is opened.
				Log.i(TAG, "no stored local notification " + notiId);
				return;
			}
		} else {
			return;
		}

		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		NotificationScheduler.showLocalNotification(context, notiId, context.getString(R.string.app_name_sha), body,
				notiType, notiId, now);
	}

	/** The message stored for local notification notiId of the event, or null when there is none. */
	private String storedMessage(Context context, String expoId, String notiId, String notiType) {
		ArrayList<Map<String, String>> rows = new ModelLocalNotification(context).getLocalNotificationByType(expoId, notiType);
		for (Map<String, String> row : rows) {
			if (notiId.equals(row.get(ModelLocalNotification.COL_NOTIFICATION_ID))) {
				return row.get(ModelLocalNotification.COL_NOTIFICATION_MESSAGE);
			}
		}
		return null;
	}
}
