/*
 * Shows one banner advertisement from the intent in a dialog-styled screen, using either an image
 * layout or a title-only layout, and records a click before opening the ad's link in a browser.
 * onCreate puts the map from the "banner_map" extra into mListItems as its only entry, then builds
 * the views, and every later read uses entry 0. While the activity is resumed, it registers a
 * connectivity receiver and the AppController listener. The "call_for_api" value in LocalStorage,
 * reset to "false" in onCreate, makes the first connected callback after an offline period upload
 * unsynced banner, local-notification and notification clicks.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Implements ConnectivityReceiver.ConnectivityReceiverListener so AppController can deliver
 * network changes to onNetworkConnectionChanged.
 */
public class BannerAdsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    
    Context mContext;

    /**
     * Holds at most the one banner map. The activity must be started with the "banner_map" extra,
     * because displayBannerAdsFromReceiver calls get(0) without checking the size.
     */
    ArrayList<Map<String, String>> mListItems;
    HashMap<String, String> hashMap;

    TextView tvImgTitle, tvOnlyTitle, tvType;
    ImageView ivAdsImage, ivcancel ;
    LinearLayout linAdImage, linAdTitleOnly;

    /**
     * Static, so it is shared by all instances; each onCreate replaces it with a ModelAds for the
     * new activity.
     */
    static ModelAds dbAds;

    // Network
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Shared storage for the "call_for_api" flag that onNetworkConnectionChanged reads and writes.
     */
    LocalStorage mStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the dialog style applies to the inflated
        // layout.
        setTheme(R.style.alert_dialog);
        setContentView(R.layout.banner_dialog);

        mContext = BannerAdsActivity.this;
        mStore = new LocalStorage(mContext);
        // Starting from "false" means the first connected callback after this screen opens runs
        // the uploads.
        mStore.set("call_for_api", "false");

        dbAds = new ModelAds(mContext);
        mListItems = new ArrayList<Map<String, String>>();
        
        // Banner ad data passed in the intent
        if(getIntent().hasExtra("banner_map")){
            // The extra is expected to map ads_banner_id, ads_banner_datetime_id, type_name,
            // banner_image, title and link to strings.
            hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("banner_map");
            Log.v("HashMapTest id ==", hashMap.get("ads_banner_id"));
            mListItems.add(hashMap);
        }

        displayBannerAdsFromReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver is registered here and unregistered in onPause, so it listens only
            // while the activity is in the foreground.
            registerReceiver(connectivityReceiver, intentFilter);
            // Routes network changes from AppController to onNetworkConnectionChanged on this
            // instance.
            AppController.getInstance().setConnectivityListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Wrapped because unregisterReceiver throws if the registration in onResume did not
            // happen.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the layout from the banner map and sets up the click handlers.
     * Objects.requireNonNull throws if "type_name", "banner_image" or "title" is absent, but an
     * empty or blank value is accepted.
     */
    private void displayBannerAdsFromReceiver() {

        System.out.println("Banner data list size====" + mListItems.size());

        ImageLoader imgLoader = new ImageLoader(mContext);

        linAdImage = findViewById(R.id.linImg);
        linAdTitleOnly = findViewById(R.id.linTitle);
        tvImgTitle = findViewById(R.id.tvAdName);
        tvOnlyTitle = findViewById(R.id.tvAdNameCenter);
        ivAdsImage = findViewById(R.id.ivAdImg);
        ivcancel = findViewById(R.id.ivcancel);
        tvType = findViewById(R.id.tvType);

        // textview type (Extra)
        if(!TextUtils.isEmpty((Objects.requireNonNull(mListItems.get(0).get("type_name"))).trim())){

            String advertisement = Objects.requireNonNull(mListItems.get(0).get("type_name")).trim();
            tvType.setText(advertisement);

            Objects.requireNonNull(mListItems.get(0).get("type_name")).trim();
            tvType.setVisibility(View.VISIBLE);
        }

        // Three cases: an image with a non-blank title shows the image layout with its caption; an
        // image with a blank title shows the image without a caption; a blank banner_image shows
        // the title-only layout.
        if(!TextUtils.isEmpty((Objects.requireNonNull(mListItems.get(0).get("banner_image"))).trim())) {
            // Ad with image

            if(!TextUtils.isEmpty((Objects.requireNonNull(mListItems.get(0).get("title"))).trim())){
                linAdTitleOnly.setVisibility(View.GONE);
                linAdImage.setVisibility(View.VISIBLE);
                tvImgTitle.setVisibility(View.VISIBLE);
                String title = Objects.requireNonNull(mListItems.get(0).get("title")).trim();
                tvImgTitle.setText(title);
            }else{
                linAdImage.setVisibility(View.VISIBLE);
                tvImgTitle.setVisibility(View.GONE);
                linAdTitleOnly.setVisibility(View.GONE);
            }

            // The image URL is passed as a string, together with the target view and the
            // horizontal_thumb drawable.
            imgLoader.DisplayImage(""+mListItems.get(0).get("banner_image"), ivAdsImage, R.drawable.horizontal_thumb);
        }else{
            // Ad with only title
            linAdImage.setVisibility(View.GONE);
            linAdTitleOnly.setVisibility(View.VISIBLE);
            String title = Objects.requireNonNull(mListItems.get(0).get("title")).trim();
            tvOnlyTitle.setText(title);
        }

        ivcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes the activity; no click is recorded.
                finish();
            }
        });

        linAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The link is read from the map again at click time; the empty check below
                    // skips all recording and navigation when it is an empty string.
                    String link = "" + mListItems.get(0).get("link");
                    if (!TextUtils.isEmpty(link)) {
                        Calendar calendar = Calendar.getInstance();
                        // Locale.US keeps the timestamp digits and layout fixed as "yyyy-MM-dd
                        // HH:mm:ss" in local time, whatever the device language.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String currentDate = simpleDateFormat.format(calendar.getTime());

                        Log.i("currentDate", "currentDate==>" + currentDate);
                        Log.i("currentDate", "bannerId==>" + mListItems.get(0).get("ads_banner_id"));
                        Log.i("currentDate", "bannerDateTimeId==>" + mListItems.get(0).get("ads_banner_datetime_id"));


                        // Writes the click time for this banner and datetime id pair, sets its
                        // sync status to "0", and then passes the same values to
                        // Utils.saveBannerClicks.
                        dbAds.updateClickDateTime(mListItems.get(0).get("ads_banner_id"), mListItems.get(0).get("ads_banner_datetime_id"), currentDate);
                        dbAds.updateSyncStatus(mListItems.get(0).get("ads_banner_id"), mListItems.get(0).get("ads_banner_datetime_id"), "0");

                        Utils.saveBannerClicks(mContext, mListItems.get(0).get("ads_banner_id"), mListItems.get(0).get("ads_banner_datetime_id"), currentDate, "1");

                        if (!link.startsWith("http://") && !link.startsWith("https://"))
                            link = "http://" + link;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(browserIntent);
                    }

                }catch (Exception e){
                    // Any failure, including no installed app able to open the link, ends here and
                    // shows the not_supported message instead.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // Follows the same steps as the image click, except that it does not call
        // updateSyncStatus.
        linAdTitleOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String link = "" + mListItems.get(0).get("link");
                    if (!TextUtils.isEmpty(link)) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String currentDate = simpleDateFormat.format(calendar.getTime());

                        Log.i("", "currentDate==>" + currentDate);
                        dbAds.updateClickDateTime(mListItems.get(0).get("ads_banner_id"), mListItems.get(0).get("ads_banner_datetime_id"), currentDate);
                        Utils.saveBannerClicks(mContext, mListItems.get(0).get("ads_banner_id"), mListItems.get(0).get("ads_banner_datetime_id"), currentDate, "1");


                        if (!link.startsWith("http://") && !link.startsWith("https://"))
                            link = "http://" + link;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(browserIntent);
                    }

                }catch (Exception e){
                    Toast.makeText(mContext, mContext.getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
    }
    
    // network
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The flag gives one upload per offline-to-online change. Starting at "false", the first
        // connected event sets "true" and uploads, later connected events only keep "true", and a
        // disconnect sets "false" so the next reconnect uploads again.
        System.out.println("BannerAdsActivity===" + isConnected);

        if (isConnected) {

            try {
                // Sync unsync data from server...
                if(mStore.get("call_for_api","").equalsIgnoreCase("false")){

                    mStore.set("call_for_api", "true");

                    // The three calls send stored banner clicks, local notification clicks and
                    // notification clicks that have not yet been synced.
                    Utils.sendUnSyncAdsBannerClicks(mContext);
                    Utils.sendUnSyncedLocalNotificationClicks(mContext);
                    Utils.sendUnSyncedNotificationClicks(mContext);
                }else{
                    mStore.set("call_for_api", "true");
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            mStore.set("call_for_api","false");
        }
    }
}
