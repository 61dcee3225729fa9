/*
 * Copies the bundled asset Json/cityList.json into the app's private files directory on a
 * background thread, then broadcasts the outcome. onStartCommand reads the broadcast action from
 * the start intent's "action" extra into a field; the worker thread runs copyAssets, which streams
 * the asset through copyFile, and copyComplete sends an intent with that action and a neterror
 * flag of 0 or 1. The flag is a static field, so every instance of the service shares it.
 */
package com.solvarix.leadretrival.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsToSDcardService extends Service {

	Intent intent;
	private Context mContext = this;
	public String TAG = "AssetsToSDcardService";
	public LocalStorage mStore;
	int PERCENTAGE = 0;
	/**
	 * 1 after any failure of the latest copy, 0 otherwise; cleared at the start of each copy.
	 */
	static int neterror;
	String action = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		mStore = new LocalStorage(mContext);
		Log.i("*****************", "AssetsToSDcardService onCreate");
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intt, int flags, int startId) {
		try {
			Log.i("*****************", "====>AssetsToSDcardService onStartCommand");
			// getExtras returns null when the intent has no extras; the resulting exception is
			// logged by the catch below and neither the thread nor a broadcast follows.
			action = intt.getExtras().getString("action");
			Intent intent = new Intent(action);
			intent.putExtra(action, action);
			new Thread() {
				public void run() {

					copyAssets();
					super.run();
				}
			}.start();
		} catch (Exception e) {
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();
		}

		return 3;
	}

	private void copyAssets() {

		neterror = 0;
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {
			// MODE_PRIVATE replaces any existing cityList.json, so each start rewrites the file
			// from the asset.
			myInput = getAssets().open("Json/cityList.json");
			myOutput = openFileOutput("cityList.json", MODE_PRIVATE);

			copyFile(myInput, myOutput);

			myInput.close();

			myOutput.flush();
			myOutput.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			neterror = 1;
		} catch (IOException e) {
			e.printStackTrace();
			neterror = 1;
		} catch (Exception e) {
			e.printStackTrace();
			neterror = 1;
		} finally {
			// Closing again here releases the streams even when copyFile throws partway through.
			try {
				if (myInput != null)
					myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (myOutput != null)
					myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Runs after failure as well as success, so a receiver gets a broadcast once the thread
		// reaches this point.
		copyComplete();
	}

	// ---- final steps after the copy is complete
	private void copyComplete() {

		if (neterror == 1) {
			Log.i("FloorPlan", "====>AssetsToSDcardService Downloading Fail");
		} else {
			Log.i("FloorPlan", "====>AssetsToSDcardService Downloading Complete");
		}
		Intent intent = new Intent(action);
		// The action string serves as the intent's action and as an extra keyed and valued by
		// itself; receivers read neterror for the outcome.
		intent.putExtra(action, action);
		intent.putExtra("neterror", neterror);
		sendBroadcast(intent);

	}

	// ---- copying data from assets to device folder
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Writes only the count each read returns, so the last partial chunk is not padded; 2500
		// bytes copy as 1024, 1024 and 452.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "====>AssetsToSDcardService Destroy");
		super.onDestroy();
	}

	/**
	 * Logs strings over 4000 characters in consecutive 4000-character pieces by recursing on the
	 * rest; 9000 characters log as 4000, 4000 and 1000.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

}
