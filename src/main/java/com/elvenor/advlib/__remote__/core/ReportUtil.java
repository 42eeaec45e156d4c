package com.elvenor.advlib.__remote__.core;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;

public class ReportUtil {
    /** Reports that the ad's app is being opened. */
    public static void reportOpenAppTime(Context context, AdsObject adsObject) {
        adsObject.AsyncRcvReport(context, "apkdown", "OPEN_APP");
    }

    public static void initInstallTime(AdsObject adsObject) {
        initInstallTime(adsObject.getDownloadKey());
    }

    /** Records now as the install time of a download ("install_time_" + key, in ms). */
    public static void initInstallTime(String downloadKey) {
        // Overwrites any earlier time for the key. The value is milliseconds since the epoch, kept
        // as a decimal string.
        UniBundle.putString("install_time_" + downloadKey, String.valueOf(System.currentTimeMillis()));
    }
}
