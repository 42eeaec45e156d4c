package com.elvenor.advlib.__remote__.__bootstrap__;

import android.content.Context;

/**
 * Values the host app hands the SDK. The host writes them into the SharedPreferences file
 * {@link #HOST_PREFS}; the member id of its user is the entry "member_id".
 */
public class Stabber {
    public static final String HOST_PREFS = "advlib_host";

    /** The host's value for key, of the type the host wrote, or null. */
    public static Object getQukanValue(Context context, String key) {
        // getAll keeps the stored type, so callers may get a String, Integer or Boolean; null when
        // the key is absent.
        return context.getSharedPreferences(HOST_PREFS, Context.MODE_PRIVATE).getAll().get(key);
    }
}
