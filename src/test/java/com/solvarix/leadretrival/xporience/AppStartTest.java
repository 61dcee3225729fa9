package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.solvarix.leadretrival.xporience.service.SendAnalyticsToServer;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.XPLauncher;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import xporience.stub.BackendStandIn;

/** What the app starts by itself: analytics once per install, the city list copy; connectivity broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendStandIn server;

	@Before
	public void server() throws Exception {
		server = AppRun.server();
	}

	@Test
	public void startSendsAnalyticsOnceAndCopiesTheCityList() throws Exception {
		// The count before launching, so the check holds whatever the seed already holds; with
		// before at 0, the new record sits at index 0.
		int before = analytics().length();
		Robolectric.buildActivity(XPLauncher.class).setup();
		// Robolectric only records startService calls, so without this the analytics and city-copy
		// services would never run.
		runStartedServices();
		LocalStorage store = new LocalStorage(app);
		assertTrue(AppRun.waitFor(() -> store.isKeyExist("analytics_shared_to_server"))); // stored when the answer is handled
		assertEquals(before + 1, analytics().length());
		assertEquals("Dubai,Dubai,United Arab Emirates", analytics().getJSONObject(before).getString("geo_location"));
		File copied = new File(app.getFilesDir(), "cityList.json");
		// The copy is only known to be complete once its log line appears; comparing bytes earlier
		// could read a partial file.
		assertTrue(AppRun.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("City Json file copy completed"))));
		try (InputStream asset = app.getAssets().open("Json/cityList.json")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
		}

		// started again, the analytics service finds the key: no work, no notification, nothing sent
		Robolectric.buildActivity(XPLauncher.class).setup();
		// The second launch's services run too; the analytics service must find the stored key and
		// so post no foreground notification.
		for (Service started : runStartedServices())
			if (started instanceof SendAnalyticsToServer)
				assertNull(shadowOf(started).getLastForegroundNotification());
		// Waits out any request the second launch did send, so the count below cannot miss a late
		// record.
		AppRun.quietened();
		assertEquals(before + 1, analytics().length());
	}

	@Test
	public void connectivityChangesReachTheManifestReceiversAndTheScreenInFront() throws Exception {
		List<String> receivers = new ArrayList<>();
		// Resolved from the manifest, so this checks registration without any receiver running;
		// only the simple class name after the last dot is kept.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0))
			receivers.add(r.activityInfo.name.substring(r.activityInfo.name.lastIndexOf('.') + 1));
		assertTrue(receivers.toString(), receivers.containsAll(List.of("ConnectivityReceiver", "NetworkStateReciever", "MyReceiver")));

		HomeActivity home = AppRun.signIn();
		ImageView status = home.findViewById(R.id.imgAppNetStatus);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// A null active network is what the app's receivers read as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Polled because the broadcast is delivered through the main looper, which waitFor turns;
		// all three effects must be present before the asserts that check them one by one.
		assertTrue(AppRun.waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.icon_offline
				&& ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("MyReceiver onReceive"))
				&& ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("is_login-->>"))));
		assertEquals(R.drawable.icon_offline, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("MyReceiver onReceive")));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("is_login-->>")));

		// A connected Wi-Fi network, so the status image should go back to the online icon.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.icon_online));
		assertEquals(R.drawable.icon_online, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	/** Runs the services the launcher started, as the system would; the services. */
	private List<Service> runStartedServices() {
		List<Service> ran = new ArrayList<>();
		Intent started;
		// getNextStartedService removes each intent as it returns it, so a service already run is
		// not run again by a later call.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			try {
				// A missing class becomes an assertion failure; asSubclass throws if the component
				// is not a Service.
				Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				// create then startCommand(0, 1) mirrors the system delivering onCreate and one
				// onStartCommand with start id 1.
				ran.add(Robolectric.buildService(type, started).create().startCommand(0, 1).get());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return ran;
	}

	private JSONArray analytics() {
		try {
			JSONArray kept = server.state().getJSONObject("records").optJSONArray("analytics");
			return kept == null ? new JSONArray() : kept;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
