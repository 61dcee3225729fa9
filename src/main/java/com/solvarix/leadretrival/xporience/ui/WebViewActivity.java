/*
 * Shows a web page in a WebView for the currently selected expo, with a header that shows either
 * the expo logo or a title passed in the launching intent. onCreate wires the header buttons, and
 * onResume reads the "url" extra each time and picks how to load it: a cached local copy or
 * background download for FAQ pages, a hosted viewer for PDFs, or a direct load. MyWebViewClient
 * shows a progress dialog while pages load, hands mailto links to an email app, and watches for
 * payment result URLs that update the "paid_status" value in LocalStorage. The "call_for_api" flag
 * in LocalStorage, reset in onCreate and on disconnect, makes setUI send unsynced click data once
 * per reconnection.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.service.DownloadFileViaAction;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.NonSwipeableViewPager;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends XPBase implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Reset to 0 in onPause.
     */
    int position = 0;
    private ImageView imgLogo;
    private Context mContext;
    private WebView webView;
    private ProgressBar progressBar;
    ProgressDialog prDialog;
    private ImageLoader imLoader;
    /**
     * Header title taken from the optional "from" intent extra; stays empty when the extra is
     * absent.
     */
    private String from = "";
    private ModelExpo dbExpo;
    /**
     * Details of the expo whose id is stored under "selected_expo_id", loaded once in onCreate and
     * read by the button handlers.
     */
    public ExpoEntity expoEntity;

    private Button btnTour, btnUpgrade;

    private LocalStorage mStore;

    private ImageView imgAppNetStatus;

    Timer t;
    Intent intentAds;
    NonSwipeableViewPager mViewPager;
    LinearLayout ll_Ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.hotel);
        setContentView(R.layout.activity_webview_normal);

        mContext = this;
        mStore = new LocalStorage(mContext);
        ImageView imgHome = (ImageView) findViewById(R.id.img_home);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);

        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);

        final TextView tvheaderTitle = (TextView) findViewById(R.id.tvheaderTitle);
        imgAppNetStatus.setVisibility(View.VISIBLE);
        tvheaderTitle.setText("");

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        // The expo id comes from LocalStorage, so the page always reflects the expo chosen
        // elsewhere, not anything in this intent.
        dbExpo = new ModelExpo(this);
        imLoader = new ImageLoader(this);
        String selected_show = mStore.get("selected_expo_id", "");
        expoEntity = dbExpo.getExpoDetails(selected_show);

        imgLogo = (ImageView) findViewById(R.id.ivlogo);
        imgLogo.setVisibility(View.VISIBLE);

        // When a "from" extra is present the logo is hidden and the extra is shown as a bold title
        // instead; the logo is still loaded below, just into a hidden view.
        if (getIntent().hasExtra("from")) {
            imgLogo.setVisibility(View.GONE);
            from = getIntent().getExtras().getString("from");
            tvheaderTitle.setText(from);
            tvheaderTitle.setTextColor(getResources().getColor(
                    R.color.text_light_blue));
            tvheaderTitle.setTypeface(tvheaderTitle.getTypeface(), Typeface.BOLD);

        }
        imLoader.DisplayImage(mContext, "" + expoEntity.getExpoLogo(),
                imgLogo, R.drawable.logo);

        prDialog = new ProgressDialog(this);

        btnTour = (Button) findViewById(R.id.btnTour);
        btnUpgrade = (Button) findViewById(R.id.btnUpgrade);

        // A stored paid status of "2" shows the upgrade button in place of the tour button; any
        // other value, including the empty default, shows the tour button.
        if (mStore.get("paid_status", "").equals("2")) {
            btnUpgrade.setVisibility(View.VISIBLE);
            btnTour.setVisibility(View.GONE);
        } else {
            btnUpgrade.setVisibility(View.GONE);
            btnTour.setVisibility(View.VISIBLE);
        }

        btnTour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the training video in a new instance of this activity; the "headerName"
                // extra of "TRAINING VIDEO" is what onResume uses to hide the tour button and
                // unlock orientation there.
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    if (!TextUtils.isEmpty(expoEntity.getVideoUrl().trim())) {
                        Intent webViewINtent = new Intent(mContext, WebViewActivity.class);
                        webViewINtent.putExtra("url", expoEntity.getVideoUrl().trim());
                        webViewINtent.putExtra("headerName", "TRAINING VIDEO");
                        webViewINtent.putExtra("from", "Training video");
                        startActivity(webViewINtent);

                    } else {
                        Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha),
                                mContext.getResources().getString(R.string.no_video_url), "Ok", "", "just close");

                    }
                } else {
                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha),
                            mContext.getResources().getString(R.string.no_internet_new), "Ok", "", "just close");

                }
            }
        });

        /*
         * Redirect user to payment page
         * */
        btnUpgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.checkeInternetConnection(getApplicationContext())) {

                    // The login user name is appended directly to the payment URL, while the
                    // emptiness check below tests only the payment URL itself.
                    String url = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");

                    if (!("" + expoEntity.getPaymentUrl()).equals("")) {

                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);

                    } else {

                        new SweetAlertDialog(WebViewActivity.this, SweetAlertDialog.NORMAL_TYPE).
                                setContentText(getResources().
                                        getString(R.string.unable_to_open_payment_page)).show();
                    }

                } else {
                    new SweetAlertDialog(WebViewActivity.this, SweetAlertDialog.NORMAL_TYPE).
                            setContentText(getResources().getString(R.string.no_internet)).show();
                }

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() can be null when nothing has focus; the catch keeps that from
                // blocking finish().
                try {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(WebViewActivity.this
                            .getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mStore = new LocalStorage(mContext);

        // Starting at "false" means the first connected setUI call on this screen sends the
        // unsynced click data.
        mStore.set("call_for_api", "false");

    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver and the listener are registered on every resume, so connectivity changes
        // reach onNetworkConnectionChanged while the screen is visible.
        registerReceiver(connectivityReceiver, filter);
        AppController.getInstance().setConnectivityListener(this);
        checkConnection();
        // Applies the inherited isConnected flag to the status icon and the sync logic right away,
        // after checkConnection() runs, rather than waiting for the next connectivity broadcast.
        setUI(isConnected);

        try {

            NetworkUtils.isConnectingToInternet(this);

            // The page is rebuilt on every resume because onPause replaces it with a blank asset
            // URL.
            webView.clearView();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new MyWebViewClient(this));

            // Reading extras throws if the intent has none; the outer catch then leaves the
            // WebView empty.
            String url = getIntent().getExtras().getString("url");
            Log.i("", "@@@@@@" + url);

            if (getIntent().hasExtra("headerName") &&
                    getIntent().getExtras().getString("headerName").equalsIgnoreCase("TRAINING VIDEO")) {

                btnTour.
                        setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            // Branch order matters: a URL containing "faqs" takes this path even if it also
            // contains ".pdf".
            if (url.contains("faqs")) {
                System.out.println("FAQs URL===" + url);

                // Offline, the FAQ page is served from the local copy; online, it is loaded live
                // and also downloaded so a copy exists for later offline use.
                if (!Utils.checkeInternetConnection(this)) {
                    openOffline(url);

                } else {
                    webView.loadUrl(url);

                /*
                * Call service to download file
                * */
                    try {
                        if (!("" + url).equals("")) {
                            // The file name is everything after the last slash, e.g.
                            // ".../docs/faqs.html" gives "faqs.html"; with no slash, lastIndexOf
                            // gives -1 and the whole URL is used.
                            String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
                            Log.i("", "selected file name===>" + filename);

                            Bundle bundle = new Bundle();
                            bundle.putString("filename", filename);
                            // Empty action and actionId mark a plain file download for the
                            // service; the event id ties the file to the selected expo.
                            bundle.putString("action", "");
                            bundle.putString("url", url);
                            bundle.putString("actionId", "");
                            bundle.putString("eventId", mStore.get("selected_expo_id", ""));
                            Intent intent = new Intent(this, DownloadFileViaAction.class);
                            intent.putExtras(bundle);
                            startService(intent);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (url.contains(".pdf")) {
                // PDFs are not rendered by WebView itself, so the URL is passed to an online
                // embedded document viewer.
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);

            } else {

                webView.loadUrl(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.i("", "TabActivity exhibitor details onpause()");
            position = 0;

            // Stops the ads service only when an intent for it exists and the device is online.
            if (intentAds != null && NetworkUtils.isConnectingToInternet((WebViewActivity.this))) {
                stopService(intentAds);
            }

            // Loading a different URL unloads the current page, so its scripts and media stop
            // while the screen is hidden; onResume loads the real URL again.
            webView.loadUrl("file:///android_asset/nonexistent.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started explicitly, so back from this
        // screen always lands on the home screen.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(WebViewActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Loads the locally stored copy of a document page, or, when no copy is found, shows a toast
     * and asks downloadPaymentPage to fetch it.
     */
    protected void openOffline(String url) {

        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        Log.i("", "selected file name===>" + filename);

        // Local file URL built the same way the download service is given the file name, e.g.
        // DOCUMENT_DIR + "faqs.html".
        String homePaymentUrl = "file://" + FileUtils.DOCUMENT_DIR + filename;

        // With external storage mounted, the exact file under DOCUMENT_DIR must exist before it is
        // loaded.
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            File dir = new File(FileUtils.DOCUMENT_DIR);

            File f = new File(dir, filename);
            if (f.exists()) {
                Log.i("", "Home payment url====>" + homePaymentUrl);
                webView.loadUrl(homePaymentUrl);

            } else {
                Toast.makeText(mContext, "Please try again later !!!", Toast.LENGTH_LONG).show();
                downloadPaymentPage(filename, url);
            }

        } else {
            // Without mounted external storage only the existence of this directory under the
            // system root is checked before loading the same DOCUMENT_DIR URL.
            String directory = Environment.getRootDirectory()
                    + "/Acme Lead Retrieval/documents/";

            File f = new File(directory);

            if (f.exists()) {
                Log.i("", "Home payment url====>" + homePaymentUrl);
                webView.loadUrl(homePaymentUrl);
            } else {
                Toast.makeText(mContext, "Please try again later !!!", Toast.LENGTH_LONG).show();
                downloadPaymentPage(filename, url);
            }

        }
    }

    /**
     * Starts the DownloadFileViaAction service with the same bundle layout onResume uses, but only
     * when online and the URL is non-empty; otherwise it does nothing.
     */
    private void downloadPaymentPage(String filename, String actionPayUrl) {
        /*
			 * Call service to download file
			 * */
        try {

            if (Utils.checkeInternetConnection(mContext)) {

                Log.i("", "offlinePaymentUrl===> " + actionPayUrl);
                // Prefixing with "" turns a null URL into "null", so only an empty string is
                // rejected here.
                if (!("" + actionPayUrl).equals("")) {

                    Log.i("", "selected file name===>" + filename);

                    Bundle bundle = new Bundle();
                    bundle.putString("filename", filename);
                    bundle.putString("action", "");
                    bundle.putString("url", actionPayUrl);
                    bundle.putString("actionId", "");
                    bundle.putString("eventId", mStore.get("selected_expo_id", ""));
                    Intent intent = new Intent(this, DownloadFileViaAction.class);
                    intent.putExtras(bundle);
                    startService(intent);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener registered in onResume whenever connectivity changes.
        setUI(isConnected);
    }

    /**
     * Updates the online/offline icon and drives the "call_for_api" flag: connecting while the
     * flag is "false" sends the three kinds of unsynced clicks once and sets it to "true"; further
     * connected calls only keep it "true"; disconnecting resets it to "false", so the next
     * reconnection sends again.
     */
    private void setUI(boolean isConnected) {
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            try {
                if (mStore.get("call_for_api", "").equalsIgnoreCase("false")) {

                    System.out.println("Call from onNetworkConnectionChanged...");
                    mStore.set("call_for_api", "true");

                /*
                 * Send unsync notification list
                 * */
                    Utils.sendUnSyncedNotificationClicks(mContext);
                    Utils.sendUnSyncAdsBannerClicks(mContext);
                    Utils.sendUnSyncedLocalNotificationClicks(mContext);

                } else {
                    System.out.println("Call from onNetworkConnectionChanged else...");
                    mStore.set("call_for_api", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
            mStore.set("call_for_api", "false");
        }
    }

    /**
     * Inner class so it can use the activity's progress dialog and LocalStorage directly; the weak
     * reference is used only to start the email activity.
     */
    public class MyWebViewClient extends WebViewClient {
        private final WeakReference<AppCompatActivity> mActivityRef;

        public MyWebViewClient(AppCompatActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // Checking isShowing keeps redirects or frames from stacking dialogs; the field is
                // replaced by the new dialog so onPageFinished dismisses the one on screen.
                if (!prDialog.isShowing()) {
                    prDialog = ProgressDialog.show(
                            WebViewActivity.this, null, "loading, Please wait...");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Dismissing can throw if the window is already gone, for example after finish();
                // the exception is only logged.
                prDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // mailto links open an email app with the parsed fields, and the current page is
            // reloaded; if the activity has already been collected, the link falls through to the
            // payment checks below without loading.
            if (url.contains("mailto:")) {
                AppCompatActivity activity = mActivityRef.get();
                if (activity != null) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = newEmailIntent(activity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    activity.startActivity(i);
                    view.reload();
                    return true;
                }
            } else {
                // Every other URL is loaded in this same WebView, and returning true below stops
                // the WebView from loading it again itself.
                view.loadUrl(url);
            }

            Log.i("", "webview====>url " + url);

            if (url.contains("success")) {
                try {
                    /*
                     * After payment is completed
                     * get paymentstatus comes eg: payment_status=success
                     * */
                    Log.i("@@@@@@@@@@@@@@@@", "after success===> " + url);
                    String[] success = url.split("username=");
                    String remaining = success[1];
                    String[] pay = remaining.split("&");
                    String loggedInEmail = pay[0];
                    String paymentStatus = pay[1].split("payment_status=")[1];

                    Log.i("", "webview====>paymentStatus " + paymentStatus);

                    // The status is applied only when the URL's username matches the logged-in
                    // user, compared ignoring case, and the URL has the expected success scheme
                    // and host; then the screen always returns home, whatever the status value.
                    if (mStore.get("login_user_name", "").equalsIgnoreCase(loggedInEmail) &&
                            url.contains("success://payments.example")) {

                        if (paymentStatus.trim().equalsIgnoreCase("success")) {
                            mStore.set("paid_status", "1");
                            Log.i("", "webview====> " + mStore.get("paid_status", "1"));
                        }
                        finish();
                        startActivity(new Intent(WebViewActivity.this, HomeActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failure URL must match exactly, ignoring case; it sets the status back to "2",
            // which makes the upgrade button show again on this screen.
            if (url.equalsIgnoreCase("fail://payments.example")) {
                mStore.set("paid_status", "2");
                finish();
                startActivity(new Intent(WebViewActivity.this, HomeActivity.class));
            }
            return true;
        }

        /**
         * Builds an ACTION_SEND intent with the "message/rfc822" type so email apps are offered to
         * handle it.
         */
        private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.setType("message/rfc822");
            return intent;
        }
    }
}
