package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** The download dialog: the app's name, the download progress (once fed) and a "download later" button. */
public class ProgressIndicatorDialog extends Dialog {
    /**
     * Rows in order: name (0), progress (1), "稍后再下载" (2). Subclasses insert or append relative to
     * these.
     */
    protected final LinearLayout mContent;
    private final ProgressBar mProgress;
    /** "稍后再下载": does nothing until a close event is registered on it. */
    public final TextView mLater;

    public ProgressIndicatorDialog(Context context, AdsObject adsObject) {
        super(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(adsObject.getAppName());
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setVisibility(View.GONE); // shown once a download feeds it
        mLater = new TextView(context);
        mLater.setText("稍后再下载");
        mContent.addView(name);
        mContent.addView(mProgress);
        mContent.addView(mLater);
        setContentView(mContent);
    }

    /**
     * Computed in long before the cast: 512 of 2048 bytes gives 25. A total of 0 or less gives 0.
     */
    public void setProgress(long done, long total) {
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
    }
}
