/*
 * Keeps a local SQLite table of favourite flags, one row per expo id, favourite type and action
 * id, and tracks whether each row still has to be sent to a server. Writes follow two paths:
 * insertFav stores a row marked synced ("1", with a last-modified date) or deletes it, while
 * updateOrInsertAllFavorite records a change marked unsynced ("0"). The getUnSynced queries read
 * the "0" rows, and updateSyncStatus sets the flag for a batch of action ids. Each query or write
 * reaches checkIfOpen before using the handle, so one lazily opened writable database is reused
 * and reopened after close.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds its own database handle but gets the helper through IceDBHelper.getInstance,
 * so instances share whatever that helper hands out.
 */
public class ModelAllFavorites {

	public final String TAG = "MODEL_ALL_FAV";
    /**
     * Stays null until the first checkIfOpen or open call, and is replaced whenever it is found
     * closed.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    /**
     * Rows are picked out by the triple expo_id, fav_action_id and fav_type in every filtered
     * write; _id is only read by getFavCount.
     */
    public static final String TBL_NAME = "tbl_all_fav";
    public static final String COL_ID = "_id";
    public static final String COL_FAV_ACTION_ID = "fav_action_id";
    public static final String COL_FAV_TYPE = "fav_type";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Written as "1" by insertFav and "0" by updateOrInsertAllFavorite; the unsynced queries
     * filter on it being 0.
     */
    public static final String COL_IS_SYNCED = "is_synced";
    public static final String COL_IS_FAVOURITE = "is_favourite";


    public ModelAllFavorites(Context context) {
        mHelper = IceDBHelper.getInstance(context);
    }

    /**
     * Asks the helper for a handle only when there is none or the current one reports closed, so
     * repeated calls reuse it; an SQLException from opening reaches the caller.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper but leaves the db field set; the next checkIfOpen sees isOpen()
     * false and fetches a fresh handle.
     */
    public void close() {
        mHelper.close();
    }

    // Bind values as string concatenation would render them, so a null value still matches "null"
    private static String[] whereArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Applies one favourite value as already synced: with status "1" it updates the matching row
     * or inserts a new one, both with is_synced "1" and the given date; with any other status it
     * deletes the matching row.
     */
    public boolean insertFav(String status,String expoId,String favType, String favActionId, String isFav,String lastModifiedDate) {

        Log.i("insert-->", "!!@@##");
        long row = 0;
        try {

            Log.i("favType-->", ">---updated favType-----" + favType);
            Log.i("exhibExpoId-->", ">---updated is favActionId-----" + favActionId);
            Log.i("lastModifiedDate-->", ">---updated  lastModifiedDate-----" + lastModifiedDate);
            Log.i("isfav-->", ">---updated is fav-----" + isFav);
            Log.i("expoId-->", ">---updated is expoId-----" + expoId);
            Log.i("expoId-->", ">---updated is status-----" + status);
            Log.i("expoId-->", ">---updated expoId-----" + expoId);
            checkIfOpen();
            // A null status throws NullPointerException here, which the catch below swallows, so
            // the method returns false.
            if(status.equals("1")){
                if (isFavExist(favActionId, expoId,favType)) {
                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>isFavExist exist when inserting fav====>");
                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNew update");
                    checkIfOpen();
                    ContentValues values = new ContentValues();
                    values.put(COL_EXPO_ID, expoId);
                    values.put(COL_FAV_ACTION_ID, favActionId);
                    values.put(COL_FAV_TYPE, favType);
                    values.put(COL_IS_FAVOURITE, isFav);
                    values.put(COL_IS_SYNCED, "1");
                    values.put(COL_LAST_MODIFIED_DATE, lastModifiedDate);
                    // update returns how many rows changed, which can exceed one if the triple was
                    // stored more than once.
                    row = db.update(TBL_NAME, values, COL_EXPO_ID + "=?" + " AND " + COL_FAV_ACTION_ID + "=?" + " AND " + COL_FAV_TYPE + "=?", whereArgs(expoId, favActionId, favType));

                    Log.i("update-->", "!!@@## isFav " + isFav);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(COL_IS_FAVOURITE, isFav);
                    values.put(COL_EXPO_ID, expoId);
                    values.put(COL_FAV_ACTION_ID, favActionId);
                    values.put(COL_FAV_TYPE, favType);
                    values.put(COL_IS_SYNCED, "1");
                    values.put(COL_LAST_MODIFIED_DATE, lastModifiedDate);
                    // insert returns the new row id, or -1 when the insert fails.
                    row = db.insert(TBL_NAME, null, values);
                }

            }else{
                checkIfOpen();
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>status delete" +" expoId=>"+expoId+" actionId=>"+ favActionId+ " type=>"+favType);
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>deleted delete");
                // This branch never assigns row, so it leaves it at 0 and the method returns false
                // even when a row was deleted.
                if(isFavExist(favActionId,expoId,favType)){
                    deleteParticularFav(expoId,favActionId,favType);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Maps the raw result: 0 (nothing updated, or the delete branch) gives false, -1 (failed
        // insert) gives false, and any other value gives true; for example an update touching one
        // row returns true.
        if(row!=0){
            return row != -1;
        }else {
            return false;
        }
    }

    /**
     * Records a favourite change made on the device: updates or inserts the matching row with
     * is_synced "0". The last-modified date is left as it was on update and not set at all on
     * insert.
     */
    public boolean updateOrInsertAllFavorite(String expoId, String favType, String favActionId,String isFav) {
        Log.i("#######up or insert ", "update--fav->>"+isFav);
        long row=0;

        try {
            if (isFavExist(favActionId, expoId, favType)) {
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNew update");
                checkIfOpen();
                ContentValues values = new ContentValues();
                values.put(COL_EXPO_ID, expoId);
                values.put(COL_FAV_ACTION_ID, favActionId);
                values.put(COL_FAV_TYPE, favType);
                values.put(COL_IS_FAVOURITE, isFav);
                // The "0" keeps this row visible to getUnSyncedFav and its siblings until
                // updateSyncStatus changes it.
                values.put(COL_IS_SYNCED, "0");
                row = db.update(TBL_NAME, values, COL_EXPO_ID + "=?" + " AND " + COL_FAV_ACTION_ID + "=?" + " AND " + COL_FAV_TYPE + "=?", whereArgs(expoId, favActionId, favType));

                Log.i("update-->", "!!@@## isFav " + isFav);
            } else {
                Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNew insert");
                checkIfOpen();
                ContentValues values = new ContentValues();
                values.put(COL_EXPO_ID, expoId);
                values.put(COL_FAV_ACTION_ID, favActionId);
                values.put(COL_FAV_TYPE, favType);
                values.put(COL_IS_FAVOURITE, isFav);
                values.put(COL_IS_SYNCED, "0");
                row = db.insert(TBL_NAME, null, values);

                Log.i("update-->", "!!@@## isFav " + isFav);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same result mapping as insertFav: 0 or -1 give false, a positive row count or row id
        // gives true.
        if(row!=0){
            return row != -1;
        }else {
            return false;
        }
    }

    /**
     * No where clause is given, so every row in the table, across all expos, gets the same date.
     */
    public void updateLastModifiedDateAllFav(String lastModifiedDate) {
        checkIfOpen();
        ContentValues values = new ContentValues();
        values.put(COL_LAST_MODIFIED_DATE, lastModifiedDate);
        db.update(TBL_NAME, values, null, new String[] {});
        Log.i("", "last modified date updated in All Favorites table"+lastModifiedDate);
    }


    /**
     * Sets is_synced for several action ids of one expo and type, given as a list rendered as
     * text.
     */
    public void updateSyncStatus(String expoId, String favActionIds, String isSynced,String favType) {
        Log.i("", "update--fav->>");
        // Brackets are stripped and the rest split on commas without trimming, so "[12,15]" yields
        // "12" and "15", while "[12, 15]" yields "12" and " 15".
        String[] favActionID=favActionIds.replace("[","").replace("]","").split(",");
        Log.i("", "updateSyncStatus===> "+ Arrays.toString(favActionID));
        checkIfOpen();
        for(int i=0;i<favActionID.length;i++){
            Log.i("", "updateSyncStatus 111111===> "+favActionID[i].toString());
            ContentValues values = new ContentValues();
            values.put(COL_IS_SYNCED, isSynced);
            // One update per id; an id with no matching row changes nothing and raises no error.
            db.update(TBL_NAME, values, COL_EXPO_ID+"=? AND "+COL_FAV_ACTION_ID+"=? AND "+COL_FAV_TYPE+"=?", whereArgs(expoId, favActionID[i], favType));
        }
    }


    /**
     * Takes favActionId first, unlike most methods here, which take expoId first; any exception
     * from the query is swallowed and reported as false.
     */
    public boolean isFavExist(String favActionId,String expoId,String favType){
        String query="select * FROM " + TBL_NAME + " WHERE "+COL_FAV_ACTION_ID + " = ? AND "+COL_EXPO_ID+"=? AND "+COL_FAV_TYPE+"=?";
        Log.i("isFavExist=====> ","----> isFavExist=====> "+query);
        checkIfOpen();
        boolean doesExist = false;
        Cursor cursor = null;
        try {
            // Argument order follows the placeholders: fav_action_id, expo_id, fav_type.
            cursor = db.rawQuery(query, whereArgs(favActionId, expoId, favType));
            if (cursor.getCount() > 0) {
                doesExist = true;
                return doesExist;
            }
            return doesExist;
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return doesExist;
    }

    /**
     * Lists every row for one expo whose fav_type equals filterName, as maps with keys "actionId"
     * and "isFav"; the list is empty when nothing matches or the query throws.
     */
    public ArrayList<Map<String, String>> getFavAll(String expoId,String filterName) {
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();

        Cursor cursor = null;

        try {
            checkIfOpen();
            String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=?" + " AND " + COL_FAV_TYPE + "=?";
            cursor = db.rawQuery(query, whereArgs(expoId, filterName));

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = cursor.getColumnIndex(COL_FAV_ACTION_ID);
                        String actionId = cursor.getString(columnIndex);

                        int columnIndex1 = cursor.getColumnIndex(COL_IS_FAVOURITE);
                        String isFav = cursor.getString(columnIndex1);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("actionId", actionId);
                        map.put("isFav", isFav);
                        mList.add(map);
                    } while (cursor.moveToNext());

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mList;
    }




    /**
     * Returns is_favourite of the first row matching expo, type and action id, or "0" when there
     * is none or the query throws; a stored SQL NULL comes back as null.
     */
    public String getFavAll2(String expoId,String filterName, String actionId) {
        String isFav="0";
        Cursor cursor = null;

        try {
            checkIfOpen();
            String query = "SELECT "+ COL_IS_FAVOURITE +" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=?" + " AND " + COL_FAV_TYPE + "=?" + " AND" + " " + COL_FAV_ACTION_ID + "=?";
            cursor = db.rawQuery(query, whereArgs(expoId, filterName, actionId));

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    int columnIndex1 = cursor.getColumnIndex(COL_IS_FAVOURITE);
                    isFav = cursor.getString(columnIndex1);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isFav;
    }




    /**
     * Same filter and result as getFavAll2, but selects all columns and then reads is_favourite by
     * name.
     */
    public String getFavStatus(String expoId,String filterName, String actionId) {
        String isFav="0";
        Cursor cursor = null;

        try {
            checkIfOpen();
            String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=?" + " AND " + COL_FAV_TYPE + "=?" + " AND " + COL_FAV_ACTION_ID+ "=?";
            cursor = db.rawQuery(query, whereArgs(expoId, filterName, actionId));

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    int columnIndex1 = cursor.getColumnIndex(COL_IS_FAVOURITE);
                    isFav = cursor.getString(columnIndex1);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isFav;
    }

    /**
     * Returns one map per unsynced row with keys "expo_id" and "fav_type"; without DISTINCT, a
     * pair repeats once per matching row.
     */
    public ArrayList<Map<String, String>> getUnSyncedFavExpoId_FavType(){
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        // The query takes no bound arguments; the 0 is written into the SQL.
        String query = "select "+COL_EXPO_ID+","+COL_FAV_TYPE+" FROM " + TBL_NAME + " WHERE " + COL_IS_SYNCED + "=0";
        Log.i("","getUnSyncedFavExpoId_FavType db query====> "+query);


        try {
            checkIfOpen();
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = cursor.getColumnIndex(COL_EXPO_ID);
                        String expoId = cursor.getString(columnIndex);

                        int columnIndex1 = cursor.getColumnIndex(COL_FAV_TYPE);
                        String favType = cursor.getString(columnIndex1);

                        Map<String, String> map = new HashMap<String, String>();
                        // Appending to "" turns a null column into the text "null".
                        map.put("expo_id",expoId+"");
                        map.put("fav_type",favType+"");
                        mList.add(map);
                    } while (cursor.moveToNext());

                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mList;
    }


    /**
     * Lists action id and is_favourite for unsynced rows of one expo and type, keyed "actionId"
     * and "isFav", with nulls turned into "null".
     */
    public ArrayList<Map<String, String>> getUnSyncedFav(String expoId,String favType){
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        String query = "select "+COL_FAV_ACTION_ID+","+COL_IS_FAVOURITE+" FROM " + TBL_NAME + " WHERE " + COL_FAV_TYPE + " = ? AND "+COL_EXPO_ID+"=? AND "+ COL_IS_SYNCED + "=0 ";
        Log.i("","getUnSyncedFav db query====> " + query);


        try {
            checkIfOpen();
            // favType comes before expoId here to match the placeholder order in the query.
            cursor = db.rawQuery(query, whereArgs(favType, expoId));
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = cursor.getColumnIndex(COL_FAV_ACTION_ID);
                        String actionId = cursor.getString(columnIndex);

                        int columnIndex1 = cursor.getColumnIndex(COL_IS_FAVOURITE);
                        String isFav = cursor.getString(columnIndex1);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("actionId",actionId+"");
                        map.put("isFav",isFav+"");
                        mList.add(map);
                    } while (cursor.moveToNext());

                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mList;
    }

    /**
     * Lists the fav_type of each unsynced row of one expo, one map per row with repeats, keyed by
     * the column name "fav_type" rather than the camel-case keys used elsewhere.
     */
    public ArrayList<Map<String, String>> getUnSyncedFavType(String expoId){
        Log.i("","getUnSyncedFav expoId====> "+expoId);
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        String query = "select "+COL_FAV_TYPE+" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " =? AND "+ COL_IS_SYNCED + "=0 ";
        Log.i("","getUnSyncedFav db query====> " + query);


        try {
            checkIfOpen();
            cursor = db.rawQuery(query, whereArgs(expoId));
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = cursor.getColumnIndex(COL_FAV_TYPE);
                        String favType = cursor.getString(columnIndex);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put(COL_FAV_TYPE,favType);
                        mList.add(map);
                    } while (cursor.moveToNext());

                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mList;
    }


    /**
     * Deletes every row, for all expos and types.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Deletes all rows of one expo; unlike deleteFavFromExpoId, errors reach the caller.
     */
    public void removeExpoRecords(String expoId) {
        checkIfOpen();
        db.delete(TBL_NAME, COL_EXPO_ID+"=?", whereArgs(expoId));
    }

    /**
     * Opens lazily: a missing handle, or one closed by close(), is replaced before use.
     */
    private void checkIfOpen() {
        if ((db == null) || (!db.isOpen())) {
            open();
        }
    }





    /**
     * Lists rows of one type whose is_favourite is the text '1', across all expos, keyed
     * "actionId", "expo_id" and "is_favourite".
     */
    public ArrayList<Map<String, String>> getAllFavId(String ftype) {

        ArrayList<Map<String, String>> al=new ArrayList<>();

        Cursor cursor = null;

        try {
            checkIfOpen();
            String selectFavDetails = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_IS_FAVOURITE + "='1'" + " AND " + COL_FAV_TYPE + "=?";
            Log.i("@@@@@@@@","getAllFavId====>"+selectFavDetails);
            cursor = db.rawQuery(selectFavDetails, whereArgs(ftype));
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = cursor.getColumnIndex(COL_FAV_ACTION_ID);
                        String actionId = cursor.getString(columnIndex);

                        int columnIndex1 = cursor.getColumnIndex(COL_EXPO_ID);
                        String expoId = cursor.getString(columnIndex1);

                        int columnIndex2 = cursor.getColumnIndex(COL_IS_FAVOURITE);
                        String isfav = cursor.getString(columnIndex2);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("actionId", actionId);
                        map.put(COL_EXPO_ID, expoId);
                        map.put(COL_IS_FAVOURITE,isfav);
                        al.add(map);

                    } while (cursor.moveToNext());

                }
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return al;

    }

    /**
     * Counts rows of one type with is_favourite '1' and returns the number as text: three matches
     * give "3", and no match or an error gives "0".
     */
    public String getFavCount(String ftype){
        String count="0";
        Cursor cursor=null;
        try{
            checkIfOpen();
            String selectFavDetails = "SELECT "+COL_ID+","+COL_FAV_ACTION_ID+" FROM " + TBL_NAME + " WHERE " + COL_IS_FAVOURITE + "='1'" + " AND " + COL_FAV_TYPE + "=?";
            cursor = db.rawQuery(selectFavDetails, whereArgs(ftype));
            if (cursor.getCount() > 0)
                count="" + cursor.getCount();
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return count;
    }



    /**
     * Same lookup as getFavStatus with arguments in the order action id, expo id, type; returns
     * is_favourite of the first match, or "0".
     */
    public String isFav(String favActionId,String expoId,String favType){
        String query="select * FROM " + TBL_NAME + " WHERE "+COL_FAV_ACTION_ID + " = ? AND "+COL_EXPO_ID+"=? AND "+COL_FAV_TYPE+"=?";
        Log.i("ModelALLFav","isFav===>"+query);
        String count="0";
        Cursor cursor=null;
        try{
            checkIfOpen();
            cursor=db.rawQuery(query,whereArgs(favActionId, expoId, favType));
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    Log.i("ModelALLFav","isFav value===>"+cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE)));
                    count = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return count;
    }

    /**
     * Builds a comma-separated list of numeric codes, one per distinct fav_type that has at least
     * one favourited row.
     */
    public String getFavslider() {

        ArrayList<String> favSlider_al = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        // Called outside the try, so a failure to open the database reaches the caller instead of
        // yielding an empty string.
        checkIfOpen();

        try {
            String selectFavDetails = "select DISTINCT " + COL_FAV_TYPE + " FROM " + TBL_NAME + " WHERE " + COL_IS_FAVOURITE + " = 1";
            cursor = db.rawQuery(selectFavDetails, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    favSlider_al.clear();
                    do {
                        String groupName = cursor.getString(0);
                        // Inside a do-while, continue jumps to the moveToNext() condition, so a
                        // null type is skipped and the loop still advances.
                        if (groupName == null) continue;

                        // Only these seven type names get a code; others are dropped. For example,
                        // distinct types "expo", "news" and "other" produce "1" and "7" in cursor
                        // order.
                        if(groupName.equals("expo")){
                            favSlider_al.add("1");
                        }else if(groupName.equals("exhibitor")){
                            favSlider_al.add("2");
                        }else if(groupName.equals("service")){
                            favSlider_al.add("3");
                        }else if(groupName.equals("session")){
                            favSlider_al.add("4");
                        }else if(groupName.equals("speaker")){
                            favSlider_al.add("5");
                        }else if(groupName.equals("productCategory")){
                            favSlider_al.add("6");
                        }else if(groupName.equals("news")){
                            favSlider_al.add("7");
                        }
                    }
                    while (cursor.moveToNext());

                    Log.i("", "--->getFavslider al size======>" + favSlider_al.size());
                    // Joins with commas between items and none after the last, so "1" and "7"
                    // become "1,7"; with no matching rows the result is an empty string.
                    for (int i = 0; i < favSlider_al.size(); i++) {
                        sb.append(favSlider_al.get(i));
                        if (i != favSlider_al.size() - 1)
                            sb.append(",");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return sb.toString();

    }


    /**
     * Does not call checkIfOpen itself; the isFavExist check opens the handle first, so the delete
     * runs on an open database. Exceptions are not caught here, so they reach the caller.
     */
    public void deleteParticularFav(String expoId,String favActionId,String favType){
        if(isFavExist(favActionId,expoId,favType)) {
                db.delete(TBL_NAME, COL_EXPO_ID+"=? AND "+COL_FAV_ACTION_ID+"=? AND "+COL_FAV_TYPE+"=?", whereArgs(expoId, favActionId, favType));
        }else{
            Log.i("","fav not exist in All fav tbl");
        }
    }

    /**
     * Deletes all rows of one expo like removeExpoRecords, but prints and swallows any exception.
     */
    public void deleteFavFromExpoId(String expoId) {
        try {
            checkIfOpen();
            db.delete(TBL_NAME, COL_EXPO_ID + "=?", whereArgs(expoId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns expo_id of every row in the table in cursor order, with repeats, since the query has
     * no filter.
     */
    public List<String> getexpoIdlist(String expoId) {
        checkIfOpen();
        List<String> ex_id = new ArrayList<String>();
        Cursor cursor = null;

        try {

            String selectQuery = "SELECT "+COL_EXPO_ID+" FROM "+ TBL_NAME;
            cursor = db.rawQuery(selectQuery, null);
            // On an empty table moveToFirst() fails and isAfterLast() is already true, so the loop
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ex_id.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ex_id;

    }

}
