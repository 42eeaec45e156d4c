package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** What SpecialCashTaskPrensenter drives. */
public interface SpecialCashTaskView {
    /**
     * The context the presenter works with; the layout returns its own.
     */
    Context getLifeContext();

    /** The loaded ad, or null when there is none. */
    void onAdLoaded(AdsObject ad);

    /** code 0 = success. */
    void showToastMsg(String msg, int code);

    AdsObject getAdsObject();

    void onBackPressed();
}
