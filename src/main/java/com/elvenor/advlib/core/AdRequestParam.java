/*
 * Holds one ad request's type code, target container and timeout in final fields.
 * AbstractAdRequest.request reads the type to choose a load method. AbsPreloadAdRequest uses the
 * same constants but accepts only TYPE_FEED and TYPE_REWARD_VIDEO.
 */
package com.elvenor.advlib.core;

import android.view.ViewGroup;

/** One ad request: the ad type, the view that will hold the ad (nullable) and the timeout. */
public class AdRequestParam {
    /**
     * AbstractAdRequest.request matches codes 1 to 7; any other code fails the request with
     * "unknown ad type".
     */
    public static final int TYPE_FEED = 1;
    public static final int TYPE_NATIVE = 2;
    public static final int TYPE_NATIVE_EXPRESS = 3;
    public static final int TYPE_AGGREGATE = 4;
    public static final int TYPE_REWARD_VIDEO = 5;
    public static final int TYPE_SPLASH = 6;
    public static final int TYPE_SMART_VIDEO = 7;

    private final int adType;
    private final ViewGroup adViewContainer;
    private final long timeOut;

    public AdRequestParam(int adType, ViewGroup adViewContainer, long timeOut) {
        this.adType = adType;
        this.adViewContainer = adViewContainer;
        this.timeOut = timeOut;
    }

    public int getAdType() {
        return adType;
    }

    public ViewGroup getAdViewContainer() {
        return adViewContainer;
    }

    public long getTimeOut() {
        return timeOut;
    }
}
