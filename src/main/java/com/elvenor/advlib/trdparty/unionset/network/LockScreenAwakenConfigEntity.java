/*
 * Plain data holder for lock-screen awaken settings, filled from the JSON keys named in its
 * JBeanAttr annotations; clickRate, isLimited and limitedCount start at 1, 1 and 5.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import java.util.List;

public class LockScreenAwakenConfigEntity {
    @JSONBeanFrm.JBeanAttr(fieldname = "is_on")
    public int isOn;

    @JSONBeanFrm.JBeanAttr(fieldname = "click_rate")
    public double clickRate = 1;

    @JSONBeanFrm.JBeanAttr(fieldname = "audio_is_on")
    public int audioIsOn;

    @JSONBeanFrm.JBeanAttr(fieldname = "is_limited")
    public int isLimited = 1;

    @JSONBeanFrm.JBeanAttr(fieldname = "limited_count")
    public int limitedCount = 5;

    public String slotid;

    @JSONBeanFrm.JBeanAttr(fieldname = "brand_black_list")
    public List<String> brandBlackList;
}
