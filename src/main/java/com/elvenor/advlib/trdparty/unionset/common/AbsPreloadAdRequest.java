/*
 * Base for cache-fill loads from one DSP SDK. preload stores the context, params and observer,
 * then dispatches on the ad type to a subclass loader. Subclasses report back through
 * alterSuccessResult or alterFailResult, which reach the ObserverMan that preload stored, so
 * preload must run first.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import android.content.Context;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adcache.PreloadRequestParams;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;

/** A preload (cache-fill) request to a DSP SDK: as AbstractAdRequest, for feed and reward video. */
public abstract class AbsPreloadAdRequest {
    private Context context;
    private PreloadRequestParams params;
    private ObserverMan observerMan;

    public void preload(Context context, PreloadRequestParams params, ObserverMan observerMan) {
        this.context = context;
        this.params = params;
        this.observerMan = observerMan;
        // Only feed and reward video can be preloaded; any other type fails at once through the
        // observer with "unknown ad type".
        if (params.getAdType() == AdRequestParam.TYPE_FEED) {
            loadFeedAd(params);
        } else if (params.getAdType() == AdRequestParam.TYPE_REWARD_VIDEO) {
            loadRewardVideoAd(params);
        } else {
            alterFailResult("unknown ad type " + params.getAdType());
        }
    }

    protected Context getContext() {
        return context;
    }

    protected void alterSuccessResult(Object result) {
        // Preloaded entities get expireAt 0, which AdEntity treats as never stale, unlike
        // AbstractAdRequest's expiry based on ttl.
        AdEntity adEntity = new AdEntity(getAdSrc(), 0);
        if (!adEntity.addValid(result, this::checkValid)) {
            alterFailResult("no valid ad");
            return;
        }
        // One report per success, carrying the number of kept models and traced under the DSP slot
        // id.
        new DspReporter.ReportBuilder("dspResponse").append("adSrc", getAdSrc()).append("sdkVersion", getDspSDKVersion())
                .append("incomeSrc", getIncomeSrc()).append("count", adEntity.models.size())
                .report(context, params.getDspSlotid());
        observerMan.notifySuccess(adEntity);
    }

    protected void alterFailResult(String msg) {
        observerMan.notifyFail(getAdSrc(), msg);
    }

    /** True drops the model from the result; the base drops none. */
    protected boolean checkValid(Object obj) {
        return false;
    }

    protected abstract void loadFeedAd(PreloadRequestParams params);

    protected abstract void loadRewardVideoAd(PreloadRequestParams params);

    protected abstract int getIncomeSrc();

    protected abstract String getDspSDKVersion();

    protected abstract String getAdSrc();
}
