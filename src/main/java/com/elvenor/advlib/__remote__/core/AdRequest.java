/*
 * Turns the slot, the count, the size and the host package into query parameters and sends a GET
 * through HttpLite to AD_URL. It wraps the answer in an ICliBundle that carries either the content
 * or lastError, and passes that to whatever listener is bound at delivery time. If no listener is
 * bound, the answer is dropped.
 */
package com.elvenor.advlib.__remote__.core;

import android.content.Context;
import android.os.Bundle;

import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** One ad request: asks the ad server for a slot and delivers the answer on the main thread. */
public class AdRequest {
    public static final String AD_URL = "https://api.ad-network.example/ad/get";
    private final Context context;
    private ICliUtils.AdContentListener listener;

    AdRequest(Context context) {
        this.context = context;
    }

    public void bindAdContentListener(ICliUtils.AdContentListener listener) {
        this.listener = listener;
    }

    public void removeAdContentListener() {
        listener = null;
    }

    /** Asks for adCount ads of width x height on the slot; extra "printContent" 1 logs the answer. */
    public void InvokeADV(final String adslotid, int adCount, int width, int height, final Bundle extra) {
        Map<String, String> params = new HashMap<>();
        params.put("adslotid", adslotid);
        params.put("count", String.valueOf(adCount));
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        // With a null context, pkg is sent as an empty string.
        params.put("pkg", context == null ? "" : context.getPackageName());
        HttpLite.get().doGet(AD_URL, params, new HttpLite.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ICliBundle bundle = new ICliBundle();
                bundle.adslotid = adslotid;
                try {
                    // Only a JSON answer with a non-empty "ads" array fills content. For example,
                    // {"ads":[]} gives lastError "no ad" and leaves content unset, while a
                    // non-JSON answer or one missing "ads" throws and gives "bad answer: ...".
                    if (new JSONObject(s).getJSONArray("ads").length() == 0) {
                        bundle.lastError = "no ad";
                    } else {
                        bundle.content = s;
                    }
                } catch (Exception e) {
                    bundle.lastError = "bad answer: " + e;
                }
                // Bundle.getInt returns 0 for a missing key, so only an explicit 1 logs. The raw
                // answer is logged even when it was rejected.
                if (extra != null && extra.getInt("printContent") == 1) {
                    LogMan.d("AdRequest", adslotid + ": " + s);
                }
                deliver(bundle);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ICliBundle bundle = new ICliBundle();
                bundle.adslotid = adslotid;
                bundle.lastError = String.valueOf(e);
                deliver(bundle);
            }
        });
    }

    private void deliver(ICliBundle bundle) {
        // The listener is read when the answer comes, not when the request is made, so removing it
        // beforehand drops that answer.
        if (listener != null) {
            listener.onContentDelivered(bundle);
        }
    }
}
