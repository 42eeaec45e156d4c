/*
 * Adds nothing to the base download dialog. Its nested listener passes byte progress from a
 * download into whichever dialog was attached last. The dialog is held weakly, so a dismissed
 * dialog can still be collected.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ExDownloadProgressListener;

import java.lang.ref.WeakReference;

/** The default download dialog. */
public class DownloadDialog extends ProgressIndicatorDialog {

    public DownloadDialog(Context context, AdsObject adsObject) {
        super(context, adsObject);
    }

    /** Pushes the byte progress into a dialog once one is set. */
    public static class MLastDownloadByteChangeListener implements ExDownloadProgressListener.LastDownloadByteChangeListener {
        private WeakReference<ProgressIndicatorDialog> mDialog;

        public MLastDownloadByteChangeListener(DownloadBar bar, AdsObject adsObject) {
        }

        /**
         * Each call replaces the earlier dialog, so only the latest one gets progress, and updates
         * before the first call are dropped.
         */
        public void setProgressIndicatorWeakReference(ProgressIndicatorDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void onLastDownloadByteChange(long done, long total) {
            ProgressIndicatorDialog dialog = mDialog == null ? null : mDialog.get();
            if (dialog != null) {
                // For example, 512 of 2048 bytes becomes 512 * 100 / 2048 = 25 percent in
                // ProgressIndicatorDialog.setProgress.
                dialog.setProgress(done, total);
            }
        }
    }
}
