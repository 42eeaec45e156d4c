package com.elvenor.advlib.__remote__.core.proto.response.presenter.base;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** One step of an ad click: it acts on its ad and tells whether it handled the click. */
public abstract class BaseClickBehavior {
    /**
     * Must be set before doBehavior or the helpers below, which use it without a null check.
     */
    protected AdsObject mAdsObject;

    public void setAdsObject(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    public abstract boolean doBehavior();

    protected boolean hasExpFeature(String feature) {
        return mAdsObject.hasExpFeature(feature);
    }

    protected void AsyncRcvReport(Context context, String type, String op) {
        mAdsObject.AsyncRcvReport(context, type, op);
    }
}
