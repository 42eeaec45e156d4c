package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** A server answer's status: {"code": int}, 1 meaning success. */
public class HttpResponse {
    /**
     * Bound from the "code" key; stays 0 when the key is absent or null.
     */
    @JBeanAttr(fieldname = "code")
    public int code;

    public int getCode() {
        return code;
    }
}
