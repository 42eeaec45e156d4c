package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;

import java.util.List;

/** The task server's answer: code 0 on success, the coin balance or a task list. */
public class TaskListBean {
    /**
     * -1 until bound, so an answer without a code is never taken as success.
     */
    @JBeanAttr(fieldname = "code")
    public int code = -1;
    @JBeanAttr(fieldname = "coin")
    public int coin;
    @JBeanAttr(fieldname = "tasks")
    public List<Task> tasks;
}
