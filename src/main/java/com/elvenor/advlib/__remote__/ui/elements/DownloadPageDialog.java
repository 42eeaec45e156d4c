/*
 * A download page dialog whose content is the base dialog's as it is: the name, a hidden progress
 * bar and the later label.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** The download page dialog (feature 100132). */
public class DownloadPageDialog extends ProgressIndicatorDialog {
    public DownloadPageDialog(Context context, AdsObject adsObject) {
        super(context, adsObject);
    }
}
