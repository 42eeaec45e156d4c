package com.elvenor.advlib.trdparty.unionset.adcache;

/** One preload (cache-fill) request: the DSP slot id and the ad type (AdRequestParam.TYPE_*). */
public class PreloadRequestParams {
    /**
     * Also traces the preload's dspResponse report.
     */
    private final String dspSlotid;
    /**
     * Any type other than feed or reward video fails the preload.
     */
    private final int adType;

    public PreloadRequestParams(String dspSlotid, int adType) {
        this.dspSlotid = dspSlotid;
        this.adType = adType;
    }

    public String getDspSlotid() {
        return dspSlotid;
    }

    public int getAdType() {
        return adType;
    }
}
