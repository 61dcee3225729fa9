/*
 * Shows a three-page image tour in a ViewPager with a circle indicator, plus a header icon for
 * network status. Reaching the last page schedules a 30-second task that closes the tour if
 * "end_user_id" is stored, or otherwise opens the login screen. Leaving that page, pressing skip
 * or destroying the activity cancels the task. A connectivity receiver is registered in onResume
 * and unregistered in onPause, and both the first check and later callbacks switch the icon
 * between online and offline.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.adapters.OnlyImagePagerAdapter;
import com.solvarix.leadretrival.xporience.utils.ZoomOutPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

public class XPTour extends XPBase implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Button btnTour;
    private TextView tvHeader;
    private ImageView imgHome, imgBack, imgAppNetStatus;
    private ViewPager mPager;
    OnlyImagePagerAdapter mAdapter;
    private Handler mHandler;
    ConnectivityReceiver connectivityReceiver;

    /**
     * Auto-exit task: a known user (stored "end_user_id") just closes the tour, and anyone else is
     * sent to XPLogin; clickSkip makes the same choice.
     */
    private Runnable mTask = new Runnable() {
        public void run() {
            if (mStore.isKeyExist("end_user_id")) {
                finish();
            } else {
                startActivity(XPLogin.class);
            }
        }
    };
    /**
     * Three pages, so the last page index is 2, which onPageSelected compares against; changing
     * this array's length means changing that check.
     */
    int[] images = {R.drawable.take_a_tour1, R.drawable.take_a_tour2, R.drawable.take_a_tour3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tour always uses the hotel theme, whatever the stored expo selection is.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_tour);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        btnTour = findViewById(R.id.btnTour);

        imgAppNetStatus.setVisibility(View.VISIBLE);

        tvHeader.setText("Take a tour");
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        btnTour.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        mAdapter = new OnlyImagePagerAdapter(this, images);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Passing true to setPageTransformer draws the pages in reverse order while the zoom-out
        // transform runs.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mHandler = new Handler();
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // The indicator radius is 8 dp in pixels, so a density of 2.0 gives a 16-pixel radius.
        final float densityl = getResources().getDisplayMetrics().density;
        indicator.setRadius(8 * densityl);
        indicator.setPageColor(getResources().getColor(R.color.dark_txt_gray));
        indicator.setFillColor(getResources().getColor(R.color.orange));
        // Stroke color 0 is fully transparent, so the dots have no visible outline.
        indicator.setStrokeColor(0);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On the last page, leave the tour automatically after a delay
                if (position == 2) {
                    // Index 2 is the last of the three images; after 30000 ms without leaving the
                    // page, mTask exits the tour.
                    mHandler.postDelayed(mTask, 30000);
                } else {
                    // Leaving the last page cancels any pending auto-exit, so going back to page 1
                    // or 0 stops the timer.
                    mHandler.removeCallbacks(mTask);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the task from running after the activity is destroyed.
        mHandler.removeCallbacks(mTask);
        super.onDestroy();
    }

    public void clickSkip(View v) {
        // The pending auto-exit is cancelled first so it cannot fire after the user has already
        // moved on.
        mHandler.removeCallbacks(mTask);
        if (mStore.isKeyExist("end_user_id")) {
            finish();
        } else {
            startActivity(XPLogin.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A new receiver is created on each resume; onPause unregisters it, so each resume/pause
        // cycle pairs one registration with one removal.
        connectivityReceiver = new ConnectivityReceiver();
        this.registerReceiver(connectivityReceiver, filter);
        // Registers this activity as the app-wide connectivity listener so
        // onNetworkConnectionChanged is called here.
        AppController.getInstance().setConnectivityListener(this);
        // checkConnection runs before setUI reads the inherited isConnected field, so the icon
        // reflects the state at resume.
        checkConnection();
        setUI(isConnected);
    }

    /**
     * Callback will be triggered when there is change in network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        setUI(isConnected);
    }

    private void setUI(boolean isConnected) {
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // If the receiver is not registered, the exception is caught and only its stack trace
            // is printed.
            this.unregisterReceiver(connectivityReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
