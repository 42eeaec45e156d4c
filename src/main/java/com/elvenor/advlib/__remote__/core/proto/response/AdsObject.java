package com.elvenor.advlib.__remote__.core.proto.response;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.base.BaseClickBehavior;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickChain;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm.JBeanAttr;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.core.ICliBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One server-delivered ad (an entry of the answer's "ads" array), bound to its JSON keys. The
 * stash ("__stash") carries the request context: searchid, adslotid, memberid, province, city...
 */
public class AdsObject implements JSONBeanFrm.OnBound {
    @JBeanAttr(fieldname = "native_material")
    public NativeMaterial native_material;
    @JBeanAttr(fieldname = "style_id")
    public int style_id;
    /** Comma separated experiment ids. */
    @JBeanAttr(fieldname = "feature_id")
    public String feature_id;
    @JBeanAttr(fieldname = "sdk_pk_info")
    public SdkPriceInfo sdkPriceInfo;
    /** The third-party union that serves this ad, when any ("union"). */
    @JBeanAttr(fieldname = "bottoming")
    public JSONObject bottoming;
    /** Filled from the stash's searchid when the ad entry has none. */
    @JBeanAttr(fieldname = "search_id")
    public String search_id;
    @JBeanAttr(fieldname = "__stash")
    public Map<String, Object> stash = new HashMap<>();

    @Override
    public void onBound() {
        // Runs after binding: the entry's own search_id wins, and the stash's searchid only fills
        // a gap.
        if (TextUtils.isEmpty(search_id)) {
            search_id = getStash("searchid", null);
        }
    }

    /** The ad as JSON with the keys it is parsed from; null when it cannot be written. */
    public JSONObject marshal() {
        // Returns null instead of throwing, so callers must expect null.
        try {
            return JSONBeanFrm.toJSON(this);
        } catch (JSONException e) {
            return null;
        }
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException("ad " + getSearchID() + " has no native material");
        }
        return native_material;
    }

    public String getSearchID() {
        // Falls back to the stash on every call, so it also works when onBound never ran.
        return TextUtils.isEmpty(search_id) ? getStash("searchid", "") : search_id;
    }

    public String getAdslotId() {
        return getStash("adslotid", "");
    }

    public String getExpFeature() {
        return feature_id;
    }

    public boolean hasExpFeature(String id) {
        // Example: feature_id "12, 34" becomes ",12,34,", so id "34" matches and "3" does not;
        // spaces in id itself are not stripped.
        return feature_id != null && ("," + feature_id.replace(" ", "") + ",").contains("," + id + ",");
    }

    /** 1 landing page, 2 download, 3 WeChat mini program; 0 without material. */
    public int getInteractionType() {
        return native_material == null ? 0 : native_material.interaction_type;
    }

    public String getPackageName() {
        return native_material == null || native_material.app_package == null ? "" : native_material.app_package;
    }

    public String getDpUrl() {
        return native_material == null || native_material.dp_url == null ? "" : native_material.dp_url;
    }

    /** The material's display type (native_material.type). */
    public int getAdType() {
        return native_material == null ? 0 : native_material.type;
    }

    /** True for an ad served by a third-party union (bottoming.union set) rather than by our own server. */
    public boolean isDspAd() {
        // optString gives "" for a missing "union", so the key must hold non-empty text.
        return bottoming != null && !TextUtils.isEmpty(bottoming.optString("union"));
    }

    public Object getStash(String key) {
        return stash == null ? null : stash.get(key);
    }

    public String getStash(String key, String def) {
        Object value = getStash(key);
        // Non-string values come back through String.valueOf, so an integer 1 reads as "1".
        return value == null ? def : String.valueOf(value);
    }

    public void putStash(String key, Object value) {
        // Created lazily, since binding may have left the stash null.
        if (stash == null) {
            stash = new HashMap<>();
        }
        stash.put(key, value);
    }

    public TraceRcvBean getTraceRcvBean() {
        return new TraceRcvBean(getSearchID(), 0);
    }

    /** Async "rcv" report of this ad: the trace type and the op code ("op1"). */
    public void AsyncRcvReport(Context context, String type, String op) {
        NetUtils.AsyncRcvReport(context, this, type, new FactoryUtils.MapFactory<String, String>().append("op1", op).getMap());
    }

    /** The first ad of an ad server answer, its stash holding searchid, adslotid, memberid and ext province/city; null when none. */
    public static AdsObject fromICliBundle(ICliBundle bundle) {
        try {
            // A "no ad" or failed bundle has null content; that throws here and the method returns
            // null.
            JSONObject resp = new JSONObject(bundle.content);
            // Only the first ad is kept; further entries of the array are dropped.
            JSONObject ad = resp.getJSONArray("ads").getJSONObject(0);
            JSONObject ext = resp.optJSONObject("ext");
            JSONObject stash = ad.optJSONObject("__stash") == null ? new JSONObject() : ad.getJSONObject("__stash");
            // The answer's search_id overwrites any searchid already in the ad's own stash.
            stash.put("searchid", resp.optString("search_id")).put("adslotid", bundle.adslotid)
                    .putOpt("memberid", Stabber.getQukanValue(ContextUtils.getAppContext(), "member_id"));
            if (ext != null) {
                stash.put("province", ext.optString("province")).put("city", ext.optString("city"));
            }
            // Needed when the ad had no stash: the new object is not yet attached to ad.
            ad.put("__stash", stash);
            return JSONBeanFrm.fromJSON(ad, AdsObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** This ad as an ad server answer holding it alone. */
    public ICliBundle toICliBundle() {
        ICliBundle bundle = new ICliBundle();
        bundle.adslotid = getAdslotId();
        try {
            // search_id goes at the top level so fromICliBundle puts it back into the stash;
            // adslotid travels in bundle.adslotid.
            bundle.content = new JSONObject().put("ads", new JSONArray().put(marshal())).put("search_id", getSearchID()).toString();
        } catch (JSONException e) {
            bundle.lastError = e.toString();
        }
        return bundle;
    }

    /** Reports that the ad was shown ("show" rcv report). */
    public void onShowedReport() {
        NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), this, "show", null);
    }

    /** Reports a click on the ad ("click" rcv report). */
    public void onClickedReport() {
        NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), this, "click", null);
    }

    /** A deeplink into an app store ("market://..."). */
    public boolean isMarketDeepLink() {
        // Without material the URL is "", so this is false.
        return getDpUrl().startsWith("market://");
    }

    /** A deeplink of an ad served through a third-party SDK; it is opened through the lockpop hook. */
    public boolean isThirdSdkDp() {
        return isDspAd();
    }

    /** Calls the material's deeplink click monitors ("dp_clk"). */
    public void onDpClickedReport() {
        if (native_material != null) {
            NetUtils.AsyncSimpleReport(native_material.dp_clk);
        }
    }

    /** An ad the server marks as a TB lite ad (stash "tblite" = 1). */
    public boolean isTbLiteAdsObject() {
        // Matches both the string "1" and the number 1, since getStash turns values into text.
        return "1".equals(getStash("tblite", ""));
    }

    /** The coin type of the request ("coin_type" in the stash). */
    public String getCoinType() {
        return getStash("coin_type", "");
    }

    // Download state of this ad (not part of its JSON).
    private int mDownloadStatus;
    private DownloadMan.DownloadProgressListener mDownloadListener;
    private boolean mHaveClicked;
    private BaseClickBehavior mDownloadBehavior;
    private DownloadBar mDownloadBehaviorBar;

    /**
     * Runs the download click of this ad through the bar (launch, download, pause/resume,
     * install); the ad keeps its behavior, and so its context, bar and dialog, across clicks of
     * the same bar, and builds it again for another bar so that the bar clicked now shows progress.
     */
    public void doStartDownload(Context context, DownloadBar bar) {
        // Set before the behavior runs and never reset.
        mHaveClicked = true;
        // Bars are compared by identity; a reused behavior keeps the context it was built with and
        // ignores the one passed now.
        if (mDownloadBehavior == null || bar != mDownloadBehaviorBar) {
            mDownloadBehaviorBar = bar;
            mDownloadBehavior = ClickChain.download(context, this, bar, native_material == null ? null : native_material.c_url);
        }
        mDownloadBehavior.doBehavior();
    }

    public String getAppName() {
        return native_material == null || native_material.app_name == null ? "" : native_material.app_name;
    }

    public long getIdeaId() {
        return native_material == null ? 0 : native_material.idea_id;
    }

    public String getPlayType() {
        return getStash("play_type", "");
    }

    /** The coins shown for installing the app (new_coin.download_coin). */
    public int getShowCoin() {
        NativeMaterial.NewCoin c = native_material == null ? null : native_material.new_coin;
        // 0 when the material, new_coin or download_coin is missing.
        return c == null || c.download_coin == null ? 0 : c.download_coin.coin;
    }

    public boolean isAddCoinWithInstall() {
        return getShowCoin() > 0;
    }

    /** The key of the download of this ad's APK (native_material.c_url). */
    public String getDownloadKey() {
        return getDownloadKey(native_material == null ? null : native_material.c_url);
    }

    public String getDownloadKey(String url) {
        // String.valueOf turns a null URL into "null", so all ads without c_url share one key.
        // Example: "abc" hashes to 96354, giving "dl_17862". Different URLs can collide, as the
        // hash is 32 bits.
        return "dl_" + Integer.toHexString(String.valueOf(url).hashCode());
    }

    /** The ad's own listener: it keeps the last download status. */
    public DownloadMan.DownloadProgressListener getDownloadProgressListener() {
        if (mDownloadListener == null) {
            // Built once and reused; only the status is kept, done and total are ignored.
            mDownloadListener = (man, status, done, total) -> mDownloadStatus = status;
        }
        return mDownloadListener;
    }

    public void setDownloadStatus(int status) {
        mDownloadStatus = status;
    }

    // Nothing in this SDK attaches an InstallMan, a host handler or click params to an ad, or
    // preloads an APK: these keep the download click's hooks for them.
    public InstallMan getInstallMan() {
        return null;
    }

    public Handler getmHandler() {
        return null;
    }

    public Bundle getmClickParams() {
        return null;
    }

    public boolean isPreloadingApk() {
        return false;
    }

    public boolean ismHaveClicked() {
        return mHaveClicked;
    }
}
