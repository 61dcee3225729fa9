/*
 * Keeps a local SQLite table of ad banners per event and syncs it with JSON payloads whose "data"
 * array lists ads, each with a status. In insert and updateOrInsertAds, status "1" adds or
 * refreshes a row and any other status deletes it; insertInitial adds every item without checking.
 * Rows are matched on banner id plus banner datetime id, and existence checks also match the event
 * (stored in the expo_id column). Click times and an is_synced flag are written by the update
 * methods and read back by getUnsyncedAds, and the read methods return rows as string maps. Every
 * method shares one cached database handle, which checkIfOpen reopens whenever it is null or
 * closed, so callers need not call open first.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ImageView;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.AlarmReceiver;
import com.solvarix.leadretrival.xporience.utils.NotificationScheduler;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own handle, but all of them get their helper from
 * IceDBHelper.getInstance.
 */
public class ModelAds {

    /**
     * Cached writable handle. It starts null and is set by open, which checkIfOpen calls before
     * any query.
     */
    private SQLiteDatabase db;
    /**
     * close() goes through this helper rather than db. After a close, the next checkIfOpen sees
     * db.isOpen() as false and fetches a new handle.
     */
    private IceDBHelper mHelper;

    /**
     * Column type_name (COL_TYPE) separates kinds of rows: getFullAds reads type '1' and
     * getAdsImpressionClicks reads type '2'.
     */
    public final static String TBL_NAME = "tbl_ads";
    public static final String COL_ID = "_id";
    public static final String COL_ADS_BANNER_ID = "ads_banner_id";
    public static final String COL_ADS_BANNER_DATETIME_ID = "ads_banner_datetime_id";
    public static final String COL_BANNER_IMAGE = "banner_image";
    public static final String COL_DIALOG_IMG_LINK = "dialog_img_link";
    public static final String COL_LINK = "link";
    public static final String COL_END_DATE = "end_date";
    public static final String COL_SEQUENCE = "sequence";
    public static final String COL_STATUS = "status";
    public static final String COL_BANNER_DATETIME = "banner_datetime";
    public static final String COL_TYPE_SEQUENCE = "type_sequence";
    public static final String COL_TITLE = "title";
    public static final String COL_CLICK_DATETIME = "click_datetime";
    public static final String COL_IS_SYNCED = "is_synced";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * The value for this column comes from the JSON key "event_id", not from a key named expo_id.
     */
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_TYPE = "type_name";
    public final String TAG = "MODEL_ADS";

    public ModelAds(Context mContext) {
        mHelper = IceDBHelper.getInstance(mContext);
    }

    /**
     * Keeps the current handle when it is open. It asks the helper for a writable database only
     * when none is cached or the cached one reports closed.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (db.isOpen() == false) {
            db = mHelper.getWritableDatabase();
        }
    }

    public void close() {
        mHelper.close();
    }

    /**
     * The result reflects only the last insert or update in the batch. Delete branches never
     * change ret, so a batch made only of deletions returns false, and so does an empty array.
     */
    public boolean insert(final Context mContext, JSONObject mjsonDocObj,
                          String event_id) {
        long ret = 0;
        try {
            // The transaction begins before the JSON is parsed, so the finally block always has a
            // transaction to end once checkIfOpen has succeeded.
            checkIfOpen();
            db.beginTransaction();
            JSONArray mAdsArray = mjsonDocObj.getJSONArray("data");
            Log.i("---insert-1>>>>", "insert ads----->>" + mAdsArray.length());
            String lmdate = "1";
            // When the payload has no last_modified_date, every row in this batch is stamped "1".
            if (mjsonDocObj.has("last_modified_date"))
                lmdate = mjsonDocObj.getInt("last_modified_date") + "";
            if (mAdsArray.length() > 0) {

                // One loader is shared by all items in the batch. It is created only when there is
                // at least one ad.
                ImageLoader imageLoader = new ImageLoader(mContext);
                for (int i = 0; i < mAdsArray.length(); i++) {
                    JSONObject jsoAdsObj = mAdsArray.getJSONObject(i);

                    String status = "";
                    String ads_banner_datetime_id = "";

                    if (jsoAdsObj.has(COL_ADS_BANNER_DATETIME_ID)) {
                        ads_banner_datetime_id = jsoAdsObj.getString(COL_ADS_BANNER_DATETIME_ID);
                    }

                    if (jsoAdsObj.has(COL_BANNER_IMAGE) && !jsoAdsObj.isNull(COL_BANNER_IMAGE)) {
                        // The ImageView is never attached to a layout. The call only hands the
                        // banner URL to ImageLoader with the thumbnail placeholder.
                        ImageView img = new ImageView(mContext);
                        imageLoader.DisplayImage(jsoAdsObj.getString(COL_BANNER_IMAGE), img, R.drawable.thumbnail);
                        Log.i("---banner_image>>>>", "banner_image----->>" + jsoAdsObj.getString(COL_BANNER_IMAGE));
                    }

                    if (jsoAdsObj.has(COL_STATUS) && !jsoAdsObj.isNull(COL_STATUS)) {
                        status = jsoAdsObj.getString(COL_STATUS);
                    }

                    checkIfOpen();
                    // Built with type 1, so click_datetime "0" and is_synced "1" are included;
                    // this is used only for a fresh insert.
                    ContentValues cv = docEntityToContentValue(jsoAdsObj, lmdate, 1);
                    if (status.equalsIgnoreCase("1")) {

                        // A missing "event_id" throws JSONException here, outside the inner try.
                        // That aborts the loop and rolls back the whole batch.
                        if (!isAdsExist(jsoAdsObj.getString(COL_ADS_BANNER_ID), jsoAdsObj.getString("event_id"), ads_banner_datetime_id)) {
                            ret = db.insert(TBL_NAME, null, cv);

                        } else {
                            // The update passes type 0, so the stored click_datetime and is_synced
                            // survive a refresh. The WHERE clause matches banner id and datetime
                            // id only, not the event.
                            ret = db.update(TBL_NAME, docEntityToContentValue(jsoAdsObj, lmdate, 0), COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{jsoAdsObj.getString(COL_ADS_BANNER_ID), ads_banner_datetime_id});
                            Log.d(TAG, "RECORD EXIST: " + jsoAdsObj.getString(COL_ADS_BANNER_ID));
                        }

                    } else {

                        // to delete ads if its status is other then 1
                        try {
                            // Every failure in this deletion branch is caught and printed, so one
                            // bad item does not stop the loop or roll back the batch.
                            if (isAdsExist(jsoAdsObj.getString(COL_ADS_BANNER_ID), jsoAdsObj.getString("event_id"), ads_banner_datetime_id)) {

                                // The row's _id is the key for its reminder. For example, _id "42"
                                // becomes alarm id 42, which is cancelled before the row is
                                // deleted.
                                String colId = getColId(jsoAdsObj.getString(COL_ADS_BANNER_ID), jsoAdsObj.getString("event_id"), ads_banner_datetime_id);
                                if (Utils.isAlarmSetAlready(mContext, colId)) {
                                    NotificationScheduler.cancelReminder(mContext, AlarmReceiver.class, Integer.parseInt(colId));
                                }
                                db.execSQL("delete from " + TBL_NAME + " where " + COL_ADS_BANNER_ID + " = ? AND " + COL_ADS_BANNER_DATETIME_ID + " = ?", new Object[]{jsoAdsObj.getString(COL_ADS_BANNER_ID), ads_banner_datetime_id});
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Marked successful only when the loop finishes. A JSONException from any item
                // skips this line, and endTransaction then rolls back every change in the batch.
                db.setTransactionSuccessful();
            }

        } catch (JSONException e) {
            ret = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Insert returns -1 on failure and update returns a row count, so both 0 and -1 count as
        // failure.
        if (ret != 0 && ret != -1)
            return true;
        else
            return false;
    }

    public boolean updateClickDateTime(String ads_banner_id,
                                       String ads_banner_datetime_id, String dateTime) {
        // Also marks the row unsynced, so it appears in getUnsyncedAds until updateSyncStatus or
        // updateIssynced changes the flag.
        long ret = 0;
        ContentValues cv;

        try {
            System.out.println("Update date time--" + dateTime);

            checkIfOpen();
            cv = new ContentValues();
            cv.put(COL_IS_SYNCED, "0");
            cv.put(COL_CLICK_DATETIME, dateTime);
            // A blank datetime id widens the match to every row with this banner id. A null one
            // throws, is caught below, and the method returns false.
            if (("" + ads_banner_datetime_id.trim()).equalsIgnoreCase(""))
                ret = db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=?", new String[]{String.valueOf(ads_banner_id)});
            else
                ret = db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{String.valueOf(ads_banner_id), ads_banner_datetime_id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when at least one row was updated.
        if (ret == 0 || ret == -1)

            return false;
        return true;
    }

    /**
     * Same matching rule as updateClickDateTime: a blank datetime id updates every row of the
     * banner. Only the sync flag is written.
     */
    public boolean updateSyncStatus(String ads_banner_id,
                                    String ads_banner_datetime_id, String status) {
        long ret = 0;
        ContentValues cv;

        try {
            System.out.println("updateClickStatus ads called=="
                    + ads_banner_id + ", " + ads_banner_datetime_id + ", " + status);

            checkIfOpen();
            cv = new ContentValues();
            cv.put(COL_IS_SYNCED, status);
            if (("" + ads_banner_datetime_id.trim()).equalsIgnoreCase(""))
                ret = db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=?", new String[]{String.valueOf(ads_banner_id)});
            else
                ret = db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{String.valueOf(ads_banner_id), ads_banner_datetime_id});

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret == 0 || ret == -1)

            return false;
        return true;
    }

    /**
     * Inserts every item without checking status or existing rows. Missing keys can fail the whole
     * batch: without last_modified_date the getInt throws, and with no rows written the method
     * returns false.
     */
    public boolean insertInitial(JSONObject mjsonDocObj, Context mContext) {
        long ret = 0;
        try {
            checkIfOpen();
            db.beginTransaction();
            JSONArray mAdsArray = mjsonDocObj.getJSONArray("data");
            Log.i("---insert-1>>>>", "insert ads----->>" + mAdsArray.length());
            String lmdate = mjsonDocObj.getInt("last_modified_date") + "";
            ImageLoader imgLoader = new ImageLoader(mContext);

            // Returns true from inside the try. The finally still ends the transaction, which has
            // nothing to commit.
            if (mAdsArray.length() <= 0) {
                return true;
            }
            for (int i = 0; i < mAdsArray.length(); i++) {
                JSONObject adObj = mAdsArray.getJSONObject(i);
                checkIfOpen();
                ContentValues cv = docEntityToContentValue(adObj, lmdate, 1);
                // If banner_image is missing, the getString two lines below throws after this
                // insert, and the whole batch is rolled back.
                ret = db.insert(TBL_NAME, null, cv);
                ImageView img = new ImageView(mContext);
                imgLoader.DisplayImage(adObj.getString("banner_image"), img, R.drawable.thumbnail_rect);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            ret = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (ret != 0 && ret != -1)
            return true;
        else
            return false;
    }

    /**
     * With a null WHERE clause every row in the table gets the same last_modified_date, whatever
     * its event.
     */
    public void updateLastModifiedDate(String lastModifiedDate){
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LAST_MODIFIED_DATE, lastModifiedDate);
        db.update(TBL_NAME, cv,null, new String[]{});
    }

    /**
     * Works like insert but skips the image prefetch and reminder cancelling. Here deletes set
     * ret, so a batch ending in a successful delete returns true.
     */
    public boolean updateOrInsertAds(JSONObject mEventObject) {
        long ret = 0;
        ContentValues cv;
        try {
            checkIfOpen();
            db.beginTransaction();
            JSONArray jArr = mEventObject.getJSONArray("data");
            // Defaults to "1" when the payload carries no last_modified_date, as in insert.
            String lmdate = "1";
            if (mEventObject.has("last_modified_date")) {
                lmdate = mEventObject.getInt("last_modified_date") + "";
            }

            if (jArr.length() > 0) {
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    String status = "";
                    // Without a status key, status stays "" and the item goes to the delete
                    // branch.
                    if (jObj.has(COL_STATUS))
                        status = jObj.getString(COL_STATUS);

                    String ads_banner_id = "";
                    String ads_banner_datetime_id = "";
                    if (jObj.has(COL_ADS_BANNER_ID)) {
                        ads_banner_id = jObj.getString(COL_ADS_BANNER_ID);
                    }

                    if (jObj.has(COL_ADS_BANNER_DATETIME_ID)) {
                        ads_banner_datetime_id = jObj.getString(COL_ADS_BANNER_DATETIME_ID);
                    }

                    if (status.equals("1")) {

                            // The datetime id is read straight from the JSON, not from the ""
                            // default above. An item without that key throws JSONException, and
                            // the whole batch is rolled back.
                            if (!isAdsExist(ads_banner_id, jObj.getString("event_id"), jObj.getString(COL_ADS_BANNER_DATETIME_ID))) {
                                checkIfOpen();
                                cv = docEntityToContentValue(jObj, lmdate, 1);
                                ret = db.insert(TBL_NAME, null, cv);
                            } else {
                                checkIfOpen();
                                cv = docEntityToContentValue(jObj, lmdate, 0);
                                ret = db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{jObj.getString(COL_ADS_BANNER_ID), ads_banner_datetime_id});
                            }

                    } else {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "sync getAds ==>updateOrInsertNews delete");
                        // db.delete returns the number of rows removed, so deleting a row that is
                        // not stored leaves ret at 0.
                        ret = db.delete(TBL_NAME, COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{ads_banner_id, jObj.getString(COL_ADS_BANNER_DATETIME_ID)});
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (JSONException e) {
            ret = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (ret != 0 && ret != -1)
            return true;
        return false;
    }

    // To check the existences
    public boolean isAdsExist(String ads_id, String expo_id, String ads_banner_datetime_id) {
        // Returns true only when a row matches all three values. String.valueOf turns a null
        // argument into the text "null", and any query error is printed and gives false.
        boolean status = false;
        Cursor cursor = null;
        String query = "select " + COL_ADS_BANNER_ID + " FROM " + TBL_NAME + " WHERE " + COL_ADS_BANNER_ID + " = ? AND " + COL_EXPO_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?";
        try {
            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{String.valueOf(ads_id), String.valueOf(expo_id), String.valueOf(ads_banner_datetime_id)});
            status = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return status;
    }

    //Remove All Records
    public void removeAllRecords() {
        // Empties the whole table outside any transaction. It does the same as the no-argument
        // deletefromTBADS.
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    //Check If Record Is loaded
    public boolean isLoadednotification() {
        // Reads TBNotification, not the ads table. Returns true only when it holds at least one
        // row, and any query error, such as a missing table, gives false.
        try {
            checkIfOpen();
            Cursor cursor = db.rawQuery("select * from TBNotification", null);
            Log.i("TBNotification size db", cursor.getCount() + "");
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // returns the stored last_modified_date, or "" when the table is empty
    public String getLastMDate() {
        String ldate = "";
        checkIfOpen();
        // There is no ORDER BY, so the value comes from whichever row SQLite returns first. Rows
        // can differ, because each batch stamps its own lmdate unless updateLastModifiedDate has
        // overwritten all of them.
        Cursor c = db.rawQuery("select " + COL_LAST_MODIFIED_DATE + " from " + ModelAds.TBL_NAME, null);
        if (c.moveToFirst()) {
            ldate = c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE));
            Log.i("ldate===>>>>>>", ldate+"");
        }
        c.close();
        return ldate;

    }

    /**
     *
     * @return return unsync ads records
     */
    public ArrayList<Map<String, String>> getUnsyncedAds(String mexpoId) {
        // Rows reach is_synced '0' through updateClickDateTime, updateAdsImpressionClicks,
        // updateIssynced or updateSyncStatus. Inserts with type 1 start at '1'.
        checkIfOpen();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_IS_SYNCED + " = '0' AND " + COL_EXPO_ID + "=?", new String[]{String.valueOf(mexpoId)});
        ArrayList<Map<String, String>> adsRec = new ArrayList<Map<String, String>>();
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Map<String, String> notiMap = new HashMap<String, String>();
            // These literal keys equal the column names, so callers can use the COL_ constants to
            // read them.
            notiMap.put("ads_banner_id", cursor.getString(cursor.getColumnIndex("ads_banner_id")));
            notiMap.put("ads_banner_datetime_id", cursor.getString(cursor.getColumnIndex("ads_banner_datetime_id")));
            notiMap.put("click_datetime", cursor.getString(cursor.getColumnIndex("click_datetime")));
            adsRec.add(notiMap);
            cursor.moveToNext();
        }
        cursor.close();
        return adsRec;

    }

    public Map<String, String> getFullAds(String mexpoId) {
        checkIfOpen();
        // Picks one random row of type '1' for the event. The map stays empty when there is none,
        // so callers must check for missing keys.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_TYPE + " = '1' AND " + COL_EXPO_ID + " = ? ORDER BY RANDOM() LIMIT 1", new String[]{String.valueOf(mexpoId)});
        Map<String, String> mAdsMap = new HashMap<String, String>();
        if (cursor.moveToFirst()) {
            mAdsMap.put(COL_ADS_BANNER_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_ID)));
            mAdsMap.put(COL_ADS_BANNER_DATETIME_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_DATETIME_ID)));
            mAdsMap.put(COL_BANNER_IMAGE, cursor.getString(cursor.getColumnIndex(COL_BANNER_IMAGE)));
            mAdsMap.put(COL_LINK, cursor.getString(cursor.getColumnIndex(COL_LINK)));
            mAdsMap.put(COL_TYPE, cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        }
        cursor.close();
        return mAdsMap;
    }


    public ArrayList<Map<String, String>> getBannerAds(String mexpoId) {
        checkIfOpen();
        // Returns every row of the event, of any type and in no set order, with all columns except
        // last_modified_date copied as strings.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ?", new String[]{String.valueOf(mexpoId)});
        ArrayList<Map<String, String>> adsRec = new ArrayList<Map<String, String>>();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Map<String, String> notiMap = new HashMap<String, String>();
            notiMap.put(COL_ADS_BANNER_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_ID)));
            notiMap.put(COL_ADS_BANNER_DATETIME_ID, cursor.getString(cursor.getColumnIndex(COL_ADS_BANNER_DATETIME_ID)));
            notiMap.put(COL_BANNER_IMAGE, cursor.getString(cursor.getColumnIndex(COL_BANNER_IMAGE)));
            notiMap.put(COL_LINK, cursor.getString(cursor.getColumnIndex(COL_LINK)));
            notiMap.put(COL_ID, cursor.getString(cursor.getColumnIndex(COL_ID)));
            notiMap.put(COL_TYPE, cursor.getString(cursor.getColumnIndex(COL_TYPE)));
            notiMap.put(COL_DIALOG_IMG_LINK, cursor.getString(cursor.getColumnIndex(COL_DIALOG_IMG_LINK)));
            notiMap.put(COL_CLICK_DATETIME, cursor.getString(cursor.getColumnIndex(COL_CLICK_DATETIME)));
            notiMap.put(COL_IS_SYNCED, cursor.getString(cursor.getColumnIndex(COL_IS_SYNCED)));
            notiMap.put(COL_END_DATE, cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
            notiMap.put(COL_SEQUENCE, cursor.getString(cursor.getColumnIndex(COL_SEQUENCE)));
            notiMap.put(COL_STATUS, cursor.getString(cursor.getColumnIndex(COL_STATUS)));
            notiMap.put(COL_BANNER_DATETIME, cursor.getString(cursor.getColumnIndex(COL_BANNER_DATETIME)));
            notiMap.put(COL_TYPE_SEQUENCE, cursor.getString(cursor.getColumnIndex(COL_TYPE_SEQUENCE)));
            notiMap.put(COL_TITLE, cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            notiMap.put(COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
            adsRec.add(notiMap);
            cursor.moveToNext();
        }
        cursor.close();
        return adsRec;

    }


    public Map<String, String> getAdsImpressionClicks(String ads_banner_id, String ads_banner_datetime_id) {
        Map<String, String> mEventList = new HashMap<String, String>();
        Cursor cursor = null;

        try {
            checkIfOpen();
            // Only type '2' rows are searched. The map holds click_datetime when a row matches and
            // is empty otherwise, including on a query error.
            String query = "SELECT " + COL_CLICK_DATETIME + " FROM " + TBL_NAME + " WHERE " + COL_TYPE + " = '2' AND " + COL_ADS_BANNER_ID + " = ? AND " + COL_ADS_BANNER_DATETIME_ID + "=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(ads_banner_id), String.valueOf(ads_banner_datetime_id)});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                mEventList.put(COL_CLICK_DATETIME, cursor.getString(cursor.getColumnIndex(COL_CLICK_DATETIME)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mEventList;
    }


    //Update for Issynced
    public void updateIssynced(String ads_banner_id, String sync_status, String ads_banner_datetime_id) {
        // Besides setting the flag, it resets click_datetime to "0", so a row marked synced here
        // loses its stored click time.
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_IS_SYNCED, sync_status);
        cv.put(COL_CLICK_DATETIME, "0");
        db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{String.valueOf(ads_banner_id), String.valueOf(ads_banner_datetime_id)});
    }

    /**
     * @param id ads banner id
     * @param clickDateReq whether the click date is stored
     * @param clickDate click date; "null" is stored as "0"
     */
    public void updateAdsImpressionClicks(String id, boolean clickDateReq, String clickDate, String ads_banner_datetime_id) {
        // The text "null" is stored as "0". The row is marked unsynced whether or not the click
        // date is written.
        checkIfOpen();
        ContentValues cv = new ContentValues();
        if (clickDate.equalsIgnoreCase("null")) {
            clickDate = "0";
        }
        if (clickDateReq) {
            cv.put(COL_CLICK_DATETIME, clickDate);
        }
        cv.put(COL_IS_SYNCED, "0");
        db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?", new String[]{String.valueOf(id), String.valueOf(ads_banner_datetime_id)});
    }


    /**
     * Every listed key that the JSON lacks is stored as "". Type 1 also sets click_datetime "0"
     * and is_synced "1" for new rows; type 0 leaves both columns out, so an update keeps their
     * stored values.
     */
    public ContentValues docEntityToContentValue(JSONObject docObj,
                                                 String lmdate, int type) {
        Log.i("cv insert--->>", "->>>");
        ContentValues cv = new ContentValues();

        // Any exception stops the filling and is swallowed, so the caller gets whatever values
        // were already put and cannot tell.
        try {
            if (docObj.has(COL_ADS_BANNER_ID)) {
                cv.put(COL_ADS_BANNER_ID, docObj.getString(COL_ADS_BANNER_ID));
            } else {
                cv.put(COL_ADS_BANNER_ID, "");
            }

            if (docObj.has(COL_ADS_BANNER_DATETIME_ID)) {
                cv.put(COL_ADS_BANNER_DATETIME_ID, docObj.getString(COL_ADS_BANNER_DATETIME_ID));
            } else {
                cv.put(COL_ADS_BANNER_DATETIME_ID, "");
            }

            if (docObj.has("event_id")) {
                cv.put(COL_EXPO_ID, docObj.getString("event_id"));
            } else {
                cv.put(COL_EXPO_ID, "");
            }
            if (docObj.has(COL_BANNER_IMAGE)) {
                cv.put(COL_BANNER_IMAGE, docObj.getString(COL_BANNER_IMAGE));
            } else {
                cv.put(COL_BANNER_IMAGE, "");
            }
            if (docObj.has(COL_LINK)) {
                cv.put(COL_LINK, docObj.getString(COL_LINK));
            } else {
                cv.put(COL_LINK, "");
            }

            if (docObj.has(COL_END_DATE)) {
                cv.put(COL_END_DATE, docObj.getString(COL_END_DATE));
            } else {
                cv.put(COL_END_DATE, "");
            }

            if (docObj.has(COL_TYPE)) {
                cv.put(COL_TYPE, docObj.getString(COL_TYPE));
            } else {
                cv.put(COL_TYPE, "");
            }

            if (docObj.has(COL_SEQUENCE)) {
                cv.put(COL_SEQUENCE, docObj.getString(COL_SEQUENCE));
            } else {
                cv.put(COL_SEQUENCE, "");
            }

            if (docObj.has(COL_STATUS)) {
                cv.put(COL_STATUS, docObj.getString(COL_STATUS));
            } else {
                cv.put(COL_STATUS, "");
            }
            if (docObj.has(COL_BANNER_DATETIME)) {
                cv.put(COL_BANNER_DATETIME, docObj.getString(COL_BANNER_DATETIME));
            } else {
                cv.put(COL_BANNER_DATETIME, "");
            }

            if (docObj.has(COL_TYPE_SEQUENCE)) {
                cv.put(COL_TYPE_SEQUENCE, docObj.getString(COL_TYPE_SEQUENCE));
            } else {
                cv.put(COL_TYPE_SEQUENCE, "");
            }

            if (docObj.has(COL_TITLE)) {
                cv.put(COL_TITLE, docObj.getString(COL_TITLE));
            } else {
                cv.put(COL_TITLE, "");
            }

            if (type == 1)
                cv.put(COL_CLICK_DATETIME, "0");
            // Written for both types, so every insert or refresh stamps the batch's lmdate.
            cv.put(COL_LAST_MODIFIED_DATE, lmdate);

            if (type == 1)
                cv.put(COL_IS_SYNCED, "1");

        } catch (Exception e) {

        }

        return cv;

    }

    /**
     * Every public query or write calls this first. That is why no method needs open() to have
     * been called.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Orders maps by the lowercase form of one key's value. For example, with key "title", "apple"
     * sorts before "Banana". Both maps must hold a non-null value for that key.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
        }
    }


    /**
     * remove Ads from table for particular Ads id
     *
     * @param ads_banner_id
     */
    public void deletefromTBADS(String ads_banner_id, String ads_banner_datetime_id) {
        // Deletes every row with this banner id, whatever its datetime id or event.
        checkIfOpen();
        db.execSQL("delete from " + TBL_NAME + " where " + COL_ADS_BANNER_ID + " = ?", new Object[]{String.valueOf(ads_banner_id)});
    }

/**
     * @param mExpoId remove all Ads from table for particular Expo id
     */

    public void deleteExpoAdsfromTB(String mExpoId){
        // Removes only the rows whose expo_id equals the given value, which came from the JSON
        // "event_id".
        checkIfOpen();
        db.execSQL("delete from " + TBL_NAME + " where " +  COL_EXPO_ID + " = ?", new Object[]{String.valueOf(mExpoId)});
    }

    /**
     *
     * remove all Ads from table
     */

    public void deletefromTBADS(){
        // Deletes every row in the table, for every event.
        checkIfOpen();
        db.execSQL("delete from " + TBL_NAME);
    }

    // -- get Col Id
    public String getColId(String clickAdsId, String expoId, String ads_banner_datetime_id) {
        // Returns the row's _id as text, or "" when nothing matches. insert parses this value as
        // the reminder id before deleting the row.
        Cursor cursor = null;
        String id = "";
        checkIfOpen();
        try {

            String query = "select " + COL_ID + " from " + TBL_NAME + " where " + COL_ADS_BANNER_ID + "=? AND " + COL_EXPO_ID + "=? AND " + COL_ADS_BANNER_DATETIME_ID + "=?";

            Log.i("Lead count sync===>", "getDayLeadCount" + query);

            cursor = db.rawQuery(query, new String[]{String.valueOf(clickAdsId), String.valueOf(expoId), String.valueOf(ads_banner_datetime_id)});
            if (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(COL_ID));
                Log.i("getColId===>", "-->>" + COL_ID + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return id;

    }
}
