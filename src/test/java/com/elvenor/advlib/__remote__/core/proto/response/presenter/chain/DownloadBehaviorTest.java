/*
 * Drives AdsObject.doStartDownload on a resumed Activity with a DownloadBar and checks the
 * branches it takes: launching an installed app, downloading an APK with or without a dialog,
 * pausing and resuming, opening the installer, and acting on install events. Each test builds its
 * ad with ad(), which makes the app name and APK URL unique. It then watches the bar's label,
 * started activities, toasts, the APK file under advlib_apk and the requests the StandInServer
 * records. A new server, activity and bar are made before each test.
 */
package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.elements.DownloadDialog;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadBehaviorTest {
    private static final String PKG = "com.example.demo";
    private StandInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    private DownloadBar bar;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start();
        // setup() takes the activity through create, start and resume. The controller is kept so
        // that the tracking test can pause and stop it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        bar = new DownloadBar(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A download ad; the APK path is unique, so each test has its own download. */
    private AdsObject ad(String features, String apkDir, String stash) throws Exception {
        // The nanoTime hex goes into both the app name and the APK URL, so a file or download
        // state left by another test never matches.
        String id = Long.toHexString(System.nanoTime());
        // The click coin of 10 is claimed at /task/addcoin, with this id as resourceId.
        JSONObject coin = new JSONObject().put("coin", 10).put("url", "http://coin.example/task/addcoin?resourceId=" + id);
        JSONObject json = new JSONObject().put("feature_id", features)
                .put("native_material", new JSONObject().put("interaction_type", 2).put("app_name", "Demo" + id)
                        .put("app_package", PKG).put("c_url", "http://cdn.example/apk/" + apkDir + id + ".apk")
                        .put("download_begin_monitor", new JSONArray().put("http://m.example/monitor/begin"))
                        .put("new_coin", new JSONObject().put("click_coin", coin)))
                .put("__stash", new JSONObject(stash).put("searchid", "s" + id));
        return JSONBeanFrm.fromJSON(json, AdsObject.class);
    }

    private boolean reported(String op) {
        // True once any /report request has this op1. Used inside waitFor because reports are sent
        // asynchronously.
        return server.requests("/report").stream().anyMatch(r -> op.equals(r.query.get("op1")));
    }

    private String label() {
        return bar.getDownloadTrigger().getText().toString();
    }

    /**
     * Registers a launcher activity for pkg, so that the package manager resolves a launch intent
     * for it, as it would for an installed app.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installedAppIsLaunchedAndEarnsTheClickCoin() throws Exception {
        install(PKG);
        // With the app installed, the click starts it right away and does not download.
        ad("", "", "{}").doStartDownload(activity, bar);

        assertEquals(PKG, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The label turns to the open text, the click coin is claimed and OPEN_APP is reported.
        TestSupport.waitFor(() -> "打开".equals(label()) && !server.requests("/task/addcoin").isEmpty() && reported("OPEN_APP"));
    }

    @Test
    public void clickCoinIsClaimedOncePaidOnlyOnCode1AndTheBarClickedNowShowsTheState() throws Exception {
        install(PKG);
        AdsObject ad = ad("", "", "{}");
        ad.doStartDownload(activity, bar);
        // A double click still gives one claim and one reward toast.
        ad.doStartDownload(activity, bar);
        TestSupport.waitFor(() -> ShadowToast.showedToast("点击奖励10金币"));
        assertEquals(1, server.requests("/task/addcoin").size());

        // Clears the toasts so the check at the end sees only what follows.
        ShadowToast.reset();
        DownloadBar other = new DownloadBar(activity);
        // A second bar for the same ad picks up the open state and sends a second claim.
        ad.doStartDownload(activity, other);
        TestSupport.waitFor(() -> "打开".equals(other.getDownloadTrigger().getText().toString())
                && server.requests("/task/addcoin").size() == 2);
        // The pause and the idle give the second claim's answer time to arrive, so a missing toast
        // cannot be just a slow reply.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("点击奖励10金币"));
    }

    @Test
    public void feature592054OpensTheInstalledAppThroughItsDeepLinkOrLauncher() throws Exception {
        // Both ads carry feature 592054 and start downloads under slow/ before their apps are
        // installed.
        AdsObject deepLinked = ad("592054", "slow/", "{}");
        deepLinked.native_material.dp_url = "demo://open";
        deepLinked.doStartDownload(activity, bar);
        AdsObject plain = ad("592054", "slow/", "{}");
        plain.native_material.app_package = "com.example.plain";
        plain.doStartDownload(activity, new DownloadBar(activity));
        // Only the plain ad's package gets a launcher. The deep-linked ad relies on its dp_url
        // instead.
        install(plain.getPackageName());
        // Drops the activities started by the clicks, so the assertions see only those started
        // after the install broadcasts.
        shadowOf(activity).clearNextStartedActivities();

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.plain")));
        shadowOf(Looper.getMainLooper()).idle();
        // One install opens the plain app through its launcher component, and the other opens the
        // deep link.
        assertEquals("com.example.plain", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("demo://open", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstClickDownloadsWithDialogAndStartReports() throws Exception {
        AdsObject ad = ad("", "", "{}");
        ad.doStartDownload(activity, bar);

        // Without feature 822074, the first click shows a DownloadDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        // The download start is reported, the begin monitor URL is hit, and the label turns to the
        // install text once the file is complete.
        TestSupport.waitFor(() -> reported("REPORT_DOWNLOAD_START") && !server.requests("/monitor/begin").isEmpty()
                && "安装".equals(label()));
        // The APK is saved under the files dir in advlib_apk, named after the app name.
        assertTrue(new File(activity.getFilesDir(), "advlib_apk/" + ad.getAppName() + ".apk").length() > 256 * 1024);
    }

    @Test
    public void clicksWhileDownloadingPauseAndResume() throws Exception {
        AdsObject ad = ad("", "slow/", "{}");
        File apk = new File(activity.getFilesDir(), "advlib_apk/" + ad.getAppName() + ".apk");
        ad.doStartDownload(activity, bar);
        // Waits until bytes have been written, so the next click finds the download running.
        TestSupport.waitFor(() -> apk.length() > 0);

        // A click while downloading pauses it: the label offers to continue and
        // REPORT_DOWNLOAD_PAUSE is sent.
        ad.doStartDownload(activity, bar);
        TestSupport.waitFor(() -> "继续".equals(label()) && reported("REPORT_DOWNLOAD_PAUSE"));
        long paused = apk.length();
        // 200 ms later the file must not have grown, which shows the transfer stopped.
        Thread.sleep(200);
        assertEquals(paused, apk.length());

        // A third click resumes the download.
        ad.doStartDownload(activity, bar);
        TestSupport.waitFor(() -> reported("REPORT_DOWNLOAD_RESUME") && "安装".equals(label()));
        // The APK path is requested twice: once for the first transfer and once for the resumed
        // one.
        assertEquals(2, server.requests(android.net.Uri.parse(ad.native_material.c_url).getPath()).size());
        assertTrue(apk.length() > 256 * 1024);
    }

    @Test
    public void downloadedApkOpensTheInstaller() throws Exception {
        AdsObject ad = ad("", "", "{}");
        ad.doStartDownload(activity, bar);
        TestSupport.waitFor(() -> "安装".equals(label()));
        // Clearing makes the next started activity the installer rather than anything from the
        // first click.
        shadowOf(activity).clearNextStartedActivities();

        ad.doStartDownload(activity, bar);

        Intent installer = shadowOf(activity).getNextStartedActivity();
        // A click on a finished download starts an intent with the APK MIME type pointing at the
        // saved file, and NOT_INSTALLED is reported.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith(ad.getAppName() + ".apk"));
        TestSupport.waitFor(() -> reported("REPORT_DOWNLOAD_NOT_INSTALLED"));
    }

    @Test
    public void feature822074DownloadsWithoutDialog() throws Exception {
        ad("822074", "", "{}").doStartDownload(activity, bar);

        TestSupport.waitFor(() -> reported("REPORT_DOWNLOAD_START"));
        // With feature 822074 the download starts and no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void trackedAppInFrontASecondFinishesTheTaskAndLaterClicksAreSwallowed() throws Exception {
        install(PKG);
        // The stash's treasure_task value puts the ad on the tracked-task path.
        AdsObject ad = ad("", "", "{\"treasure_task\":\"open\"}");
        ad.doStartDownload(activity, bar);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Posting what 23 with the package, as the install broadcast does in the coin tests,
        // stores install_time_ plus the download key in UniBundle.
        EventBus.get().postEvent(new EventMsg(23, PKG));
        assertFalse(UniBundle.getString("install_time_" + ad.getDownloadKey(), "").isEmpty());

        // Pausing and stopping the activity while the main looper advances one second leads to
        // both reports.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> reported("OPENAPP_ONE_SECONDS") && reported("TASK_FINISH"));

        // Once the task is finished, a click starts no activity.
        ad.doStartDownload(activity, bar);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
