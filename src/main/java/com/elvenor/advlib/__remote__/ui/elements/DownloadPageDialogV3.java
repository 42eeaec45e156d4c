/*
 * Extends the base download dialog. When the ad has feature 100165, it adds a start label and
 * reports that the download must not begin by itself; otherwise it matches the base dialog.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;

/**
 * The bubble download dialog of features 100164/100165. With 100165 it waits for the user: its
 * "下载" button starts the download.
 */
public class DownloadPageDialogV3 extends ProgressIndicatorDialog {
    private final boolean mWait;

    private DownloadPageDialogV3(Context context, AdsObject adsObject) {
        super(context, adsObject);
        // Fixed at construction, so shouldAutoStartDownload gives the same answer for this
        // dialog's whole life.
        mWait = adsObject.hasExpFeature("100165");
        if (mWait) {
            TextView start = new TextView(context);
            start.setText("下载");
            start.setOnClickListener(v -> {
                // With no download manager under the ad's key, nothing starts, but the dialog
                // still closes.
                DownloadMan man = DownloadMan.find(adsObject.getDownloadKey());
                if (man != null) {
                    man.startDownload(context, adsObject.getAppName());
                }
                dismiss();
            });
            mContent.addView(start);
        }
    }

    public static ProgressIndicatorDialog get(Context context, AdsObject adsObject) {
        return new DownloadPageDialogV3(context, adsObject);
    }

    public boolean shouldAutoStartDownload() {
        return !mWait;
    }
}
