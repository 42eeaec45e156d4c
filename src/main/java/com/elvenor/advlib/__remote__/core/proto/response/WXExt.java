package com.elvenor.advlib.__remote__.core.proto.response;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** The WeChat mini program a click opens ("weixin_ext"): host app id, release type, program and path. */
public class WXExt {
    /**
     * The field name follows the JSON key; renaming the field is fine, but fieldname must stay
     * "binded_app".
     */
    @JBeanAttr(fieldname = "binded_app")
    public String binded_app;
    @JBeanAttr(fieldname = "release_type")
    public int release_type;
    @JBeanAttr(fieldname = "program_id")
    public String program_id;
    @JBeanAttr(fieldname = "program_path")
    public String program_path;
}
