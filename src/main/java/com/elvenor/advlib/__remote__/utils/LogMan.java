package com.elvenor.advlib.__remote__.utils;

import android.util.Log;

/** The SDK's logger, over android.util.Log; a null message is logged as "null". */
public class LogMan {
    /**
     * Tag of the task-flow trace channel, so its lines can be filtered apart from the SDK's other
     * tags.
     */
    private static final String WQCULOG_TAG = "wqculog";

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    /** The task-flow trace channel. */
    public static void wqculog(String msg) {
        wqculog(true, msg);
    }

    /** The task-flow trace channel; a false flag logs at debug level instead of info. */
    public static void wqculog(boolean important, String msg) {
        println(important ? Log.INFO : Log.DEBUG, WQCULOG_TAG, msg);
    }

    /**
     * A null tag falls back to "advlib", and String.valueOf makes sure the message passed on is
     * never null.
     */
    public static void println(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "advlib" : tag, String.valueOf(msg));
    }
}
