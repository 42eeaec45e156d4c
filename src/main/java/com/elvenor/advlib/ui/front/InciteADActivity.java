/*
 * Plays a rewarded video full screen in a layout built in code. onCreate either shows a plain text
 * page for activity types 103 and 102, or reads the ad from the intent, sets up a VideoView with a
 * close button and starts playback. The listener is looked up by a key passed in the intent, and
 * onDestroy releases that key when the activity finishes. The completed flag, set when the video
 * ends or fails, makes back and close finish at once instead of showing the dialog built from the
 * ad's descriptions.
 */
package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.front._imp_inciteadactivity;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.core.ICliBundle;

import org.json.JSONObject;

import java.util.List;

/**
 * Plays an ad's video (native_material.url) full screen and reports show, click, completion,
 * reward, failure and close to the listener given to _imp_inciteadactivity.showInciteVideo.
 */
public class InciteADActivity extends Activity {
    /**
     * Intent extra keys: EXTRA_AD carries the ad server JSON, EXTRA_SLOT the slot id that goes
     * into every event bundle, EXTRA_OPTIONS a Bundle whose "descriptions" string holds the close
     * dialog texts, and EXTRA_LISTENER the key used to look up the listener.
     */
    public static final String EXTRA_AD = "incite_ad";
    public static final String EXTRA_SLOT = "incite_adslotid";
    public static final String EXTRA_OPTIONS = "incite_options";
    public static final String EXTRA_LISTENER = "incite_listener";

    private InciteVideoListener listener;
    private VideoView videoView;
    private JSONObject descriptions;
    /**
     * Set when playback ends or fails; after that, closing no longer asks for confirmation.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int activityType = getIntent().getIntExtra("activity_type", 0);
        // These pages return before the listener is looked up, so listener stays null and
        // onDestroy reports no close for them.
        if (activityType == 103 || activityType == 102) {
            showAppStorePage(activityType);
            return;
        }
        listener = _imp_inciteadactivity.listener(getIntent().getStringExtra(EXTRA_LISTENER));
        Bundle options = getIntent().getBundleExtra(EXTRA_OPTIONS);
        // A missing options bundle or an unparseable descriptions string leaves descriptions null,
        // so closing early finishes without a dialog.
        try {
            descriptions = new JSONObject(options.getString("descriptions"));
        } catch (Exception ignored) {
        }
        ICliBundle bundle = new ICliBundle();
        bundle.content = getIntent().getStringExtra(EXTRA_AD);
        bundle.adslotid = getIntent().getStringExtra(EXTRA_SLOT);
        // The intent's JSON and slot are wrapped in an ICliBundle because AdsObject is built from
        // one; a missing ad or native_material gives a null url.
        AdsObject ad = bundle.content == null ? null : AdsObject.fromICliBundle(bundle);
        String url = ad == null || ad.native_material == null ? null : ad.native_material.url;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView close = new TextView(this);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setTextSize(22);
        close.setPadding(30, 30, 30, 30);
        // The close button goes through onBackPressed, so it follows the same
        // confirm-before-leaving rule as the back key.
        close.setOnClickListener(v -> onBackPressed());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        setContentView(root);
        // An empty or missing url sends onVideoFail with code -1 and closes at once, after the
        // layout has been set.
        if (TextUtils.isEmpty(url)) {
            fail(-1);
            return;
        }
        videoView.setOnClickListener(v -> {
            if (listener != null) listener.onADClick(result());
        });
        // Reaching the end counts as both completion and reward, reported in that order.
        videoView.setOnCompletionListener(mp -> {
            completed = true;
            if (listener != null) {
                listener.onVideoComplete(result());
                listener.onReward(result());
            }
        });
        // Returning true tells VideoView the error is handled, so it does not handle it itself and
        // fail is the only outcome.
        videoView.setOnErrorListener((mp, what, extra) -> {
            fail(what);
            return true;
        });
        videoView.setVideoURI(Uri.parse(HttpLite.resolve(url)));
        videoView.start();
        // Fires as soon as playback is requested, since VideoView prepares asynchronously, not
        // when the first frame appears.
        if (listener != null) listener.onADShow(result());
    }

    /** Before the end of the video, asks first when the ad gave the close dialog texts. */
    @Override
    public void onBackPressed() {
        // Once completed, or when there are no dialog texts, back finishes directly; otherwise
        // playback pauses while the dialog asks whether to leave.
        if (completed || descriptions == null) {
            finish();
            return;
        }
        videoView.pause();
        // The dialog cannot be cancelled, so the user must choose: the negative button finishes
        // and the positive one resumes from the paused position.
        new AlertDialog.Builder(this)
                .setTitle(descriptions.optString("close_dialog_title"))
                .setMessage(descriptions.optString("close_dialog_des"))
                .setNegativeButton(descriptions.optString("close_dialog_exit_des"), (d, w) -> finish())
                .setPositiveButton(descriptions.optString("close_dialog_continue_btn_des"), (d, w) -> videoView.start())
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish, not a destroy caused by a configuration change, reports onADClose
        // and releases the listener key.
        if (isFinishing()) {
            if (listener != null) listener.onADClose(result());
            _imp_inciteadactivity.release(getIntent().getStringExtra(EXTRA_LISTENER));
        }
    }

    /** The app store pages: 103 the user's coins, 102 the pending (not completed) tasks. */
    private void showAppStorePage(int activityType) {
        final TextView text = new TextView(this);
        text.setPadding(30, 30, 30, 30);
        if (activityType == 103) {
            text.setText("我的金币：" + TaskModel.getCoinNum());
            // The cached count is shown first and replaced when the asynchronous load returns.
            TaskModel.asyncLoadCoinNum(coins -> text.setText("我的金币：" + coins));
        } else {
            StringBuilder tasks = new StringBuilder("未完成的任务");
            List<Task> pending = TaskModel.getPendingTask();
            // A null pending list shows only the heading; each task adds a line with its title and
            // coin amount.
            for (int i = 0; pending != null && i < pending.size(); i++) {
                tasks.append('\n').append(pending.get(i).title).append("  +").append(pending.get(i).coin);
            }
            text.setText(tasks);
        }
        setContentView(text);
    }

    private void fail(int code) {
        Bundle b = result();
        b.putInt("code", code);
        if (listener != null) listener.onVideoFail(b);
        // completed is set so that any later back press finishes without the dialog.
        completed = true;
        finish();
    }

    /**
     * Each event gets a fresh Bundle, so a listener can keep or change one without affecting the
     * others; fail adds "code" only to its own bundle.
     */
    private Bundle result() {
        Bundle b = new Bundle();
        b.putString("adslotid", getIntent().getStringExtra(EXTRA_SLOT));
        return b;
    }
}
