package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;

import java.io.File;

public class DownloadFileUtils {
    /** Whether the ad's APK from this URL was downloaded completely and is still on disk. */
    public static boolean isDownloadFinish(AdsObject adsObject, String url) {
        String path = UniBundle.getString(DownloadMan.KEY_DONE + adsObject.getDownloadKey(url), "");
        // Relies on the path DownloadMan stores on completion; an empty stored path or an empty
        // file means not finished.
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }
}
