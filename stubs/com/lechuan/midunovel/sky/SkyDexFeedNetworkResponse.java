// Plain stand-in of a third-party ad network SDK: one feed ad.
package com.lechuan.midunovel.sky;

public class SkyDexFeedNetworkResponse {
    private final boolean downloadApp;
    private final String materialType;

    public SkyDexFeedNetworkResponse(boolean downloadApp, String materialType) {
        this.downloadApp = downloadApp;
        this.materialType = materialType;
    }

    public boolean isDownloadApp() {
        return downloadApp;
    }

    public String getMaterialType() {
        return materialType;
    }
}
