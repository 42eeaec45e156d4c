/*
 * Builds query parameters for the tracking endpoint and fires GET requests whose responses are
 * ignored. The AdsObject overload adds the ad's identifiers and hands them to the TraceRcvBean
 * overload, which adds the report type and the trace fields. AsyncSimpleReport instead calls each
 * given URL with no parameters.
 */
package com.elvenor.advlib.__remote__.utils.network;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tracking reports, sent in the background through HttpLite. */
public class NetUtils {
    public static final String RCV_URL = "https://rcv.ad-network.example/report";

    public static void AsyncRcvReport(Context context, TraceRcvBean trace, String type, Map<String, String> data) {
        Map<String, String> params = new HashMap<>();
        // The caller's data is copied into a fresh map, so the keys added below never change the
        // caller's map.
        if (data != null) {
            params.putAll(data);
        }
        // These are put after the caller's data, so "type", "trace_id" and "trace_n" replace any
        // keys of the same name in it.
        params.put("type", type);
        if (trace != null) {
            params.put("trace_id", trace.id);
            params.put("trace_n", String.valueOf(trace.n));
        }
        HttpLite.get().doGet(RCV_URL, params, new HttpLite.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }
        });
    }

    /** A report of the ad: its trace, search id, slot and style go with the data. */
    public static void AsyncRcvReport(Context context, AdsObject ad, String type, Map<String, String> data) {
        Map<String, String> params = new HashMap<>();
        if (data != null) {
            params.putAll(data);
        }
        // ad is used with no null check, so callers must pass a real ad; these values then go
        // through the TraceRcvBean overload in the same params map.
        params.put("searchid", ad.getSearchID());
        params.put("adslotid", ad.getAdslotId());
        params.put("style_id", String.valueOf(ad.style_id));
        AsyncRcvReport(context, ad.getTraceRcvBean(), type, params);
    }

    /** Calls each monitor URL once. */
    public static void AsyncSimpleReport(List<String> urls) {
        // A null list sends nothing; a URL listed twice is called twice.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            HttpLite.get().doGet(url, null, new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                }
            });
        }
    }
}
