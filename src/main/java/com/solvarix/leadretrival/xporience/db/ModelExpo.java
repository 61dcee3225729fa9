/*
 * Stores and reads events in the local SQLite table tbl_expo, using the shared IceDBHelper
 * instance. A server JSON payload flows into insert(), which turns each element of its "data"
 * array into ContentValues through docEntityToContentValue() and updates or inserts it by event_id
 * inside one transaction. The read methods query by expo_id and return strings, an ExpoEntity or a
 * map, falling back to empty values when no row matches. Every data method calls checkIfOpen()
 * first, so the writable database held in db is opened lazily and reopened once it has been
 * closed; callers need not call open() themselves.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvarix.leadretrival.xporience.entities.ExpoEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExpo {
	public final String TAG = "EXPO_MODEL";
	/**
	 * Column names below are the SQL names used by every query here and also serve as the keys of
	 * the map returned by getExpoFeedback().
	 */
	public static final String TBL_NAME = "tbl_expo";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_ORGANISER_ID = "organiser_id";
	public static final String COL_QR_CODE = "qr_code";
	public static final String COL_EXPO_NAME = "expo_name";
	public static final String COL_WEBSITE_URL = "website_url";
	public static final String COL_PHONE_NUMBER = "phone_number";
	public static final String COL_EXPO_DESCRIPTION = "expo_description";
	public static final String COL_ADDRESS = "address";
	public static final String COL_COUNTRY = "country_name";
	public static final String COL_CITY = "city_name";
	public static final String COL_STATE = "state_name";
	public static final String COL_START_DATE = "start_date";
	public static final String COL_END_DATE = "end_date";
	public static final String COL_TIMING = "timing";
	public static final String COL_EXPO_LOGO = "expo_logo";
	public static final String COL_EVENT_TYPE = "event_type";
	public static final String COL_VISITOR_PAYMENT_AMOUNT = "visitor_payment_amount";
	public static final String COL_CURRENCY = "currency";
	public static final String COL_INDUSTRY_NAME = "industry_name";
	public static final String COL_ORGANISER_NAME = "organiser_name";
	public static final String COL_ATTENDEES = "attendees";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_SLIDER_ARRAY = "slider_array";
	public static final String COL_END_USERS_EXPO_ID = "end_users_expo_id";
	public static final String COL_REG_ID = "reg_id";
	public static final String COL_REG_URL = "reg_url";
	public static final String COL_PAYMENT_URL = "payment_url";
	public static final String COL_EXHIBITOR_SURVEY_URL = "exhibitor_survey_url";
	public static final String COL_VISITOR_SURVEY_URL = "visitor_survey_url";
	public static final String COL_SESSION_CHECKIN_URL = "session_checkin_url";
	public static final String COL_FLOOR_PLAN_URL = "floor_plan_url";
	public static final String COL_IS_DELETED_EXPO = "is_deleted_expo";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_EXPO_RATING = "expo_rating";
	public static final String COL_EXPO_FEEDBACK = "expo_feedback";
	public static final String COL_VIDEO_URL = "video_url";
	public static final String COL_SHORT_DESC = "short_desc";
	public static final String COL_GEO = "geo";
	public static final String COL_BROCHURE_URL ="brochure_url";
	public static final String COL_FAQ_URL ="faq_url";
	/**
	 * Obtained once per instance; the database handle comes from it and close() goes through it.
	 */
	private IceDBHelper mHelper;
	/**
	 * Lazily set by open(); null until the first data method runs.
	 */
	private SQLiteDatabase db;

	public ModelExpo(Context context) {
		mHelper = IceDBHelper.getInstance(context);
	}

	/**
	 * Open DB
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Both branches fetch a new handle, so a handle that is missing or already closed is
		// replaced and an open one is kept.
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Close DB
	 */
	public void close() {
		// Closes through the helper rather than the db field; later calls still work because
		// checkIfOpen() asks for a new handle whenever db reports it is not open.
		mHelper.close();
	}

	/**
	 * Insert data to table
	 * 
	 * @param jsonObject
	 *            :json object
	 * @return boolean value
	 */
	public boolean insert(JSONObject jsonObject) {
		// rowId carries only the result of the last write in the loop: a row count from update()
		// or a row id from insert(), which returns -1 on failure. So a batch whose final update
		// matched no row returns false even if earlier rows were written.
		boolean isInsertSuccess = false;
		long rowId = 0l;
		JSONArray jArray = null;
		try {
			// A payload without a "data" array throws JSONException, leaving rowId at 0 and the
			// result false.
			jArray = jsonObject.getJSONArray("data");
			Log.i("exposize---insert->>>>", "----->>" + jArray.length());
			if (jArray.length() > 0) {
				checkIfOpen();
				// All rows go into one transaction, so a single failure in the loop rolls back the
				// whole batch.
				db.beginTransaction();
				try {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						checkIfOpen();
						// A missing event_id throws here and lands in the catch below, discarding
						// the batch.
						String expoId = jObj.getString("event_id");
						// The existence check runs on the same connection inside the open
						// transaction, so a row inserted earlier in this batch is seen. For
						// example, two array elements with event_id "7" produce one insert
						// followed by one update.
						if (isExpoExist(expoId)) {// expo exist then update record as per expo id
							Log.i("@@@@@@@@@@@@",
									"====> expoId exist");
							ContentValues getContentValue = docEntityToContentValue(jObj);							
							rowId = db.update(TBL_NAME, getContentValue,
									ModelExpo.COL_EXPO_ID + "=?", new String[]{expoId});
						} else {
							Log.i("@@@@@@@@@@@@",
									"====> expoId not exist");
							ContentValues getContentValue = docEntityToContentValue(jObj);							
							rowId = db.insert(
									TBL_NAME, null, getContentValue);
						}

					}
					// Only reached when every element was processed; endTransaction() commits only
					// after this call.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					// Forces a false result after a rolled-back batch.
					rowId = 0l;
				} finally {
					db.endTransaction();
				}
			} else {
				// nothing to store counts as success
				rowId = 1l;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Examples: an empty array gives 1 and true, a failed insert gives -1 and false, an update
		// matching 2 rows gives 2 and true.
		if (rowId == 0 || rowId == -1) {
			isInsertSuccess = false;
		} else {
			isInsertSuccess = true;
		}
		return isInsertSuccess;
	}

	/**
	 * remove all records from expo table
	 */
	public void removeAllRecords() {
		checkIfOpen();
		// Deletes every row, because a null where-clause matches all rows.
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * converts json Object to content value
	 */
	private ContentValues docEntityToContentValue(JSONObject jsonObject) {
		// getString() throws on the first missing key, and the catch then returns the values put
		// so far. For example, if "timing" is absent, expo_id through end_date are kept, and the
		// logo, URLs and all later columns are left out of the row.
		ContentValues cValues = new ContentValues();
		try {
			cValues.put(ModelExpo.COL_EXPO_ID,
					jsonObject.getString("event_id"));
			cValues.put(ModelExpo.COL_ORGANISER_ID,
					jsonObject.getString("event_org_email"));
			cValues.put(ModelExpo.COL_QR_CODE,
					jsonObject.getString("qr_code"));
			cValues.put(ModelExpo.COL_EXPO_NAME,
					jsonObject.getString("event_name"));
			cValues.put(ModelExpo.COL_WEBSITE_URL,
					jsonObject.getString("website_url"));
			// Joins extension and number with one space, e.g. "12" and "3456" become "12 3456".
			cValues.put(ModelExpo.COL_PHONE_NUMBER,jsonObject.getString("landline_ext")+" "+jsonObject.getString("landline_number"));
			cValues.put(ModelExpo.COL_EXPO_DESCRIPTION,jsonObject.getString("event_long_description"));
			cValues.put(ModelExpo.COL_ADDRESS, jsonObject.getString("address"));
			cValues.put(ModelExpo.COL_COUNTRY, jsonObject.getString("country_name"));
			cValues.put(ModelExpo.COL_CITY, jsonObject.getString("city_name"));
			cValues.put(ModelExpo.COL_STATE, jsonObject.getString("state_name"));
			cValues.put(ModelExpo.COL_START_DATE, jsonObject.getString("start_date"));
			cValues.put(ModelExpo.COL_END_DATE, jsonObject.getString("end_date"));
			cValues.put(ModelExpo.COL_TIMING, jsonObject.getString("timing"));
			cValues.put(ModelExpo.COL_EXPO_LOGO,jsonObject.getString("event_logo"));
			cValues.put(ModelExpo.COL_EVENT_TYPE,jsonObject.getString("event_type"));
			cValues.put(ModelExpo.COL_REG_URL, jsonObject.getString("registration_url"));
			cValues.put(ModelExpo.COL_PAYMENT_URL, jsonObject.getString("payment_url"));
			cValues.put(ModelExpo.COL_EXHIBITOR_SURVEY_URL, jsonObject.getString("exhibitor_survey_url"));
			cValues.put(ModelExpo.COL_VISITOR_SURVEY_URL, jsonObject.getString("visitor_survey_url"));
			cValues.put(ModelExpo.COL_SESSION_CHECKIN_URL, jsonObject.getString("session_checkin_url"));
			cValues.put(ModelExpo.COL_SHORT_DESC, jsonObject.getString("event_short_description"));
			cValues.put(ModelExpo.COL_GEO, jsonObject.getString("lattitude_longitude"));
			cValues.put(ModelExpo.COL_FLOOR_PLAN_URL, jsonObject.getString("floor_plan_url"));
			cValues.put(ModelExpo.COL_FAQ_URL, jsonObject.getString("faq_url"));
			// video_url is the only optional key: it is stored trimmed when present and non-null,
			// and as "" otherwise.
			if(jsonObject.has("video_url") && !jsonObject.isNull("video_url")){
				cValues.put(ModelExpo.COL_VIDEO_URL, jsonObject.getString("video_url").trim());
			}else{
				cValues.put(ModelExpo.COL_VIDEO_URL, "");
			}
			
			cValues.put(ModelExpo.COL_VISITOR_PAYMENT_AMOUNT, jsonObject.getString("visitor_payment_amount"));
			cValues.put(ModelExpo.COL_CURRENCY, jsonObject.getString("currency"));
			cValues.put(ModelExpo.COL_INDUSTRY_NAME,jsonObject.getString("industry_name"));
			cValues.put(ModelExpo.COL_ORGANISER_NAME,jsonObject.getString("organiser_name"));
			cValues.put(ModelExpo.COL_ATTENDEES,jsonObject.getString("attendees"));
			cValues.put(ModelExpo.COL_BROCHURE_URL,jsonObject.getString("brochure_url"));
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cValues;
	}
	
	/**
	 * Guards every data method; it calls open() only when no handle exists or the current one has
	 * been closed.
	 */
	private void checkIfOpen() {
		if (db == null || (!db.isOpen())) {
			open();
		}
	}

	/**
	 * check if there is any expo in local DB
	 * @return boolean isExpoExists
	 */
	public boolean isExpoExists() {
		boolean isExpoExists = false;
			Cursor c = null;
		checkIfOpen();
		try {
			// Any row at all makes the result true; the selected column does not matter.
			String query = "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME;
			c = db.rawQuery(query, null);
			if (c.getCount() != 0) {
				isExpoExists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return isExpoExists;

	}
	/**
	 * Returns the name from the first row with the given expo_id, or "" when no row matches or the
	 * query fails.
	 */
	public String getExpoName(String expoId) {
		String localExpoName = "";
		checkIfOpen();
		String selectQury = "select " + ModelExpo.COL_EXPO_NAME + " from "
				+ TBL_NAME + " where " + ModelExpo.COL_EXPO_ID + " =?";
		Log.i("getExpoName===>>>>>>", "getExpoName=>" + selectQury);
		Cursor c =null;
		try {
			c = db.rawQuery(selectQury, new String[]{expoId});
			Log.i("getExpoName cc===>>>>>>", "getExpoName cc=>"
					+ c.getCount());
			if (c.moveToFirst()) {
				localExpoName = c.getString(c
						.getColumnIndex(ModelExpo.COL_EXPO_NAME));
				Log.i("expoName===>>>>>>", "" + localExpoName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return localExpoName;
	}
	/**
	 * Returns start and end date joined by a comma, e.g. "S" and "E" give "S,E". A null column is
	 * concatenated as the text "null", and "" is returned when no row matches.
	 */
	public String getExpoStartAndEndDate(String expoId) {
		String localExpoStartAndEndDt = "";
		checkIfOpen();
		String selectQury = "select " + ModelExpo.COL_START_DATE + "," +ModelExpo.COL_END_DATE+ " from "
				+ TBL_NAME + " where " + ModelExpo.COL_EXPO_ID + " =?";
		Log.i("getExpoName===>>>>>>", "getExpoName=>" + selectQury);
		Cursor c =null;
		try {
			c = db.rawQuery(selectQury, new String[]{expoId});
			Log.i("getExpoName cc===>>>>>>", "getExpoName cc=>"
					+ c.getCount());
			if (c.moveToFirst()) {
				localExpoStartAndEndDt = c.getString(c
						.getColumnIndex(ModelExpo.COL_START_DATE)) + "," + c.getString(c
								.getColumnIndex(ModelExpo.COL_END_DATE));
				Log.i("startEndDt===>>>>>>", localExpoStartAndEndDt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return localExpoStartAndEndDt;
	}

	/**
	 * check if expo :expoId is exist or not
	 * @param expoId
	 * @return boolean value
	 */
	private boolean isExpoExist(String expoId) {
		boolean isExpoExist = false;
		Cursor cur = null;
		String getExpoQry = "select * FROM " + TBL_NAME + " WHERE "
				+ ModelExpo.COL_EXPO_ID + "=?";
		checkIfOpen();
		try {
			cur = db.rawQuery(getExpoQry, new String[]{expoId});
			if (cur.getCount() > 0) {
				isExpoExist = true;
			}
		} catch (Exception e) {			
		} finally {
			if(cur!=null){
				cur.close();
			}
		}
		return isExpoExist;
	}
	/**
	 * get expo details by expoId
	 * @param expoId:expo id
	 * @return ExpoEntity
	 */
	public ExpoEntity getExpoDetails(String expoId) {
		ExpoEntity expoEntity = new ExpoEntity();
		Cursor c = null;
		try {
			String selectQury = "select * from " + TBL_NAME + " WHERE "
					+ COL_EXPO_ID + " =?";
			Log.i("!!!!!!!!!!! ", "getExpo db query====> " + selectQury);
			checkIfOpen();
			c = db.rawQuery(selectQury, new String[]{expoId});
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					String expoId1 = c.getString(c
							.getColumnIndex(COL_EXPO_ID));
					String organiserId = c.getString(c
							.getColumnIndex(COL_ORGANISER_ID));
					String expoName = c.getString(c
							.getColumnIndex(COL_EXPO_NAME));
					String websiteUrl = c.getString(c
							.getColumnIndex(COL_WEBSITE_URL));
					String qrCode = c.getString(c.getColumnIndex(COL_QR_CODE));
					String phoneNumber = c.getString(c
							.getColumnIndex(COL_PHONE_NUMBER));
					String expoDescription = c.getString(c
							.getColumnIndex(COL_EXPO_DESCRIPTION));
					String address = c.getString(c.getColumnIndex(COL_ADDRESS));
					String countryName = c.getString(c
							.getColumnIndex(COL_COUNTRY));
					String cityName = c.getString(c.getColumnIndex(COL_CITY));
					String startDate = c.getString(c
							.getColumnIndex(COL_START_DATE));
					String endDate = c.getString(c
							.getColumnIndex(COL_END_DATE));
					String timing = c.getString(c.getColumnIndex(COL_TIMING));
					// Prefixing with "" turns a null logo into the string "null" instead of
					// leaving it null.
					String expoLogo = "" + c.getString(c
							.getColumnIndex(COL_EXPO_LOGO));
					String eventType = c.getString(c
							.getColumnIndex(COL_EVENT_TYPE));
					String expoIndustryName = c.getString(c
							.getColumnIndex(COL_INDUSTRY_NAME));
					// is_favourite, slider_array, end_users_expo_id and reg_id are read here but
					// never written by docEntityToContentValue(), so they hold whatever other code
					// stored in them.
					String isFavourite = c.getString(c
							.getColumnIndex(COL_IS_FAVOURITE));
					String slidingArray = c.getString(c
							.getColumnIndex(COL_SLIDER_ARRAY));
					String endUsersExpoId = c.getString(c
							.getColumnIndex(COL_END_USERS_EXPO_ID));
					String regId = c.getString(c.getColumnIndex(COL_REG_ID));
					String regUrl = c.getString(c.getColumnIndex(COL_REG_URL));
					String paymentUrl = c.getString(c
							.getColumnIndex(COL_PAYMENT_URL));
					String exhibitorSurveyUrl = c.getString(c
							.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
					String visitorSurveyUrl = c.getString(c
							.getColumnIndex(COL_VISITOR_SURVEY_URL));
					String sessionCheckinUrl = c.getString(c
							.getColumnIndex(COL_SESSION_CHECKIN_URL));

					String floorPlanUrl = c.getString(c
							.getColumnIndex(COL_FLOOR_PLAN_URL));
					String faqUrl = c.getString(c.getColumnIndex(COL_FAQ_URL));
					
					String videoUrl = c.getString(c.getColumnIndex(COL_VIDEO_URL));
					String shortDesc = c.getString(c.getColumnIndex(COL_SHORT_DESC));
					String geo = c.getString(c.getColumnIndex(COL_GEO));


					if (expoLogo.length() <= 0) {
						expoLogo = "";
					}
					expoEntity.setExpoId(expoId1);
					expoEntity.setOrganiserId(organiserId);
					expoEntity.setExpoName(expoName);
					expoEntity.setWebsiteUrl(websiteUrl);
					expoEntity.setQrCode(qrCode);
					expoEntity.setPhoneNumber(phoneNumber);
					expoEntity.setExpoDescription(expoDescription);
					expoEntity.setAddress(address);
					expoEntity.setCountryName(countryName);
					expoEntity.setCityName(cityName);
					expoEntity.setStartDate(startDate);
					expoEntity.setEndDate(endDate);
					expoEntity.setTiming(timing);
					expoEntity.setExpoLogo(expoLogo);
					expoEntity.setEventType(eventType);
					// Payment amount and currency are set to "" regardless of what insert() stored
					// in those columns.
					expoEntity.setVisitorPaymentAmount("");
					expoEntity.setCurrency("");
					expoEntity.setExpoIndustryName(expoIndustryName);
					expoEntity.setIsFavourite(isFavourite);
					expoEntity.setSlidingArray(slidingArray);
					expoEntity.setEndUsersExpoId(endUsersExpoId);
					expoEntity.setRegId(regId);
					expoEntity.setPaymentUrl(paymentUrl);
					expoEntity.setRegUrl(regUrl);
					expoEntity.setExhibitorSurveyUrl(exhibitorSurveyUrl);
					expoEntity.setVisitorSurveyUrl(visitorSurveyUrl);
					expoEntity.setSessionCheckiUrl(sessionCheckinUrl);
					expoEntity.setFloorPlanUrl(floorPlanUrl);
					expoEntity.setFaqUrl(faqUrl);
					expoEntity.setVideoUrl(videoUrl);
					expoEntity.setShortDesc(shortDesc);
					expoEntity.setGeo(geo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(c!=null){
				c.close();
			}
		}
		return expoEntity;
	}
	/**
	 * Writes rating and feedback onto every row with the given expo_id.
	 */
	public boolean updateExpoFeedback(String expoId,String rating,String feedback) {
		long rowId = 0;
		// This starting value is always overwritten below. The result is true only when update()
		// reports at least one matched row, and false for an unknown expo_id or an exception.
		boolean isUpdateSuccess = true;
		try {
			checkIfOpen();
			ContentValues values = new ContentValues();
			values.put(COL_EXPO_RATING, rating);
			values.put(COL_EXPO_FEEDBACK, feedback);
			String strFIlter =  ModelExpo.COL_EXPO_ID + "=?";
			String[] args = {expoId};
			rowId = db.update(ModelExpo.TBL_NAME, values, strFIlter, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (rowId == 0 || rowId == -1) {
			isUpdateSuccess = false;
		} else {
			isUpdateSuccess = true;
		}
		return isUpdateSuccess;
	}

	/**
	 * get expo rating and feedback
	 * @param expoId:expo id
	 * @return map of rating and feedback
	 */
	public Map<String,String> getExpoFeedback(String expoId) {
		// The map is keyed by the column names expo_rating and expo_feedback. It stays empty when
		// no row matches or the query fails, so callers should check for a missing key, not a null
		// value.
		Map<String,String> m = new HashMap<String,String>();
		Cursor c = null;
		try {
			String selectQury = "select "+COL_EXPO_RATING+","+COL_EXPO_FEEDBACK+" from " + TBL_NAME + " WHERE "
					+ COL_EXPO_ID + " =?";
			Log.i("!!!!!!!!!!! ", "getExpoFeedback db query====> " + selectQury);
			checkIfOpen();
			c = db.rawQuery(selectQury, new String[]{expoId});
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					String rating = c.getString(c
							.getColumnIndex(COL_EXPO_RATING));
					String feedback = c.getString(c
							.getColumnIndex(COL_EXPO_FEEDBACK));
					
					// The values may be null when rating or feedback was never saved for this
					// expo.
					m.put(COL_EXPO_RATING, rating);
					m.put(COL_EXPO_FEEDBACK, feedback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(c!=null){
				c.close();
			}
		}
		return m;
	}
}
