package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.base.BaseClickBehavior;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.incite.PackageAddedReceiver;

/** Builds the click behaviors of an ad. */
public class ClickChain {
    /** The download click of the ad through the bar: launch, download, pause/resume or install. */
    public static BaseClickBehavior download(Context context, AdsObject adsObject, DownloadBar bar, String downloadUrl) {
        PackageAddedReceiver.register(context); // installs reach the behavior as EventMsg 23
        // The bar's trigger is pointed at this ad too, so a bar shown for another ad follows the
        // new one; a null bar is allowed.
        if (bar != null && bar.getDownloadTrigger() != null) {
            bar.getDownloadTrigger().setAdsObject(adsObject);
        }
        // A new behavior on every call; AdsObject keeps it per bar.
        DownloadBehavior behavior = new DownloadBehavior(context, bar, downloadUrl);
        behavior.setAdsObject(adsObject);
        return behavior;
    }
}
