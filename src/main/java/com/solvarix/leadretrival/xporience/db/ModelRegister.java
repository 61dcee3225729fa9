/*
 * Keeps expo lead records in one SQLite table, reached through an IceDBHelper obtained from
 * getInstance and a lazily opened writable database that most methods reopen through checkIfOpen
 * before use. A lead row is identified by badge, exhibitor tab user id, expo id, staff id and user
 * type, and most single-row lookups, updates and deletes filter on that set, often plus the _id
 * column. Server pages enter through insert and updateSyncedLeads, which turn each JSON element
 * into column values and either insert it or overwrite an existing row only when that row's sync
 * status is not 0. Leads captured on the device enter through insert_RegisteredData with sync
 * status 0, are read back in batches of 25 by getUnSyncedData, and are then marked through
 * updateIsSynced or updateIsSynced1. The remaining count, report and list methods feed summary and
 * search screens, and the email details and email sync date are looked up from the stored row so a
 * server refresh keeps them.
 */
package com.solvarix.leadretrival.xporience.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.solvarix.leadretrival.xporience.entities.RegisterData;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelRegister {

    /**
     * Writable database handle; null until the first open or checkIfOpen, and replaced with a
     * fresh handle from the helper whenever it reports it is no longer open.
     */
    private SQLiteDatabase db;

    /**
     * Helper obtained from IceDBHelper.getInstance in the constructor; open asks it for the
     * writable database and close delegates to it.
     */
    private IceDBHelper mHelper;

    private LocalStorage mStore;

    public final String TAG = "MODEL_REGISTER";
    /**
     * Single table that every query, insert, update and delete in this class targets.
     */
    public final static String TBL_NAME = "tbl_register";

    /**
     * Row id column; the per-row email, sync-status, delete and server-reply methods add it to the
     * WHERE clause so a call touches one physical row even when the key columns repeat.
     */
    public final static String COL_ID = "_id";
    /**
     * Sync flag stored as text: server page rows get "1", device captures get "0", and the
     * pending-upload queries select rows whose value is not '1'.
     */
    public final static String IS_SYNC_STATUS="is_sync_status";
    //mobile registration fields
    public final static String IS_USER_EXISTING="is_user_existing";
    /**
     * Account column that, together with the expo id and user type, scopes most queries in this
     * class.
     */
    public final static String EXHIBITOR_TAB_USER_ID = "exhibitor_tab_user_id";
    public final static String EXPO_ID = "expoId";
    public final static String FIRST_NAME = "first_name";
    public final static String LAST_NAME = "last_name";
    /**
     * Display name column: first and last name joined by one space when both are set, or whichever
     * one is present.
     */
    public final static String USER_NAME = "userName";
    public final static String PERSONAL_EMAIL = "personalEmail";
    public final static String GENDER = "gender";
    public final static String DOB = "dob";
    public final static String MARITAL_STATUS = "maritalStatus";
    public final static String BUSINESS_EMAIL = "businessEmail";
    public final static String MOBILE_EXTENSION = "mobile_extension";
    /**
     * For server rows this holds the mobile extension and number joined by a space, for example
     * "+91" and "98765" give "+91 98765"; device captures store the number as given.
     */
    public final static String MOBILE_NO = "mobileNo";
    /**
     * Country text; docEntityToContentValue and insert_RegisteredData write "NA" when no country
     * is given, which the country reports then count as one bucket.
     */
    public final static String  COUNTRY= "country";
    public final static String  CITY= "city";
    public final static String  INDUSTRY= "industry";
    public final static String  WORK_EXPERIENCE= "workExperience";
    public final static String  WORKEXP= "WorkExp";
    public final static String LANDLINE_CODE = "landlineCode";
    public final static String LANDLINE_NO = "landlineNo";
    public final static String LANDLINE_EXTENSION = "landlineExtension";
    public final static String COMPANY_NAME = "companyName";
    public final static String DESIGNATION = "designation";
    /**
     * Part of the row key, so the same badge can be stored once per user type within an exhibitor,
     * expo and staff scope.
     */
    public static final String USER_TYPE = "user_type";
    /**
     * Audio length copied as text from the server element or from RegisterData.
     */
    public static final String COL_AUDIO_DURATION = "audio_duration";

    //registration fields
    public final static String LEAD_TYPE = "lead_type";
    public final static String VISITOR_TYPE = "visitor_type";
    public final static String  INTERESTED_PRODUCTS= "interested_products";
    public final static String  PRIMARY_INTEREST= "primary_interest";
    public final static String NEXT_ACTION_TYPE = "next_action_type";
    public final static String NEXTACTIONTYPE = "NextActionType";
    public final static String SALES_CYCLE = "sales_cycle";
    public final static String SALECYCLE = "SaleCycle";
    public final static String COMMENT = "comment";
    public final static String PRIMARYINT = "PrimaryInt";
    public final static String AUDIO_NOTE = "audio_note";
    public final static String AUDIO_NOTE_EXTENSION = "audio_note_extension";
    /**
     * Photo column read alone by getPhotoData and returned by the visitor list methods.
     */
    public final static String PHOTO_URL = "Photo_Url";//photo_url
    public final static String PHOTO_EXTENSION = "Photo_Extension";


    /**
     * Attachment columns: the first two are copied from input, while all three writers in this
     * class store an empty string in the third.
     */
    public final static String USER_FILES_1 = "user_files_1";
    public final static String USER_FILES_2 = "user_files_2";
    public final static String USER_FILES_3 = "user_files_3";
    /**
     * Only insert_RegisteredData stores a real value here; both server conversions write an empty
     * string.
     */
    public final static String USER_FILE_EXTENSIONS = "user_file_extensions";


    /**
     * Badge number, the main per-lead part of the row key and one of the fields the visitor search
     * matches by prefix.
     */
    public final static String   BADGE= "badge";
    /**
     * Upload failure counter: every writer resets it to 0, updateFailureCount sets it, and the
     * listing and count queries that filter on it hide rows with a value of 3 or more.
     */
    public final static String   FAILURE_COUNT= "failureCount";

    // sales coordinator details
    public static final String COL_STAFF_ID = "staff_id";
    public static final String COL_STAFF_FIRST_NAME = "staff_first_name";
    public static final String COL_STAFF_LAST_NAME = "staff_last_name";
    /**
     * Built from the staff first and last name joined by a space; the per-staff report groups and
     * sorts on it.
     */
    public static final String COL_STAFF_FULL_NAME = "staff_full_name";
    public final static String COL_STAFF_EMAIL_ID = "staff_email_id";
    /**
     * Email state as text: rows with '1' are counted as sent, rows with '2' are picked up by
     * getUnSyncedEmailData, and "0" is written when no value is given.
     */
    public static final String COL_IS_EMAIL_SENT = "col_is_email_sent";
    /**
     * Stored email payload; server refreshes copy the current value from the existing row instead
     * of taking it from the JSON element.
     */
    public static final String COL_EMAIL_DETAILS = "col_email_details";
    /**
     * Set by updateIsEmailSent and matched exactly by getSyncEmailCount; carried over on a server
     * refresh the same way as the details column.
     */
    public static final String COL_EMAIL_SYNC_DATE = "col_email_sync_date";
    /**
     * Date part of the lead time, normally in yyyy-MM-dd form; the per-day reports group and sort
     * on it as text, which is chronological for that form.
     */
    public final static String CURRENT_DATE = "regdate";
    /**
     * Lead time as Unix seconds stored as text; list queries sort on it descending and the visitor
     * lists parse it back with Long.parseLong.
     */
    public final static String TIMESTAMP = "timestamp";
    /**
     * Server change marker: a page sets it to the page's last_modified_date, device captures store
     * "1", and getLastMDateMyLeads returns the highest value for a scope.
     */
    public final static String COL_LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * Copied through as text from the server element or from the RegisterData object, with no
     * interpretation in this class.
     */
    public final static String COL_LEADS_ADDED_AFTER = "leads_added_after";

    /**
     * Server-side lead id, stored when the server supplies it and returned by the listing and
     * email queries.
     */
    public final static String EXHIBITOR_LEADS_ID = "exhibitor_leads_id";

    /**
     * Only fetches the helper; the database itself is opened on first use through checkIfOpen or
     * an explicit open.
     */
    public ModelRegister(Context context) {
        mHelper = IceDBHelper.getInstance(context);
    }

    /**
     * Reuses the current handle while it is open and asks the helper for a writable database
     * otherwise; a failure to open surfaces as SQLException to the caller.
     */
    public void open() throws SQLException {
                if (db == null) {
                    this.db = mHelper.getWritableDatabase();
                } else {
                    if (!db.isOpen()) {
                        this.db = mHelper.getWritableDatabase();
                    }
                }
    }

    /**
     * Delegates to the helper's close and leaves db set, so the next checkIfOpen reopens as soon
     * as that handle reports it is no longer open.
     */
    public void close() {
        mHelper.close();
    }
    /**
     * Guard run before most queries; it delegates to open whenever db is null or closed, so
     * callers need not open this class themselves.
     */
    private void checkIfOpen(){
        if(db!=null){
            if(!(db.isOpen())){
                open();
            }
        }else{
            open();
        }
    }
    /**
     * Writes lmDate into last_modified_date on all rows in the table, with no exhibitor, expo or
     * user type filter; errors are printed and ignored. getLastMDateMyLeads calls it with the
     * newest value it finds.
     */
    public void updateLMD(String lmDate) {
        try {
            checkIfOpen();
            String query = "UPDATE "+TBL_NAME+" SET "+COL_LAST_MODIFIED_DATE+"='"+lmDate+"'";
            Log.i("---insert->>>>","lmDate query updateSyncedLeads----->>"+query);
            db.rawQuery(query,null).close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes every row of the table outside any transaction; checkIfOpen runs first so it works
     * on a freshly created instance.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Merges one server page into the table inside a single transaction. Each element of the
     * "data" array is converted by docEntityToContentValue, inserted when isRecordExist finds no
     * row with the same five-part key, and otherwise written over the existing row only when
     * isLeadSynced reports that row's status is not 0. The boolean reflects just the last insert
     * or update of the loop: a rowid or updated-row count above 0 gives true, while -1 or 0 gives
     * false.
     */
    public boolean insert(JSONObject obj, String exhibitorId,String lastModifiedDat,String expoId,String userType,String existing_user) {
        boolean isInsert = true;
        long row = 0;
        try {
            checkIfOpen();
            // All inserts, updates and the closing watermark update share this transaction, so a
            // JSONException on any element rolls back the whole page, not just that element.
            db.beginTransaction();
            // The page must carry a "data" array; without it getJSONArray throws JSONException and
            // the method returns false.
            JSONArray jsonArray = obj.getJSONArray("data");
            Log.i("---insert->>>>","----->>"+jsonArray.length());
            String lmDate = "";
            // The watermark is optional here, unlike updateSyncedLeads; when present, a value
            // JSONObject cannot turn into an int throws JSONException and rolls back the page.
            if (obj.has("last_modified_date")) {
                lmDate = String.valueOf(obj.getInt("last_modified_date"));
            }
            Log.i("---insert->>>>","lmDate----->>"+lmDate);
            // An empty data array returns true at once; the finally block still ends the
            // transaction without marking it successful, which undoes nothing since no row was
            // touched.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    // insert into database

                    String badge_number = "";
                    // Missing badge_number or staff_id keys fall back to "" for the existence
                    // checks below.
                    if (jObject.has("badge_number")) {
                        badge_number = jObject.getString("badge_number");
                    }
                    String staff_id = "";
                    if (jObject.has("staff_id")) {
                        staff_id = jObject.getString("staff_id");
                        // A staff id of "0" is mapped to "" to match how docEntityToContentValue
                        // stores it in the staff column, so the key lookups compare like with
                        // like.
                        if (staff_id.equals("0")) staff_id = "";
                    }
                    checkIfOpen();
                    // Values are built before the existence checks; docEntityToContentValue itself
                    // queries this table for the stored email details and sync date of the same
                    // badge.
                    ContentValues values = docEntityToContentValue("",jObject,exhibitorId,expoId,userType,lmDate);
                    // Key order for isRecordExist is badge, exhibitor, staff, expo, user type; it
                    // has no checkIfOpen of its own and relies on the call just above.
                    if (!isRecordExist(badge_number,exhibitorId,staff_id,expoId,userType))
                        row = db.insert(TBL_NAME, null, values);
                    else {
                        // A matching row whose sync status is 0 is left untouched, and row keeps
                        // the value from the previous element.
                        if (isLeadSynced(badge_number,exhibitorId,staff_id,expoId,userType)) {
                            // The update repeats the five-part key; badge_number is read with
                            // getString here, so reaching this branch for an element without that
                            // key throws JSONException and rolls back the page.
                            row = db.update(TBL_NAME, values, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND "+EXPO_ID+"=? AND "+COL_STAFF_ID+"=? AND "+USER_TYPE+"=?", new String[]{jObject.getString("badge_number"), exhibitorId, expoId, staff_id, userType});
                        }
                    }

                }
                // After the loop, every row for this exhibitor, expo and user type gets the page
                // watermark, including rows the loop skipped; lmDate is either "" or the decimal
                // text of an int.
                String query = "UPDATE "+TBL_NAME+" SET "+COL_LAST_MODIFIED_DATE+"='"+lmDate+"' WHERE "+EXHIBITOR_TAB_USER_ID+"=? AND "+EXPO_ID+"=? AND "+USER_TYPE+"=?";
                Log.i("---insert->>>>","lmDate query----->>"+query);
                db.execSQL(query, new Object[]{exhibitorId, expoId, userType});
            } else {
                return true;
            }
            // Reached only when no JSONException occurred; any other exception also skips it and
            // propagates after the finally block ends the transaction without committing.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            row = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Example: a last element inserted as rowid 57 gives true; a last element whose update
        // matched no row, or a JSONException that reset row to 0, gives false; an insert returning
        // -1 gives false.
        if (row != 0) {
            if (row == -1) {
                isInsert = false;
            } else {
                isInsert = true;
            }
        } else {
            isInsert = false;
        }
        return isInsert;
    }

    /**
     * Returns whether any row has this exact five-part key. The arguments are bound in the order
     * badge, user type, exhibitor, staff, expo to match the placeholders, and a bound "" matches
     * empty text but not NULL. It does not call checkIfOpen, so the database must already be open.
     */
    public boolean isRecordExist(String badgeNo,String exhibitorId,String staffId,String expoId,String usertype) {
        String query = "select "+BADGE+" FROM " + TBL_NAME + " WHERE " + BADGE + " = ? AND "+USER_TYPE+" =? " +
                "AND "+EXHIBITOR_TAB_USER_ID+" =? AND "+COL_STAFF_ID+" =? AND "+EXPO_ID+" =?";
        boolean isExist = false;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{badgeNo, usertype, exhibitorId, staffId, expoId});
            if (c.getCount() > 0) {
                if (c.moveToNext()) {
                    isExist = true;
                }
            } else {
                isExist = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return isExist;
    }

    /**
     * Same key lookup as isRecordExist with is_sync_status != 0 added, so it is true for rows
     * whose status is anything other than 0 and false for rows stored with "0" by
     * insert_RegisteredData.
     */
    public boolean isLeadSynced(String badgeNo,String exhibitorId,String staffId,String expoId,String usertype) {
        String query = "select "+BADGE+" FROM " + TBL_NAME + " WHERE " + BADGE + " = ? AND "+USER_TYPE+" =?" +
                " AND "+EXHIBITOR_TAB_USER_ID+" =? AND "+COL_STAFF_ID+" =? AND "+EXPO_ID+" =?" +
                " AND "+IS_SYNC_STATUS+" !=0";
        boolean isExist = false;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{badgeNo, usertype, exhibitorId, staffId, expoId});
            if (c.getCount() > 0) {
                if (c.moveToNext()) {
                    isExist = true;
                }
            } else {
                isExist = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return isExist;
    }

    /**
     * Returns the three user_files columns of the first matching row, keyed by the USER_FILES_*
     * names, or an empty map when no row matches; a NULL column yields a null map value.
     */
    public Map<String,String> getPicData(String badge,String exhibitorId,String staffID,String expoId,String userType)
    {
        Map<String, String> mMap = new HashMap<>();
        String query = "select "+USER_FILES_1+","+USER_FILES_2+","+USER_FILES_3+" FROM "+TBL_NAME+" WHERE "+BADGE+" = ? AND "+USER_TYPE+" =?" +
                " AND "+EXHIBITOR_TAB_USER_ID+" =? AND "+COL_STAFF_ID+" =? AND "+EXPO_ID+" =?";

        Cursor c = null;
        try {
            checkIfOpen();
            System.out.println("getPicData : " + query);
            c = db.rawQuery(query, new String[]{badge, userType, exhibitorId, staffID, expoId});
            if (c.moveToNext())
            {
                System.out.println("getPicData data: " + c.getString(c.getColumnIndex(USER_FILES_1)));
                mMap.put(USER_FILES_1, c.getString(c.getColumnIndex(USER_FILES_1)));
                mMap.put(USER_FILES_2, c.getString(c.getColumnIndex(USER_FILES_2)));
                mMap.put(USER_FILES_3, c.getString(c.getColumnIndex(USER_FILES_3)));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            c.close();
        }
        return mMap;
    }
    /**
     * Returns the photo column of the first matching row, "" when no row matches, or null when the
     * column itself is NULL.
     */
    public String getPhotoData(String badge,String exhibitorId,String staffID,String expoId,String userType)
    {
        String mImageData = "";
        String query = "select "+PHOTO_URL+" FROM "+TBL_NAME+" WHERE "+BADGE+" = ? AND "+USER_TYPE+" =?" +
                " AND "+EXHIBITOR_TAB_USER_ID+" =? AND "+COL_STAFF_ID+" =? AND "+EXPO_ID+" =?";

        Cursor c = null;
        try {
            checkIfOpen();
            System.out.println("getPicData : " + query);
            c = db.rawQuery(query, new String[]{badge, userType, exhibitorId, staffID, expoId});
            if (c.moveToNext())
            {
                mImageData = c.getString(c.getColumnIndex(PHOTO_URL));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            c.close();
        }
        return mImageData;
    }
    /**
     * Converts one server lead element into column values for insert or update. Most text fields
     * follow one rule: the key must exist, must not be JSON null and must be non-blank after
     * trimming, otherwise an empty string is stored. Key columns come from the parameters, the
     * sync flag is set to "1", and the email details and email sync date are copied from the row
     * already stored for this badge. Any exception is printed and the values gathered up to that
     * point are returned.
     */
    private ContentValues docEntityToContentValue(String tab_id, JSONObject jObject, String exhibitorId, String expoId,String userType,String lmDate) {
        ContentValues cv = new ContentValues();
        try {
            // Pattern used for most fields below: has() and isNull() guard the key,
            // TextUtils.isEmpty on the trimmed text rejects blanks, and the trimmed value is
            // stored.
            if (jObject.has("exhibitor_leads_id") && !jObject.isNull("exhibitor_leads_id")) {
                if (!TextUtils.isEmpty((jObject.getString("exhibitor_leads_id")).trim()))
                    cv.put(EXHIBITOR_LEADS_ID, jObject.getString("exhibitor_leads_id").trim());
                else
                    cv.put(EXHIBITOR_LEADS_ID, "");
            } else {
                cv.put(EXHIBITOR_LEADS_ID, "");
            }

            if (jObject.has("existing_user") && !jObject.isNull("existing_user")) {
                if (!TextUtils.isEmpty((jObject.getString("existing_user")).trim()))
                    cv.put(IS_USER_EXISTING, jObject.getString("existing_user").trim());
                else
                    cv.put(IS_USER_EXISTING, "");
            } else {
                cv.put(IS_USER_EXISTING, "");
            }

            // Key columns come from the caller rather than the element, so the row lands under the
            // scope passed to insert or updateSyncedLeads.
            cv.put(EXHIBITOR_TAB_USER_ID, exhibitorId);
            cv.put(USER_TYPE, userType);
            cv.put(EXPO_ID, expoId);

            // name collects the trimmed first and last names for USER_NAME; userName is only a
            // copy of it at the end.
            String name = "";
            String userName = "";
            if (jObject.has("first_name") && !jObject.isNull("first_name")) {
                if (!TextUtils.isEmpty((jObject.getString("first_name")).trim())) {
                    cv.put(FIRST_NAME, jObject.getString("first_name").trim());
                    name = jObject.getString("first_name").trim();
                }else {
                    cv.put(FIRST_NAME, "");
                }
            } else {
                cv.put(FIRST_NAME, "");
            }
            // Example: first name " Ann " and last name "Lee" give USER_NAME "Ann Lee"; a blank
            // first name gives "Lee"; a blank last name keeps "Ann".
            if (jObject.has("last_name") && !jObject.isNull("last_name")) {
                if (!TextUtils.isEmpty((jObject.getString("last_name")).trim())) {
                    cv.put(LAST_NAME, jObject.getString("last_name").trim());
                    if(!TextUtils.isEmpty(name.trim()))
                        name = name +" "+ jObject.getString("last_name").trim();
                    else
                        name = jObject.getString("last_name").trim();
                }
                else {
                    cv.put(LAST_NAME, "");
                    if(!TextUtils.isEmpty(name.trim()))
                        name = name;
                    else
                        name = "";
                }
            } else {
                cv.put(LAST_NAME, "");
            }
            if (!TextUtils.isEmpty(name.trim())) {
                userName=name.trim();
                cv.put(USER_NAME, userName);
            }else {
                cv.put(USER_NAME, "");
            }

            if (jObject.has("email_id") && !jObject.isNull("email_id")) {
                if (!TextUtils.isEmpty((jObject.getString("email_id")).trim()))
                    cv.put(PERSONAL_EMAIL, jObject.getString("email_id").trim());
                else
                    cv.put(PERSONAL_EMAIL, "");
            } else {
                cv.put(PERSONAL_EMAIL, "");
            }
            if (jObject.has("gender") && !jObject.isNull("gender")) {
                if (!TextUtils.isEmpty((jObject.getString("gender")).trim()))
                    cv.put(GENDER, jObject.getString("gender").trim());
                else
                    cv.put(GENDER, "");
            } else {
                cv.put(GENDER, "");
            }
            //remaining fields in mobile side
            cv.put(DOB, "");
            // These profile fields are not read from the server element and are written empty,
            // clearing any value an earlier write stored.
            cv.put(MARITAL_STATUS, "");
            cv.put(BUSINESS_EMAIL, "");

            // mobileNo starts as the mobile extension exactly as received (MOBILE_EXTENSION itself
            // gets the trimmed text) and then gains the trimmed number.
            String mobileNo = "";
            if (jObject.has("mobile_ext") && !jObject.isNull("mobile_ext")) {
                if (!TextUtils.isEmpty((jObject.getString("mobile_ext")).trim())){
                    cv.put(MOBILE_EXTENSION, jObject.getString("mobile_ext").trim());
                    mobileNo = jObject.getString("mobile_ext");
                }

                else{
                    cv.put(MOBILE_EXTENSION, "");
                    mobileNo = "";
                }
            } else {
                cv.put(MOBILE_EXTENSION, "");
                mobileNo = "";
            }
            // Example: mobile_ext "+91" and mobile_number "98765" give "+91 98765"; with no
            // extension the result is "98765"; a blank number leaves just the extension.
            if (jObject.has("mobile_number") && !jObject.isNull("mobile_number")) {
                if(TextUtils.isEmpty(mobileNo)) {
                    if (!TextUtils.isEmpty(jObject.getString("mobile_number").trim())) {
                        mobileNo = jObject.getString("mobile_number").trim();
                    }
                }else{
                    if (!TextUtils.isEmpty(jObject.getString("mobile_number").trim())) {
                        mobileNo = mobileNo +" "+ jObject.getString("mobile_number").trim(); }
                    else
                        mobileNo = ""+ mobileNo;
                }
            } else {
                // The MOBILE_NO put here is replaced by the put just below, which sets the final
                // value from mobileNo.
                cv.put(MOBILE_NO, "");
            }
            if(!TextUtils.isEmpty(mobileNo)){
                cv.put(MOBILE_NO, mobileNo);
            }else{
                cv.put(MOBILE_NO,"");
            }

            if (jObject.has("landline_number") && !jObject.isNull("landline_number")) {
                if (!TextUtils.isEmpty((jObject.getString("landline_number")).trim()))
                    cv.put(LANDLINE_NO, jObject.getString("landline_number").trim());
                else
                    cv.put(LANDLINE_NO, "");
            } else {
                cv.put(LANDLINE_NO, "");
            }
            if (jObject.has("landline_ext") && !jObject.isNull("landline_ext")) {
                if (!TextUtils.isEmpty((jObject.getString("landline_ext")).trim()))
                    cv.put(LANDLINE_EXTENSION, jObject.getString("landline_ext").trim());
                else
                    cv.put(LANDLINE_EXTENSION, "");
            } else {
                cv.put(LANDLINE_EXTENSION, "");
            }
            if (jObject.has("landline_code") && !jObject.isNull("landline_code")) {
                if (!TextUtils.isEmpty((jObject.getString("landline_code")).trim()))
                    cv.put(LANDLINE_CODE, jObject.getString("landline_code").trim());
                else
                    cv.put(LANDLINE_CODE, "");
            } else {
                cv.put(LANDLINE_CODE, "");
            }
            if (jObject.has("company_name") && !jObject.isNull("company_name")) {
                if (!TextUtils.isEmpty((jObject.getString("company_name")).trim()))
                    cv.put(COMPANY_NAME, jObject.getString("company_name").trim());
                else
                    cv.put(COMPANY_NAME, "");
            } else {
                cv.put(COMPANY_NAME, "");
            }
            if (jObject.has("designation") && !jObject.isNull("designation")) {
                if (!TextUtils.isEmpty((jObject.getString("designation")).trim()))
                    cv.put(DESIGNATION, jObject.getString("designation").trim());
                else
                    cv.put(DESIGNATION, "");
            } else {
                cv.put(DESIGNATION, "");
            }
            // A missing or blank country becomes "NA" rather than an empty string, unlike the
            // neighbouring fields.
            if (jObject.has("country_name") && !jObject.isNull("country_name")) {
                if (!TextUtils.isEmpty((jObject.getString("country_name")).trim()))
                    cv.put(COUNTRY, jObject.getString("country_name").trim());
                else
                    cv.put(COUNTRY, "NA");
            } else {
                cv.put(COUNTRY, "NA");
            }
            if (jObject.has("city_name") && !jObject.isNull("city_name")) {
                if (!TextUtils.isEmpty((jObject.getString("city_name")).trim()))
                    cv.put(CITY, jObject.getString("city_name").trim());
                else
                    cv.put(CITY, "");
            } else {
                cv.put(CITY, "");
            }
            if (jObject.has("industry") && !jObject.isNull("industry")) {
                if (!TextUtils.isEmpty((jObject.getString("industry")).trim()))
                    cv.put(INDUSTRY, jObject.getString("industry").trim());
                else
                    cv.put(INDUSTRY, "");
            } else {
                cv.put(INDUSTRY, "");
            }
            // Work experience is not read from the element and is stored empty.
            cv.put(WORK_EXPERIENCE,"");

            if (jObject.has("lead_type") && !jObject.isNull("lead_type")) {
                if (!TextUtils.isEmpty((jObject.getString("lead_type")).trim()))
                    cv.put(LEAD_TYPE, jObject.getString("lead_type").trim());
                else
                    cv.put(LEAD_TYPE, "");
            } else {
                cv.put(LEAD_TYPE, "");
            }
            if (jObject.has("visitor_type") && !jObject.isNull("visitor_type")) {
                if (!TextUtils.isEmpty((jObject.getString("visitor_type")).trim()))
                    cv.put(VISITOR_TYPE, jObject.getString("visitor_type").trim());
                else
                    cv.put(VISITOR_TYPE, "");
            } else {
                cv.put(VISITOR_TYPE, "");
            }
            if (jObject.has("interested_products") && !jObject.isNull("interested_products")) {
                if (!TextUtils.isEmpty((jObject.getString("interested_products")).trim()))
                    cv.put(INTERESTED_PRODUCTS, jObject.getString("interested_products").trim());
                else
                    cv.put(INTERESTED_PRODUCTS, "");
            } else {
                cv.put(INTERESTED_PRODUCTS, "");
            }
            if (jObject.has("primary_interest") && !jObject.isNull("primary_interest")) {
                if (!TextUtils.isEmpty((jObject.getString("primary_interest")).trim()))
                    cv.put(PRIMARY_INTEREST, jObject.getString("primary_interest").trim());
                else
                    cv.put(PRIMARY_INTEREST, "");
            } else {
                cv.put(PRIMARY_INTEREST, "");
            }

            if (jObject.has("next_action_type") && !jObject.isNull("next_action_type")) {
                if (!TextUtils.isEmpty((jObject.getString("next_action_type")).trim()))
                    cv.put(NEXT_ACTION_TYPE, jObject.getString("next_action_type").trim());
                else
                    cv.put(NEXT_ACTION_TYPE, "");
            } else {
                cv.put(NEXT_ACTION_TYPE, "");
            }
            if (jObject.has("sales_cycle") && !jObject.isNull("sales_cycle")) {
                if (!TextUtils.isEmpty((jObject.getString("sales_cycle")).trim()))
                    cv.put(SALES_CYCLE, jObject.getString("sales_cycle").trim());
                else
                    cv.put(SALES_CYCLE, "");
            } else {
                cv.put(SALES_CYCLE, "");
            }
            // The server's feedback key fills the comment column.
            if (jObject.has("feedback") && !jObject.isNull("feedback")) {
                if (!TextUtils.isEmpty((jObject.getString("feedback")).trim()))
                    cv.put(COMMENT, jObject.getString("feedback").trim());
                else
                    cv.put(COMMENT, "");
            } else {
                cv.put(COMMENT, "");
            }
            if (jObject.has("audio_note") && !jObject.isNull("audio_note")) {
                if (!TextUtils.isEmpty((jObject.getString("audio_note")).trim()))
                    cv.put(AUDIO_NOTE, jObject.getString("audio_note").trim());
                else
                    cv.put(AUDIO_NOTE, "");
            } else {
                cv.put(AUDIO_NOTE, "");
            }
            // Extensions for the audio note and photo are not read from the element and are
            // written empty.
            cv.put(AUDIO_NOTE_EXTENSION, "");
            if (jObject.has("photo_url") && !jObject.isNull("photo_url")) {
                if (!TextUtils.isEmpty((jObject.getString("photo_url")).trim()))
                    cv.put(PHOTO_URL, ""+jObject.getString("photo_url").trim());
                else {
                    cv.put(PHOTO_URL, "");
                }
            } else {
                cv.put(PHOTO_URL, "");
            }
            cv.put(PHOTO_EXTENSION, "");

            // The attachment fields skip the blank check: a present, non-null value is stored
            // trimmed even when that leaves an empty string; the "" prefix only forces string
            // concatenation.
            if (jObject.has("user_files_1") && !jObject.isNull("user_files_1"))
                    cv.put(USER_FILES_1, ""+jObject.getString("user_files_1").trim());
            else {
                cv.put(USER_FILES_1, "");
            }

            if (jObject.has("user_files_2") && !jObject.isNull("user_files_2"))
                cv.put(USER_FILES_2, ""+jObject.getString("user_files_2").trim());
            else {
                cv.put(USER_FILES_2, "");
            }

            // The third attachment slot, the extension list and the failure counter are reset on
            // each server write.
            cv.put(USER_FILES_3, "");
            cv.put(USER_FILE_EXTENSIONS, "");
            cv.put(FAILURE_COUNT, 0);

            // The badge is stored trimmed, or empty when the key is missing, JSON null or blank.
            if (jObject.has("badge_number") && !jObject.isNull("badge_number")) {
                if (!TextUtils.isEmpty((jObject.getString("badge_number")).trim())) {
                    cv.put(BADGE, "" + jObject.getString("badge_number").trim());
                }else {
                    cv.put(BADGE, "");
                }
            } else {
                cv.put(BADGE, "");
            }

            if (jObject.has("leads_added_after") && !jObject.isNull("leads_added_after"))
            {
                if (!TextUtils.isEmpty((jObject.getString("leads_added_after")).trim()))
                    cv.put(COL_LEADS_ADDED_AFTER, ""+jObject.getString("leads_added_after").trim());
                else
                    cv.put(COL_LEADS_ADDED_AFTER, "");
            } else {
                cv.put(COL_LEADS_ADDED_AFTER, "");
            }

            if (jObject.has("audio_duration") && !jObject.isNull("audio_duration"))
            {
                if (!TextUtils.isEmpty((jObject.getString("audio_duration")).trim()))
                    cv.put(COL_AUDIO_DURATION, ""+jObject.getString("audio_duration").trim());
                else
                    cv.put(COL_AUDIO_DURATION, "");
            } else {
                cv.put(COL_AUDIO_DURATION, "");
            }

            // When staff_id is absent or JSON null, a non-blank is_email_sent is not written at
            // all, so an update keeps the stored email state; a missing, null or blank
            // is_email_sent stores "0".
            if (jObject.has("is_email_sent") && !jObject.isNull("is_email_sent"))
            {
                if (!TextUtils.isEmpty((jObject.getString("is_email_sent")).trim()))
                {
                    if (jObject.has("staff_id") && !jObject.isNull("staff_id")) {
                        if (!TextUtils.isEmpty((jObject.getString("staff_id")).trim())) {
                            if (getIsEmailSentStatus(exhibitorId, jObject.getString("staff_id").trim(), userType, expoId).trim().equalsIgnoreCase("1") && getIsEmailSentStatus(exhibitorId, jObject.getString("staff_id").trim(), userType, expoId).trim().equalsIgnoreCase("2")) {
                                cv.put(COL_IS_EMAIL_SENT, "0");
                            }
                            else {
                                cv.put(COL_IS_EMAIL_SENT, "" + jObject.getString("is_email_sent").trim());
                            }
                        }
                        else {
                            cv.put(COL_IS_EMAIL_SENT, "" + jObject.getString("is_email_sent").trim());
                        }
                    }

                }
                else
                    cv.put(COL_IS_EMAIL_SENT, "0");
            } else {
                cv.put(COL_IS_EMAIL_SENT, "0");
            }

            // A staff_id of "0" or a blank one is stored as ""; when the key is missing or JSON
            // null the column is left out, so an insert leaves it unset and an update keeps the
            // old value.
            if (jObject.has("staff_id") && !jObject.isNull("staff_id")) {
                if (("" + jObject.getString("staff_id")).equals("0"))
                {
                    cv.put(COL_STAFF_ID, "");
                }else {
                    if (!TextUtils.isEmpty((jObject.getString("staff_id")).trim())) {
                        cv.put(COL_STAFF_ID, "" + jObject.getString("staff_id").trim());
                    }else {
                        cv.put(COL_STAFF_ID, "");
                    }
                }
            }

            // staffName joins the trimmed staff first name and the untrimmed last name, so "Ann"
            // and "Lee" give "Ann Lee" and only a last name gives that name alone.
            String staffName = "";
            if (jObject.has("staff_first_name") && !jObject.isNull("staff_first_name")) {
                if (!TextUtils.isEmpty((jObject.getString("staff_first_name")).trim()))
                {
                    cv.put(COL_STAFF_FIRST_NAME, "" + jObject.getString("staff_first_name").trim());
                    staffName = "" + jObject.getString("staff_first_name").trim();
                    if (!("" + jObject.getString("staff_first_name").trim()).equals(""))
                        staffName = "" + jObject.getString("staff_first_name").trim();
                }
                else {
                    cv.put(COL_STAFF_FIRST_NAME, "");
                }
            }

            if (jObject.has("staff_last_name") && !jObject.isNull("staff_last_name")) {
                if (!TextUtils.isEmpty((jObject.getString("staff_last_name")).trim())) {
                    cv.put(COL_STAFF_LAST_NAME, "" + jObject.getString("staff_last_name").trim());
                    if(TextUtils.isEmpty(staffName))
                        staffName = ""+jObject.getString("staff_last_name");
                    else
                        staffName = staffName +" "+ jObject.getString("staff_last_name");
                }
                else {
                    cv.put(COL_STAFF_LAST_NAME, "");
                }
            }
            // The full name is written even when both parts are missing, as an empty string, while
            // the first-name, last-name and email staff columns are left out when their keys are
            // missing.
            cv.put(COL_STAFF_FULL_NAME, "" + staffName);

            if (jObject.has("staff_email_id") && !jObject.isNull("staff_email_id")) {
                if (!TextUtils.isEmpty((jObject.getString("staff_email_id")).trim())) {
                    cv.put(COL_STAFF_EMAIL_ID, "" + jObject.getString("staff_email_id").trim());
                } else {
                    cv.put(COL_STAFF_EMAIL_ID, "");
                }
            }

            // regdate keeps the text before the first space, so input shaped "yyyy-MM-dd HH:mm:ss"
            // stores just the yyyy-MM-dd part; input without a space is stored whole.
            if (jObject.has("visited_date") && !jObject.isNull("visited_date")) {
                if (!TextUtils.isEmpty(jObject.getString("visited_date").trim())) {
                    if (jObject.getString("visited_date").contains(" ")){
                        cv.put(CURRENT_DATE, "" + jObject.getString("visited_date").split(" ")[0]);
                    }else {
                        cv.put(CURRENT_DATE, "" + jObject.getString("visited_date"));
                    }

                    String formateDate = jObject.getString("visited_date");
                    Date date = null, updateDate = null;
                    long timestamp = 0;
                    // The 24-hour text is parsed, formatted as 12-hour text with AM/PM and parsed
                    // again, which normally yields the same instant at second precision; for
                    // 14:30:00 the middle text reads 02:30:00 PM. Both formats use the device's
                    // default time zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    SimpleDateFormat updateDf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
                    try {
                        date = df.parse(formateDate);
                        updateDate = updateDf.parse(updateDf.format(date));
                        // Milliseconds are divided by 1000 to store Unix seconds; if parsing fails
                        // the timestamp stays 0 and "0" is stored.
                        timestamp = updateDate.getTime() / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    cv.put(TIMESTAMP, "" + timestamp);
                } else {
                    cv.put(CURRENT_DATE, "");
                    cv.put(TIMESTAMP, "");
                }
            } else {
                cv.put(CURRENT_DATE, "");
                cv.put(TIMESTAMP, "");
            }
            // Each row built here is marked synced, which lets a later server page overwrite it
            // through the isLeadSynced check.
            cv.put(IS_SYNC_STATUS, "1");

            // optString yields "" for a missing staff_id, and "0" is mapped to "" so the email
            // lookups use the same staff value that insert uses for the row key.
            String emailStaffId = jObject.optString("staff_id").trim();
            if (emailStaffId.equals("0")) emailStaffId = "";
            if (jObject.has("badge_number") && !jObject.isNull("badge_number"))
            {
                // Email details come from the stored row for this badge rather than from the
                // element; the lookup runs twice, once to test for empty text and once to store
                // it, and a missing row gives "".
                if (TextUtils.isEmpty(emailDetailsOfBadge(expoId, exhibitorId, emailStaffId, userType, jObject.getString("badge_number").trim())))
                    cv.put(COL_EMAIL_DETAILS, "");
                else
                    cv.put(COL_EMAIL_DETAILS, "" + emailDetailsOfBadge(expoId, exhibitorId, emailStaffId, userType, jObject.getString("badge_number").trim()));
            }else cv.put(COL_EMAIL_DETAILS, "");

            // The email sync date is carried over the same way; optString makes a missing badge
            // search for "" instead of throwing.
            if(TextUtils.isEmpty(emailDateOfBadge(expoId, exhibitorId, emailStaffId, userType, jObject.optString("badge_number").trim())))
                cv.put(COL_EMAIL_SYNC_DATE, "");
            else cv.put(COL_EMAIL_SYNC_DATE, "" + emailDateOfBadge(expoId, exhibitorId, emailStaffId, userType, jObject.optString("badge_number").trim()));

            // The page watermark; insert and updateSyncedLeads also write it across the whole
            // scope after their loop.
            cv.put(COL_LAST_MODIFIED_DATE, lmDate);

        } catch (Exception e) {
            // An exception leaves the values built so far, and the caller still writes them.
            e.printStackTrace();
        }

        return cv;
    }

    /**
     * Converts the single lead returned after an upload into values for updateSyncedUserData. It
     * follows docEntityToContentValue for most fields but writes no staff, email,
     * leads-added-after, audio duration or last-modified columns, so an update keeps those stored
     * values, and the sync flag comes from isSyncStatus. updateSyncedUserData passes its staffId
     * into usercurTab_id and its curTab_id into expoId.
     */
    private ContentValues docEntityToContentValueLeadSync(String tab_id, JSONObject jObject, String  exhibitorId, String usercurTab_id,String expoId,String userType,String isSyncStatus) {
        Log.i("cv insert--->>","->>>");
        ContentValues cv = new ContentValues();
        try {
            if (jObject.has("exhibitor_leads_id") && !jObject.isNull("exhibitor_leads_id")) {
                if (!TextUtils.isEmpty((jObject.getString("exhibitor_leads_id")).trim()))
                    cv.put(EXHIBITOR_LEADS_ID, jObject.getString("exhibitor_leads_id").trim());
                else
                    cv.put(EXHIBITOR_LEADS_ID, "");
            } else {
                cv.put(EXHIBITOR_LEADS_ID, "");
            }
            if (jObject.has("existing_user") && !jObject.isNull("existing_user")) {
                if (!TextUtils.isEmpty((jObject.getString("existing_user")).trim()))
                    cv.put(IS_USER_EXISTING, jObject.getString("existing_user").trim());
                else
                    cv.put(IS_USER_EXISTING, "");
            } else {
                cv.put(IS_USER_EXISTING, "");
            }

            cv.put(EXHIBITOR_TAB_USER_ID, exhibitorId);
            cv.put(USER_TYPE, userType);
            cv.put(EXPO_ID, expoId);

            String name = "";
            String userName = "";
            if (jObject.has("first_name") && !jObject.isNull("first_name")) {
                if (!TextUtils.isEmpty((jObject.getString("first_name")).trim())) {
                    cv.put(FIRST_NAME, jObject.getString("first_name").trim());
                    // Unlike the page conversion, the untrimmed first name feeds USER_NAME.
                    name = jObject.getString("first_name");
                }else {
                    cv.put(FIRST_NAME, "");
                }
            } else {
                cv.put(FIRST_NAME, "");
            }
            if (jObject.has("last_name") && !jObject.isNull("last_name")) {
                // The last name is stored as received, with no trim or blank check, and appended
                // to the name after a space.
                cv.put(LAST_NAME, jObject.getString("last_name"));
                if(!TextUtils.isEmpty(name))
                    name = name +" "+ jObject.getString("last_name");
                else
                    name = jObject.getString("last_name");
            } else {
                cv.put(LAST_NAME, "");
            }
            if (!TextUtils.isEmpty(name)) {
                userName=name;
                cv.put(USER_NAME, userName);
            }else {
                cv.put(USER_NAME, "");
            }

            if (jObject.has("email_id") && !jObject.isNull("email_id")) {
                if (!TextUtils.isEmpty((jObject.getString("email_id")).trim()))
                    cv.put(PERSONAL_EMAIL, jObject.getString("email_id").trim());
                else
                    cv.put(PERSONAL_EMAIL, "");
            } else {
                cv.put(PERSONAL_EMAIL, "");
            }
            if (jObject.has("gender") && !jObject.isNull("gender")) {
                if (!TextUtils.isEmpty((jObject.getString("gender")).trim()))
                    cv.put(GENDER, jObject.getString("gender").trim());
                else
                    cv.put(GENDER, "");
            } else {
                cv.put(GENDER, "");
            }
            //remaining fields in mobile side
            cv.put(DOB, "");
            cv.put(MARITAL_STATUS, "");
            cv.put(BUSINESS_EMAIL, "");

            String mobileNo = "";
            if (jObject.has("mobile_ext") && !jObject.isNull("mobile_ext")) {
                if (!TextUtils.isEmpty((jObject.getString("mobile_ext")).trim())){
                    cv.put(MOBILE_EXTENSION, jObject.getString("mobile_ext").trim());
                    mobileNo = jObject.getString("mobile_ext").trim();
                }

                else{
                    cv.put(MOBILE_EXTENSION, "");
                    mobileNo = "";
                }
            } else {
                cv.put(MOBILE_EXTENSION, "");
                mobileNo = "";
            }
            // The mobile number is appended untrimmed; the blank test applies only to the
            // extension already collected.
            if (jObject.has("mobile_number") && !jObject.isNull("mobile_number")) {
                if(TextUtils.isEmpty(mobileNo.trim()))
                    mobileNo = jObject.getString("mobile_number");
                else
                    mobileNo = mobileNo +" "+ jObject.getString("mobile_number");

            } else {
                cv.put(MOBILE_NO, "");
            }
            if(!TextUtils.isEmpty(mobileNo.trim())){
                cv.put(MOBILE_NO, mobileNo);
            }else
                cv.put(MOBILE_NO,"");

            if (jObject.has("landline_number") && !jObject.isNull("landline_number")) {
                if (!TextUtils.isEmpty((jObject.getString("landline_number")).trim()))
                    cv.put(LANDLINE_NO, jObject.getString("landline_number").trim());
                else
                    cv.put(LANDLINE_NO, "");
            } else {
                cv.put(LANDLINE_NO, "");
            }
            if (jObject.has("landline_ext") && !jObject.isNull("landline_ext")) {
                if (!TextUtils.isEmpty((jObject.getString("landline_ext")).trim()))
                    cv.put(LANDLINE_EXTENSION, jObject.getString("landline_ext").trim());
                else
                    cv.put(LANDLINE_EXTENSION, "");
            } else {
                cv.put(LANDLINE_EXTENSION, "");
            }
            if (jObject.has("landline_code") && !jObject.isNull("landline_code")) {
                if (!TextUtils.isEmpty((jObject.getString("landline_code")).trim()))
                    cv.put(LANDLINE_CODE, jObject.getString("landline_code").trim());
                else
                    cv.put(LANDLINE_CODE, "");
            } else {
                cv.put(LANDLINE_CODE, "");
            }
            if (jObject.has("company_name") && !jObject.isNull("company_name")) {
                if (!TextUtils.isEmpty((jObject.getString("company_name")).trim()))
                    cv.put(COMPANY_NAME, jObject.getString("company_name").trim());
                else
                    cv.put(COMPANY_NAME, "");
            } else {
                cv.put(COMPANY_NAME, "");
            }
            if (jObject.has("designation") && !jObject.isNull("designation")) {
                if (!TextUtils.isEmpty((jObject.getString("designation")).trim()))
                    cv.put(DESIGNATION, jObject.getString("designation").trim());
                else
                    cv.put(DESIGNATION, "");
            } else {
                cv.put(DESIGNATION, "");
            }
            // A missing or blank country stays empty here instead of becoming "NA".
            if (jObject.has("country_name") && !jObject.isNull("country_name")) {
                if (!TextUtils.isEmpty((jObject.getString("country_name")).trim()))
                    cv.put(COUNTRY, jObject.getString("country_name").trim());
                else
                    cv.put(COUNTRY, "");
            } else {
                cv.put(COUNTRY, "");
            }
            if (jObject.has("city_name") && !jObject.isNull("city_name")) {
                if (!TextUtils.isEmpty((jObject.getString("city_name")).trim()))
                    cv.put(CITY, jObject.getString("city_name").trim());
                else
                    cv.put(CITY, "");
            } else {
                cv.put(CITY, "");
            }
            if (jObject.has("industry") && !jObject.isNull("industry")) {
                if (!TextUtils.isEmpty((jObject.getString("industry")).trim()))
                    cv.put(INDUSTRY, jObject.getString("industry").trim());
                else
                    cv.put(INDUSTRY, "");
            } else {
                cv.put(INDUSTRY, "");
            }
            cv.put(WORK_EXPERIENCE,"");

            if (jObject.has("lead_type") && !jObject.isNull("lead_type")) {
                if (!TextUtils.isEmpty((jObject.getString("lead_type")).trim()))
                    cv.put(LEAD_TYPE, jObject.getString("lead_type").trim());
                else
                    cv.put(LEAD_TYPE, "");
            } else {
                cv.put(LEAD_TYPE, "");
            }
            if (jObject.has("visitor_type") && !jObject.isNull("visitor_type")) {
                if (!TextUtils.isEmpty((jObject.getString("visitor_type")).trim()))
                    cv.put(VISITOR_TYPE, jObject.getString("visitor_type").trim());
                else
                    cv.put(VISITOR_TYPE, "");
            } else {
                cv.put(VISITOR_TYPE, "");
            }
            if (jObject.has("interested_products") && !jObject.isNull("interested_products")) {
                if (!TextUtils.isEmpty((jObject.getString("interested_products")).trim()))
                    cv.put(INTERESTED_PRODUCTS, jObject.getString("interested_products").trim());
                else
                    cv.put(INTERESTED_PRODUCTS, "");
            } else {
                cv.put(INTERESTED_PRODUCTS, "");
            }
            if (jObject.has("primary_interest") && !jObject.isNull("primary_interest")) {
                if (!TextUtils.isEmpty((jObject.getString("primary_interest")).trim()))
                    cv.put(PRIMARY_INTEREST, jObject.getString("primary_interest").trim());
                else
                    cv.put(PRIMARY_INTEREST, "");
            } else {
                cv.put(PRIMARY_INTEREST, "");
            }

            if (jObject.has("next_action_type") && !jObject.isNull("next_action_type")) {
                if (!TextUtils.isEmpty((jObject.getString("next_action_type")).trim()))
                    cv.put(NEXT_ACTION_TYPE, jObject.getString("next_action_type").trim());
                else
                    cv.put(NEXT_ACTION_TYPE, "");
            } else {
                cv.put(NEXT_ACTION_TYPE, "");
            }
            if (jObject.has("sales_cycle") && !jObject.isNull("sales_cycle")) {
                if (!TextUtils.isEmpty((jObject.getString("sales_cycle")).trim()))
                    cv.put(SALES_CYCLE, jObject.getString("sales_cycle").trim());
                else
                    cv.put(SALES_CYCLE, "");
            } else {
                cv.put(SALES_CYCLE, "");
            }
            if (jObject.has("feedback") && !jObject.isNull("feedback")) {
                if (!TextUtils.isEmpty((jObject.getString("feedback")).trim()))
                    cv.put(COMMENT, jObject.getString("feedback").trim());
                else
                    cv.put(COMMENT, "");
            } else {
                cv.put(COMMENT, "");
            }
            if (jObject.has("audio_note") && !jObject.isNull("audio_note")) {
                if (!TextUtils.isEmpty((jObject.getString("audio_note")).trim()))
                    cv.put(AUDIO_NOTE, jObject.getString("audio_note").trim());
                else
                    cv.put(AUDIO_NOTE, "");
            } else {
                cv.put(AUDIO_NOTE, "");
            }
            cv.put(AUDIO_NOTE_EXTENSION, "");
            if (jObject.has("photo_url") && !jObject.isNull("photo_url")) {
                if (!TextUtils.isEmpty((jObject.getString("photo_url")).trim()))
                    cv.put(PHOTO_URL, ""+jObject.getString("photo_url").trim());
                else
                    cv.put(PHOTO_URL, "");
            } else {
                cv.put(PHOTO_URL, "");
            }
            cv.put(PHOTO_EXTENSION, "");
            if (jObject.has("user_files_1") && !jObject.isNull("user_files_1"))
                    cv.put(USER_FILES_1, ""+jObject.getString("user_files_1").trim());
            else {
                cv.put(USER_FILES_1, "");
            }

            if (jObject.has("user_files_2") && !jObject.isNull("user_files_2"))
                cv.put(USER_FILES_2, ""+jObject.getString("user_files_2").trim());
            else {
                cv.put(USER_FILES_2, "");
            }
            cv.put(USER_FILES_3, "");
            cv.put(USER_FILE_EXTENSIONS, "");
            cv.put(FAILURE_COUNT, 0);

            if (jObject.has("badge_number") && !jObject.isNull("badge_number")) {
                if (!TextUtils.isEmpty((jObject.getString("badge_number")).trim())) {
                    // The badge is stored untrimmed once it passes the blank check.
                    cv.put(BADGE, "" + jObject.getString("badge_number"));
                }else {
                    cv.put(BADGE, "");
                }
            } else {
                cv.put(BADGE, "");
            }

            // Date handling matches docEntityToContentValue, except that a blank visited_date
            // clears regdate but leaves the stored timestamp as it was.
            if (jObject.has("visited_date") && !jObject.isNull("visited_date")) {
                    Log.i("inserted===>", "registered-->>  visitedDate " + jObject.getString("visited_date"));
                    if (!TextUtils.isEmpty((jObject.getString("visited_date")).trim())) {
                        if (jObject.getString("visited_date").trim().contains(" ")){
                            cv.put(CURRENT_DATE, "" + jObject.getString("visited_date").trim().split(" ")[0]);
                        }else {
                            cv.put(CURRENT_DATE, "" + jObject.getString("visited_date").trim());
                        }

                        String formateDate = jObject.getString("visited_date");
                        Date date = null, updateDate = null;
                        long timestamp = 0;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        SimpleDateFormat updateDf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
                        try {
                            date = df.parse(formateDate);
                            updateDate = updateDf.parse(updateDf.format(date));
                            timestamp = updateDate.getTime() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        cv.put(TIMESTAMP, "" + timestamp);
                    } else {
                        cv.put(CURRENT_DATE, "");
                    }

            } else {
                cv.put(CURRENT_DATE, "");
                cv.put(TIMESTAMP, "");
            }
            // The caller's status is stored as given, with no mapping.
            cv.put(IS_SYNC_STATUS, isSyncStatus);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cv;
    }

    /**
     * Same page merge as insert, but last_modified_date is required: a missing or non-integer
     * value throws JSONException, which rolls back the transaction and returns false. The boolean
     * again reflects only the last insert or update of the loop.
     */
    public boolean updateSyncedLeads(JSONObject obj, String exhibitorTabUserId, String lastModifiedDat, String expoId, String users) {
        boolean isUpdate = true;
        long row = 0;
        try {
            checkIfOpen();
            db.beginTransaction();
            JSONArray jsonArray = obj.getJSONArray("data");
            Log.i("---insert->>>>","----->>"+jsonArray.length());
            // Read before the emptiness check, so even an empty page without a usable watermark
            // returns false instead of true.
            String lmDate = String.valueOf(obj.getInt("last_modified_date"));
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    String badge_number = "";
                    if (jObject.has("badge_number")) {
                        badge_number = jObject.getString("badge_number");
                    }
                    String staff_id = "";
                    if (jObject.has("staff_id")) {
                        staff_id = jObject.getString("staff_id");
                        if (staff_id.equals("0")) staff_id = "";
                    }
                    checkIfOpen();
                    // Every value set built here carries the page watermark in last_modified_date.
                    ContentValues values = docEntityToContentValue("",jObject,exhibitorTabUserId,expoId,users,lmDate);
                    if (!isRecordExist(badge_number,exhibitorTabUserId,staff_id,expoId,users))
                        row = db.insert(TBL_NAME, null, values);
                    else {
                        // Rows with sync status 0 are skipped, so a lead captured on the device
                        // keeps its local data until its status changes.
                        if (isLeadSynced(badge_number,exhibitorTabUserId,staff_id,expoId,users))
                        {
                            if(("" + staff_id).equals(""))
                                row = db.update(TBL_NAME, values, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND "+EXPO_ID+"=? AND "+COL_STAFF_ID+"=? AND "+USER_TYPE+"=?", new String[]{jObject.getString("badge_number"), exhibitorTabUserId, expoId, staff_id, users});
                            else
                                row = db.update(TBL_NAME, values, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND "+EXPO_ID+"=? AND "+COL_STAFF_ID+"=? AND "+USER_TYPE+"=?", new String[]{jObject.getString("badge_number"), exhibitorTabUserId, expoId, staff_id, users});
                        }
                    }
                }
                // Stamps the page watermark on every row in this exhibitor, expo and user type
                // scope, including rows the loop did not touch.
                String query = "UPDATE "+TBL_NAME+" SET "+COL_LAST_MODIFIED_DATE+"='"+lmDate+"' WHERE "+EXHIBITOR_TAB_USER_ID+"=? AND "+EXPO_ID+"=? AND "+USER_TYPE+"=?";
                Log.i("---insert->>>>","lmDate query updateSyncedLeads----->>"+query);
                db.execSQL(query, new Object[]{exhibitorTabUserId, expoId, users});
            } else {
                // Returns true for an empty page; the finally block ends the unmarked transaction,
                // which undoes nothing since no row was written.
                return true;
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            row = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (row != 0) {
            if (row == -1) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else {
            isUpdate = false;
        }
        return isUpdate;
    }

    // database data insertion
    public boolean insert_RegisteredData(RegisterData data, String userType, String isTimeStampUpdated) {
        // Saves a lead captured on the device from a RegisterData object, inserting it or
        // replacing the row with the same five-part key, inside one transaction. Most getters'
        // results are trimmed, so a null in one of those fields throws NullPointerException, which
        // the outer catch prints; the transaction is then not marked successful and the method
        // returns false. The row is stored with sync status "0" and last_modified_date "1", which
        // keeps server pages from overwriting it and puts it in the pending-upload queries.
        boolean isInsert = true;
        long row = 0;
        try {
            checkIfOpen();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            if (!TextUtils.isEmpty((data.getExisting_user()).trim()))
                cv.put(IS_USER_EXISTING, data.getExisting_user().trim());
            else
                cv.put(IS_USER_EXISTING, "");
            if (!TextUtils.isEmpty((data.getExhibitor_tab_user_id()).trim()))
                cv.put(EXHIBITOR_TAB_USER_ID, data.getExhibitor_tab_user_id().trim());
            else
                cv.put(EXHIBITOR_TAB_USER_ID, "");
            // userType comes from the parameter, not from data; a blank one is stored as empty.
            if (!TextUtils.isEmpty((userType).trim()))
                cv.put(USER_TYPE, userType.trim());
            else
                cv.put(USER_TYPE, "");
            if (!TextUtils.isEmpty((data.getExpo_id()).trim()))
                cv.put(EXPO_ID, data.getExpo_id().trim());
            else
                cv.put(EXPO_ID, "");
            if (!TextUtils.isEmpty((data.getfName()).trim()))
                cv.put(FIRST_NAME, ""+data.getfName().trim());
            else
                cv.put(FIRST_NAME, "");
            if (!TextUtils.isEmpty((data.getlName()).trim()))
                cv.put(LAST_NAME, ""+data.getlName().trim());
            else
                cv.put(LAST_NAME, "");
            if (!TextUtils.isEmpty((data.getName()).trim()))
                cv.put(USER_NAME, data.getName().trim());
            else
                cv.put(USER_NAME, "");
            if (!TextUtils.isEmpty((data.getEmail_id()).trim()))
                cv.put(PERSONAL_EMAIL, data.getEmail_id().trim());
            else
                cv.put(PERSONAL_EMAIL, "");
            if (!TextUtils.isEmpty((data.getGender()).trim()))
                cv.put(GENDER, data.getGender().trim());
            else
                cv.put(GENDER, "");
            if (!TextUtils.isEmpty((data.getDate_of_birth()).trim()))
                cv.put(DOB, data.getDate_of_birth().trim());
            else
                cv.put(DOB, "");
            if (!TextUtils.isEmpty((data.getMarital_status()).trim()))
                cv.put(MARITAL_STATUS, data.getMarital_status().trim());
            else
                cv.put(MARITAL_STATUS, "");
            if (!TextUtils.isEmpty((data.getBusiness_email_id()).trim()))
                cv.put(BUSINESS_EMAIL, data.getBusiness_email_id().trim());
            else
                cv.put(BUSINESS_EMAIL, "");
            // The mobile extension, landline code, visitor type and third attachment slot are not
            // read from data and are written empty.
            cv.put(MOBILE_EXTENSION, "");
            if (!TextUtils.isEmpty((data.getMobile_number()).trim()))
                cv.put(MOBILE_NO, data.getMobile_number().trim());
            else
                cv.put(MOBILE_NO, "");
            if (!TextUtils.isEmpty((data.getLandline_number()).trim()))
                cv.put(LANDLINE_NO, data.getLandline_number().trim());
            else
                cv.put(LANDLINE_NO, "");
            if (!TextUtils.isEmpty((data.getLandline_ext()).trim()))
                cv.put(LANDLINE_EXTENSION, data.getLandline_ext().trim());
            else
                cv.put(LANDLINE_EXTENSION, "");
            cv.put(LANDLINE_CODE, "");
            if (!TextUtils.isEmpty((data.getCompany_name()).trim()))
                cv.put(COMPANY_NAME, data.getCompany_name().trim());
            else
                cv.put(COMPANY_NAME, "");
            if (!TextUtils.isEmpty((data.getDesignation()).trim()))
                cv.put(DESIGNATION, data.getDesignation().trim());
            else
                cv.put(DESIGNATION, "");
            // Country and city come from the id getters; a blank country becomes "NA" as in the
            // server path.
            if (!TextUtils.isEmpty((data.getCountry_id()).trim()))
                cv.put(COUNTRY, data.getCountry_id().trim());
            else
                cv.put(COUNTRY, "NA");
            if (!TextUtils.isEmpty((data.getCity_id()).trim()))
                cv.put(CITY, data.getCity_id().trim());
            else
                cv.put(CITY, "");
            if (!TextUtils.isEmpty((data.getIndustry_id()).trim()))
                cv.put(INDUSTRY, data.getIndustry_id().trim());
            else
                cv.put(INDUSTRY, "");
            if (!TextUtils.isEmpty((data.getWork_experience()).trim()))
                cv.put(WORK_EXPERIENCE, data.getWork_experience().trim());
            else
                cv.put(WORK_EXPERIENCE, "");
            if (!TextUtils.isEmpty((data.getLead_type()).trim()))
                cv.put(LEAD_TYPE, data.getLead_type().trim());
            else
                cv.put(LEAD_TYPE, "");
            cv.put(VISITOR_TYPE, "");
            if (!TextUtils.isEmpty((data.getInterested_products()).trim()))
                cv.put(INTERESTED_PRODUCTS, data.getInterested_products().trim());
            else
                cv.put(INTERESTED_PRODUCTS, "");
            if (!TextUtils.isEmpty((data.getPrimary_interest()).trim()))
                cv.put(PRIMARY_INTEREST, data.getPrimary_interest().trim());
            else
                cv.put(PRIMARY_INTEREST, "");
            if (!TextUtils.isEmpty((data.getNext_action_type()).trim()))
                cv.put(NEXT_ACTION_TYPE, data.getNext_action_type().trim());
            else
                cv.put(NEXT_ACTION_TYPE, "");
            if (!TextUtils.isEmpty((data.getSales_cycle()).trim()))
                cv.put(SALES_CYCLE, data.getSales_cycle().trim());
            else
                cv.put(SALES_CYCLE, "");
            if (!TextUtils.isEmpty((data.getComment()).trim()))
                cv.put(COMMENT, data.getComment().trim());
            else
                cv.put(COMMENT, "");
            if (!TextUtils.isEmpty((data.getAudio_note()).trim()))
                cv.put(AUDIO_NOTE, data.getAudio_note().trim());
            else
                cv.put(AUDIO_NOTE, "");
            if (!TextUtils.isEmpty((data.getAudio_note_extension()).trim()))
                cv.put(AUDIO_NOTE_EXTENSION, data.getAudio_note_extension().trim());
            else
                cv.put(AUDIO_NOTE_EXTENSION, "");
            //photo url
            if (!TextUtils.isEmpty((data.getPhoto_Url()).trim()))
                cv.put(PHOTO_URL, data.getPhoto_Url().trim());
            else
                cv.put(PHOTO_URL, "");
            if (!TextUtils.isEmpty((data.getPhoto_Extension()).trim()))
                cv.put(PHOTO_EXTENSION, data.getPhoto_Extension().trim());
            else
                cv.put(PHOTO_EXTENSION, "");
            // The attachment fields have their own catch, so a null there leaves that column and
            // the ones after it in this block unset while the save continues.
            try {
                if (!TextUtils.isEmpty((data.getUser_files_1()).trim()))
                    cv.put(USER_FILES_1, data.getUser_files_1().trim());
                else {
                    cv.put(USER_FILES_1, "");
                }

                if (!TextUtils.isEmpty((data.getUser_files_2()).trim()))
                    cv.put(USER_FILES_2, data.getUser_files_2().trim());
                else {
                    cv.put(USER_FILES_2, "");
                }
                cv.put(USER_FILES_3, "");
                Log.i("db insert==>", "getLeadDateTime-->extension" + data.getUser_file_extensions());
                if (!TextUtils.isEmpty((data.getUser_file_extensions()).trim()))
                    cv.put(USER_FILE_EXTENSIONS, data.getUser_file_extensions().trim());
                else {
                    cv.put(USER_FILE_EXTENSIONS, "");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Reset to 0 on each save, which also brings a row hidden by the failure limit back
            // into the listing queries.
            cv.put(FAILURE_COUNT, 0);

            if (!TextUtils.isEmpty((data.getBadgeId()).trim()))
                cv.put(BADGE, ""+data.getBadgeId().trim());
            else
                cv.put(BADGE, "");

            if (!TextUtils.isEmpty((data.getStaffId()).trim()))
                cv.put(COL_STAFF_ID, ""+data.getStaffId().trim());
            else
                cv.put(COL_STAFF_ID, "");

            if (!TextUtils.isEmpty((data.getStaffFname()).trim()))
                cv.put(COL_STAFF_FIRST_NAME, ""+data.getStaffFname().trim());
            else
                cv.put(COL_STAFF_FIRST_NAME, "");

            if (!TextUtils.isEmpty((data.getStaffLname()).trim()))
                cv.put(COL_STAFF_LAST_NAME, ""+data.getStaffLname().trim());
            else
                cv.put(COL_STAFF_LAST_NAME, "");

            if (!TextUtils.isEmpty((data.getStaffEmail()).trim()))
                cv.put(COL_STAFF_EMAIL_ID, ""+data.getStaffEmail().trim());
            else
                cv.put(COL_STAFF_EMAIL_ID, "");

            // Email details, state and sync date come from data here, unlike the server path,
            // which copies details and date from the stored row.
            if (!TextUtils.isEmpty((data.getEmailData()).trim()))
                cv.put(COL_EMAIL_DETAILS, ""+data.getEmailData().trim());
            else
                cv.put(COL_EMAIL_DETAILS, "");

            // A blank email state stores "0", the value the sent and pending email queries do not
            // select.
            if (!TextUtils.isEmpty((data.getIsEmailSent()).trim())) {
                Log.i("IS EMAIL SENT", "IS EMAIL SENT=>" + data.getIsEmailSent().trim()+" BADGE=>"+data.getBadgeId().trim());
                cv.put(COL_IS_EMAIL_SENT, "" + data.getIsEmailSent().trim());
            }
            else
                cv.put(COL_IS_EMAIL_SENT, "0");

            if (!TextUtils.isEmpty((data.getEmailSyncDate()).trim()))
                cv.put(COL_EMAIL_SYNC_DATE, ""+data.getEmailSyncDate().trim());
            else
                cv.put(COL_EMAIL_SYNC_DATE, "");

            if (!TextUtils.isEmpty((data.getLeadsAddedAfter()).trim()))
                cv.put(COL_LEADS_ADDED_AFTER, ""+data.getLeadsAddedAfter().trim());
            else
                cv.put(COL_LEADS_ADDED_AFTER, "");

            if (!TextUtils.isEmpty((data.getAudioDuration()).trim()))
                cv.put(COL_AUDIO_DURATION, ""+data.getAudioDuration().trim());
            else
                cv.put(COL_AUDIO_DURATION, "");

            // Example: staff first name "Ann" and last name "Lee" give "Ann Lee"; only a last name
            // gives "Lee"; both blank give "".
            String staffName = "";

            if (!TextUtils.isEmpty((data.getStaffFname()).trim()))
            {
                staffName = ""+data.getStaffFname();
            }

            if (!TextUtils.isEmpty((data.getStaffLname().trim())))
            {
                if(TextUtils.isEmpty(staffName.trim()))
                    staffName = ""+data.getStaffLname().trim();
                else
                    staffName = staffName.trim()+" "+data.getStaffLname().trim();
            }
            cv.put(COL_STAFF_FULL_NAME, ""+staffName.trim());

            // With exactly "update", compared case-sensitively, the timestamp and regdate come
            // from data; any other value stamps the current time. A null here throws and the save
            // returns false.
            if(isTimeStampUpdated.equals("update"))
            {
                //timestamp
                if (!TextUtils.isEmpty((data.getTimeStamp()).trim()))
                    cv.put(TIMESTAMP, data.getTimeStamp().trim());
                else
                    cv.put(TIMESTAMP, "");
                //regdate
                if (!TextUtils.isEmpty((data.getCurrentDate()).trim()))
                    cv.put(CURRENT_DATE, data.getCurrentDate().trim());
                else
                    cv.put(CURRENT_DATE, "");
            }
            else
            {
                long timestamp = 0;
                Date date = null;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    // Formatting now and parsing it back drops the milliseconds; the local date
                    // before the space becomes regdate and the seconds since the epoch become the
                    // timestamp.
                    date = df.parse(df.format(new Date()));
                    String currentDateTime = ""+df.format(date);
                    if (currentDateTime.contains(" ")){
                        cv.put(CURRENT_DATE, "" + currentDateTime.split(" ")[0]);
                    }else {
                        cv.put(CURRENT_DATE, "" + currentDateTime);
                    }
                    timestamp = date.getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cv.put(TIMESTAMP, "" + timestamp);
            }

            // Device captures get last-modified "1" and sync status "0"; the status is what
            // isLeadSynced and the pending-upload queries test.
            cv.put(COL_LAST_MODIFIED_DATE, "1");
            cv.put(IS_SYNC_STATUS, "0");

            // Insert or replace by the five-part key; the update returns the number of rows
            // changed, so an existing key yields a count rather than a rowid.
            if(!isRecordExist(data.getBadgeId(),data.getExhibitor_tab_user_id(),data.getStaffId(),data.getExpo_id(),userType))
                row = db.insert(TBL_NAME, null, cv);
            else
            {
                row = db.update(TBL_NAME, cv, BADGE + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + EXPO_ID + "=? AND " + COL_STAFF_ID + "=? AND " + USER_TYPE + "=?", new String[]{data.getBadgeId(), data.getExhibitor_tab_user_id(), data.getExpo_id(), data.getStaffId(), userType});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // As in insert: a rowid or positive count gives true, while -1 or 0, including after a
        // caught exception, gives false.
        if (row != 0) {
            if (row == -1) {
                isInsert = false;
            } else {
                isInsert = true;
            }
        } else {
            isInsert = false;
        }

        return isInsert;
    }

    /**
     * Returns an open cursor over personal email for the exhibitor, expo and user type across all
     * staff; the caller must close it.
     */
    public Cursor getEmailData(String expoId, String exhibitorId, String staffId, String userType) {
        checkIfOpen();
        String query = "select "+PERSONAL_EMAIL+"" +
                " from "+ TBL_NAME +
                " where "+EXPO_ID+" = '"+expoId+"'" +
                " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+USER_TYPE+"='"+userType+"'";

        Log.i("getEmailData", "query====>" + query);
        return db.rawQuery(query, null);
    }

    /**
     * Returns an open cursor of badge and staff id for one staff scope; an empty staffId selects
     * rows whose staff column is empty text. The "" + staffId turns a null into the text "null",
     * which then takes the second branch. The caller owns and must close the cursor.
     */
    public Cursor getBadge(String expoId, String exhibitorId, String staffId, String userType){
        checkIfOpen();
        String query = "";
        if(("" + staffId).equals("")) {
            query = "select " + BADGE + ","+COL_STAFF_ID+"" +
                    " from " + TBL_NAME +
                    " where " +EXPO_ID + " = '"+expoId+"'" +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND "+COL_STAFF_ID+"=''" +
                    " AND " + USER_TYPE + "='" + userType + "'";
        }
        else{
            query = "select " + BADGE + ","+COL_STAFF_ID+"" +
                    " from " + TBL_NAME +
                    " where " +EXPO_ID + "='"+expoId+"'" +
                    " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                    " AND "+USER_TYPE+"='"+userType+"'";
        }

        Log.i("getBadge", "query====>" + query);
        return db.rawQuery(query, null);
    }

    /**
     * Same scope rule as getBadge but selects only the badge column; the caller closes the cursor.
     */
    public Cursor getBadgeMainExhi(String expoId, String exhibitorId, String staffId, String userType){
        checkIfOpen();
        String query = "";
        if(("" + staffId).equals("")) {
            query = "select " + BADGE + "" +
                    " from " + TBL_NAME +
                    " where " +EXPO_ID + " = '"+expoId+"'" +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND "+COL_STAFF_ID+"=''" +
                    " AND " + USER_TYPE + "='" + userType + "'";
        }
        else{
            query = "select " + BADGE + "" +
                    " from " + TBL_NAME +
                    " where " +EXPO_ID + "='"+expoId+"'" +
                    " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                    " AND "+USER_TYPE+"='"+userType+"'";
        }

        Log.i("getBadge", "query====>" + query);
        return db.rawQuery(query, null);
    }

    //lead count
    public int getLeadsCount(String exhibitorId, String expoId, String userType) {

        // Counts rows under the failure limit for the exhibitor, expo and user type across all
        // staff; the cursor is read only for its count and closed at once.
        checkIfOpen();

        String query = "select "+ COL_ID +"" +
                " from "+ TBL_NAME +
                " where "+ FAILURE_COUNT +"<3 " +
                " AND "+ EXPO_ID+"='"+expoId+"' "+
                " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+ USER_TYPE+"='"+userType+"'";
        Cursor cursorLeadCnt =db.rawQuery(query, null);

        int count = cursorLeadCnt.getCount();
        cursorLeadCnt.close();
        return count;
    }
    //lead count staff wise
    public int getStaffLeadsCount(String exhibitorId, String staffId, String expoId, String userType) {

        // Same count limited to one staff id; an empty staffId matches empty staff text like any
        // other value, with no separate branch.
        checkIfOpen();
        String query = "select "+ COL_ID +"" +
                " from "+ TBL_NAME +
                " where "+ FAILURE_COUNT +"<3 " +
                " AND "+ EXPO_ID+"='"+expoId+"' "+
                " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                " AND "+USER_TYPE+"='"+userType+"'";

        Cursor cursorLeadCnt = db.rawQuery(query, null);

        int count = cursorLeadCnt.getCount();
        cursorLeadCnt.close();
        return count;
    }

    /**
     * Counts rows in the staff scope whose sync status is not '1', so "0" and any other status
     * value count as pending. A NULL status is not counted, because != with NULL is not true in
     * SQL.
     */
    public int getUnSyncedDataCount(String expoId, String exhibitorId, String staffId, String userType)
    {
        int mCount = 0;
        Cursor cursorLeadCnt = null;
        checkIfOpen();
        try{
            String query;
            if (staffId.equals(""))
            {
                query = "select "+ BADGE +"" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"=''" +
                        " AND "+IS_SYNC_STATUS+" != '1'";
            }
            else
            {
                query = "select "+ BADGE +"" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                        " AND "+IS_SYNC_STATUS+" != '1'";
            }
            Log.i("count to sync===>","getUnSyncedDataCount query"+query);
            cursorLeadCnt = db.rawQuery(query, null);
            // moveToFirst fails only for an empty result, in which case the count stays 0.
            if(cursorLeadCnt.moveToFirst()){
                mCount = cursorLeadCnt.getCount();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            cursorLeadCnt.close();
        }
        return mCount;

    }
    /**
     * Loads up to 25 pending rows for upload as RegisterData objects. The query has no ORDER BY,
     * so which 25 come back is up to SQLite, and a row leaves the result only once its status
     * becomes '1'. An exception returns the objects built so far.
     */
    public ArrayList<RegisterData> getUnSyncedData(String expoId, String exhibitorId, String staffId,String userType) {
        ArrayList<RegisterData> dataList = new ArrayList<RegisterData>();
        checkIfOpen();
        try {
            String query = "";
            if (staffId.equals(""))
            {
                query = "select * from "+ TBL_NAME +
                        " where "+ EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"=''" +
                        " AND "+IS_SYNC_STATUS+" != '1'" +
                        " LIMIT 25";
            }
            else
            {
                query = "select * from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                        " AND "+IS_SYNC_STATUS+" != '1'" +
                        " LIMIT 25";
            }
            Log.i("data to sync===>", "getUnSyncedData query" + query);

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    RegisterData data = new RegisterData();
                    data.setUser_type(cursor.getString(cursor.getColumnIndex(USER_TYPE)));
                    data.setExisting_user(cursor.getString(cursor.getColumnIndex(IS_USER_EXISTING)));
                    // dbcount is the size of this batch, at most 25, not the total number of
                    // pending rows.
                    data.setDbcount(cursor.getCount());
                    data.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));

                    data.setExhibitor_tab_user_id(cursor.getString(cursor.getColumnIndex(EXHIBITOR_TAB_USER_ID)));
                    data.setExpo_id(cursor.getString(cursor.getColumnIndex(EXPO_ID)));
                    // Only the combined USER_NAME is copied into the object, not the separate
                    // first and last name columns.
                    data.setName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
                    data.setBadgeId(cursor.getString(cursor.getColumnIndex(BADGE)));
                    data.setEmail_id(cursor.getString(cursor.getColumnIndex(PERSONAL_EMAIL)));
                    data.setGender(cursor.getString(cursor.getColumnIndex(GENDER)));
                    data.setDate_of_birth(cursor.getString(cursor.getColumnIndex(DOB)));
                    data.setMarital_status(cursor.getString(cursor.getColumnIndex(MARITAL_STATUS)));
                    data.setBusiness_email_id(cursor.getString(cursor.getColumnIndex(BUSINESS_EMAIL)));
                    data.setMobile_number(cursor.getString(cursor.getColumnIndex(MOBILE_NO)));
                    data.setLandline_number(cursor.getString(cursor.getColumnIndex(LANDLINE_NO)));
                    data.setLandline_ext(cursor.getString(cursor.getColumnIndex(LANDLINE_EXTENSION)));
                    data.setCompany_name(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
                    data.setDesignation(cursor.getString(cursor.getColumnIndex(DESIGNATION)));
                    data.setCountry_id(cursor.getString(cursor.getColumnIndex(COUNTRY)));
                    data.setCity_id(cursor.getString(cursor.getColumnIndex(CITY)));
                    data.setIndustry_id(cursor.getString(cursor.getColumnIndex(INDUSTRY)));
                    data.setWork_experience(cursor.getString(cursor.getColumnIndex(WORK_EXPERIENCE)));
                    data.setLead_type(cursor.getString(cursor.getColumnIndex(LEAD_TYPE)));
                    data.setInterested_products(cursor.getString(cursor.getColumnIndex(INTERESTED_PRODUCTS)));
                    data.setPrimary_interest(cursor.getString(cursor.getColumnIndex(PRIMARY_INTEREST)));
                    data.setNext_action_type(cursor.getString(cursor.getColumnIndex(NEXT_ACTION_TYPE)));
                    data.setSales_cycle(cursor.getString(cursor.getColumnIndex(SALES_CYCLE)));
                    data.setComment(cursor.getString(cursor.getColumnIndex(COMMENT)));
                    data.setAudio_note(cursor.getString(cursor.getColumnIndex(AUDIO_NOTE)));
                    data.setAudio_note_extension(cursor.getString(cursor.getColumnIndex(AUDIO_NOTE_EXTENSION)));
                    data.setPhoto_Url(cursor.getString(cursor.getColumnIndex(PHOTO_URL)));
                    data.setPhoto_Extension(cursor.getString(cursor.getColumnIndex(PHOTO_EXTENSION)));

                    data.setUser_files_1(cursor.getString(cursor.getColumnIndex(USER_FILES_1)));
                    data.setUser_files_2(cursor.getString(cursor.getColumnIndex(USER_FILES_2)));
                    data.setUser_files_3(cursor.getString(cursor.getColumnIndex(USER_FILES_3)));
                    data.setUser_file_extensions(cursor.getString(cursor.getColumnIndex(USER_FILE_EXTENSIONS)));
                    Log.i("database==>", "getLeadDateTime-->extension" + cursor.getString(cursor.getColumnIndex(USER_FILE_EXTENSIONS)));

                    data.setFailureCount(cursor.getString(cursor.getColumnIndex(FAILURE_COUNT)));
                    data.setStaffId(cursor.getString(cursor.getColumnIndex(COL_STAFF_ID)));
                    data.setStaffFname(cursor.getString(cursor.getColumnIndex(COL_STAFF_FIRST_NAME)));
                    data.setStaffLname(cursor.getString(cursor.getColumnIndex(COL_STAFF_LAST_NAME)));
                    data.setStaffEmail(cursor.getString(cursor.getColumnIndex(COL_STAFF_EMAIL_ID)));
                    // The stored Unix-seconds timestamp is handed over as the lead date-time text.
                    data.setLeadDateTime(cursor.getString(cursor.getColumnIndex(TIMESTAMP)));
                    data.setLeadsAddedAfter(cursor.getString(cursor.getColumnIndex(COL_LEADS_ADDED_AFTER)));
                    data.setAudioDuration(cursor.getString(cursor.getColumnIndex(COL_AUDIO_DURATION)));

                    dataList.add(data);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  dataList;
    }

    /**
     * Counts all rows for the exhibitor, expo and user type regardless of staff, sync status or
     * failure count; the ORDER BY has no effect on the count.
     */
    @SuppressLint("Recycle")
    public int getTotalCount(String exhibitorId,String userType, String expoId) {

        checkIfOpen();
        int countUnSynced = 0;
        String query = "";
        query = "select "+BADGE+"" +
                " from "+ TBL_NAME +
                " where "+EXPO_ID+"='"+expoId+"' "+
                " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+USER_TYPE+"='"+userType+"'" +
                " ORDER BY "+TIMESTAMP+" DESC";

        Cursor cursorLeadCnt = db.rawQuery(query, null);
        if (cursorLeadCnt.getCount() > 0) {
            countUnSynced = cursorLeadCnt.getCount();
        } else {
            countUnSynced = 0;
        }
        cursorLeadCnt.close();
        return countUnSynced;
    }

    /**
     * Counts rows in the scope, across all staff, whose email state is '1'.
     */
    public int getTotalMailCount(String exhibitorId,String userType, String expoId)
    {
        checkIfOpen();
        int countUnSynced;
        String query = "select "+COL_IS_EMAIL_SENT+"" +
                " from "+ TBL_NAME +
                " where "+EXPO_ID+"='"+expoId+"' "+
                " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+COL_IS_EMAIL_SENT+"='1' "+
                " AND "+USER_TYPE+"='"+userType+"'";

        Cursor cursorLeadCnt = db.rawQuery(query, null);
        Log.i("count to sync===>","sync-->>getTotalMailCount@@@"+cursorLeadCnt.getCount());
        if (cursorLeadCnt.getCount() > 0) {
            countUnSynced = cursorLeadCnt.getCount();
        } else {
            countUnSynced = 0;
        }
        cursorLeadCnt.close();
        return countUnSynced;
    }

    //lead count staff wise
    @SuppressLint("Recycle")
    public int getMainExhiOrStaffCount(String exhibitorId,String staffId,String userType, String expoId) {

        // Counts all rows for one staff scope; an empty staffId selects rows whose staff column is
        // empty text, and the count ignores sync status and failure count.
        checkIfOpen();
        int countUnSynced = 0;

        String query = "";

        if(("" + staffId).equals("")) {
            query = "select "+BADGE+"" +
                    " from "+ TBL_NAME +
                    " where "+EXPO_ID+"='"+expoId+"' "+
                    " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"=''" +
                    " AND "+USER_TYPE+"='"+userType+"'" +
                    " ORDER BY "+TIMESTAMP+" DESC";
        }
        else{
            query = "select "+BADGE+"" +
                    " from "+ TBL_NAME +
                    " where "+EXPO_ID+"='"+expoId+"' "+
                    " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                    " AND "+USER_TYPE+"='"+userType+"'" +
                    " ORDER BY "+TIMESTAMP+" DESC";
        }

        Cursor cursorLeadCnt = db.rawQuery(query, null);
        if (cursorLeadCnt.getCount() > 0) {
            countUnSynced = cursorLeadCnt.getCount();
        } else {
            countUnSynced = 0;
        }
        cursorLeadCnt.close();
        return countUnSynced;
    }

    /**
     * Same staff scope as getMainExhiOrStaffCount, counting only rows whose email state is '1'.
     */
    @SuppressLint("Recycle")
    public int getMainExhiOrStaffMailCount(String exhibitorId,String staffId,String userType, String expoId)
    {
        checkIfOpen();
        int countUnSynced;

        String query = "";
        if(("" + staffId).equals("")) {
            query = "select " + COL_IS_EMAIL_SENT + "" +
                    " from " + TBL_NAME +
                    " where " + EXPO_ID + "='" + expoId + "' " +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND " + COL_STAFF_ID + "=''" +
                    " AND " + COL_IS_EMAIL_SENT + "='1' " +
                    " AND "+USER_TYPE+"='"+userType+"'";
        }
        else{
            query = "select " + COL_IS_EMAIL_SENT + "" +
                    " from " + TBL_NAME +
                    " where " + EXPO_ID + "='" + expoId + "' " +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND " + COL_STAFF_ID + "='" + staffId + "'" +
                    " AND " + COL_IS_EMAIL_SENT + "='1' " +
                    " AND "+USER_TYPE+"='"+userType+"'";
        }

        Cursor cursorLeadCnt = db.rawQuery(query, null);
        if (cursorLeadCnt.getCount() > 0) {
            countUnSynced = cursorLeadCnt.getCount();
        } else {
            countUnSynced = 0;
        }
        cursorLeadCnt.close();
        return countUnSynced;
    }

    //  country wise leads
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getAllTotalCountByCountry(String exhibitorId, String staffId, String userType, String expoId) {
        // Top five countries by lead count across all staff, ties broken alphabetically; staffId
        // plays no part in the query. Each map holds COUNTRY and "CountryCount", and an empty
        // country is shown as "NA".
        checkIfOpen();

        String selectQuery = "select "+COUNTRY+", COUNT(*) As count " +
                " from "+ TBL_NAME +
                " where "+EXPO_ID+"='"+expoId+"' "+
                " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+USER_TYPE+"='"+userType+"'" +
                " GROUP BY "+COUNTRY+
                " ORDER BY COUNT(*) DESC, "+COUNTRY+" ASC"+
                " LIMIT 5";

        Log.i("count to sync===>","query===>"+selectQuery);

        Cursor cursorLeadCnt  = db.rawQuery(selectQuery, null);
        ArrayList<Map<String, String>> dataList = new ArrayList<>();

        if (cursorLeadCnt.getCount() > 0) {
            if (cursorLeadCnt.moveToFirst()) {
                do {
                    Map<String, String> map = new HashMap<>();
                    // A NULL country becomes the text "null" in this test and so is not replaced;
                    // the map then holds null for it.
                    if(("" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY))).equals("")){
                        map.put(COUNTRY, "NA");
                    }
                    else
                        map.put(COUNTRY, cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY)));
                    // The count comes back through getString, so callers receive it as text.
                    map.put("CountryCount",cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex("count")));
                    dataList.add(map);
                } while (cursorLeadCnt.moveToNext());
            }
        }
        cursorLeadCnt.close();
        return dataList;
    }

    /**
     * Same top-five country report restricted to one staff scope. The list is created only after
     * the query runs, so an exception before that point returns null instead of a list.
     */
    public ArrayList<Map<String, String>> getTotalCountByCountry(String exhibitorId, String staffId, String userType,String expoId) {
        Cursor cursorLeadCnt = null;
        ArrayList<Map<String, String>> myList = null;
        try
        {
            checkIfOpen();
            String selectQuery = "";
            if (("" + staffId).equals(""))
            {
                selectQuery = "select " + COUNTRY + ", COUNT(*) As count " +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "=''" +
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " GROUP BY " + COUNTRY +
                        " ORDER BY COUNT(*) DESC, " + COUNTRY + " ASC" +
                        " LIMIT 5";
            }
            else
            {
                selectQuery = "select " + COUNTRY + ", COUNT(*) As count " +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "'" +
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " GROUP BY " + COUNTRY +
                        " ORDER BY COUNT(*) DESC, " + COUNTRY + " ASC" +
                        " LIMIT 5";
            }
            Log.i("count to sync===>", "query===>" + selectQuery);
            cursorLeadCnt = db.rawQuery(selectQuery, null);
            myList = new ArrayList<>();

            if (cursorLeadCnt.getCount() > 0) {
                if (cursorLeadCnt.moveToFirst()) {
                    do {
                        Map<String, String> map = new HashMap<String, String>();
                        if(("" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY))).equals("")){
                            map.put(COUNTRY, "NA");
                        }
                        else
                            map.put(COUNTRY, cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY)));
                        map.put("CountryCount", cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex("count")));

                        myList.add(map);
                    } while (cursorLeadCnt.moveToNext());
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            cursorLeadCnt.close();
        }

        return myList;
    }

    //reports leads count staff wise
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getTotalCountByStaff(String exhibitorId, String staffId, String userType, String expoId) {

        // Per-staff report. With an empty staffId it covers every non-empty staff id, one row per
        // id, sorted by full name ignoring case; with a staff id it returns that staff's rows
        // grouped by full name. Counts go under "CountryCount", the key the country report also
        // uses, and an empty name shows as "NA".
        checkIfOpen();
        String selectQuery = "";

        if(("" + staffId).equals("")) {
            selectQuery = "select " + COL_STAFF_EMAIL_ID + ", " + COL_STAFF_FULL_NAME
                    + ", COUNT(*) As count " +
                    " from " + TBL_NAME +
                    " where " + EXPO_ID + "='" + expoId + "' " +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND " + COL_STAFF_ID + "!=''" +
                    " AND "+USER_TYPE+"='"+userType+"'" +
                    " GROUP BY " + COL_STAFF_ID +
                    " ORDER BY " + COL_STAFF_FULL_NAME + " COLLATE NOCASE ASC";

        }else{
            selectQuery = "select " + COL_STAFF_EMAIL_ID + ", " + COL_STAFF_FULL_NAME
                    + ", COUNT(*) As count " +
                    " from " + TBL_NAME +
                    " where " + EXPO_ID + "='" + expoId + "' " +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND " + COL_STAFF_ID + "='" + staffId + "'" +
                    " AND "+USER_TYPE+"='"+userType+"'" +
                    " GROUP BY " + COL_STAFF_FULL_NAME +
                    " ORDER BY " + COL_STAFF_FULL_NAME + " COLLATE NOCASE ASC";
        }

        Log.i("count to sync===>","query===>"+selectQuery);
        Cursor cursorLeadCnt = db.rawQuery(selectQuery, null);
        ArrayList<Map<String, String>> myList = new ArrayList<>();

        if (cursorLeadCnt.getCount() > 0) {
            if (cursorLeadCnt.moveToFirst()) {
                do {
                    Map<String, String> map = new HashMap<>();

                    if(("" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_FULL_NAME))).equals("")){
                        map.put(COL_STAFF_FULL_NAME, "NA");
                    }
                    else
                        map.put(COL_STAFF_FULL_NAME, cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_FULL_NAME)));

                    map.put("CountryCount", cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex("count")));

                    myList.add(map);
                } while (cursorLeadCnt.moveToNext());
            }
        }

        cursorLeadCnt.close();
        return myList;
    }

    //leads reports dates wise
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getTotalCountByDate(String exhibitorId, String staffId, String userType,String expoId) {

        // Per-day counts for the whole exhibitor, expo and user type, oldest first; sorting
        // regdate as text is chronological for yyyy-MM-dd values.
        checkIfOpen();
        String selectQuery = "select " + CURRENT_DATE + ", COUNT(*) As count " +
                " from "+ TBL_NAME+
                " where "+EXPO_ID +"='"+expoId+"' "+
                " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                " AND "+USER_TYPE+"='"+userType+"'" +
                " GROUP BY " + CURRENT_DATE +
                " ORDER BY "+CURRENT_DATE+" ASC";

        Cursor cursorLeadCnt = db.rawQuery(selectQuery, null);
        Log.i("count to sync===>", "query===>" + selectQuery);
        ArrayList<Map<String, String>> myList = null;
        String Date = null;
        myList = new ArrayList<>();

        if (cursorLeadCnt.getCount() > 0) {
            if (cursorLeadCnt.moveToFirst()) {
                do {
                    Map<String, String> map = new HashMap<>();
                    try {
                        // Each yyyy-MM-dd value is reformatted as dd MMM yyyy with English month
                        // names, so month 03 and day 05 read "05 Mar"; an empty or malformed date
                        // leaves the date key out of that map but still adds its count.
                        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date tmpDate = isoDateFormat.parse("" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(CURRENT_DATE)));
                        isoDateFormat.applyPattern("dd MMM yyyy");
                        Date = isoDateFormat.format(tmpDate);
                        map.put(CURRENT_DATE, "" + Date);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    map.put("DateCount", cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex("count")));

                    myList.add(map);
                } while (cursorLeadCnt.moveToNext());
            }
        }

        cursorLeadCnt.close();
        return myList;
    }

    // my leads counts by dates
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getMyLeadsCountByDate(String exhibitorId,String staffId, String userType,String expoId)
    {
        // Same per-day report limited to one staff scope, with an empty staffId selecting rows
        // whose staff column is empty text.
        checkIfOpen();
        String selectQuery = "";

        if(("" + staffId).equals("")) {
            selectQuery = "select " + CURRENT_DATE + ", COUNT(*) As count " +
                    " from " + TBL_NAME +
                    " where " + EXPO_ID + "='" + expoId + "' " +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                    " AND " + COL_STAFF_ID + "=''" +
                    " AND "+USER_TYPE+"='"+userType+"'" +
                    " GROUP BY " + CURRENT_DATE +
                    " ORDER BY " + CURRENT_DATE + " ASC";
        }
        else
        {
            selectQuery = "select " + CURRENT_DATE + ", COUNT(*) As count " +
                    " from " + TBL_NAME +
                    " where " + EXPO_ID + "='" + expoId + "' " +
                    " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' "+
                    " AND " + COL_STAFF_ID + "='" + staffId + "'" +
                    " AND "+USER_TYPE+"='"+userType+"'" +
                    " GROUP BY " + CURRENT_DATE +
                    " ORDER BY " + CURRENT_DATE + " ASC";
        }

        Cursor cursorLeadCnt = db.rawQuery(selectQuery, null);
        Log.i("count to sync===>", "query===>" + selectQuery);
        ArrayList<Map<String, String>> myList = new ArrayList<>();
        String getMonthLeadsDate = null;

        if(cursorLeadCnt.getCount() > 0)
        {
            if(cursorLeadCnt.moveToFirst()){
                do {
                    Map<String, String> map = new HashMap<>();
                    try {
                        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date tmpDate = isoDateFormat.parse("" +cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(CURRENT_DATE)));
                        isoDateFormat.applyPattern("dd MMM yyyy");
                        getMonthLeadsDate = isoDateFormat.format(tmpDate);
                        map.put(CURRENT_DATE, "" + getMonthLeadsDate);
                    }
                    catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    map.put("DateCount",cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex("count")));
                    myList.add(map);
                }while (cursorLeadCnt.moveToNext());
            }
        }
        cursorLeadCnt.close();
        return myList;
    }

    /**
     * Returns the stored email sync date for one badge in a staff scope, using bound arguments. No
     * matching row gives ""; a NULL column gives the text "null" because of the "" + prefix. An
     * empty staffId switches to a query with one fewer argument, and a null staffId is caught and
     * returns "".
     */
    public String emailDateOfBadge(String expoId,String exhibitorId,String staffId,String userType,String badgeNo )
    {
        String mDate = "";
        Cursor cursor = null;
        checkIfOpen();
        try{
            String query = "";
            String[] args;
            if (!staffId.equals(""))
            {
                query = "select col_email_sync_date" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"=? "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"=? "+
                        " AND "+USER_TYPE+"=?" +
                        " AND "+COL_STAFF_ID+"=?" +
                        " AND "+ BADGE +" = ?";
                args = new String[]{expoId, exhibitorId, userType, staffId, badgeNo};
            }
            else
            {
                query = "select col_email_sync_date" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"=? "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"=? "+
                        " AND "+USER_TYPE+"=?" +
                        " AND "+COL_STAFF_ID+"=''" +
                        " AND "+ BADGE +" = ?";
                args = new String[]{expoId, exhibitorId, userType, badgeNo};
            }
            Log.i("data to sync===>","emailDateOfBadge query"+query);
            cursor = db.rawQuery(query, args);
            if(cursor.moveToFirst()){
                mDate = ""+cursor.getString(cursor.getColumnIndex(COL_EMAIL_SYNC_DATE));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cursor != null)cursor.close();
        }
        return mDate;
    }

    /**
     * Same lookup as emailDateOfBadge for the stored email details; docEntityToContentValue uses
     * it to keep the details across a server refresh.
     */
    public String emailDetailsOfBadge(String expoId,String exhibitorId,String staffId,String userType,String badgeNo )
    {
        String mDetails = "";
        Cursor cursor = null;
        checkIfOpen();
        try{
            String query = "";
            String[] args;
            if (!staffId.equals(""))
            {
                query = "select col_email_details" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"=? "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"=? "+
                        " AND "+USER_TYPE+"=?" +
                        " AND "+COL_STAFF_ID+"=?" +
                        " AND "+ BADGE +" = ?";
                args = new String[]{expoId, exhibitorId, userType, staffId, badgeNo};
            }
            else
            {
                query = "select col_email_details" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"=? "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"=? "+
                        " AND "+USER_TYPE+"=?" +
                        " AND "+COL_STAFF_ID+"=''" +
                        " AND "+ BADGE +" = ?";
                args = new String[]{expoId, exhibitorId, userType, badgeNo};
            }
            Log.i("data to sync===>","emailDetailsOfBadge query"+query);
            cursor = db.rawQuery(query, args);
            if(cursor.moveToFirst()){
                mDetails = ""+cursor.getString(cursor.getColumnIndex(COL_EMAIL_DETAILS));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cursor != null)cursor.close();
        }
        return mDetails;
    }


    /**
     * Returns at most one row in the staff scope whose email state is '2', as a list with zero or
     * one map; NULL columns appear as the text "null".
     */
    public ArrayList<Map<String, String>> getUnSyncedEmailData(String expoId, String exhibitorId, String staffId, String userType)
    {
        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        checkIfOpen();
        Cursor cursor = null;
        try{
            String query;
            if (staffId.equals(""))
            {
                query = "select * from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"=''" +
                        " AND "+COL_IS_EMAIL_SENT+" = '2'" +
                        " LIMIT 1";
            }
            else
            {
                query = "select * from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                        " AND "+COL_IS_EMAIL_SENT+" = '2'" +
                        " LIMIT 1";
            }
            Log.i("data to sync===>","getUnSyncedEmailData query"+query);
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){
                do {
                    Map<String, String> map = new HashMap<>();
                    map.put(COL_ID,""+ cursor.getString(cursor.getColumnIndex(COL_ID)));
                    map.put(BADGE,""+ cursor.getString(cursor.getColumnIndex(BADGE)));
                    map.put(EXHIBITOR_LEADS_ID,""+ cursor.getString(cursor.getColumnIndex(EXHIBITOR_LEADS_ID)));
                    map.put(COL_IS_EMAIL_SENT,""+ cursor.getString(cursor.getColumnIndex(COL_IS_EMAIL_SENT)));
                    map.put(COL_EMAIL_DETAILS,""+ cursor.getString(cursor.getColumnIndex(COL_EMAIL_DETAILS)));
                    map.put(COL_STAFF_ID,""+ cursor.getString(cursor.getColumnIndex(COL_STAFF_ID)));
                    dataList.add(map);
                } while (cursor.moveToNext());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cursor != null)cursor.close();
        }
        return dataList;
    }

    /**
     * True when at least one row under the failure limit exists for the scope; with a staff id the
     * GROUP BY and LIMIT 1 still leave at most one row, so only presence matters.
     */
    public boolean isLeadAvailable(String accountId, String staffId, String userType, String expoId)
    {

        boolean isLeadAvailable = false;
        checkIfOpen();
        Cursor cursorLeadCnt = null;

        if(staffId.equals(""))
        {
            String query = "select "+ COL_ID +"" +
                    " from "+ TBL_NAME +
                    " where "+ FAILURE_COUNT +"<3 " +
                    " AND "+ EXPO_ID+"='"+expoId+"' "+
                    " AND "+ EXHIBITOR_TAB_USER_ID+"='"+accountId+"' "+
                    " AND "+ COL_STAFF_ID+"=''" +
                    " AND "+ USER_TYPE+"='"+userType+"'" +
                    " ORDER BY "+TIMESTAMP+" DESC LIMIT 1";
            cursorLeadCnt  = db.rawQuery(query, null);
        }
        else
        {
            String query = "select "+ COL_ID +"" +
                    " from "+ TBL_NAME +
                    " where "+ FAILURE_COUNT +"<3 " +
                    " AND "+ EXPO_ID+"='"+expoId+"' "+
                    " AND "+ EXHIBITOR_TAB_USER_ID+"='"+accountId+"' "+
                    " AND "+ COL_STAFF_ID+"='"+staffId+"'" +
                    " AND "+ USER_TYPE+"='"+userType+"'" +
                    " GROUP BY "+ BADGE +
                    " ORDER BY "+TIMESTAMP+" DESC LIMIT 1";
            cursorLeadCnt  = db.rawQuery(query, null);
        }

        try{
            if (cursorLeadCnt.getCount() > 0)
            {
                if (cursorLeadCnt.moveToNext())
                {
                    isLeadAvailable = true;
                }
            }
            else
            {
                isLeadAvailable = false;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            cursorLeadCnt.close();
        }

        return isLeadAvailable;
    }

    /**
     * Lists leads for the search screen as maps, newest first. An empty search returns each row
     * under the failure limit for the scope; otherwise rows whose company, first name, last name
     * or badge starts with the text. An empty staffId selects rows with empty staff text, while a
     * staff id also groups by badge so each badge appears once. Any exception ends the loop and
     * returns the maps built so far.
     */
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getAllVisitorsMain(String exhibitorId, String  staffId, String userType,String expoId,String CharSequence)
    {
        checkIfOpen();
        String selectQuery = null;
        Cursor cursorLeadCnt = null;
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        Log.i("count to sync===>","Character "+CharSequence);
        try {
            // A null search text throws NullPointerException here, which the surrounding catch
            // turns into an empty list.
            if (CharSequence.length() == 0) {
                if(staffId.equals("")){
                    selectQuery = "select * from "+ TBL_NAME +
                            " where "+FAILURE_COUNT+"<3" +
                            " AND "+ EXPO_ID+"='"+expoId+"' "+
                            " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                            " AND "+ COL_STAFF_ID+"=''" +
                            " AND "+USER_TYPE+"='"+userType+"'" +
                            " ORDER BY "+TIMESTAMP+" DESC";
                }
                else {
                    // GROUP BY badge returns one row per badge; which of several rows with that
                    // badge supplies the other columns is not fixed by the query.
                    selectQuery = "select * from "+ TBL_NAME +
                            " where "+ FAILURE_COUNT+"<3" +
                            " AND "+EXPO_ID+"='"+expoId+"' "+
                            " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                            " AND "+ COL_STAFF_ID+"='"+staffId+"'"+
                            " AND "+USER_TYPE+"='"+userType+"'" +
                            " GROUP BY "+BADGE +
                            " ORDER BY "+TIMESTAMP+" DESC";
                }
            }
            else
            {
                // quotes in the search text are doubled so the LIKE literal stays intact
                CharSequence = CharSequence.replace("'", "''");

                // Besides quotes, % and _ in the search text act as LIKE wildcards, and SQLite's
                // LIKE ignores case for ASCII letters.
                if(staffId.equals("")){
                    selectQuery = "select * from "+ TBL_NAME +
                            " where "+ FAILURE_COUNT+"<3" +
                            " AND "+EXPO_ID+"='"+expoId+"' "+
                            " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                            " AND "+ USER_TYPE +"='"+userType+"'" +
                            " AND "+ COL_STAFF_ID+"=''" +
                            " AND ("+COMPANY_NAME +" LIKE '"+CharSequence+"%' " +
                            "OR "+FIRST_NAME +" LIKE '"+CharSequence+"%' " +
                            "OR "+LAST_NAME +" LIKE '"+CharSequence+"%' " +
                            "OR " +BADGE +" LIKE '" +CharSequence+"%')" +
                            " ORDER BY "+TIMESTAMP+" DESC";
                }
                else {
                    selectQuery = "select * from "+ TBL_NAME +
                            " where "+ FAILURE_COUNT+"<3" +
                            " AND "+EXPO_ID+"='"+expoId+"' "+
                            " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                            " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                            " AND "+ USER_TYPE +"='"+userType+"'" +
                            " AND ("+COMPANY_NAME +" LIKE '"+CharSequence+"%' " +
                            "OR "+FIRST_NAME +" LIKE '"+CharSequence+"%' " +
                            "OR "+LAST_NAME +" LIKE '"+CharSequence+"%' " +
                            "OR " +BADGE +" LIKE '" +CharSequence+"%')" +
                            " GROUP BY "+BADGE +
                            " ORDER BY "+TIMESTAMP+" DESC";
                }
            }

            cursorLeadCnt = db.rawQuery(selectQuery, null);

            if (cursorLeadCnt.moveToFirst())
            {
                do {
                    Map<String, String> map = new HashMap<>();
                    try {
                        Log.i("count to sync===>","timestamp "+cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(TIMESTAMP)));
                        // TIMESTAMP holds Unix seconds as text and is multiplied by 1000 for Date;
                        // an empty or non-numeric value throws NumberFormatException and the row
                        // gets an empty "date".
                        long timestamp = Long.parseLong(cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(TIMESTAMP)));
                        Date date = new Date(timestamp*1000L);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String formateDate = null;
                        Date date1 = null;
                        // The display pattern gives the full English month name and a 12-hour
                        // clock, so a 14:05 lead shows its time as 02:05 PM.
                        SimpleDateFormat df2 = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.US);
                        try {
                            date1 = df.parse(df.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        formateDate =df2.format(date1);
                        map.put("date", ""+formateDate);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        map.put("date", "");
                    }catch (Exception e){
                        e.printStackTrace();
                        map.put("date", "");
                    }
                    // Each value is prefixed with "" so NULL columns show as the text "null"; the
                    // email and company values go under the keys "email" and "company" instead of
                    // their column names.
                    map.put(COL_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_ID)));
                    map.put(BADGE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(BADGE)));
                    map.put("email", "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PERSONAL_EMAIL)));
                    map.put(FIRST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(FIRST_NAME)));
                    map.put(LAST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LAST_NAME)));
                    map.put(USER_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(USER_NAME)));
                    map.put(MOBILE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(MOBILE_EXTENSION)));
                    map.put(MOBILE_NO, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(MOBILE_NO)));
                    map.put(DESIGNATION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(DESIGNATION)));
                    map.put("company", "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COMPANY_NAME)));
                    map.put(COUNTRY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY)));
                    map.put(CITY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(CITY)));
                    map.put(IS_SYNC_STATUS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(IS_SYNC_STATUS)));

                    map.put(LANDLINE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_EXTENSION)));
                    map.put(LANDLINE_CODE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_CODE)));
                    map.put(LANDLINE_NO, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_NO)));
                    map.put(INDUSTRY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(INDUSTRY)));

                    map.put(COMMENT, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COMMENT)));
                    map.put(GENDER, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(GENDER)));
                    map.put(NEXT_ACTION_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(NEXT_ACTION_TYPE)));
                    map.put(PRIMARY_INTEREST, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PRIMARY_INTEREST)));
                    map.put(LEAD_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LEAD_TYPE)));

                    map.put(IS_USER_EXISTING, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(IS_USER_EXISTING)));
                    map.put(VISITOR_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(VISITOR_TYPE)));
                    map.put(INTERESTED_PRODUCTS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(INTERESTED_PRODUCTS)));
                    map.put(SALES_CYCLE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(SALES_CYCLE)));
                    map.put(AUDIO_NOTE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(AUDIO_NOTE)));
                    map.put(AUDIO_NOTE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(AUDIO_NOTE_EXTENSION)));
                    map.put(PHOTO_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PHOTO_EXTENSION)));
                    map.put(CURRENT_DATE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(CURRENT_DATE)));
                    map.put(COL_LEADS_ADDED_AFTER, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_LEADS_ADDED_AFTER)));
                    map.put(TIMESTAMP, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(TIMESTAMP)));

                    map.put(COL_STAFF_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_ID)));
                    map.put(COL_STAFF_FIRST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_FIRST_NAME)));
                    map.put(COL_STAFF_LAST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_LAST_NAME)));
                    map.put(COL_STAFF_EMAIL_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_EMAIL_ID)));

                    map.put(EXHIBITOR_LEADS_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(EXHIBITOR_LEADS_ID)));
                    map.put(COL_IS_EMAIL_SENT, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_IS_EMAIL_SENT)));
                    map.put(COL_EMAIL_SYNC_DATE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_EMAIL_SYNC_DATE)));
                    map.put(COL_EMAIL_DETAILS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_EMAIL_DETAILS)));
                    map.put(COL_AUDIO_DURATION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_AUDIO_DURATION)));
                    dataList.add(map);
                } while (cursorLeadCnt.moveToNext());
            }
        } catch (Exception e){
           e.printStackTrace();
        }
        if (cursorLeadCnt != null) cursorLeadCnt.close();
        return dataList;
    }

    /**
     * Same listing as getAllVisitorsMain with two differences: an empty staffId applies no staff
     * filter, so all staff rows are listed, and the maps also carry the photo and attachment
     * columns. Only NumberFormatException is caught, so other errors leave the method.
     */
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getAllVisitors(String exhibitorId,String  staffId,String userType,String expoId,String CharSequence)
    {
        checkIfOpen();
        String selectQuery = null;
        Cursor cursorLeadCnt = null;
        ArrayList<Map<String, String>> dataList = null;
        Log.i("count to sync===>","Character "+CharSequence);
        // A null search text throws NullPointerException out of this method, since the length
        // check runs outside any try.
        if(CharSequence.length()== 0)
        {
            if(staffId.equals("")){

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+FAILURE_COUNT+"<3" +
                        " AND "+ EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+ USER_TYPE+"='"+userType+"'" +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
            else {

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+ FAILURE_COUNT+"<3" +
                        " AND "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+COL_STAFF_ID+"='"+staffId+"'"+
                        " AND "+ USER_TYPE+"='"+userType+"'" +
                        " GROUP BY "+BADGE +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
        }
        else
        {
            // quotes in the search text are doubled so the LIKE literal stays intact
            CharSequence = CharSequence.replace("'", "''");

            if(staffId.equals("")){

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+ FAILURE_COUNT+"<3" +
                        " AND "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+ USER_TYPE +"='"+userType+"'" +
                        " AND ("+COMPANY_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+FIRST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+LAST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR " +BADGE +" LIKE '" +CharSequence+"%')" +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
            else {

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+ FAILURE_COUNT+"<3" +
                        " AND "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                        " AND "+ USER_TYPE +"='"+userType+"'" +
                        " AND ("+COMPANY_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+FIRST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+LAST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR " +BADGE +" LIKE '" +CharSequence+"%')" +
                        " GROUP BY "+BADGE +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
        }

        cursorLeadCnt = db.rawQuery(selectQuery, null);
        dataList= new ArrayList<>();

        try {
            if (cursorLeadCnt.moveToFirst())
            {
                do {


                    Map<String, String> map = new HashMap<>();

                    try {
                    // Same timestamp handling as getAllVisitorsMain: a value Long.parseLong
                    // rejects gives that row an empty "date".
                    long timestamp = Long.parseLong(cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(TIMESTAMP)));
                    Date date = new Date(timestamp*1000L);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String formateDate = null;
                    Date date1 = null;
                    SimpleDateFormat df2 = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.US);
                    try {
                        date1 = df.parse(df.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    formateDate =df2.format(date1);
                    map.put("date", ""+formateDate );
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        map.put("date", "");
                    }

                    map.put(COL_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_ID)));
                    map.put(BADGE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(BADGE)));
                    map.put("email", "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PERSONAL_EMAIL)));
                    map.put(FIRST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(FIRST_NAME)));
                    map.put(LAST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LAST_NAME)));
                    map.put(USER_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(USER_NAME)));
                    map.put(MOBILE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(MOBILE_EXTENSION)));
                    map.put(MOBILE_NO, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(MOBILE_NO)));
                    map.put(DESIGNATION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(DESIGNATION)));
                    map.put("company", "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COMPANY_NAME)));
                    map.put(COUNTRY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY)));
                    map.put(CITY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(CITY)));
                    map.put(PHOTO_URL, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PHOTO_URL)));
                    map.put(IS_SYNC_STATUS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(IS_SYNC_STATUS)));

                    map.put(LANDLINE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_EXTENSION)));
                    map.put(LANDLINE_CODE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_CODE)));
                    map.put(LANDLINE_NO, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_NO)));
                    map.put(INDUSTRY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(INDUSTRY)));

                    map.put(COMMENT, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COMMENT)));
                    map.put(GENDER, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(GENDER)));
                    map.put(NEXT_ACTION_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(NEXT_ACTION_TYPE)));
                    map.put(PRIMARY_INTEREST, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PRIMARY_INTEREST)));
                    map.put(LEAD_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LEAD_TYPE)));

                    map.put(IS_USER_EXISTING, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(IS_USER_EXISTING)));
                    map.put(VISITOR_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(VISITOR_TYPE)));
                    map.put(INTERESTED_PRODUCTS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(INTERESTED_PRODUCTS)));
                    map.put(SALES_CYCLE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(SALES_CYCLE)));
                    map.put(AUDIO_NOTE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(AUDIO_NOTE)));
                    map.put(AUDIO_NOTE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(AUDIO_NOTE_EXTENSION)));

                    map.put(COL_STAFF_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_ID)));
                    map.put(COL_STAFF_FIRST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_FIRST_NAME)));
                    map.put(COL_STAFF_LAST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_LAST_NAME)));
                    map.put(COL_STAFF_EMAIL_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_EMAIL_ID)));

                    map.put(EXHIBITOR_LEADS_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(EXHIBITOR_LEADS_ID)));
                    map.put(COL_IS_EMAIL_SENT, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_IS_EMAIL_SENT)));
                    map.put(COL_LEADS_ADDED_AFTER, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_LEADS_ADDED_AFTER)));
                    map.put(COL_EMAIL_DETAILS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_EMAIL_DETAILS)));

                    map.put(USER_FILES_1, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(USER_FILES_1)));
                    map.put(USER_FILES_2, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(USER_FILES_2)));
                    map.put(USER_FILES_3, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(USER_FILES_3)));

                    map.put(COL_AUDIO_DURATION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_AUDIO_DURATION)));

                    dataList.add(map);
                } while (cursorLeadCnt.moveToNext());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (cursorLeadCnt != null) cursorLeadCnt.close();
        return dataList;
    }

    /**
     * Lists only rows with sync status '0', the status insert_RegisteredData writes, with the same
     * search, staff and grouping rules as getAllVisitors.
     */
    @SuppressLint("Recycle")
    public ArrayList<Map<String, String>> getAllOfflineVisitors(String exhibitorId, String  staffId, String userType,String expoId,String CharSequence)
    {
        checkIfOpen();
        String selectQuery = null;
        Cursor cursorLeadCnt = null;
        ArrayList<Map<String, String>> dataList = null;
        Log.i("count to sync===>","Character "+CharSequence);
        if(CharSequence.length()== 0)
        {
            if(staffId.equals("")){

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+FAILURE_COUNT+"<3" +
                        " AND "+ EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+ IS_SYNC_STATUS+"='0' " +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
            else {

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+ FAILURE_COUNT+"<3" +
                        " AND "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+COL_STAFF_ID+"='"+staffId+"'"+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+ IS_SYNC_STATUS+"='0' " +
                        " GROUP BY "+BADGE +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
        }
        else
        {
            // quotes in the search text are doubled so the LIKE literal stays intact
            CharSequence = CharSequence.replace("'", "''");

            if(staffId.equals("")){

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+ FAILURE_COUNT+"<3" +
                        " AND "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+ IS_SYNC_STATUS+"='0' " +
                        " AND ("+COMPANY_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+FIRST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+LAST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR " +BADGE +" LIKE '" +CharSequence+"%')" +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
            else {

                selectQuery = "select * from "+ TBL_NAME +
                        " where "+ FAILURE_COUNT+"<3" +
                        " AND "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+ EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+ IS_SYNC_STATUS+"='0' " +
                        " AND ("+COMPANY_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+FIRST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR "+LAST_NAME +" LIKE '"+CharSequence+"%' " +
                        "OR " +BADGE +" LIKE '" +CharSequence+"%')" +
                        " GROUP BY "+BADGE +
                        " ORDER BY "+TIMESTAMP+" DESC";
            }
        }

        cursorLeadCnt = db.rawQuery(selectQuery, null);
        dataList= new ArrayList<>();

        if (cursorLeadCnt.moveToFirst())
        {
            do {


                Map<String, String> map = new HashMap<>();

                // There is no per-row guard here: a TIMESTAMP that Long.parseLong rejects ends the
                // call with NumberFormatException.
                long timestamp = Long.parseLong(cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(TIMESTAMP)));
                Date date = new Date(timestamp*1000L);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String formateDate = null;
                Date date1 = null;
                SimpleDateFormat df2 = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.US);
                try {
                    date1 = df.parse(df.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                formateDate =df2.format(date1);
                map.put("date", ""+formateDate );

                map.put(COL_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_ID)));
                map.put(BADGE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(BADGE)));
                map.put("email", "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PERSONAL_EMAIL)));
                map.put(FIRST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(FIRST_NAME)));
                map.put(LAST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LAST_NAME)));
                map.put(USER_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(USER_NAME)));
                map.put(MOBILE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(MOBILE_EXTENSION)));
                map.put(MOBILE_NO, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(MOBILE_NO)));
                map.put(DESIGNATION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(DESIGNATION)));
                map.put("company", "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COMPANY_NAME)));
                map.put(COUNTRY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COUNTRY)));
                map.put(CITY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(CITY)));
                map.put(PHOTO_URL, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PHOTO_URL)));
                map.put(IS_SYNC_STATUS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(IS_SYNC_STATUS)));

                map.put(LANDLINE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_EXTENSION)));
                map.put(LANDLINE_CODE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_CODE)));
                map.put(LANDLINE_NO, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LANDLINE_NO)));
                map.put(INDUSTRY, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(INDUSTRY)));

                map.put(COMMENT, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COMMENT)));
                map.put(GENDER, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(GENDER)));
                map.put(NEXT_ACTION_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(NEXT_ACTION_TYPE)));
                map.put(PRIMARY_INTEREST, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(PRIMARY_INTEREST)));
                map.put(LEAD_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(LEAD_TYPE)));

                map.put(IS_USER_EXISTING, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(IS_USER_EXISTING)));
                map.put(VISITOR_TYPE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(VISITOR_TYPE)));
                map.put(INTERESTED_PRODUCTS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(INTERESTED_PRODUCTS)));
                map.put(SALES_CYCLE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(SALES_CYCLE)));
                map.put(AUDIO_NOTE, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(AUDIO_NOTE)));
                map.put(AUDIO_NOTE_EXTENSION, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(AUDIO_NOTE_EXTENSION)));

                map.put(COL_STAFF_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_ID)));
                map.put(COL_STAFF_FIRST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_FIRST_NAME)));
                map.put(COL_STAFF_LAST_NAME, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_LAST_NAME)));
                map.put(COL_STAFF_EMAIL_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_STAFF_EMAIL_ID)));

                map.put(EXHIBITOR_LEADS_ID, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(EXHIBITOR_LEADS_ID)));
                map.put(COL_IS_EMAIL_SENT, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_IS_EMAIL_SENT)));
                map.put(COL_EMAIL_DETAILS, "" + cursorLeadCnt.getString(cursorLeadCnt.getColumnIndex(COL_EMAIL_DETAILS)));

                dataList.add(map);
            } while (cursorLeadCnt.moveToNext());
        }

        if (cursorLeadCnt != null) cursorLeadCnt.close();
        return dataList;
    }

    /**
     * Sets the email state and email sync date on one row chosen by key and _id; accountId is
     * bound to the badge column. Returns true when at least one row changed, false for no match or
     * a caught error.
     */
    public boolean updateIsEmailSent(String exhibitorId, String staffId,String accountId,String expoId,String userType,String isEmailSent,String ColId,String date)
    {
        long count = 0;
        try {
            checkIfOpen();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // Both values are stored as text through the "" + prefix, so a null argument becomes
            // "null".
            cv.put(COL_IS_EMAIL_SENT, "" + isEmailSent);
            cv.put(COL_EMAIL_SYNC_DATE, "" + date);
            // A non-empty staffId binds six arguments; an empty one matches empty staff text and
            // binds five.
            if(!("" + staffId).equals("")){
                count = db.update(TBL_NAME, cv, EXPO_ID + "=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+ COL_STAFF_ID +"=? AND "+BADGE+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, staffId, accountId, userType, ColId});
            }else{
                count = db.update(TBL_NAME, cv, EXPO_ID + "=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+ COL_STAFF_ID +"='' AND "+BADGE+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, accountId, userType, ColId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (count != 0) {
            if (count == -1)
                return false;
            else
                return true;
        } else
            return false;
    }
    /**
     * Saves the email state and details for one row chosen by key and _id, without a transaction
     * or result; accountId again fills the badge placeholder, and errors are only printed.
     */
    public void updateIsEmailDraft(String exhibitorId, String staffId,String accountId,String expoId,String userType,String isEmailSent,String ColId,String emailDetails)
    {
            try {
                checkIfOpen();
                ContentValues cv = new ContentValues();
                cv.put(COL_IS_EMAIL_SENT, "" + isEmailSent);
                cv.put(COL_EMAIL_DETAILS, "" + emailDetails);
                if (("" + staffId).equals("")) {
                    db.update(TBL_NAME, cv, EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID + "='' AND " + BADGE + "=? AND " + USER_TYPE + "=? AND  " + COL_ID + "=?", new String[]{expoId, exhibitorId, accountId, userType, ColId});
                }
                else{
                    db.update(TBL_NAME, cv, EXPO_ID + "=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+COL_STAFF_ID+"=? AND "+BADGE+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, staffId, accountId, userType, ColId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns the email state of the first row SQLite yields for the staff scope, with no badge
     * filter and no ordering, or "" when the scope has no rows; a NULL value comes back as "null".
     */
    public String getIsEmailSentStatus(String exhibitorId,String staffId,String userType,String expoId) {
        checkIfOpen();
        String count = "";
        String query = "";
        if(("" + staffId).equals("")) {
            query = "select "+COL_IS_EMAIL_SENT+"" +
                    " from "+ TBL_NAME +
                    " where "+ EXHIBITOR_TAB_USER_ID+" = '"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"=''" +
                    " AND "+USER_TYPE+" ='"+userType+"' " +
                    " AND "+ EXPO_ID+"='"+expoId+"'";
        }
        else
        {
            query = "select "+COL_IS_EMAIL_SENT+"" +
                    " from "+ TBL_NAME +
                    " where "+ EXHIBITOR_TAB_USER_ID+" = '"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"='"+staffId+"' " +
                    " AND "+USER_TYPE+" ='"+userType+"'" +
                    " AND "+ EXPO_ID+"='"+expoId+"'";
        }

        Log.i("query my lead >>>>>>", "sync getIsEmailSentStatus s11 query" + query);
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = ""+cursor.getString(cursor.getColumnIndex(COL_IS_EMAIL_SENT));
                Log.i("ldate===>>>>>>", "ldate sync getIsEmailSentStatus " + count);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return (count);
    }

    /**
     * Deletes one lead chosen by key and _id; true when at least one row was removed, false when
     * none matched or the delete threw.
     */
    public boolean deleteParticularBadge(String badgeNo,String exhibitorId, String staffId,String expoId,String userType,String RowId)
    {
        boolean isDeleted = true;
        long row = 0;
        try{
            checkIfOpen();
            if(("" + staffId).equals("")) {
                row = db.delete(TBL_NAME, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID+"='' AND "+USER_TYPE+"=? AND "+BADGE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, userType, badgeNo, RowId});
            }
            else{
                row = db.delete(TBL_NAME, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID+"=? AND "+USER_TYPE+"=? AND "+BADGE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, staffId, userType, badgeNo, RowId});
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if (row != 0) {
            if (row == -1) {
                isDeleted = false;
            } else {
                isDeleted = true;
            }
        } else {
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * Sets the failure counter on the row with this _id alone; once it reaches 3 the row drops out
     * of the listing and lead-count queries that filter on it. The id is placed in the WHERE text
     * and the argument array is empty.
     */
    public void updateFailureCount(int count,String userIDdb) {
        Log.i("%%%%%%%%%%%%% ","id for updation-----> "+userIDdb);
        checkIfOpen();
        ContentValues values = new ContentValues();
        values.put(FAILURE_COUNT,count);
        db.update(TBL_NAME, values, COL_ID+"='" + userIDdb+"'", new String[]{});
    }
    /**
     * Sets the sync status of one row chosen by key and _id and reports nothing back; errors are
     * printed.
     */
    public void updateIsSynced(String exhibitorId, String staffId, String badgeNo, String expoId, String userType, String SyncStatus, String colId) {

        try {
            checkIfOpen();
            ContentValues values = new ContentValues();
            values.put(IS_SYNC_STATUS,""+SyncStatus);
            System.out.println("########Status is"+SyncStatus);
            System.out.println("########Exhi id is"+exhibitorId);
            System.out.println("########Staff id is"+staffId);
            System.out.println("########badgeNo is"+badgeNo);
            System.out.println("########expo_id is"+expoId);
            System.out.println("########userType is"+userType);
            System.out.println("########id is"+colId);
            if (("" + staffId).equals("")) {
                db.update(TBL_NAME, values, EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID + "='' AND " + BADGE + "=? AND " + USER_TYPE + "=? AND  " + COL_ID + "=?", new String[]{expoId, exhibitorId, badgeNo, userType, colId});
            }
            else {
                db.update(TBL_NAME, values, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID+"=? AND "+BADGE+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, staffId, badgeNo, userType, colId});
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same update as updateIsSynced but returns the number of rows changed, 0 when nothing matched
     * or the update threw.
     */
    public int updateIsSynced1(String exhibitorId, String staffId, String badgeNo, String expoId, String userType, String SyncStatus, String colId) {
        int isSyncStatus = 0;
        try {
            checkIfOpen();
            ContentValues values = new ContentValues();
            values.put(IS_SYNC_STATUS,""+SyncStatus);
            if (("" + staffId).equals("")) {
                isSyncStatus = db.update(TBL_NAME, values, EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID + "='' AND " + BADGE + "=? AND " + USER_TYPE + "=? AND  " + COL_ID + "=?", new String[]{expoId, exhibitorId, badgeNo, userType, colId});
            }
            else {
                isSyncStatus = db.update(TBL_NAME, values, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID+"=? AND "+BADGE+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{expoId, exhibitorId, staffId, badgeNo, userType, colId});
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return isSyncStatus;
    }
    /**
     * Overwrites one row with the server's reply to an upload: obj must hold a single "data"
     * object, which docEntityToContentValueLeadSync converts with SyncStatus as the new status.
     * curTab_id is bound to the expo column and fills expoId in the conversion, and colId pins the
     * row. A missing "data" or badge_number throws JSONException, which rolls the transaction back
     * and returns false.
     */
    public boolean updateSyncedUserData(JSONObject obj, String exhibitorTabUserId, String staffId, String curTab_id, String userType, String SyncStatus, String colId) {
        boolean isUpdate = true;
        long row = 0;
        try {
            checkIfOpen();
            db.beginTransaction();
            JSONObject jObject = obj.getJSONObject("data");
            checkIfOpen();
            ContentValues values = docEntityToContentValueLeadSync("", jObject, exhibitorTabUserId, staffId, curTab_id, userType, SyncStatus);
            // An empty staffId matches rows whose staff column is empty text and binds five
            // arguments; otherwise six are bound.
            if (("" + staffId).equals(""))
                row = db.update(TBL_NAME, values, EXPO_ID + "=? AND " + EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID + "='' AND " + BADGE + "=? AND " + USER_TYPE + "=? AND  " + COL_ID + "=?", new String[]{curTab_id, exhibitorTabUserId, jObject.getString("badge_number"), userType, colId});
            else
                row = db.update(TBL_NAME, values, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID + "=? AND " + COL_STAFF_ID+"=? AND "+BADGE+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{curTab_id, exhibitorTabUserId, staffId, jObject.getString("badge_number"), userType, colId});
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        if (row != 0) {
            if (row == -1) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else {
            isUpdate = false;
        }
        return isUpdate;
    }
    /**
     * Returns the highest last_modified_date for the staff scope, or "" when the scope has no
     * rows, and, when that value is not empty, writes it to all rows of the table through
     * updateLMD.
     */
    public String getLastMDateMyLeads(String exhibitorId, String staffId, String userType, String expoId) {
        checkIfOpen();
        String lastModifiedDate = "";
        String query = "";
        if(("" + staffId).equals("")) {
            query = "select "+COL_LAST_MODIFIED_DATE+"" +
                    " from "+ TBL_NAME +
                    " where "+ EXHIBITOR_TAB_USER_ID+" = '"+exhibitorId+"' "+
                    " AND "+ COL_STAFF_ID+"=''" +
                    " AND "+USER_TYPE+" ='"+userType+"' " +
                    " AND "+ EXPO_ID+"='"+expoId+"'" +
                    " ORDER BY "+COL_LAST_MODIFIED_DATE+" DESC LIMIT 1";
        }
        else{
            query = "select "+COL_LAST_MODIFIED_DATE+"" +
                    " from "+ TBL_NAME +
                    " where "+ EXHIBITOR_TAB_USER_ID+" = '"+exhibitorId+"' "+
                    " AND "+COL_STAFF_ID+"='"+staffId+"' " +
                    " AND "+USER_TYPE+" ='"+userType+"'" +
                    " AND "+ EXPO_ID+"='"+expoId+"'" +
                    " ORDER BY "+COL_LAST_MODIFIED_DATE+" DESC LIMIT 1";
        }

        Log.i("query my lead >>>>>>", "sync registered...mylead s11 query" + query);
        try{
            Cursor cursor = db.rawQuery(query, null);
            Log.i("ldate===>>>>>>","ldate sync registered...myleadCount "+cursor.getCount());
            if (cursor.moveToFirst()) {
                String lmDate = cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "ldate sync registered...mylead " + lmDate);

                if(!TextUtils.isEmpty(lmDate))
                {
                    // This stamps every row in the table, across exhibitors and expos, not just
                    // this scope.
                    updateLMD(lmDate);
                }
                lastModifiedDate = lmDate;
            }
            cursor.close();
            }catch (Exception e)
        {
            e.printStackTrace();
        }
        return lastModifiedDate;
        }

    //unsynced leads count
    public int getAllAsyncLeads(String exhibitorId, String staffId, String expoId, String userType) {
        // Counts rows in the staff scope whose sync status is not '1'; a non-empty staffId filters
        // on that id, an empty one on empty staff text, and a null becomes the text "null" through
        // the "" + test.
        int lead_count;
        Cursor cursor = null;
        checkIfOpen();
        Log.i("Lead count to sync===>","getAllAsyncLeads"+exhibitorId);
        try {
            String query = "";

            if (!("" + staffId).equals("")){
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "' " +
                        " AND " + IS_SYNC_STATUS + "!='1' " +
                        " AND " + USER_TYPE + "='" + userType + "'";
                cursor = db.rawQuery(query, null);
            }
            else {
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "=''" +
                        " AND " + IS_SYNC_STATUS + "!='1' " +
                        " AND " + USER_TYPE + "='" + userType + "'";
                cursor = db.rawQuery(query, null);
            }

            lead_count = cursor.getCount();
            Log.i("Lead count to sync===>1","Async-->>MyLead"+cursor.getCount());
        }catch (Exception e)
        {
            e.printStackTrace();
            lead_count = 0;
        }finally {
            cursor.close();
        }
        Log.i("Lead count to sync===>2","Async-->>MyLead"+lead_count);
        return  lead_count;
    }

    //sync leads count
    public int getAllSyncLeads(String exhibitorId, String staffId, String expoId, String userType) {
        // Counts rows in the staff scope whose sync status is exactly '1'.
        int lead_count;
        Cursor cursor = null;
        checkIfOpen();
        Log.i("Lead count sync===>","getAllSyncLeads"+exhibitorId);
        try {
            String query = "";

            if (!("" + staffId).equals("")){
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "' " +
                        " AND " + IS_SYNC_STATUS + "='1' " +
                        " AND " + USER_TYPE + "='" + userType + "'";
                cursor = db.rawQuery(query, null);
            }
            else {
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "=''" +
                        " AND " + IS_SYNC_STATUS + "='1' " +
                        " AND " + USER_TYPE + "='" + userType + "'";
                cursor = db.rawQuery(query, null);
            }

            lead_count = cursor.getCount();
            Log.i("Lead count sync===>","Sync-->>MyLead"+cursor.getCount());
        }catch (Exception e)
        {
            e.printStackTrace();
            lead_count = 0;
        }finally {
            cursor.close();
        }
        return  lead_count;
    }

    //all leads count
    public int getAllLeadsCount(String exhibitorId, String staffId, String expoId, String userType) {
        // Counts every row in the staff scope regardless of sync status or failure count.
        int lead_count = 0;
        Cursor cursor = null;
        checkIfOpen();
        Log.i("Lead count sync===>","getAllSyncLeads"+exhibitorId);
        try {
            String query = "";

            if (!("" + staffId).equals("")){
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "' " +
                        " AND " + USER_TYPE + "='" + userType + "'";
                cursor = db.rawQuery(query, null);
            }
            else {
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "=''" +
                        " AND " + USER_TYPE + "='" + userType + "'";
                cursor = db.rawQuery(query, null);
            }

            lead_count = cursor.getCount();
            Log.i("Lead count sync===>","Sync-->>MyLead"+cursor.getCount());
        }catch (Exception e)
        {
            e.printStackTrace();
            lead_count = 0;
        }finally {
            cursor.close();
        }
        return  lead_count;
    }

    //email sync count
    public int getSyncEmailCount(String exhibitorId, String staffId, String expoId, String userType, String emailSyncDate) {
        // Counts rows in the staff scope whose email state is '1' and whose email sync date equals
        // emailSyncDate exactly as text.
        int lead_count = 0;
        Cursor cursor = null;
        checkIfOpen();
        try {
            String query;

            if (!("" + staffId).equals("")){
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "' " +
                        " AND " + COL_EMAIL_SYNC_DATE + "='" + emailSyncDate + "' " +
                        " AND "+COL_IS_EMAIL_SENT+"='1' " +
                        " AND "+ USER_TYPE +"='"+userType+"'";
            }
            else
            {
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "=''" +
                        " AND " + COL_EMAIL_SYNC_DATE + "='" + emailSyncDate + "' " +
                        " AND "+ COL_IS_EMAIL_SENT +"='1' " +
                        " AND "+ USER_TYPE +"='"+userType+"'";
            }
            Log.i("Lead count sync===>","getSyncEmailCount"+query);
            cursor = db.rawQuery(query, null);
            lead_count = cursor.getCount();
            Log.i("Lead count sync===>", "Sync-->>email sync count" + cursor.getCount());
        }catch (Exception e) {
            e.printStackTrace();
            lead_count = 0;
        }finally {
            cursor.close();
        }
        return  lead_count;
    }

    //daywise leads count
    public int getDayLeadCount(String exhibitorId, String staffId, String expoId,String userType, String regDate) {
        // Counts rows in the staff scope for one day; regDate must match the stored regdate text
        // exactly, which for server rows and fresh device captures is the date part before the
        // first space.
        int lead_count = 0;
        Cursor cursor = null;
        checkIfOpen();
        try {
            String query = "";

            if (("" + staffId).equals("")){
                query = "select "+BADGE+"" +
                        " from "+ TBL_NAME +
                        " where "+ EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+COL_STAFF_ID+"='' " +
                        " AND "+CURRENT_DATE+"='"+regDate+"' "+
                        " AND "+ USER_TYPE +"='"+userType+"'";
            }
            else {
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "' " +
                        " AND " + CURRENT_DATE + "='" + regDate + "' " +
                        " AND " + USER_TYPE + "='" + userType + "'";
            }
            Log.i("Lead count sync===>","getDayLeadCount"+query);
            cursor = db.rawQuery(query, null);
            lead_count = cursor.getCount();
            Log.i("Lead count sync===>", "Sync-->>lead sync count" + cursor.getCount());
        }catch (Exception e) {
            e.printStackTrace();
            lead_count = 0;
        }finally {
            cursor.close();
        }
        return  lead_count;
    }
    /**
     * Returns the _id of the first row with this key, or "" when no row matches; arguments are
     * bound, with one fewer when staffId is empty.
     */
    public String getColId(String exhibitorId, String staffId, String expoId, String userType, String badgeNumber) {
        String colId = "";
        Cursor cursor = null;
        checkIfOpen();
        try {
            String query = "";
            String[] args;

            if (("" + staffId).equals("")){
                query = "select "+COL_ID+"" +
                        " from "+ TBL_NAME +
                        " where "+ EXPO_ID+"=? "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"=? "+
                        " AND "+COL_STAFF_ID+"='' " +
                        " AND "+BADGE+"=? "+
                        " AND "+ USER_TYPE +"=?";
                args = new String[]{expoId, exhibitorId, badgeNumber, userType};
            }
            else {
                query = "select " + COL_ID + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "=? " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "=? " +
                        " AND " + COL_STAFF_ID + "=? " +
                        " AND " + BADGE + "=? " +
                        " AND " + USER_TYPE + "=?";
                args = new String[]{expoId, exhibitorId, staffId, badgeNumber, userType};
            }
            Log.i("Lead count sync===>","getDayLeadCount"+query);
            cursor = db.rawQuery(query, args);
            if(cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex(COL_ID));
                Log.i("getColId===>", "-->>_id" + id);
                colId = id;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return  colId;
    }

    /**
     * Returns 1 when at least one row in the staff scope has empty first name, last name, personal
     * email and business email, and 0 otherwise; NULL values do not count as empty in this test.
     */
    public int getAllNoDataLeads(String exhibitorId, String staffId, String expoId, String userType) {
        int lead_count = 0;
        Cursor cursor = null;
        checkIfOpen();
        Log.i("Lead count to sync===>","getAllNoDataLeads"+exhibitorId);
        try {
            String query;

            if (!("" + staffId).equals("")){
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "='" + staffId + "' " +
                        " AND (" + FIRST_NAME+ "='' AND " +LAST_NAME+"='' AND " +PERSONAL_EMAIL+"='' AND " +BUSINESS_EMAIL+"='') "+
                        " AND " + USER_TYPE + "='" + userType + "' LIMIT 1";
            }
            else {
                query = "select " + BADGE + "" +
                        " from " + TBL_NAME +
                        " where " + EXPO_ID + "='" + expoId + "' " +
                        " AND " + EXHIBITOR_TAB_USER_ID + "='" + exhibitorId + "' " +
                        " AND " + COL_STAFF_ID + "=''" +
                        " AND (" + FIRST_NAME+ "='' AND " +LAST_NAME+"='' AND " +PERSONAL_EMAIL+"='' AND " +BUSINESS_EMAIL+"='') "+
                        " AND " + USER_TYPE + "='" + userType + "' LIMIT 1";
            }
            Log.i("Lead count===>","getAllNoDataLeads query=>"+query);
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){
                lead_count = cursor.getCount();
                Log.i("Lead count===>","getAllNoDataLeads count=>"+lead_count);
            }
        }catch (Exception e) {
            e.printStackTrace();
            lead_count = 0;
        }finally {
            cursor.close();
        }
        return  lead_count;
    }

    /**
     * Counts pending rows in the scope with the same query as getUnSyncedDataCount: status not
     * '1', with staff matched as text.
     */
    public int getUnSyncedLeadCount(String expoId, String exhibitorId, String staffId, String userType) {

        int mCount = 0;
        checkIfOpen();
        Cursor cursorLeadCnt = null;
        try{
            String query;
            if (staffId.equals(""))
            {
                query = "select "+ BADGE +"" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"=''" +
                        " AND "+IS_SYNC_STATUS+" != '1'";
            }
            else
            {
                query = "select "+ BADGE +"" +
                        " from "+ TBL_NAME +
                        " where "+EXPO_ID+"='"+expoId+"' "+
                        " AND "+EXHIBITOR_TAB_USER_ID+"='"+exhibitorId+"' "+
                        " AND "+USER_TYPE+"='"+userType+"'" +
                        " AND "+COL_STAFF_ID+"='"+staffId+"'" +
                        " AND "+IS_SYNC_STATUS+" != '1'";
            }
            Log.i("count to sync===>","sync-->>query"+query);
            cursorLeadCnt = db.rawQuery(query, null);
            if(cursorLeadCnt.moveToFirst()){
                mCount = cursorLeadCnt.getCount();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            cursorLeadCnt.close();
        }
        return mCount;
    }
}
