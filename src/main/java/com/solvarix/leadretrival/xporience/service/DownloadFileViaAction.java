/*
 * Downloads one file from a URL into FileUtils.DOCUMENT_DIR on a background thread and broadcasts
 * when it ends. onStartCommand reads the filename, action, url, eventId and actionId extras; the
 * worker thread copies them into instance fields while holding a lock on the service and calls
 * downloadFiles. That method checks connectivity, rejects names that resolve outside the document
 * directory, streams the body to disk and calls downloadComplete, whose broadcast uses the start
 * intent's action and carries the file name.
 */
package com.solvarix.leadretrival.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.utils.FileUtils;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileViaAction extends Service {

	Intent intent;
	private Context mContext = this;
	public String TAG = "DownloadFileViaAction";
	public LocalStorage mStore;
	int PERCENTAGE = 0;
	static int neterror;
	String fileName = "";
	String action = "";
	String urlFile = "";
	public ModelExpo dbexpo;
	String eventId = "";
	String actionId = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		dbexpo = new ModelExpo(mContext);
		mStore = new LocalStorage(mContext);
		Log.i("*****************", "DownloadFileViaAction onCreate");
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intt, int flags, int startId) {
		try {
			Log.i("*****************", "DownloadFileViaAction onStartCommand");
			Bundle bundle = intt.getExtras();
			// Extras are held in finals and moved into the fields only inside the lock, so a later
			// start command cannot overwrite the values of a download already running.
			final String fName = bundle.getString("filename");
			final String act = bundle.getString("action");

			final String url = bundle.getString("url");
			final String evId = bundle.getString("eventId");
			final String actId = bundle.getString("actionId");

			Intent intent = new Intent(act);
			intent.putExtra(act, act);
			Log.i("*****************", "DownloadFileViaAction DocumentEntity fileName " + fName);
			new Thread() {
				public void run() {

					// Holding the service's monitor for the whole download runs downloads one at a
					// time; downloadComplete reads the action field, so it must run under the same
					// lock.
					synchronized (DownloadFileViaAction.this) {
						fileName = fName;
						action = act;
						urlFile = url;
						eventId = evId;
						actionId = actId;
						downloadFiles(fileName);
					}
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

	private void downloadFiles(String fileName) {
		// With no connection nothing is attempted and no broadcast is sent.
		if (NetworkUtils.isConnectingToInternet(mContext)) {

			Log.d("DownloadService", "IN SERVICE");
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(urlFile);

				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				conection.getContentLength();

				// input stream to read file - with 10k buffer
				input = new BufferedInputStream(url.openStream(), 10240);

				// Output stream to write file

				String stored_path = FileUtils.DOCUMENT_DIR + fileName;
				Log.i("===================>", "selected stored path +++ "
						+ stored_path);
				// Checked before the output file is opened, so a name such as ../x.pdf throws
				// here, is logged with neterror set, and still leads to the completion broadcast.
				if (!isInsideDocumentDir(stored_path)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				output = new FileOutputStream(stored_path);
				byte data[] = new byte[4096];

				int count;
				while ((count = input.read(data)) != -1) {
					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (IOException e) {
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());
				Log.e("ERRRR1 ", " Connection failure");
				e.printStackTrace();
				// Set to 1 on any I/O failure, including a rejected file name.
				neterror = 1;
			} finally {
				// Releases any stream left open when an exception skipped the closes above.
				FileUtils.closeQuietly(output);
				FileUtils.closeQuietly(input);
			}
			// Reached after success and failure alike, provided the device was connected.
			downloadComplete(fileName);
		}
	}

	private boolean isInsideDocumentDir(String path) throws IOException {
		// Canonical paths resolve .. segments and symbolic links, so the comparison sees where the
		// file would really be written.
		String base = new File(FileUtils.DOCUMENT_DIR).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Appending the separator stops a sibling such as /docs2/a.pdf from matching a base of
		// /docs.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "DownloadFileViaAction Destroy");
		super.onDestroy();
	}

	// ---- final steps after download the data complete
	private void downloadComplete(String fileName) {

		Intent intent = new Intent(action);
		intent.putExtra(action, action);
		// Receivers get the file name back but no success flag; as in the start intent, the action
		// string is also an extra keyed by itself.
		intent.putExtra("filename", fileName);
		sendBroadcast(intent);

	}

	/**
	 * Recursive chunked logging; a 4500-character string logs as 4000 then 500 characters.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

}
