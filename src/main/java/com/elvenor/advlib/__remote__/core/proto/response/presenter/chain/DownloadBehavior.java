/*
 * Handles a click on an app-download ad. If the target package is installed, it opens the app,
 * trying a deep link first when enabled. Otherwise it builds a DownloadMan for the ad's URL and
 * acts on its current status: start, pause, resume or restart a download, or hand a finished APK
 * to the installer. Before a download starts it may show a dialog chosen by experiment features
 * and kept through a weak reference. When an app is opened for a reward task, an activity
 * lifecycle callback and a main-thread handler credit the task after the launching activity stops,
 * and an EventBus observer records install time for the ad's package.
 */
package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.business.dspcoin.MiSuDSPCoinRewardManager;
import com.elvenor.advlib.__remote__.business.tblite.TBLiteManager;
import com.elvenor.advlib.__remote__.business.treasurebox.TreasureBoxHelper;
import com.elvenor.advlib.__remote__.business.treasurebox.TreasureBoxManager;
import com.elvenor.advlib.__remote__.business.treasurebox.ui.TreasureBoxDownloadDialog;
import com.elvenor.advlib.__remote__.core.ReportUtil;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.base.BaseClickBehavior;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.ContainerUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.HttpUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadReportHelper;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ExDownloadProgressListener;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui.HintFloatWindow;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui.MIDUReadingDownloadWindow;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.report.flow.ReportHelper;
import com.elvenor.advlib.__remote__.ui.ADBrowserHelper;
import com.elvenor.advlib.__remote__.ui.JumpPrompt;
import com.elvenor.advlib.__remote__.ui.behavior.AddCoinBehavior;
import com.elvenor.advlib.__remote__.ui.behavior.event.EventHelper;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.elements.DownloadDialog;
import com.elvenor.advlib.__remote__.ui.elements.DownloadPageDialog;
import com.elvenor.advlib.__remote__.ui.elements.DownloadPageDialogV2;
import com.elvenor.advlib.__remote__.ui.elements.DownloadPageDialogV3;
import com.elvenor.advlib.__remote__.ui.elements.DownloadTrigger;
import com.elvenor.advlib.__remote__.ui.elements.InciteDialogNew;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;
import com.elvenor.advlib.__remote__.ui.elements.toaster.ViewToast;
import com.elvenor.advlib.__remote__.ui.elements.toaster.ui.DownloadHint;
import com.elvenor.advlib.__remote__.ui.front.LifecycleCallbacks;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.common.TrafficUtils;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.UUID;

/**
 * Click behavior for download ads. It reads the ad through mAdsObject, which it does not declare,
 * so that field must be set before doBehavior runs; if it is null, the dereference is caught and
 * doBehavior returns false.
 */
public class DownloadBehavior extends BaseClickBehavior {

    private static final String TAG = DownloadBehavior.class.getSimpleName();
    /**
     * Set to true just before a reward-task app is launched. The first stop of the watched
     * activity clears it, so each launch schedules the delayed reward messages at most once.
     */
    private boolean mIsOpenApp = false;
    /**
     * Guards loadLifeCycle so only one DownLoadLifeCycle is registered at a time. It is reset when
     * the watched activity is destroyed, which allows the next launch to register again.
     */
    private boolean mIsRegisteredLifeCycle;
    private DownloadBar mDownloadBar;
    private Context mContext;
    /**
     * Traffic used by the target package, read when the app is launched. onActivityResumed
     * compares the current figure against it, and any growth finishes the task.
     */
    private long trafficUsed;
    /**
     * Holds the dialog last built by getIndicatorDialog, so most branches reuse it until it is
     * collected. shouldAutoStartDownload also reads it to see whether the download may begin.
     */
    private WeakReference<ProgressIndicatorDialog> mWeakReferenceDialog;
    /**
     * Starts as the constructor's URL. doBehavior replaces it with the stashed landing-page URL
     * when the interaction type is 1.
     */
    private String mDownloadUrl;
    /**
     * Created once per behavior by registerInstallListener; it stays null when the ad has no
     * app_package.
     */
    private InstallObserver mInstallObserver;

    /**
     * These two constants are message what-codes, not delays. The delays (1,000 ms, and 60,000 ms
     * or 20,000 ms) are chosen in onCurrentActivityStop.
     */
    private static final int MSG_OPENAPP_ONE_SECONDS = 1;
    private static final int MSG_OPENAPP_ONE_MINUTE = 60;
    /**
     * Bound to the main looper, so the reward steps run on the UI thread whatever thread posted
     * the messages. onActivityResumed clears every pending message.
     */
    private Handler mOpenAppHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Context context = ContextUtils.getAppContext();
            switch (msg.what) {
                case MSG_OPENAPP_ONE_SECONDS:
                    try {
                        // The coin is added only for this exact combination of style id, put_type
                        // and feature. doBehavior uses the same combination to choose the
                        // delayed-reward path over an immediate click coin.
                        if (mAdsObject.style_id == 510127 && mAdsObject.native_material.put_type == 2 && hasExpFeature("100144")) {
                            AddCoinBehavior addCoinBehavior = new AddCoinBehavior();
                            addCoinBehavior.addCoinWithClick(context, mAdsObject);
                        }

                        //打开应用1s以上算有效
                        AsyncRcvReport(context, "apkdown", "OPENAPP_ONE_SECONDS");

                        // Runs after the report inside the try, so a failure in either is passed
                        // to BugMan instead of escaping the handler.
                        TreasureBoxManager.getInstance().finishTask(mAdsObject);
                    } catch (Exception e) {
                        BugMan.asyncReportException(this, "exp_AdsObject_openapphandler", String.valueOf(e.getMessage()), e);
                    }
                    break;

                case MSG_OPENAPP_ONE_MINUTE:
                    // Posted only for cash tasks. Unlike the one-second case, this call is not
                    // wrapped in a try.
                    TreasureBoxManager.getInstance().finishCashTask(mAdsObject);
                    break;
            }
        }
    };

    /**
     * downloadBar may be null; every use below is guarded by a null check.
     */
    DownloadBehavior(Context context, DownloadBar downloadBar,
        String downloadUrl) {
        mContext = context;
        mDownloadUrl = downloadUrl;
        mDownloadBar = downloadBar;
    }

    @Override
    public boolean doBehavior() {

        try {

            // A task already marked done swallows the click: it returns true with no launch,
            // download or report.
            if (TreasureBoxManager.getInstance().isTaskDone(mAdsObject)) {
                return true;
            }

            if (mDownloadBar != null && mAdsObject.getmHandler() != null) {
                mDownloadBar.setHandler(mAdsObject.getmHandler(), mAdsObject.getmClickParams());
            }

            // Registered before any branch, so an install event for the package is caught
            // whichever path this click takes.
            registerInstallListener();

            //任务包名不为空 并且已经安装且非劫持流程
            if (!TextUtils.isEmpty(mAdsObject.getPackageName())
                    && APKUtils.checkApkExist(mContext, mAdsObject.getPackageName()) && !TreasureBoxManager.getInstance().getTaskHijackStatus(mAdsObject)) {
                boolean dpResult = false;
                // With feature 335, a successful deep link ends the click at once. No progress
                // update, coin or lifecycle watch is applied in that case.
                if (hasExpFeature("335")) {
                    DeepLinkBehavior dl = new DeepLinkBehavior(mContext, mAdsObject);
                    dpResult = dl.doBehavior();
                    if (dpResult) {
                        return dpResult;
                    }
                }
                JumpPrompt.tryShowJumpAppPrompt(mContext, mAdsObject.getExpFeature());
                // A package without a launchable activity gives null here. The launch block is
                // then skipped and control falls through to the InstallMan and launcher-jump
                // checks below.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mAdsObject.getPackageName());
                if (intent != null) {
                    try {
                        //先尝试获取应用名称
                        String appName = mAdsObject.getAppName();
                        if (TextUtils.isEmpty(appName)) {
                            appName = APKUtils.getAppName(mContext, mAdsObject.getPackageName());
                        }
                        if (TextUtils.isEmpty(appName)) {
                        }
                        //上报URL
                        ReportUtil.reportOpenAppTime(mContext, mAdsObject);
                        if (mDownloadBar != null) {
                            //先设置进度为100%，再更新按钮状态，展示应用名称
                            mDownloadBar.asynchronizeUpdateProgress(6, DownloadMan.STATUS_DONE, -235736076, Bundle.EMPTY);
                            //打开应用一秒钟后检测，掉用监测URL
                            if ((mAdsObject.style_id == 510127 &&
                                    mAdsObject.native_material.put_type == 2 &&
                                    hasExpFeature("100144"))
                                    || TreasureBoxManager.getInstance().isTreasureTask(mAdsObject) || TBLiteManager.getInstance().isTaoBaoLite(mAdsObject)) {
                                // Reward-task path: the coin is not credited now. It comes later
                                // from the handler or from the traffic check in onActivityResumed,
                                // which is why the lifecycle watch, flag and traffic snapshot are
                                // all set before the app starts.
                                loadLifeCycle(mContext);
                                mIsOpenApp = true;
                                trafficUsed = TrafficUtils.getTargetTrafficUsed(mContext, mAdsObject.getPackageName());
                            } else {

                                // Ads outside the reward path get the click coin at once, plus the
                                // search-id coin when MiSuDSPCoinRewardManager matches the search
                                // ID.
                                if (mDownloadBar.getDownloadTrigger() != null) {
                                    mDownloadBar.getDownloadTrigger().addClickCoin();
                                }
                                //搜索ID匹配时打开APP加金币
                                if (MiSuDSPCoinRewardManager.getInstance().isMatchSearchId(mAdsObject.getSearchID())) {
                                    MiSuDSPCoinRewardManager.AddCoinInfo addCoinInfo = new MiSuDSPCoinRewardManager.AddCoinInfo(mAdsObject.style_id, mAdsObject.getSearchID(), MiSuDSPCoinRewardManager.getInstance().getCoinCount(mAdsObject), mAdsObject.getInteractionType());
                                    MiSuDSPCoinRewardManager.getInstance().addCoin(addCoinInfo);
                                }
                            }
                        }

                        // Started only after the bookkeeping above. If it throws, the exception is
                        // printed and flow continues to the install and download steps below, not
                        // returning here.
                        mContext.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // When the app is not installed, a click coin is still added, except for the
                // style/put_type/feature combination, which earns its coin through the handler
                // instead.
                if (mDownloadBar != null && mDownloadBar.getDownloadTrigger() != null &&
                        !(mAdsObject.style_id == 510127 &&
                                mAdsObject.native_material.put_type == 2 &&
                                hasExpFeature("100144"))) {
                    mDownloadBar.getDownloadTrigger().addClickCoin();
                }
            }
            // An existing InstallMan gets the next chance; if performInstallOrLaunch returns true,
            // the click ends here.
            if(mAdsObject.getInstallMan() != null){
                if(mAdsObject.getInstallMan().performInstallOrLaunch()){
                    return true;
                }
            }
            DownloadTrigger dt = null;
            if (mDownloadBar != null) {
                dt = mDownloadBar.getDownloadTrigger();
            }
            //尝试打开一次劫持
            if (APKUtils.checkApkExist(mContext, mAdsObject.getPackageName()) && !TreasureBoxManager.getInstance().getTaskHijackStatus(mAdsObject)) {
                String appName = mAdsObject.getAppName();
                Toast.makeText(mContext, String.format("%s 已经安装，正在跳转到APP", TextUtils.isEmpty(appName) ? "" : appName), Toast.LENGTH_SHORT).show();
                ReportUtil.reportOpenAppTime(mContext, mAdsObject);

                //跳转APP
                new ADBrowserHelper.Builder()
                        .jumpLauncher(mContext, mAdsObject, mAdsObject.getSearchID(), mAdsObject.getPackageName())
                        .jump();
                return true;
            }

            if (mAdsObject.getInteractionType() == 1) {
                // For interaction type 1 the download URL comes from the stash, with an empty
                // string as the default when nothing is stored.
                mDownloadUrl = mAdsObject.getStash("landpage_download_url", "");
            }
            // initDownloadMan returns null only after a NoSuchMaterialException. The click is
            // still reported as handled (true), but nothing is downloaded.
            DownloadMan downloadMan = initDownloadMan(mContext, mDownloadUrl);

            if (downloadMan == null) {
                LogMan.println(Log.ERROR, TAG, "DownloadMan not present");
                return true;
            }

            // Reuses the listener already bound to this search ID and points it at the current
            // bar, so repeated clicks do not stack duplicate listeners on the same download.
            ExDownloadProgressListener listener = findExistListener(downloadMan);
            if (listener == null) {
                listener = new ExDownloadProgressListener(mAdsObject, mDownloadBar, new DownloadDialog.MLastDownloadByteChangeListener(mDownloadBar, mAdsObject));
                downloadMan.setDownloadProgressListener(listener);
            } else {
                listener.setDownloadBar(mDownloadBar);
            }

            // The ad object's own progress listener is then passed to the same setter, after the
            // ExDownloadProgressListener.
            downloadMan.setDownloadProgressListener(mAdsObject.getDownloadProgressListener());
            // The package name is read from the downloaded file itself. This lets an already
            // installed app be launched even when the ad's own package name is empty or differs.
            String packageName = APKUtils.getPackageName(mContext, downloadMan.getCurrentDownloadPath());
            if (APKUtils.checkApkExist(mContext, packageName) && !TreasureBoxManager.getInstance().getTaskHijackStatus(mAdsObject)) {
                ReportUtil.reportOpenAppTime(mContext, mAdsObject);
                new ADBrowserHelper.Builder().jumpLauncher(mContext, mAdsObject, mAdsObject.getSearchID(), packageName).jump();
                if (mDownloadBar != null) {
                    mDownloadBar.asynchronizeUpdateProgress(6, DownloadMan.STATUS_DONE, -235736076, Bundle.EMPTY);

                    if (mDownloadBar.getDownloadTrigger() != null) {
                        mDownloadBar.getDownloadTrigger().addClickCoin();
                    }
                }

                //打开应用逻辑延时显示欢迎做任务兑换奖励
                JumpPrompt.tryShowJumpAppPrompt(mContext, mAdsObject.getExpFeature());

            } else {

                // The dialog and download path needs both the file check and DownloadMan to report
                // the download as unfinished; otherwise the finished-APK install path runs.
                if (!DownloadFileUtils.isDownloadFinish(mAdsObject, mDownloadUrl) && !downloadMan.isDownloadFinish()) {

                    if (hasExpFeature("305")) {
                        Set<String> instList = UniBundle.getStrings("instAppList");
                        String apkPackageName = mAdsObject.getPackageName();
                        if (!TextUtils.isEmpty(apkPackageName) && !ContainerUtils.isEmptyCollection(instList) && instList.contains(apkPackageName)) {
                        }
                    }

                    // Decision order: show by default; hide when the download is running and
                    // pausable, since this click then acts as pause; feature 231122 forces it back
                    // on; a trigger that does not show dialogs overrides all of these. For
                    // example, a running, pausable download with 231122 and a dialog-showing
                    // trigger still gets a dialog.
                    boolean needShowDlg = true;
                    //下载中且可暂停时不显示弹窗
                    if (downloadMan.getDownloadManStatus() == DownloadMan.STATUS_RUNNING &&
                            (dt != null && dt.canPause)) {
                        needShowDlg = false;
                    }
                    if (mAdsObject.hasExpFeature("231122")) {
                        needShowDlg = true;
                    }

                    if (dt != null && !dt.isShowDialog()) {
                        //触发器不展示弹窗时不显示dialog
                        needShowDlg = false;
                    }
                    // Only interaction type 2 gets a dialog or the incite toast; other types go
                    // straight to the status handling.
                    if (needShowDlg && mAdsObject.getInteractionType() == 2) {
                        if (hasExpFeature("100130")) {
                            String tips = "\u5df2\u5f00\u59cb\u4e0b\u8f7d\uFF0C\u5b89\u88c5\u53EF\u5F97";
                            ToastUtils.showInciteToast(ContextUtils.getAppContext(), tips, mAdsObject.getShowCoin());
                        } else {
                            // May be null, for example under feature 822074 or when the context is
                            // not a ContextThemeWrapper. In that case nothing is shown.
                            mWeakReferenceDialog = getIndicatorDialog(mContext);
                            if (mWeakReferenceDialog != null) {
                                ProgressIndicatorDialog indicatorDialog = mWeakReferenceDialog.get();
                                if (indicatorDialog != null) {
                                    // A treasure-box dialog is wired to the byte-change listener
                                    // so it shows progress. Any other dialog is registered for the
                                    // close-dialog event.
                                    if (indicatorDialog instanceof TreasureBoxDownloadDialog) {

                                        ExDownloadProgressListener.LastDownloadByteChangeListener downloadByteChangeListener =
                                                listener.getLastDownloadByteChangeListener();
                                        if (downloadByteChangeListener instanceof DownloadDialog.MLastDownloadByteChangeListener) {
                                            ((DownloadDialog.MLastDownloadByteChangeListener) downloadByteChangeListener)
                                                    .setProgressIndicatorWeakReference(indicatorDialog);
                                        }
                                    } else {
                                        /**
                                         * 稍后再下载 关闭dialog
                                         */
                                        EventHelper.registCloseDialogEvent(indicatorDialog);

                                    }

                                    // Because && binds tighter than ||, the dialog shows when the
                                    // context is an existing Activity, or when it is any
                                    // ContextThemeWrapper.
                                    if (mContext instanceof Activity && ContextUtils.checkActivityExist((Activity) mContext)
                                            || mContext instanceof ContextThemeWrapper) {
                                        mWeakReferenceDialog.get().show();
                                    }
                                }
                            }
                        }
                    }

                    //气泡式下载窗口，等待用户决策
                    if (!shouldAutoStartDownload()) {
                        // Returning here leaves the download status untouched and skips the
                        // setDownloadStatus update at the end, so the dialog's later choice
                        // decides what happens.
                        return true;
                    }

                    // Each branch below matches one DownloadMan status; any status not listed
                    // falls through without action.
                    if (downloadMan.getDownloadManStatus() == DownloadMan.STATUS_NONE) {

                        //中间页
                        MIDUReadingDownloadWindow.showWindow(mAdsObject);
                        downloadMan.startDownload(mContext, mAdsObject.getAppName());

                        //下载开始上报
                        List<String> monitorList = mAdsObject.getNativeMaterial().download_begin_monitor;
                        // Begin-monitor URLs are reported only when the list has entries.
                        if (monitorList.size() > 0) {
                            NetUtils.AsyncSimpleReport(monitorList);
                        }

                        // Only one start hint is shown: feature 100049 takes precedence over 209.
                        if (hasExpFeature("100049")) {
                            new HintFloatWindow(mAdsObject).showStart();
                        } else if (hasExpFeature("209")) {
                            ViewToast.makeText(mContext, new DownloadHint(mContext), Toast.LENGTH_LONG).show();
                        }
                        // The start event carries the download path as a string, so a null path is
                        // sent as "null".
                        Map<String, String> extParams = new HashMap<>();
                        extParams.put("opt_downloadPath", downloadMan.getCurrentDownloadPath() + "");
                        DownloadReportHelper.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_START", extParams);

                        //上报下载
                        ReportHelper.getInstance().trace("apkdown", "e14", mAdsObject.getTraceRcvBean(), DownloadReportHelper.getCommonPropsMap(mAdsObject).build());
                    } else if ((downloadMan.getDownloadManStatus() == DownloadMan.STATUS_RUNNING) &&
                            (dt != null && dt.canPause)
                    ) {
                        // A pausable running download is paused, except a preloading APK that has
                        // not yet been clicked, which keeps running.
                        if(!mAdsObject.isPreloadingApk() || mAdsObject.ismHaveClicked()){
                            pauseDownload(downloadMan);
                        }

                    } else if (downloadMan.getDownloadManStatus() == DownloadMan.STATUS_PAUSED) {
                        // When setPauseState returns true only an error is logged; when it returns
                        // false a resume event is reported. pauseDownload below treats the return
                        // value the other way around.
                        if (downloadMan.setPauseState()) {
                            LogMan.println(Log.ERROR, TAG, "Cannot perform download resume!");
                        } else {
                            DownloadReportHelper.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_RESUME");
                        }
                    } else if (downloadMan.getDownloadManStatus() == DownloadMan.STATUS_FAILED) {
                        // Failed and aborted downloads restart through the no-argument
                        // startDownload, unlike the STATUS_NONE branch, which passes the context
                        // and app name.
                        downloadMan.startDownload();
                    } else if (downloadMan.getDownloadManStatus() == DownloadMan.STATUS_DONE) {
                        // For STATUS_DONE the current download is aborted first, then started
                        // from scratch.
                        downloadMan.abort(true);
                        downloadMan.startDownload();
                    } else if (downloadMan.getDownloadManStatus() == DownloadMan.STATUS_ABORTED) {
                        downloadMan.startDownload();
                    }
                } else {

                    //下载完成但未安装
                    ReportUtil.initInstallTime(mAdsObject);
                    DownloadReportHelper.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_NOT_INSTALLED");

                    // Stored before the install jump, so the next initDownloadMan for this ad
                    // carries it as MAP_KEY_INSTALL_ATTR in its custom map.
                    mAdsObject.putStash("installAttr",
                            String.valueOf(InstallMan.InstallManAttr.FROM_DOWNLOADED_APK));

                    new ADBrowserHelper.Builder().jumpPmInstall(mContext, mAdsObject, mAdsObject.getSearchID(), downloadMan.getCurrentDownloadPath()).jump();
                    if (mDownloadBar != null) {
                        mDownloadBar.asynchronizeUpdateProgress(5, DownloadMan.STATUS_DONE, -235736076, Bundle.EMPTY);

                        if (mDownloadBar.getDownloadTrigger() != null) {
                            mDownloadBar.getDownloadTrigger().addClickCoin();
                        }
                    }
                }
            }
            // Copies the final DownloadMan status back onto the ad. The early returns above skip
            // this step.
            mAdsObject.setDownloadStatus(downloadMan.getDownloadManStatus());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the whole flow is reported here and leads to the false return below.
            BugMan.asyncReportException(AdsObject.class, "exp_AdsObject_doStartDownload", String.valueOf(e.getMessage()), e);
        }

        return false;
    }

    /**
     * Builds the DownloadMan from the ad's material. The file name is app_name plus ".apk" (for
     * example "Foo" becomes "Foo.apk"); when app_name is empty, the name is guessed from the URL,
     * with a random UUID and an "apk" extension as fallbacks. Ad ids, coin data and the install
     * attribute go into the custom map, and feature 592054 adds auto-open keys. It returns null
     * when the material is missing.
     */
    private DownloadMan initDownloadMan(Context context, String url) {
        try {
            String filename = mAdsObject.getNativeMaterial().app_name;
            String filemd5 = mAdsObject.getNativeMaterial().app_md5;
            if (TextUtils.isEmpty(filename)) {
                filename = HttpUtils.guessFileName(url, "", "application/octet-stream",
                        UUID.randomUUID().toString(), "apk");
            } else {
                filename += ".apk";
            }

            Map<Object, Object> customMap = new HashMap<>();
            customMap.put("MAP_KEY_SEARCH_ID", mAdsObject.getSearchID());
            customMap.put("MAP_KEY_IDEA_ID", mAdsObject.getIdeaId());
            customMap.put("MAP_KEY_FEATURE_ID", mAdsObject.getExpFeature());
            customMap.put("MAP_KEY_COIN", mAdsObject.getNativeMaterial().coin);
            customMap.put("MAP_KEY_COIN_TYPE", mAdsObject.getCoinType());
            customMap.put("MAP_KEY_MEMBER_ID", mAdsObject.getStash("memberid"));
            customMap.put("MAP_KEY_ACTIVATION_URL", mAdsObject.getNativeMaterial().activation_url);
            customMap.put("MAP_KEY_INSTALL_ATTR", mAdsObject.getStash("installAttr"));
            customMap.put("MAP_KEY_PLAY_TYPE", mAdsObject.getPlayType());

            if (mAdsObject.hasExpFeature("592054")) {
                customMap.put("key_auto_open_app_packagename", mAdsObject.getPackageName());
                customMap.put("key_auto_open_app_dpurl", mAdsObject.getDpUrl());
            }

            return DownloadMan.builder(context.getApplicationContext()).fileName(filename).downloadUrl(url).md5(filemd5).appName(mAdsObject.getAppName())
                    .customMap(customMap).packageName(mAdsObject.getPackageName()).logoUrl(mAdsObject.getNativeMaterial().app_logo)
                    .downloadKey(mAdsObject.getDownloadKey(url)).build();
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "NoSuchMaterialException_AdsObject_initDman", String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    /**
     * Returns the ExDownloadProgressListener whose search ID equals this ad's, or null. When the
     * download has listeners but none match, it also reports a download-start event and the e14
     * trace. An empty or null list reports nothing.
     */
    private ExDownloadProgressListener findExistListener(DownloadMan downLoadMan) {
        ExDownloadProgressListener listener = null;
        List<DownloadMan.DownloadProgressListener> listeners = downLoadMan.getDownloadProgressListener();
        if (listeners != null && listeners.size() > 0) {
            for (DownloadMan.DownloadProgressListener l : listeners) {
                if (!(l instanceof ExDownloadProgressListener)) {
                    continue;
                }
                ExDownloadProgressListener exL = (ExDownloadProgressListener) l;
                if (exL.getSearchId().equals(mAdsObject.getSearchID())) {
                    listener = exL;
                    break;
                }
            }
            if (listener == null) {
                Map<String, String> extParams = new HashMap<>();
                extParams.put("opt_downloadPath", downLoadMan.getCurrentDownloadPath() + "");
                DownloadReportHelper.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_START", extParams);

                //上报下载
                ReportHelper.getInstance().trace("apkdown", "e14", mAdsObject.getTraceRcvBean(), DownloadReportHelper.getCommonPropsMap(mAdsObject).build());
            }
        }
        return listener;
    }

    /**
     * The first matching feature wins, in the order written. Features 100095 and 822074 give null;
     * each other branch needs a ContextThemeWrapper and returns null without one. Most branches
     * reuse the held dialog while it is alive, but the plain DownloadDialog branch builds a new
     * one on every call.
     */
    private WeakReference<ProgressIndicatorDialog> getIndicatorDialog(Context context) {

        if (hasExpFeature("100095")) {

        } else if (hasExpFeature("822074")) {
            return null;

        } else if (hasExpFeature("100143")) {
            // Under feature 100143, only native material types 1, 2 and 3 get the V2 page dialog;
            // other types fall to the final null.
            if (((mAdsObject.native_material.type == 1) ||
                    (mAdsObject.native_material.type == 2) ||
                    (mAdsObject.native_material.type == 3)
            ) && (context instanceof ContextThemeWrapper)) {
                if (mWeakReferenceDialog == null || mWeakReferenceDialog.get() == null) {
                    mWeakReferenceDialog =
                            new WeakReference<>(DownloadPageDialogV2.get(context, mAdsObject));
                }
                return mWeakReferenceDialog;
            }
        } else if (hasExpFeature("100132")) {
            if (context instanceof ContextThemeWrapper) {
                if (mWeakReferenceDialog == null || mWeakReferenceDialog.get() == null) {
                    mWeakReferenceDialog =
                            new WeakReference<>(new DownloadPageDialog(context, mAdsObject));
                }
                return mWeakReferenceDialog;
            }
        } else if (hasExpFeature("100164") ||
                hasExpFeature("100165")) {
            if (context instanceof ContextThemeWrapper) {
                if (mWeakReferenceDialog == null || mWeakReferenceDialog.get() == null) {
                    mWeakReferenceDialog =
                            new WeakReference<>(DownloadPageDialogV3.get(context, mAdsObject));
                }
                return mWeakReferenceDialog;
            }

        } else if (hasExpFeature("231122")) {
            if (context instanceof ContextThemeWrapper) {
                if (mWeakReferenceDialog == null || mWeakReferenceDialog.get() == null) {
                    mWeakReferenceDialog = new WeakReference<>(TreasureBoxManager.getInstance().getDownloadDialog(context, mAdsObject));
                }
                return mWeakReferenceDialog;
            }
        } else {
            try {
                int coin = mAdsObject.getShowCoin();
                if (mAdsObject.isAddCoinWithInstall() && context instanceof ContextThemeWrapper) {
                    // As in the branches above, a dialog is made again once the last one has
                    // been collected.
                    if (mWeakReferenceDialog == null || mWeakReferenceDialog.get() == null) {
                        mWeakReferenceDialog =
                                new WeakReference<>(new InciteDialogNew(context, coin, mAdsObject));
                    }
                    return mWeakReferenceDialog;

                } else {
                    if (context instanceof ContextThemeWrapper) {
                        // This branch replaces the held reference every time, so any earlier
                        // DownloadDialog is no longer reachable from this behavior.
                        mWeakReferenceDialog =
                                new WeakReference<>(new DownloadDialog(context, mAdsObject));

                        return mWeakReferenceDialog;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        return null;
    }

    /**
     * Only a DownloadPageDialogV3 held under feature 100164 or 100165 can delay the download. In
     * every other case, including a collected dialog, the download starts at once.
     */
    private boolean shouldAutoStartDownload() {
        if (hasExpFeature("100164") ||
                hasExpFeature("100165")) {
            if (mWeakReferenceDialog != null && mWeakReferenceDialog.get() != null) {
                if (mWeakReferenceDialog.get() instanceof DownloadPageDialogV3) {
                    return ((DownloadPageDialogV3) mWeakReferenceDialog.get()).shouldAutoStartDownload();
                }
            }
        }
        return true;
    }

    /**
     * setPauseState returning true counts as a successful pause and is reported; false only logs a
     * warning.
     */
    private void pauseDownload(DownloadMan dman) {
        if (!dman.setPauseState()) {
            LogMan.println(Log.WARN, TAG, "Cannot perform download pause!");
        } else {
            DownloadReportHelper.reportDownloadEvent(mAdsObject, "REPORT_DOWNLOAD_PAUSE");
        }
    }

    /**
     * Chooses which activity to watch: the given Activity (or its window context if that is an
     * Activity), otherwise the activity stack's current one. The flag is set only when an
     * Application is available, so a failed registration can be retried on a later click.
     */
    public void loadLifeCycle(Context context) {
        if (!mIsRegisteredLifeCycle) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
                Context windowContext = activity.getWindow().getContext();
                if (windowContext instanceof Activity) {
                    activity = (Activity) windowContext;
                }
            } else {
                activity = ActivityStack.getInstance().getCurrentActivity();
            }

            if (activity != null) {
                // Only the hash code is kept, so the callback matches the activity without holding
                // a reference to it.
                int activityhashcode = activity.hashCode();
                Application application = activity.getApplication();
                if (application != null) {
                    mIsRegisteredLifeCycle = true;
                    application.registerActivityLifecycleCallbacks(new DownLoadLifeCycle(activityhashcode, mAdsObject));
                }
            }

        }
    }

    private void registerInstallListener() {
        try {
            // Runs once per behavior and only when app_package is non-empty. Exceptions here,
            // including missing material, are printed and otherwise ignored.
            if (mInstallObserver == null && !TextUtils.isEmpty(mAdsObject.getNativeMaterial().app_package)) {
                mInstallObserver = new InstallObserver(mAdsObject.getNativeMaterial().app_package, mAdsObject.getDownloadKey());
                EventBus.get().register(mInstallObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so its callbacks read and change the enclosing behavior's flags, traffic
     * snapshot and handler. Every callback acts only on the activity whose hash code it recorded.
     */
    class DownLoadLifeCycle extends LifecycleCallbacks {
        int activityHashcode;
        AdsObject adsObject;

        DownLoadLifeCycle(int activityHashcode, AdsObject adsObject) {
            this.activityHashcode = activityHashcode;
            this.adsObject = adsObject;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.hashCode() == activityHashcode) {
                // Destruction of the watched activity unregisters this callback and clears the
                // guard, so a later launch can register a fresh one.
                mIsRegisteredLifeCycle = false;
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.hashCode() == activityHashcode) {
                LogMan.wqculog("onActivityStopped");
                // Stopping the watched activity (usually because the launched app came to the
                // front) is what schedules the delayed reward messages.
                onCurrentActivityStop();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity.hashCode() == activityHashcode) {
                // mIsOpenApp is still true only if the activity resumed without stopping first;
                // then a rise in the target app's traffic finishes both tasks directly.
                if (mIsOpenApp) {
                    long uesdTraffic = TrafficUtils.getTargetTrafficUsed(mContext, mAdsObject.getPackageName());
                    long diff = uesdTraffic - trafficUsed;
                    if (diff > 0) {
                        TreasureBoxManager.getInstance().finishTask(mAdsObject);
                        TreasureBoxManager.getInstance().finishCashTask(mAdsObject);
                    }
                }
                if (mOpenAppHandler != null) {
                    // Every resume clears pending messages, so returning early cancels rewards not
                    // yet delivered. For example, returning after 30 s leaves the 1 s credit done
                    // but drops the 60 s cash message, though with the 20 s delay that one has
                    // already run.
                    mOpenAppHandler.removeCallbacksAndMessages(null);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activity.hashCode() == activityHashcode) {
                if (mIsOpenApp) {
                    // Forwarded only while a reward launch is still pending, that is, before the
                    // first stop.
                    TreasureBoxManager.getInstance().onActivitySaveInstanceState(mAdsObject);
                }
            }
        }
    }

    /**
     * Acts only for feature 100144 or treasure tasks, and only while mIsOpenApp is set. The flag
     * is cleared first, so a second stop schedules nothing. The one-second message is always
     * posted; the cash message is posted only for a cash task that is not a TbLite ad, after 20 s
     * when UNSTABLE_VERSION is set and 60 s otherwise.
     */
    private void onCurrentActivityStop() {
        if ((hasExpFeature("100144")
                || TreasureBoxManager.getInstance().isTreasureTask(mAdsObject)) && mIsOpenApp) {
            mIsOpenApp = false;
            mOpenAppHandler.sendEmptyMessageDelayed(MSG_OPENAPP_ONE_SECONDS, 1000);
            if (!TreasureBoxHelper.isCashTask(mAdsObject) || mAdsObject.isTbLiteAdsObject()) {
            } else {
                mOpenAppHandler.sendEmptyMessageDelayed(MSG_OPENAPP_ONE_MINUTE, CoreConstant.UNSTABLE_VERSION ? 20 * 1000 : 60 * 1000);
            }
        }
    }

    /**
     * Static, so it holds only the package name and download key, not the behavior. It listens on
     * EventBus until the matching package event arrives.
     */
    static public class InstallObserver implements Observer {
        String pkg;
        String downloadKey;

        InstallObserver(String pkg, String downloadKey) {
            this.pkg = pkg;
            this.downloadKey = downloadKey;
        }

        @Override
        public void update(Observable o, Object arg) {
            // Every event argument is cast to EventMsg; only what == 23 is handled, and its object
            // is read as a package name.
            EventMsg msg = (EventMsg) arg;
            if (msg.what == 23) {
                String pkgName = (String) msg.getObj();
                if (pkgName.equals(pkg)) {
                    // On a match, install time is recorded under the download key and the observer
                    // removes itself, so it fires at most once.
                    ReportUtil.initInstallTime(downloadKey);
                    unRegister();
                }
            }
        }

        /**
         * Public, so the observer can also be detached before any matching event arrives.
         */
        public void unRegister() {
            EventBus.get().unRegister(this);
        }

    }

}
