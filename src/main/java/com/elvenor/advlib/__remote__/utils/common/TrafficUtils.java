package com.elvenor.advlib.__remote__.utils.common;

import android.content.Context;
import android.net.TrafficStats;

public class TrafficUtils {
    /** Bytes the package's uid has received and sent since boot; 0 when unknown. */
    public static long getTargetTrafficUsed(Context context, String pkg) {
        try {
            int uid = context.getPackageManager().getApplicationInfo(pkg, 0).uid;
            // TrafficStats gives a negative value when a count is unsupported; clamping each count
            // to 0 keeps the sum from going negative.
            return Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
        } catch (Exception e) {
            // Any failure, such as a package that is not installed, gives 0.
            return 0;
        }
    }
}
