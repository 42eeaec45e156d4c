/*
 * Runs tasks one at a time on a single background thread that starts lazily and is shared by all
 * callers.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils.util;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs work on the SDK's background thread. */
public class HandlerUtil {
    private static Handler sHandler;

    /**
     * Synchronized so that concurrent first calls create only one worker thread.
     */
    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("advlib-worker");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static boolean post(Runnable r) {
        return handler().post(r);
    }
}
