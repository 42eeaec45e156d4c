package com.elvenor.advlib.__remote__.core.proto.utils;

import android.net.Uri;
import android.text.TextUtils;

public class HttpUtils {
    /** The file name of a download: the URL's last path segment, else the fallback name; with the fallback extension when it has none. */
    public static String guessFileName(String url, String contentDisposition, String mimeType, String fallbackName, String fallbackExt) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = fallbackName;
        }
        return name.contains(".") ? name : name + "." + fallbackExt;
    }
}
