package com.elvenor.advlib.__remote__.ui.incite;

/** One SDK event: a code and an optional payload. */
public class EventMsg {
    public int what;
    public Object obj;

    /**
     * An event without a payload. obj is null.
     */
    public EventMsg(int what) {
        this(what, null);
    }

    public EventMsg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
