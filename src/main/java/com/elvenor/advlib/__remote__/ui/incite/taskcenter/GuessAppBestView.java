/*
 * Builds a "guess the best app" card for one ad from a cached JSON style, and returns null when no
 * style is cached. Callbacks bound by view id open the app or claim a coin reward, and the
 * download bar reports the click and starts the download. Completion hides the claim and download
 * controls and is saved under "sp_best_app_done", so later views start in that state. While the
 * card is attached, the object is registered on the EventBus, and install event 23 for the same
 * package brings up the claim button.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToastNew;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.HttpResponse;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class GuessAppBestView implements Observer {
    private Context mContext;
    private AdsObject mAdsObject;

    public GuessAppBestView(Context mContext, AdsObject mAdsObject) {
        this.mContext = mContext;
        this.mAdsObject = mAdsObject;
    }

    private View mDownloadbarContainer;
    private View mGetCoin;
    private View mOpenApp;
    private View mCoinInfo;

    /**
     * The show report fires only when a cached style exists. The named views are looked up by ids
     * defined in the style JSON; likeCount and downloadbar are dereferenced without checks, so the
     * JSON must define them.
     */
    public View getView() {
        View view = null;
        JsonStyleBean localJson = JsonCache.hasLocalJsonWithRecode("guessappbest", 0, null);
        if (localJson != null && !TextUtils.isEmpty(localJson.getStyleJson())) {
            mAdsObject.onShowedReport();

            Paser parser = new Paser(mContext, mAdsObject, getListener());
            view = parser.json2vieWithRecode(localJson);

            mDownloadbarContainer = parser.getViewById("downloadbarContainer");
            mGetCoin = parser.getViewById("getCoin");
            mOpenApp = parser.getViewById("openApp");
            mCoinInfo = parser.getViewById("coinInfo");

            TextView likeCount = (TextView) parser.getViewById("likeCount");
            likeCount.setText(getRandomLikeCount());

            DownloadBar2 downloadBar2 = (DownloadBar2) parser.getViewById("downloadbar");
            // Replaces the download trigger's click handling: each click reports a click, then
            // starts the download bound to this bar.
            downloadBar2.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdsObject.onClickedReport();

                    mAdsObject.doStartDownload(mContext, downloadBar2);
                }
            });

            // Restores the persisted done state right after the view is built, before it is
            // attached.
            if (UniBundle.getBoolean("sp_best_app_done")) {
                switchToDoneState();
            }

            // attach才能有效
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.get().register(GuessAppBestView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.get().unRegister(GuessAppBestView.this);
                }
            });
        }

        return view;
    }

    private String getRandomLikeCount() {
        // nextInt(100000) gives 0..99999, so the count falls in 200000..299999; DecimalFormat
        // ",###" groups it, e.g. 234567 becomes "234,567", followed by the suffix.
        int likeCount = new Random().nextInt(1000 * 100) + 200000;

        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(likeCount) + "人喜欢";
    }

    /**
     * The keys must match the click ids in the style JSON, since Paser binds these listeners by
     * name.
     */
    private Map<String, View.OnClickListener> getListener() {
        Map<String, View.OnClickListener> listeners = new ArrayMap<>();
        View.OnClickListener openApp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsObject != null) {
                    ContextUtils.startActivity(mContext, mAdsObject.getPackageName());
                }
            }
        };

        View.OnClickListener getCoin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCoin();
            }
        };

        listeners.put("openApp", openApp);
        listeners.put("getCoin", getCoin);

        return listeners;
    }

    /**
     * Reads the reward amount and URL from the nested coin config; any missing link throws inside
     * the try and is only printed. Only a non-null response with code 1 shows the reward toast and
     * switches to the done state; any other code leaves the card unchanged.
     */
    private void addCoin() {
        try {
            final int coin = mAdsObject.native_material.new_coin.app_guess_right_coin.coin;
            String url = mAdsObject.native_material.new_coin.app_guess_right_coin.url;
            HttpLite.get().doGet(url, null, new HttpLite.HttpCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    if (httpResponse != null) {
                        if (httpResponse.getCode() == 1) {
                            String text = "体验奖励";
                            new AddCoinToastNew(ContextUtils.getAppContext()).show(coin, text);

                            switchToDoneState();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each view is null-checked because the style JSON may omit it; the flag is saved in any case,
     * so the done state survives even when nothing is visible to change.
     */
    public void switchToDoneState() {
        // 状态切换
        if (mGetCoin != null) {
            mGetCoin.setVisibility(View.GONE);
        }
        if (mOpenApp != null && mCoinInfo != null) {
            mOpenApp.setVisibility(View.VISIBLE);
            mCoinInfo.setVisibility(View.GONE);
        }
        if (mDownloadbarContainer != null) {
            mDownloadbarContainer.setVisibility(View.GONE);
        }
        UniBundle.putBoolean("sp_best_app_done", true);
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            EventMsg msg = (EventMsg) arg;
            if (msg.what == 23) {
                String packageName = (String) msg.obj;
                if (mAdsObject != null) {
                    if (TextUtils.equals(packageName, mAdsObject.getPackageName())) {// 同一个安装包
                        mGetCoin.setVisibility(View.VISIBLE);
                        mDownloadbarContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
