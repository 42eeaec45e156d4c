package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** The atn answer: {"code":0,"message":"…","data":{"atn":"…"}}; code 0 means the atn is ready. */
public class AtnBean {
    /**
     * -1 until bound, so an answer without a code never counts as ready.
     */
    @JBeanAttr(fieldname = "code")
    public int code = -1;
    @JBeanAttr(fieldname = "data")
    public Atn data;

    public Atn getData() {
        return data;
    }
}
