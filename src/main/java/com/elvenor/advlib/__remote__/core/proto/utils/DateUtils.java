package com.elvenor.advlib.__remote__.core.proto.utils;

import com.elvenor.advlib.__remote__.framework.UniBundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String PREFIX = "date_utils_day_";

    /** True on the first call of a calendar day for the key; records the day itself. */
    public static synchronized boolean isNewDay(String key) {
        // The day follows the device's default time zone; Locale.US only keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(UniBundle.getString(PREFIX + key, ""))) {
            return false;
        }
        // Stored before returning, so any later call on the same day returns false.
        UniBundle.putString(PREFIX + key, today);
        return true;
    }
}
