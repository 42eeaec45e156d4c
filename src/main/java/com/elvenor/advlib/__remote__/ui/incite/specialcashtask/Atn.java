package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** The data of an atn answer. */
public class Atn {
    /**
     * Null when the data has no atn key or a null one.
     */
    @JBeanAttr(fieldname = "atn")
    public String atn;

    public String getAtn() {
        return atn;
    }
}
