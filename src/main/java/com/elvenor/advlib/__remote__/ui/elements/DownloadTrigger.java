package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.behavior.AddCoinBehavior;

/** The clickable label of a {@link DownloadBar}; it grants the ad's click coin, once per ad. */
public class DownloadTrigger extends TextView {
    /** A click while downloading pauses the download. */
    public boolean canPause = true;
    /**
     * The claim check compares references, so only the same object counts as the same ad.
     */
    private AdsObject mAdsObject;
    private AdsObject mClickCoinClaimedFor;

    public DownloadTrigger(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下载");
    }

    public void setAdsObject(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    /** Whether a click shows the download dialog. */
    public boolean isShowDialog() {
        return true;
    }

    public void addClickCoin() {
        // Setting a different AdsObject allows a new claim. Setting the same one again does not.
        if (mAdsObject != null && mClickCoinClaimedFor != mAdsObject) {
            // Recorded before the request, so a click while the claim is pending does not send a
            // second one.
            mClickCoinClaimedFor = mAdsObject;
            new AddCoinBehavior().addCoinWithClick(getContext(), mAdsObject);
        }
    }
}
