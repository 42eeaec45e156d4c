package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/** One slot's DSP item in "slotid_map": the third-party SDK's slot id. */
public class SlotIDConfigEntity {
    /**
     * This DSP slot id also traces the request's dspResponse and dspError reports.
     */
    @JSONBeanFrm.JBeanAttr(fieldname = "slotid")
    public String slotid;

    public String getSlotid() {
        return slotid;
    }
}
