package com.elvenor.advlib.__remote__.core.proto.response;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** The ad's price in the SDK bidding ("sdk_pk_info"). */
public class SdkPriceInfo {
    /**
     * Java's default 0.0 until bound.
     */
    @JBeanAttr(fieldname = "dsp_cpm")
    public double dspCpm;
}
