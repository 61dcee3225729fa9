/*
 * Keeps a local SQLite copy of leads, keyed by exhibitor id and user type, and fills it from
 * server JSON whose "data" array holds one object per lead plus a top-level "last_modified_date".
 * insertMyLeads replaces every lead of one exhibitor and user type inside a single transaction,
 * while updateOrInsertMyleads merges lead by lead, using isMyleadExist to choose between update
 * and insert. Rows written here are marked synced with "1". getUnSyncedLeads returns rows whose
 * flag is 0, and getLastMDateMyLeads reads back the stored server date. Every data method calls
 * checkIfOpen first, so callers need not call open beforehand.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelLeads {

    /**
     * Helper obtained from IceDBHelper.getInstance; it hands out the writable database and is what
     * close() shuts.
     */
    private IceDBHelper mHelper;
    /**
     * Cached database handle that is reopened whenever it is null or closed.
     */
    private SQLiteDatabase db;

    public final String TAG = "MODEL_LEADS";

    // Leads table
    public static final String TBL_NAME = "tbl_leads";
    public static final String COL_ID = "_id";
    public static final String LEAD_EXHIBITOR_END_USERS_ID = "lead_exhibitor_end_users_id";
    public static final String EXHIBITOR_ID = "exhibitor_id";
    public static final String USER_TYPE = "user_type";
    public static final String LEAD_NAME = "lead_name";
    public static final String LEAD_EMAIL = "lead_email";
    public static final String LEAD_MOBILE = "lead_mobile";
    public static final String LEAD_GENDER = "lead_gender";
    public static final String LEAD_DOB = "lead_dob";
    public static final String LEAD_MARITAL_STATUS = "lead_marital_status";
    public static final String LEAD_BUSI_EMAIL = "lead_busi_email";
    public static final String LEAD_LANDLINE_EXT = "lead_landline_ext";
    public static final String LEAD_LANDLINE = "lead_landline";
    public static final String LEAD_COMP_NAME = "lead_comp_name";
    public static final String LEAD_DESIGNATION = "lead_designation";
    public static final String LEAD_COUNTRY_NAME = "lead_country_name";
    public static final String LEAD_CITY_NAME = "lead_city_name";
    public static final String LEAD_STATUS = "lead_status";
    public static final String LEAD_IS_SYNCED = "lead_is_synced";
    public static final String CURRENT_DATE = "regdate";
    public static final String LAST_MODIFIED_DATE = "last_modified_date";

    public ModelLeads(Context context) {
        mHelper = IceDBHelper.getInstance(context);
    }

    //to open readable & writable access to the database
    public void open() throws SQLException {
        // Asks the helper for a writable database only when there is no handle yet or the cached
        // one has been closed.
        if(db==null){
            db = mHelper.getWritableDatabase(); // open connection i.e. writable access to database
        }else{
            if(!db.isOpen()){
                db = mHelper.getWritableDatabase(); // open connection i.e. writable access to database
            }
        }
    }

    //to close readable & writable access to the database
    public void close(){
        // Closes through the helper and leaves the db field pointing at the closed handle, so the
        // next checkIfOpen sees isOpen() false and reopens.
        mHelper.close(); // closing our connection to the database
    }

    /**
     * Guard run before each database access, so a close() between calls is recovered on the next
     * call.
     */
    private void checkIfOpen(){
        if(db == null){
            open();
        } else if(!db.isOpen()){
            open();
        }
    }

    public void removeAllRecords(){
        checkIfOpen();
        // With no where clause, this deletes every row of every exhibitor and user type, not just
        // one exhibitor's leads.
        db.delete(TBL_NAME,  // table name
                null, // selections
                null); // selections args
    }

    /*Replace all leads of the given exhibitor and user type with the received data*/
    public boolean insertMyLeads(JSONObject js, String exhibitorID, String userType) {
        long returnIdmylead=0;
        boolean committed = false;

        try {
            checkIfOpen();
            // The delete and all inserts belong to one transaction, so a failure part way through
            // leaves the table exactly as it was before the call.
            db.beginTransaction();
            JSONArray jsarray = js.getJSONArray("data");
            String last_modified_date = js.getString("last_modified_date");
            Log.d("db insertMyLeads-------last_modified_date--", "------last_modified_date----" + last_modified_date);
            // The deletion runs inside the open transaction; if any later step throws, the end of
            // the transaction rolls it back and the old leads remain.
            deletefromtbl_leads(exhibitorID,userType);
            Log.d("db-------dataArray.length();--", "------product----" + jsarray.length());
            // Each getString throws JSONException when a key is missing. That exception reaches
            // the outer catch, so one incomplete lead cancels the whole batch.
            for (int i = 0; i < jsarray.length(); i++) {
                checkIfOpen();
                JSONObject slideObj = jsarray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(LEAD_EXHIBITOR_END_USERS_ID, slideObj.getString("exhibitor_end_users_id"));
                cv.put(EXHIBITOR_ID, exhibitorID);
                cv.put(USER_TYPE, userType);
                cv.put(LEAD_NAME, slideObj.getString("name"));
                cv.put(LEAD_EMAIL, slideObj.getString("email_id"));
                cv.put(LEAD_MOBILE, slideObj.getString("mobile_number"));
                cv.put(LEAD_GENDER, slideObj.getString("gender"));
                cv.put(LEAD_DOB, slideObj.getString("date_of_birth"));
                cv.put(LEAD_MARITAL_STATUS, slideObj.getString("marital_status"));
                cv.put(LEAD_BUSI_EMAIL, slideObj.getString("business_email_id"));
                cv.put(LEAD_LANDLINE_EXT, slideObj.getString("landline_ext"));
                cv.put(LEAD_LANDLINE, slideObj.getString("landline_number"));
                cv.put(LEAD_COMP_NAME, slideObj.getString("company_name"));
                cv.put(LEAD_DESIGNATION, slideObj.getString("designation"));
                cv.put(LEAD_COUNTRY_NAME, slideObj.getString("country_name"));
                cv.put(LEAD_CITY_NAME, slideObj.getString("city_name"));
                cv.put(LEAD_STATUS, slideObj.getString("lead_status"));
                // Data that comes from the server counts as synced; only rows whose flag is 0 are
                // picked up by getUnSyncedLeads.
                cv.put(LEAD_IS_SYNCED, "1");

                String regDate = slideObj.getString("registration_date");
                // The date is parsed in the device's default time zone, because the pattern
                // carries no zone.
                SimpleDateFormat regDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                long regDatelong;
                try {
                    // Stores epoch seconds: a parsed time of 1234567 ms is saved as 1234. On a
                    // ParseException, regdate is simply left out of this row's values and the
                    // insert still goes ahead.
                    regDatelong = regDateFormat.parse(regDate).getTime() / 1000;
                    cv.put(CURRENT_DATE,regDatelong);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Every row of the batch gets the same server date, which getLastMDateMyLeads
                // later reads back from any one of them.
                cv.put(LAST_MODIFIED_DATE, last_modified_date);
                // Only the id from the last insert is kept, and that is the id checked in the
                // return value.
                returnIdmylead = db.insert(TBL_NAME, null, cv);
            }
            // Reached only when every lead was read and inserted without an exception; without
            // this call endTransaction rolls everything back.
            db.setTransactionSuccessful();
            committed = true;
        } catch (Exception je) {
            je.printStackTrace();
        }
        finally {
            // Commits if the transaction was marked successful, otherwise rolls back, including
            // the delete done earlier.
            db.endTransaction();
        }
        // True only after a commit where the last insert did not return -1. An empty "data" array
        // commits just the delete and returns true, because the id keeps its initial 0.
        return committed && returnIdmylead != -1;
    }

    /**
     * Merges server leads into the table without deleting first and without a transaction. Each
     * lead is updated when a row with the same end-user id, exhibitor id and user type exists, and
     * inserted otherwise.
     */
    public void updateOrInsertMyleads(JSONObject js, String exhibitorID, String userType) {
        String last_modified_date;

        Log.d("db-------jsonlength--", "----------" + js);

        try {
            // A missing "data" or "last_modified_date" throws straight to the outer catch, so the
            // method returns without changing anything.
            JSONArray jsarray = js.getJSONArray("data");
            last_modified_date = js.getString("last_modified_date");
            for (int i = 0; i < jsarray.length(); i++) {
                // Only a JSONException is caught per lead, so a lead that is missing a field is
                // skipped and the loop moves on to the next one.
                try {
                    checkIfOpen();
                    JSONObject slideObj = jsarray.getJSONObject(i);
                    String lead_exhibitor_end_users_id = slideObj.getString("exhibitor_end_users_id");
                    String leadName = slideObj.getString("name");
                    String leadEmail = slideObj.getString("email_id");
                    String leadMobile = slideObj.getString("mobile_number");
                    String leadGender = slideObj.getString("gender");
                    String leadDob = slideObj.getString("date_of_birth");
                    String leadMaritalStatus = slideObj.getString("marital_status");
                    String leadBusiEmail = slideObj.getString("business_email_id");
                    String leadLandlineExt = slideObj.getString("landline_ext");
                    String leadLandline = slideObj.getString("landline_number");
                    String leadCompName = slideObj.getString("company_name");
                    String leadDesignation = slideObj.getString("designation");
                    String leadCountryName = slideObj.getString("country_name");
                    String leadCityName = slideObj.getString("city_name");
                    String leadStatus = slideObj.getString("lead_status");
                    String regDate = slideObj.getString("registration_date");

                    // The match is on all three key columns, so the same end-user id under another
                    // exhibitor or user type counts as a new lead.
                    boolean check = isMyleadExist(lead_exhibitor_end_users_id,exhibitorID, userType);
                    if (check) {   /*Update the existing lead of this exhibitor and user type*/
                        checkIfOpen();
                        ContentValues cv = new ContentValues();
                        cv.put(LEAD_EXHIBITOR_END_USERS_ID, lead_exhibitor_end_users_id);
                        cv.put(EXHIBITOR_ID, exhibitorID);
                        cv.put(USER_TYPE, userType);
                        cv.put(LEAD_NAME, leadName);
                        cv.put(LEAD_EMAIL, leadEmail);
                        cv.put(LEAD_MOBILE, leadMobile);
                        cv.put(LEAD_GENDER, leadGender);
                        cv.put(LEAD_DOB, leadDob);
                        cv.put(LEAD_MARITAL_STATUS, leadMaritalStatus);
                        cv.put(LEAD_BUSI_EMAIL, leadBusiEmail);
                        cv.put(LEAD_LANDLINE_EXT, leadLandlineExt);
                        cv.put(LEAD_LANDLINE, leadLandline);
                        cv.put(LEAD_COMP_NAME, leadCompName);
                        cv.put(LEAD_DESIGNATION, leadDesignation);
                        cv.put(LEAD_COUNTRY_NAME, leadCountryName);
                        cv.put(LEAD_CITY_NAME, leadCityName);
                        cv.put(LEAD_STATUS, leadStatus);
                        cv.put(LEAD_IS_SYNCED, "1");
                        cv.put(LAST_MODIFIED_DATE, last_modified_date);

                        SimpleDateFormat regDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        long regDatelong;
                        try {
                            regDatelong = regDateFormat.parse(regDate).getTime() / 1000;
                            cv.put(CURRENT_DATE,regDatelong);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Rewrites every column of the matching row, including regdate when it
                        // parsed, and resets the sync flag to "1".
                        db.update(TBL_NAME, cv, LEAD_EXHIBITOR_END_USERS_ID+"=? AND " +
                                EXHIBITOR_ID+"=? AND " + USER_TYPE+"=?",
                                new String[]{lead_exhibitor_end_users_id, String.valueOf(exhibitorID), String.valueOf(userType)});

                        try{
                            checkIfOpen();
                            ContentValues cv1 = new ContentValues();
                            cv1.put(LAST_MODIFIED_DATE, last_modified_date);
                            // Stamps the new date on every row of this exhibitor and user type,
                            // not just this lead, so all their rows keep one shared
                            // last_modified_date.
                            db.update(TBL_NAME, cv1, EXHIBITOR_ID+"=? AND " + USER_TYPE+"=?",
                                    new String[]{String.valueOf(exhibitorID), String.valueOf(userType)});
                            Log.i("myleads updated LAST_MODIFIED_DATE", "updated LAST_MODIFIED_DATE");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {   /*Insert if no lead exists with this id for the exhibitor and user type*/
                        checkIfOpen();
                        ContentValues cv = new ContentValues();
                        cv.put(LEAD_EXHIBITOR_END_USERS_ID, lead_exhibitor_end_users_id);
                        cv.put(EXHIBITOR_ID, exhibitorID);
                        cv.put(USER_TYPE, userType);
                        cv.put(LEAD_NAME, leadName);
                        cv.put(LEAD_EMAIL, leadEmail);
                        cv.put(LEAD_MOBILE, leadMobile);
                        cv.put(LEAD_GENDER, leadGender);
                        cv.put(LEAD_DOB, leadDob);
                        cv.put(LEAD_MARITAL_STATUS, leadMaritalStatus);
                        cv.put(LEAD_BUSI_EMAIL, leadBusiEmail);
                        cv.put(LEAD_LANDLINE_EXT, leadLandlineExt);
                        cv.put(LEAD_LANDLINE, leadLandline);
                        cv.put(LEAD_COMP_NAME, leadCompName);
                        cv.put(LEAD_DESIGNATION, leadDesignation);
                        cv.put(LEAD_COUNTRY_NAME, leadCountryName);
                        cv.put(LEAD_CITY_NAME, leadCityName);
                        cv.put(LEAD_STATUS, leadStatus);
                        cv.put(LEAD_IS_SYNCED, "1");
                        cv.put(LAST_MODIFIED_DATE, last_modified_date);


                        SimpleDateFormat regDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        long regDatelong;
                        try {
                            regDatelong = regDateFormat.parse(regDate).getTime() / 1000;
                            cv.put(CURRENT_DATE,regDatelong);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("inserted-------MyLead_NAME--", "----------");
                        // If parsing failed above, the row is inserted without a regdate value.
                        db.insert(TBL_NAME, null, cv);
                        try{
                            checkIfOpen();
                            ContentValues cv1 = new ContentValues();
                            cv1.put(LAST_MODIFIED_DATE, last_modified_date);
                            // Same stamping as in the update branch, so rows inserted in earlier
                            // calls also take the newest date.
                            db.update(TBL_NAME, cv1, EXHIBITOR_ID+"=? AND " + USER_TYPE+"=?",
                                    new String[]{String.valueOf(exhibitorID), String.valueOf(userType)});
                            Log.i("myleads updated LAST_MODIFIED_DATE", "updated LAST_MODIFIED_DATE");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // a lead that lacks a field is left out; the others are still stored
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes only the rows for this exhibitor and user type. The values are bound as arguments
     * rather than pasted into the SQL text.
     */
    public void deletefromtbl_leads(String exhibitID, String userType){
        checkIfOpen();
        db.execSQL("delete from "+ TBL_NAME +" where "+ EXHIBITOR_ID +" = ? AND "+ USER_TYPE + " = ?",
                new Object[]{String.valueOf(exhibitID), String.valueOf(userType)});
    }

    //for testing whether the lead already exists for the exhibitor and user type
    public boolean isMyleadExist( String mail, String id, String userType) {
        // Returns true when at least one row matches all three key columns; the first argument is
        // compared with the lead end-user id column.
        Cursor cur = null;
        boolean mailExists = false;
        checkIfOpen();
        String query = "select * FROM " + TBL_NAME + " WHERE "+
                LEAD_EXHIBITOR_END_USERS_ID + " = ?" +" AND " + EXHIBITOR_ID+"=?"+" AND " + USER_TYPE + "=?";
        cur = db.rawQuery(query, new String[]{String.valueOf(mail), String.valueOf(id), String.valueOf(userType)});
        // moveToFirst is false on an empty result, so the flag stays false; the cursor is closed
        // on both paths.
        if (cur.moveToFirst()) {
            mailExists = true;
        }
        cur.close();
        return mailExists;
    }

    public ArrayList<Map<String, String>> getUnSyncedLeads(String exhibID, String userType){
        ArrayList<Map<String, String>> leadDataList = new ArrayList();
        Map<String,String> map;
        try{
            checkIfOpen();
            String query = "select * from " + TBL_NAME + " where " + EXHIBITOR_ID + " = ? AND " +
                    USER_TYPE + " = ? "+"AND "+LEAD_IS_SYNCED+" = 0 ";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(exhibID), String.valueOf(userType)});
            if (cursor.moveToFirst()) {
                do {

                    map = new HashMap<>();
                    // Each map carries only the end-user id and the lead status, under these fixed
                    // keys, one map per row in cursor order.
                    map.put("key_lead_exhibitor_end_users_id", cursor.getString(cursor.getColumnIndex(LEAD_EXHIBITOR_END_USERS_ID)));
                    map.put("key_lead_status", cursor.getString(cursor.getColumnIndex(LEAD_STATUS)));
                    leadDataList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return leadDataList;
    }


    /**
     * Returns the stored server date for this exhibitor and user type, or an empty string when no
     * row exists or the query fails.
     */
    public String getLastMDateMyLeads(String companyID, String userType) {
        String lastModifyDate = "";
        Cursor cursor=null;
        checkIfOpen();
        String query = "select "+ LAST_MODIFIED_DATE +" from " + TBL_NAME + " where " + EXHIBITOR_ID + " = ? AND "+ USER_TYPE + " = ?";
        Log.i("query my lead getLastMDateMyLeads===>>>>>>", "sync registered...mylead s11 query"+query);
        try{
            cursor = db.rawQuery(query, new String[]{String.valueOf(companyID), String.valueOf(userType)});
            // Only the first row is read. This works because the insert and update paths give
            // every row of the pair the same date.
            if (cursor.moveToFirst()) {
                String lmd = cursor.getString(cursor.getColumnIndex(LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "ldate sync registered...mylead "+lmd);
                lastModifyDate = lmd;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lastModifyDate;

    }

}
