// Plain stand-in of a third-party ad network SDK: a splash ad, loaded when the slot has an ad
// registered (SkyDexFeedManager.ADS); click() and dismiss() stand for the user.
package com.lechuan.midunovel.sky;

import android.content.Context;
import android.widget.FrameLayout;

public class SkyDexSplash {
    private final SkyLpCloseListener listener;
    private final String slotId;

    public SkyDexSplash(Context context, FrameLayout container, SkyLpCloseListener listener, String appId, String slotId,
                        boolean fetchAd, SkyDexFeedRequestParameters params, int timeoutMs, boolean a, boolean b) {
        this.listener = listener;
        this.slotId = slotId;
    }

    public void load() {
        if (SkyDexFeedManager.ADS.containsKey(slotId)) {
            listener.onLoaded();
            listener.onAdPresent();
        } else {
            listener.onAdFailed("no ad");
        }
    }

    public void click() {
        listener.onAdClick();
    }

    public void dismiss() {
        listener.onAdDismissed();
    }
}
