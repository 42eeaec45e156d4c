package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.LogMan;

/** Logs one step of the task flow on the wqculog channel. */
public class WqculogUtil {

    public static void logEvent(AdsObject ad, String event, String step, String detail) {
        // A null ad logs an empty search id, e.g. "e|s|d|searchid=".
        LogMan.wqculog(event + "|" + step + "|" + detail + "|searchid=" + (ad == null ? "" : ad.getSearchID()));
    }
}
