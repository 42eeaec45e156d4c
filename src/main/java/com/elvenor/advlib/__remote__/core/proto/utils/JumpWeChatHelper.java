package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Opens an ad's WeChat mini program through the WeChat open SDK and reports the launch events. */
public class JumpWeChatHelper {
    private final Context mContext;
    private AdsObject mAdsObject;

    public JumpWeChatHelper(Context context) {
        mContext = context;
    }

    public void setAdsObject(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    /** Reports the named launch event for the ad. */
    public void reportMsg(String event) {
        if (mAdsObject != null) {
            // Nothing is reported until setAdsObject has been called.
            mAdsObject.AsyncRcvReport(mContext, "clkmagic2", event);
        }
    }

    /** Asks WeChat (app id appId) to open the mini program; reports the failure when it can't. */
    public boolean launchMiniProgram(Context context, String appId, int releaseType, String programId, String path) {
        boolean launched = false;
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = programId;
            req.path = path;
            // releaseType goes straight into miniprogramType, so it must be one of the WeChat
            // SDK's release, test or preview values.
            req.miniprogramType = releaseType;
            // sendReq runs only when WeChat is installed; a false from either check counts as a
            // failure.
            launched = api.isWXAppInstalled() && api.sendReq(req);
        } catch (Throwable e) {
            // Throwable is caught, so a missing or incompatible WeChat SDK also ends in a failure
            // report instead of a crash.
            e.printStackTrace();
        }
        if (!launched) {
            reportMsg("REPORT_USER_LAUNCH_WX_MINIPROGRAM_FAILED");
        }
        return launched;
    }
}
