/*
 * Loads one ad for a single ad slot and hands it to a view, then reports task completion for that
 * ad. loadAds requests a fresh ad on the first call of a new day (or when forced) and caches its
 * JSON and search id in UniBundle. Other calls replay that cached JSON. When the request fails or
 * the cache is empty, readDouDi parses a built-in JSON document. Every path ends in the view's
 * onAdLoaded, possibly with null. After a task, requestAtn fetches a token and passes it to
 * uploadTaskStatus, which either calls the task server or shows a local toast. showReward plays
 * the view's current ad as an incite video. All callbacks share mView, which destroy clears, so
 * each view call is guarded by a null check.
 */
package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.AdRequest;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.front._imp_inciteadactivity;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;
import com.elvenor.advlib.ui.front.InciteVideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the special cash task screen. It holds no ad itself: the loaded ad lives in the
 * view and is read back through getAdsObject when showReward runs.
 */
public class SpecialCashTaskPrensenter {
    public static final String TAG = SpecialCashTaskPrensenter.class.getSimpleName();
    /**
     * Production host for the token request; ATN_URL picks between this and the test host below.
     */
    private static final String ATN_HOST = "https://api.task-platform.example/app/guidetask/atn";
    private static final String ATN_HOST_TEST = "https://platform-pre.task-platform.example/app/guidetask/atn";
    /**
     * Fixed once, when the class loads: the test host is used when CoreConstant.UNSTABLE_VERSION
     * is true, otherwise the production host.
     */
    private static final String ATN_URL = CoreConstant.UNSTABLE_VERSION? ATN_HOST_TEST : ATN_HOST;

    /**
     * Target of every result. It is set to null by destroy, and each callback checks it first,
     * because network replies can arrive after the screen is gone.
     */
    private SpecialCashTaskView mView;
    /**
     * Slot id used in three ways: the request slot, the suffix of both cache keys and of the day
     * check, and the adslotid entry of the stash map attached to cached and fallback ads.
     */
    private String adslotid;
    /**
     * Selects which built-in fallback document getDoudiString returns. requestAtn and
     * uploadTaskStatus take their own source parameter, which shadows this field.
     */
    private String source;

    public SpecialCashTaskPrensenter(SpecialCashTaskView view, String adslotid, String source) {
        mView = view;
        this.adslotid = adslotid;
        this.source = source;
    }

    /**
     * Chooses among network, cache and fallback. For example, a second call on the same day with
     * force false reads the cache. The same call with force true always goes to the network and
     * refreshes the cache on success.
     */
    public void loadAds(boolean force) {
        // The network branch runs when DateUtils reports a new day for this slot or when force is
        // true. Otherwise the cached material is replayed.
        if(!DateUtils.isNewDay(adslotid) && !force) {
            LogMan.d("aylong", "load cache");
            readCache();
        }else {
            ICliFactory factory = ICliFactory.obtainInstance(mView.getLifeContext());
            final AdRequest request = factory.getADRequest();
            // The reply is delivered asynchronously, so the view may already be destroyed by the
            // time onContentDelivered runs.
            request.bindAdContentListener(new ICliUtils.AdContentListener() {
                @Override
                public void onContentDelivered(ICliBundle bundle) {
                    try {
                        // A destroyed screen drops the reply without caching it or falling back.
                        if (mView == null)
                            return;
                        // A bundle without lastError counts as success. A null bundle or an error
                        // goes to the built-in fallback directly, skipping the cache.
                        if (bundle != null && bundle.lastError == null) {
                            AdsObject ad = AdsObject.fromICliBundle(bundle);
                            // Only an ad that marshals to JSON is cached. The ad is still passed
                            // to the view below even when it, or its marshalled form, is null.
                            if (ad != null && ad.marshal() != null) {
                                {
                                    String str = ad.marshal().toString();
                                    // These two keys are exactly the ones readCache reads back.
                                    // The slot id suffix keeps the entries of different slots
                                    // apart.
                                    UniBundle.putString("sp_incite_specialcashtask" + adslotid, str);
                                    UniBundle.putString("sp_incite_specialcashtask_sid" + adslotid, ad.getSearchID());
                                    LogMan.wqculog(false, "物料返回:"+str);
                                }
                            }
                            LogMan.d("aylong", "load suss1");
                            if (mView != null)
                                mView.onAdLoaded(ad);
                            // The success path returns here, so only the failure path and the
                            // exception path reach removeAdContentListener below.
                            return;
                        } else {
                            LogMan.d("aylong", "load fail1");
                            readDouDi();
                        }
                    } catch (Exception ignore) { ignore.printStackTrace(); }
                    request.removeAdContentListener();
                }
            });
            // The extras bundle carries printContent set to 1 alongside the slot id and the fixed
            // numeric arguments of InvokeADV.
            Bundle extra = new Bundle();
            extra.putInt("printContent", 1);
            request.InvokeADV(adslotid, 1, 200, 115, extra);
        }
    }

    /**
     * Rebuilds an AdsObject from the JSON stored by loadAds, plus the stored search id. An empty
     * or missing entry goes to readDouDi instead. A JSONException is printed and the view receives
     * no onAdLoaded call.
     */
    private void readCache() {
        String content = UniBundle.getString("sp_incite_specialcashtask" + adslotid, "");
        String sid = UniBundle.getString("sp_incite_specialcashtask_sid" + adslotid, "");
        if(!TextUtils.isEmpty(content)) {
            try {
                JSONObject bean = new JSONObject(content);
                // The stash map is attached under "__stash" before parsing, in the same shape
                // readDouDi uses: searchid, adslotid and a timeout of "5000". An empty search id
                // is still put here.
                Map<String, String> stash = new HashMap<>();
                stash.put("searchid", sid);
                stash.put("adslotid", adslotid);
                stash.put("timeout", "5000");
                bean.put("__stash", stash);
                AdsObject adsObject = JSONPaser.parseObject(bean, AdsObject.class);
                // With no view, this falls back to readDouDi. That method also checks mView, so
                // nothing is delivered in that case.
                if (mView != null)
                    mView.onAdLoaded(adsObject);
                else
                    readDouDi();
            }catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        else
            readDouDi();
    }


    /**
     * Last resort for an ad. It parses the built-in document, picks one entry of its "ads" array
     * at random, and delivers it. Each built-in document holds one ad, so nextInt(1) always
     * returns 0 and that ad is chosen. An empty array makes nextInt(0) throw
     * IllegalArgumentException; that exception, like a parse error, is caught and leads to
     * onAdLoaded(null).
     */
    private void readDouDi() {
        LogMan.d("aylong", "load doudi");
        try {
            String bean = getDoudiString();
            if (!TextUtils.isEmpty(bean)) {
                JSONObject respJson = new JSONObject(bean);
                JSONArray adv = respJson.getJSONArray("ads");
                int size = adv.length();
                int index = new Random().nextInt(size);
                JSONObject bean2 = adv.getJSONObject(index);
                Map<String, String> stash = new HashMap<>();
                // search_id is optional here. Without it the stash carries only adslotid and
                // timeout.
                if (respJson.has("search_id"))
                    stash.put("searchid", respJson.getString("search_id"));
                stash.put("adslotid", adslotid);
                stash.put("timeout", "5000");
                bean2.put("__stash", stash);
                AdsObject adsObject = JSONPaser.parseObject(bean2, AdsObject.class);
                // With no view the method skips delivery and, after the try block, also skips the
                // null delivery. The report and onAdLoaded need a view because the report uses its
                // lifecycle context.
                if (mView != null) {
                    if(adsObject != null){
                        // Before delivery the fallback ad sends an asynchronous report with the
                        // fixed pair "apkdown" and "INTERIM_DOWNLOAD". A null parse result skips
                        // the report but is still delivered as null.
                        adsObject.AsyncRcvReport(mView.getLifeContext(), "apkdown", "INTERIM_DOWNLOAD");
                    }
                    mView.onAdLoaded(adsObject);
                    return;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();

        }
        // Reached on an empty document, on any exception, or when parsing produced nothing usable.
        // The view is told the load finished with no ad.
        if (mView != null)
            mView.onAdLoaded(null);
    }

    /**
     * First step of completion reporting. It sends a GET to ATN_URL with tk set to
     * CoreConstant.QUKANTKID. Only a reply whose code is 0 and whose data is present triggers
     * uploadTaskStatus, with the returned atn and the unchanged adsObject, source and extra. Every
     * other outcome, including a parse exception or a transport failure, is only logged, and the
     * view is never notified.
     */
    public void requestAtn(final AdsObject adsObject, final String source, final String extra){
        LogMan.i("SpecialCashTask", "开始请求atn , tk = " + CoreConstant.QUKANTKID);
        LogMan.wqculog( "开始请求atn , tk = " + CoreConstant.QUKANTKID);
        // The builder yields a raw Map with the single tk entry.
        Map params = new FactoryUtils.MapFactory<>().append("tk", CoreConstant.QUKANTKID).getMap();
        HttpLite.get().doGet(ATN_URL, params, new HttpLite.HttpCallback<String>(){
            @Override
            public void onSuccess(String s) {
                LogMan.i("SpecialCashTask", " s = " + s);
                try {
                    LogMan.wqculog("atn请求成功 , s = " + s);
                    // JSONPaser maps the raw response text to AtnBean. Any throwable from here on
                    // lands in the catch block below and is only logged.
                    AtnBean atnBean = JSONPaser.parseObject(s, AtnBean.class);
                    if(atnBean != null && atnBean.code == 0){//0表示atn获取完成，可以继续调用任务状态上报；
                        Atn data = atnBean.getData();
                        // data may be absent even with code 0. In that case nothing is uploaded
                        // and nothing is logged.
                        if(data != null){
                            String atn = data.getAtn();
                            LogMan.i("SpecialCashTask", "atn请求成功 , 上报任务结果uploadTaskStatus");
                            LogMan.wqculog("atn请求成功 , 上报任务结果uploadTaskStatus");
                            uploadTaskStatus(adsObject, atn, source, extra);
                        }
                    }
                } catch (Throwable e) {
                    LogMan.i("SpecialCashTask", "atn请求失败 , onSuccess msg = " + e.getMessage() + " , s = " + s);
                    LogMan.wqculog("atn请求失败 , onSuccess msg = " + e.getMessage() + " , s = " + s);
                }
            }

            @Override
            public void onFail(Exception e) {
                // The base callback's own failure handling runs before the local logging.
                super.onFail(e);
                LogMan.wqculog("atn请求失败 , onFail msg = " + e.getMessage());
                LogMan.i("SpecialCashTask", " onFail = " + e.getMessage());
            }
        });
    }

    /**
     * Second step of completion reporting. When isQTT(adslotid, source) holds, it sends atn and
     * extra to CoreConstant.SPECIALCASHTASK_URL and shows a toast based on the reply code.
     * Otherwise it sends nothing and shows the success toast at once. The check uses the adslotid
     * field but the source parameter, so an empty source always takes the server path.
     */
    public void uploadTaskStatus(final AdsObject adsObject, final String atn, final String source, final String extra){
        if(isQTT(adslotid, source)){
            Map<String,String> params = new HashMap<>();
            params.put("atn", atn);
            params.put("extra", extra);
            // Each outcome is logged against the same ad: upload started, finished, failed, or
            // onFail.
            WqculogUtil.logEvent(adsObject, "任务完成","上传任务结果","");
            HttpLite.get().doGet(CoreConstant.SPECIALCASHTASK_URL, params, new HttpLite.HttpCallback<SpecialTaskBean>(){
                @Override
                public void onSuccess(SpecialTaskBean specialTaskBean) {
                    // Code 0 means success and shows the success toast with code 0. Any other code
                    // shows the failure text with the code in brackets and passes that code on.
                    // For example, code 3 produces the bracketed text [3] and the value 3.
                    if(specialTaskBean != null && specialTaskBean.getCode() == 0) {
                        WqculogUtil.logEvent(adsObject, "任务完成","上传任务结果完成","");
                        if(mView != null){
                            mView.showToastMsg("任务完成！", 0);
                        }
                        LogMan.d("aylong", "" + specialTaskBean.getCode());
                    } else {
                        WqculogUtil.logEvent(adsObject, "任务完成","上传任务结果失败","");
                        // A null reply bean shows no toast; the failure is only logged.
                        if(specialTaskBean != null && mView != null){
                            mView.showToastMsg("任务完成失败[" + specialTaskBean.getCode() + "]", specialTaskBean.getCode());
                        }
                    }
                    LogMan.d("aylong", "updateStatus");
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    // The exception may be null here, so a fixed text is logged in its place.
                    if (e != null) {
                        WqculogUtil.logEvent(adsObject, "任务完成","上传任务结果onFail", e.toString());
                    } else {
                        WqculogUtil.logEvent(adsObject, "任务完成","上传任务结果onFail", "Null Exception");
                    }
                }
            });
        }else{
            // Without a server call, the only outcome is the local toast. The view's presence
            // alone decides which of the two log events is recorded.
            if(mView != null){
                mView.showToastMsg("任务完成！", 0);
                WqculogUtil.logEvent(adsObject, "任务完成","广播发送成功","");
                LogMan.i("SpecialCashTask", "广播发送成功");
            }else{
                WqculogUtil.logEvent(adsObject, "任务完成","广播发送失败","");
                LogMan.i("SpecialCashTask", "广播发送失败");
            }
        }
    }

    /**
     * Detaches the view. Pending ad, token and upload callbacks then skip all view calls. The
     * current ad request is not cancelled here.
     */
    public void destroy() {
        mView = null;
    }

    // Built-in fallback ad material, used when neither a fresh nor a cached ad is available
    private String getDoudiString() {
        // Returns one of two fixed JSON documents. Each has a "success" flag, a one-element "ads"
        // array and a top-level "search_id", which is the structure readDouDi reads.
        StringBuffer resp = new StringBuffer();
        if(isCaiDan(source)){
            // Material used when isCaiDan(source) is true.
            resp.append("{\n" +
                    "\t\"success\": true,\n" +
                    "\t\"ads\": [{\n" +
                    "\t\t\"material_type\": 1,\n" +
                    "\t\t\"native_material\": {\n" +
                    "\t\t\t\"type\": 12,\n" +
                    "\t\t\t\"interaction_type\": 2,\n" +
                    "\t\t\t\"title\": \"\",\n" +
                    "\t\t\t\"desc\": \"无叶风扇，7月31日特价！1块钱限时抢购，还包邮！\",\n" +
                    "\t\t\t\"url\": \"https://v2.ad-network.example/vertical/1795873/test/7deb5fdc4f24873b834c246f966b9381.mp4\",\n" +
                    "\t\t\t\"h5_url\": \"https://cdn.landing-one.example/whale/site/prd/v2_6_0/958be0f649179df234eb60b6faf7c423.html?iclicashsid=h6oRMUXmbMLB72IjO6HAN_hPgTsKCL7-CJdkF7u-\\u0026icliideaid=_KX3rWXe_R\",\n" +
                    "\t\t\t\"c_url\": \"http://file.shop-app.example/android_apk/otg/mtApp-otg_120447-release.apk?siteId=2228635\\u0026sign=f9baebf1fbd582eb3b2188a3545a3a75d1530f75\\u0026tuid=z8RbpwODrnUk-EvJl9oekw\",\n" +
                    "\t\t\t\"logo_url\": \"https://oss.cdn.ad-network.example/customer/1795873/5dd3794132916e37aa4f3db422f7ff56_1795873_360_640.png\",\n" +
                    "\t\t\t\"duration\": 42,\n" +
                    "\t\t\t\"view_ability\": [],\n" +
                    "\t\t\t\"width\": 360,\n" +
                    "\t\t\t\"height\": 640,\n" +
                    "\t\t\t\"imp\": [\"https://l.rta-partner.example/rta?ex=CJa9wvcFEHgYx6N6IP_KAiiWpg0wqZIaOg1ub19hbnRpX2ZyYXVkYJBOkAEBmAEByAHAPg\\u0026adid=428329\\u0026uid=__USER_ID__\\u0026rid=__PVID__\\u0026imei=06DA389AC66F601D518878E858462C35\\u0026idfa=__IDFA__\\u0026mac=__MAC__\\u0026oaid=__OAID__\\u0026androidid=__AndroidID__\\u0026tt=third\\u0026rta_type=imp\", \"https://rcv.ad-network.example/show?CAAQUQ.1M6Et9YNficKxxI8-yiXr0T4EDlPKyIgvGboA9_ATm8nvnT8rmlyJm-2_Em-bJ9PdrAYoSuelrS3XkoCanMkXnrsK0-EMgov-Nb8FOIl-Db5JDRHFOR0f9xIfhoqKVT2K0AUXnMgaYg1McY6MACc1ckg6M6-M1MnElTn1tqafZ1EBuog9a9i4k6oU77GMVYFrMcJM9n_2bmHJMgkMqYMYMqw3YaCMT4qMsCgMcogMtCg9DiGj9GIFD5lT2r8-2Z4FpKyfeU8_0C8TOEuMZG5_qr8-2j4FDZBfhi8jDZl-EiITqg0-D5lSM6gBM6MkM6M4Y6MmMqp1PogvNIm_qgVahwH_0CB-DG0f9SB-Nb8F2jGTOZl-NRSFV62avAUKVXH_9xV_1w2j9xhKDjy-VZeX0rUKVKhanXm-VCmKe-sK0jhavXUXEs8TnEMMYttM0SVX0rSXvMkXny2Fn6kXnMsK1k5XnMkavASXvMkXvCkFn6kXn6kaEk5XnM5XvMSXvMkXvrUFn6kXnMsXjM1MuM1Mto16NKHfEs8jDsO_qxl-pgkFeiIf94UMlBnhMqMMY0CMYnrMYn-MYOYM8Y63MCMwYCMdMCgYMXMhMK6yMXgoYX93c1Xso3ouYXMSYXMkMX14YX91MMrMgYMmMX1NMP-gaMn4UUg3MaByYqkMkn3Mk1MgM1CgtD6bsfBNbdvVM9rgMREgYYg61irZ9t0MruYMDIm_qM3F4beJD5GFeiGfe_m_DGITqMB-Nb8FNRBjqcHJDZz-pgWFNbmj4b8_6RkT1iH_9_zXvCkKnr2FpcGf9xITNAB-pgWP2Kl_9xcjnm4X0CUK0XicOKljNUbj0Gh-Dxhj0Re-eriancG-0KhX06Ua96VKvri-vKIKVxyXvAVX9-2KEjm_DGyPpoUAeck_mb6TesxJ4iR_ylSaDbGJ2_4CkYg6YMugVT2KV-ianM4neZGjeRifqZzjqKkT9GyaMRMM6oM7YbVJ9b2p2cG-Nb4jnm5Xng3CNxUTRb0f9G0Jiby_pgz_pKGT0iG7qgzjqxkp2xVjpczTNih70bITqgr-DKW-D_GANIH_msifAsHAeRmjAjlfqZGT0m5FnC5a0CSX0X3X4k5K0omFn6Ua0ASXv-3K4kNa0-SXvx3nNKSJDKWp2cG-Nb4jnmVXqoPjpIkpNbi_RZlfDxvT9RB7IbG7qgz-N5l-N8zjqxkpNGkPDxUTRby_pgzJpgzTNih7IGITqgr-DKW-D_GrN5l-N89JD5mjpCbXVMk7hcH-2g0vDxyJD63rDZVf9bmxqGkjp-5KybmJ9x4F6bmJ9x4YY6MhYquMYYg6YYC1ZMM9MMYMgox1M6EnVYNav6iK0MmXvysKnTiK5Yg9I-CMgCrjnyNKeRhjvcyKV_GXVA4agYg9ITCMICZZyX3ryA3KmC3a663KAX3Xyr-MZo51MMEtmRnERgUZOxBrvZP_DZvxnZva9i-XeYNx68JDxbexyZcJDjo7Ry4795jxVr-MZoA1MMEny6kXnMkXny4KycgrmZg9M6hgqjl_ew4rAZIfqjlJ4w4F06BX1Mov9GB_pYLCRALC6RBjqcHJDrYavSYx06UXvK1x1g1_DGSj1brEi65F06UXvMVX1UkXn6laMg1nVYNav6iK0MmXvysKnTiKmoYj9As-e-N-VYsanT4-vGyj0ce-VTkKnjGj0cGjvKIKexrBMI-O5RYM9Y6TIj3aRchTq_PZqcBxDS8ZpjtfnGHjD827h8grmIr76jify6mv2xyAirmAVI8DncoKGZFDGGzjGj6EDGeJqIjXOISDxTmyY6K1M6E1rY16CU69MMYMtCgnecuj4i0T9X8TNA8X0T2kM9GsrqMM_E-gXMgQdCnkM9UoMvMM7BugXMgSCy6kM96mkvMM_HSMwMgSLo6kM9niMvMMJawuDnMMT3ugXMg3dUnkM9-LrPMM_eJgXMg2SA6kMqxLMPMMTNogXMgNTA6kM9ULMPMM7WlMwMgl-y6kM9uhrvMMjd5gXMgoTDl-XMg3bA6kMqBLMPMM7qSMwMgkaknkM9ASrvMMzHoMwMgijY6kMq05rvMMJpdMwMgB-y6kM90SkvMM-2uMwMg58CnkM9rSrvMMJflMwMgG7YnkMqp4rvMMTtJgXMguBonkMq_8MvMMze3gXMg2dTnkMqOLMPMMfEcgXMgw3y6kMqfLYPMMJqqgXMgldonkMqcyMvMMTHPgXMgu7onkMqVHtGYkMqX2kvMMjOIgXMgVok6kM9JIYvMMTqBMwMgo7mnkMq9SkvMM_f-gXMgkuo6kMqMLYPMM73-gXMgW7ynkM903rPMMfNIgXMgk--6kMqO3rPMM7B3gXMgHTrnkM9jhrvMMJHSMwMgL3y6kM9Z2YvMMfqYgXMgWlk6kM9QkMvMMf2MgXMgQbm6kM9dwYPMMj95gXMgbfX6kMqbWaC6kM94uMvMMzQSMwMg5Jo6kM9a4rvMMjucgXMg8-y6kMq_0MvMM70OMwMgHaynkM9uUMvMMj9cgtM9MFC9nIM69M6YMnYMrMRC1iMMBY-E1YU5anMBXv-sF06NKEUVKgMgmM-MNY-t1FzuizF6B-qT97o9tRGAvplPxicWviZx7ysuEeGj7yG3viZgXAsqxp_XJyR3vAZOK6iuj2Y\"],\n" +
                    "\t\t\t\"clk\": [\"https://api.wlx.shop-app.example/vendor/ocpa/reportClick?platform=qutoutiao\\u0026feedback_type=android\\u0026access_type=3\\u0026account_id=949\\u0026imei=\\u0026udid_md5=06da389ac66f601d518878e858462c35\\u0026android_id=\\u0026os=0\\u0026ad=6910945\\u0026adgroup=3332833\\u0026campaign=2792722\\u0026uid=1795873\\u0026ts=1596182773\\u0026tsms=1596182773343\\u0026callback_url=https%3A%2F%2Fmillion-api.ad-network.example%2Fexternal%2Fcommon%2Ftrace%3Ft%3Dactive_third%26iclicashsid%3Dh6oRMUXmbMLB72IjO6HAN_hPgTsKCL7-CJdkF7u-%26os%3D1%26timestamp%3D1596182773%26opt_ideaid%3D6910945\\u0026tk=ACHPxFunA4OudST4S8mX2h6TKZY_fVDIifhxY2xlYW4\\u0026oaid=a3396c0e5eec8b2fc2b796f53a3c359e8d0f2aaf4d1ab5c16f94a3c9415a5a70\", \"https://rcv.ad-network.example/click?CAAQeA.TQQN6B5h_gwl77ArmygM1caoNYPVlyAFk8JCSB9Sa3rZkZar13Pyx3mE9N3mJxBVq1S5C2bDP12RMuCfXZQuMZ1slcmNQFCkmhJreOAPmYJ4xYWveOWc_B7A_tCLlIaElcSHMZQFX5FTQw5UQSfwTwuFUQUmQTQZNPaZT6LX_0TNnbCFBXBgouUCHii8QI5e1QwxQBZ9EJ3vxQFuQL5Q5QLzR5XfQaoLQsfFQwCFQ6fFBYg8-B8AeY4PaE1rmE0oeKly_DHr9cfraONbQ0849L1rmE-oeY0n_tgr-Y0PmNgAaLFcmY4P2QUFnQUQuQUQo5UQ3QLKTVCFkhA39LFIXtzv9cfnmY8c_B2nmhJreE-8aO0PmhW2eIUEXkSHlIMv9B7I9TzE-B7tlY-ymI0DMc1HlIltXZM3mIf3lDmslc-tXkMHMNsraZNQQ566Qc2IMc12MkQuMZyEeZUuMZQslTu4MZQuXkS2MkQuMkfueZUuMZUuXNu4MZQ4MkQ2MkQuMk1HeZUuMZQsM-QTQbQTQ6CTUhlv_Nsr-YsO9L7PmKFueDgA_BoHQPnZtQLQQ5cfQ5Z1Q5ZmQ5O5Qr5URQfQz5fQqQfF5QMQtQlUyQMFC5MBRwTMsCRCb5MQ25MQuQMTo5MBTQQ1QF5Q3QMThQVmFXQZoHHFRQXny5LuQuZRQuTQFQTfF6YUJs_nhJqkIQB1FQWNF55FUTg10B6cQ1b5QYA39LQReoJDxY48eDg8_D939Y8AaLQnmhJrehWn-LwvxY0GmKFjehJ3-oJr9UWuaTgv9B9GMkfulZ1EeKw8_B7AahSnmKFjVElP9B7w-Z3oMcfHlcMgwOlP-hHJ-c8tmY7t-cWDmD1gXZw8mcltMcUHXBUIlk1gmklAlI7yMkSIMBmElN-39Y8yVKCHSDwu93JUaDs7xogW9yP2XYJ8xE9ofu5FU5QbFIaElImgXZQoZD08-DWg_L0G-LluaB8yXQWQQUCQi5JIxBJEKEw8mhJo-Z34MZFRfh7HaWJc_B8cxgJy9KFG9Kl8acg8iLFG-L7uKE7I-KwGahgticJAaLF1mYljmY98ShAv93sg_SsvSDW3-S-P_L08ac34eZf4Xcf2McMRMou4lcC3eZUHXcS2MkmRlouhXcm2Mk7RZhl2xYljKEw8mhJo-Z3IMLCG-KAuKhl2xYljKh0gaWJPaZg8iLFG-L7uKh8uKElrmOCV-KAuKhJg9W0P_Y7kaBWniA8AaLF1mYljmY981h4PmhrBxY43-KfJMIQuitwvmEFckY7yxYUR1Y0I_BJ37L8u-Km4lyJ3xB7oeUJ3xB7o55UQt5LbQ55FU55fT0QQBQQ5QFC7TQUNZI5hXkUglcQ3MkyslZagl45FBAmfQFf1-ZyhlDWt-kwylI98MISoXF5FBAafQAf00yMR1ySRl3fRXUURlSMRMy1mQ0C4TQQN63WZNWFH0O7n1k0V9Y0k7Z0kXBgmMD5h7UrxY7JD7y0wxY-CiWyoiB4-7I1mQ0CSTQQNZyUuMZQuMZyolywF130FBQUtFL-P9Dzo1S0A_L-PxozoecUnMTQCkB8n9K5dfWSdfUWn-LwvxY15Xk257cUHMklT7TFT9Y82-TJ1NgU4ecUHMkQIMTHuMZUPXQFTZI5hXkUglcQ3MkyslZagl3C5-BSsmDmhmI5sXZaomk8y-cwDmIaulZ-8-cw8-klAlD71nQAmO4W5QB5UaA-RXWwtaL9V0Lwn7Y2r0K-6_Z8v-YrEitrF13A1iU-g_yU3kE7ySg13SIArYZwCl80eY88G-8-UNY8DxLA-MOA2Y7a3y5UlTQUNT15TUfHUBQQ5Q6fFZDwb-ogcaBMrahSrMcaEuQB8s1LQQ9NmFMQFpqfZuQBHCQkQQinbFMQF2fyUuQBU3ukQQ9v2QzQF2dCUuQBZgQkQQxXzbYZQQaRbFMQFRqHZuQBmd1VQQ9DxFMQFE2SUuQL7dQVQQahCFMQFhaSUuQBHdQVQQijPQzQFPmyUuQBbt1kQQ-q4FMQFCaYPmMQFRJSUuQLndQVQQiL2QzQFuXuZuQBS21kQQGvCQzQFg-5UuQLc41kQQxKqQzQFnmyUuQBc2ukQQmEbQzQF4rfZuQB121kQQx_PQzQF8i5ZuQLKo1kQQa6xFMQFbnCZuQL9rQkQQGDRFMQFEqaZuQLOdQVQQ_NwFMQFzRyUuQL_d5VQQxLLFMQFPqCZuQLwyQkQQavVFMQFbiCZuQLIv685uQLMEukQQ-OAFMQFICuUuQBxA5kQQaLnQzQFCi3ZuQLB2ukQQ9_mFMQFubCUuQLQd5VQQiRmFMQFjiyZuQBcR1VQQ_hAFMQFummUuQLOR1VQQinRFMQFva1ZuQB-t1kQQxv2QzQFdRyUuQB0E5kQQ_L5FMQFjPuUuQBpuQkQQ_EQFMQFpJ3UuQBqz5VQQ-B4FMQFJ_MUuQLJjXfUuQBobQkQQGp2QzQF4xCUuQBXo1kQQ-bwFMQFrmyUuQL9cQkQQicOQzQFvXyZuQBbHQkQQ-BwF6QBQefBZAQUBQU5QZ5Q1QWfTgQQn5mNT5H4XZQnMkmsecUhlNHIlFQF3QmQh5m6TeGbgGeUnmLaBiCB6W8SkKPV7gwjkg07iysbND8-iy8Rkg0FMSsL7K9MxyWRkS0OlUgb-E5\"],\n" +
                    "\t\t\t\"dp_url\": \"market://details?id=com.mengtuiapp.mall\",\n" +
                    "\t\t\t\"dp_clk\": [\"https://million-api.ad-network.example/external/common/trace?t=dplink_click\\u0026iclicashsid=h6oRMUXmbMLB72IjO6HAN_hPgTsKCL7-CJdkF7u-\\u0026opt_ideaid=6910945\"],\n" +
                    "\t\t\t\"dp_fail_monitor\": null,\n" +
                    "\t\t\t\"app_name\": \"示例商城\",\n" +
                    "\t\t\t\"app_package\": \"com.mengtuiapp.mall\",\n" +
                    "\t\t\t\"app_comment_num\": 0,\n" +
                    "\t\t\t\"app_score\": 0,\n" +
                    "\t\t\t\"app_md5\": \"\",\n" +
                    "\t\t\t\"app_size\": 0,\n" +
                    "\t\t\t\"app_logo\": \"https://oss.cdn.ad-network.example/customer/1795873/9241be031a35d9c1bacc50880130a012_1795873_100_100.png\",\n" +
                    "\t\t\t\"is_mtv_api_callback\": 0,\n" +
                    "\t\t\t\"coin\": 0,\n" +
                    "\t\t\t\"idea_id\": 6910945,\n" +
                    "\t\t\t\"user_id\": 1795873,\n" +
                    "\t\t\t\"class_id\": 100102109,\n" +
                    "\t\t\t\"title_sign\": \"d41d8cd98f00b204e9800998ecf8427e\",\n" +
                    "\t\t\t\"sub_category\": 2,\n" +
                    "\t\t\t\"source_mark\": \"\",\n" +
                    "\t\t\t\"put_type\": 1,\n" +
                    "\t\t\t\"site_id\": 2228635,\n" +
                    "\t\t\t\"site_target_type\": 2,\n" +
                    "\t\t\t\"addon_ids\": \"100001\",\n" +
                    "\t\t\t\"card_url\": \"\",\n" +
                    "\t\t\t\"card_width\": 0,\n" +
                    "\t\t\t\"card_height\": 0,\n" +
                    "\t\t\t\"card_ext_urls\": null,\n" +
                    "\t\t\t\"non_standard_auto_coin\": 0,\n" +
                    "\t\t\t\"playable\": {},\n" +
                    "\t\t\t\"new_coin\": {\n" +
                    "\t\t\t\t\"click_coin\": {},\n" +
                    "\t\t\t\t\"download_coin\": {},\n" +
                    "\t\t\t\t\"la_huo_ju_he_coin\": {},\n" +
                    "\t\t\t\t\"incite_game_coin\": {},\n" +
                    "\t\t\t\t\"app_guess_right_coin\": {},\n" +
                    "\t\t\t\t\"app_guess_wrong_coin\": {},\n" +
                    "\t\t\t\t\"nonstand_coin\": {}\n" +
                    "\t\t\t},\n" +
                    "\t\t\t\"group_id\": 3332833,\n" +
                    "\t\t\t\"plan_id\": 2792722,\n" +
                    "\t\t\t\"ad_src\": 1,\n" +
                    "\t\t\t\"video_orientation\": 2\n" +
                    "\t\t},\n" +
                    "\t\t\"bottoming\": {\n" +
                    "\t\t\t\"union\": \"\",\n" +
                    "\t\t\t\"appid\": \"\",\n" +
                    "\t\t\t\"adslotid\": \"\",\n" +
                    "\t\t\t\"link\": \"\",\n" +
                    "\t\t\t\"native_ad_type\": 0,\n" +
                    "\t\t\t\"imp\": null,\n" +
                    "\t\t\t\"clk\": null\n" +
                    "\t\t},\n" +
                    "\t\t\"feature_id\": \"501,100236,100224\",\n" +
                    "\t\t\"sdk_pk_info\": {\n" +
                    "\t\t\t\"dsp_cpm\": 2262\n" +
                    "\t\t},\n" +
                    "\t\t\"media_appsid\": \"YOUR_MEDIA_APPSID\",\n" +
                    "\t\t\"adslot_type\": 1\n" +
                    "\t}],\n" +
                    "\t\"search_id\": \"h6oRMUXmbMLB72IjO6HAN_hPgTsKCL7-CJdkF7u-\",\n" +
                    "\t\"ext\": {\n" +
                    "\t\t\"province\": \"上海\",\n" +
                    "\t\t\"brand\": \"vivo\",\n" +
                    "\t\t\"sex\": 1,\n" +
                    "\t\t\"use_new_coin\": 1\n" +
                    "\t},\n" +
                    "\t\"sdk_info\": {}\n" +
                    "}");
        }
        else{
            // Material used for every other source, including a null or empty one.
            resp.append("{\n" +
                    "    \"success\":true,\n" +
                    "    \"ads\":[\n" +
                    "        {\n" +
                    "            \"material_type\":1,\n" +
                    "            \"native_material\":{\n" +
                    "                \"type\":2,\n" +
                    "                \"interaction_type\":2,\n" +
                    "                \"title\":\"每天刷视频，每天领金币！\",\n" +
                    "                \"desc\":\"\",\n" +
                    "                \"url\":\"https://oss.cdn.ad-network.example/customer/1748215/8054d8b5c51fd2ccf92c4f1bf5a07595_1748215_690_360.jpg\",\n" +
                    "                \"h5_url\":\"https://cdn.landing-two.example/whale/site/prd/v2_2_0/05105dc6a8ee85ff16b0107885a10890.html?iclicashsid=CxeJC5SVrLE88lbdn3Y85nzEessKYjaljuliVuyy&icliideaid=_Km7JDH9rR\",\n" +
                    "                \"c_url\":\"https://abtest.task-platform.example/download/apk?app=caidan&dtu=38231&tuid=tHsGej3Ez_qIe3mpO_6Vlw\",\n" +
                    "                \"view_ability\":[\n" +
                    "\n" +
                    "                ],\n" +
                    "                \"width\":690,\n" +
                    "                \"height\":360,\n" +
                    "                \"imp\":[\n" +
                    "                    \"https://rcv.ad-network.example/show?CAAQWg.429p39dHiqAedldsDT5Ffe-ZGr_gUaTHdsXP_slhD1RiLrFZLBlZLliaNyTGCXoFW2q01ZkkaKUPdIVcfe2KUe2KUe9p2SVEGQwRnrAAirlgnBFaLQFg30D5UecaUtG1U29P29cxUtcaUeGaUtDXI0TcB29I2_02c2x3ZIIcww869ds4AK9GPgzz2p7EjxVef2x228V2GfkOjpwV2z23N2422GPWec0SCyLp2I4L2I472__5mzIRkJ8hm4aCmzcRDQ_gk7aQUPVSFjF1m4aCmBcRiJXgnyx-mQ8TnyGjGySAZ29Sg292K292Y09TX6WEXLpAXG7jP3NJPL3_vvYUX6WEXLpAPL3JPGN_Xk7SvvYS1292P0FOLz_1DzUPnYwuDjUgGQ_gnrFAGQ5onrdukpwCmyd1kQa8D7M5dhIHUC9anh0Kdt_TfJcaGhq5irIYGQdrftxCdJG5GrGaGt2jdtTayh9jde0YUtlOdCTKyhUQU4X6DJN220332BU5Ue2KUtIZUt2KUeqjne9KUe2jU4KhUCTZUhUQneUYd4KYUeIZUC2QneUKUYKhUeIZUh2aneIKf4K1UeTZdt2Yne9KUe2hne9KUe2ane9KUe25U4K5Ue25dt2ZUt2KUtIHnecKd4K5Ue2KUtIZUt2KUtGaT2c4r0c0fe2adJIHGClCdtFriexCGQGXUrU1iCF7iCl-UeDafts020462-SCkQ1gLr8risHgiJFgiJFgg2c2K2c2Y2c212c2Q2c2H23zSW042uc42E042G2e2c0e4X2e2Lce4N7B-gr7TqFIq3Ve49_9P3NJPL3_Z0U0dt2YUt8rieiCiClTUhGadrc5iscjitq5UeTYdQcQfsy22Kt32KGc2S22J2eI2KnG2HDzH2ELGf0eYSeK2KeP2K42S2SpS00S92AI4Qx-48wVmz_KDhVunQF7mJlhm4ajGs8ZGy-Ak7H5DQFKD4XCkQ1uiJwjkr5uGsIuGySoEQFKDeaCGs8TGsHriz_aEtUHUCU5xB_aLsIwm9-h_Ql6U1lPyjFxitdRD9wOd8iZmjcC429p24VzUt2Ydt9QdecfiJlrGylZmFwTDjSKLsIH2q22p0SP9jdVkjmOir8ZmJlYyQX8mh1XUeSPzQlHDFwCkJ8CLawTmySOLy2wiy-KyQ_aDFwADFwhksxP9riAkJ5Oir8ZmJlYyQX8mh1QUzVNkQdKG1a8iJ8-fTFTDQ5umF_XDJlQUtl_mzIZqy_1N7d8NzSOGQ5AGQROizlKyjlhiycwiy-KyQ_aDFwaDQlYyjdRGBVqDQ-umawrLs51iyxOmJFBEy_-ihFPeQlHDFwumy_qLsa8qjS-kVcS2cVSaKcc2_cc42VI2S02c22LF0029-SrdCUYGsUQUe_CfsU5dhqHJ29LFK049-F4feVXdeVhdCV5_CA9IhA9fS0SJCKc2ScQIqdzUJljsCiIGa_InswVdQl-LhmODFmGqJlBtt2KkllUUqqKtBAlN9X9LhFd_JDat8_xNqX_J297Sq-EtTwpUTx9Gs5QLsZuU7H5nC20395AkBlHfYSlfYSSkr_YkQ8Tce9KfYSet1KRIqK5U4S4ms8Zi4wclqFy_q8et1KRIqK5U4TH29cIiCGhUrFCdC21Gh8CUtDaf9V0UCIXUtF8dQUadr_8UeF7ie2Xdt0XUQcYdrqaUCDYUtlIg2-GCSS0-KXV2Bcsm9-h_Ql6U1lPyjFxitdRD9wOd8iZmjVQIqdzUJljsCiIGa_InswVdQl-LhmODFmGqJlBtt2KkllUUqqKtBAlN9X9LhFd_JDat8_xNqX_T09f429p40049EG9J290v2372Ia7LrGRGjSCnyd8ntchK2JSa2t22NusSU2SANqSK2zSv0E22LuGSU2SXWKeK2z9v0E22OeZ2M2SjGK9K2zvP2E22NW1SU2SrGT9K2zgr2t22NOA2M2Sg329K2znhKt22DhG2M2SaNKeK2zJ10E22LPDSU2SHMq9K2Jh7It22NoA2M2S-dU9K2zhu380K2z3AKt22LO62M2S53Z9K2Jw52E22GCV2M2SAOHeK2zUC0t22LBa2M2SZcT9K2zf60t22mBFSU2SBdD9K2zkv0E22GhxSU2SPfDeK2J2vIE22NWASU2SAv19K2JRPIE22LzR2M2S6NVeK2JbK2t22DeZ2M2S1X09K2JdP0E22mQ1SU2SbWceK2J6P0E22LB3SU2SVvU9K2zov0E22ONZSU2Sw3T9K2zo72t22iER2M2ShfTeK2JWM0E22OQTSU2STf1eK2JrPIE22DJJSU2SVvYAGU2SbmU9K2JX7It22msGSU2SPPV9K2zOv2E22iyV2M2Sh3V9K2JHv2E22ibZ2M2SKAV9K2zXg0t22mprSU2SbLh7SU2SjWDeK2JGZIt22ieV2M2SWZT9K2JY62t22LgDSU2SHfKeK2JL-0t22DLhSU2SQiV9K2zAQ2t22GOV2M2SrcT9K2zkv2E22i6xSU2SVZV9K2zsYIt22DPUSU2SXRc9K2JOZIt22iJ5SU2SYi29K2z460t22NgPSU2SVWTeK2z4v0E22G6FSU2STn99K2JyvIE22DJ9SU2SRGT9K2zZaIp0S04YS0HISS04c22H292Sp2SI2nVJ9IVddt0gUCIQnCcYdYHHU-2S12G2Q0G34cr7ARvKvXew9fVJ3F8PqtldlFFPttx3kFAqGh_dLrDat8_3L1XPpymULT8PtyAFUqX6sy0\"\n" +
                    "                ],\n" +
                    "                \"clk\":[\n" +
                    "                    \"https://api-callback.task-platform.example/vendor/ocpa/reportClick?platform=qutoutiao&feedback_type=android&access_type=3&account_id=141&udid_md5=&android_id_md5=1b217cff54479c08d12b64445bfbe482&os=0&ad=6729231&adgroup=3272938&campaign=2736469&uid=1748215&ts=1594969359&tsms=1594969359696&callback_url=https%3A%2F%2Fmillion-api.ad-network.example%2Fexternal%2Fcommon%2Ftrace%3Ft%3Dactive_third%26iclicashsid%3DCxeJC5SVrLE88lbdn3Y85nzEessKYjaljuliVuyy%26os%3D1%26timestamp%3D1594969359%26opt_ideaid%3D6729231&tk=ACG0ewZ6PcTP-oh7eak7_pWXPegM00mUL1E0NzUxNDk1MDg5NTIyNQ&oaid=efe6ff7e-afe9-182c-ebfb-ffeffeae1ac8&app=caidan\",\n" +
                    "                    \"https://rcv.ad-network.example/click?CAAQQg.QxxvHM_2CIqw_4_r7OkPdwaTn1UVFWO2_rfAUr4b7cyCs1PTs64Ts4CWuJOngfePSxIlcTDDWzFA_-0EdwxzFwxzFwMvxh0KnpGyX1qqC14VX6PWspPVHl7kFwEWFRncFxMAxMEiFREWFwnWFR7f-lOE6xM-xUlxExiHAz-EGGN3M_rQqzMnAVmmxvoKji0wdxixxN0xndDtjvG0xmxHuxQxxnASwElhgJsvx-Qsx-QoxUUkZm-yDBNbZQWgZmEy7pUVDoWpFA0hPjPcZQWgZ6EyCBfVXJiaZpNOXJnjnJhqTxMhVxMxzxMx5lMOf3SKfsvqfnojAHuBAsHU995Ff3SKfsvqAsHBAnuUfDoh995hcxMxAlPtsmUc7mFAX5GL7jFVnpUVX1PqnpkeX1_LDvGgZJ_cDpWN7o8k_b-2FgMWXblz_RUOdBEWnbIkC1-5np_1dRig_Bnkn1nWnRxj_ROWJbMj_wl5FR4t_gOzJbFpFQf37BuxxlHHx6FkFwxzFR-TFRxzFwIjXwMzFwxjFQzbFgOTFbFpXwF5_Qz5Fw-TFgxpXwFzF5zbFw-TFbxWXw-zdQzcFwOT_Rx5XwMzFwxbXwMzFwxWXwMzFwxkFQzkFwxk_RxTFRxzFR-2XwEz_QzkFwxzFR-TFRxzFRnWOxEQ1lEldwxW_B-2ng4g_RP1CwignpnfF1FcCgPoCg4aFw7WdRrlxlQ3xahgDpcVs1N1Cr2VCBPVCBPVVxExzxEx5xExcxExpxEx2xHmhSlQxLEQxKlQxnxwxElwQfxwxC0w_z0QElxvi-l8Ea2HMc_RJcUNC1PWDmUtUBGjD1kLnr-vxRzsx-xox-x5xr-sxoExElEoxMEQElQoxz60q2Dq0qPhIPQ3xzaMUdo6aV1oODEwEwIzFgMfC1-pnpnWCwFp_RCoFr4o_pIWFRxfFgZo_gNNzxFM5lFBQxx-xhlxcxFQpxdmhSxwp1w0x8l-8xFxSlFxlx-xIlnExUxHIxyon-qtsmUc7mFAX5Gan6UN7j-yZpPqDBP2sr2VFJ_a7mxVnpGyXpULZpfTDpPOXpPzsbGa7mxGnpPqCBPVi1UcZRcbdwEbFvCcZrNOKJUE7cZNsg_PuNGkvrIbDJhKJbCrDmZ5EzlhMlx3hbMzFgIk_g-5w1UNC1PWDmUtCm_z7BNOdxPxxM0xuai1srkTJpCqDmUN7NGVCJ7G_ghAm1Gg7B__CrUqnRqhCm_TDjUIuJhNZgMWIJUcXPPcZm0gCJazJp_Tsr_eJpUW7PGW7p45Kr427PGOZJhtZJ_N7NGbDriAPm_0DjZtC1NTZB45JjUaCbWcnr7kulGNumhtDj4c4BNyC4_znrfAMj_0DjZtC1NTZB45JpfNZbcfFwhAmp427PGgDBNgsWGOZJhtsJxGCJazJpUW7PGq7PGbDrHQx-QHxZ7QQxMvQxlHMxxnxQxxBanExhE-CgnbF1Pg_gxcnbNgFR7WdhlhBa7ExaEU-glAdR-AFbnAFInAUMFAUwlnxU08Qxxv_OPwUbhNZW0pIB_IIQWLswZNnrTjJjhJrPhNCcczFBW4RwPPFMfA4JadUBTkRIU6_IfIvJNdIUlhEl4ERcfKIgiQUBPTZ1NeXbEVFv2zEQaFsrfWuwTl4RTl-rfO71GqCQxkFwTl-cGFXIPFFRxl-64qDB-LvP4h4c4i-cGFXIPFFRxqdxhQMBnpFbianbnz_BFfnbMj_RaHEwEcdRMkCRZg_RCOCRxkn1-zdRI2dR_oFgCN_REjFgMWIXlErEz-nE7dsxi5P6UE7cZNsg_PuNGkvrIbDJhKJbCrDmZA_OPwUbhNZW0pIB_IIQWLswZNnrTjJjhJrPhNCcczFBW4RwPPFMfA4JadUBTkRIU6_IfIvJNdICEhwllhMl0ExawphhlhEdzQ0lM_n1q1Xr_zn5WbCvc5F8xhlZ-MzxmeWlRxxsJNx7xhzu2wzxBepxRxxutTx8xhkd2wzxmz9xKxxZpFhFxhSSlwzxmLyxRxxC1ihFxh9qlMzxm6A-KxxDolhFxh588MzxmFpxKxxZJTx8xhkyEwzxBV6xRxxuKPhFxhT2OMzxm3A-KxxnRRhFxh895qnFxh537MzxB6AlKxx7vehFxhL7-wzxBEAxKxxsJSx8xhbE2MzxBqG-KxxDQihFxhb30MzxmCk-RxxCbJhFxhpS2wzxBF5-Rxxug6x8xhldcwzxmL3-RxxsuGhFxheuOwzxBa9-Kxxs63x8xhL8xMzxmx9xKxxZdnhFxhgu0wzxmZyxRxxtYox8xh3V0wzxBq5lRxxsdbhFxhAS2wzxmjexRxxtvqhFxhA2lMzxBR9-Kxx7bqx8xhLLEwzxmGqxRxxCwyx8xhqVOwzxmhalRxxsd83rwxxtjRhFxhVnOMzxm41xRxxuV3hFxhjSzwzxB4AxKxx753hFxhVdzwzxBt9xKxx7HshFxhSD0MzxmIqlRxxtpT2lRxxZY6x8xh1XMMzxB-AxKxxteihFxhT3lMzxBe6xRxxuwTx8xh10nMzxmBTzRxxZ1shFxhAZlMzxBmAxKxxCoihFxhpSzwzxBso-RxxsXHhFxhWTOMzxmdgxRxxuDvhFxh69MMzxBUT-Rxx71-hFxhz30MzxmeVlRxxsKqx8xhzV2wzxBHa-RxxCQkhFxhNScwzxmhaxRxxDrihFxh9_IM0xnxTlndMx-nxoxxdxhxxIlxIxQAhaMHwRI2XgEc_o25Fg7VdwE-xZxBx_0BQloi03Du8dS-YUw3hoaCuNMWR4UUuOc5v1ks4BFcRrq6_IfIv1yduONjRBqiuOWAURPdsNN2\"\n" +
                    "                ],\n" +
                    "                \"dp_url\":\"market://details?id=com.jifen.dandan\",\n" +
                    "                \"dp_clk\":[\n" +
                    "                    \"https://million-api.ad-network.example/external/common/trace?t=dplink_click&iclicashsid=CxeJC5SVrLE88lbdn3Y85nzEessKYjaljuliVuyy&opt_ideaid=6729231\"\n" +
                    "                ],\n" +
                    "                \"dp_fail_monitor\":null,\n" +
                    "                \"app_name\":\"视频APP\",\n" +
                    "                \"app_package\":\"com.jifen.dandan\",\n" +
                    "                \"app_comment_num\":0,\n" +
                    "                \"app_score\":0,\n" +
                    "                \"app_md5\":\"\",\n" +
                    "                \"app_size\":0,\n" +
                    "                \"app_logo\":\"https://oss.cdn.ad-network.example/customer/1748215/468fca81eac4d38bdb3a3c917fea2e43_1748215_100_100.png\",\n" +
                    "                \"is_mtv_api_callback\":0,\n" +
                    "                \"coin\":0,\n" +
                    "                \"idea_id\":6729231,\n" +
                    "                \"user_id\":1748215,\n" +
                    "                \"class_id\":100102118,\n" +
                    "                \"class_name\":\"短视频\",\n" +
                    "                \"title_sign\":\"d08154492f239225928f30eebc054663\",\n" +
                    "                \"material_sign\":[\n" +
                    "                    \"4844178\"\n" +
                    "                ],\n" +
                    "                \"sub_category\":2,\n" +
                    "                \"source_mark\":\"DD视频\",\n" +
                    "                \"put_type\":1,\n" +
                    "                \"site_target_type\":4,\n" +
                    "                \"card_url\":\"\",\n" +
                    "                \"card_width\":0,\n" +
                    "                \"card_height\":0,\n" +
                    "                \"card_ext_urls\":null,\n" +
                    "                \"non_standard_auto_coin\":0,\n" +
                    "                \"playable\":{\n" +
                    "\n" +
                    "                },\n" +
                    "                \"new_coin\":{\n" +
                    "                    \"click_coin\":{\n" +
                    "\n" +
                    "                    },\n" +
                    "                    \"download_coin\":{\n" +
                    "                        \"coin\":60,\n" +
                    "                        \"url\":\"http://api-ga.ad-network.example/motivateapp/mtvcallback/v2?C7A0hag2hUAqPaR2J2H3rKSs_KS3_9X2ioAKntN1HK43ros2nzkQUt_YPa82JK5sioA9haM75tZqPaR2J2AWCpkcR9kDkIArdDV8npAXnK_hJWk1CXkNmQ_iaauZnpugnpNaOUNyH2s2hpktPa_NUtNXHK42hK59rzMK_Kle59NKrDmgJoHxHIdgPaR2J2AeBE_Eha49dUuqmSNNrtgsDgvtkz3QH2s2mzk9nQk75tkqOENshBHFrKH9_os2mzk9nQk75tkqPaR2JKry_WV8JWfQ_KlxHzgYhEkxhkbuhoHFJDXyioAuhpkZUtNXHK42_Km7JDH9rBHxHz_xPak1OMbePagNmQdZnUl2J2H3_DXeJD5yr9Sy_KXyH2s2hUZemzf2J2A-UoAZhMTZ5t0ZhtkmHKumHz_YnBywPahNn2yX5ayX5aymH23mHz_Znp325a_GUthx5aOmHK4siMs2PUTmHKumHKS8iKHe_287rKm1JWAmH23mHITZ5t0ZhtkJ5agNUoHFUoAKnte1PzNzha81mUkG5aymH23mHIdGPadmHKumHXMWd9TNOg4tSp_SSogYPWON5axQUQTUaMTNheesrpgkDWMMrfyFkUZJdpx3DSdI_SySBUNJSks2qBHxHI_uht82J2Azha_N5tSQ5tR75Kr3rKR7hphZrKrgJWrt5tr8JDZXJoHxHIT7ha_YPayqOpbGha82J2H8r9Mzrzfe5K_X59le_D5y_9f7r9TZ_KH3hp_ZhaSy59dKHIe=\"\n" +
                    "                    },\n" +
                    "                    \"la_huo_ju_he_coin\":{\n" +
                    "\n" +
                    "                    },\n" +
                    "                    \"incite_game_coin\":{\n" +
                    "\n" +
                    "                    },\n" +
                    "                    \"app_guess_right_coin\":{\n" +
                    "\n" +
                    "                    },\n" +
                    "                    \"app_guess_wrong_coin\":{\n" +
                    "\n" +
                    "                    },\n" +
                    "                    \"nonstand_coin\":{\n" +
                    "\n" +
                    "                    }\n" +
                    "                },\n" +
                    "                \"group_id\":3272938,\n" +
                    "                \"plan_id\":2736469,\n" +
                    "                \"ad_src\":1\n" +
                    "            },\n" +
                    "            \"bottoming\":{\n" +
                    "                \"union\":\"\",\n" +
                    "                \"appid\":\"\",\n" +
                    "                \"adslotid\":\"\",\n" +
                    "                \"link\":\"\",\n" +
                    "                \"native_ad_type\":0,\n" +
                    "                \"imp\":null,\n" +
                    "                \"clk\":null\n" +
                    "            },\n" +
                    "            \"style_id\":1099020,\n" +
                    "            \"feature_id\":\"100014,100224,100236,501\",\n" +
                    "            \"sdk_pk_info\":{\n" +
                    "                \"dsp_cpm\":2250\n" +
                    "            },\n" +
                    "            \"media_appsid\":\"YOUR_MEDIA_APPSID\",\n" +
                    "            \"adslot_type\":1\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"search_id\":\"CxeJC5SVrLE88lbdn3Y85nzEessKYjaljuliVuyy\",\n" +
                    "    \"ext\":{\n" +
                    "        \"province\":\"上海\",\n" +
                    "        \"brand\":\"荣耀\",\n" +
                    "        \"sex\":2,\n" +
                    "        \"use_new_coin\":1\n" +
                    "    },\n" +
                    "    \"sdk_info\":{\n" +
                    "\n" +
                    "    }\n" +
                    "}");

        }
        // The buffer receives exactly one append, so the result is one of the two literals
        // unchanged.
        return resp.toString();
    }

    /**
     * True when any one of four checks holds: CoreConstant.PKGID equals a fixed package id, the
     * slot id equals "9000478", the source is null or empty, or the source equals a fixed name.
     * TextUtils.equals is null-safe, so a null source simply counts as empty. For example,
     * isQTT("1", null) returns true.
     */
    public static boolean isQTT(String adslotid, String source){
        return (TextUtils.equals(CoreConstant.PKGID, "com.jifen.qukan") || TextUtils.equals(adslotid, "9000478") || TextUtils.isEmpty(source) || TextUtils.equals(source, "趣头条") );
    }

    /**
     * True when the source equals a fixed name or CoreConstant.PKGID equals a fixed package id. A
     * null source is false unless the package id matches.
     */
    public static boolean isCaiDan(String source){
        return (TextUtils.equals(source, "彩蛋视频") || TextUtils.equals(CoreConstant.PKGID, "com.jifen.dandan"));
    }

    /**
     * Plays the ad the view currently holds as an incite video. Nothing happens with no view or no
     * ad. The display bundle sets jump_server, the slot id, and a "descriptions" JSON of countdown
     * and close-dialog texts.
     */
    public void showReward(Context context) {
        if (mView != null && mView.getAdsObject() != null) {
            Bundle descbd = new Bundle();
            descbd.putBoolean("jump_server", true);
            descbd.putString("adslotid", adslotid);
            try {
                // The texts are built inside a try block. If JSON building throws, "descriptions"
                // is left out of the bundle but the video is still shown.
                JSONObject bean = new JSONObject();
                bean.put("countdown_award_des","");
                bean.put("close_dialog_title","任务提示");
                bean.put("close_dialog_des","任务即将完成，退出无法提现");
                bean.put("close_dialog_exit_des","放弃提现");
                bean.put("close_dialog_continue_btn_des","继续任务");
                bean.put("countdown_success_des"," ");
                bean.put("countdown_icon_light_url","http://cdn.ad-network.example/nsdk/res/imgstatic/cpc_reward_video_countdown_icon.png");
                bean.put("countdown_icon_gray_url","http://cdn.ad-network.example/nsdk/res/imgstatic/cpc_reward_video_countdown_icon.png");
                descbd.putString("descriptions", bean.toString());
            } catch (Throwable ignored) {
            }
            // The AdsObject is converted back to an ICliBundle for the video activity. Every
            // listener callback below only logs; none of them touches the view or triggers
            // completion reporting.
            _imp_inciteadactivity.showInciteVideo(context, mView.getAdsObject().toICliBundle(), descbd, new InciteVideoListener() {


                @Override
                public void onVideoComplete(Bundle bundle) {
                    LogMan.i(TAG, "onVideoComplete...");
                }

                @Override
                public void onVideoFail(Bundle bundle) {
                    // The failure bundle may be null. A missing code is read as 0.
                    if (bundle != null) {
                        int code = bundle.getInt("code", 0);
                        LogMan.i(TAG, "code:" + code);
                    }
                    LogMan.i(TAG, "onVideoFail...");
                }

                @Override
                public void onADShow(Bundle bundle) {
                    LogMan.i(TAG, "onADShow...");
                }

                @Override
                public void onADClick(Bundle bundle) {
                    LogMan.i(TAG, "onADClick...");
                }

                @Override
                public void onADClose(Bundle bundle) {
                    LogMan.i(TAG, "onADClose...");
                }

                @Override
                public void onReward(Bundle bundle) {
                    LogMan.i(TAG, "onReward...");
                }
            });
        }
    }

    /**
     * Forwards back presses to the view. After destroy this does nothing.
     */
    public void onBackPressed() {
        if(mView != null){
            mView.onBackPressed();
        }
    }
}
