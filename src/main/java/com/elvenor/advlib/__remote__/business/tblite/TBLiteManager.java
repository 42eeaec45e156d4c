package com.elvenor.advlib.__remote__.business.tblite;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** Knows the TB lite ads (AdsObject.isTbLiteAdsObject), tracked after the app opens like treasure tasks. */
public class TBLiteManager {
    /**
     * Eager singleton holding no state; it only asks the ad itself.
     */
    private static final TBLiteManager INSTANCE = new TBLiteManager();

    public static TBLiteManager getInstance() {
        return INSTANCE;
    }

    public boolean isTaoBaoLite(AdsObject adsObject) {
        return adsObject.isTbLiteAdsObject();
    }
}
