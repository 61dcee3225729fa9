/*
 * Runs the splash screen. onCreate sets the first-entry flag and starts the analytics service and
 * the asset-copy service, whose result a receiver logs while the activity is started. onResume
 * loads the splash image with Glide, and once it loads or fails, a 4-second timer calls
 * startNewActivity. That method goes to login unless both stored ids are present, and otherwise
 * records the app version code and opens HomeActivity. onPause cancels a pending timer, so leaving
 * the splash stops the navigation.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.service.AssetsToSDcardService;
import com.solvarix.leadretrival.xporience.service.SendAnalyticsToServer;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * this is Launcher activity class
 */
public class XPLauncher extends XPBase {

	private ImageView imgSplash;
	private Context mContext;
	/**
	 * Holds the single pending splash timer; scheduleSplashTimer replaces it and onPause clears
	 * it.
	 */
	private Timer mSplashTimer;

	/* Shared pref config */
	SharedPreferences mSharedPref;
	private LocalStorage mStore;

	Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.activity_launcher);

		mContext = this;
		imgSplash = (ImageView) findViewById(R.id.imageView1);

		mStore = new LocalStorage(mContext);

		// This flag is set to true each time the activity is created.
		mStore.set("app_first_entry", true);
		startService(new Intent(mContext, SendAnalyticsToServer.class));
		// The "action" extra uses the same string that the receiver's filter and message check
		// expect.
		startService(serviceIntent = new Intent(mContext, AssetsToSDcardService.class).putExtra("action", "file_copy_cityjson"));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop keeps the pair balanced; a broadcast
		// sent while the activity is stopped is not received here.
		registerReceiver(broadcastReceiverCopyCityJson, new IntentFilter("file_copy_cityjson"));
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(broadcastReceiverCopyCityJson);
	}

	private BroadcastReceiver broadcastReceiverCopyCityJson = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract the data included in the Intent
			String message = intent.getStringExtra("file_copy_cityjson");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message broadcastReceiverCopyCityJson: " + message);
			// Only a broadcast whose "file_copy_cityjson" extra equals that same string is logged.
			// A neterror of 1 is logged as incomplete; any other value, or an absent extra
			// (default 0), is logged as complete.
			if("file_copy_cityjson".equals(message)){
				int neterror = intent.getIntExtra("neterror", 0);
				if(neterror == 1){
					Log.i("", "====>AssetsToSDcardService City Json file copy not completed");
				}else{
					Log.i("", "====>AssetsToSDcardService City Json file copy completed");
				}
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
        try {
            Utils.getVersionCode(mContext);
            // Loads the GIF by an android.resource URI, showing the static splash drawable while
            // it loads and if it fails.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load("android.resource://" + this.getPackageName() + "/" + R.drawable.dmg_gif_back).placeholder(R.drawable.dmg_splashgif).error(R.drawable.dmg_splashgif);
            // Both success and failure schedule the timer, so navigation happens even when the
            // image cannot load. Returning false lets Glide still place the image or the error
            // drawable into the view.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Show the splash for a while before moving on
                    scheduleSplashTimer();
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    scheduleSplashTimer();
                    return false;
                }
            }).into(imgSplash);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	private void scheduleSplashTimer() {
		// Cancelling any earlier timer first means repeated ready calls leave only one pending
		// navigation.
		if (mSplashTimer != null) {
			mSplashTimer.cancel();
		}
		final Timer splashTimer = new Timer();
		mSplashTimer = splashTimer;
		splashTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own thread, so it ends that thread before
				// navigating.
				splashTimer.cancel();
				startNewActivity();
			}
		}, 4000);
	}

	protected void startNewActivity() {
		try{
			Log.i("url -->>>", "launcher end user:" + mStore.get("end_user_id", ""));
			Log.i("url -->>>", "launcher booth staff:" + mStore.get("end_booth_staff_id", ""));

			// Login is required when either stored id is empty; for example, end_user_id "42" with
			// an empty end_booth_staff_id goes to XPLogin.
			if(mStore.get("end_user_id", "").equals("") || mStore.get("end_booth_staff_id", "").equals("")) {
				startActivity(XPLogin.class);
			} else {
				mSharedPref = this.getSharedPreferences("shared_pref_version", Context.MODE_PRIVATE);
				try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
					// The stored version code defaults to 0, so the first run after install counts
					// as newer. For example, stored 3 and current 4 saves 4 with a synchronous
					// commit. Both branches then open HomeActivity.
					if(mSharedPref.getLong("lastVersionCode", 0) < packageInfo.versionCode) {
						Log.e("New version---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current "+packageInfo.versionCode);

						SharedPreferences.Editor editor =  mSharedPref.edit();
						editor.putLong("lastVersionCode", packageInfo.versionCode);
						editor.commit();

						Log.e("same same---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current "+packageInfo.versionCode);
						startActivity(HomeActivity.class);
					} else {
						Log.e("same same---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current "+packageInfo.versionCode);
						startActivity(HomeActivity.class);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();

					Log.i("Login", "Login splash catch 1====>");
					mStore.clearAll(getApplicationContext());
					mStore.cleadAllFromDB(getApplicationContext());

					startActivity(XPLogin.class);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling and nulling the timer stops a pending navigation when the splash leaves the
		// foreground; the next onResume loads the image again and schedules a new timer.
		if (mSplashTimer != null) {
			mSplashTimer.cancel();
			mSplashTimer = null;
		}
	}
}
