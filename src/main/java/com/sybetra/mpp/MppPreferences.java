/*
 * Wraps one private shared-preferences file in a process-wide singleton. initialize must run with
 * a context before getInstance returns anything but null. Reads fall back to a default when the
 * value has another type, and writes commit synchronously, returning whether storage succeeded.
 */
package com.sybetra.mpp;

import android.content.Context;
import android.content.SharedPreferences;

class MppPreferences {

    private static MppPreferences instance;
    private static SharedPreferences preferences;
    private static final String logTag = MppPreferences.class.getSimpleName();

    /**
     * Creates instance and initialize with the context
     *
     * @param context context
     */
    static synchronized void initialize(Context context) {

        // Only the first call creates the instance and opens the file; the context of later calls
        // is ignored.
        if (instance == null) {
            instance = new MppPreferences();
            preferences = context.getSharedPreferences("mpp_preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns instance of the MppPreferences. Initialize must be called before use.
     *
     * @return instance of MppPreferences
     */
    static MppPreferences getInstance() {
        // Returns null until initialize has run.
        return instance;
    }

    /**
     * Returns true if preference key exists
     *
     * @param key key to validate existence
     * @return exist status
     */
    synchronized boolean contains(String key) {
        try {
            return preferences.contains(key);
        } catch (Exception e) {
            Logger.logExceptionMessage(logTag, e, "Failed to find pref " + key);
            return false;
        }
    }

    synchronized boolean putString(String tag, String value) {
        // commit blocks until the write is stored and returns false if it fails, unlike apply.
        return preferences.edit().putString(tag, value).commit();
    }

    synchronized boolean putInt(String tag, int value) {
        return preferences.edit().putInt(tag, value).commit();
    }

    synchronized String getString(String tag) {
        return getStringWithDefault(tag, null);
    }

    synchronized String getStringWithDefault(String tag, String defaultValue) {
        try {
            return preferences.getString(tag, defaultValue);
        } catch (Exception e) {
            Logger.logExceptionMessage(logTag, e, "Failed to cast pref %s.", tag);
            return defaultValue;
        }
    }

    synchronized int getInt(String tag) {
        try {
            // 0 stands for both an absent key and a stored 0, so callers cannot tell them apart;
            // the VERSION check in PreconditionChecker treats 0 as not yet stored.
            return preferences.getInt(tag, 0);
        } catch (Exception e) {
            Logger.logExceptionMessage(logTag, e, "Failed to cast pref %s.", tag);
            return 0;
        }
    }

    synchronized boolean clear() {
        try {
           return preferences.edit().clear().commit();
        } catch (Exception e) {
            Logger.logExceptionMessage(logTag, e, "Failed to clear shared preferences.");
            return false;
        }
    }
}
