/*
 * Server calls share one path. requestParams builds the common fields, post sends them uncached
 * through the app-wide Volley queue, and each answer is read as an integer status and message: 1/6
 * means success, and other messages go to handleServerStop. A 13 answer records a pause in
 * LocalStorage that checkIsWebServiceBlocked enforces and later lifts, and several senders skip
 * their call while it lasts. Work done offline waits in the local tables with a not-synced mark,
 * and the sendUnSynced methods replay it, marking each row only after the server accepts it. Every
 * path of the lead export chain ends in finishExportSync.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.db.ModelNotif;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.db.WriteExcel;
import com.solvarix.leadretrival.xporience.entities.KeyValue;
import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.ui.XPLogin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens and services: the common dialogs and what their buttons
 * do, network state and the server's request block, hashing and validation, bitmaps, dates,
 * reminders, and the server calls that run outside any one screen (lead sync, ads, notifications,
 * clicks, unsent mails). Every call posts a JSON body with operation, device_id and
 * app_secret_key (md5 of Globals.apiaccesskey joined with the device id).
 */
public class Utils {

    private static final String TAG = "Utils";

    /** The backend every call goes to; Globals.server swaps in a configured host. */
    private static final String SERVER_URL = "https://api.example/XPAPI/API";

    /** Preferences file that keeps the Firebase token (written by MyFirebaseMessagingService). */
    private static final String APP_PREFERENCES = "com.solvarix.leadretrival.xporience.app_preferences";

    /** Key, in the preferences file above, of the flag "the current token reached the server". */
    private static final String KEY_FCM_UPLOADED = "fcm_token_uploaded_to_server";

    /** LocalStorage key of the moment (ms) the server's block began. */
    private static final String KEY_BLOCK_START = "webservices_block_time";

    /** LocalStorage key of the ids of the local reminders already set, as Arrays.toString text. */
    private static final String KEY_LOCAL_NOTI_LIST = "local_noti_reminder_list";

    /** FileProvider authority the exported sheet is shared through. */
    private static final String FILE_PROVIDER = "com.solvarix.leadretrival.xporience.provider";

    /** Action (and extra) broadcast when a lead sync started for an export has ended. */
    private static final String SYNC_EXPORT_LEAD = "sync_export_lead";

    /** Ids of the local reminders set while the app runs. */
    private static ArrayList<String> alistLocalNotiReminder = new ArrayList<String>();

    // ------------------------------------------------------------------ dialogs

    /**
     * Shows the common_dialog layout with a title (hidden when empty), a message, a positive
     * button and, when negativeWord is not empty, a negative one. The action word decides what the
     * buttons do:
     * "just close", "leads", "reset password error": close only;
     * "submit poll", "reset password": close and finish the screen;
     * "logout", "logoutfrommenu": clear the stored user and data and open the login screen;
     * "exit": finish the screen; "need upgrade": open the store page and finish the screen;
     * "need permission": open the app's system settings (request 101);
     * "refresh leads": send the unsynced leads, then broadcast "sync_export_lead";
     * "connect to internet": open the network settings (HomeActivity syncs when it comes back
     * online); its "Download" button exports the leads held on the device instead.
     */
    public static void commonDialog(final AppCompatActivity activity, String title, String message,
                                    String positiveWord, final String negativeWord, final String action) {
        // Any failure while building the dialog, such as a layout lacking one of the ids, is
        // caught and logged, so no exception reaches the caller.
        try {
            // A finishing activity can no longer show a window, so the dialog is skipped, for
            // instance when a late network answer arrives after the screen closed.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final Dialog dialog = new Dialog(activity);
            // requestFeature has to come before setContentView; Android refuses a window feature
            // once content has been set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.common_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
            // Back and outside touches cannot close it, so the user has to press a button and the
            // action word is acted on.
            dialog.setCancelable(false);

            TextView lblTitle = (TextView) dialog.findViewById(R.id.lbl_title);
            // An empty or null title hides the title view instead of showing an empty one.
            if (TextUtils.isEmpty(title)) {
                lblTitle.setVisibility(View.GONE);
            } else {
                lblTitle.setText(title);
            }
            TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
            txtMessage.setText(message);

            Button btnOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
            btnOk.setText(positiveWord);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the action runs, because several actions
                    // finish the activity or open another screen.
                    onDialogPositive(activity, action);
                }
            });

            Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
            // With no negative word the dialog has a single button. Of all actions, only "connect
            // to internet" with "Download" gives the negative button an effect (onDialogNegative).
            if (TextUtils.isEmpty(negativeWord)) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(negativeWord);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onDialogNegative(activity, action, negativeWord);
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A yes/no question titled with the app name. For "login" (a guest reaching a member-only
     * item) yes ends the guest session and opens the login screen.
     */
    public static void confirmationDialog(final Context context, String message, final String action) {
        try {
            // Only an Activity context can be checked for finishing; any other context goes on,
            // and a failure to show is caught below.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            final Dialog dialog = new Dialog(context);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.common_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

            TextView lblTitle = (TextView) dialog.findViewById(R.id.lbl_title);
            // The title and both button texts come from string resources, unlike commonDialog,
            // where the caller passes them.
            lblTitle.setText(context.getResources().getString(R.string.app_name_sha));
            TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
            txtMessage.setText(message);

            Button btnYes = (Button) dialog.findViewById(R.id.dialogButtonOK);
            btnYes.setText(context.getResources().getString(R.string.yes));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // For any action other than "login", yes behaves like no: the dialog just
                    // closes.
                    if (action.equalsIgnoreCase("login")) {
                        logoutToLogin(context);
                    }
                }
            });
            Button btnNo = (Button) dialog.findViewById(R.id.dialogButtoncancel);
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText(context.getResources().getString(R.string.no));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries out the action word of a common dialog's positive button, compared ignoring case.
     * Words not matched here ("just close", "leads", "reset password error" or any other) do
     * nothing beyond the dismiss already done.
     */
    private static void onDialogPositive(AppCompatActivity activity, String action) {
        try {
            LocalStorage store = new LocalStorage(activity);
            if (action.equalsIgnoreCase("submit poll") || action.equalsIgnoreCase("reset password")) {
                activity.finish();
            } else if (action.equalsIgnoreCase("logout") || action.equalsIgnoreCase("logoutfrommenu")) {
                logoutToLogin(activity);
            } else if (action.equalsIgnoreCase("exit")) {
                activity.finish();
            } else if (action.equalsIgnoreCase("need upgrade")) {
                String pkg = activity.getPackageName();
                // The store app is tried first through its market: scheme. On a device where
                // nothing handles that scheme, the web page of the listing opens instead. Either
                // way the screen then finishes.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                }
                activity.finish();
            } else if (action.equalsIgnoreCase("need permission")) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // Started for a result with request code 101, so the activity can recognise the
                // return from the settings screen in onActivityResult.
                activity.startActivityForResult(intent, 101);
            } else if (action.equalsIgnoreCase("refresh leads")) {
                ModelRegister dbRegister = new ModelRegister(activity);
                // Reads the unsynced leads of the selected event, user, booth staff and user type.
                // Only the first lead is sent here; registerUserToServerForExport walks the rest
                // of the list through its own callbacks.
                ArrayList<RegisterData> unsynced = dbRegister.getUnSyncedData(store.get("selected_expo_id", ""),
                        store.get("end_user_id", ""), store.get("end_booth_staff_id", ""), store.get("user_type", ""));
                if (unsynced.size() > 0) {
                    // Set before the first send so that other code sees a lead sync running;
                    // finishExportSync sets it back to "NO".
                    Globals.CALLFORLEADSYNC = "YES";
                    registerUserToServerForExport(unsynced.get(0), activity, 0, unsynced.size(), unsynced);
                } else {
                    // With nothing to send, the sync_export_lead broadcast still goes out, so the
                    // waiting screen goes on with its export at once.
                    finishExportSync(activity);
                }
            } else if (action.equalsIgnoreCase("connect to internet")) {
                // HomeActivity syncs the leads (syncLeadsFromSetting) once it is online again.
                store.set("from_setting", true);
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Download button of the connect-to-internet dialog does anything here. Every other
     * negative press has already closed the dialog, and that is all it does.
     */
    private static void onDialogNegative(AppCompatActivity activity, String action, String negativeWord) {
        try {
            if (action.equalsIgnoreCase("connect to internet") && negativeWord.equalsIgnoreCase("Download")) {
                // Export what the device holds, with the action the screen stored.
                LocalStorage store = new LocalStorage(activity);
                String exportAction = store.get("is_export_lead", "");
                // The stored export action is cleared before the export starts. A later Download
                // without a fresh request therefore exports with an empty action, which saves the
                // sheet rather than sharing it.
                store.set("is_export_lead", "");
                new generateXls(activity, exportAction, storedIndustries(store)).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The industries the lead screens stored under "export_industry", as the export reads them. */
    private static List<KeyValue> storedIndustries(LocalStorage store) {
        // A placeholder entry "-" / "Select Industry" comes first; the stored entries follow in
        // their stored order.
        List<KeyValue> industries = new ArrayList<>();
        industries.add(new KeyValue("-", "Select Industry"));
        try {
            // A missing key reads as "[]", giving only the placeholder. An unreadable entry or a
            // non-numeric id throws, which stops the loop and keeps the entries read so far.
            JSONArray array = new JSONArray(store.get("export_industry", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                KeyValue industry = new KeyValue(obj.getString("expo_industry_id"), obj.getString("expo_industry_name"));
                // The numeric id is set as well, because generateXls.industryName matches a lead's
                // industry on getId.
                industry.setId(Integer.parseInt(obj.getString("expo_industry_id")));
                industries.add(industry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return industries;
    }

    /**
     * Ends the session: leaves the booth-staff topic, clears the preferences and the cached
     * tables, and opens the login screen as a new task.
     */
    public static void logoutToLogin(Context context) {
        // The topic name has to be read before clearAll wipes the stored values.
        LocalStorage store = new LocalStorage(context);
        String topic = store.get("generated_topic_boothstaff", "");
        if (!topic.equals("")) {
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The four values written after the clearing survive it; written before it, they would be
        // wiped along with the rest.
        store.clearAll(context);
        store.cleadAllFromDB(context);
        store.set("app_first_entry", true);
        store.set("manual_badge_entry_count", 0);
        store.set("manual_badge_entry_date", "");
        store.set("excess_lead_warning_mail", "false");
        Intent intent = new Intent(context.getApplicationContext(), XPLogin.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes every
        // screen of the old session, so back cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // ------------------------------------------------------------------ network state and block

    /** True when the active network is connected. */
    public static boolean checkeInternetConnection(Context context) {
        // Unlike NetworkUtils.isConnectingToInternet, a network that is still connecting counts as
        // offline here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts the block the server asked for (answer 13): remembers when it began. The callers set
     * "is_webservices_blocked" and store data.stop_requests_for, in minutes, as
     * "webservices_block_duration".
     */
    public static void blockWebServices(Context context) {
        // The flag is set here as well as by the callers. The start is stored as the text of epoch
        // milliseconds, which checkIsWebServiceBlocked parses back.
        LocalStorage store = new LocalStorage(context);
        store.set("is_webservices_blocked", true);
        store.set(KEY_BLOCK_START, "" + System.currentTimeMillis());
        Log.i(TAG, "web services blocked");
    }

    /**
     * True while the block lasts (stop_requests_for minutes from blockWebServices); a screen
     * asking then gets a toast with the minutes left. Once the time is up the block is lifted.
     */
    public static boolean checkIsWebServiceBlocked(Context context) {
        LocalStorage store = new LocalStorage(context);
        if (!store.get("is_webservices_blocked", false)) {
            return false;
        }
        // An unreadable start counts as 0, which puts the end long in the past, so the block is
        // lifted at once.
        long start = 0;
        try {
            start = Long.parseLong(store.get(KEY_BLOCK_START, "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: a 5-minute block that began at T ends at T + 300000 ms. Without a stored
        // duration, the default 0 makes the end equal the start, so the block ends on the first
        // check.
        long until = start + store.get("webservices_block_duration", 0) * 60000L;
        long now = System.currentTimeMillis();
        if (now < until) {
            // The toast is shown only for an activity context on the main thread. Other callers,
            // such as code on a worker thread, just get true.
            if (context instanceof Activity && Looper.myLooper() == Looper.getMainLooper()) {
                // Minutes left are rounded up: 239000 ms left gives (239000 + 59999) / 60000 = 4.
                // While blocked, at least 1 ms is left, so the toast never says 0.
                long minutes = (until - now + 59999L) / 60000L;
                Toast.makeText(context, "Requests to the server are paused. Please try again in "
                        + minutes + " minute(s).", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Once the time is up, all three block keys are cleared, so a later 13 answer can start a
        // fresh block with its own duration.
        store.set("is_webservices_blocked", false);
        store.delete(KEY_BLOCK_START);
        store.delete("webservices_block_duration");
        return false;
    }

    /**
     * Tells the user why a request failed: no connection or time-out, or anything else. showAs 0
     * shows a toast, any other value the common dialog (when context is an AppCompatActivity).
     */
    public static void handleError(Context context, VolleyError error, int showAs) {
        try {
            Log.d(TAG, "request failed: " + error);
            String message;
            // No connection and time-out share the no-internet text; every other Volley error,
            // including HTTP error codes, gets the generic text.
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                message = context.getResources().getString(R.string.no_internet);
            } else {
                message = context.getResources().getString(R.string.something_wrong);
            }
            // A dialog needs an AppCompatActivity, so any other context falls back to a toast even
            // when showAs asks for a dialog.
            if (showAs != 0 && context instanceof AppCompatActivity) {
                commonDialog((AppCompatActivity) context, context.getResources().getString(R.string.app_name_sha),
                        message, "Ok", "", "just close");
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Empties Volley's response cache so no stale answer is served. */
    public static void clearVolleyCache() {
        try {
            // Any failure, for instance a queue not yet created, is only logged.
            AppController.getInstance().getRequestQueue().getCache().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ strings and validation

    public static String md5(String s) {
        return CryptUtils.md5(s);
    }

    /**
     * Form encoding: a space becomes "+", and "a&b" becomes "a%26b".
     */
    public static String urlencode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public static boolean isValidEmailId(String email) {
        return ValidationUtils.isValidEmail(email);
    }

    /** True when the text holds a character other than a letter or a digit (badge mode "0" rejects it). */
    public static boolean HasAlphaNumeric(String text) {
        // True for any character outside ASCII letters and digits: "AB12" gives false, while
        // "AB-12" and "é" give true. An empty text gives false.
        return !text.matches("[a-zA-Z0-9]*");
    }

    /** True when the text holds a white-space character. */
    public static boolean HasWhiteSpace(String text) {
        // (?s) lets the dots cross line breaks, so white space after a newline is still found. A
        // newline is itself white space, so "a\nb" is true.
        return text.matches("(?s).*\\s.*");
    }

    /** True when the text holds digits only (an empty text too, so deleting stays allowed). */
    public static boolean HasNumber(String text) {
        // Only ASCII digits count: "123" is true, while "12a" and "-1" are false.
        return text.matches("[0-9]*");
    }

    /** True when the text holds letters only (an empty text too). */
    public static boolean HasAlphabetOnly(String text) {
        // \p{L} takes letters of any script, so "José" is true, but the space makes "Ann Lee"
        // false.
        return text.matches("\\p{L}*");
    }

    public static String[] GetStringArray(List<String> list) {
        return list.toArray(new String[0]);
    }

    // ------------------------------------------------------------------ bitmaps

    /** The picture at path; null when it cannot be read. */
    public static Bitmap getBitmapFromFilePath(String path, Context context) {
        try {
            // decodeFile returns null for a missing or unreadable file. An out-of-memory decode of
            // a large photo is caught and also gives null. context is not read.
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A Base64 text back to a bitmap; null when it is not a picture. */
    public static Bitmap StringToBitMap(String encoded) {
        try {
            // Base64.decode throws on malformed text, which is caught below. Well-formed bytes
            // that are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** bitmap as a PNG, Base64-encoded. */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality 100, unlike the JPEG that
        // ImageUtils.bitmapToBase64String produces.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The power of the sample size that brings the picture (options' outWidth and outHeight) to
     * the requested size, then raised until the decoded pixels stay within twice the requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000x3000 picture asked at 800x600 gives ratios round(3000/600) = 5 and
        // round(4000/800) = 5, so 5. Then 12,000,000 / 25 = 480,000 pixels is within the 960,000
        // cap, so 5 is returned.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is taken so that neither side is cut below the requested size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Rounding can give 0: a 300x1200 picture asked at 800x600 has widthRatio round(0.375) =
        // 0, which is raised to 1 here.
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Raised one step at a time while the decoded area, pixels divided by inSampleSize
        // squared, is above twice the requested area.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public static int dpToPx(Context context, int dp) {
        // dp times the screen density, rounded: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ------------------------------------------------------------------ time and app state

    /** Now, as "yyyy-MM-dd HH:mm:ss" in local time. */
    public static String getSystemCurrentTime(Context context) {
        // The device's local time zone applies; context is not read.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The device's time zone id, such as "Asia/Dubai". */
    public static String gettimezone() {
        return TimeZone.getDefault().getID();
    }

    /** Time from start to end, each as a whole total: "day", "hour", "min" and "sec". */
    public static Map<String, Long> getMinDifference(Date start, Date end) {
        // Each unit is the whole difference truncated, not a remainder: 90,061,000 ms gives day 1,
        // hour 25, min 1501 and sec 90061. A start after the end gives negative values.
        long diff = end.getTime() - start.getTime();
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("day", diff / (24L * 60L * 60L * 1000L));
        map.put("hour", diff / (60L * 60L * 1000L));
        map.put("min", diff / (60L * 1000L));
        map.put("sec", diff / 1000L);
        return map;
    }

    /** True when today lies between the event's start and end dates ("yyyy-MM-dd"), both included. */
    public static boolean getExpoValidDates(String startDate, String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatting and re-parsing today drops the time of day, so the event's last date
            // still counts until midnight. A date that does not parse makes the event count as not
            // valid.
            Date today = sdf.parse(sdf.format(new Date()));
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            return !today.before(start) && !today.after(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The app's version code; also kept as "app_current_version" for the upgrade check. */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On success the value is also stored as text under app_current_version. A failure
            // leaves 0 and stores nothing.
            versionCode = info.versionCode;
            new LocalStorage(context).set("app_current_version", "" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /** True when this process runs in the foreground (or is visible). */
    public static boolean foregrounded() {
        // getMyMemoryState fills in this process only, so no package list is needed. A visible
        // process counts as foreground here.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /** True unless a foreground process runs this app's package. */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as background and turns false only when a process of importance FOREGROUND lists
        // this package. A process that is only visible still counts as background, unlike in
        // foregrounded.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which leaves the answer at background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    /** Simple class name of the activity on top of the app's task, or "" when none is known. */
    public static String lastActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks only for the top task, and recent Android versions return
            // just the caller's own tasks. A top activity named x.y.HomeActivity gives
            // "HomeActivity".
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                String name = tasks.get(0).topActivity.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean chkIsFileExist(String path) {
        return new File(path).exists();
    }

    // ------------------------------------------------------------------ Firebase token and topics

    /** Writes value under key in the named preferences file. */
    public static void storeData(Context context, String prefName, String key, String value) {
        // apply writes to disk in the background; the new value can be read from the same
        // preferences at once.
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    /** Records whether the stored Firebase token has reached the server (registerFCMId). */
    public static void saveFirebaseTokenUplaodedToServer(Context context, String prefName, boolean uploaded) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The flag is written in whichever file prefName names. registerFCMId reads it from
        // APP_PREFERENCES, so only that name makes the flag count.
        prefs.edit().putBoolean(KEY_FCM_UPLOADED, uploaded).apply();
    }

    /** The event's topic for name, such as "11--ExhibitorBoothStaff--Android"; "" without an event. */
    public static String generateTopic(Context context, String name) {
        // Example: event id "11" with name "ExhibitorBoothStaff--Android" gives
        // "11--ExhibitorBoothStaff--Android". With no event id the result is "", so a caller can
        // skip subscribing.
        String eventId = new LocalStorage(context).get("app_event_id", "");
        if (eventId.equals("")) {
            return "";
        }
        return eventId + "--" + name;
    }

    public static void subscribeTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    // ------------------------------------------------------------------ server calls: plumbing

    /** The fields every call carries. */
    private static Map<String, String> requestParams(Context context, String operation) {
        // app_secret_key is the md5, as 32 hex digits, of the key text followed directly by the
        // device id. The "" + turns a null device id into the text "null" in device_id.
        String deviceId = DeviceUtils.getDeviceId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", operation);
        params.put("device_id", "" + deviceId);
        params.put("app_secret_key", "" + md5(Globals.apiaccesskey + deviceId));
        return params;
    }

    /**
     * Sends params as a JSON body in a POST to the backend and hands the answer to listener, or a
     * Volley error to errorListener.
     */
    private static void post(Map<String, String> params, int timeOut, String tag,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The whole Volley cache is emptied before each call and the request is marked uncached,
        // so each answer comes fresh from the server.
        clearVolleyCache();
        // Globals.server picks the host at send time, so setting the system property redirects
        // every call made after it.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Globals.server(SERVER_URL),
                new JSONObject(params), listener, errorListener);
        req.setShouldCache(false);
        // timeOut is the time-out of one attempt; the policy allows one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req, tag);
    }

    /** Posts a call whose only answer of interest is 1/6, on which onAnswered runs; 11 and 13 as every call. */
    private static void postForAnswer(final Context context, Map<String, String> params, final String tag, final Runnable onAnswered) {
        // Answers other than 1/6 go to handleServerStop, which acts only on 11 and 13. Network
        // errors are only logged, so onAnswered runs at most once, and never after a failure.
        post(params, Globals.timeOutLimit, tag, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A body without an integer status or message throws here, and the exception
                    // is only logged.
                    int status = response.getInt("status");
                    int message = response.getInt("message");
                    if (status == 1 && message == 6) {
                        onAnswered.run();
                    } else {
                        handleServerStop(context, response, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, tag + "-->" + error);
            }
        });
    }

    /**
     * The answers all calls share: 11 (the user was deleted: log out) and 13 (stop calling for
     * data.stop_requests_for minutes, with data.stop_requests_message shown when a screen asked).
     */
    private static void handleServerStop(Context context, JSONObject response, int message) {
        try {
            // 11 shows a logout dialog whose button runs logoutToLogin. Without an
            // AppCompatActivity context, such as from a service, nothing happens.
            if (message == 11) {
                if (context instanceof AppCompatActivity) {
                    commonDialog((AppCompatActivity) context, context.getResources().getString(R.string.logout),
                            context.getResources().getString(R.string.delete_user), "OK", "", "logout");
                }
            } else if (message == 13) {
                LocalStorage store = new LocalStorage(context);
                // Only a first 13 starts a block; a 13 during a running block leaves its start and
                // duration as they are. A finished block is cleared by this same check, so a new
                // one can start.
                if (!checkIsWebServiceBlocked(context)) {
                    store.set("is_webservices_blocked", true);
                    // blockWebServices stamps the start and the duration is written just after. A
                    // 13 without data.stop_requests_for therefore leaves no duration, and the
                    // block lapses on the next check.
                    blockWebServices(context);
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("stop_requests_for")) {
                            store.set("webservices_block_duration", data.getInt("stop_requests_for"));
                        }
                        if (data.has("stop_requests_message")) {
                            String stopMsg = "" + data.getString("stop_requests_message");
                            // The server's message is shown only to a screen context; other
                            // callers just record the block.
                            if (!stopMsg.equals("") && context instanceof AppCompatActivity) {
                                commonDialog((AppCompatActivity) context, context.getResources().getString(R.string.app_name_sha),
                                        stopMsg, "Ok", "", "just close");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ leads

    /** The generateLeads body for one stored lead (local document photos go as Base64 JPEG). */
    private static Map<String, String> leadParams(Context context, RegisterData data) {
        // userType, existing_user, user_id, event_id, staff_id and audio_duration are always sent.
        // The fields after them go only when they hold a value.
        Map<String, String> params = requestParams(context, "generateLeads");
        params.put("userType", data.getUser_type());
        params.put("existing_user", data.getExisting_user());
        params.put("user_id", data.getExhibitor_tab_user_id());
        params.put("event_id", data.getExpo_id());
        params.put("staff_id", data.getStaffId());
        params.put("audio_duration", data.getAudioDuration() + "");
        putIfSet(params, "email_id", data.getEmail_id());
        putIfSet(params, "gender", data.getGender());
        putIfSet(params, "date_of_birth", data.getDate_of_birth());
        putIfSet(params, "marital_status", data.getMarital_status());
        putIfSet(params, "business_email_id", data.getBusiness_email_id());
        putIfSet(params, "mobile_number", data.getMobile_number());
        putIfSet(params, "landline_number", data.getLandline_number());
        putIfSet(params, "landline_ext", data.getLandline_ext());
        putIfSet(params, "company_name", data.getCompany_name());
        putIfSet(params, "designation", data.getDesignation());
        // The country is left out when it is empty or "NA".
        if (!("" + data.getCountry_id()).equals("") && !("" + data.getCountry_id()).equals("NA")) {
            params.put("country_id", data.getCountry_id());
        }
        putIfSet(params, "city_id", data.getCity_id());
        putIfSet(params, "industry_id", data.getIndustry_id());
        putIfSet(params, "work_experience", data.getWork_experience());
        putIfSet(params, "lead_type", data.getLead_type());
        putIfSet(params, "interested_products", data.getInterested_products());
        putIfSet(params, "primary_interest", data.getPrimary_interest());
        putIfSet(params, "next_action_type", data.getNext_action_type());
        putIfSet(params, "sales_cycle", data.getSales_cycle());
        putIfSet(params, "comment", data.getComment());
        putIfSet(params, "audio_note", data.getAudio_note());
        putIfSet(params, "audio_note_extension", data.getAudio_note_extension());
        putIfSet(params, "photo_url", data.getPhoto_Url());
        putIfSet(params, "photo_extention", data.getPhoto_Extension());
        // The two document photos pass through documentPhoto; the third file goes as stored.
        putIfSet(params, "user_files_1", documentPhoto(context, data.getUser_files_1()));
        putIfSet(params, "user_files_2", documentPhoto(context, data.getUser_files_2()));
        putIfSet(params, "user_files_3", data.getUser_files_3());
        putIfSet(params, "user_file_extensions", data.getUser_file_extensions());
        putIfSet(params, "badge_number", data.getBadgeId());
        putIfSet(params, "leads_added_after", data.getLeadsAddedAfter());
        String leadSyncDate = "";
        if (!("" + data.getLeadDateTime()).equals("")) {
            try {
                // getLeadDateTime holds Unix seconds. Multiplied by 1000, it is formatted in the
                // device's time zone, which timeZone names beside it. A non-numeric value leaves
                // lead_sync_date empty.
                long unixSeconds = Long.parseLong(data.getLeadDateTime());
                leadSyncDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(unixSeconds * 1000L));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        params.put("lead_sync_date", leadSyncDate);
        params.put("timeZone", gettimezone());
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        // A null value is never put: "" + null is the text "null", which passes the empty test,
        // but the null check after it then fails.
        if (!("" + value).equals("") && value != null) {
            params.put(key, value);
        }
    }

    /** A document photo as sent: server addresses as they are, files kept on the device as Base64. */
    private static String documentPhoto(Context context, String path) {
        // Paths containing "dmg-leads", and paths outside the "dmg events Lead Retrieval" image
        // folder, go unchanged as server addresses. A local file that cannot be decoded sends "".
        if (path == null || path.equals("") || path.trim().contains("dmg-leads")
                || !path.contains("dmg events Lead Retrieval")) {
            return path;
        }
        Bitmap bitmap = getBitmapFromFilePath(path, context);
        return bitmap == null ? "" : ImageUtils.bitmapToBase64String(bitmap);
    }

    /** Marks the lead synced from a generateLeads answer (6, 4 or 9, 10). */
    private static void applyLeadReply(ModelRegister dbRegister, RegisterData data, JSONObject response, int message)
            throws JSONException {
        // The answer shapes differ. 6 carries the ids inside data; 4 and 9 carry them at the top
        // level, with data optional; 10 puts the badge number itself in data. Any other message
        // leaves the lead's sync mark unchanged.
        String badgeNumber = "", exhibitorId = "", staffId = "";
        if (message == 6) {
            JSONObject dataObj = response.getJSONObject("data");
            badgeNumber = dataObj.optString("badge_number", "");
            exhibitorId = dataObj.optString("exhibitor_id", "");
            staffId = dataObj.optString("staff_id", "");
            // Both updates find the row by its local _id and write the synced value "1".
            dbRegister.updateIsSynced(exhibitorId, staffId, badgeNumber, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
            dbRegister.updateSyncedUserData(response, exhibitorId, staffId, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
        } else if (message == 4 || message == 9) {
            badgeNumber = response.optString("badge_number", "");
            exhibitorId = response.optString("exhibitor_id", "");
            staffId = response.optString("staff_id", "");
            dbRegister.updateIsSynced(exhibitorId, staffId, badgeNumber, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
            if (response.has("data") && !response.isNull("data")) {
                dbRegister.updateSyncedUserData(response, exhibitorId, staffId, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
            }
        } else if (message == 10) {
            badgeNumber = response.optString("data", "");
            exhibitorId = response.optString("exhibitor_id", "");
            staffId = response.optString("staff_id", "");
            dbRegister.updateIsSynced(exhibitorId, staffId, badgeNumber, data.getExpo_id(), data.getUser_type(), "1", data.get_id());
        }
    }

    /** Sends one stored lead (generateLeads) and marks it synced from the answer. */
    public static void registerUserToServer(final RegisterData data, final Context context) {
        try {
            // Offline, the call is skipped and the lead stays unsynced in the table for a later
            // sync.
            if (!checkeInternetConnection(context)) {
                return;
            }
            final ModelRegister dbRegister = new ModelRegister(context);
            // A lead body can carry Base64 photos, so it gets twice the usual time-out: 60000 ms
            // with the default of 30000.
            post(leadParams(context, data), Globals.timeOutLimit * 2, "registerUser", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, "generateLeads-->" + response);
                    try {
                        int message = response.getInt("message");
                        applyLeadReply(dbRegister, data, response, message);
                        // applyLeadReply ignores 11 and 13, and handleServerStop ignores the
                        // success codes, so both can run on every answer.
                        handleServerStop(context, response, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "generateLeads-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the unsynced leads one after the other (index of size), then fetches their status
     * (getLeadStatus), then ends the sync: CALLFORLEADSYNC back to "NO" and a "sync_export_lead"
     * broadcast (extra "sync_export_lead" too), on which the screens open or share the export.
     */
    public static void registerUserToServerForExport(final RegisterData data, final Context context, final int index,
                                                     final int size, final ArrayList<RegisterData> list) {
        // Example with three leads: the answer for index 0 sends index 1, whose answer sends index
        // 2. That answer has index == size - 1, so getLeadStatusForExport runs and finishes the
        // sync. Going offline partway ends the chain with the broadcast at once.
        try {
            if (!checkeInternetConnection(context)) {
                finishExportSync(context);
                return;
            }
            final ModelRegister dbRegister = new ModelRegister(context);
            post(leadParams(context, data), Globals.timeOutLimit * 2, "registerUser", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, "generateLeads export " + index + "-->" + response);
                    try {
                        int message = response.getInt("message");
                        applyLeadReply(dbRegister, data, response, message);
                        handleServerStop(context, response, message);
                        // 11 and 13 stop the chain; the leads not yet sent stay unsynced.
                        if (message == 11 || message == 13) {
                            finishExportSync(context);
                        } else if (index == size - 1) {
                            getLeadStatusForExport(context);
                        } else if (!checkIsWebServiceBlocked(context)) {
                            registerUserToServerForExport(list.get(index + 1), context, index + 1, size, list);
                        } else {
                            finishExportSync(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every failure path ends with finishExportSync, so the screen waiting for
                        // the broadcast hears back and CALLFORLEADSYNC returns to "NO".
                        finishExportSync(context);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "generateLeads export-->" + error);
                    finishExportSync(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finishExportSync(context);
        }
    }

    /** getLeadStatus after an export sync, so the stored leads carry the server's data. */
    private static void getLeadStatusForExport(final Context context) {
        final LocalStorage store = new LocalStorage(context);
        // Only user type "2" fetches lead status. Any other user, or a running block, finishes the
        // sync straight away.
        if (!store.get("user_type", "").equals("2") || checkIsWebServiceBlocked(context)) {
            finishExportSync(context);
            return;
        }
        final ModelRegister dbRegister = new ModelRegister(context);
        final String userId = store.get("end_user_id", "");
        // "1" is sent when the table gives no modified date or the lookup fails.
        String lastModified = "1";
        try {
            String stored = dbRegister.getLastMDateMyLeads(userId, store.get("end_booth_staff_id", ""),
                    store.get("user_type", ""), store.get("selected_expo_id", ""));
            if (!("" + stored).equals("")) {
                lastModified = stored;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = requestParams(context, "getLeadStatus");
        params.put("user_id", "" + userId);
        params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
        params.put("last_modified_date", "" + lastModified);
        params.put("event_id", "" + store.get("selected_expo_id", ""));
        params.put("timeZone", "" + gettimezone());
        post(params, Globals.timeOutLimit, "Expo", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int message = response.getInt("message");
                    if (message == 6) {
                        // Success stores the server's lead data. Whatever the answer, and on a
                        // network error too, the sync still ends.
                        dbRegister.updateSyncedLeads(response, userId, "", store.get("selected_expo_id", ""), store.get("user_type", ""));
                    } else {
                        handleServerStop(context, response, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishExportSync(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getLeadStatus-->" + error);
                finishExportSync(context);
            }
        });
    }

    /**
     * The running-sync flag is reset before the broadcast, so a receiver that starts another sync
     * sees "NO". The action and the extra both carry "sync_export_lead".
     */
    private static void finishExportSync(Context context) {
        Globals.CALLFORLEADSYNC = "NO";
        Intent intent = new Intent(SYNC_EXPORT_LEAD);
        intent.putExtra(SYNC_EXPORT_LEAD, SYNC_EXPORT_LEAD);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the mails saved as drafts while offline (col_is_email_sent "2"), one at a time, with
     * sendEmailFromApp; each one sent is marked "1" with today's date. A draft whose lead has no
     * server id yet waits for the lead's sync.
     */
    public static void sendUnSyncedEmails(final Context context) {
        try {
            final LocalStorage store = new LocalStorage(context);
            final ModelRegister dbRegister = new ModelRegister(context);
            ArrayList<Map<String, String>> drafts = dbRegister.getUnSyncedEmailData(store.get("selected_expo_id", ""),
                    store.get("end_user_id", ""), store.get("end_booth_staff_id", ""), store.get("user_type", ""));
            // Nothing is sent without drafts, without a connection, or during a block.
            if (drafts.isEmpty() || !checkeInternetConnection(context) || checkIsWebServiceBlocked(context)) {
                return;
            }
            // Only the first draft is sent per call. After a success the method calls itself and
            // re-reads the table, where the draft now marked "1" is no longer among the unsent
            // ones.
            final Map<String, String> draft = drafts.get(0);
            String leadId = cleanValue(draft.get(ModelRegister.EXHIBITOR_LEADS_ID));
            // A first draft whose lead has no server id yet stops the whole run, so the later
            // drafts also wait until that lead is synced.
            if (leadId.equals("")) {
                return;
            }
            JSONObject mail = new JSONObject(draft.get(ModelRegister.COL_EMAIL_DETAILS));
            Map<String, String> params = requestParams(context, "sendEmailFromApp");
            params.put("exhibitor_leads_id", leadId);
            params.put("to", mail.optString("to", "").trim());
            params.put("from", mail.optString("from", "").trim());
            params.put("cc", mail.optString("cc", "").trim());
            params.put("subject", mail.optString("subject", "").trim());
            // Line breaks become <br /> for the mail body: "Hi\r\nThanks" goes as "Hi<br
            // />Thanks".
            params.put("message", mail.optString("message", "").trim().replaceAll("(\r\n|\n)", "<br />"));
            params.put("from_name", mail.optString("from_name", ""));
            post(params, Globals.timeOutLimit, "sendEmail", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // A 14 message marks the draft sent whatever the status, the same as a 1/6
                        // success.
                        if ((status == 1 && message == 6) || message == 14) {
                            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            dbRegister.updateIsEmailSent(store.get("end_user_id", ""), cleanValue(draft.get(ModelRegister.COL_STAFF_ID)),
                                    draft.get(ModelRegister.BADGE), store.get("selected_expo_id", ""), store.get("user_type", ""),
                                    "1", draft.get(ModelRegister.COL_ID), today);
                            sendUnSyncedEmails(context);
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "sendEmailFromApp-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the organiser a booth staff member entered too many badges by hand
     * (sendExcessLeadWarningMail). Until it goes through, "send_excess_lead_mail" stays "yes" and
     * HomeActivity sends it again when online.
     */
    public static void sendExcessLeadWarringMail(final Context context, String userId, String staffId, String eventId) {
        final LocalStorage store = new LocalStorage(context);
        try {
            Map<String, String> params = requestParams(context, "sendExcessLeadWarningMail");
            params.put("user_id", "" + userId);
            params.put("staff_id", "" + staffId);
            params.put("event_id", "" + eventId);
            // The flag is set before sending and cleared only on 1/6. An error or any other answer
            // leaves it set, for HomeActivity to send again.
            store.set("send_excess_lead_mail", "yes");
            post(params, Globals.timeOutLimit, "excessLeadMail", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            store.set("send_excess_lead_mail", "");
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "sendExcessLeadWarningMail-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks CheckPaymentStatus for the user and event. Returns the last known paid_status at once;
     * when the answer comes it is stored and the upgrade button shows for "2" (unpaid), the tour
     * button otherwise.
     */
    public static String getPaidDetails(final Context context, String userId, String eventId,
                                        final Button btnUpgrade, final Button btnTour) {
        final LocalStorage store = new LocalStorage(context);
        try {
            Map<String, String> params = requestParams(context, "CheckPaymentStatus");
            params.put("user_id", "" + userId);
            params.put("event_id", "" + eventId);
            post(params, Globals.timeOutLimit, "payment details", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            String paidStatus = "" + response.getJSONObject("data").getString("paid_status");
                            store.set("paid_status", paidStatus);
                            if (paidStatus.equals("2")) {
                                btnUpgrade.setVisibility(View.VISIBLE);
                                btnTour.setVisibility(View.GONE);
                            } else {
                                btnUpgrade.setVisibility(View.GONE);
                                btnTour.setVisibility(View.VISIBLE);
                            }
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "CheckPaymentStatus-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read right after the request is queued, so this is the value from before the answer. The
        // buttons follow the fresh value once it comes.
        return store.get("paid_status", "");
    }

    /** Fetches the saved rating and comment (getFeedback) into the event's row. */
    public static void getFeedback(final Context context) {
        try {
            final LocalStorage store = new LocalStorage(context);
            Map<String, String> params = requestParams(context, "getFeedback");
            // When a booth staff id is stored, it is sent as user_id in place of the exhibitor's
            // user id.
            if (!store.get("end_booth_staff_id", "").equals("")) {
                params.put("user_id", "" + store.get("end_booth_staff_id", ""));
            } else {
                params.put("user_id", "" + store.get("end_user_id", ""));
            }
            params.put("event_id", "" + store.get("selected_expo_id", ""));
            post(params, Globals.timeOutLimit, "getFeedback", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            ModelExpo dbExpo = new ModelExpo(context);
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                // Each entry writes the same event row, so with several entries
                                // the last one stays.
                                dbExpo.updateExpoFeedback(store.get("selected_expo_id", ""), obj.getString("rating"), obj.getString("message"));
                            }
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "getFeedback-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the stored Firebase token (registerFcmId) once per token, for a signed-in user. */
    public static void registerFCMId(final Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            String regId = prefs.getString("fcm_regid", "");
            LocalStorage store = new LocalStorage(context);
            // Three guards apply: no token yet, this token already sent, or no signed-in user.
            if (regId.equals("") || prefs.getBoolean(KEY_FCM_UPLOADED, false) || store.get("end_user_id", "").equals("")) {
                return;
            }
            Map<String, String> params = requestParams(context, "registerFcmId");
            params.put("user_id", "" + store.get("end_user_id", ""));
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("event_id", "" + store.get("app_event_id", ""));
            params.put("fcm_regid", "" + regId);
            params.put("device_type", "1");
            postForAnswer(context, params, "registerFcmId", new Runnable() {
                @Override
                public void run() {
                    // Only a 1/6 answer marks the token sent. Any failure leaves the flag false,
                    // so the next call tries again.
                    saveFirebaseTokenUplaodedToServer(context, APP_PREFERENCES, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ ads

    /**
     * Fetches the event's banner ads changed since the last answer (getAdsBanner), stores them
     * and sets their reminders.
     */
    public static void getAdsBanner(final Context context) {
        try {
            final LocalStorage store = new LocalStorage(context);
            final ModelAds dbAds = new ModelAds(context);
            String lastModifiedDate = "1";
            // The whole previous answer is kept under adsbanner_data, and its last_modified_date
            // is sent back so that only changes come. "1" is sent when nothing is stored yet.
            String adsData = store.get("adsbanner_data", "");
            if (!adsData.equals("")) {
                String stored = new JSONObject(adsData).optString("last_modified_date", "");
                if (!stored.equals("")) {
                    lastModifiedDate = stored;
                }
            }
            // The event id is read once, so the answer is stored under the event the request was
            // made for.
            final String eventId = store.get("app_event_id", "");
            Map<String, String> params = requestParams(context, "getAdsBanner");
            params.put("last_modified_date", lastModifiedDate);
            params.put("event_id", "" + eventId);
            post(params, Globals.timeOutLimit, "Expo", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            if (response.has("data") && !response.isNull("data")) {
                                // The raw answer is stored before the insert, so its
                                // last_modified_date is used next time even when the insert
                                // returns false.
                                store.set("adsbanner_data", "" + response);
                                // Reminders are set only when the insert returns true, from the
                                // banners the table now holds for the event.
                                if (dbAds.insert(context, response, eventId)) {
                                    setAdsBanner(dbAds.getBannerAds(eventId), context);
                                }
                            }
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "getAdsBanner-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an alarm for each active banner whose banner_datetime ("yyyy-MM-dd HH:mm") is still to
     * come, and cancels the alarm of a banner no longer active.
     */
    public static void setAdsBanner(ArrayList<Map<String, String>> adsList, Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (Map<String, String> ad : adsList) {
            try {
                // Rows without a banner_datetime are skipped. A value that does not parse as
                // "yyyy-MM-dd HH:mm" throws, and only that banner is skipped, inactive ones
                // included.
                String bannerDatetime = cleanValue(ad.get(ModelAds.COL_BANNER_DATETIME)).trim();
                if (bannerDatetime.equals("")) {
                    continue;
                }
                String id = ad.get(ModelAds.COL_ID);
                Calendar calSet = Calendar.getInstance();
                calSet.setTime(formatter.parse(bannerDatetime));
                if ("1".equalsIgnoreCase(ad.get(ModelAds.COL_STATUS))) {
                    // A moment equal to now still counts as to come; a past moment sets nothing.
                    if (!Calendar.getInstance().after(calSet)) {
                        NotificationScheduler.setReminderForAds(context, ad, calSet);
                    }
                } else if (isAlarmSetAlready(context, id)) {
                    NotificationScheduler.cancelReminder(context, AlarmReceiver.class, Integer.parseInt(id));
                    Globals.alistAdsPendingintent.remove(id);
                    // The whole list is stored again as Arrays.toString text, such as "[3, 7]",
                    // which storedIds reads back.
                    new LocalStorage(context).set(Globals.adsIDlist, Arrays.toString(GetStringArray(Globals.alistAdsPendingintent)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** True when a banner alarm was set for this tbl_ads _id (this run, or kept under Globals.adsIDlist). */
    public static boolean isAlarmSetAlready(Context context, String id) {
        // The running list is checked first, then the stored list, which keeps ids across restarts
        // of the app.
        if (Globals.alistAdsPendingintent.contains(id)) {
            return true;
        }
        return storedIds(new LocalStorage(context).get(Globals.adsIDlist, "")).contains(id);
    }

    /** The ids of an Arrays.toString text such as "[3, 7]". */
    private static List<String> storedIds(String text) {
        List<String> ids = new ArrayList<String>();
        // Example: "[3, 7]" gives "3" and "7"; "" and "[]" give an empty list.
        String inner = text.replace("[", "").replace("]", "").trim();
        if (!inner.equals("")) {
            for (String id : inner.split(",")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * Records a banner click (saveAdsBannerClicks); on success the click is marked synced. The
     * caller has already stored the click with sync status "0", so a failed send is retried by
     * sendUnSyncAdsBannerClicks.
     */
    public static void saveBannerClicks(final Context context, final String adsBannerId, final String adsBannerDatetimeId,
                                        String clickDatetime, String clickStatus) {
        try {
            // Offline or during a block nothing is sent, and the click keeps its sync status "0"
            // for a later retry.
            if (!checkeInternetConnection(context) || checkIsWebServiceBlocked(context)) {
                return;
            }
            LocalStorage store = new LocalStorage(context);
            Map<String, String> params = requestParams(context, "saveAdsBannerClicks");
            params.put("user_id", "" + store.get("end_user_id", ""));
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("event_id", "" + store.get("app_event_id", ""));
            params.put("ads_banner_id", "" + adsBannerId);
            params.put("ads_banner_datetime_id", "" + adsBannerDatetimeId);
            params.put("click_datetime", "" + clickDatetime);
            params.put("click_status", "" + clickStatus);
            post(params, Globals.timeOutLimit, "bannerClick", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            // The click is marked synced by banner id and banner datetime id
                            // together.
                            new ModelAds(context).updateIssynced(adsBannerId, "1", adsBannerDatetimeId);
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "saveAdsBannerClicks-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the banner clicks of the event not yet synced. */
    public static void sendUnSyncAdsBannerClicks(Context context) {
        try {
            LocalStorage store = new LocalStorage(context);
            ArrayList<Map<String, String>> clicks = new ModelAds(context).getUnsyncedAds(store.get("app_event_id", ""));
            for (Map<String, String> click : clicks) {
                // One request is queued per unsynced click, all with click status "1"; each click
                // marks itself synced on its own answer.
                saveBannerClicks(context, click.get("ads_banner_id"), click.get("ads_banner_datetime_id"), click.get("click_datetime"), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ push notifications

    /** Fetches the push notifications changed since the last answer (getPushNotification) and stores them. */
    public static void getPushNotifications(final Context context) {
        try {
            final LocalStorage store = new LocalStorage(context);
            final ModelNotif dbNotif = new ModelNotif(context);
            // The table's last modified date is sent so that only changes come; "1" is sent when
            // the table gives none.
            String lastDate = dbNotif.getLastMDateNotification();
            if (TextUtils.isEmpty(lastDate)) {
                lastDate = "1";
            }
            Map<String, String> params = requestParams(context, "getPushNotification");
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("last_modified_date", "" + lastDate);
            params.put("event_id", "" + store.get("app_event_id", ""));
            params.put("timeZone", gettimezone());
            post(params, Globals.timeOutLimit, "Expo", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            dbNotif.insert(response, store.get("app_event_id", ""), store.get("end_booth_staff_id", ""));
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "getPushNotification-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports that a push notification was opened (viewNotification); on success its click is
     * marked synced ("yes"), otherwise it stays "no" for sendUnSyncedNotificationClicks.
     */
    public static void viewGeneralNotification(final Context context, final String notificationId, String mappingId,
                                               final String clickTime, String viewStatus) {
        try {
            // Offline or during a block nothing is sent, and the click stays "no" in the table.
            if (!checkeInternetConnection(context) || checkIsWebServiceBlocked(context)) {
                return;
            }
            LocalStorage store = new LocalStorage(context);
            Map<String, String> params = requestParams(context, "viewNotification");
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("event_id", "" + store.get("app_event_id", ""));
            params.put("notification_id", "" + notificationId);
            params.put("notification_mapping_id", "" + mappingId);
            params.put("click_time", "" + clickTime);
            params.put("view_status", "" + viewStatus);
            postForAnswer(context, params, "viewNotification", new Runnable() {
                @Override
                public void run() {
                    new ModelNotif(context).updateClickStatus(notificationId, clickTime, "yes");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the push notification clicks not yet synced. */
    public static void sendUnSyncedNotificationClicks(Context context) {
        try {
            LocalStorage store = new LocalStorage(context);
            ArrayList<Map<String, String>> clicks = new ModelNotif(context).getUnSyncedNotiClickData(
                    store.get("end_booth_staff_id", ""), store.get("app_event_id", ""));
            // A null result from the table is treated as no clicks.
            if (clicks == null) {
                return;
            }
            for (Map<String, String> click : clicks) {
                viewGeneralNotification(context, click.get(ModelNotif.COL_NOTIFICATION_ID),
                        click.get(ModelNotif.COL_NOTIFICATION_MAPPING_ID), click.get(ModelNotif.COL_NOTIFICATION_CLICK_TIME), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server the notifications deleted on the device (deleteNotification, the mapping
     * ids joined by commas); once it agrees their rows are removed.
     */
    public static void updateNotification(final Context context, final ArrayList<String> mappingIds) {
        try {
            // Only the block is checked here. Offline, Volley's error is logged and the rows are
            // kept.
            if (checkIsWebServiceBlocked(context)) {
                return;
            }
            LocalStorage store = new LocalStorage(context);
            Map<String, String> params = requestParams(context, "deleteNotification");
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("event_id", "" + store.get("app_event_id", ""));
            // Example: mapping ids 12 and 15 go as "12,15".
            params.put("notification_mapping_id", TextUtils.join(",", mappingIds));
            postForAnswer(context, params, "deleteNotification", new Runnable() {
                @Override
                public void run() {
                    ModelNotif dbNotif = new ModelNotif(context);
                    // The rows are removed only after the server's 1/6, one row per mapping id.
                    for (String mappingId : mappingIds) {
                    dbNotif.deletefromTBNotification(mappingId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ local notifications

    /**
     * Fetches the event's local notification settings changed since the last answer
     * (getLocalNotification), stores them and sets the reminders of the timed types (all but the
     * lead-count types 4, 6 and 7, which the lead screen sets when their count is reached).
     */
    public static void getLocalNotifications(final Context context) {
        try {
            final LocalStorage store = new LocalStorage(context);
            final ModelLocalNotification dbLocal = new ModelLocalNotification(context);
            final String eventId = store.get("app_event_id", "");
            // The last modified date stored for this event is sent, "1" when there is none.
            String lastDate = dbLocal.getLastMDate(eventId);
            if (TextUtils.isEmpty(lastDate)) {
                lastDate = "1";
            }
            Map<String, String> params = requestParams(context, "getLocalNotification");
            params.put("user_id", "" + store.get("end_user_id", ""));
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("event_id", "" + eventId);
            params.put("last_modified_date", "" + lastDate);
            params.put("timeZone", gettimezone());
            post(params, Globals.timeOutLimit, "Expo", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        if (status == 1 && message == 6) {
                            dbLocal.insert(response, eventId);
                            JSONArray data = response.getJSONArray("data");
                            ArrayList<String> types = new ArrayList<String>();
                            for (int i = 0; i < data.length(); i++) {
                                String type = data.getJSONObject(i).optString(ModelLocalNotification.COL_NOTIFICATION_TYPE, "");
                                // Each timed type is set once, however many rows of it the answer
                                // has. The lead-count types are left to the lead screen.
                                if (!type.equals("") && !isCountType(type) && !types.contains(type)) {
                                    types.add(type);
                                }
                            }
                            for (String type : types) {
                                getLocalNotificationDataAndSetReminder(context, type);
                            }
                        } else {
                            handleServerStop(context, response, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "getLocalNotification-->" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Types fired by a lead count: 4 (leads captured), 6 (leads waiting to sync), 7 (rate the event). */
    private static boolean isCountType(String type) {
        return type.equals("4") || type.equals("6") || type.equals("7");
    }

    /**
     * Sets the reminders of one local notification type from its stored rows (status "1").
     * notification_date ("yyyy-MM-dd") and notification_time ("HH:mm" or "HH:mm:ss") give the
     * moment; a timed row without a date comes back daily (tomorrow once today's time passed), a
     * dated row in the past is skipped. Types 4 and 7 fire once "all_lead_count" reaches the row's
     * lead_count, type 6 once "unsync_lead_count" does, each only once.
     */
    public static void getLocalNotificationDataAndSetReminder(Context context, String notiType) {
        try {
            LocalStorage store = new LocalStorage(context);
            // The selected event comes first; app_event_id is used only when no event is selected.
            String eventId = store.get("selected_expo_id", "");
            if (eventId.equals("")) {
                eventId = store.get("app_event_id", "");
            }
            boolean countType = isCountType(notiType);
            ArrayList<Map<String, String>> rows = new ModelLocalNotification(context).getLocalNotificationByType(eventId, notiType);
            SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (Map<String, String> row : rows) {
                // Rows whose status is not "1", or is missing, are skipped, as are rows without a
                // notification id.
                if (!"1".equals(cleanValue(row.get(ModelLocalNotification.COL_STATUS)))) {
                    continue;
                }
                String notiId = cleanValue(row.get(ModelLocalNotification.COL_NOTIFICATION_ID));
                if (notiId.equals("")) {
                    continue;
                }
                if (countType) {
                    // A count reminder already recorded, in this run or in the stored list, is not
                    // set again, so it fires once.
                    if (isLocalReminderSet(store, notiId)) {
                        continue;
                    }
                    int threshold = toInt(row.get(ModelLocalNotification.COL_LEAD_COUNT));
                    // Type 6 compares the unsynced lead count, types 4 and 7 the count of all
                    // leads. With lead_count 10, nothing is set at 9 leads; at 10 the reminder is
                    // set.
                    int current = toInt(store.get(notiType.equals("6") ? "unsync_lead_count" : "all_lead_count", "0"));
                    if (current < threshold) {
                        continue;
                    }
                }
                String time = cleanValue(row.get(ModelLocalNotification.COL_NOTIFICATION_TIME));
                // reminderTime turns the row's date and time into the moment, or into null to skip
                // the row.
                Calendar when = reminderTime(cleanValue(row.get(ModelLocalNotification.COL_NOTIFICATION_DATE)), time, countType);
                if (when == null) {
                    continue;
                }
                NotificationScheduler.setLocalNotification(context, AlarmReceiver.class, notiId,
                        context.getResources().getString(R.string.app_name_sha),
                        cleanValue(row.get(ModelLocalNotification.COL_NOTIFICATION_MESSAGE)), notiType, when,
                        notiId, full.format(when.getTime()), time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The moment of a reminder, or null when a timed one has nothing left to fire. */
    private static Calendar reminderTime(String date, String time, boolean countType) {
        // when starts at now with its milliseconds cleared, and only the fields the row gives are
        // changed.
        Calendar now = Calendar.getInstance();
        Calendar when = Calendar.getInstance();
        when.set(Calendar.MILLISECOND, 0);
        boolean hasDate = false, hasTime = false;
        if (!date.equals("")) {
            try {
                Calendar d = Calendar.getInstance();
                // A date that does not parse counts as no date.
                d.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
                when.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
                hasDate = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!time.equals("")) {
            Date t = null;
            try {
                // HH:mm:ss is tried first, then HH:mm, so "09:30" and "09:30:15" are both read.
                // Anything else counts as no time.
                t = new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time);
            } catch (ParseException e) {
                try {
                    t = new SimpleDateFormat("HH:mm", Locale.US).parse(time);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            if (t != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(t);
                when.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                when.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                when.set(Calendar.SECOND, c.get(Calendar.SECOND));
                hasTime = true;
            }
        }
        if (!hasDate && !hasTime) {
            // With neither a date nor a time, a count reminder fires now and a timed one is
            // skipped.
            return countType ? now : null;
        }
        if (hasDate && !hasTime) {
            // A date alone means the start of that day.
            when.set(Calendar.HOUR_OF_DAY, 0);
            when.set(Calendar.MINUTE, 0);
            when.set(Calendar.SECOND, 0);
        }
        // Example: at 10:00, time "09:00" with no date gives today at 09:00, which is past, so
        // tomorrow at 09:00 is returned. With a past date the result is null. A count reminder in
        // the past fires now.
        if (when.before(now)) {
            if (countType) {
                return now;
            }
            if (hasDate) {
                return null;
            }
            when.add(Calendar.DAY_OF_MONTH, 1);
        }
        return when;
    }

    /** Keeps the id of a local reminder just set (NotificationScheduler.setLocalNotification). */
    public static void createLocalNotiReminderList(String notiId) {
        // The id is kept in memory and, when NotificationScheduler.mStore is set, in LocalStorage,
        // so isLocalReminderSet still knows it after a restart. An id already listed is not added
        // twice.
        if (!alistLocalNotiReminder.contains(notiId)) {
            alistLocalNotiReminder.add(notiId);
        }
        LocalStorage store = NotificationScheduler.mStore;
        if (store != null) {
            List<String> ids = storedIds(store.get(KEY_LOCAL_NOTI_LIST, ""));
            if (!ids.contains(notiId)) {
                ids.add(notiId);
            }
            // The stored text is rewritten in Arrays.toString form, such as "[5, 8]", which
            // storedIds reads back.
            store.set(KEY_LOCAL_NOTI_LIST, Arrays.toString(GetStringArray(ids)));
        }
    }

    private static boolean isLocalReminderSet(LocalStorage store, String notiId) {
        return alistLocalNotiReminder.contains(notiId) || storedIds(store.get(KEY_LOCAL_NOTI_LIST, "")).contains(notiId);
    }

    /**
     * Reports that a local notification was opened (viewLocalNotification); on success its click
     * is marked synced ("yes"), otherwise it stays "no" for sendUnSyncedLocalNotificationClicks.
     */
    public static void viewLocalNotification(final Context context, final String notificationId, final String clickTime,
                                             String notificationDate, String notificationTime, String viewStatus) {
        try {
            if (!checkeInternetConnection(context) || checkIsWebServiceBlocked(context)) {
                return;
            }
            LocalStorage store = new LocalStorage(context);
            Map<String, String> params = requestParams(context, "viewLocalNotification");
            params.put("user_id", "" + store.get("end_user_id", ""));
            params.put("staff_id", "" + store.get("end_booth_staff_id", ""));
            params.put("event_id", "" + store.get("app_event_id", ""));
            params.put("notification_id", "" + notificationId);
            params.put("click_time", "" + clickTime);
            // A null date or time, or the text "null", is sent as "".
            params.put("notification_date", cleanValue(notificationDate));
            params.put("notification_time", cleanValue(notificationTime));
            params.put("view_status", "" + viewStatus);
            postForAnswer(context, params, "viewLocalNotification", new Runnable() {
                @Override
                public void run() {
                    new ModelLocalNotification(context).updateClickStatus(notificationId, clickTime, "yes");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the local notification clicks of the event not yet synced. */
    public static void sendUnSyncedLocalNotificationClicks(Context context) {
        try {
            LocalStorage store = new LocalStorage(context);
            ArrayList<Map<String, String>> clicks = new ModelLocalNotification(context).getUnSyncedLocalNotiClickData(store.get("app_event_id", ""));
            if (clicks == null) {
                return;
            }
            for (Map<String, String> click : clicks) {
                viewLocalNotification(context, click.get(ModelLocalNotification.COL_NOTIFICATION_ID),
                        click.get(ModelLocalNotification.COL_NOTIFICATION_CLICK_TIME),
                        click.get(ModelLocalNotification.COL_NOTIFICATION_DATE),
                        click.get(ModelLocalNotification.COL_NOTIFICATION_TIME), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String cleanValue(String value) {
        // Values read from the tables or from JSON can be the text "null". Both that and a real
        // null become "", so callers can test with equals("").
        return (value == null || value.equals("null")) ? "" : value;
    }

    private static int toInt(String value) {
        try {
            // The value is trimmed first, so " 10 " gives 10. Empty, "null" or non-numeric text
            // gives 0.
            return Integer.parseInt(cleanValue(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ export

    /**
     * Writes the leads of the signed-in user (or booth staff) for the selected event to
     * "<event> Leads.xls" in FileUtils.DOCUMENT_DIR through WriteExcel. For action "share" the
     * sheet is handed on with ACTION_SEND; otherwise the screen says where it was saved.
     */
    public static class generateXls extends AsyncTask<Void, Void, File> {

        private final AppCompatActivity activity;
        private final String action;
        private final List<KeyValue> industries;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        private ProgressDialog progressDialog;
        /**
         * Set in the background and read in onPostExecute for the share subject; AsyncTask makes
         * values written in doInBackground visible to onPostExecute.
         */
        private String eventName = "";
        /**
         * Tells an error apart from an empty lead list, since both make doInBackground return
         * null.
         */
        private boolean failed = false;

        public generateXls(AppCompatActivity activity, String action, List<KeyValue> industries) {
            this.activity = activity;
            this.action = action == null ? "" : action;
            this.industries = industries;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A failure to show the progress dialog is only logged; the export still runs.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                LocalStorage store = new LocalStorage(activity);
                String userId = store.get("end_user_id", "");
                String staffId = store.get("end_booth_staff_id", "");
                String userType = store.get("user_type", "");
                String expoId = store.get("selected_expo_id", "");
                ArrayList<Map<String, String>> leads = new ModelRegister(activity).getAllVisitors(userId, staffId, userType, expoId, "");
                eventName = cleanValue(new ModelExpo(activity).getExpoName(expoId));
                // With no leads nothing is written and null comes back, so onPostExecute shows the
                // no-leads message.
                if (leads == null || leads.isEmpty()) {
                    return null;
                }
                File dir = new File(FileUtils.DOCUMENT_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Characters other than ASCII letters, digits, space, "_" and "-" are removed. An
                // event named "Tech/Expo: 2" gives "TechExpo 2 Leads.xls"; an empty name gives
                // "Leads.xls".
                String baseName = eventName.replaceAll("[^A-Za-z0-9 _-]", "").trim();
                File file = new File(dir, (baseName.equals("") ? "" : baseName + " ") + "Leads.xls");
                // An earlier sheet of the same event is deleted and written anew.
                if (file.exists()) {
                    file.delete();
                }
                WriteExcel writeExcel = new WriteExcel();
                writeExcel.setOutputFile(file);
                writeExcel.write(activity);
                // The row number starts at 1 and goes to save_content with each lead, rising by
                // one per lead.
                int row = 1;
                for (Map<String, String> lead : leads) {
                    writeExcel.save_content(
                            cleanValue(lead.get("date")),
                            cleanValue(lead.get(ModelRegister.BADGE)),
                            cleanValue(lead.get(ModelRegister.FIRST_NAME)),
                            cleanValue(lead.get(ModelRegister.LAST_NAME)),
                            cleanValue(lead.get(ModelRegister.DESIGNATION)),
                            cleanValue(lead.get("company")),
                            cleanValue(lead.get(ModelRegister.COUNTRY)),
                            cleanValue(lead.get("email")),
                            cleanValue(lead.get(ModelRegister.LANDLINE_CODE)),
                            cleanValue(lead.get(ModelRegister.LANDLINE_EXTENSION)),
                            cleanValue(lead.get(ModelRegister.LANDLINE_NO)),
                            cleanValue(lead.get(ModelRegister.MOBILE_EXTENSION)),
                            cleanValue(lead.get(ModelRegister.MOBILE_NO)),
                            cleanValue(lead.get(ModelRegister.CITY)),
                            "",
                            "",
                            cleanValue(lead.get(ModelRegister.USER_FILES_1)),
                            cleanValue(lead.get(ModelRegister.USER_FILES_2)),
                            cleanValue(lead.get(ModelRegister.USER_FILES_3)),
                            cleanValue(lead.get(ModelRegister.AUDIO_NOTE)),
                            cleanValue(lead.get(ModelRegister.GENDER)),
                            "1".equals(lead.get(ModelRegister.IS_SYNC_STATUS)) ? "Synced" : "Not synced",
                            existingClient(lead.get(ModelRegister.IS_USER_EXISTING)),
                            leadRating(lead.get(ModelRegister.LEAD_TYPE)),
                            cleanValue(lead.get(ModelRegister.INTERESTED_PRODUCTS)),
                            cleanValue(lead.get(ModelRegister.NEXT_ACTION_TYPE)),
                            "",
                            cleanValue(lead.get(ModelRegister.SALES_CYCLE)),
                            industryName(cleanValue(lead.get(ModelRegister.INDUSTRY))),
                            cleanValue(lead.get(ModelRegister.COMMENT)),
                            staffId,
                            cleanValue(lead.get(ModelRegister.COL_STAFF_ID)),
                            cleanValue(lead.get(ModelRegister.COL_STAFF_FIRST_NAME)),
                            cleanValue(lead.get(ModelRegister.COL_STAFF_LAST_NAME)),
                            cleanValue(lead.get(ModelRegister.COL_STAFF_EMAIL_ID)),
                            cleanValue(lead.get(ModelRegister.COL_LEADS_ADDED_AFTER)),
                            "records",
                            row);
                    row++;
                }
                // writecontent runs after every row and close runs last. An exception anywhere on
                // the way sets failed and returns null.
                writeExcel.writecontent();
                writeExcel.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task can outlive its screen; a finishing activity gets no dialog and no chooser.
            if (activity.isFinishing()) {
                return;
            }
            String appName = activity.getResources().getString(R.string.app_name_sha);
            // The outcomes are checked in this order: an exception, then no leads (the message
            // depends on whether the action is share), then share, then the saved path.
            if (failed) {
                commonDialog(activity, appName, activity.getResources().getString(R.string.something_wrong), "Ok", "", "just close");
            } else if (file == null) {
                int message = action.equalsIgnoreCase("share") ? R.string.no_leads_share : R.string.no_leads;
                commonDialog(activity, appName, activity.getResources().getString(message), "Ok", "", "just close");
            } else if (action.equalsIgnoreCase("share")) {
                try {
                    // FILE_PROVIDER has to match the provider authority the app declares, or
                    // getUriForFile throws, which shows the error dialog. The read grant lets the
                    // chosen app open the sheet.
                    Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/vnd.ms-excel");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_SUBJECT, (eventName + " leads").trim());
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(share, "Share leads"));
                } catch (Exception e) {
                    e.printStackTrace();
                    commonDialog(activity, appName, activity.getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                }
            } else {
                commonDialog(activity, appName, "The leads were exported to " + file.getPath(), "Ok", "", "just close");
            }
        }

        private String industryName(String industry) {
            // "0" shows as blank. Any other value is matched against each entry's id, then its
            // name, and gives the name: with an entry of id 5 named "Retail", both "5" and
            // "Retail" give "Retail". Without a match, the value goes out as stored.
            if (industry.equals("0")) {
                return "";
            }
            if (industry.equals("") || industries == null) {
                return industry;
            }
            for (KeyValue keyValue : industries) {
                if (industry.equals("" + keyValue.getId()) || industry.equals(keyValue.getValue())) {
                    return keyValue.getValue();
                }
            }
            return industry;
        }

        /**
         * "1" gives "Existing", "2" gives "Prospective", and anything else, null included, gives a
         * blank cell.
         */
        private String existingClient(String value) {
            if ("1".equals(value)) {
                return "Existing";
            } else if ("2".equals(value)) {
                return "Prospective";
            }
            return "";
        }

        /**
         * "1", "2" and "3" give "Hot", "Warm" and "Cold"; any other code, null included, gives a
         * blank cell.
         */
        private String leadRating(String value) {
            if ("1".equals(value)) {
                return "Hot";
            } else if ("2".equals(value)) {
                return "Warm";
            } else if ("3".equals(value)) {
                return "Cold";
            }
            return "";
        }
    }
}
