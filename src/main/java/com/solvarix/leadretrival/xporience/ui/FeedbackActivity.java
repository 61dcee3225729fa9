/*
 * Hosts a FeedbackFragment for the ExpoEntity passed in the intent, with a header taken from the
 * "from" extra and an online or offline status icon. When "from" is "FCM", onCreate looks up the
 * notification's stored date and time, updates its click status and reports the view through
 * Utils. Each onResume registers a connectivity receiver, runs the inherited checkConnection,
 * calls setUI and replaces the fragment. setUI uploads unsynced click data when the device is
 * connected, and connectivity callbacks call setUI again. Storage permissions are requested at
 * creation, and the results are only logged.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.ui.fragments.FeedbackFragment;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Besides network changes, it receives the permission result callbacks, which only log the
 * outcome.
 */
public class FeedbackActivity extends XPBase implements  ConnectivityReceiver.ConnectivityReceiverListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    private ImageView imgHome, imgBack;
    private ImageLoader imageLoader;
    private ExpoEntity expoEntity;
    private TextView tvHeader;
    /**
     * Must be supplied as the "from" extra: it is compared with equalsIgnoreCase in onCreate and
     * setUI without a null check.
     */
    private String from = "";

    private Context mContext;
    private ImageView imgAppNetStatus, imgLogo;

    private Button btnTakeaTour, btnTour;
    ModelLocalNotification dbLocalNotification;

    PermissionUtils permissionUtils;
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * These three fields are filled only on the "FCM" path in onCreate and keep their empty
     * defaults otherwise.
     */
    String notification_id = "";
    String noti_time = "";
    String noti_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_feedback);

        mContext = FeedbackActivity.this;
        permissionUtils = new PermissionUtils(mContext);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks for read and write external storage with request code 1; the system result comes
        // back through onRequestPermissionsResult, which passes it to permissionUtils.
        permissionUtils.check_permission(permissions, "", 1);


        imageLoader = new ImageLoader(mContext);

        // The intent must carry extras: bundle is used without a null check, and "expoEntity" must
        // be a serialized ExpoEntity.
        Bundle bundle = getIntent().getExtras();
        expoEntity = (ExpoEntity) bundle.getSerializable("expoEntity");
        from = (String) bundle.get("from");
        // mStore is not declared in this class, so it comes from XPBase.
        mStore.set("call_for_api","false");

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);

        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgAppNetStatus.setVisibility(View.VISIBLE);

        // Opened from a notification: it reads notification_id from the extras, updates its click
        // status with the current time, and reports the view with the stored notification date and
        // time and the value "1".
        if(from.equalsIgnoreCase("FCM")){
            tvHeader.setText("Rate and comment");
            notification_id = (String) bundle.get("notification_id");
            String currentDate = Utils.getSystemCurrentTime(mContext);
            dbLocalNotification = new ModelLocalNotification(mContext);

            Map<String, String> mapData = dbLocalNotification.getDateTimeData(notification_id);

            // Both values come from the map returned for this notification id; a key missing from
            // the map leaves the value null.
            noti_time = mapData.get("notification_time");
            noti_date = mapData.get("notification_date");

            dbLocalNotification.updateClickStatus(notification_id,currentDate,"no");
            Utils.viewLocalNotification(mContext,notification_id,Utils.getSystemCurrentTime(mContext),noti_date,noti_time,"1");

        }else {
            // On any other path, the "from" text itself becomes the header title.
            tvHeader.setText(from);
        }

        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        btnTour = (Button) findViewById(R.id.btnTour);
        btnTour.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus() can return null, which makes the hide call throw; the catch
                // lets finish() still run.
                try {
                    ((InputMethodManager) (FeedbackActivity.this.getSystemService(INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver XPBase holds, which XPBase.onPause unregisters.
        registerReceiver(connectivityReceiver, intentFilter);

        // Register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // checkConnection and isConnected come from XPBase, and setUI uses the value isConnected
        // holds after the check.
        checkConnection();

        setUI(isConnected);

        // A new fragment replaces the tabcontent container on every resume, so returning to the
        // screen rebuilds the feedback view.
        FeedbackFragment contestFragment = new FeedbackFragment(expoEntity);

        getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, contestFragment).commit();

    }

    /**
     * Sets the status icon and, when connected, uploads unsynced notification and banner clicks.
     * Local notification clicks are uploaded only when "from" is not "FCM". Any exception is
     * printed and the icon change stays in place.
     */
    private void setUI(boolean connected) {

        if (connected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            try {

                if(!from.equalsIgnoreCase("FCM")){
                    System.out.println("Call from not service...");
                    Utils.sendUnSyncedLocalNotificationClicks(mContext);
                }else{
                    System.out.println("Call from service...");
                }

                Utils.sendUnSyncedNotificationClicks(mContext);
                Utils.sendUnSyncAdsBannerClicks(mContext);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        setUI(isConnected);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the runtime for garbage collection each time the activity stops.
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All permission results are passed to permissionUtils, which was set up in onCreate with
        // request code 1.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED");
    }


    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }


    @Override
    public void PermissionDenied(int request_code) {
        Log.i("PERMISSION", "DENIED");
    }


    @Override
    public void NeverAskAgain(int request_code) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the top activity of the first running task and starts HomeActivity unless that class
     * name contains "HomeActivity". It returns the name, or "" when the list is empty or a
     * SecurityException is caught.
     */
    private String getTopActivityName() {
        String topActivityName = "";

        try {
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                topActivityName = taskInfo.get(0).topActivity.getClassName();
                System.out.println("Top activity name"+ topActivityName);

                if(!topActivityName.contains("HomeActivity")){
                    startActivity(new Intent(FeedbackActivity.this,HomeActivity.class));
                }
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
        return topActivityName;
    }
}
