/*
 * Base for a single load from one DSP SDK. request records the context, slot config and timeout,
 * creates the AdEntity with its expiry, then calls the subclass loader that matches the ad type.
 * The SDK's answer comes back to alterSuccessResult, which filters and reports each model before
 * notifying the ObserverMan, or to alterFailResult. mContext, itemConfigEntity and adEntity are
 * set only by request, so the result methods and reportError depend on it having run.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import android.content.Context;
import android.os.SystemClock;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDConfigEntity;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;

/**
 * One ad request to a DSP SDK: {@link #request} calls the load method of the ad type; the SDK's
 * answer comes back through alterSuccessResult / alterFailResult and goes to the ObserverMan.
 */
public abstract class AbstractAdRequest {
    private final ObserverMan observerMan;
    /**
     * Milliseconds added to SystemClock.elapsedRealtime() at request time to give
     * adEntity.expireAt.
     */
    private final long ttl;
    protected Context mContext;
    protected SlotIDConfigEntity itemConfigEntity;
    protected long timeOut;
    protected AdEntity adEntity;

    protected AbstractAdRequest(ObserverMan observerMan, long ttl) {
        this.observerMan = observerMan;
        this.ttl = ttl;
    }

    public void request(Context context, AdRequestParam param, SlotIDConfigEntity item) {
        mContext = context;
        itemConfigEntity = item;
        timeOut = param.getTimeOut();
        // Expiry is fixed when the request starts, not when the SDK answers: ttl 1800000 at
        // elapsedRealtime 5000 gives expireAt 1805000, however long the load takes.
        adEntity = new AdEntity(getAdSrc(), SystemClock.elapsedRealtime() + ttl);
        switch (param.getAdType()) {
            case AdRequestParam.TYPE_FEED: loadFeedAd(param); break;
            case AdRequestParam.TYPE_NATIVE: loadNativeAd(param); break;
            case AdRequestParam.TYPE_NATIVE_EXPRESS: loadNativeExpressAd(param); break;
            case AdRequestParam.TYPE_AGGREGATE: loadAggregateAd(param); break;
            case AdRequestParam.TYPE_REWARD_VIDEO: loadRewardVideoAd(param); break;
            case AdRequestParam.TYPE_SPLASH: loadSplashAd(param); break;
            case AdRequestParam.TYPE_SMART_VIDEO: loadSmartVideoAd(param); break;
            // An unknown type fails through the observer without calling any loader; adEntity has
            // already been created but stays empty.
            default: alterFailResult("unknown ad type " + param.getAdType());
        }
    }

    /** Keeps the models checkValid does not drop, reports each and hands them on. */
    protected void alterSuccessResult(Object result) {
        // A List result is split into separate models. Null models and models for which checkValid
        // returns true are dropped, and if none is left the request becomes a failure.
        if (!adEntity.addValid(result, this::checkValid)) {
            alterFailResult("no valid ad");
            return;
        }
        // One dspResponse report per kept model, so the income source and the SDK's own attributes
        // can differ from model to model.
        for (Object model : adEntity.models) {
            DspReporter.ReportBuilder builder = newBuilder("dspResponse").append("incomeSrc", getIncomeSrc(model));
            onAppendResponseAttrs(model, builder);
            builder.report(mContext, itemConfigEntity.getSlotid());
        }
        observerMan.notifySuccess(adEntity);
    }

    protected void alterFailResult(String msg) {
        observerMan.notifyFail(getAdSrc(), msg);
    }

    /**
     * Reads mContext and the slot id from itemConfigEntity, so request must have run first.
     */
    protected void reportError(String msg) {
        newBuilder("dspError").append("error", msg).report(mContext, itemConfigEntity.getSlotid());
    }

    /**
     * Every report from this class starts with adSrc and sdkVersion; a later append with the same
     * key would replace them.
     */
    private DspReporter.ReportBuilder newBuilder(String type) {
        return new DspReporter.ReportBuilder(type).append("adSrc", getAdSrc()).append("sdkVersion", getDspSDKVersion());
    }

    /** True drops the model from the result; the base drops none. */
    protected boolean checkValid(Object adModel) {
        return false;
    }

    protected abstract void loadFeedAd(AdRequestParam adRequestParam);

    protected abstract void loadNativeAd(AdRequestParam adRequestParam);

    protected abstract void loadNativeExpressAd(AdRequestParam adRequestParam);

    protected abstract void loadAggregateAd(AdRequestParam adRequestParam);

    protected abstract void loadRewardVideoAd(AdRequestParam adRequestParam);

    protected abstract void loadSplashAd(AdRequestParam adRequestParam);

    protected abstract void loadSmartVideoAd(AdRequestParam adRequestParam);

    protected abstract String getAdSrc();

    protected abstract int getIncomeSrc(Object o);

    protected abstract String getDspSDKVersion();

    /** Adds the SDK's own attributes to the response report of one model. */
    protected void onAppendResponseAttrs(Object adModel, DspReporter.ReportBuilder builder) {
    }
}
