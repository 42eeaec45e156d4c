package com.elvenor.advlib.__remote__.framework.report;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.MagicJumperUtils;

/** The deeplink jump of ads served by a third-party union, reported as "dspAd". */
public class ReportDspUtils {

    public static boolean isDspDpReport(AdsObject adsObject) {
        return adsObject != null && adsObject.isDspAd();
    }

    /** Opens dpUrl when something resolves it; reports success, or DEEPLINK_UNREACHABLE when it fails. */
    public static boolean doDpJump(Context context, AdsObject adsObject, String dpUrl) {
        // The jump is tried only when some activity resolves dpUrl; a failed jump counts as
        // unreachable.
        boolean reachable = APKUtils.checkDeeplinkSanity(context, dpUrl)
                && MagicJumperUtils.jumpToDplink(context, dpUrl, adsObject.isThirdSdkDp());
        if (reachable) {
            adsObject.onDpClickedReport();
        }
        // Reported either way, after the click report when the jump succeeded.
        adsObject.AsyncRcvReport(context, "dspAd", reachable ? MagicJumperUtils.DEEPLINK_SUCCESS : MagicJumperUtils.DEEPLINK_UNREACHABLE);
        return reachable;
    }
}
