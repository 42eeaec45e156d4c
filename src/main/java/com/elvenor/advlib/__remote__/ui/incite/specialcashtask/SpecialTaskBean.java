package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** The task status answer: {"code":int}; 0 means the task is done. */
public class SpecialTaskBean {
    /**
     * -1 until bound, so a missing code is never read as done.
     */
    @JBeanAttr(fieldname = "code")
    public int code = -1;

    public int getCode() {
        return code;
    }
}
