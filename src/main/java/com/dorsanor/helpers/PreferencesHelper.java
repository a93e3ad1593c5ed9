/*
 * Process-wide wrapper around one private SharedPreferences file, reached through getInstance.
 * Each setter commits its change, and the app version is kept under the "app_version" key.
 */
package com.dorsanor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesHelper {

    private static PreferencesHelper instance = null;
    private static Object lock = new Object();
    private SharedPreferences prefs = null;

    private PreferencesHelper(Context context) {
        this.prefs = context.getSharedPreferences("com.dorsanor.virtual_beacon_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance from its context. Once it exists, later calls return it
     * and ignore their context argument.
     */
    public static PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                instance = new PreferencesHelper(context);
            }//..end synchronized block
        }//..end if
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(key, value);
        // commit writes to storage before returning, unlike apply.
        e.commit();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(key, value);
        e.commit();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * Returns 0.0f until setAppVersion has stored a value.
     */
    public float getAppVersion() {
        return prefs.getFloat("app_version", 0.0f);
    }

    /**
     * Stores the fixed value 1.1f.
     */
    public void setAppVersion() {
        float appVersion = 1.1f;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putFloat("app_version", appVersion);
        ed.commit();
    }

}
// - end class
