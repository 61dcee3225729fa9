package com.solvarix.leadretrival.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvarix.leadretrival.xporience.db.IceDBHelper;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelLeads;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DbTest {
	@Test
	public void helperCreatesEveryTable() {
		// getInstance returns the shared helper; opening the database runs its creation, so
		// sqlite_master then lists what it created.
		SQLiteDatabase db = IceDBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Set<String> tables = new HashSet<>();
		// sqlite_master lists every schema object; the type filter keeps tables and drops indexes,
		// views and triggers.
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
			while (c.moveToNext())
				tables.add(c.getString(0));
		}
		// Only these tables must exist; extra tables do not fail the test.
		for (String t : new String[] {"tbl_product", "tbl_expo", "tbl_all_fav", "tbl_leads", "tbl_register", "tbl_ads",
				"tbl_local_notification", "tbl_notif"})
			assertTrue(t, tables.contains(t));
	}

	@Test
	public void eventFromTheServerIsStoredAndReadBack() throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(AppRun.server().url() + "/XPAPI/API").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = http.getOutputStream()) {
			// The same JSON body shape the app posts for one event, here event 11 for user 101.
			out.write("{\"operation\":\"getEventDetails\",\"event_id\":\"11\",\"user_id\":\"101\"}".getBytes(StandardCharsets.UTF_8));
		}
		JSONObject reply = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

		ModelExpo model = new ModelExpo(RuntimeEnvironment.getApplication());
		// Inserted twice and both calls must return true, so storing the same event again is
		// accepted rather than rejected.
		assertTrue(model.insert(reply));
		assertTrue(model.insert(reply));
		// Read back by id; the name must equal the event_name of the first element in the reply's
		// data array.
		ExpoEntity event = model.getExpoDetails("11");
		assertEquals("11", event.getExpoId());
		assertEquals(reply.getJSONArray("data").getJSONObject(0).getString("event_name"), event.getExpoName());
		assertEquals(event.getExpoName(), model.getExpoName("11"));
	}

	@Test
	public void leadLackingAFieldLeavesTheOthersStored() throws Exception {
		// Every lead field is set to "-", so the two leads below differ only in their ids and in
		// the one removed field.
		JSONObject whole = new JSONObject().put("registration_date", "2026-12-19 09:00:00");
		for (String field : new String[] {"name", "email_id", "mobile_number", "gender", "date_of_birth", "marital_status",
				"business_email_id", "landline_ext", "landline_number", "company_name", "designation", "country_name", "city_name",
				"lead_status"})
			whole.put(field, "-");
		// Copied through toString so that removing a key from this copy leaves whole untouched.
		JSONObject lacking = new JSONObject(whole.toString()).put("exhibitor_end_users_id", "501");
		lacking.remove("designation");
		whole.put("exhibitor_end_users_id", "502");
		ModelLeads leads = new ModelLeads(RuntimeEnvironment.getApplication());
		// Both leads go in one call, the lacking one first, so the check shows that one bad row
		// does not stop the next one being stored.
		leads.updateOrInsertMyleads(new JSONObject().put("last_modified_date", "5").put("data", new JSONArray().put(lacking).put(whole)), "101", "1");
		// Looked up with the same user and event arguments the insert was given.
		assertFalse(leads.isMyleadExist("501", "101", "1"));
		assertTrue(leads.isMyleadExist("502", "101", "1"));
	}
}
