/*
 * Tests SpecialCashTaskPrensenter through RecView, which records ad loads, toasts and back
 * presses, while a StandInServer runs for each test. The tests check loading from the server and
 * then from the same-day cache, and the built-in ads used when nothing else is available. They
 * also cover the finish upload, which for some sources fetches an atn first, and the static isQTT
 * and isCaiDan rules that CoreConstant.PKGID can change. The rest cover the reward video flow
 * through InciteADActivity and a destroyed presenter that must stay silent. The static
 * CoreConstant fields that tests change are reset after each test.
 */
package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import static com.elvenor.advlib.__remote__.ui.incite.specialcashtask.SpecialCashTaskPrensenter.isCaiDan;
import static com.elvenor.advlib.__remote__.ui.incite.specialcashtask.SpecialCashTaskPrensenter.isQTT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.VideoView;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.standin.StandInServer;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.elvenor.advlib.ui.front.InciteADActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialCashTaskPrensenterTest {
    private StandInServer server;
    /**
     * JUnit makes a new test object for each test, so every test starts with empty records.
     */
    private final RecView view = new RecView();

    /** Records what the presenter hands the view. */
    static class RecView implements SpecialCashTaskView {
        final List<AdsObject> loads = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();
        int backs;

        public Context getLifeContext() { return RuntimeEnvironment.getApplication(); }
        public void onAdLoaded(AdsObject ad) { loads.add(ad); }
        /**
         * Each toast is stored as message/code, for example 任务完成！/0, which is the form the
         * assertions compare.
         */
        public void showToastMsg(String msg, int code) { toasts.add(msg + "/" + code); }
        public AdsObject getAdsObject() { return null; }
        public void onBackPressed() { backs++; }
    }

    private SpecialCashTaskPrensenter presenter(String adslotid, String source) {
        return new SpecialCashTaskPrensenter(view, adslotid, source);
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // PKGID and QUKANTKID are static, so without this reset a value set by one test would
        // change isQTT and the atn request in the next.
        CoreConstant.PKGID = "";
        CoreConstant.QUKANTKID = "";
    }

    @Test
    public void loadAdsAsksTheServerThenServesTheCacheTheSameDay() {
        SpecialCashTaskPrensenter presenter = presenter("9000478", "趣头条");
        // The first load with false finds no cache for the day and requests /ad/get. The second
        // load is served from the cache with no wait and no new request. Passing true forces a
        // second request.
        presenter.loadAds(false);
        TestSupport.waitFor(() -> view.loads.size() == 1);
        assertEquals("com.example.standin.video", view.loads.get(0).getPackageName());
        presenter.loadAds(false);
        assertEquals(2, view.loads.size());
        assertEquals("standin-cash-9000478", view.loads.get(1).getSearchID());
        assertEquals(1, server.requests("/ad/get").size());
        presenter.loadAds(true);
        TestSupport.waitFor(() -> view.loads.size() == 3);
        assertEquals(2, server.requests("/ad/get").size());
    }

    @Test
    public void failedRequestAndEmptyCacheGiveTheBuiltInAd() {
        // The request for this slot fails and nothing is cached, so the view gets a built-in ad,
        // checked by its search id.
        presenter("7000001", "").loadAds(true);
        TestSupport.waitFor(() -> view.loads.size() == 1);
        assertEquals("CxeJC5SVrLE88lbdn3Y85nzEessKYjaljuliVuyy", view.loads.get(0).getSearchID());
        // Calls DateUtils.isNewDay for the slot before loading. The load after it is checked
        // without waiting, so it finishes on this thread and gives a built-in ad that differs by
        // source.
        DateUtils.isNewDay("7000002");
        presenter("7000002", "彩蛋视频").loadAds(false);
        assertEquals("com.mengtuiapp.mall", view.loads.get(1).getPackageName());
        assertEquals("h6oRMUXmbMLB72IjO6HAN_hPgTsKCL7-CJdkF7u-", view.loads.get(1).getSearchID());
    }

    @Test
    public void qttTaskFetchesAnAtnAndUploadsTheStatus() {
        // QUKANTKID is sent as the tk parameter of the atn request, as the first assertion shows.
        CoreConstant.QUKANTKID = "tk-1";
        Activity host = Robolectric.setupActivity(Activity.class);
        SpecialCashTaskLayout layout = new SpecialCashTaskLayout(host, "9000478", "趣头条");
        host.setContentView(layout);
        // The argument of finishTask is sent on as the extra parameter of /app/guidetask/finish.
        // The toast shows that the whole chain completed.
        layout.finishTask("{}");
        TestSupport.waitFor(() -> "任务完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tk-1", server.requests("/app/guidetask/atn").get(0).query.get("tk"));
        assertEquals("{}", server.requests("/app/guidetask/finish").get(0).query.get("extra"));
    }

    @Test
    public void unknownAtnShowsItsCodeAndOtherSourcesNeedNoServer() {
        // An atn that the server never issued makes the finish fail, so the toast carries the
        // failure text and code 1.
        presenter("9000478", "趣头条").uploadTaskStatus(null, "never-issued", "趣头条", "");
        TestSupport.waitFor(() -> !view.toasts.isEmpty());
        assertEquals("任务完成失败[1]/1", view.toasts.get(0));
        // For this slot and source, the success toast appears with no wait. The finish count stays
        // at 1, so no request was made.
        presenter("7000002", "彩蛋视频").uploadTaskStatus(null, "a", "彩蛋视频", "");
        assertEquals("任务完成！/0", view.toasts.get(1));
        assertEquals(1, server.requests("/app/guidetask/finish").size());
    }

    @Test
    public void qttAndCaiDanRules() {
        // Cases: slot 1 with a null source is true, and slot 9000478 is true even with the 彩蛋视频
        // source. Slot 1 with 彩蛋视频 is false until PKGID is set below.
        assertTrue(isQTT("1", null));
        assertTrue(isQTT("9000478", "彩蛋视频"));
        assertFalse(isQTT("1", "彩蛋视频"));
        assertFalse(isCaiDan("趣头条"));
        // With this PKGID, isQTT holds for the very case that was false just above.
        CoreConstant.PKGID = "com.jifen.qukan";
        assertTrue(isQTT("1", "彩蛋视频"));
        // This PKGID makes isCaiDan true for a source that gave false before.
        CoreConstant.PKGID = "com.jifen.dandan";
        assertTrue(isCaiDan("趣头条"));
    }

    @Test
    public void rewardButtonPlaysTheVideoAndItsEventsReachTheListener() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SpecialCashTaskLayout layout = new SpecialCashTaskLayout(host, "9000478", "趣头条");
        host.setContentView(layout);
        TestSupport.waitFor(() -> layout.getAdsObject() != null);
        // Child 2 of the layout is the reward button. Clicking it starts InciteADActivity, which
        // is then built from the started intent.
        layout.getChildAt(2).performClick();
        ActivityController<InciteADActivity> video = Robolectric.buildActivity(InciteADActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        VideoView player = InciteADActivityTest.player(video.get());
        // The video URI is the server address from the advlib.server property plus the ad's video
        // path.
        assertEquals(System.getProperty("advlib.server") + "/vertical/standin/cash-task.mp4", shadowOf(player).getVideoURIString());
        // Completion is fired by hand and then back is pressed. The log under the presenter's TAG
        // must show show, complete, reward and close in that order.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        video.get().onBackPressed();
        video.pause().stop().destroy();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SpecialCashTaskPrensenter.TAG)) {
            events.add(item.msg);
        }
        assertEquals("[onADShow..., onVideoComplete..., onReward..., onADClose...]", events.toString());
    }

    @Test
    public void nothingReachesADestroyedView() {
        SpecialCashTaskPrensenter presenter = presenter("9000478", "趣头条");
        presenter.onBackPressed();
        assertEquals(1, view.backs);
        presenter.loadAds(true);
        // destroy is called while the forced request is in flight. After the server has seen the
        // request, the test waits a further 500 ms so that a late callback would have landed.
        // Neither the load nor the second back press may reach the view.
        presenter.destroy();
        presenter.onBackPressed();
        TestSupport.waitFor(() -> server.requests("/ad/get").size() == 1);
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, view.backs);
        assertTrue(view.loads.isEmpty());
    }
}
