package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;

import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;

/** The download bar of a json2view style (type "DownloadBar2"); its trigger is the button. */
public class DownloadBar2 extends DownloadBar {
    /**
     * Behaves exactly as DownloadBar. Paser builds it for the type "DownloadBar2".
     */
    public DownloadBar2(Context context) {
        super(context);
    }
}
