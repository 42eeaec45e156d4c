package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.WXExt;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.report.ReportDspUtils;
import com.elvenor.advlib.__remote__.framework.report.flow.ReportHelper;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.jifen.lockpop.ActivityUtils;
import com.jifen.lockpop.NotificationBean;

import java.net.URLEncoder;
import java.util.Map;

public class MagicJumperUtils {
    /**
     * Status values sent as the clkmagic2 report payload; deeplinkHandle sends DEEPLINK_NULL for
     * an empty dp_url and DEEPLINK_UNREACHABLE when no handler passes the sanity check.
     */
    public static final String DEEPLINK_SUCCESS = "DEEPLINK_SUCCESS";
    public static final String DEEPLINK_NULL = "DEEPLINK_NULL";
    public static final String DEEPLINK_UNREACHABLE = "DEEPLINK_UNREACHABLE";
    public static final String DEEPLINK_ONE_SECONDS = "DEEPLINK_ONE_SECONDS";
    public static final String DEEPLINK_TEN_SECONDS = "DEEPLINK_TEN_SECONDS";
    public static final String DEEPLINK_FIFTEEN_SECONDS = "DEEPLINK_FIFTEEN_SECONDS";
    public static final String DEEPLINK_FIVE_SECONDS = "DEEPLINK_FIVE_SECONDS";

    public static boolean deeplinkHandle(Context context, AdsObject adsObject) {
        boolean jumped = false;
        if (adsObject == null || context == null) {
            return false;
        }
        try {
            // Click action 7 or interaction type 3 always ends here with the mini-program result
            // and never reaches the deeplink routes below; missing weixin_ext is reported as a
            // failure and returns false.
            if (adsObject.getNativeMaterial().click_action == 7 || adsObject.getInteractionType() == 3) {

                JumpWeChatHelper jumpWeChatHelper = new JumpWeChatHelper(context);
                jumpWeChatHelper.setAdsObject(adsObject);
                jumpWeChatHelper.reportMsg("REPORT_USER_LAUNCH_WX_MINIPROGRAM_BEGIN");

                WXExt wxExt = adsObject.getNativeMaterial().weixin_ext;
                if (wxExt != null) {
                    jumped = jumpWeChatHelper.launchMiniProgram(context, wxExt.binded_app,
                            wxExt.release_type, wxExt.program_id, wxExt.program_path);
                } else {
                    jumpWeChatHelper.reportMsg("REPORT_USER_LAUNCH_WX_MINIPROGRAM_FAILED");
                }
                return jumped;
            }


            // Feature 307 turns deeplinks off entirely: false is returned with no report sent.
            if (adsObject.hasExpFeature("307")) {
                jumped = false;
                return jumped;
            }

            String dp_url = adsObject.getNativeMaterial().dp_url;
            // An empty dp_url is reported twice, as a clkmagic2 status and as a trace end, before
            // giving up.
            if (TextUtils.isEmpty(dp_url)) {
                adsObject.AsyncRcvReport(context, "clkmagic2", DEEPLINK_NULL);
                ReportHelper.getInstance().traceEnd("clkmagic2", "e8y", adsObject.getTraceRcvBean(), null);
                return false;
            }

            if (adsObject.isMarketDeepLink()) {
                // Market deeplinks for interaction types 1 and 2 are allowed only under feature
                // 100091; without it the method returns false here and no other route is tried.
                if (adsObject.getInteractionType() == 2
                        || adsObject.getInteractionType() == 1) {

                    if (!adsObject.hasExpFeature("100091")) {
                        return false;
                    } else {
                        if (adsObject.hasExpFeature("100149")) {
                            //按宿主包名添加特殊参数
                            String packageName = context.getPackageName();

                            if (TextUtils.equals(packageName, "com.jifen.qukan")) {
                                dp_url += "&token=TOKEN_PLACEHOLDER_1&style=1";
                            } else if (TextUtils.equals(packageName, "com.lechuan.mdwz")) {
                                dp_url += "&token=TOKEN_PLACEHOLDER_2&style=1";
                            } else if (TextUtils.equals(packageName, "com.qukandian.video")) {
                                dp_url += "&token=TOKEN_PLACEHOLDER_3&style=1";
                            }
                        } else if (adsObject.hasExpFeature("100120")) {
                            dp_url = "vivo" + dp_url;
                        }
                    }
                }
            }

            // A goto? URL goes only through the bridge, and its result becomes the return value;
            // the aiclkdp and plain routes are skipped.
            if (dp_url.contains("goto?")) {
                GotoRouteBridge gotoRouteBridge = new GotoRouteBridge(context);
                jumped = gotoRouteBridge.excuseUrl(dp_url);
            } else if (aiclkdpHandle(context, dp_url, adsObject)) {
                return true;
            } else {
                if(ReportDspUtils.isDspDpReport(adsObject)) {
                    jumped = ReportDspUtils.doDpJump(context, adsObject, dp_url);
                }else {
                    // The plain route is taken only for non-DSP ads whose URL passes the sanity
                    // check, and the dp-click report is sent only when the launch returned true.
                    if (APKUtils.checkDeeplinkSanity(context, dp_url)) {
                        jumped = jumpToDplink(context, dp_url, adsObject.isThirdSdkDp());
                        if (jumped) {
                            adsObject.onDpClickedReport();
                        }
                    } else {
                        LogMan.e("ImageAndText", "No dealer could handle deeplink \"" + dp_url + "\"!");
                        LogMan.e("ImageAndText", "give up, fallback to default url");
                        adsObject.AsyncRcvReport(context, "clkmagic2", DEEPLINK_UNREACHABLE);
                        ReportHelper.getInstance().reportImmediately("clkmagic2", "e96", adsObject.getTraceRcvBean(), null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure after a partial route leaves jumped at whatever it was last set to,
            // usually false.
            e.printStackTrace();
        }
        return jumped;
    }


    /**
     * 使用广告的dp_url（为空时使用url）尝试按aiclkdp链接处理跳转
     */
    public static boolean aiclkdpHandle(Context context, AdsObject adsObject) {
        // Prefers dp_url and falls back to url when dp_url is empty. If the material is missing,
        // the exception is reported, jumpURI stays null and the result is false.
        String jumpURI = null;
        try {
            jumpURI = adsObject.getNativeMaterial().dp_url;
            if (TextUtils.isEmpty(jumpURI)) {
                jumpURI = adsObject.getNativeMaterial().url;
            }
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            BugMan.asyncReportException(ICliUtils.class, "NoSuchMaterialException_ICliUtils_aiclkdpHandle", String.valueOf(e.getMessage()),e);
        }
        if (!TextUtils.isEmpty(jumpURI)) {
            return aiclkdpHandle(context, jumpURI, adsObject);
        }
        return false;
    }

    public static boolean aiclkdpHandle(Context context, String jumpURI, AdsObject adsObject) {
        boolean jumped = false;
        try {
            if (!adsObject.hasExpFeature("308")) {
                if (jumpURI.startsWith("aiclkdp://")) {
                    // Extra values handed to deepLinkDecode: stashed member id, ad slot id, coin
                    // type and the ad's feature id.
                    Map<String, Object> data = new FactoryUtils.MapFactory<String, Object>().append("qk_user_id", adsObject.getStash("memberid")).append("source", adsObject.getAdslotId()).append("coin_type", adsObject.getCoinType()).append("feature_id", adsObject.getExpFeature()).getMap();
                    if(adsObject.isTbLiteAdsObject()){
                        //透传序列化后的adsObject
                        String adsObjectStr = JSONPaser.toJSONString(adsObject);
                        data.put("adsObject",adsObjectStr);
                    }
                    // A null intent from the decoder means no jump; a non-null one is started with
                    // the given context as is, and any launch exception is reported and gives
                    // false.
                    Intent intent = APKUtils.deepLinkDecode(context, jumpURI, data);
                    if (intent != null) {
                        context.startActivity(intent);
                        jumped = true;
                    }
                }
            }
        } catch (Exception e) {
            BugMan.asyncReportException(MagicJumperUtils.class,"exp_ICliUtils_aiclkdpHandle", String.valueOf(e.getMessage()),e);
            e.printStackTrace();
        }
        return jumped;
    }


    /**
     * 获取侧滑页Intent，对应应用未安装时返回null
     */
    public static Intent getQukanWebViewIntent(@NonNull Context context, String url){
        try {
            if(TextUtils.isEmpty(url)){
                return null;
            }
            if (APKUtils.checkApkExist(context,"com.jifen.qukan")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("qtt://web?url=" + URLEncoder.encode(url)));
                // NEW_TASK is set because the caller's context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(APKUtils.class,"exp_getQukanWebViewIntent",e);
        }
        return null;
    }


    /**
     * 使用侧滑页打开url链接
     */
    public static boolean jumpQukanWebView(@NonNull Context context, String url) {
        try {
            // Returns true only after a non-null intent was started; a null intent or a thrown
            // launch gives false.
            Intent intent = getQukanWebViewIntent(context,url);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(APKUtils.class,"exp_jumpQukanWebView",e);
        }
        return false;
    }

    /**
     * Same as the public overload with the third-party path turned off; its result is dropped.
     */
    private static void jumpToDplink(Context context, String dpUrl) {
        jumpToDplink(context, dpUrl, false);
    }

    /**
     * Returns false for a null context or empty URL; otherwise the URL is opened as an ACTION_VIEW
     * intent in a new task, and any failure gives false rather than throwing.
     */
    public static boolean jumpToDplink(Context context, String dpUrl, boolean isThridSdk) {
        if (context != null && !TextUtils.isEmpty(dpUrl)) {
            try {
                Uri uri = Uri.parse(dpUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);

                // For third-party SDK deeplinks, the launch goes through hookJumpActivity. If that
                // succeeds, the method returns true early. If it throws, execution falls through to
                // a normal startActivity, and a launch that throws there returns false.
                if(isThridSdk){
                    try {
                        NotificationBean notificationBean = new NotificationBean();
                        // Notification fields are set to a single space and the app's own icon,
                        // since the hook call takes a NotificationBean along with the intent.
                        notificationBean.setContentText(" ");
                        notificationBean.setContentTitle(" ");
                        notificationBean.setSmallIcon(context.getApplicationInfo().icon);
                        notificationBean.setLargeIcon(context.getApplicationInfo().icon);
                        ActivityUtils.hookJumpActivity(context,intent,notificationBean);
                        return true;
                    }catch (Throwable e){

                    }
                }

                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
            }

        }
        return false;
    }

}
