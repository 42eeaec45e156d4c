/*
 * Persists SDK state in one private SharedPreferences file of the app context, with typed getters
 * that fall back to fixed defaults.
 */
package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;

import java.util.Set;

/** The SDK's persistent settings and state: the SharedPreferences of the app context. */
public class UniBundle {
    private static final String PREFS = "advlib_unibundle";

    /**
     * Looked up on every call, so the app context must be available before any read or write.
     */
    private static SharedPreferences prefs() {
        return ContextUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk later, so the value is readable at once but can be lost if the
        // process dies first.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Absent keys read as 0 here, as false in getBoolean and as null in getStrings.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStrings(String key) {
        return prefs().getStringSet(key, null);
    }
}
