package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

/** One task of the app store task lists (trial, click or pending). */
public class Task {
    @JBeanAttr(fieldname = "id")
    public String id;
    @JBeanAttr(fieldname = "title")
    public String title;
    /**
     * Coins for the task; 0 when the key is absent or null.
     */
    @JBeanAttr(fieldname = "coin")
    public int coin;
}
