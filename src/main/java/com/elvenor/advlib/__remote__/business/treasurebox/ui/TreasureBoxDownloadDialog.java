/*
 * The download dialog of a treasure-box task, which hands its context and ad to
 * ProgressIndicatorDialog unchanged.
 */
package com.elvenor.advlib.__remote__.business.treasurebox.ui;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;

/** The download dialog of a treasure-box task. */
public class TreasureBoxDownloadDialog extends ProgressIndicatorDialog {
    public TreasureBoxDownloadDialog(Context context, AdsObject adsObject) {
        super(context, adsObject);
    }
}
