/*
 * Requests Baidu ads through the SkyDex SDK for one slot and hands each outcome to the
 * AbstractAdRequest base through alterSuccessResult or alterFailResult. Feed and splash are the
 * only formats that call the SDK; the other load methods fail at once with a fixed message. Both
 * SDK paths first read the app id from the BiddingConfig singleton and fail when it is empty, then
 * use the slot id from itemConfigEntity. The splash path keeps its SkyDexSplash in a field so its
 * load callback can return it, and forwards show, skip and click events to the splash listener of
 * adEntity.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IDspAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.common.AbstractAdRequest;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;
import com.lechuan.midunovel.sky.SkyDexFeedManager;
import com.lechuan.midunovel.sky.SkyDexFeedNetworkResponse;
import com.lechuan.midunovel.sky.SkyDexFeedRequestParameters;
import com.lechuan.midunovel.sky.SkyDexSplash;
import com.lechuan.midunovel.sky.SkyLpCloseListener;

import java.util.List;
import java.util.Map;

/**
 * 百度广告请求
 */
public class BaiduAdRequest extends AbstractAdRequest {

    private final static String TAG = "BaiduAdRequest";

    /**
     * Assigned in loadSplashAd before load() is called, because the onLoaded callback reads this
     * field to pass the splash on as the success result; each splash load replaces it.
     */
    private SkyDexSplash skyDexSplash;

    public BaiduAdRequest(ObserverMan observerMan, long ttl) {
        super(observerMan, ttl);
    }

    @Override
    protected void loadFeedAd(AdRequestParam adRequestParam) {
        // TextUtils.isEmpty treats null as empty, so a missing or blank app id fails here before
        // any SDK manager is created.
        String appId = BiddingConfig.getInstance().getBaiduAppid();
        if (TextUtils.isEmpty(appId)) {
            alterFailResult("Baidu appid is empty!");
            return;
        }
        // No Activity check is made for the feed manager, unlike loadSplashAd, so mContext is used
        // as it is.
        SkyDexFeedManager skyDexFeedManager = new SkyDexFeedManager(mContext, appId, itemConfigEntity.getSlotid());
        SkyDexFeedRequestParameters.Builder builder = new SkyDexFeedRequestParameters.Builder();
        SkyDexFeedRequestParameters skyDexFeedRequestParameters = builder.downloadAppConfirmPolicy(3).build();
        // Only onNativeLoad and onNativeFail report a result; onLoadFail hands its failure on to
        // onNativeFail.
        skyDexFeedManager.loadFeedData(skyDexFeedRequestParameters, new SkyDexFeedManager.SkyDexFeedListener() {

            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> skyDexFeedNetworkResponse) {
                // Only the size is logged, or null when the SDK passes no list; the list itself
                // goes to the base class unchanged, even when empty or null.
                LogMan.i(TAG, "onNativeLoad:" + (skyDexFeedNetworkResponse != null ? skyDexFeedNetworkResponse.size() : null));
                alterSuccessResult(skyDexFeedNetworkResponse);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeFail(String reason) {
                String errorMsg = "ErrorCode:" + reason;
                LogMan.i(TAG, errorMsg);
                // The failure is reported before the result is set, and both get the same
                // "ErrorCode:"-prefixed text.
                reportError(errorMsg);
                alterFailResult(errorMsg);
            }

            @Override
            public void onLoadFail(String errorCode, String errorMsg) {
                // Joins code and message with a colon, so code 1 and message "timeout" reach the
                // result as "ErrorCode:1:timeout".
                onNativeFail(errorCode + ":" + errorMsg);
            }

            @Override
            public void onVideoClick() {
            }
        });
    }

    @Override
    protected void loadNativeAd(AdRequestParam adRequestParam) {
        //baiduSDK has not implement this method
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadNativeExpressAd(AdRequestParam adRequestParam) {
        //baiduSDK has not implement this method
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadAggregateAd(AdRequestParam adRequestParam) {
        //baiduSDK has not implement this method
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadRewardVideoAd(AdRequestParam adRequestParam) {
        //baiduSDK has not implement this method
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadSplashAd(AdRequestParam adRequestParam) {
        // Picks an Activity context: mContext when it is one, otherwise the ad view container's
        // context if that is an Activity; with an application mContext and a container inside an
        // Activity, the container's Activity is used.
        Context context = null;
        if (mContext instanceof Activity) {
            context = mContext;
        } else if (adRequestParam.getAdViewContainer() != null && adRequestParam.getAdViewContainer().getContext() instanceof Activity) {
            context = adRequestParam.getAdViewContainer().getContext();
        }
        // When neither candidate is an Activity the splash fails before the app id is even read.
        if (context == null) {
            alterFailResult("Baidu context is empty!");
            return;
        }

        // Throwable is caught, so any error while building or loading the splash ends as a fail
        // result and a log line instead of propagating to the caller.
        try {
            String appId = BiddingConfig.getInstance().getBaiduAppid();
            if (TextUtils.isEmpty(appId)) {
                alterFailResult("Baidu appid is empty!");
                return;
            }
            SkyDexFeedRequestParameters.Builder builder = new SkyDexFeedRequestParameters.Builder();
            SkyDexFeedRequestParameters skyDexFeedRequestParameters = builder.downloadAppConfirmPolicy(3)
                    .build();
            // The splash renders into this new container, which is handed to adEntity only in
            // onLoaded, so a failed load never gives the host a container.
            final FrameLayout frameLayout = new FrameLayout(context);
            skyDexSplash = new SkyDexSplash(context, frameLayout, new SkyLpCloseListener() {
                @Override
                public void onLpClosed() {
                }

                @Override
                public void onAdPresent() {
                    // Each forwarding callback checks adEntity and its splash listener first; if
                    // either is null the event is dropped.
                    if (adEntity != null && adEntity.getSplashListener() != null) {
                        adEntity.getSplashListener().onObShow();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (adEntity != null && adEntity.getSplashListener() != null) {
                        adEntity.getSplashListener().onObSkip();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    // Unlike the feed path, the fail result is set here before the error is
                    // reported.
                    String errorMsg = "ErrorCode:" + reason;
                    LogMan.e(TAG, errorMsg);
                    alterFailResult(errorMsg);
                    reportError(errorMsg);
                }

                @Override
                public void onAdClick() {
                    if (adEntity != null && adEntity.getSplashListener() != null) {
                        adEntity.getSplashListener().onObClicked();
                    }
                }

                @Override
                public void onLoaded() {
                    LogMan.e(TAG, "onADLoaded");
                    // The success result is set before the container is attached to adEntity.
                    alterSuccessResult(skyDexSplash);
                    if (adEntity != null) {
                        adEntity.setSplashContainer(frameLayout);
                    }
                }
            }, appId, itemConfigEntity.getSlotid(),
                    true, skyDexFeedRequestParameters,
                    (int) timeOut, false, false);
            skyDexSplash.load();
        } catch (Throwable e) {
            //baiduSDK has not implement this method
            alterFailResult("baiduSDK has not implement this method");
            LogMan.i(TAG, e.getMessage());
        }
    }

    @Override
    protected void loadSmartVideoAd(AdRequestParam adRequestParam) {
        //baiduSDK has not implement this method
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected String getAdSrc() {
        return "BAIDU";
    }

    @Override
    protected int getIncomeSrc(Object o) {
        // The argument is ignored; BaiduPreloadAdRequest returns the same number, so both request
        // paths report one income source.
        return 6;
    }

    @Override
    protected String getDspSDKVersion() {
        return "";
    }

    @Override
    protected void onAppendResponseAttrs(Object adModel, DspReporter.ReportBuilder builder) {
        // The raw model is wrapped so its material type and interaction type can be read; the
        // interaction type is stored as a String, the material type as returned.
        IDspAdModelWrapper modelWrapper = new BaiduAdModelWrapper(adModel);
        Map<String, Object> extraMap = new FactoryUtils.MapFactory<String, Object>()
                .append("opt_material_type", modelWrapper.convertMaterialType())
                .append("interactionType", String.valueOf(modelWrapper.getInteractionType()))
                .getMap();
        builder.setExtraMap(extraMap);
    }

    @Override
    protected boolean checkValid(Object adModel) {
        // Only feed responses get this check, decided by the remove-download-ad setting together
        // with isDownloadApp; any other model falls to the superclass rule.
        if (adModel instanceof SkyDexFeedNetworkResponse) {
            SkyDexFeedNetworkResponse baiduAd = (SkyDexFeedNetworkResponse) adModel;
            return BiddingConfig.getInstance().isRemoveDownloadAd() && baiduAd.isDownloadApp();
        }
        return super.checkValid(adModel);
    }
}
