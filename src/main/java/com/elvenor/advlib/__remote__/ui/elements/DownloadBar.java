package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;

/**
 * The download button of an ad: a progress bar under a {@link DownloadTrigger} that shows the state.
 * Subclasses may supply their own trigger through {@link #getDownloadTrigger()}.
 */
public class DownloadBar extends FrameLayout {
    /**
     * All view updates go through this main-thread handler, so callers may report from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ProgressBar mProgress;
    private final DownloadTrigger mTrigger;
    private Handler mHandler;
    private Bundle mClickParams;

    public DownloadBar(Context context) {
        super(context);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mTrigger = new DownloadTrigger(context);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTrigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DownloadTrigger getDownloadTrigger() {
        return mTrigger;
    }

    /** The host's handler gets a message (what = status, arg1 = state, arg2 = progress, obj = params) on each update. */
    public void setHandler(Handler handler, Bundle clickParams) {
        mHandler = handler;
        mClickParams = clickParams;
    }

    /**
     * Shows a download state on the main thread. state: 5 installable, 6 opened, else the status
     * alone; progress is a percentage, any other value keeps the bar (100 when finished).
     */
    public void asynchronizeUpdateProgress(int state, int status, int progress, Bundle extras) {
        // Posted, not run in place, so state and progress are read when the update reaches the
        // main thread.
        MAIN.post(() -> {
            // A value outside 0..100, such as -1, leaves the bar where it was. A finished download
            // still shows 100.
            if (progress >= 0 && progress <= 100) {
                mProgress.setProgress(progress);
            } else if (status == DownloadMan.STATUS_DONE) {
                mProgress.setProgress(100);
            }
            // Read through the getter, so a subclass's trigger gets the label. A null trigger
            // skips the label.
            DownloadTrigger trigger = getDownloadTrigger();
            if (trigger != null) {
                // The label uses the bar's value, so a running download reporting -1 shows the
                // last known percentage.
                trigger.setText(label(state, status, mProgress.getProgress()));
            }
            if (mHandler != null) {
                // arg2 carries the progress as reported, not the value the bar shows.
                mHandler.obtainMessage(status, state, progress, mClickParams).sendToTarget();
            }
        });
    }

    /**
     * Statuses not listed here, including a new one, fall back to "下载".
     */
    private static String label(int state, int status, int progress) {
        switch (status) {
            case DownloadMan.STATUS_RUNNING:
                return progress + "%";
            case DownloadMan.STATUS_PAUSED:
                return "继续";
            case DownloadMan.STATUS_DONE:
                return state == 6 ? "打开" : "安装";
            case DownloadMan.STATUS_FAILED:
            case DownloadMan.STATUS_ABORTED:
                return "重试";
            default:
                return "下载";
        }
    }
}
