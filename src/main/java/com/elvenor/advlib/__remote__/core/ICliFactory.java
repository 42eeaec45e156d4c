package com.elvenor.advlib.__remote__.core;

import android.content.Context;

/** Hands out the SDK's request objects for a context. */
public class ICliFactory {
    private final Context context;

    private ICliFactory(Context context) {
        this.context = context;
    }

    public static ICliFactory obtainInstance(Context context) {
        // A new factory on each call; each getADRequest gives a fresh request with no listener.
        return new ICliFactory(context);
    }

    public AdRequest getADRequest() {
        return new AdRequest(context);
    }
}
