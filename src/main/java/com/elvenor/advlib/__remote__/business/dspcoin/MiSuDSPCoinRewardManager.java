/*
 * Decides which interstitial native ads are shown in a coin-reward style, and pays coins for them.
 * setAdsObject runs an ad through isMatchCondition and the daily and interval quota in isNeedShow,
 * rewrites its style id to one of the two coin styles, and remembers it with its search id; the
 * report methods and renderView then act on that remembered ad. Clicks on DSP ads call addCoin at
 * once. Download ads are put in a shared package map and watched by an event observer that updates
 * the weakly held views captured by renderView. All of this state lives in one lazily built
 * instance reached through getInstance.
 */
package com.elvenor.advlib.__remote__.business.dspcoin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.framework.report.flow.ReportHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.PackageAddedReceiver;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSuDSPCoinRewardManager {
    public static final String TAG = MiSuDSPCoinRewardManager.class.getSimpleName();

    public static final String INSERT_PAGE_SLOT_ID = "9000157";

    public static final int INSERT_PAGE_DSP_COIN_HORIZONTAL_STYLE_ID = 9099004;
    public static final int INSERT_PAGE_DSP_COIN_VERTICAL_STYLE_ID = 5001025;
    private static final String CONFIG_NAME = "com_lechuan_mdwz_dsp_coin_reward";
    private static final String AD_DSP_COIN_REWARD_CONFIG = "ad_dsp_coin_reward_config";
    private static final String REPORT_COIN_SHOW = "coinstyle_show";
    private static final String REPORT_COIN_CLICK = "coinstyle_click";
    private static final String REPORT_ADD_COIN_SUCCESS = "coinstyle_success";
    private static final String REPORT_ADD_COIN_FAIL = "coinstyle_fail";
    private static final String TRACE_TYPE = "trace_ad_style";
    public static final int COIN_RESOURCE_TYPE = 4508;

    /**
     * Matched against the ad's stashed province and city; a hit on either marks the whole manager
     * as being in an excluded city.
     */
    private static final List<String> mExcludeCityList = Arrays.asList("北京", "上海", "广州", "深圳");
    private final Context mContext;
    /**
     * These five values come from the named config when the instance is built and stay zero if
     * that config is missing.
     */
    private int mIntervalCount;
    private int mDayLimitCount;
    private int mCoinCount;
    private int mCoinRatio;
    private int mCoinMaxCount;
    @Nullable
    private AdsObject mAdsObject;
    /**
     * Set only by the non-DSP branch of isMatchCondition and never cleared here, so once set it
     * blocks DSP ads for the rest of the process.
     */
    private boolean mIsInExcludeCity;
    /**
     * Overwritten by every isMatchCondition call that reaches the member check, even one that
     * returns false; addCoin sends whatever value was stored last.
     */
    private String memberId;
    /**
     * Weak references let the download observer update the rendered views without keeping a
     * dismissed ad layout alive.
     */
    private WeakReference<TextView> mWeakTipView;
    private WeakReference<TextView> mWeakAddInfoView;
    /**
     * Counts every isNeedShow call in this process, whether or not it passed; it is not persisted,
     * so the interval starts again after a restart.
     */
    private int mTotalCount;

    private String mCurrentDspAdSearchId;
    private Observer mDownloadObserver;

    /**
     * Config is read once here, so later config changes reach this manager only through a new
     * instance, and getInstance never builds one.
     */
    public MiSuDSPCoinRewardManager() {
        mContext = ContextUtils.getAppContext();
        JSONObject config = ABConfigManager.getInstance()
                .getConfigWithName(CONFIG_NAME);
        if (config != null) {
            mIntervalCount = config.optInt("interval_count");
            mDayLimitCount = config.optInt("day_count");
            mCoinCount = config.optInt("coin_count");
            mCoinRatio = config.optInt("download_ratio");
            mCoinMaxCount = config.optInt("download_maxcoin");
        }
    }

    public static MiSuDSPCoinRewardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setAdsObject(@NonNull final AdsObject adsObject) {
        // isMatchCondition runs first so that isNeedShow, which consumes quota and advances the
        // interval counter, is reached only by eligible ads.
        if (isMatchCondition(adsObject)) {
            if (isNeedShow()) {
                // switch the native style over to the matching coin reward style
                if (adsObject.style_id == 5001021) {
                    adsObject.style_id = INSERT_PAGE_DSP_COIN_HORIZONTAL_STYLE_ID;
                } else if (adsObject.style_id == 5001022) {
                    adsObject.style_id = INSERT_PAGE_DSP_COIN_VERTICAL_STYLE_ID;
                }
                // Kept so that isMatchSearchId and reportADShow can tell whether a later event
                // belongs to this coin-style ad.
                mCurrentDspAdSearchId = adsObject.search_id;
                // The reports and renderView act on the ad shown in coin style.
                mAdsObject = adsObject;
                // Interaction type 2 is the download path: the reward is recorded by package name
                // so it can be paid when that package appears, and the tip view is updated through
                // the event bus.
                if (adsObject.getInteractionType() == 2) {
                    final String packageName = getPackageName(adsObject);
                    // The coin count is computed now with the download formula in getCoinCount and
                    // stored with the already rewritten coin style id, which addCoin needs in
                    // order to pay out.
                    final AddCoinInfo addCoinInfo = new AddCoinInfo(adsObject.style_id, adsObject.getSearchID(), getInstance().getCoinCount(adsObject),
                            adsObject.getInteractionType());
                    CoreConstant.dspDownloadMap.put(packageName, addCoinInfo);
                    PackageAddedReceiver.register(ContextUtils.getAppContext());
                    // One one-shot observer at a time: it replaces the previous ad's and stays
                    // registered until an event with code 131 arrives, and then removes itself.
                    EventBus.get().unRegister(mDownloadObserver);
                    // The observer is kept in a field so the next download ad can unregister it
                    // before registering its own.
                    EventBus.get().register(mDownloadObserver = new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            EventMsg msg = (EventMsg) arg;
                            if (msg.what == 131) {
                                // Either view may be unset or already collected, since renderView
                                // may not have run for this ad or its layout may be gone.
                                if (mWeakTipView != null && mWeakTipView.get() != null) {
                                    mWeakTipView.get().setText("打开应用");
                                }
                                if (mWeakAddInfoView != null && mWeakAddInfoView.get() != null) {
                                    mWeakAddInfoView.get().setVisibility(View.GONE);
                                }

                                EventBus.get().unRegister(this);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the ad's own package name and, only when that is empty, pulls one out of the deep link.
     */
    public String getPackageName(AdsObject adsObject) {
        String packageName = adsObject.getPackageName();
        String dpUrl = adsObject.getDpUrl();

        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(dpUrl)) {
            String regex = "([a-zA-Z_][a-zA-Z0-9_]*[.])*([a-zA-Z_][a-zA-Z0-9_]*)$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(dpUrl);
            if (matcher.find()) {
                packageName = matcher.group();
            }
        }
        return packageName;
    }


    /**
     * Download ads with price info get a price-based reward capped by the config maximum; every
     * other ad gets the fixed config amount.
     */
    public int getCoinCount(@NonNull AdsObject adsObject) {
        if (adsObject.getInteractionType() == 2 && adsObject.sdkPriceInfo != null)
            return (int) Math.min(adsObject.sdkPriceInfo.dspCpm * 0.1 * mCoinRatio, mCoinMaxCount);
        else {
            return mCoinCount;
        }
    }


    /**
     * Only the two native interstitial styles and ad types 2, 3 and 4 with a stashed member id can
     * qualify; the chosen branch also stores the "lp" or "dp" coin prefix on the ad.
     */
    private boolean isMatchCondition(@NonNull AdsObject adsObject) {
        if (adsObject.style_id == 5001021 || adsObject.style_id == 5001022) {
            int adType = adsObject.getAdType();
            if (adType == 2 || adType == 4 || adType == 3) {
                memberId = (String) adsObject.getStash("memberid");
                if (!TextUtils.isEmpty(memberId)) {
                    boolean isDspAd = adsObject.isDspAd();
                    if (isDspAd) {
                        // DSP ads qualify only when no excluded city has been seen and the ad is
                        // not a download ad.
                        if (!mIsInExcludeCity && adsObject.getInteractionType() != 2) {
                            adsObject.putStash("misu_coin_prefix", "lp");
                            return true;
                        }
                    } else {
                        String province = adsObject.getStash("province", "");
                        String city = adsObject.getStash("city", "");
                        // A match here sets the sticky exclusion flag and rejects the ad.
                        if (mExcludeCityList.contains(province) || mExcludeCityList.contains(city)) {
                            mIsInExcludeCity = true;
                        } else {
                            int adSrc = 0;
                            // If the native material is missing, ad_src stays 0, which passes the
                            // source check below.
                            try {
                                adSrc = adsObject.getNativeMaterial().ad_src;

                            } catch (NoSuchMaterialException e) {
                                e.printStackTrace();
                            }
                            // The prefix is "dp" when the ad carries a deep link and "lp" when it
                            // does not.
                            adsObject.putStash("misu_coin_prefix", TextUtils.isEmpty(adsObject.getDpUrl()) ? "lp" : "dp");
                            return adSrc != 1 && adSrc != 28;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isMatchStyleId(int styleId) {
        return styleId == INSERT_PAGE_DSP_COIN_HORIZONTAL_STYLE_ID || styleId == INSERT_PAGE_DSP_COIN_VERTICAL_STYLE_ID;
    }

    public boolean isMatchSearchId(@Nullable String searchId) {
        return TextUtils.equals(searchId, mCurrentDspAdSearchId);
    }


    /**
     * Returns true on every (interval+1)-th call, while fewer than the daily limit of coin ads
     * have been shown today; a true result also increments the persisted daily count.
     */
    public boolean isNeedShow() {
        mTotalCount++;
        int currentExposedCount = UniBundle.getInt("sp_dsp_coin_reward_count");
        // A new day resets the stored count to 0 before the limit check.
        if (DateUtils.isNewDay(AD_DSP_COIN_REWARD_CONFIG)) {
            currentExposedCount = 0;
            UniBundle.putInt("sp_dsp_coin_reward_count", currentExposedCount);
        }
        // With an interval of 2 and a limit of 5, calls 3, 6, 9, 12 and 15 pass and call 18 does
        // not; when config is missing, the limit is 0, so a count of 0 or more never passes.
        if (currentExposedCount < mDayLimitCount && mTotalCount % (mIntervalCount + 1) == 0) {
            UniBundle.putInt("sp_dsp_coin_reward_count", ++currentExposedCount);
            return true;
        }
        return false;
    }

    /**
     * Ads outside the two coin styles are skipped without a request. addInfo's search id must be
     * non-null because its hash becomes the resource id.
     */
    public void addCoin(@NonNull final AddCoinInfo addCoinInfo) {
        if (addCoinInfo.mStyleId == INSERT_PAGE_DSP_COIN_HORIZONTAL_STYLE_ID || addCoinInfo.mStyleId == INSERT_PAGE_DSP_COIN_VERTICAL_STYLE_ID) {
            TaskModel.AddCoinParams params = new TaskModel.AddCoinParams();
            params.searchId = addCoinInfo.mSearchId;
            params.memberid = memberId;
            final int coin = addCoinInfo.mCoin;
            params.new_coin = coin;
            if (params.new_coin > 0) {
                // The legacy coin field is a sixth of the reward, rounded up: 60 gives 10 and 61
                // gives 11. When the reward is 0 or less, it is left unset.
                params.coin = (int) Math.ceil(params.new_coin / 6.0);
            }
            params.resourceType = COIN_RESOURCE_TYPE;
            params.moduleId = 3;
            params.resourceId = addCoinInfo.mSearchId.hashCode();

            String packageName = ContextUtils.getAppContext().getPackageName();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("packageName", packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Extra carries the host app's package name as a JSON object.
            params.extra = jsonObject.toString();
            final int interactionType = addCoinInfo.mInteractionType;
            new TaskModel().addCoin(params, new HttpLite.HttpCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    if (responseBody != null) {
                        int code = responseBody.getCode();
                        String msg = responseBody.getMessage();
                        // Code 1 is a successful payout and code 2 a repeat claim. Any other code
                        // shows the server message or a fallback message; both failure paths
                        // report a failure, and a null body reports nothing.
                        if (code == 1) {
                            // Interaction type 1 gets the add-coin toast, and every other type
                            // gets the download-thanks toast with the amount.
                            if (interactionType == 1) {
                                new AddCoinToast(mContext).show(coin);
                            } else {
                                ToastUtils.showInciteToast(ContextUtils.getAppContext(), "感谢您的下载，送您", coin);
                            }
                            getInstance().reportAddSuccess();
                        } else {
                            if (code == 2) {
                                if (interactionType == 1) {
                                    ToastUtils.showLong(mContext, "相同广告一天内不能重复领取金币");
                                } else {
                                    ToastUtils.showLong(mContext, "下载相同应用不能重复领取金币");
                                }
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showLong(mContext, msg);
                                } else {
                                    ToastUtils.showShort(mContext, "加金币失败");
                                }

                            }
                            getInstance().reportAddFailure();
                        }
                    }

                }

                @Override
                public void onFail(Exception e) {
                    getInstance().reportAddFailure();
                    ToastUtils.showBottomLong(mContext, "金币发放失败！");
                }
            });
        }
    }

    /**
     * Only the remembered coin-style ad is reported; an event for any other search id is ignored.
     */
    public void reportADShow(@Nullable String searchId) {
        if (TextUtils.equals(searchId, mCurrentDspAdSearchId)) {
            if (mAdsObject != null) {
                Map<String, String> data = new HashMap<>();
                data.put("op1", REPORT_COIN_SHOW);
                NetUtils.AsyncRcvReport(mContext, mAdsObject, TRACE_TYPE, data);
                ReportHelper.getInstance().reportImmediately(TRACE_TYPE, "eej", mAdsObject.getTraceRcvBean(), null);
            }

        }
    }

    /**
     * A null argument falls back to the remembered ad, and with neither the call does nothing.
     */
    public void reportADClick(@Nullable AdsObject adsObject) {
        AdsObject clickedAdsObject;
        if (adsObject != null) {
            clickedAdsObject = adsObject;
        } else {
            if (mAdsObject == null) {
                return;
            }
            clickedAdsObject = mAdsObject;
        }
        Map<String, String> data = new HashMap<>();
        data.put("op1", REPORT_COIN_CLICK);
        NetUtils.AsyncRcvReport(mContext, clickedAdsObject, TRACE_TYPE, data);
        ReportHelper.getInstance().reportImmediately(TRACE_TYPE, "eek", clickedAdsObject.getTraceRcvBean(), null);

        // Only DSP ads are paid on click; non-DSP download ads take their reward through the
        // package map set up in setAdsObject.
        if (clickedAdsObject.isDspAd()) {
            AddCoinInfo addCoinInfo = new AddCoinInfo(clickedAdsObject.style_id, clickedAdsObject.getSearchID(), getInstance().getCoinCount(clickedAdsObject), clickedAdsObject.getInteractionType());
            addCoin(addCoinInfo);
        }
    }

    public void reportAddSuccess() {
        if (mAdsObject != null) {
            Map<String, String> data = new HashMap<>();
            data.put("op1", REPORT_ADD_COIN_SUCCESS);
            NetUtils.AsyncRcvReport(mContext, mAdsObject, TRACE_TYPE, data);
            ReportHelper.getInstance().reportImmediately(TRACE_TYPE, "eel", mAdsObject.getTraceRcvBean(), null);
        }
    }

    public void reportAddFailure() {
        if (mAdsObject != null) {
            Map<String, String> data = new HashMap<>();
            data.put("op1", REPORT_ADD_COIN_FAIL);
            NetUtils.AsyncRcvReport(mContext, mAdsObject, TRACE_TYPE, data);
            ReportHelper.getInstance().reportImmediately(TRACE_TYPE, "eem", mAdsObject.getTraceRcvBean(), null);
        }
    }

    /**
     * Acts only on the remembered ad when it is non-DSP and not interaction type 1. The views
     * named "tv_downloaded_tip" and "add" must be TextViews, and the tip view must exist, because
     * it is cast and written to.
     */
    public void renderView(@NonNull AdsObject adsObject, @NonNull Paser paser) {
        if (adsObject == mAdsObject && !adsObject.isDspAd() && adsObject.getInteractionType() != 1) {
            View tipView = paser.getViewById("tv_downloaded_tip");
            View addInfoView = paser.getViewById("add");
            // Stored for the download observer, which sets the open-app text and hides the
            // add-info view once its event arrives.
            mWeakTipView = new WeakReference<>((TextView) tipView);
            mWeakAddInfoView = new WeakReference<>((TextView) addInfoView);
            String packageName = getPackageName(adsObject);
            // If the app is already installed, the tip shows the open-app text straight away
            // instead of waiting for the event.
            if (!TextUtils.isEmpty(packageName) && APKUtils.checkApkExist(mContext, packageName)) {
                ((TextView) tipView).setText("打开应用");

            }
        }
    }

    /**
     * Carries what addCoin needs: the style id that gates the payout, the search id used for the
     * request and resource id, the amount, and the interaction type that picks the result message.
     */
    public static class AddCoinInfo {
        private final int mStyleId;
        private final String mSearchId;
        private final int mCoin;
        private final int mInteractionType;

        public AddCoinInfo(int styleId, String searchId, int coin, int interactionType) {
            mStyleId = styleId;
            mSearchId = searchId;
            mCoin = coin;
            mInteractionType = interactionType;
        }
    }


    /**
     * The holder class is first loaded on the first getInstance call, which builds the single
     * instance and reads the config once.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final MiSuDSPCoinRewardManager INSTANCE = new MiSuDSPCoinRewardManager();
    }
}
