package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Static helpers over the PackageManager; the lookups answer false or null instead of throwing
 * when a package or file can't be resolved.
 */
public class APKUtils {
    /** The SDK's own deeplink: this scheme followed by the percent-encoded target URI. */
    private static final String AICLKDP_SCHEME = "aiclkdp://";

    /** Whether the package is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra details; only whether the lookup throws matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The label of an installed app; null when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The package an APK file declares; null for a missing, partial or unreadable file. */
    public static String getPackageName(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info == null ? null : info.packageName;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether some activity can open the deeplink. */
    public static boolean checkDeeplinkSanity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Flag 0 counts every matching activity, not only those with the DEFAULT category.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Turns an aiclkdp link into a NEW_TASK view intent of its target carrying the data as string
     * extras; null when the link has no target or nothing can open it.
     */
    public static Intent deepLinkDecode(Context context, String uri, Map<String, Object> data) {
        if (uri == null || !uri.startsWith(AICLKDP_SCHEME)) {
            return null;
        }
        String target = Uri.decode(uri.substring(AICLKDP_SCHEME.length()));
        if (!checkDeeplinkSanity(context, target)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // NEW_TASK lets the caller start the intent from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                // Null values are skipped; the others go in as their string form, e.g. 3 becomes
                // "3".
                if (e.getValue() != null) {
                    intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return intent;
    }
}
