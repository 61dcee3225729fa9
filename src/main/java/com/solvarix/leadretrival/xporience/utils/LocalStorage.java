/*
 * Wraps one private SharedPreferences file named "shared_pref_user" behind typed set and get
 * overloads, plus delete, key checks and a full clear. Every write opens its own editor and
 * commits before returning, so nothing is left pending. The same class also empties several
 * database tables through their model classes. The prefs file is separate from the "userData" file
 * read by the network receiver.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvarix.leadretrival.xporience.db.ModelAds;
import com.solvarix.leadretrival.xporience.db.ModelAllFavorites;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelLeads;
import com.solvarix.leadretrival.xporience.db.ModelLocalNotification;
import com.solvarix.leadretrival.xporience.db.ModelNotif;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.db.ProductModel;

public class LocalStorage {

    private SharedPreferences mSharedPref;
    private ModelExpo dbExpo;
    private ModelAllFavorites dbAllFavorites;
    private ModelAds dbAds;
    private ModelNotif dbNotif;
    private ModelLocalNotification modelLocalNotification;
    private ModelLeads dbLeads;
    private ProductModel dbProductModel;
    private ModelRegister dbUserRegister;



    public LocalStorage(Context context) {
        // MODE_PRIVATE limits the file to this app, and every LocalStorage built from any Context
        // shares the same stored values.
        mSharedPref = context.getSharedPreferences("shared_pref_user", Context.MODE_PRIVATE);
    }

    public void set(String key, String value) {
        // commit() writes to disk synchronously and returns success as a boolean, which is dropped
        // here; the int, float and boolean setters behave the same way.
        mSharedPref.edit().putString(key, value).commit();
    }

    public void set(String key, int value) {
        mSharedPref.edit().putInt(key, value).commit();
    }
    
    public void set(String key, float value) {
        mSharedPref.edit().putFloat(key, value).commit();
    }

    public void set(String key, boolean value) {
        mSharedPref.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with a different type makes the
     * getter throw ClassCastException.
     */
    public String get(String key, String defaultValue) {
        return mSharedPref.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return mSharedPref.getInt(key, defaultValue);
    }

    public float get(String key, float defaultValue) {
        return mSharedPref.getFloat(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return mSharedPref.getBoolean(key, defaultValue);
    }

    public void delete(String key) {
        mSharedPref.edit().remove(key).commit();
    }

    public boolean isKeyExist(String key){
        return mSharedPref.contains(key);
    }

    /**
     * Reopens the same file first, so every key is removed, not only the ones this instance wrote.
     */
    public void clearAll(Context context) {
        mSharedPref = context.getSharedPreferences("shared_pref_user", Context.MODE_PRIVATE);
        mSharedPref.edit().clear().commit();

    }

    /**
     * Builds six table models and clears them in a fixed order; an exception stops the remaining
     * removals and is only printed.
     */
    public void cleadAllFromDB(Context context) {
        try {
            dbExpo = new ModelExpo(context);
            dbAllFavorites = new ModelAllFavorites(context);
            dbProductModel = new ProductModel(context);
            dbAds = new ModelAds(context);
            dbNotif = new ModelNotif(context);
            modelLocalNotification = new ModelLocalNotification(context);
            dbExpo.removeAllRecords();
            dbAllFavorites.removeAllRecords();
            dbProductModel.removeAllRecords();
            modelLocalNotification.removeAllRecords();
            dbNotif.removeAllRecords();
            dbAds.removeAllRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
