/*
 * Application subclass that stores itself in a static field on creation so any code can reach it
 * through getInstance. At startup it creates app directories and turns on Firebase analytics and
 * crash reporting. It lazily builds one shared Volley request queue that all the tagged add and
 * cancel helpers use. It also keeps an in-memory map of fragment saved states by string key, and
 * passes a connectivity listener into a static field on ConnectivityReceiver.
 */
package com.solvarix.leadretrival.xporience;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.solvarix.leadretrival.xporience.ui.ConnectivityReceiver;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class AppController extends Application {
	/**
	 * Default request tag, so cancelPendingRequests(TAG) cancels every request added without an
	 * explicit tag.
	 */
	public static final String TAG = AppController.class
			.getSimpleName();
	private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String APP_NAMESPACE = "uae_cancer_congress";
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private FirebaseAnalytics mFirebaseAnalytics;
	private FirebaseCrashlytics mFirebaseCrashlytics;
	/**
	 * Created in onCreate and held only in memory, so saved states last only as long as the
	 * process.
	 */
	private Map<String,Fragment.SavedState> savedStateMap;

	public class TextField extends AppCompatTextView {

		/**
		 * Passes R.attr.textFieldStyle as the default style attribute, so the theme's value for
		 * that attribute styles each instance.
		 */
		public TextField(Context context, AttributeSet attrs) {
			super(context, attrs, R.attr.textFieldStyle);
		}
	}


	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so code that runs later in startup can already reach the instance through
		// getInstance.
		mInstance = this;
		savedStateMap = new HashMap<>();
		// A failure while creating directories is printed and ignored so that app startup
		// continues.
		try{
			FileUtils.initDirs();
		}catch (Exception e) {e.printStackTrace();}
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
		mFirebaseCrashlytics.log("start logging!");
		mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * Built on the application context so the queue does not hold on to an Activity, and reused by
	 * every later call.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Does nothing if no request was ever queued; cancelPendingRequest instead creates the queue
	 * first.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public void setFragmentSavedState(String key, Fragment.SavedState fragmentSavedState){
		savedStateMap.put(key, fragmentSavedState);
	}

	public Fragment.SavedState getFragmentSavedState(String key){
		return savedStateMap.get(key);
	}

	public <T> void addTorequestQueue(Request<T> req, String tag) {
		// Unlike addToRequestQueue, the tag is stored exactly as given, with no fallback to TAG.
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequest(Object tag) {
		getRequestQueue().cancelAll(tag);
	}

	public void setConnectivityListener(
			ConnectivityReceiver.ConnectivityReceiverListener listener) {
		// Stored in a single static field, so each call replaces the previous listener.
		ConnectivityReceiver.connectivityReceiverListener = listener;
	}


}
