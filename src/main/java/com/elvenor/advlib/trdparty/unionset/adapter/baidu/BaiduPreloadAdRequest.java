/*
 * Preloads SkyDex feed ads for the slot given in PreloadRequestParams and passes the list or
 * failure text to the AbsPreloadAdRequest base through alterSuccessResult and alterFailResult. It
 * uses the same app-id check, request parameters and validity rule as BaiduAdRequest, but takes
 * its context from getContext() and its slot from the params. Reward video preloads fail at once
 * with a message naming the slot and ad type.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.trdparty.unionset.adcache.PreloadRequestParams;
import com.elvenor.advlib.trdparty.unionset.common.AbsPreloadAdRequest;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.lechuan.midunovel.sky.SkyDexFeedManager;
import com.lechuan.midunovel.sky.SkyDexFeedNetworkResponse;
import com.lechuan.midunovel.sky.SkyDexFeedRequestParameters;

import java.util.List;

public class BaiduPreloadAdRequest extends AbsPreloadAdRequest {
    private static final String TAG = "BaiduPreloadAdRequest";

    @Override
    protected void loadFeedAd(PreloadRequestParams params) {
        // Fails before any SDK call when the configured app id is null or empty.
        String appId = BiddingConfig.getInstance().getBaiduAppid();
        if (TextUtils.isEmpty(appId)) {
            alterFailResult("Baidu appid is empty!");
            return;
        }
        SkyDexFeedManager skyDexFeedManager = new SkyDexFeedManager(getContext(), appId, params.getDspSlotid());
        SkyDexFeedRequestParameters.Builder builder = new SkyDexFeedRequestParameters.Builder();
        SkyDexFeedRequestParameters skyDexFeedRequestParameters = builder.downloadAppConfirmPolicy(3).build();
        skyDexFeedManager.loadFeedData(skyDexFeedRequestParameters, new SkyDexFeedManager.SkyDexFeedListener() {
            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> list) {
                // The list goes to the base class unchanged, including an empty or null list; only
                // its size is logged.
                LogMan.i(TAG, "onNativeLoad:" + (list != null ? list.size() : null));
                alterSuccessResult(list);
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
                // Unlike BaiduAdRequest, a preload failure is only logged and set as the result,
                // with no reportError call.
                String errorMsg = "ErrorCode:" + reason;
                LogMan.i(TAG, errorMsg);
                alterFailResult(errorMsg);
            }

            @Override
            public void onLoadFail(String errorCode, String errorMsg) {
                // Folds both arguments into one reason, so code 1 and message "timeout" reach
                // alterFailResult as "ErrorCode:1:timeout".
                onNativeFail(errorCode + ":" + errorMsg);
            }

            @Override
            public void onVideoClick() {

            }
        });
    }

    @Override
    protected void loadRewardVideoAd(PreloadRequestParams params) {
        // For slot "s1" with ad type 5 the message reads "slotid:s1 & adType:5 is not supported
        // yet.".
        String errorMsg = String.format("slotid:%s & adType:%d is not supported yet.", params.getDspSlotid(), params.getAdType());

        LogMan.d(TAG, errorMsg);
        alterFailResult(errorMsg);
    }

    @Override
    protected int getIncomeSrc() {
        return 6;
    }

    @Override
    protected String getDspSDKVersion() {
        return "";
    }

    @Override
    protected String getAdSrc() {
        return "BAIDU";
    }

    @Override
    protected boolean checkValid(Object obj) {
        // Same rule as BaiduAdRequest.checkValid: feed responses are judged by the
        // remove-download-ad setting and isDownloadApp, any other object by the superclass.
        if (obj instanceof SkyDexFeedNetworkResponse) {
            SkyDexFeedNetworkResponse baiduAd = (SkyDexFeedNetworkResponse) obj;
            return BiddingConfig.getInstance().isRemoveDownloadAd() && baiduAd.isDownloadApp();
        }
        return super.checkValid(obj);
    }
}
