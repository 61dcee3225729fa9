/*
 * Keeps notifications received as JSON in a local SQLite table, keyed by notification id and event
 * id, and reads them back as lists of string maps. insert upserts each element of the payload's
 * data array through docEntityToContentValue and isNotificationExist, all inside one transaction.
 * updateClickStatus records a click, and getUnSyncedLocalNotiClickData then lists rows whose sync
 * status is 'no'. Every public read or write calls checkIfOpen first, so the shared db handle is
 * opened lazily and reopened after close.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelLocalNotification {

	public static final String TBL_NAME = "tbl_local_notification";

	public static final String COL_ID = "_id";
	public static final String COL_NOTIFICATION_ID = "notification_id";
	public static final String COL_EVENT_ID = "event_id";
	public static final String COL_NOTIFICATION_TYPE = "notification_type";
	public static final String COL_NOTIFICATION_TIME = "notification_time";
	public static final String COL_LEAD_COUNT = "lead_count";
	public static final String COL_EMAIL_COUNT = "email_count";
	public static final String COL_NOTIFICATION_MESSAGE = "notification_message";
	public static final String COL_STATUS = "status";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_NOTIFICATION_DATE = "notification_date";
	public static final String COL_NOTIFICATION_CLICK_TIME = "notification_click_time";
	public static final String COL_NOTIFICATION_CLICK_SYNC_STATUS = "notification_click_sync_status";

	/**
	 * Obtained once from IceDBHelper.getInstance; open and close act on it rather than owning a
	 * separate connection.
	 */
	private IceDBHelper mHelper;
	/**
	 * Null until the first open; every method reaches it through checkIfOpen, so callers never
	 * need to call open themselves.
	 */
	private SQLiteDatabase db;
	public final String TAG = "MODEL_LOCAL_NOTI";

	public ModelLocalNotification(Context context) {
		mHelper = IceDBHelper.getInstance(context);
	}

	/**
	 * Replaces the handle only when it is missing or closed, so repeated calls reuse the same open
	 * database.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes through the helper but keeps the db reference; checkIfOpen sees it as closed
	 * afterwards and opens a fresh one.
	 */
	public void close() {
		mHelper.close();
	}

	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	public void removeAllRecords() {
		checkIfOpen();
		// A null where clause deletes every row, for all events, not just one.
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Returns true only when the write for the last array element succeeded, because insertStatus
	 * is overwritten on each pass. A row id from insert or a positive row count from update gives
	 * true, while -1 or 0 gives false.
	 */
	public boolean insert(JSONObject jparam, String eId) {
		long insertStatus = 0;
		try {
			checkIfOpen();
			// All inserts and updates of one payload share this transaction, so a JSONException
			// midway rolls back the earlier rows as well.
			db.beginTransaction();
			JSONArray docList = jparam.getJSONArray("data");
			Log.i("---insert-1>>>>", "insert ads----->>" + docList.length());
			// Defaults to "1" when the payload has no last_modified_date; otherwise the integer is
			// stored as text, e.g. 42 becomes "42".
			String ldate = "1";
			if (jparam.has("last_modified_date")) {
				ldate = String.valueOf(jparam
						.getInt("last_modified_date"));
			}
			if (docList.length() > 0) {
				for (int i = 0; i < docList.length(); i++) {
					JSONObject docContent = docList.getJSONObject(i);
					checkIfOpen();
					ContentValues contentValue = docEntityToContentValue(docContent,ldate);
					// Existence is checked with the eId argument, while the stored event_id column
					// comes from the element's own field.
					if (!isNotificationExist(
							docContent.getString(COL_NOTIFICATION_ID), eId)) {
						insertStatus = db
								.insert(TBL_NAME, null, contentValue);
					} else {
						// Dropping the two click columns keeps an existing row's recorded click
						// time and sync status, which the converter would otherwise reset to "".
						contentValue.remove(COL_NOTIFICATION_CLICK_TIME);
						contentValue.remove(COL_NOTIFICATION_CLICK_SYNC_STATUS);
						insertStatus = db
								.update(TBL_NAME,
										contentValue,
										COL_NOTIFICATION_ID
												+ "=? " + "AND " + COL_EVENT_ID
												+ "=?",
										new String[] {
												String.valueOf(docContent
														.getString(COL_NOTIFICATION_ID)),
												String.valueOf(eId) });
						Log.d(TAG, "RECORD EXIST: "
								+ docContent.getString(COL_NOTIFICATION_ID));
					}
				}
			} else {
				// An empty array writes nothing; the finally block ends the transaction without
				// marking it successful.
				return false;
			}
			// Reached only when every element was handled without a JSONException, so the batch is
			// committed as a whole.
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			insertStatus = 0;
		} finally {
			db.endTransaction();
		}
		// Covers both failure codes: -1 from a failed insert and 0 from an update that matched no
		// row or from the exception path.
		return (insertStatus == 0 || insertStatus == -1) ? false : true;
	}

	/**
	 * Each text column gets the trimmed string value, or "" when the key is absent or JSON null,
	 * so no column is left unset by a missing field. Any exception ends the mapping early and
	 * returns whatever has been put so far.
	 */
	public ContentValues docEntityToContentValue(JSONObject jparam,
			String ldate) {
		ContentValues value = new ContentValues();
		try {
			if (jparam.has(COL_NOTIFICATION_ID)
					&& !jparam.isNull(COL_NOTIFICATION_ID)) {
				value.put(COL_NOTIFICATION_ID, jparam
						.getString(COL_NOTIFICATION_ID).trim());
			} else {
				value.put(COL_NOTIFICATION_ID, "");
			}

			if (jparam.has(COL_EVENT_ID) && !jparam.isNull(COL_EVENT_ID)) {
				value.put(COL_EVENT_ID, jparam.getString(COL_EVENT_ID).trim());
			} else {
				value.put(COL_EVENT_ID, "");
			}

			if (jparam.has(COL_NOTIFICATION_TYPE)
					&& !jparam.isNull(COL_NOTIFICATION_TYPE)) {
				value.put(COL_NOTIFICATION_TYPE,
						jparam.getString(COL_NOTIFICATION_TYPE).trim());
			} else {
				value.put(COL_NOTIFICATION_TYPE, "");
			}

			if (jparam.has(COL_NOTIFICATION_TIME)
					&& !jparam.isNull(COL_NOTIFICATION_TIME)) {
				value.put(COL_NOTIFICATION_TIME,
						jparam.getString(COL_NOTIFICATION_TIME).trim());
			} else {
				value.put(COL_NOTIFICATION_TIME, "");
			}

			if (jparam.has(COL_LEAD_COUNT) && !jparam.isNull(COL_LEAD_COUNT)) {
				value.put(COL_LEAD_COUNT, jparam.getString(COL_LEAD_COUNT)
						.trim());
			} else {
				value.put(COL_LEAD_COUNT, "");
			}

			if (jparam.has(COL_EMAIL_COUNT) && !jparam.isNull(COL_EMAIL_COUNT)) {
				value.put(COL_EMAIL_COUNT, jparam.getString(COL_EMAIL_COUNT)
						.trim());
			} else {
				value.put(COL_EMAIL_COUNT, "");
			}

			if (jparam.has(COL_NOTIFICATION_MESSAGE)
					&& !jparam.isNull(COL_NOTIFICATION_MESSAGE)) {
				value.put(COL_NOTIFICATION_MESSAGE,
						jparam.getString(COL_NOTIFICATION_MESSAGE).trim());
			} else {
				value.put(COL_NOTIFICATION_MESSAGE, "");
			}

			if (jparam.has(COL_STATUS) && !jparam.isNull(COL_STATUS)) {
				value.put(COL_STATUS, jparam.getString(COL_STATUS).trim());
			} else {
				value.put(COL_STATUS, "");
			}
			
			if (jparam.has(COL_NOTIFICATION_DATE) && !jparam.isNull(COL_NOTIFICATION_DATE)) {
				value.put(COL_NOTIFICATION_DATE, jparam.getString(COL_NOTIFICATION_DATE).trim());
			} else {
				value.put(COL_NOTIFICATION_DATE, "");
			}

			value.put(COL_LAST_MODIFIED_DATE, ldate);
			
			// New rows start with an empty click time and sync status, so they are not picked up
			// by getUnSyncedLocalNotiClickData until updateClickStatus sets the status to 'no'.
			value.put(COL_NOTIFICATION_CLICK_TIME, "");
			value.put(COL_NOTIFICATION_CLICK_SYNC_STATUS, "");

		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * True when at least one row matches both ids; any query error is printed and reported as
	 * false.
	 */
	public boolean isNotificationExist(String notiId, String eventId) {
		Cursor mCursor = null;
		boolean noti_exists = false;
		String selectQuery = "select " + COL_NOTIFICATION_ID + " FROM "
				+ TBL_NAME + " WHERE " + COL_NOTIFICATION_ID + " = ?"
				+ " AND " + COL_EVENT_ID + "=?";
		try {
			checkIfOpen();
			mCursor = db.rawQuery(selectQuery, new String[] {
					String.valueOf(notiId), String.valueOf(eventId) });
			noti_exists = mCursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return noti_exists;
	}
	
	/**
	 * Returns "" when the event has no rows.
	 */
	public String getLastMDate(String eid) {
		checkIfOpen();
		String lDate = "";
		String sql = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME
				+ " WHERE " + COL_EVENT_ID + "=? order by CAST(" + COL_LAST_MODIFIED_DATE + " AS INTEGER) DESC";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(eid) });
		if (cursor.moveToFirst()) {
			lDate = cursor.getString(cursor
					.getColumnIndex(COL_LAST_MODIFIED_DATE));
			Log.i("ldate===>>>>>>", "" + lDate);
		}
		cursor.close();
		return lDate;
	}

	/**
	 * Each map holds id, event id, type, time, lead and email counts, message and status, but no
	 * notification date or click fields.
	 */
	public ArrayList<Map<String, String>> getLocalNotification(String eId) {
		checkIfOpen();
		ArrayList<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID
				+ " = ?";
		Cursor mCursor = db.rawQuery(query, new String[] { String.valueOf(eId) });
		try {
			// moveToFirst is false for an empty result, so an event with no rows yields an empty
			// list.
			if (mCursor.moveToFirst()) {
				do {
					Map<String, String> docContent = new HashMap<String, String>();
					docContent.put(
							COL_NOTIFICATION_ID,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_ID)));
					docContent.put(COL_EVENT_ID, mCursor.getString(mCursor
							.getColumnIndex(COL_EVENT_ID)));
					docContent.put(COL_NOTIFICATION_TYPE,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_TYPE)));
					docContent.put(COL_NOTIFICATION_TIME,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_TIME)));
					docContent.put(COL_LEAD_COUNT, mCursor.getString(mCursor
							.getColumnIndex(COL_LEAD_COUNT)));
					docContent.put(COL_EMAIL_COUNT, mCursor.getString(mCursor
							.getColumnIndex(COL_EMAIL_COUNT)));
					docContent.put(COL_NOTIFICATION_MESSAGE,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_MESSAGE)));
					docContent.put(COL_STATUS, mCursor.getString(mCursor
							.getColumnIndex(COL_STATUS)));

					resultList.add(docContent);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mCursor.close();
		}
		return resultList;
	}
	
	/**
	 * Same mapping as getLocalNotification plus notification_date, filtered to one notification
	 * type.
	 */
	public ArrayList<Map<String, String>> getLocalNotificationByType(String eId, String notificationType) {
		checkIfOpen();
		ArrayList<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID
				+ " = ?" + " AND "+COL_NOTIFICATION_TYPE+" = ?";
		Cursor mCursor = db.rawQuery(query, new String[] {
				String.valueOf(eId), String.valueOf(notificationType) });
		try {
			if (mCursor.moveToFirst()) {
				do {
					Map<String, String> docContent = new HashMap<String, String>();
					docContent.put(
							COL_NOTIFICATION_ID,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_ID)));
					docContent.put(COL_EVENT_ID, mCursor.getString(mCursor
							.getColumnIndex(COL_EVENT_ID)));
					docContent.put(COL_NOTIFICATION_TYPE,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_TYPE)));
					docContent.put(COL_NOTIFICATION_TIME,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_TIME)));
					docContent.put(COL_NOTIFICATION_DATE,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_DATE)));
					docContent.put(COL_LEAD_COUNT, mCursor.getString(mCursor
							.getColumnIndex(COL_LEAD_COUNT)));
					docContent.put(COL_EMAIL_COUNT, mCursor.getString(mCursor
							.getColumnIndex(COL_EMAIL_COUNT)));
					docContent.put(COL_NOTIFICATION_MESSAGE,
							mCursor.getString(mCursor
									.getColumnIndex(COL_NOTIFICATION_MESSAGE)));
					docContent.put(COL_STATUS, mCursor.getString(mCursor
							.getColumnIndex(COL_STATUS)));

					resultList.add(docContent);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mCursor.close();
		}
		return resultList;
	}
	
	/**
	 * Returns null when no row has this id. The match ignores event id, so with duplicates across
	 * events the values come from whichever row the cursor returns first.
	 */
	public Map<String, String> getDateTimeData(String notificationId) {
		Map<String, String> data = null;
		checkIfOpen();
		String sql = "select " + COL_NOTIFICATION_DATE +", "+COL_NOTIFICATION_TIME+", "+COL_NOTIFICATION_CLICK_TIME+" from " + TBL_NAME
				+ " WHERE " + COL_NOTIFICATION_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(notificationId) });
		if (cursor.moveToFirst()) {
			data = new HashMap<String, String>();
			data.put(COL_NOTIFICATION_TIME, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TIME)));
			data.put(COL_NOTIFICATION_DATE, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_DATE)));
			data.put(COL_NOTIFICATION_CLICK_TIME, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_CLICK_TIME)));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Updates every row with this notification id, whatever its event. Errors are printed, not
	 * thrown, so the caller gets no sign that the write failed.
	 */
	public void updateClickStatus(String notificationId, String clickTime, String syncStatus) {
		try {
			System.out.println("updateClickStatus local notification called=="+notificationId+", "+clickTime+", "+syncStatus);
			checkIfOpen();
			ContentValues values = new ContentValues();
			values.put(COL_NOTIFICATION_CLICK_TIME, clickTime);
			values.put(COL_NOTIFICATION_CLICK_SYNC_STATUS, syncStatus);
			db.update(TBL_NAME, values, COL_NOTIFICATION_ID+"=?", new String[] { String.valueOf(notificationId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Selects only rows whose sync status is exactly 'no'; rows holding "" or any other value are
	 * skipped.
	 */
	public ArrayList<Map<String, String>> getUnSyncedLocalNotiClickData(String eventId) {
		checkIfOpen();
		ArrayList<Map<String, String>> resultList = null;
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery("select * from " + ModelLocalNotification.TBL_NAME + " where "+COL_EVENT_ID+"=? AND "+COL_NOTIFICATION_CLICK_SYNC_STATUS+"='no'", new String[] { String.valueOf(eventId) });
			count = cursor.getCount();
			Log.i("Count to sync===>1", "Async-->>local Noti Click" + count);
			resultList = new ArrayList<Map<String, String>>();
			// On an empty result the cursor stays after the last row, so the while loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> docContent = new HashMap<String, String>();
				docContent.put(COL_NOTIFICATION_ID, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_ID)));
				docContent.put(COL_EVENT_ID, cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)));
				docContent.put(COL_NOTIFICATION_TIME, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TIME)));
				docContent.put(COL_NOTIFICATION_DATE, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_DATE)));
				docContent.put(COL_NOTIFICATION_CLICK_TIME, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_CLICK_TIME)));
				docContent.put(COL_NOTIFICATION_CLICK_SYNC_STATUS, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_CLICK_SYNC_STATUS)));
				docContent.put(COL_NOTIFICATION_TYPE, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TYPE)));
				resultList.add(docContent);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, so it is released even when reading a row throws;
			// rows read before the error stay in the returned list.
			cursor.close();
		}
		// Logs the same count as the earlier line; it stays 0 when the query itself threw before
		// getCount.
		Log.i("Count to sync===>2", "Async-->>local Noti Click" + count);
		return resultList;
	}
}
