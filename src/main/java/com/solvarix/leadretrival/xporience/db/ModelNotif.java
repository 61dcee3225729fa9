/*
 * Keeps server-sent notifications, including polls, in the SQLite table tbl_notif, keyed by expo
 * id and booth staff id, and reads them back for lists, counts and sync. insert walks a JSON
 * payload's data array, turns each item into column values through docEntityToContentValue, and
 * inserts, updates or deletes the matching row inside one transaction. The update methods record
 * local changes (read flag, poll answer, click time and sync status, soft deletion), which
 * getUnreadNotificationCount, getDeletedNoti and getUnSyncedNotiClickData later read. Every method
 * that touches the database first calls checkIfOpen, which opens the shared helper's writable
 * database into db on demand, so a call after close() simply reopens it.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelNotif {

    /**
     * Obtained from IceDBHelper.getInstance, so every ModelNotif built from a context uses that
     * same helper rather than its own.
     */
    private IceDBHelper mHelper;
    /**
     * Opened on demand by open() or checkIfOpen; it stays null until the first database call and
     * is replaced whenever the previous handle has been closed.
     */
    private SQLiteDatabase db;
    public final String TAG = "MODEL_NOTIF";


    public static final String TBL_NAME = "tbl_notif";

    public static final String COL_ID = "_id";
    public static final String COL_BOOTHSTAFF_ID = "boothstaff_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_NOTIFICATION_ID = "notification_id";
    public static final String COL_NOTIFICATION_MESSAGE = "notification_message";
    public static final String COL_NOTIFICATION_TITLE = "notification_title";
    public static final String COL_NOTIFICATION_TYPE = "notification_type";
    public static final String COL_POLL_OPTIONS = "poll_options";
    public static final String COL_POLL_ANSWER = "poll_option_answer";
    public static final String COL_ADDED_DATE = "added_date";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_EXPO_NAME = "expo_name";
    public static final String COL_ISREAD = "isread";
    public static final String COL_NOTIFICATION_CLICK_SYNC_STATUS = "notification_click_sync_status";
    public static final String COL_NOTIFICATION_STATUS = "status";
    public static final String COL_ISDELETED = "isdeleted";
    public static final String COL_NOTIFICATION_MAPPING_ID = "notification_mapping_id";
    public static final String COL_NOTIFICATION_CLICK_TIME = "notification_click_time";
    public static final String COL_DATE_TIMESTAMP = "date_timestamp";


    /**
     * Only fetches the helper; no database handle is opened until a method needs one.
     */
    public ModelNotif(Context context) {
        mHelper = IceDBHelper.getInstance(context);


    }

    // open the db
    public void open() throws SQLException {
        // Both branches fetch a new handle: one when none has been opened yet, the other when
        // close() or another user of the helper has closed the last one.
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    // close the db
    public void close() {
        // Closes through the helper, so db keeps a closed handle; checkIfOpen sees isOpen() false
        // and reopens it on the next call.
        mHelper.close();
    }

    // quotes a value as an escaped SQL string literal
    private static String quote(String value) {
        // Wraps the value in single quotes and doubles any quote inside, so O'Neil becomes
        // 'O''Neil'; String.valueOf turns a null argument into the four-letter text null, which is
        // then quoted like any other string.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Applies one server batch for an expo and booth staff member and returns whether the last
     * insert or update touched a row; deletes leave rows unchanged. For example, if the first item
     * is inserted as row 5 and the second, with a status other than "1", is deleted, the result is
     * still true. An update that matches no row makes the result false, even though the earlier
     * writes in the batch still commit.
     */
    public boolean insert(JSONObject obj, String expoID, String boothstaffId) {

        long rows = 0;

        try {
            try {

                this.checkIfOpen();

                // All writes in the loop share this transaction; only setTransactionSuccessful at
                // the end commits them, and the finally block ends it either way.
                db.beginTransaction();

                JSONArray notifs = obj.getJSONArray("data");
                // "1" is the fallback when the payload has no last_modified_date;
                // getLastMDateNotification uses the same default for an empty table.
                String lastnotifModifiedDate = "1";

                Log.i("---insert->>>>","insert nofi----->>"+notifs.length());


                if (obj.has("last_modified_date")) {
                    // getInt fails with a JSONException when the field is not numeric; that skips
                    // setTransactionSuccessful, so nothing from this batch is kept.
                    lastnotifModifiedDate = String.valueOf(obj.getInt("last_modified_date"));


                }

                Log.i("insert--->>", "->>>" + lastnotifModifiedDate);

                if (notifs.length() > 0) {
                    for (int i = 0; i < notifs.length(); i++) {

                        JSONObject notif = notifs.getJSONObject(i);
                        String notistatus = "";

                        // A missing or JSON-null status stays "", so the item is handled by the
                        // delete branch below, as is any status other than "1".
                        if (notif.has("status") && !notif.isNull("status"))
                            notistatus = notif.getString("status").trim();


                        this.checkIfOpen();
                        ContentValues values = docEntityToContentValue("", notif, lastnotifModifiedDate, expoID, boothstaffId);
                        if (notistatus.equalsIgnoreCase("1")) {
                            // The existence check matches on notification_mapping_id, while the
                            // update and delete below match on notification_id together with expo
                            // and booth staff.
                            if (!isNotifExist(notif.getString("notification_mapping_id"), expoID, boothstaffId)) {
                                rows = db.insert(TBL_NAME, null, values);

                            } else {
                                // Removing these two keys keeps a click already recorded by
                                // updateClickStatus; otherwise the empty strings that
                                // docEntityToContentValue puts in would overwrite it. isread and
                                // isdeleted are still reset to "0" by this update.
                                values.remove(COL_NOTIFICATION_CLICK_TIME);
                                values.remove(COL_NOTIFICATION_CLICK_SYNC_STATUS);
                                rows = db.update(TBL_NAME, values, ModelNotif.COL_NOTIFICATION_ID
                                        + "=" + quote(notif.getString("notification_id")) + " AND " + COL_EXPO_ID + " =" + quote(expoID) + " AND " + COL_BOOTHSTAFF_ID + "=" +
                                        quote(boothstaffId), new String[]{});


                            }
                        } else {
                            if (isNotifExist(notif.getString("notification_mapping_id"), expoID, boothstaffId)) {
                                db.execSQL("delete from " + TBL_NAME + " where " + COL_NOTIFICATION_ID + " = "
                                        + quote(notif.getString("notification_id")) + " AND " + COL_EXPO_ID + " = " + quote(expoID) + " AND " + COL_BOOTHSTAFF_ID + "=" + quote(boothstaffId));

                            }
                        }
                    }
                } else {
                    // An empty data array returns true before the commit is marked; the
                    // transaction then ends with nothing written.
                    return true;
                }

                db.setTransactionSuccessful();
            } catch (JSONException e) {
                // A malformed item (for example, one without notification_mapping_id) lands here
                // and makes the method return false; the transaction rolls back because the commit
                // was never marked.
                rows = 0;
                e.printStackTrace();
            }

        } finally {
            db.endTransaction();
        }
        return !(rows == 0 || rows == -1);


    }


    // check whether a notification mapping already exists for the expo and booth staff
    public boolean isNotifExist(String notificationmappingId, String expoID, String boothstaffId) {
        String query = "select " + COL_NOTIFICATION_MAPPING_ID + " FROM "
                + TBL_NAME + " WHERE "
                + COL_NOTIFICATION_MAPPING_ID + " = " + quote(notificationmappingId) + " AND " + COL_EXPO_ID + " = " + quote(expoID) + " AND " + COL_BOOTHSTAFF_ID + "=" + quote(boothstaffId);

        Cursor c = null;
        try {
            this.checkIfOpen();

            c = db.rawQuery(query, null);
            boolean isExist = false;
            if (c.moveToFirst()) isExist = true;
            return isExist;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return false;

    }

    /**
     * Reads tbl_news rather than this class's table and returns "" when no news row has the given
     * id.
     */
    public String getExpoId(String newsId) {

        this.checkIfOpen();
        String query = "select expo_id from tbl_news where news_id =" + quote(newsId);
        Log.i("getExpoId===>>>>>>", "getExpoId query tbl_news=>" + query);
        Cursor c = db.rawQuery(query,
                null);

        Log.i("getExpoId cc===>>>>>>", "getExpoId cc tbl_news=>" + c.getCount());
        String expoID = "";
        if (c.moveToFirst()) {
            expoID = c.getString(c.getColumnIndex(COL_EXPO_ID));
            Log.i("", "expoId=== tbl_news>>>>>>" + expoID);
        }
        c.close();

        return expoID;
    }

    /**
     * Clears every row for all expos and booth staff; deletefromTBNotification() does the same
     * through raw SQL.
     */
    public void removeAllRecords()
    {

        this.checkIfOpen();
        db.delete(TBL_NAME, null, null);

    }

    /**
     * Queries a table named TBNotification, not TBL_NAME, and returns true when it holds at least
     * one row.
     */
    public boolean isLoadednotification() {
        this.checkIfOpen();
        String selectQuery = "select * from TBNotification";
        Cursor c = db.rawQuery(selectQuery,
                null);

        Log.i("TBNotification size db", c.getCount() + "");


        if (c.getCount() > 0) {
            c.close();
            return true;
        } else {
            c.close();

            return false;
        }
    }

    /**
     * CAST sorts numerically, so "10" comes before "9"; as text "9" would sort first. The first
     * row is therefore the largest value, or "1" when the table is empty.
     */
    public String getLastMDateNotification() {
        this.checkIfOpen();
        String query = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " order by CAST(" + COL_LAST_MODIFIED_DATE + " AS INTEGER) DESC";
        Cursor c = db.rawQuery(query,
                null);
        String ldate = "1";
        if (c.moveToFirst()) {
            ldate = c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE));
            Log.i("ldate===>>>>>>", "" + ldate);
        }
        c.close();
        return ldate;

    }

    /**
     * Lists the mapping ids of rows soft-deleted by updateDeleted, across all expos and staff; a
     * null id is added as the text "null" because of the "" + prefix. Errors are printed and
     * return whatever was collected so far.
     */
    public ArrayList<String> getDeletedNoti() {
        ArrayList<String> al_deletedall = new ArrayList<>();

        try {
            this.checkIfOpen();

            String countQuery = "select " + COL_NOTIFICATION_MAPPING_ID + " from " + TBL_NAME + " WHERE " + COL_ISDELETED + " = '" + 1 + "'";

            Log.i("!!!!!!!!!!! ", "Unread Notification count db query====> " + countQuery);
            Cursor cursor = db.rawQuery(countQuery, null);
            System.out.println("Unread Notification COUNT : " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    al_deletedall.add("" + cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_MAPPING_ID)));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return al_deletedall;
    }

    /**
     * GROUP BY collapses rows sharing a mapping id into one entry, and soft-deleted rows are left
     * out. Each map holds twelve columns keyed by the COL_ names, newest date_timestamp first; no
     * match gives an empty list.
     */
    public ArrayList<Map<String, String>> getAllNotifications(String boothstaffId, String expo_id) {
        this.checkIfOpen();
        String getNoti = "SELECT * FROM " + TBL_NAME
                + " WHERE " + COL_ISDELETED + " = '" + 0 + "' AND " + COL_BOOTHSTAFF_ID + " =" + quote(boothstaffId) + " AND " + COL_EXPO_ID + "=" + quote(expo_id) + " GROUP BY " + COL_NOTIFICATION_MAPPING_ID + " ORDER BY " + COL_DATE_TIMESTAMP + " DESC";


        Cursor cursor = db.rawQuery(getNoti, null);
        ArrayList<Map<String, String>> al_all = new ArrayList<Map<String, String>>();
        Map<String, String> map;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            map = new HashMap<String, String>();
            map.put(COL_NOTIFICATION_MAPPING_ID, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_MAPPING_ID)));
            map.put(ModelNotif.COL_NOTIFICATION_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_ID)));
            map.put(ModelNotif.COL_NOTIFICATION_MESSAGE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_MESSAGE)));
            map.put(ModelNotif.COL_NOTIFICATION_TITLE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_TITLE)));
            map.put(ModelNotif.COL_NOTIFICATION_TYPE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_TYPE)));
            map.put(ModelNotif.COL_NOTIFICATION_STATUS, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_STATUS)));
            map.put(ModelNotif.COL_POLL_OPTIONS, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_POLL_OPTIONS)));
            map.put(ModelNotif.COL_POLL_ANSWER, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_POLL_ANSWER)));
            map.put(ModelNotif.COL_ADDED_DATE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_ADDED_DATE)));
            map.put(ModelNotif.COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_EXPO_ID)));
            map.put(ModelNotif.COL_EXPO_NAME, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_EXPO_NAME)));
            map.put(ModelNotif.COL_ISREAD, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_ISREAD)));


            al_all.add(map);
            cursor.moveToNext();
        }
        cursor.close();


        return al_all;
    }

    // get notification_mapping_id
    public String getNotificationMappingId(String notificationId) {
        // Assumes a matching row exists; with no match the cursor sits before its first row and
        // getString throws, while the finally block still closes the cursor.
        this.checkIfOpen();
        String query = "SELECT " + ModelNotif.COL_NOTIFICATION_MAPPING_ID + " FROM " + ModelNotif.TBL_NAME + " WHERE " + ModelNotif.COL_NOTIFICATION_ID + " = " + quote(notificationId);
        Cursor cursor = db.rawQuery(query, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_MAPPING_ID));
        } finally {
            cursor.close();
        }

    }


    // update notification click status
    public void updateClickStatus(String notificationId, String notificationClickTime, String notificationClickStatus) {
        // Matches on notification_id alone, so rows for every expo and booth staff that share the
        // id are updated. Storing "no" as the status is what makes a row show up in
        // getUnSyncedNotiClickData.
        try {
            System.out.println("updateClickStatus push noti called==" + notificationId + ", " + notificationClickTime + ", " + notificationClickStatus);
            this.checkIfOpen();
            ContentValues values = new ContentValues();
            values.put(ModelNotif.COL_NOTIFICATION_CLICK_TIME, notificationClickTime);
            values.put(ModelNotif.COL_NOTIFICATION_CLICK_SYNC_STATUS, notificationClickStatus);
            db.update(ModelNotif.TBL_NAME, values, ModelNotif.COL_NOTIFICATION_ID + "=" + quote(notificationId), new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // get 1 poll notification
    public Map<String, String> getPollNotification(String boothstaffId, String expo_id, String notification_id) {
        // Returns an empty map when no row matches or the row is soft-deleted; otherwise it
        // returns the same twelve keys as getAllNotifications for the first matching row.
        this.checkIfOpen();
        Map<String, String> map = new HashMap<String, String>();
        String qry = "SELECT * FROM " + TBL_NAME
                + " WHERE " + COL_ISDELETED + " = '" + 0 + "' AND " + COL_BOOTHSTAFF_ID + " =" + quote(boothstaffId) + " AND " + COL_EXPO_ID + " =" + quote(expo_id) + " AND " + COL_NOTIFICATION_ID + "=" + quote(notification_id) + " ";

        System.out.println("getPollQuestion query---" + qry);

        Cursor cursor = db.rawQuery(qry, null);
        if (cursor.moveToFirst()) {
            map.put(COL_NOTIFICATION_MAPPING_ID, cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_MAPPING_ID)));
            map.put(ModelNotif.COL_NOTIFICATION_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_ID)));
            map.put(ModelNotif.COL_NOTIFICATION_MESSAGE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_MESSAGE)));
            map.put(ModelNotif.COL_NOTIFICATION_TITLE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_TITLE)));
            map.put(ModelNotif.COL_NOTIFICATION_TYPE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_TYPE)));
            map.put(ModelNotif.COL_NOTIFICATION_STATUS, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_STATUS)));
            map.put(ModelNotif.COL_POLL_OPTIONS, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_POLL_OPTIONS)));
            map.put(ModelNotif.COL_POLL_ANSWER, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_POLL_ANSWER)));
            map.put(ModelNotif.COL_ADDED_DATE, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_ADDED_DATE)));
            map.put(ModelNotif.COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_EXPO_ID)));
            map.put(ModelNotif.COL_EXPO_NAME, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_EXPO_NAME)));
            map.put(ModelNotif.COL_ISREAD, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_ISREAD)));
        }
        cursor.close();
        return map;
    }

    // update the poll answer
    public boolean updateAnswer(String notificationId, String pollAnswerText) {

        // Stays 0 if the update throws, so a failure and an unmatched id both return false; any
        // updated row returns true.
        long rows = 0;
        try {
            System.out.println("Update answer notid--" + notificationId);
            System.out.println("Update answer text--" + pollAnswerText);
            this.checkIfOpen();
            ContentValues values = new ContentValues();
            values.put(ModelNotif.COL_POLL_ANSWER, pollAnswerText);

            rows = db.update(ModelNotif.TBL_NAME, values, ModelNotif.COL_NOTIFICATION_ID + "=" + quote(notificationId), new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !(rows == 0 || rows == -1);
    }

    // update deleted notifications
    public void updateDeleted(String mappingId) {
        // Soft delete: the row stays in the table but leaves the list and counts, which filter
        // isdeleted = '0', and is listed by getDeletedNoti until removed by mapping id through
        // deletefromTBNotification(String).
        try {
            this.checkIfOpen();
            ContentValues values = new ContentValues();
            values.put(ModelNotif.COL_ISDELETED, "1");
            db.update(ModelNotif.TBL_NAME, values, ModelNotif.COL_NOTIFICATION_MAPPING_ID + "=" + quote(mappingId), new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // update the notification status as read
    public void updateNotificationStatus(String notificationId) {

        // Marks every row with this notification_id as read, whatever its expo or booth staff; the
        // unread count drops by one group for each distinct mapping id touched.
        this.checkIfOpen();
        ContentValues values = new ContentValues();
        values.put(ModelNotif.COL_ISREAD, "1");
        db.update(ModelNotif.TBL_NAME, values, ModelNotif.COL_NOTIFICATION_ID + "=" + quote(notificationId), new String[]{});

    }

    /**
     * Builds the row for one JSON item; notifType is not read. A missing or JSON-null field
     * becomes "", the expo id comes from event_id when present, poll options are kept as the JSON
     * array's text, and the local flags start as unread, not deleted and unclicked.
     */
    public ContentValues docEntityToContentValue(String notifType, JSONObject obj, String NotifModifiedDate, String expoID, String boothstaffId) {

        Log.i("docEntityToContent-->>", "->>>" + NotifModifiedDate);
        ContentValues values = new ContentValues();

        try {
            values.put(ModelNotif.COL_BOOTHSTAFF_ID, "" + boothstaffId);
            if (obj.has("event_id") && !obj.isNull("event_id"))
                values.put(ModelNotif.COL_EXPO_ID, obj.getString("event_id"));
            else
                values.put(ModelNotif.COL_EXPO_ID, "" + expoID);

            if (obj.has("notification_mapping_id") && !obj.isNull("notification_mapping_id"))
                values.put(ModelNotif.COL_NOTIFICATION_MAPPING_ID, obj.getString("notification_mapping_id"));
            else
                values.put(ModelNotif.COL_NOTIFICATION_MAPPING_ID, "");

            if (obj.has("notification_id") && !obj.isNull("notification_id"))
                values.put(ModelNotif.COL_NOTIFICATION_ID, obj.getString("notification_id"));
            else
                values.put(ModelNotif.COL_NOTIFICATION_ID, "");

            if (obj.has("notification_message") && !obj.isNull("notification_message"))
                values.put(ModelNotif.COL_NOTIFICATION_MESSAGE, obj.getString("notification_message"));
            else
                values.put(ModelNotif.COL_NOTIFICATION_MESSAGE, "");

            if (obj.has("notification_title") && !obj.isNull("notification_title"))
                values.put(ModelNotif.COL_NOTIFICATION_TITLE, obj.getString("notification_title"));
            else
                values.put(ModelNotif.COL_NOTIFICATION_TITLE, "");

            //notification_type
            if (obj.has("notification_type") && !obj.isNull("notification_type"))
                values.put(ModelNotif.COL_NOTIFICATION_TYPE, obj.getString("notification_type"));
            else
                values.put(ModelNotif.COL_NOTIFICATION_TYPE, "");

            if (obj.has("status") && !obj.isNull("status"))
                values.put(ModelNotif.COL_NOTIFICATION_STATUS, obj.getString("status"));
            else
                values.put(ModelNotif.COL_NOTIFICATION_STATUS, "");

            if (obj.has("option") && !obj.isNull("option"))
                values.put(ModelNotif.COL_POLL_OPTIONS, obj.getJSONArray("option").toString());
            else
                values.put(ModelNotif.COL_POLL_OPTIONS, "");

            if (obj.has("added_date") && !obj.isNull("added_date"))
                values.put(ModelNotif.COL_ADDED_DATE, obj.getString("added_date"));
            else
                values.put(ModelNotif.COL_ADDED_DATE, "");

            if (obj.has("event_name") && !obj.isNull("event_name"))
                values.put(ModelNotif.COL_EXPO_NAME, obj.getString("event_name"));
            else
                values.put(ModelNotif.COL_EXPO_NAME, "");

            if (obj.has("answer") && !obj.isNull("answer"))
                values.put(ModelNotif.COL_POLL_ANSWER, obj.getString("answer"));
            else
                values.put(ModelNotif.COL_POLL_ANSWER, "");


            //isread  --
            values.put(ModelNotif.COL_ISREAD, "0");
            values.put(ModelNotif.COL_ISDELETED, "0");

            values.put(ModelNotif.COL_LAST_MODIFIED_DATE, NotifModifiedDate);
            values.put(ModelNotif.COL_NOTIFICATION_CLICK_TIME, "");
            values.put(ModelNotif.COL_NOTIFICATION_CLICK_SYNC_STATUS, "");
            // convert the date into unix timestamp
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Parsed in the device's default time zone; the milliseconds divided by 1000 give
            // whole seconds, which getAllNotifications and getUnreadNotificationCount sort by. If
            // added_date is missing or has another format, the empty catch skips date_timestamp
            // and returns the values put so far.
            Date date = dateFormat.parse(obj.getString("added_date"));
            values.put(ModelNotif.COL_DATE_TIMESTAMP, "" + (date.getTime() / 1000));
            Log.i("---insert->>>>","insert nofi----->>"+obj.getString("notification_title"));


        } catch (Exception e) {
        }


        return values;
    }


    /**
     * Every database method calls this first, so callers never need to call open() themselves.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Hard-deletes all rows with this mapping id, across every expo and booth staff member.
     */
    public void deletefromTBNotification(String tbn_id) {


        this.checkIfOpen();
        db.execSQL("delete from " + TBL_NAME + " where " + COL_NOTIFICATION_MAPPING_ID + " = "
                + quote(tbn_id));

    }

    public void deletefromTBNotification() {


        this.checkIfOpen();
        db.execSQL("delete from " + TBL_NAME);

    }


    /**
     * Returns the expo id of every row, one entry per row, with duplicates and no filtering;
     * username is not used. On error the list holds what was read before the failure.
     */
    public List<String> getexpoIdlist(String username) {

        this.checkIfOpen();
        List<String> expoIds = new ArrayList<String>();
        Cursor cursor = null;
        try {


            String selectQuery = "SELECT " + "expo_id" + " FROM " + TBL_NAME;
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                expoIds.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return expoIds;
    }


    // count the unread notifications
    public int getUnreadNotificationCount() {

        // Counts distinct mapping ids among rows that are neither read nor deleted, across all
        // expos and staff. The early return still closes the cursor through the finally block; no
        // rows or an error both give 0.
        Cursor cursor = null;
        try {
            this.checkIfOpen();
            String countQuery = "SELECT * FROM " + TBL_NAME
                    + " WHERE " + COL_ISDELETED + " = '" + 0 + "' AND " + COL_ISREAD + "='0'" +
                    "GROUP BY " + COL_NOTIFICATION_MAPPING_ID + " ORDER BY " + COL_DATE_TIMESTAMP + " DESC";
            Log.i("!!!!!!!!!!! ", "Unread Notification count db query====> " + countQuery);
            cursor = db.rawQuery(countQuery, null);
            if (cursor.moveToFirst()) {
                System.out.println("Unread Notification COUNT : " + cursor.getCount());

                return cursor.getCount();
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Orders maps by the value stored under key, ignoring case by lowercasing with Locale.US; both
     * maps must have a non-null value for key or compare throws a NullPointerException.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first, Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);

            return firstValue.toLowerCase(Locale.US).compareTo(secondValue.toLowerCase(Locale.US));
        }
    }


    // get the notification clicks that are not synced yet
    public ArrayList<Map<String, String>> getUnSyncedNotiClickData(String boothstaffId, String expo_id) {

        // Returns rows whose click sync status is exactly 'no', so freshly inserted rows with ""
        // are left out until updateClickStatus marks them. The result is an empty list when
        // nothing matches, but null if the query throws before the list is created.
        this.checkIfOpen();
        Cursor cursor = null;
        int toSyncCount = 0;
        ArrayList<Map<String, String>> alData = null;
        try {
            String query = "select * from " + TBL_NAME + " where " + COL_EXPO_ID + "=" + quote(expo_id)
                    + " AND " + COL_BOOTHSTAFF_ID + "=" + quote(boothstaffId)
                    + " AND " + COL_NOTIFICATION_CLICK_SYNC_STATUS + "='no'";

            cursor = db.rawQuery(query, null);
            // toSyncCount only feeds the two log lines and does not limit the loop.
            toSyncCount = cursor.getCount();

            Log.i("Count to sync===>1", "Async-->>Noti Click" + toSyncCount);

            if (cursor != null) {
                alData = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Map<String, String> values = new HashMap<String, String>();
                    //notification_mapping_id
                    values.put(ModelNotif.COL_NOTIFICATION_MAPPING_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_MAPPING_ID)));
                    values.put(ModelNotif.COL_NOTIFICATION_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_ID)));
                    values.put(ModelNotif.COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_EXPO_ID)));
                    //cliked time
                    values.put(ModelNotif.COL_NOTIFICATION_CLICK_TIME, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_CLICK_TIME)));
                    values.put(ModelNotif.COL_NOTIFICATION_CLICK_SYNC_STATUS, cursor.getString(cursor.getColumnIndex(ModelNotif.COL_NOTIFICATION_CLICK_SYNC_STATUS)));

                    alData.add(values);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        Log.i("Count to sync===>2", "Async-->>Noti Click" + toSyncCount);
        return alData;
    }

}
