/*
 * Wraps the app's default SharedPreferences in static get/set helpers, one pair per value type.
 * Getters return the caller's default when the preferences object is null or the key is absent,
 * and the string getter returns null in that case. Setters write one key through commit(), which
 * blocks until the write ends and returns its success flag. They return false when there is no
 * preferences object. The filter service and the tile use these helpers to share flags such as
 * "isServiceRunning", "isQs" and "isShake".
 */
package com.oblevik.scrlghfilter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class BdSharedPrefsUtils {

    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private BdSharedPrefsUtils() {}

    public static String getStringPreference(final Context context, final String keyId) {
        // Returns null when the key is absent.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences.getString throws ClassCastException if the key holds a value of
        // another type, and the same holds for each typed getter below.
        return sharedPreferences != null ? sharedPreferences.getString(keyId, null) : null;
    }

    public static boolean setStringPreference(final Context context, final String keyId, String value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // This is the only setter that refuses a null or empty key, returning false without
        // writing; a null value passed to putString removes the key.
        if (sharedPreferences == null || TextUtils.isEmpty(keyId)) {
            return false;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(keyId, value);

        // commit() writes synchronously and reports success, unlike apply(), so the returned flag
        // shows whether the value reached storage.
        return editor.commit();
    }

    public static float getFloatPreference(final Context context, final String keyId, final float defVal) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key is missing, defVal is returned unchanged; for example,
        // getFloatPreference(ctx, "k", 0.5f) gives 0.5 on a fresh install.
        return sharedPreferences != null ? sharedPreferences.getFloat(keyId, defVal) : defVal;
    }

    public static boolean setFloatPreference(final Context context, final String keyId, float value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences == null)
            return false;


        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putFloat(keyId, value);

        // Each call creates its own editor and commits just this one key, so several values
        // written one after another land as separate commits.
        return editor.commit();
    }

    public static long getLongPreference(final Context context, final String keyId, final long defVal) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences != null ? sharedPreferences.getLong(keyId, defVal) : defVal;
    }

    public static boolean setLongPreference(final Context context, final String keyId, long value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences == null)  {
            return false;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(keyId, value);

        return editor.commit();
    }

    public static int getIntegerPreference(final Context context, final String keyId, final int defVal) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences stores ints and longs under separate types, so a value saved with
        // setLongPreference must be read with getLongPreference.
        return sharedPreferences != null ? sharedPreferences.getInt(keyId, defVal) : defVal;
    }

    public static boolean setIntegerPreference(final Context context, final String keyId, int value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences == null) {
            return false;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(keyId, value);

        return editor.commit();
    }

    public static boolean getBooleanPreference(final Context context, final String keyId, final boolean defVal) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default matters to callers: the tile reads "isQs" with true and "isServiceRunning"
        // with false, so a fresh install shows an enabled but inactive tile.
        return sharedPreferences != null ? sharedPreferences.getBoolean(keyId, defVal) : defVal;
    }

    public static boolean setBooleanPreference(final Context context, final String keyId, boolean value) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences == null) {
            return false;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(keyId, value);

        // Returns false if the commit fails, but the in-memory preferences may still hold the new
        // value for later reads in this process.
        return editor.commit();
    }

    public static boolean setBooleanPreference(final Context context, final String keyId, boolean value, String caller) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences == null) {
            return false;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(keyId, value);

        return editor.commit();
    }
}
