package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.incite.PackageAddedReceiver;

import java.util.Map;
import java.util.WeakHashMap;

/** Runs the click of a download ad; an ad keeps one behavior (and its dialog) across clicks. */
public class ClickChain {
    private static final Map<AdsObject, DownloadBehavior> BEHAVIORS = new WeakHashMap<>();

    /** The ad's download click through the bar: launch, download, pause/resume or install. */
    public static boolean download(Context context, AdsObject adsObject, DownloadBar bar, String downloadUrl) {
        PackageAddedReceiver.register(context); // installs reach the behavior as EventMsg 23
        if (bar != null && bar.getDownloadTrigger() != null) {
            bar.getDownloadTrigger().setAdsObject(adsObject);
        }
        DownloadBehavior behavior = BEHAVIORS.get(adsObject);
        if (behavior == null) {
            behavior = new DownloadBehavior(context, bar, downloadUrl);
            behavior.setAdsObject(adsObject);
            BEHAVIORS.put(adsObject, behavior);
        }
        return behavior.doBehavior();
    }
}
