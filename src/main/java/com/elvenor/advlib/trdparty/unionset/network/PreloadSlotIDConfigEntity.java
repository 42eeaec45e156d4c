package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/** One slot of "preload_list". */
public class PreloadSlotIDConfigEntity {
    @JSONBeanFrm.JBeanAttr(fieldname = "slotid")
    public String slotid;
}
