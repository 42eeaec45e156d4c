package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import com.elvenor.advlib.core.IDspAdModelWrapper;
import com.lechuan.midunovel.sky.SkyDexFeedNetworkResponse;

/** Baidu's ad model for reports; models other than a feed ad give the unknown codes. */
public class BaiduAdModelWrapper implements IDspAdModelWrapper {
    private final SkyDexFeedNetworkResponse feedAd;

    public BaiduAdModelWrapper(Object adModel) {
        feedAd = adModel instanceof SkyDexFeedNetworkResponse ? (SkyDexFeedNetworkResponse) adModel : null;
    }

    @Override
    public int convertMaterialType() {
        // Any material type other than "video", null included, counts as an image (1).
        return feedAd == null ? 0 : "video".equals(feedAd.getMaterialType()) ? 2 : 1;
    }

    @Override
    public int getInteractionType() {
        // A feed ad that does not download an app counts as opening a page (1).
        return feedAd == null ? 0 : feedAd.isDownloadApp() ? 2 : 1;
    }
}
