package com.jifen.lockpop;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the outside lockpop library's activity jump. The library starts the activity
 * through a notification described by the {@link NotificationBean}; this replacement starts the
 * intent directly.
 */
public class ActivityUtils {

    public static void hookJumpActivity(Context context, Intent intent, NotificationBean bean) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
