/*
 * A bare text view that sets only its fixed text and keeps default styling.
 */
package com.elvenor.advlib.__remote__.ui.elements.toaster.ui;

import android.content.Context;
import android.widget.TextView;

/** The "download started" hint (feature 209). */
public class DownloadHint extends TextView {
    public DownloadHint(Context context) {
        super(context);
        setText("已开始下载");
    }
}
