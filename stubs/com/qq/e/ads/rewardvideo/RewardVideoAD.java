package com.qq.e.ads.rewardvideo;

import org.json.JSONObject;

/**
 * Stand-in for the reward video ad of a third-party ad SDK (not available here). It holds only the
 * field chain DspAdMaterialReporter reads by reflection: c.a.g, the ad's material JSON.
 */
public class RewardVideoAD {
    public final Holder c = new Holder();

    public RewardVideoAD(JSONObject material) {
        c.a.g = material;
    }

    public static class Holder {
        public final Data a = new Data();
    }

    public static class Data {
        public JSONObject g;
    }
}
