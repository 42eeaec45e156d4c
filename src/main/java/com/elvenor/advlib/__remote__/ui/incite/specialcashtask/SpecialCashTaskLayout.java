package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

/**
 * The special cash task card a host puts on its screen: loads the slot's ad when attached, shows
 * its title and app name with a button that plays its incite video, and ends the presenter when
 * detached. The back key goes through the presenter and closes the host activity. The host calls
 * {@link #finishTask} once the user has done the task, to report it complete.
 */
public class SpecialCashTaskLayout extends LinearLayout implements SpecialCashTaskView {
    private final String adslotid;
    private final String source;
    private final TextView title;
    private final TextView appName;
    private final Button reward;
    private SpecialCashTaskPrensenter presenter;
    private AdsObject adsObject;

    public SpecialCashTaskLayout(Context context, String adslotid, String source) {
        super(context);
        this.adslotid = adslotid;
        this.source = source;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Lets requestFocus succeed on attach, so the back key reaches dispatchKeyEvent.
        setFocusableInTouchMode(true);
        title = new TextView(context);
        title.setTextSize(18);
        appName = new TextView(context);
        reward = new Button(context);
        reward.setText("看视频领现金");
        // Stays disabled until onAdLoaded gets an ad.
        reward.setEnabled(false);
        reward.setOnClickListener(v -> {
            // The presenter is null after detach, so a late tap does nothing.
            if (presenter != null) presenter.showReward(getContext());
        });
        addView(title);
        addView(appName);
        addView(reward);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
        // A new presenter per attach; detaching destroys it, so a re-attached card loads its ad
        // again.
        presenter = new SpecialCashTaskPrensenter(this, adslotid, source);
        presenter.loadAds(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            presenter.destroy();
            // Cleared so the button, finishTask and the back key stop using it.
            presenter = null;
        }
        super.onDetachedFromWindow();
    }

    /** Reports the task done (atn, then task status), then toasts "任务完成！" or "任务完成失败[N]". */
    public void finishTask(String extra) {
        // Does nothing before attach or after detach; with no ad loaded, null is passed on.
        if (presenter != null) presenter.requestAtn(adsObject, source, extra);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Down and up of back are both consumed while a presenter exists, but only the up acts, so
        // one press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && presenter != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) presenter.onBackPressed();
            return true;
        }
        // Without a presenter, back takes its normal route.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Context getLifeContext() {
        return getContext();
    }

    @Override
    public void onAdLoaded(AdsObject ad) {
        adsObject = ad;
        // An ad without native material still enables the button but shows empty texts.
        boolean has = ad != null && ad.native_material != null;
        title.setText(has ? ad.native_material.title : "");
        appName.setText(has ? ad.native_material.app_name : "");
        reward.setEnabled(ad != null);
    }

    @Override
    public void showToastMsg(String msg, int code) {
        // code is ignored; every message shows as a short toast.
        ToastUtils.showShort(getContext(), msg);
    }

    @Override
    public AdsObject getAdsObject() {
        return adsObject;
    }

    @Override
    public void onBackPressed() {
        // Only an activity context can be finished; otherwise back does nothing here.
        if (getContext() instanceof Activity) ((Activity) getContext()).finish();
    }
}
