package com.elvenor.advlib.__remote__.ui.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.HttpResponse;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Grants an ad's click coin: claims new_coin.click_coin through its URL, for the search id and
 * member, and shows the reward when the answer's code is 1 (a repeat claim answers otherwise).
 */
public class AddCoinBehavior {
    public void addCoinWithClick(Context context, AdsObject adsObject) {
        NativeMaterial m = adsObject.native_material;
        // Any missing level of native_material, new_coin or click_coin means no claim.
        NativeMaterial.Coin coin = m == null || m.new_coin == null ? null : m.new_coin.click_coin;
        // Claims only a positive coin with a URL to claim at.
        if (coin == null || coin.coin <= 0 || TextUtils.isEmpty(coin.url)) {
            return;
        }
        // The application context outlives the caller, so the toast can still show after a late
        // answer.
        Context app = context.getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("searchid", adsObject.getSearchID());
        // A null search id is left out of the query by HttpLite.
        params.put("memberid", adsObject.getStash("memberid", ""));
        HttpLite.get().doGet(coin.url, params, new HttpLite.HttpCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The callback runs on the main thread. Any code other than 1, or a failed
                // request, shows nothing.
                if (response != null && response.getCode() == 1) {
                    ToastUtils.showInciteToast(app, "点击奖励", coin.coin);
                }
            }
        });
    }
}
