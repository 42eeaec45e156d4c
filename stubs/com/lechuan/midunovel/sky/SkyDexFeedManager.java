// Plain stand-in of a third-party ad network SDK (Baidu feed ads): answers loads from the ads a
// caller registers for a slot id, and fails when none is registered.
package com.lechuan.midunovel.sky;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyDexFeedManager {
    /** The ads a caller registers for a slot id; loads of the slot answer with them. */
    public static final Map<String, List<SkyDexFeedNetworkResponse>> ADS = new HashMap<>();
    private final String slotId;

    public interface SkyDexFeedListener {
        void onNativeLoad(List<SkyDexFeedNetworkResponse> list);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();

        void onNativeFail(String reason);

        void onLoadFail(String errorCode, String errorMsg);

        void onVideoClick();
    }

    public SkyDexFeedManager(Context context, String appId, String slotId) {
        this.slotId = slotId;
    }

    public void loadFeedData(SkyDexFeedRequestParameters params, SkyDexFeedListener listener) {
        List<SkyDexFeedNetworkResponse> ads = ADS.get(slotId);
        if (ads == null) {
            listener.onNativeFail("no ad");
        } else {
            listener.onNativeLoad(new ArrayList<>(ads));
        }
    }
}
