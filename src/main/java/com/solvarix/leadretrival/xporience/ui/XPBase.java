/*
 * Base activity that every app screen extends. onCreate hides the title bar, replaces the shared
 * static LocalStorage, relaxes StrictMode for the main thread, finishes the activity when the
 * fragment back stack empties and plays slide animations. onResume and onPause register and
 * unregister a connectivity receiver. The static isConnected, written only by checkConnection, is
 * read by subclasses. Helpers cover navigation, progress and message dialogs, toasts and logout,
 * and permission results are forwarded to permissionUtils.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.ui.fragments.XPMessageDialog;
import com.solvarix.leadretrival.xporience.ui.fragments.XProgressDialog;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;
import com.solvarix.leadretrival.xporience.utils.XPLog;

import java.util.ArrayList;

@SuppressLint("Registered")
public class XPBase extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback,
        ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Both are static: every onCreate replaces mStore with a new LocalStorage, and all screens
     * share the last one and the same connection flag.
     */
    public static LocalStorage mStore;
    public static boolean isConnected;

    public XProgressDialog mDlg;
    PermissionUtils permissionUtils; // Permissions
    ArrayList<String> permissions = new ArrayList<>();
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content view is set; subclasses call setContentView after
        // super.onCreate, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XPLog.DEBUG = true;
        mStore = new LocalStorage(this);

        // permitAll turns off every StrictMode thread check, so subclasses can do disk or network
        // work on the main thread without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {

                    @Override
                    public void onBackStackChanged() {
                        // The listener fires only when the back stack changes, so the activity
                        // finishes when popping leaves it with no entries, not when it never had
                        // any.
                        if (getSupportFragmentManager().getBackStackEntryCount() < 1)
                            finish();
                        XPLog.d("Root Fragment Count: " + getSupportFragmentManager().getBackStackEntryCount());
                    }
                });
        // The launcher screen opens without the slide-in animation; every other screen slides in
        // from the left.
        if (!(this instanceof XPLauncher))
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }



    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception, such as unregistering a receiver that was never registered, is
            // printed and does not stop the pause.
            if (!(this instanceof XPLauncher))
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current screen, while startActivityAndKeep leaves the current one on the back
     * stack.
     */
    public void startActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    public void startActivityAndKeep(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }


    public String getEdtString(EditText edt) {
        return edt.getText().toString().trim();
    }

    /**
     * The dialog cannot be cancelled by the user; mDlg holds only the latest one, and
     * hideProgressDialog dismisses that one.
     */
    public void showProgressDialog(String message) {
        try {
            mDlg = XProgressDialog.getInstance(message);
            mDlg.setCancelable(false);
            mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            if (mDlg != null) {
                mDlg.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String message) {
        XPMessageDialog message_d = XPMessageDialog.getInstance(type,
                title, message);
        message_d.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    public void justToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears preferences and database data, then starts login with NEW_TASK and CLEAR_TASK, which
     * removes every activity in the task so Back cannot return to a logged-in screen.
     */
    public void logout() {
        mStore.clearAll(getApplicationContext());
        mStore.cleadAllFromDB(getApplicationContext());
        Intent loginIntent = new Intent(getApplicationContext(),
                XPLogin.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    public void checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Forwards straight to permissionUtils, so a subclass must set it before any permission
        // result arrives.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED Home");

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
    public void onNetworkConnectionChanged(boolean isConnected) {
        System.out.println("HomeActivity XPBase isConnected===" + isConnected);

    }

    /**
     * Runs only when connected. Local notification clicks are skipped when the last activity is
     * "HomeActivity", and all three sends share one try, so a failure in one skips the ones after
     * it.
     */
    private void sendUnsyncedAnalytics(boolean isConnected) {
        if (isConnected) {

            System.out.println("HomeActivity XPBase lastActivity===" + Utils.lastActivity(this));
            try {
                if (!Utils.lastActivity(this).equalsIgnoreCase("HomeActivity")) {
                    Utils.sendUnSyncedLocalNotificationClicks(this);
                }
                Utils.sendUnSyncedNotificationClicks(this);
                Utils.sendUnSyncAdsBannerClicks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
