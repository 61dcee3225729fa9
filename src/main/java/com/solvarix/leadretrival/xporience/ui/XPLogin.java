/*
 * Runs the login screen of a lead retrieval app. It collects an email, a password and an optional
 * security code, checks storage permissions, and posts a "userLogin" JSON request through the
 * shared Volley queue. When login succeeds, the profile fields from the response go into
 * LocalStorage and a dialog asks for booth staff details; that dialog posts "boothStaffRegister"
 * and then either updates the profile or moves to XPLoadInitialNew. The forgot-password path first
 * fetches the event list with "getEventId", fills spShowsMap, and reuses the same dialog to post
 * "forgotPassword". Every server reply is read as a status and message pair: status 1 with message
 * 6 means success, message 13 blocks further web service calls, and message 12 shows a generic
 * error.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.adapters.SpinnerAdapterWithArrayList;
import com.solvarix.leadretrival.xporience.custom.FloatLabel;
import com.solvarix.leadretrival.xporience.custom.SegmentedButton;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.net.ResponseListener;
import com.solvarix.leadretrival.xporience.net.XLogic;
import com.solvarix.leadretrival.xporience.utils.CryptUtils;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;
import com.solvarix.leadretrival.xporience.utils.WakeLocker;
import com.solvarix.leadretrival.xporience.utils.XPLog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class XPLogin extends XPBase implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {

    // UI references.
    private Button btnFbLogin, btnLinkedInLogin;
    Button btn_login;
    private ImageView imgLogo, imgBack, imgHome, imgSearch;
    private TextView tvLoginMsg, tvHeader;
    private LinearLayout llSecurityCode;
    /**
     * Sent as "login_type" and compared in initiateLogin: "1" sends the second field as
     * "password", any other value sends it as "profile_id". parseResponse also stores this value
     * as "end_user_type". clickLogin sets it back to "1" before each login.
     */
    private String loginType = "1";

    /**
     * Holds the request fields for the profile update. initProfileUpdateTask sends nothing while
     * this is null; otherwise it adds "user_id" and "securityKey" to the map before passing it to
     * XLogic.updateProfile.
     */
    private HashMap<String, String> mUpdateProfRequest;
    /**
     * Rebuilt on every openDialog call over spShowsMap, so the spinner shows whatever event list
     * the last parseShows call produced.
     */
    private SpinnerAdapterWithArrayList mShowsAdp;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later. A second press
     * while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    private FloatLabel edtEmail, edtPassword, edtSecurityCode;
    private String tag = "Login->";
    /**
     * Bundle key used by onSaveInstanceState to save mUser and by onCreate to restore it.
     */
    static final String STATE_USER = "user";
    static ArrayList<String> myList;
    /**
     * Restored from the saved state when the activity is recreated; on a fresh start it is
     * "NewUser".
     */
    private String mUser;
    private Context mContext;
    private CheckBox rdbMainExhi;
    Intent serviceIntentExpo;

    /**
     * Reset to false at the start of openDialog. The submit handler dismisses the dialog only
     * while this is true.
     */
    boolean wantToCloseDialog = false;
    /**
     * Toggle flags for the two show/hide icons. 0 means the text is masked and 1 means it is shown
     * as plain text.
     */
    int passwordShown = 0, securityCodeShown = 0;
    private String regId = "";
    Dialog dialog;
    private Spinner spShows;
    /**
     * Backs the show spinner in the forgot-password dialog. Entry 0 is the "Select show name"
     * placeholder with event_id "0", and each event from the server follows it. clickForgot reuses
     * a non-empty list instead of fetching the events again.
     */
    ArrayList<Map<String, String>> spShowsMap = new ArrayList<Map<String, String>>();
    /**
     * Set from the spinner entry at the selected position and sent as "event_id" in the
     * forgot-password request. Before any selection it stays empty.
     */
    private String eventId = "";
    /**
     * Starts as true, so checkErrors requires a security code until the checkbox or the segmented
     * button turns the option off.
     */
    private boolean isMainExhiChecked = true;
    private String TAG = "XPLogin.this";
    PermissionUtils permissionUtils;
    /**
     * The storage permissions that clickLogin checks before it starts a login; onCreate fills the
     * list.
     */
    ArrayList<String> permissions=new ArrayList<>();
    /**
     * Shared by clickLogin and clickForgot for the one-second tap guard, so a tap on either button
     * within a second of a tap on the other one is also ignored.
     */
    private long mLastClickTime = 0L;

    /**
     * Saves mUser before calling the superclass, so onCreate can read it back from the same Bundle
     * under STATE_USER.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_USER, mUser);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the whole screen: theme and layout, header visibility, the security code
        // toggles, the help text link, the login form fields and the show/hide icons. At the end
        // it logs the signing key hashes.
        super.onCreate(savedInstanceState);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_login_new);
        mContext = this;
        permissionUtils=new PermissionUtils(mContext);
        permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates the LocalStorage that every request and parser in this class reads and writes.
        // The flag set on the next line is put back to "no" each time the screen is created.
        mStore = new LocalStorage(this);
        mStore.set("send_excess_lead_mail", "no");
        System.out.println("Login mode is(in Login)::" + mStore.get("login_mode", ""));
        System.out.println("Login mode end user id is::" + mStore.get("end_user_id", ""));

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.imgAppNetStatus);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        // Hides the search icon, the title, the back icon and the home icon, and shows only the
        // logo in the shared header layout.
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText(getResources().getString(R.string.app_name_sha));
        tvHeader.setVisibility(View.GONE);

        imgLogo = (ImageView) findViewById(R.id.ivlogo);
        imgLogo.setVisibility(View.VISIBLE);

        imgBack.setVisibility(View.GONE);
        imgHome.setVisibility(View.GONE);

        // Hides the keyboard before finishing. getCurrentFocus can return null when no view has
        // focus; the catch block absorbs that case, so the activity still finishes.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        // Two-option control for the security code. Index 0 hides the code row, clears the field
        // and the stored "main_exhi_security_code". The other index shows the row again and makes
        // checkErrors require a code.
        SegmentedButton segmentedButton = (SegmentedButton) findViewById(R.id.segmented);
        segmentedButton.clearButtons();
        segmentedButton.addButtons(getString(R.string.friendsactivity_btn_recent), getString(R.string.friendsactivity_btn_nearby));
        segmentedButton.setPushedButtonIndex(0);
        segmentedButton.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    isMainExhiChecked = false;
                    llSecurityCode.setVisibility(View.GONE);
                    // animHide and animShow are assigned by initAnimation later in onCreate. This
                    // works because a click can only arrive after onCreate has returned.
                    llSecurityCode.startAnimation(animHide);
                    edtSecurityCode.getEditText().setText("");
                    mStore.set("main_exhi_security_code", "");

                } else {
                    isMainExhiChecked = true;
                    llSecurityCode.setVisibility(View.VISIBLE);
                    llSecurityCode.startAnimation(animShow);
                }
            }
        });

        tvLoginMsg = (TextView) findViewById(R.id.TextView01);
        // LinkMovementMethod makes the mail link in the HTML text respond to taps.
        tvLoginMsg.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable x = (Spannable) Html.fromHtml("<font color='#000000'>For any questions related to the Lead Retrieval App, email us on </font><font color='#f68b1f'><a href=\"mailto:help@support.example\">help@support.example</a></font>");
        // Lays an UnderlineSpan over each URLSpan range. The override turns underlining off, so
        // the link stays tappable but is drawn without an underline. Its colour comes from the
        // font tag in the HTML.
        for (URLSpan u : x.getSpans(0, x.length(), URLSpan.class)) {
            x.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, x.getSpanStart(u), x.getSpanEnd(u), 0);
        }
        tvLoginMsg.setText(x);

        btnFbLogin = (Button) findViewById(R.id.btn_fb_login);
        btnLinkedInLogin = (Button) findViewById(R.id.btn_linkedin_login);

        // Restores mUser from the Bundle on recreation. Otherwise it marks a fresh start.
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getString(STATE_USER);
        } else {
            mUser = "NewUser";
        }

        // Replaces the thread policy of the current thread with one that permits every operation.
        // Disk and network work started on this thread is then not flagged by StrictMode. The SDK
        // check is true on every API level above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Set up the login form.
        btn_login = (Button) findViewById(R.id.btn_login);

        edtEmail = (FloatLabel) findViewById(R.id.edt_email);
        edtPassword = (FloatLabel) findViewById(R.id.edt_password);
        edtSecurityCode = (FloatLabel) findViewById(R.id.edt_security);

        // Gives all three fields a 14 sp text size and gives the password and security code fields
        // the email field's typeface, so the three inputs look the same.
        edtEmail.getEditText().setTextSize(14);
        edtPassword.getEditText().setTextSize(14);
        edtSecurityCode.getEditText().setTextSize(14);

        edtPassword.getEditText().setTypeface(edtEmail.getEditText().getTypeface());
        edtSecurityCode.getEditText().setTypeface(edtEmail.getEditText().getTypeface());

        llSecurityCode = (LinearLayout) findViewById(R.id.llsecurity);
        rdbMainExhi = (CheckBox) findViewById(R.id.rdbMainExhi);

        // Must run before any listener can fire, because the checkbox and segmented button
        // handlers start animShow and animHide.
        initAnimation();
        // Decides the new state from isMainExhiChecked rather than the checkbox's own checked
        // state, and then sets the checkbox to match. Unchecking also clears the field and the
        // stored code, so no stale code is sent with the next login.
        rdbMainExhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMainExhiChecked) {
                    rdbMainExhi.setChecked(false);
                    isMainExhiChecked = false;
                    llSecurityCode.setVisibility(View.GONE);
                    llSecurityCode.startAnimation(animHide);
                    edtSecurityCode.getEditText().setText("");
                    mStore.set("main_exhi_security_code", "");
                } else {
                    rdbMainExhi.setChecked(true);
                    isMainExhiChecked = true;
                    llSecurityCode.setVisibility(View.VISIBLE);
                    llSecurityCode.startAnimation(animShow);

                }

            }
        });

        final ImageView imgShowpass = (ImageView) findViewById(R.id.img_showpass);
        imgShowpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null transformation method shows the password as plain text, and
                // PasswordTransformationMethod masks it again. Each branch posts a setSelection to
                // the end of the text so the cursor is back after the last character once the view
                // has applied the change.
                if (passwordShown == 0) {
                    edtPassword.getEditText().setTransformationMethod(null);
                    imgShowpass.setImageResource(R.drawable.ic_action_visibility_off);
                    passwordShown = 1;
                    edtPassword.getEditText().post(new Runnable() {
                        @Override
                        public void run() {
                            edtPassword.getEditText().setSelection(edtPassword.getEditText().getText().length());
                        }
                    });
                } else {
                    imgShowpass.setImageResource(R.drawable.ic_action_visibility);
                    edtPassword.getEditText().setTransformationMethod(new PasswordTransformationMethod());
                    passwordShown = 0;
                    edtPassword.getEditText().post(new Runnable() {
                        @Override
                        public void run() {
                            edtPassword.getEditText().setSelection(edtPassword.getEditText().getText().length());
                        }
                    });
                }
            }
        });

        final ImageView imgShowSecurityCode = (ImageView) findViewById(R.id.img_showsecuritycode);
        imgShowSecurityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the security code field, without moving the cursor.
                if (securityCodeShown == 0) {
                    edtSecurityCode.getEditText().setTransformationMethod(null);
                    imgShowSecurityCode.setImageResource(R.drawable.ic_action_visibility_off);
                    securityCodeShown = 1;

                } else {
                    imgShowSecurityCode.setImageResource(R.drawable.ic_action_visibility);
                    edtSecurityCode.getEditText().setTransformationMethod(new PasswordTransformationMethod());
                    securityCodeShown = 0;
                }
            }
        });


        // Reads the signing certificates of this package and logs, for each one, the Base64 text
        // of its SHA digest under the tag "KeyHash:". Flag 0 is Base64.DEFAULT, which adds a line
        // break at the end. If the package or the algorithm cannot be found, nothing is logged and
        // onCreate carries on.
        try {

            PackageInfo info;
            info = getPackageManager().getPackageInfo("com.solvarix.leadretrival.xporience", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;

                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), 0));
                Log.d("KeyHash:", keyHash);
            }

        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }

    }


    // animation on fade out
    private void fadeOutAndHideImage(final LinearLayout img) {
        // Runs a one-second alpha animation from 1 to 0 that speeds up as it goes. The listener
        // sets the view to GONE only when the animation ends, so the layout space is kept until
        // the fade is complete.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        img.startAnimation(fadeOut);
    }

    private void fadeInAndHideImage(final LinearLayout img) {
        // The reverse fade: alpha 0 to 1 over one second, slowing down toward the end. Visibility
        // is set to VISIBLE only in onAnimationEnd.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        img.startAnimation(fadeIn);
    }


    private Animation animShow, animHide;

    /**
     * Loads the fade-in and fade-out resources used when the security code row is shown or hidden.
     */
    private void initAnimation() {

        animShow = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animHide = AnimationUtils.loadAnimation(this, R.anim.fade_out);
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
    protected void onResume() {
        super.onResume();
        try {

            System.out.println("onResume");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Closes any progress dialog when the screen leaves the foreground, so a request still in
        // flight does not leave a spinner over the next screen. It also stops the service
        // described by serviceIntentExpo when that intent is set.
        super.onPause();
        try {
            hideProgressDialog();
            if (serviceIntentExpo != null) {
                stopService(serviceIntentExpo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        try {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch block logs that case so onDestroy still reaches
            // super.onDestroy.
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }

    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "message" extra and then acquires and releases a wake lock right away
            // through WakeLocker. getExtras returns null for an intent without extras.
            intent.getExtras().getString("message");
            WakeLocker.acquire(getApplicationContext());

            WakeLocker.release();
        }
    };

    /**
     * Marks the user as type "6". If ModelExpo finds an expo already stored, it goes straight to
     * HomeActivity in "GuestUser" mode; otherwise it registers the device as a guest through
     * sendGCMToServer.
     */
    public void clickGuest(View v) {

        try {

            mStore.set("user_type", "6");

            ModelExpo newExpo = new ModelExpo(this);
            if (newExpo.isExpoExists()) {
                mStore.set("login_mode", "GuestUser");
                startActivity(HomeActivity.class);
            } else {
                sendGCMToServer();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Registers this device as a guest on the server.
     */
    private void sendGCMToServer() {
        // Builds a GET URL with an empty "gcm_regid", device_type 1 and the device id. Navigation
        // does not wait for the reply: after the request is queued, a second connectivity check
        // alone decides whether XPLoadInitialNew starts in "GuestUser" mode. The response listener
        // only reads status and message and keeps neither.
        getSharedPreferences("com.solvarix.leadretrival.xporience.app_preferences", 0);

        boolean isCon = NetworkUtils.isConnectingToInternet(mContext);

        String url = Globals.server("https://api.example/XPAPI/API?operation=guestRegister&gcm_regid=")
                + "" + "&device_type=1"
                + "&device_id=" + DeviceUtils.getDeviceId(this);

        Log.i("url get guest ", "==>>guest sendGCMToServer-->" + url);
        if (isCon) {
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--get guest ", "guest sendGCMToServer response-->" + response);
                            try {
                                response.getInt("status");
                                response.getInt("message");
                            } catch (Exception e) {

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("upcomimg", "load-->" + error);
                }
            });
            // DefaultRetryPolicy takes the timeout, a maximum of 1 retry and a backoff multiplier
            // of 1.0. Volley adds timeout times multiplier after a failure, so with a limit of
            // 10000 ms the single retry waits 20000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            AppController.getInstance().addTorequestQueue(req, "Expo");
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

        if (NetworkUtils.isConnectingToInternet(this)) {
            mStore.set("login_mode", "GuestUser");
            startActivity(XPLoadInitialNew.class);
        } else {
            justToast(getString(R.string.warning_no_internet));
        }
    }

    /**
     * Entry point of the login button. Without a connection it only shows a warning. With one, it
     * collects the permissions in the list that are not yet granted. If any are missing,
     * permissionUtils asks for them with request code 1, and PermissionGranted starts the login
     * later. If all are granted, the one-second guard runs and then loginCall.
     */
    public void clickLogin(View v) {

        try {
            loginType = "1";

            if (NetworkUtils.isConnectingToInternet(this)) {
                ArrayList< String > permissionsNeeded = new ArrayList<>();

                for(int i=0;i<permissions.size();i++){
                    if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED)
                        permissionsNeeded.add(permissions.get(i));
                }

                // Note that the permission branch skips the tap guard and does not update
                // mLastClickTime; the guard applies only when every permission is already granted.
                if (!permissionsNeeded.isEmpty()) {
                    permissionUtils.check_permission(permissions,"",1);
                } else {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    loginCall();
                }
            } else {
                justToast(getString(R.string.warning_no_internet));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Creates the app directories first; a failure there is printed and does not stop the login.
     * The request is sent only if checkErrors passes and Utils reports that web services are not
     * blocked. Because of the short-circuit, a validation failure shows its alert without checking
     * the block.
     */
    private void loginCall() {

        try {
            FileUtils.initDirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (checkErrors() && !Utils.checkIsWebServiceBlocked(mContext)) {
            String email = getEdtString(edtEmail.getEditText());
            String password = getEdtString(edtPassword.getEditText());
            String securityCode = getEdtString(edtSecurityCode.getEditText());
            initiateLogin(email, password, securityCode);

        }
    }

    /**
     * Uses the same one-second guard as clickLogin. If spShowsMap already holds entries, the
     * dialog opens at once. Otherwise it fetches the events, and the dialog opens later from
     * parseShows. The key "Forgot Password" passed here must match the exact string parseShows
     * compares against.
     */
    public void clickForgot(View v) {

        try {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            edtEmail.getEditText().setError(null);
            edtPassword.getEditText().setError(null);

            if (Utils.checkeInternetConnection(this)) {
                if (spShowsMap.size() > 0) {
                    openDialog("forgot password", "");
                } else {
                    if (Utils.checkeInternetConnection(this)) {
                        Toast.makeText(mContext, "Please wait...!!!", Toast.LENGTH_SHORT).show();
                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                            getEventID("Forgot Password");
                        }
                    }
                }
            } else {
                justToast(getString(R.string.warning_no_internet));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the dialog for two cases chosen by the from argument. The value "forgot password"
     * gives the reset form with the show spinner and the company field. Any other value gives the
     * staff details form after a login, and strJson then carries the login response text. Each
     * call creates a new Dialog and stores it in the dialog field and its error view in tvError,
     * so later callbacks act on the most recent dialog.
     */
    private void openDialog(final String from, final String strJson) {
        wantToCloseDialog = false;
        dialog = new Dialog(this);
        // requestFeature has to run before setContentView, because Android does not accept window
        // features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.forgot_pass_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

        TextView msg = (TextView) dialog.findViewById(R.id.message);
        TextView lbl_title = (TextView) dialog.findViewById(R.id.lbl_title);
        lbl_title.setText(getResources().getString(R.string.forget_alert_title));
        msg.setVisibility(View.GONE);

        // Kept in a field because parseResponseFPass writes reset errors into this view after the
        // network reply arrives.
        tvError = (TextView) dialog.findViewById(R.id.tvError);
        LinearLayout llEmail = (LinearLayout) dialog.findViewById(R.id.llEmail);
        final LinearLayout llFnm = (LinearLayout) dialog.findViewById(R.id.llFnm);
        final LinearLayout llLnm = (LinearLayout) dialog.findViewById(R.id.llLnm);
        final LinearLayout llCompNm = (LinearLayout) dialog.findViewById(R.id.llCompNm);
        final View vLine = (View) dialog.findViewById(R.id.v_line);

        spShows = (Spinner) dialog.findViewById(R.id.spn_shows);
        spShows.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_whitebg));


        // Uses reflection to read the private mPopup field of AppCompatSpinner and set a fixed
        // dropdown height in pixels by screen density: 1000 for xxxhigh, 800 for xxhigh, and 500
        // for both xhigh and high. Other densities keep the default height. The listed reflection
        // and cast failures are printed, and the dialog is still built.
        try {
            Field popup = AppCompatSpinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spShows);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int DeviceDensity = metrics.densityDpi;

            if (DeviceDensity == DisplayMetrics.DENSITY_XXXHIGH) {
                popupWindow.setHeight(1000);
            } else if (DeviceDensity == DisplayMetrics.DENSITY_XXHIGH) {
                popupWindow.setHeight(800);
            } else if (DeviceDensity == DisplayMetrics.DENSITY_XHIGH) {
                popupWindow.setHeight(500);
            } else if (DeviceDensity == DisplayMetrics.DENSITY_HIGH) {
                popupWindow.setHeight(500);
            }

        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        Button buttoncancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);

        // The reset form shows the company row and the spinner. The staff form further down shows
        // an explanatory message and hides both.
        if (from.equals("forgot password")) {
            dialog.setCancelable(true);
            lbl_title.setText(getResources().getString(R.string.forget_alert_title));
            llCompNm.setVisibility(View.VISIBLE);
            spShows.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.GONE);

        } else {
            msg.setText(getResources().getString(R.string.alert_staff_details));
            msg.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
            lbl_title.setText(getResources().getString(R.string.alert_compulsory));

            llCompNm.setVisibility(View.GONE);
            spShows.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);

        }

        final FloatLabel edtEmailID = (FloatLabel) dialog.findViewById(R.id.edtEmail);
        final FloatLabel edtShowName = (FloatLabel) dialog.findViewById(R.id.edtShowNm);
        final FloatLabel edtFnm = (FloatLabel) dialog.findViewById(R.id.edtFnm);
        final FloatLabel edtLnm = (FloatLabel) dialog.findViewById(R.id.edtLnm);
        final FloatLabel edtCompNm = (FloatLabel) dialog.findViewById(R.id.edtCompNm);

        // The adapter is attached in both modes, but the spinner is visible only in the reset
        // form.
        mShowsAdp = new SpinnerAdapterWithArrayList(this, spShowsMap, "");
        mShowsAdp.notifyDataSetChanged();
        spShows.setAdapter(mShowsAdp);

        edtEmailID.getEditText().setTextSize(15);
        edtShowName.getEditText().setTextSize(15);
        edtFnm.getEditText().setTextSize(15);
        edtLnm.getEditText().setTextSize(15);
        edtCompNm.getEditText().setTextSize(15);

        edtEmailID.getLabel().setTextSize(14);

        // Copies the event_id of the entry at the selected position. Picking the placeholder at
        // position 0 sets eventId to "0".
        spShows.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                spShows.getSelectedItemId();


                eventId = spShowsMap.get(position).get("event_id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        Button button = (Button) dialog.findViewById(R.id.dialogButtonOK);
        button.setText(getResources().getString(R.string.submit));
        // Validates in a fixed order and shows only the first failure in tvError. The reset form
        // checks show, email present, email format, first name, last name, company, connectivity
        // and the web service block. The staff form checks the same fields without show and
        // company.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String emailID = edtEmailID.getEditText().getText().toString();
                String fistNm = edtFnm.getEditText().getText().toString();
                String lastNm = edtLnm.getEditText().getText().toString();

                if (from.equals("forgot password")) {
                    String compNm = edtCompNm.getEditText().getText().toString();
                    // Treats a selected item id of 0 as no show chosen. The check relies on the id
                    // the spinner adapter reports for the selected position.
                    long i = spShows.getSelectedItemId();
                    if (i != 0) {
                        if (emailID.length() == 0) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText(getResources().getString(R.string.enter_emailID));
                        } else if (Utils.isValidEmailId(emailID)) {
                            if (!(fistNm+"").equals("")) {
                                if (!(lastNm+"").equals("")) {
                                    if (!(compNm+"").equals("")) {
                                        if (Utils.checkeInternetConnection(XPLogin.this)) {
                                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                                initiateResetPassword(emailID, eventId, fistNm, lastNm, compNm);
                                            }
                                        } else {
                                            tvError.setVisibility(View.VISIBLE);
                                            tvError.setText(getResources().getString(R.string.no_internet_new));
                                        }
                                    } else {
                                        tvError.setVisibility(View.VISIBLE);
                                        tvError.setText(getResources().getString(R.string.enter_company_name));
                                    }
                                } else {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText(getResources().getString(R.string.enter_last_name));
                                }
                            } else {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText(getResources().getString(R.string.enter_fisrt_name));
                            }
                        } else {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText(getResources().getString(R.string.invalid_email_id));
                        }
                    } else {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(getResources().getString(R.string.select_show));
                    }
                } else {
                    if (emailID.length() == 0) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(getResources().getString(R.string.enter_emailID));
                    } else if (Utils.isValidEmailId(emailID)) {
                        if (!(fistNm+"").equals("")) {
                            if (!(lastNm+"").equals("")) {
                                if (Utils.checkeInternetConnection(XPLogin.this)) {
                                    // Takes user_id and event_id from the "data" object of the
                                    // login response, stores them as "end_user_id" and
                                    // "app_event_id", and passes them to boothStaffRegister. A
                                    // malformed strJson is printed and nothing is sent.
                                    if (!strJson.equals("")) {
                                        try {
                                            JSONObject jObj = new JSONObject(strJson);
                                            JSONObject data = jObj.getJSONObject("data");
                                            mStore.set("end_user_id", "" + data.getString("user_id"));
                                            mStore.set("app_event_id", "" + data.getString("event_id"));
                                            if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                                boothStaffRegister(mStore.get("end_user_id", ""), fistNm, lastNm, emailID, strJson, data.getString("event_id"));
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    mStore.get("end_user_id", "");
                                } else {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText(getResources().getString(R.string.warning_no_internet));
                                }
                            } else {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText(getResources().getString(R.string.enter_last_name));
                            }
                        } else {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText(getResources().getString(R.string.enter_fisrt_name));
                        }
                    } else {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(getResources().getString(R.string.invalid_email_id));
                    }
                }
                // openDialog leaves this flag false, so a submit keeps the dialog open unless the
                // flag has changed in the meantime. A successful reset is dismissed separately in
                // parseResponseFPass.
                if (wantToCloseDialog)
                    dialog.dismiss();
            }
        });

        buttoncancel.setText(getResources().getString(R.string.cancel));
        buttoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Uses the dialog's own focused view to hide the keyboard. A null focus is
                    // caught, and the dialog is dismissed anyway.
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Registers a booth staff member under the logged-in exhibitor account. The body holds the
     * names and email (trimmed), the event id, the device id, the stored "fcm_regid", device_type
     * 1 and app_secret_key, which is the MD5 of Globals.apiaccesskey followed by the device id. On
     * success it stores the staff fields and then either updates the profile or opens
     * XPLoadInitialNew.
     */
    public void boothStaffRegister(String useriD, String fistNm, String lastNm, String emailID, String strJson, String eventID) {

        showProgressDialog("Please wait...   ");
        final SharedPreferences prefs = getSharedPreferences("com.solvarix.leadretrival.xporience.app_preferences", MODE_PRIVATE);
        // This local regId hides the field of the same name; the value comes from the
        // "app_preferences" file under "fcm_regid", and an empty string is used when the key is
        // absent.
        String regId = prefs.getString("fcm_regid", "");
        String androidapikey = Globals.apiaccesskey + DeviceUtils.getDeviceId(this);

        Map<String, String> mMap = new HashMap<>();
        mMap.put("operation", "boothStaffRegister");
        mMap.put("user_id", "" + useriD);
        mMap.put("first_name", "" + fistNm.trim());
        mMap.put("last_name", "" + lastNm.trim());
        mMap.put("email_id", "" + emailID.trim());
        mMap.put("event_id", "" + eventID);
        mMap.put("device_id", "" + DeviceUtils.getDeviceId(this));
        mMap.put("app_secret_key", "" + Utils.md5(androidapikey));
        mMap.put("fcm_regid", "" + regId);
        mMap.put("device_type", "1");

        Log.i("url get getEventId ", "==>>sync operation-->" + "boothStaffRegister");
        Log.i("url get getEventId ", "==>>sync user_id-->" + useriD);
        Log.i("url get getEventId ", "==>>sync first_name-->" + fistNm.trim());
        Log.i("url get getEventId ", "==>>sync last_name-->" + lastNm.trim());
        Log.i("url get getEventId ", "==>>sync email_id-->" + emailID.trim());
        Log.i("url get getEventId ", "==>>sync event_id-->" + eventID);
        Log.i("url get getEventId ", "==>>sync device_id-->" + DeviceUtils.getDeviceId(this));
        Log.i("url get getEventId ", "==>>sync fcm_regid-->" + regId);


        JSONObject jsonObj = new JSONObject(mMap);
        Utils.clearVolleyCache();
        Log.i("url get getEventId ", "==>>sync getEventId-->" + Globals.server("https://api.example/XPAPI/API"));
        JsonObjectRequest postMyReq = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"), jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("resp--get ", "sync " + "boothStaffRegister-->" + response);
                try {

                    int status = response.getInt("status");
                    int message = response.getInt("message");

                    // On success, with a login response at hand, it subscribes to a generated
                    // topic built from the "ExhibitorBoothStaff--Android" prefix and stores the
                    // topic name. The topic is skipped when the generated name is empty. It then
                    // runs parseResponse on the login response again, so the profile fields are
                    // written before the staff fields.
                    if (status == 1 && message == 6) {
                        try {
                            if (!(strJson.equals(""))) {
                                try {
                                    String generatedTopic = Utils.generateTopic(mContext, "ExhibitorBoothStaff--Android");

                                    if (!generatedTopic.equalsIgnoreCase("")) {
                                        Utils.subscribeTopic(generatedTopic);
                                        mStore.set("generated_topic_boothstaff", generatedTopic);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                JSONObject jsonObject = new JSONObject(strJson);
                                parseResponse(jsonObject, "staff");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject data = response.getJSONObject("data");
                            // An empty data object only closes the progress dialog and leaves the
                            // user on this screen. Otherwise it stores staff_id and the names and
                            // email that were entered.
                            if (data.length() > 0) {
                                mStore.set("end_booth_staff_id", "" + data.getString("staff_id"));
                                mStore.set("end_booth_staff_fname", "" + fistNm);
                                mStore.set("end_booth_staff_lname", "" + lastNm);
                                mStore.set("end_booth_staff_email", "" + emailID);
                                hideProgressDialog();
                                // parseResponse stores loginType as "end_user_type". With
                                // loginType "1", as clickLogin sets it, the else branch sets the
                                // first-entry flags and starts XPLoadInitialNew. A stored "2" runs
                                // the profile update instead.
                                if (mStore.get("end_user_type", "").equals("2")) {
                                    initProfileUpdateTask();
                                } else {
                                    mStore.set("from_after_login", true);
                                    mStore.set("app_first_entry", true);
                                    mStore.set("after_login_notification", true);
                                    startActivity(XPLoadInitialNew.class);
                                }

                            } else {
                                hideProgressDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                    } else if (message == 13) {
                        hideProgressDialog();
                        try {
                            if (!mStore.get("is_webservices_blocked", false)) {
                                mStore.set("is_webservices_blocked", true);
                                Utils.blockWebServices(mContext);
                                if (response.has("data")) {
                                    JSONObject data = response.getJSONObject("data");
                                    if (data.has("stop_requests_for")) {
                                        mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                    }
                                    if (data.has("stop_requests_message")) {

                                        String msgStop = "" + data.getString("stop_requests_message");

                                        if (!(msgStop + "").equals("")) {
                                            Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                    msgStop, "Ok", "", "just close");
                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message == 12) {
                        hideProgressDialog();
                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                    } else {
                        hideProgressDialog();
                        justToast(getResources().getString(R.string.something_wrong));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("boothStaffRegister", "load-->" + error);
                Utils.handleError(XPLogin.this, error, 0);
                hideProgressDialog();
            }
        });
        // Caching is turned off and the Volley cache is cleared before building the request, so
        // each submit reaches the server. The request is queued under its own tag.
        postMyReq.setShouldCache(false);
        postMyReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
        AppController.getInstance().addTorequestQueue(postMyReq, "boothStaffRegister");
    }

    /**
     * Rebuilds spShowsMap with the placeholder first and then one entry per event, in server
     * order. For example, two events give three entries, with the events at spinner positions 1
     * and 2. An event without "event_name" or "event_id" stops the loop with a JSONException, and
     * the entries before it remain. Because the placeholder is always added first, the size check
     * passes and the reset dialog opens when from is "Forgot Password".
     */
    protected void parseShows(JSONArray jsonArray, String from) {
        JSONObject data;
        try {
            spShowsMap.clear();
            Map<String, String> mm2 = new HashMap<>();
            mm2.put("event_name", "Select show name");
            mm2.put("event_id", "" + 0);
            spShowsMap.add(mm2);
            for (int i = 0; i < jsonArray.length(); i++) {
                data = jsonArray.getJSONObject(i);
                Map<String, String> mm1 = new HashMap<>();
                mm1.put("event_name", data.getString("event_name"));
                mm1.put("event_id", data.getString("event_id"));
                spShowsMap.add(mm1);
            }

            if (from.equals("Forgot Password")) {
                if (spShowsMap.size() > 0) {
                    openDialog("forgot password", "");
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears old field errors and reports only the first problem, in a SweetAlertDialog: missing
     * email, then missing password, then, if the security code option is on, a missing code.
     * TextUtils.isEmpty on the trimmed text also rejects a code made only of spaces. It returns
     * true only when every required field is filled.
     */
    private boolean checkErrors() {
        // Reset errors.
        edtEmail.getEditText().setError(null);
        edtPassword.getEditText().setError(null);

        if (getEdtString(edtEmail.getEditText()).length() == 0) {
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("Oops...").setContentText(getResources().getString(R.string.enter_usernm)).show();
            return false;
        } else if (getEdtString(edtPassword.getEditText()).length() == 0) {
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("Oops...").setContentText(getResources().getString(R.string.enter_pass)).show();
            return false;

        } else if (isMainExhiChecked == true) {

            if (TextUtils.isEmpty(edtSecurityCode.getEditText().getText().toString().trim()) || getEdtString(edtSecurityCode.getEditText()).length() == 0) {
                SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("Oops...").setContentText(getResources().getString(R.string.enter_security_code)).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the login request and acts on its status and message codes. The whole body sits in a
     * try block, so an error while building the request is printed and no request is queued.
     */
    private void initiateLogin(String email, String password, String securityCode) {
        try {

            getSharedPreferences("com.solvarix.leadretrival.xporience.app_preferences", 0);
            showProgressDialog("Please wait...");

            Log.i(tag, "--> normal login response ====> " + email);

            // The code is stored first and read back into the request, so the request carries
            // exactly what was stored. When the security code option is off, the toggles have
            // already cleared both the field and the stored value.
            mStore.set("main_exhi_security_code", "" + securityCode);

            String androidapikey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> mMap = new HashMap<>();
            mMap.put("operation", "userLogin");
            mMap.put("email_id", "" + email.trim());
            // The trimmed second field is sent as "password" for loginType "1" and as "profile_id"
            // otherwise. "gcm_regid" is sent empty and device_type is "1".
            if (loginType.equals("1")) {
                mMap.put("password", "" + password.trim());
            } else {
                mMap.put("profile_id", password.trim());
            }
            mMap.put("device_id", "" + DeviceUtils.getDeviceId(this));
            mMap.put("app_secret_key", "" + Utils.md5(androidapikey));

            mMap.put("login_type", loginType);
            mMap.put("gcm_regid", "");
            mMap.put("security_code", mStore.get("main_exhi_security_code", ""));
            mMap.put("device_type", "1");

            JSONObject jsonObj = new JSONObject(mMap);


            Utils.clearVolleyCache();

            JsonObjectRequest postMyReq = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"), jsonObj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("resp--submitFeedback>  ", "load-->" + response);

                    try {

                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // On success it clears the booth staff fields left by any earlier session.
                        // parseResponse then stores the profile, and the staff dialog opens with
                        // the full response text. That text comes back later as strJson in
                        // boothStaffRegister.
                        if (status == 1 && message == 6) {
                            Log.i(tag, "--> normal login response====> " + response.toString());

                            hideProgressDialog();
                            XPLog.d("json login==>" + response.toString());
                            Log.i(tag, "-->" + response.toString());
                            mStore.set("end_booth_staff_id", "");
                            mStore.set("end_booth_staff_fname", "");
                            mStore.set("end_booth_staff_lname", "");
                            mStore.set("end_booth_staff_email", "");
                            parseResponse(response, "main exhibitor");
                            openDialog("Login", response.toString());
                        } else if (response.getInt("status") == 0) {
                            if (response.getInt("message") == 1) {
                                hideProgressDialog();
                                justToast(getResources().getString(R.string.something_wrong));
                            } else if (response.getInt("message") == 2) {
                                hideProgressDialog();
                                SweetAlertDialog sd = new SweetAlertDialog(XPLogin.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText(getResources().getString(R.string.login_error))
                                        .setContentText(getResources().getString(R.string.invalid_userpass)).show();

                                mStore.set("invalid_login_count", 0);
                                mStore.set("invalid_login_count", mStore.get("invalid_login_count", 0) + 1);

                            } else if (response.getInt("message") == 3) {
                                hideProgressDialog();
                                SweetAlertDialog sd = new SweetAlertDialog(XPLogin.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.invalid_userpass))
                                        .show();
                                mStore.set("invalid_login_count", 0);
                                mStore.set("invalid_login_count", mStore.get("invalid_login_count", 0) + 1);

                            } else if (response.getInt("message") == 4) {
                                hideProgressDialog();
                                SweetAlertDialog sd = new SweetAlertDialog(XPLogin.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.invalid_userpass))
                                        .show();
                                mStore.set("invalid_login_count", 0);
                                mStore.set("invalid_login_count", mStore.get("invalid_login_count", 0) + 1);
                            } else if (response.getInt("message") == 5) {
                                hideProgressDialog();
                                SweetAlertDialog sm = new SweetAlertDialog(XPLogin.this, SweetAlertDialog.ERROR_TYPE);
                                sm.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.delete_user))
                                        .show();
                            } else if (response.getInt("message") == 10) {
                                hideProgressDialog();
                                SweetAlertDialog sm = new SweetAlertDialog(XPLogin.this, SweetAlertDialog.ERROR_TYPE);
                                sm.setTitleText(getResources().getString(R.string.login_error))
                                        .setContentText(getResources().getString(R.string.invalid_security_code)).show();
                            } else if (message == 13) {
                                hideProgressDialog();
                                try {
                                    if (!mStore.get("is_webservices_blocked", false)) {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject data = response.getJSONObject("data");
                                            if (data.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                            }
                                            if (data.has("stop_requests_message")) {

                                                String msgStop = "" + data.getString("stop_requests_message");

                                                if (!(msgStop + "").equals("")) {
                                                    Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                            msgStop, "Ok", "", "just close");
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (message == 12) {
                                hideProgressDialog();
                                Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                        getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                            }

                        } else if (message == 13) {
                            hideProgressDialog();
                            try {
                                if (!mStore.get("is_webservices_blocked", false)) {
                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (response.has("data")) {
                                        JSONObject data = response.getJSONObject("data");
                                        if (data.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                        }
                                        if (data.has("stop_requests_message")) {

                                            String msgStop = "" + data.getString("stop_requests_message");

                                            if (!(msgStop + "").equals("")) {
                                                Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                        msgStop, "Ok", "", "just close");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (message == 12) {
                            hideProgressDialog();
                            Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                    getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                        } else {
                            hideProgressDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }

                    // Closes the progress dialog once more after every branch, so an unhandled
                    // code or a parse error does not leave the spinner on screen.
                    try {
                        hideProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onError submitFeedback ", "load-->" + error);
                    try {
                        hideProgressDialog();
                        Utils.handleError(mContext, error, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // One retry with a backoff multiplier of 1.0, as in the other requests. Caching is
            // turned off, and the request is queued under the "userLogin" tag.
            postMyReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            postMyReq.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(postMyReq, "userLogin");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the profile from a success reply into LocalStorage. It first records the installed
     * versionCode under "lastVersionCode" in "shared_pref_version"; commit writes it
     * synchronously. It then copies each data field. A missing field stops the copying with a
     * JSONException that hides the progress dialog, and the fields already written stay. Replies
     * with status 0 show the matching login alert.
     */
    private void parseResponse(JSONObject response, String from) {
        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {
                    SharedPreferences shared = getSharedPreferences("shared_pref_version", Context.MODE_PRIVATE);
                    PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putLong("lastVersionCode", pInfo.versionCode);
                    editor.commit();

                    getSharedPreferences("com.solvarix.leadretrival.xporience.app_preferences", 0).getString("fcm_regid", "");
                    mStore.set("hint_dashboard", false);
                    JSONObject data = response.getJSONObject("data");

                    mStore.set("end_user_id", "" + data.getString("user_id"));
                    mStore.set("end_user_login_mail", "" + data.getString("email_id"));
                    mStore.set("login_mode", "LoginUser");


                    if (data.has("barcode_type")) {
                        JSONArray jArray = data.getJSONArray("barcode_type");
                        mStore.set("barcode_type", "" + jArray.toString());
                    }
                    if (data.has("barcode_validation")) {
                        mStore.set("barcode_validation", "" + data.getString("barcode_validation"));
                    }

                    // username and paid_status sit in their own try block, so a missing key there
                    // does not stop the rest of the profile from being stored.
                    try {
                        mStore.set("login_user_name", "" + data.getString("username"));
                        mStore.set("paid_status", "" + data.getString("paid_status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // first_name, gender and marital_status are stored only when they are not
                    // empty, so an empty reply value keeps any earlier stored value.
                    if (data.getString("first_name") != null
                            && !data.getString("first_name").equalsIgnoreCase("")) {
                        mStore.set("end_user_name", "" + data.getString("first_name"));
                    }
                    // An empty photo_url keeps the photo already stored; otherwise the new URL
                    // replaces it.
                    if(data.getString("photo_url").equalsIgnoreCase("")){
                        Log.i(tag,"22=> mStore.get(Globals.END_USER_PHOTO_URL)===> "+mStore.get("photo_url", ""));
                        mStore.set("photo_url", "" + mStore.get("photo_url", ""));
                    }else{
                        mStore.set("photo_url", "" + data.getString("photo_url"));
                    }

                    mStore.set("end_user_mobile", "" + data.getString("mobile_number"));
                    if (data.getString("gender") != null && !data.getString("gender").equalsIgnoreCase("")) {
                        mStore.set("end_user_gender", "" + data.getString("gender"));
                    }

                    // A date of birth is stored only when it is neither empty nor the all-zero
                    // date "0000-00-00".
                    if (data.getString("date_of_birth") != null && (!data.getString("date_of_birth").equalsIgnoreCase("") && !data.getString("date_of_birth").equalsIgnoreCase("0000-00-00"))) {
                        mStore.set("end_user_dob", "" + data.getString("date_of_birth"));
                    }
                    if (data.getString("marital_status") != null && !data.getString("marital_status").equalsIgnoreCase("")) {
                        mStore.set("end_user_marital_status", "" + data.getString("marital_status"));
                    }

                    // event_id and event_name are written only when the key is present and not
                    // JSON null; otherwise the stored app event keeps its earlier value.
                    if (data.has("event_id") && data.isNull("event_id") == false) {
                        mStore.set("app_event_id", "" + data.getString("event_id"));
                    }
                    if (data.has("event_name") && data.isNull("event_name") == false) {
                        mStore.set("app_event_name", "" + data.getString("event_name"));
                    }
                    mStore.set("qr_code", "" + data.getString("qr_code"));
                    mStore.set("address1", "" + data.getString("address1"));
                    mStore.set("address2", "" + data.getString("address2"));
                    mStore.set("po_box", "" + data.getString("po_box"));
                    mStore.set("fax_number", "" + data.getString("fax_number"));
                    mStore.set("mobile_ext", "" + data.getString("mobile_extention"));
                    mStore.set("website_add", "" + data.getString("website_add"));
                    mStore.set("user_type", "" + data.getString("user_type"));
                    mStore.set("last_name", "" + data.getString("last_name"));
                    mStore.set("badgeprint_name", "" + data.getString("badgeprint_name"));
                    mStore.set("badge_number", "" + data.getString("badge_number"));
                    // EXHIBITOR USER VARIABLES
                    mStore.set("end_user_title", "" + data.getString("title"));
                    mStore.set("end_user_business_email", "" + data.getString("business_email_id"));
                    mStore.set("end_user_landline_ext", "" + data.getString("landline_ext"));
                    mStore.set("end_user_landline_number", "" + data.getString("landline_number"));
                    mStore.set("end_user_company_name", "" + data.getString("company_name"));
                    mStore.set("end_user_designation", "" + data.getString("designation"));
                    mStore.set("end_user_work_exp", "" + data.getString("work_experience"));
                    mStore.set("end_user_industry_name", "" + data.getString("industry_name"));
                    mStore.set("state_name", "" + data.getString("state_name"));
                    mStore.set("end_user_city", "" + data.getString("city_name"));
                    mStore.set("user_other_city", "" + data.getString("other_city"));
                    mStore.set("end_user_country", "" + data.getString("country_name"));
                    mStore.set("state_id", "" + data.getString("state_id"));
                    mStore.set("end_user_cityid", "" + data.getString("city_id"));
                    mStore.set("end_user_countryid", "" + data.getString("country_id"));
                    mStore.set("zip_code", "" + data.getString("zip_code"));

                    // Records which login mode produced this profile. boothStaffRegister reads
                    // this value to choose between the profile update and the initial loading
                    // screen.
                    mStore.set("end_user_type", loginType);

                }
            } else if (response.getInt("status") == 0) {
                if (response.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else if (response.getInt("message") == 2) {
                    SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.invalid_userpass))
                            .show();
                } else if (response.getInt("message") == 3) {
                    SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.invalid_userpass))
                            .show();
                } else if (response.getInt("message") == 4) {
                    SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.invalid_userpass))
                            .show();
                } else if (response.getInt("message") == 5) {
                    SweetAlertDialog sm = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sm.setTitleText(getResources().getString(R.string.login_error)).setContentText(getResources().getString(R.string.delete_user))
                            .show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only when mUpdateProfRequest holds a request. It adds the stored end user id and a
     * securityKey, which is the MD5 of a fixed prefix followed by the device id, and sends the map
     * through XLogic.updateProfile. Both the response and the error path close the progress dialog
     * first.
     */
    private void initProfileUpdateTask() {

        try {
            if (mUpdateProfRequest != null) {

                showProgressDialog("Please wait...   ");
                mUpdateProfRequest.put("user_id", "" + mStore.get("end_user_id", ""));

                String all = CryptUtils.md5("YOUR_SECURITY_SALT" + DeviceUtils.getDeviceId(this));
                mUpdateProfRequest.put("securityKey", "" + all);

                Log.i("gender to be sent--->>", "" + mUpdateProfRequest.get("gender"));
                XLogic.updateProfile(new ResponseListener() {

                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        try {
                            hideProgressDialog();
                            parseUpdateProf(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        try {
                            hideProgressDialog();
                            Utils.handleError(XPLogin.this, error, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, mUpdateProfRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A 1/6 reply marks the profile as synced in storage. A status 0 reply with message 1 shows
     * the generic error toast, and other codes are read without further action.
     */
    private void parseUpdateProf(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {
                    mStore.set("end_user_profile_synched", true);
                }
            } else if (response.getInt("status") == 0) {
                if (response.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else {
                    response.getInt("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points to the error text of the most recent dialog built by openDialog; it is null until the
     * first dialog opens.
     */
    TextView tvError;

    /**
     * Posts the reset request with the email, the chosen event id, the names, the company, the
     * device id and the app secret key (the MD5 of the access key plus the device id). The request
     * is queued under the "userLogin" tag.
     */
    private void initiateResetPassword(String mail, String eventId, String firstName, String lastName, String company) {

        try {
            showProgressDialog("Please wait...");
            Utils.clearVolleyCache();
            String androidapikey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> mMap = new HashMap<>();
            mMap.put("operation", "forgotPassword");
            mMap.put("email_id", "" + mail);
            mMap.put("event_id", eventId);
            mMap.put("first_name", firstName);
            mMap.put("last_name", lastName);
            mMap.put("company", company);
            mMap.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            mMap.put("app_secret_key", "" + Utils.md5(androidapikey));

            JSONObject jsonObj = new JSONObject(mMap);
            JsonObjectRequest postMyReq = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"), jsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--forgotPassword>", "load-->" + response);

                            try {

                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // Success goes to parseResponseFPass, which dismisses the dialog
                                // and shows a confirmation. Under status 0, message 4 reports an
                                // email that is not registered, and messages 2 and 3 are passed to
                                // parseResponseFPass, which shows the error inside the open
                                // dialog.
                                if (status == 1 && message == 6) {
                                    hideProgressDialog();
                                    XPLog.d(response.toString());
                                    parseResponseFPass(response);
                                } else if (response.getInt("status") == 0) {
                                    if (response.getInt("message") == 1) {
                                        hideProgressDialog();
                                        justToast(getResources().getString(R.string.something_wrong));
                                    } else if (message == 13) {
                                        hideProgressDialog();
                                        try {
                                            if (!mStore.get("is_webservices_blocked", false)) {
                                                mStore.set("is_webservices_blocked", true);
                                                Utils.blockWebServices(mContext);
                                                if (response.has("data")) {
                                                    JSONObject data = response.getJSONObject("data");
                                                    if (data.has("stop_requests_for")) {
                                                        mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                                    }
                                                    if (data.has("stop_requests_message")) {

                                                        String msgStop = "" + data.getString("stop_requests_message");

                                                        if (!(msgStop + "").equals("")) {
                                                            Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                                    msgStop, "Ok", "", "just close");
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            hideProgressDialog();
                                            e.printStackTrace();
                                        }
                                    } else if (message == 12) {
                                        hideProgressDialog();
                                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                                    } else if (message == 4) {
                                        hideProgressDialog();
                                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                getResources().getString(R.string.email_not_registered), "Ok", "", "just close");
                                    } else if (message == 2 || message == 3) {
                                        hideProgressDialog();
                                        parseResponseFPass(response);
                                    }

                                } else if (message == 13) {
                                    hideProgressDialog();
                                    try {
                                        if (!mStore.get("is_webservices_blocked", false)) {
                                            mStore.set("is_webservices_blocked", true);
                                            Utils.blockWebServices(mContext);
                                            if (response.has("data")) {
                                                JSONObject data = response.getJSONObject("data");
                                                if (data.has("stop_requests_for")) {
                                                    mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                                }
                                                if (data.has("stop_requests_message")) {

                                                    String msgStop = "" + data.getString("stop_requests_message");

                                                    if (!(msgStop + "").equals("")) {
                                                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                                msgStop, "Ok", "", "just close");
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        hideProgressDialog();
                                        e.printStackTrace();
                                    }
                                } else if (message == 12) {
                                    hideProgressDialog();
                                    Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                                } else if (message == 4) {
                                    hideProgressDialog();
                                    Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                            getResources().getString(R.string.email_not_registered), "Ok", "", "just close");
                                } else {
                                    hideProgressDialog();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressDialog();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    Log.d("onError submitFeedback ", "load-->" + error);
                    Utils.handleError(XPLogin.this, error, 0);
                }
            });
            postMyReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            postMyReq.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(postMyReq, "userLogin");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the reset reply into feedback. A 1/6 reply dismisses the dialog and shows a success
     * alert. Status 0 with message 1 dismisses it and shows a generic alert. Messages 2 and 3
     * leave the dialog open with the password error in tvError. Message 13 only sets the blocked
     * flag.
     */
    private void parseResponseFPass(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                if (response.getInt("message") == 6) {

                    try {
                        // The dismiss sits inside its own try because the dialog field may be null
                        // or its window may already be gone; a failure there still lets the alert
                        // show.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText(getResources().getString(R.string.password_send)).show();
                }
            } else if (response.getInt("status") == 0) {
                if (response.getInt("message") == 1) {


                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setContentText(getResources().getString(R.string.something_wrong))
                            .show();
                } else if (response.getInt("message") == 2) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(getResources().getString(R.string.password_error));
                } else if (response.getInt("message") == 3) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(getResources().getString(R.string.password_error));
                } else if (response.getInt("message") == 13) {
                    mStore.set("is_webservices_blocked", true);
                } else {
                    response.getInt("message");
                }
            } else if (response.getInt("message") == 13) {
                mStore.set("is_webservices_blocked", true);
            } else {
                response.getInt("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A first press sets the flag, shows a toast and posts a reset after 2000 ms. A second press
     * within that time sends a HOME intent, finishes this activity and then calls the superclass.
     * A press after 2000 ms counts as a first press again.
     */
    @Override
    public void onBackPressed() {

        try {

            if (doubleBackToExitPressedOnce) {

                Log.e("OOOUUUTTT!!!!!=======", "> ");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is created on the UI thread that calls onBackPressed, so the reset runs
            // on that same thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the event list with no progress dialog. On success, a non-empty "data" array is
     * passed to parseShows with the caller's from value. An empty array changes nothing, so
     * spShowsMap keeps its earlier contents and no dialog opens.
     */
    public void getEventID(final String from) {

        Log.i("url get getEventId ", "==>>sync getEventId-->" + Globals.server("https://api.example/XPAPI/API"));

        // Uses the same app secret scheme as the other requests: the MD5 of Globals.apiaccesskey
        // followed by the device id.
        String androidapikey = Globals.apiaccesskey + DeviceUtils.getDeviceId(XPLogin.this);

        Map<String, String> mMap = new HashMap<>();
        mMap.put("operation", "getEventId");
        mMap.put("device_id", "" + DeviceUtils.getDeviceId(XPLogin.this));
        mMap.put("app_secret_key", "" + Utils.md5(androidapikey));

        JSONObject jsonObj = new JSONObject(mMap);

        Utils.clearVolleyCache();
        JsonObjectRequest sessionPostReq = new JsonObjectRequest(Request.Method.POST, Globals.server("https://api.example/XPAPI/API"), jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp--get getEventId", "sync " + "getEventId-->" + response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");

                            if (status == 1 && message == 6) {

                                JSONArray data = response.getJSONArray("data");
                                if (data.length() > 0) {
                                    parseShows(data, from);
                                }

                            } else if (message == 13) {
                                try {
                                    if (!mStore.get("is_webservices_blocked", false)) {
                                        mStore.set("is_webservices_blocked", true);
                                        Utils.blockWebServices(mContext);
                                        if (response.has("data")) {
                                            JSONObject data = response.getJSONObject("data");
                                            if (data.has("stop_requests_for")) {
                                                mStore.set("webservices_block_duration", data.getInt("stop_requests_for"));
                                            }
                                            if (data.has("stop_requests_message")) {

                                                String msgStop = "" + data.getString("stop_requests_message");

                                                if (!(msgStop + "").equals("")) {
                                                    Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                                            msgStop, "Ok", "", "just close");
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (message == 12) {
                                Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha),
                                        getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                            } else {
                                justToast(getResources().getString(R.string.something_wrong));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("upcomimg", "load-->" + error);
                Utils.handleError(XPLogin.this, error, 0);
            }
        });
        // Caching is turned off and there is one retry; the request shares the "Expo" tag with the
        // guest registration request.
        sessionPostReq.setShouldCache(false);
        sessionPostReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
        AppController.getInstance().addTorequestQueue(sessionPostReq, "Expo");
    }


    /**
     * Passes the system's permission result to PermissionUtils, which then calls one of the
     * callbacks below on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions1, @NonNull int[] grantResults) {
        permissionUtils.onRequestPermissionsResult(requestCode,permissions1,grantResults);
    }

    /**
     * Starts the login once the requested permissions are granted. This path does not go through
     * the one-second tap guard in clickLogin.
     */
    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION","GRANTED");
        loginCall();


    }

    /**
     * A partial grant, a denial or "never ask again" only logs the outcome; no login starts until
     * clickLogin is tapped again.
     */
    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY","GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.i("PERMISSION","DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.i("PERMISSION","NEVER ASK AGAIN");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101: check the storage permissions again
        if (requestCode == 101) {
            permissionUtils.check_permission(permissions, "", 1);
        }
    }


    /**
     * A string listener that does nothing with a response and logs only the message of a
     * VolleyError.
     */
    public class ResponseListener1 implements Response.Listener<String>, Response.ErrorListener {
        public void onResponse(String str) {
        }

        public void onErrorResponse(VolleyError volleyError) {
            XPLog.d(volleyError.getMessage());
        }
    }

    /**
     * Label animator for FloatLabel. It grows a label in from the centre and shrinks it back.
     * Shown scale is 1 on both axes; hidden scale is 2 horizontally and 0 vertically.
     */
    private static class CustomLabelAnimator implements FloatLabel.LabelAnimator {
        static final float SCALE_X_HIDDEN = 2.0f;
        static final float SCALE_X_SHOWN = 1.0f;
        static final float SCALE_Y_HIDDEN = 0.0f;
        static final float SCALE_Y_SHOWN = 1.0f;

        public void onDisplayLabel(View view) {
            // Integer division halves the width before the float conversion, so a width of 201 px
            // gives a start x of 100. The label starts squashed flat, twice as wide and shifted
            // right by that amount, then animates to full opacity, scale 1 and x 0.
            float toX = view.getWidth() / 2;
            view.setScaleX(SCALE_X_HIDDEN);
            view.setScaleY(SCALE_Y_HIDDEN);
            view.setX(toX);
            view.animate().alpha(1.0f).scaleX(SCALE_X_SHOWN).scaleY(SCALE_Y_SHOWN).x(0.0f);
        }

        public void onHideLabel(View view) {
            // The reverse of onDisplayLabel: the label starts at scale 1 and x 0, then fades to
            // transparent while flattening vertically, doubling in width and moving right by half
            // its width.
            float toX = view.getWidth() / 2;
            view.setScaleX(SCALE_X_SHOWN);
            view.setScaleY(SCALE_Y_SHOWN);
            view.setX(0.0f);
            view.animate().alpha(0.0f).scaleX(SCALE_X_HIDDEN).scaleY(SCALE_Y_HIDDEN).x(toX);
        }
    }
}
