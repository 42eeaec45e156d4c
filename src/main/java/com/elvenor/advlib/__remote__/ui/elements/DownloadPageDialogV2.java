/*
 * Shows the same content as the base download dialog. The private constructor means instances come
 * only from get, which builds a new dialog on every call.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** The download page dialog of feature 100143. */
public class DownloadPageDialogV2 extends ProgressIndicatorDialog {
    private DownloadPageDialogV2(Context context, AdsObject adsObject) {
        super(context, adsObject);
    }

    public static ProgressIndicatorDialog get(Context context, AdsObject adsObject) {
        return new DownloadPageDialogV2(context, adsObject);
    }
}
