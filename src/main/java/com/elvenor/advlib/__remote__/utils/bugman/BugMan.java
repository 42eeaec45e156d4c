package com.elvenor.advlib.__remote__.utils.bugman;

import com.elvenor.advlib.__remote__.utils.LogMan;

/** Reports caught exceptions, tagged with the class that caught them and a key. */
public class BugMan {

    public static void asyncReportException(Object tag, String key, Throwable e) {
        asyncReportException(tag, key, e == null ? null : e.getMessage(), e);
    }

    public static void asyncReportException(Object tag, String key, String msg, Throwable e) {
        String where = tag instanceof Class ? ((Class<?>) tag).getName() : tag == null ? "" : tag.getClass().getName();
        LogMan.e("BugMan", where + " " + key + ": " + msg);
    }
}
