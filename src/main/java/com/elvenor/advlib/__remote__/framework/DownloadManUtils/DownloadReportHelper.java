/*
 * Sends an ad's download events as asynchronous "apkdown" reports. Each report carries the ad's
 * package name and download key, any extra fields, and the event under op1.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/** Download events, sent as "apkdown" rcv reports with the event as op1. */
public class DownloadReportHelper {

    public static void reportDownloadEvent(AdsObject adsObject, String event) {
        reportDownloadEvent(adsObject, event, null);
    }

    public static void reportDownloadEvent(AdsObject adsObject, String event, Map<String, String> ext) {
        // Each call gets a fresh map, so extras from one report never reach another.
        Map<String, String> data = getCommonPropsMap(adsObject).build();
        if (ext != null) {
            data.putAll(ext);
        }
        // op1 is set after the extras, so an extra named op1 is overwritten by the event, while
        // extras can replace pkg or download_key.
        data.put("op1", event);
        NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), adsObject, "apkdown", data);
    }

    /** The properties every download report carries. */
    public static Props getCommonPropsMap(AdsObject adsObject) {
        return new Props(adsObject);
    }

    /**
     * Its constructor is package-private, so outside this package instances come only from
     * getCommonPropsMap, and each build returns a new map.
     */
    public static class Props {
        private final AdsObject ad;

        Props(AdsObject ad) {
            this.ad = ad;
        }

        public Map<String, String> build() {
            Map<String, String> map = new HashMap<>();
            map.put("pkg", ad.getPackageName());
            map.put("download_key", ad.getDownloadKey());
            return map;
        }
    }
}
