package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** A server answer with a message: {"code": int, "message": String}. */
public class ResponseBody extends HttpResponse {
    /**
     * Null when the answer has no message or a null one.
     */
    @JBeanAttr(fieldname = "message")
    public String message;

    public String getMessage() {
        return message;
    }
}
