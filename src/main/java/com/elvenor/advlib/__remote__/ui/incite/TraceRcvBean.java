package com.elvenor.advlib.__remote__.ui.incite;

/** Names the trace a report belongs to: an id (search id or slot id) and a step number. */
public class TraceRcvBean {
    /**
     * Fixed at construction; a report keeps the trace it was built with.
     */
    public final String id;
    public final int n;

    public TraceRcvBean(String id, int n) {
        this.id = id;
        this.n = n;
    }
}
