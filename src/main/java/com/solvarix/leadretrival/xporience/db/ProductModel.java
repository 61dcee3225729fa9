/*
 * Keeps exhibitor products in the SQLite table tbl_product and reads them back as maps or
 * ProductEntity objects. JSON sync payloads go through insert or updateOrInsertProduct. Each array
 * element is turned into ContentValues by docEntityToContentValue, and isProdExist looks up its
 * product_id and event_id pair to decide between insert, update and delete. All methods share the
 * db field, and checkIfOpen lazily obtains a writable database from the helper before each access.
 * cursorToMap adds an is_favourite flag by asking ModelAllFavorites, and getFavProduct works the
 * other way, starting from the stored favourite ids.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvarix.leadretrival.xporience.entities.ProductEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upserts, deletes and single-row lookups filter on both product_id and event_id, so the same
 * product id may appear once per event.
 */
public class ProductModel {

    // attributes
    private SQLiteDatabase db;
    /**
     * Obtained through IceDBHelper.getInstance, so every ProductModel built from any Context uses
     * the same helper, and close() closes the database for all of them.
     */
    private IceDBHelper mHelper;
    /**
     * Used by cursorToMap for the is_favourite flag and by getFavProduct for the list of favourite
     * product and event ids.
     */
    ModelAllFavorites dbAllFav;

    // constants
    public static final String TBL_NAME = "tbl_product";
    /**
     * Only isIdExist logs with this tag.
     */
    public final String TAG = "PRODUCT_MODEL";

    // fields
    public static final String COL_ID = "_id";
    /**
     * Filled from the JSON key exhibitor_product_id, not from a key named product_id.
     */
    public static final String COL_PRODUCT_ID = "product_id";
    public static final String COL_PRODUCT_NAME = "product_name";
    public static final String COL_PRODUCT_URL = "product_url";
    public static final String COL_PRODUCT_PRICE = "product_price";
    public static final String COL_PRODUCT_FEATURE = "product_feature";
    public static final String COL_PRODUCT_EXHIBITOR = "product_exhibitor_id";
    public static final String COL_PRODUCT_EVENT_ID = "product_event_id";
    /**
     * Holds the payload-level last_modified_date as text, so every row written by one sync call
     * gets the same value.
     */
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_PRODUCT_DESCRIPTION = "product_description";

    // constructor
    public ProductModel(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFav = new ModelAllFavorites(ctx);
    }

    /**
     * open connection of the DB
     * 
     * @return void
     * @throws SQLException
     */
    public void open() throws SQLException {
        // A handle that is null and one that was closed, for example after close(), are both
        // replaced by a fresh writable database.
        if (db == null)
            db = mHelper.getWritableDatabase();
        else if (!db.isOpen())
            db = mHelper.getWritableDatabase();
    }

    /**
     * close DB connection
     * 
     * @return void
     */
    public void close() {
        // Closes through the helper rather than db; later calls reopen because checkIfOpen
        // replaces a handle that reports closed.
        mHelper.close();
    }

    /**
     * An empty array returns true. Otherwise the result is true only when the last db.insert in
     * the loop returned a row id, so a payload whose rows all already exist is committed but
     * reports false, since updates never set insertLong.
     */
    public boolean insert(JSONObject jObj) {

        String lastModifiedDate;
        long insertLong = 0;

        try {
            // db may still be null here, so it must be opened before beginTransaction is called on
            // it.
            checkIfOpen();
            // All rows are written in one transaction, so a JSONException partway through rolls
            // back the rows already written by this call.
            db.beginTransaction();
            JSONArray jArray = jObj.getJSONArray("xp_exhibitor_products");
            Log.i("", "----->>" + jArray.length());
            // getInt requires a numeric value; a missing or non-numeric key throws and rolls back
            // the whole call. For example, 42 is stored as "42".
            lastModifiedDate = String.valueOf(jObj
                    .getInt("last_modified_date"));
            if (jArray.length() > 0) {
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject jobj2 = jArray.getJSONObject(j);
                    checkIfOpen();
                    ContentValues val = docEntityToContentValue(jobj2,
                            lastModifiedDate);
                    // The check runs inside the open transaction, so a later array element with
                    // the same ids sees the earlier insert and becomes an update.
                    if (!isProdExist(jobj2.getString("exhibitor_product_id"), jobj2.getString("event_id"))) {
                        insertLong = db.insert(TBL_NAME, // table
                                null, // nullColumnHack
                                val); // content values
                    } else {
                        // The update count is not kept, so updates never change the return value.
                        db.update(TBL_NAME, val,
                                COL_PRODUCT_ID + "=? AND "
                                        + COL_PRODUCT_EVENT_ID + "=?",
                                new String[] { jobj2.getString("exhibitor_product_id"),
                                        jobj2.getString("event_id") });
                    }
                }

            } else {
                // Returning here still runs the finally block. endTransaction ends without commit,
                // but nothing has been written.
                return true;
            }
            // Reached only after every element has been processed. Without it, endTransaction in
            // the finally block rolls everything back.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            insertLong = 0;
            e.printStackTrace();
        } finally {
            // Always runs, including on the early return and on JSONException, so the transaction
            // opened above is never left open.
            db.endTransaction();
        }

        // 0 means no insert happened or a JSONException occurred, and -1 is db.insert's failure
        // value.
        if (insertLong == 0 || insertLong == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * update json for production
     * 
     * @param jObj
     * @return true if successfully updated otherwise false
     */
    public boolean updateOrInsertProduct(JSONObject jObj) {
        String status = "";
        String expoId = "";
        long l = 0;
        String lastModifiedDate = "";
        try {

            JSONArray jArray = jObj.getJSONArray("xp_exhibitor_products");
            Log.i("", "----->>" + jArray.length());
            // Unlike insert, the payload date is optional here, and rows get an empty string when
            // it is absent.
            if (jObj.has("last_modified_date"))
                lastModifiedDate = String.valueOf(jObj
                        .getInt("last_modified_date"));

            if (jArray.length() > 0) {
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject jobj2 = jArray.getJSONObject(j);
                    // status, exhibitor_product_id and event_id are required on each element; a
                    // missing one throws and stops the loop at that element.
                    status = jobj2.getString("status");
                    expoId = jobj2.getString("exhibitor_product_id");
                    String expoId2 = jobj2.getString("event_id");
                    // Only the exact string "1" counts as active; "0", "2" or an empty string all
                    // take the delete branch.
                    if (status.equals("1")) {
                        if (isProdExist(expoId, expoId2)) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ",
                                    "==>updateOrInsertExhibitorExpo update");
                            checkIfOpen();
                            ContentValues val = docEntityToContentValue(jobj2,
                                    lastModifiedDate);
                            l = db.update(
                                    TBL_NAME,
                                    val,
                                    COL_PRODUCT_ID + "=? AND "
                                            + COL_PRODUCT_EVENT_ID + "=?",
                                    new String[] { expoId, expoId2 });
                        } else {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ",
                                    "==>updateOrInsertExhibitorExpo insert");
                            checkIfOpen();
                            ContentValues val = docEntityToContentValue(jobj2,
                                    lastModifiedDate);
                            l = db.insert(TBL_NAME, // table
                                    null, // nullColumnHack
                                    val); // content values
                        }
                    } else {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ 1",
                                "==>updateOrInsertExhibitorExpo delete");
                        // A delete is attempted only for stored rows, so a delete of an unknown
                        // product leaves l unchanged.
                        if (isProdExist(expoId, expoId2)) {
                            l = db.delete(
                                    TBL_NAME,
                                    COL_PRODUCT_ID + "=? AND "
                                            + COL_PRODUCT_EVENT_ID + "=?",
                                    new String[] { expoId, expoId2 });
                            Log.i("@@@@@@@@@@@@@@@@@@@@ 2",
                                    "==>updateOrInsertExhibitorExpo deleted");
                        }
                    }
                }

            } else {
                // An empty array counts as success even though nothing is written.
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 0 covers no write at all, zero rows affected, or a JSONException before any write; -1 is
        // an insert failure.
        if (l == 0) {
            return false;
        } else if (l == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * remove all records from the tbl_product DB if available
     */
    public void removeAllRecords() {
        // A null where clause makes SQLite delete every row of the table, across all events.
        checkIfOpen();
        db.delete(TBL_NAME, // table
                null, // where
                null); // where args
    }

    /**
     * fetch all products stored in tbl_product
     * 
     * @return ProductList
     */
    public List<ProductEntity> getVisitedProductList() {
        // Returns every stored row regardless of event or exhibitor, and each entity carries only
        // the five fields that cursorToProductEntity copies.
        checkIfOpen();

        String query = "SELECT * FROM " + TBL_NAME + " ";
        Cursor c = db.rawQuery(query, null);
        List<ProductEntity> product = new ArrayList<ProductEntity>();

        // move to first
        c.moveToFirst();

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!c.isAfterLast()) {

            ProductEntity productInfo = cursorToProductEntity(c);
            product.add(productInfo);

            // move to the next cursor
            c.moveToNext();
        }
        c.close();
        return product;

    }
    
    /**
     * fetch all product list as per exhibitor id and event id
     * 
     * @param exhibitor id and event id
     * @return ArrayList
     */
    public ArrayList<Map<String, String>> getProductListByExhibitor(String exhibitorId,
            String event_id) {
        // Each row goes through cursorToMap, so every result also carries an is_favourite value
        // looked up per row.
        checkIfOpen();

        String query = "SELECT * FROM " + TBL_NAME + " WHERE "
                + COL_PRODUCT_EXHIBITOR + "=? AND "
                + COL_PRODUCT_EVENT_ID + " =?";
        // String.valueOf on a null String argument yields the text "null", so a null id matches
        // only rows whose stored value is that text.
        Cursor c = db.rawQuery(query, new String[] { String.valueOf(exhibitorId),
                String.valueOf(event_id) });

        ArrayList<Map<String, String>> map = new ArrayList<Map<String, String>>();
        // move to first
        c.moveToFirst();

        while (!c.isAfterLast()) {

            map.add(cursorToMap(c));

            // move to the next cursor
            c.moveToNext();
        }
        c.close();
        return map;

    }

    /**
     * fetch all productid and name from tbl_product
     * 
     * @param event_id
     * @return ArrayList
     */

    public ArrayList<Map<String, String>> getProductIdNameImg(String event_id) {
        // Selects only four columns and skips the favourite lookup. Exceptions are caught, so
        // callers get whatever maps were collected before the failure.
        ArrayList<Map<String, String>> arrayMap = new ArrayList<Map<String, String>>();
        String product_id, product_name, product_url,product_description;

        try {
            checkIfOpen();
            String query = "select " + COL_PRODUCT_ID + "," + COL_PRODUCT_NAME
                    + "," + COL_PRODUCT_URL + "," + COL_PRODUCT_DESCRIPTION
                    + " from " + TBL_NAME + " WHERE " + COL_PRODUCT_EVENT_ID
                    + " =?";

            Cursor c = db.rawQuery(query, new String[] { String.valueOf(event_id) });
            Log.i("cursor----", c.getCount() + "");
            if (c.moveToFirst()) {
                do {
                    product_id = c.getString(c.getColumnIndex(COL_PRODUCT_ID));
                    product_name = c.getString(c
                            .getColumnIndex(COL_PRODUCT_NAME));
                    product_url = c.getString(c.getColumnIndex(COL_PRODUCT_URL));
                    product_description = c.getString(c.getColumnIndex(COL_PRODUCT_DESCRIPTION));
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(COL_PRODUCT_ID, product_id);
                    item.put(COL_PRODUCT_NAME, product_name);
                    item.put(COL_PRODUCT_URL, product_url);
                    item.put(COL_PRODUCT_DESCRIPTION, product_description);
                    // Every item starts unselected; the key is not a table column.
                    item.put("isChecked", "0");
                    
                    Log.i("get product_id ---" + product_id, "product_name  "
                            + product_name);
                    arrayMap.add(item);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayMap;
    }
    
    /**
     * fetch all product exhibitor_id from tbl_product
     * 
     * @param product id and event id
     * @return ArrayList
     */

    public ArrayList<Map<String, String>> getProductExhibitorId(String product_id, String event_id) {
        ArrayList<Map<String, String>> arrayMap = new ArrayList<Map<String, String>>();
        String product_exhi_id;

        try {
            checkIfOpen();
            // distinct collapses duplicate rows for the same product and event into one map per
            // exhibitor id.
            String query = "select distinct " + COL_PRODUCT_EXHIBITOR
                    + "  from " + TBL_NAME + " WHERE " + COL_PRODUCT_ID + "=? AND "
                    + COL_PRODUCT_EVENT_ID + "=?";

            Cursor c = db.rawQuery(query, new String[] { String.valueOf(product_id),
                    String.valueOf(event_id) });
            Log.i("cursor----", c.getCount() + "");
            if (c.moveToFirst()) {
                do {
                    product_exhi_id = c.getString(c
                            .getColumnIndex(COL_PRODUCT_EXHIBITOR));
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(COL_PRODUCT_EXHIBITOR, product_exhi_id);
                    Log.i("get product_exhi_id ---",
                            "product_exhi_id  " + product_exhi_id);
                    arrayMap.add(item);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayMap;
    }

    /**
     * get products marked as favourite
     * 
     * @return ArrayList ,each value contains Map
     */
    public ArrayList<Map<String, String>> getFavProduct() {
        // Each favourite entry adds one map. An entry whose product row no longer exists adds an
        // empty map, so the list length equals the number of favourite entries.
        ArrayList<Map<String, String>> arrayMap = new ArrayList<Map<String, String>>();

        ArrayList<Map<String, String>> allExpoId = dbAllFav
                .getAllFavId("product");
        for (int i = 0; i < allExpoId.size(); i++) {
            // The favourite record's actionId is used as the product id and its expo_id as the
            // event id.
            arrayMap.add(getProductMap(allExpoId.get(i).get("actionId"),// product
                                                                       // id
                    (allExpoId.get(i).get("expo_id"))));// event id
        }

        return arrayMap;
    }

    /**
     * Get a Product data as a Map by passing product_id and current event_id
     * 
     * @param String
     *            , String
     * @return Map
     */
    public Map<String, String> getProductMap(String product_id, String event_id) {

        // Returns an empty map when no row matches. If several rows match, each overwrites the
        // last, so the final row wins.
        checkIfOpen();

        String query = "SELECT * FROM " + TBL_NAME + " WHERE "
                + COL_PRODUCT_ID + " =? AND "
                + COL_PRODUCT_EVENT_ID + " = ?";
        Log.i("@@@@@@@@", "getProductMap====>" + query);
        Cursor c = db.rawQuery(query, new String[] { String.valueOf(product_id),
                String.valueOf(event_id) });

        Map<String, String> map = new HashMap<String, String>();
        Log.i("", "pro----->>count" + c.getCount());
        // move to first
        c.moveToFirst();

        while (!c.isAfterLast()) {
            map = cursorToMap(c);

            // move to the next cursor
            c.moveToNext();
        }
        c.close();

        return map;
    }

    /**
     * get data from product table by passing current event_id
     * 
     * @param String
     * @return ProductList as an ArrayList,each value contain Map
     */
    public ArrayList<Map<String, String>> getProductList(String event_id) {
        // Uses a full SELECT * because cursorToMap reads all nine product columns.
        checkIfOpen();

        String query = "SELECT * FROM " + TBL_NAME + " WHERE "
                + COL_PRODUCT_EVENT_ID + "=?";
        Cursor c = db.rawQuery(query, new String[] { String.valueOf(event_id) });

        ArrayList<Map<String, String>> map = new ArrayList<Map<String, String>>();
        Log.i("", "pro----->>count" + c.getCount());
        // move to first
        c.moveToFirst();

        while (!c.isAfterLast()) {
            map.add(cursorToMap(c));

            // move to the next cursor
            c.moveToNext();
        }
        c.close();

        return map;
    }

    /**
     * check if Product Record is already exist or not in tbl_product DB
     * 
     * @param productID
     * @return true or false
     */
    public boolean isIdExist(String productId) {

        // Matches on product_id alone, so a product stored under any event counts as existing.
        checkIfOpen();

        String countQuery = "SELECT COUNT(*) FROM " + TBL_NAME + " WHERE "
                + COL_PRODUCT_ID + "=?";
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(productId) });
        cursor.moveToFirst();
        // COUNT(*) always yields exactly one row, so moveToFirst lands on it even when the count
        // is 0.
        int count = cursor.getInt(0);
        cursor.close();

        if (count > 0) {
            Log.d(TAG, "RECORD EXIST: " + productId);
            return true;
        } else {
            Log.d(TAG, "RECORD NEW: " + productId);
            return false;
        }

    }

    /**
     * checking product exist in tbl_product or not by passing product id and current event_id
     * 
     * @param String 
     *            ,String 
     * @return true or false
     */
    public boolean isProdExist(String prodId, String event_id) {

        // The upsert paths in insert and updateOrInsertProduct depend on this lookup to choose
        // between insert and update.
        String checkIsExist = "select " + COL_PRODUCT_ID + " FROM " + TBL_NAME
                + " WHERE " + COL_PRODUCT_ID + " = ? AND "
                + COL_PRODUCT_EVENT_ID + " =?";

        // An exception leaves temp false, so a failed lookup is treated the same as a missing
        // product.
        boolean temp = false;
        try {
            checkIfOpen();

            Cursor c = db.rawQuery(checkIsExist, new String[] { String.valueOf(prodId),
                    String.valueOf(event_id) });
            if (c.getCount() > 0) {
                temp = true;
            } else {
                temp = false;
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * converts a curosr object to Map containing column as key and column data
     * as value
     * 
     * @param Cursor
     * @return Map
     */
    public Map<String, String> cursorToMap(Cursor c) {
        // The cursor must include every column read here; getColumnIndex returns -1 for a missing
        // column and the getString call then fails.
        Map<String, String> map = new HashMap<String, String>();
        map.put(COL_PRODUCT_ID,
                c.getString(c.getColumnIndex(COL_PRODUCT_ID)));
        map.put(COL_PRODUCT_NAME,
                c.getString(c.getColumnIndex(COL_PRODUCT_NAME)));
        // Concatenating with "" turns a null url into the text "null", while the other null
        // columns stay null in the map.
        map.put(COL_PRODUCT_URL, "" + c.getString(c.getColumnIndex(COL_PRODUCT_URL)));
        map.put(COL_PRODUCT_PRICE,
                c.getString(c.getColumnIndex(COL_PRODUCT_PRICE)));
        map.put(COL_PRODUCT_FEATURE,
                c.getString(c.getColumnIndex(COL_PRODUCT_FEATURE)));
        map.put(COL_PRODUCT_EXHIBITOR,
                c.getString(c.getColumnIndex(COL_PRODUCT_EXHIBITOR)));
        map.put(COL_PRODUCT_DESCRIPTION,
                c.getString(c.getColumnIndex(COL_PRODUCT_DESCRIPTION)));
        map.put(COL_PRODUCT_EVENT_ID,
                c.getString(c.getColumnIndex(COL_PRODUCT_EVENT_ID)));
        map.put(COL_LAST_MODIFIED_DATE,
                c.getString(c.getColumnIndex(COL_LAST_MODIFIED_DATE)));

        Log.i("", "pro----->>"
                + c.getString(c.getColumnIndex(COL_PRODUCT_NAME)));

        
        // isFavExist is asked first, and only then isFav for the stored value; a product with no
        // favourite record gets "0".
        if (dbAllFav.isFavExist(
                c.getString(c.getColumnIndex(COL_PRODUCT_ID)),
                c.getString(c.getColumnIndex(COL_PRODUCT_EVENT_ID)), "product")) {
            map.put("is_favourite", (dbAllFav
                    .isFav(c.getString(c.getColumnIndex(COL_PRODUCT_ID)),
                            c.getString(c.getColumnIndex(COL_PRODUCT_EVENT_ID)),
                            "product")));
        } else {

            map.put("is_favourite", "0");

        }

        return map;
    }

    /**
     * converts a curosr object to ProductEntity class object
     * 
     * @param c
     * @return ProductEntity
     */
    public ProductEntity cursorToProductEntity(Cursor c) {
        // Only id, name, photo url, price and features are copied; description, exhibitor, event
        // and date are not set.
        ProductEntity product = new ProductEntity();
        product.setId(c.getString(c.getColumnIndex(COL_PRODUCT_ID)));
        product.setName(c.getString(c.getColumnIndex(COL_PRODUCT_NAME)));
        product.setPhotoUrl(c.getString(c.getColumnIndex(COL_PRODUCT_URL)));
        product.setPrice(c.getString(c.getColumnIndex(COL_PRODUCT_PRICE)));
        product.setFeatures(c.getString(c.getColumnIndex(COL_PRODUCT_FEATURE)));

        return product;
    }

    /**
     * converts a JSONObject to ContentValues class object
     */
    public ContentValues docEntityToContentValue(JSONObject jobj,
            String lastMod) {
        ContentValues cVal = new ContentValues();
        try {
            // getString throws on the first missing key, and the catch returns whatever was put so
            // far. For example, a missing "price" yields only id, name and url, with no event id
            // or date, and that partial set is still written by the callers.
            cVal.put(COL_PRODUCT_ID, jobj.getString("exhibitor_product_id"));
            cVal.put(COL_PRODUCT_NAME, jobj.getString("product_name"));
            cVal.put(COL_PRODUCT_URL, jobj.getString("product_image"));
            cVal.put(COL_PRODUCT_PRICE, jobj.getString("price"));
            cVal.put(COL_PRODUCT_FEATURE, jobj.getString("features"));
            cVal.put(COL_PRODUCT_EXHIBITOR, jobj.getString("exhibitor_id"));
            cVal.put(COL_PRODUCT_EVENT_ID, jobj.getString("event_id"));
            cVal.put(COL_PRODUCT_DESCRIPTION, jobj.getString("description"));
            // The empty-string prefix turns a null lastMod into the text "null".
            cVal.put(COL_LAST_MODIFIED_DATE, "" + lastMod);
            Log.i("", "pro----->>" + jobj.getString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cVal;
    }

    /* check if DB open */
    private void checkIfOpen() {
        // Uses the same condition as open(), so calling open() directly here reopens only a null
        // or closed handle.
        if (db == null) {
            open();
        } else if (!db.isOpen()) {
            open();
        }
    }

}
