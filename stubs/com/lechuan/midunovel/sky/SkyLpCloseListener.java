// Plain stand-in of a third-party ad network SDK: the splash callbacks.
package com.lechuan.midunovel.sky;

public interface SkyLpCloseListener {
    void onLpClosed();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onLoaded();
}
