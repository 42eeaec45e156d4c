/*
 * Launches a route URL as a view intent in a new task after checking that some activity resolves
 * it.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens "goto?" route deeplinks. */
public class GotoRouteBridge {
    private final Context mContext;

    public GotoRouteBridge(Context context) {
        mContext = context;
    }

    /** Starts the route URL; answers whether an activity took it. */
    public boolean excuseUrl(String url) {
        // Unresolvable URLs, including null or empty ones, return false before any intent is
        // built.
        if (!APKUtils.checkDeeplinkSanity(mContext, url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch can still fail after the check, so any exception turns into false.
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
