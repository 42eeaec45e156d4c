/*
 * Adapts DownloadMan callbacks for one ad. Each update becomes a percentage for the download bar
 * and is passed on as raw byte counts to an optional listener. The bar can be swapped after
 * construction, while the search id is fixed at construction and taken as empty when the ad has
 * none.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;

/** Relays the progress of an ad's download to its bar and to a byte-change listener; one per search id. */
public class ExDownloadProgressListener implements DownloadMan.DownloadProgressListener {

    /** Told of the downloaded byte count. */
    public interface LastDownloadByteChangeListener {
        void onLastDownloadByteChange(long done, long total);
    }

    private final String searchId;
    private final LastDownloadByteChangeListener byteListener;
    private DownloadBar bar;

    public ExDownloadProgressListener(AdsObject adsObject, DownloadBar bar, LastDownloadByteChangeListener byteListener) {
        String id = adsObject.getSearchID();
        this.searchId = id == null ? "" : id;
        this.bar = bar;
        this.byteListener = byteListener;
    }

    public void setDownloadBar(DownloadBar bar) {
        this.bar = bar;
    }

    public LastDownloadByteChangeListener getLastDownloadByteChangeListener() {
        return byteListener;
    }

    public String getSearchId() {
        return searchId;
    }

    @Override
    public void onDownloadUpdate(DownloadMan man, int status, long done, long total) {
        if (bar != null) {
            // Uses integer division, and an unknown total (-1) or a zero total gives 0; for
            // example, 5,000 of 20,000 bytes gives 25.
            int percent = total > 0 ? (int) (done * 100 / total) : 0;
            bar.asynchronizeUpdateProgress(status == DownloadMan.STATUS_DONE ? 5 : 0, status, percent, Bundle.EMPTY);
        }
        if (byteListener != null) {
            // Unknown totals reach this listener unchanged, so it must handle -1.
            byteListener.onLastDownloadByteChange(done, total);
        }
    }
}
