/*
 * Tests BaiduAdRequest and BaiduPreloadAdRequest using SkyDexFeedManager.ADS, a static map from
 * slot id to the responses the SDK classes return, with reports sent to a StandInServer. setUp
 * writes a bidding config with an app id and a remove_download_ad flag. It also registers one
 * observer that stores either the AdEntity or the failure message in results and puts a splash
 * listener on each entity that logs show, skip and click. request runs one request and requires
 * exactly one result. tearDown clears ADS so that slots do not carry over between tests.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.standin.StandInServer;
import com.elvenor.advlib.trdparty.unionset.adcache.PreloadRequestParams;
import com.elvenor.advlib.trdparty.unionset.common.AdEntity;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDConfigEntity;
import com.lechuan.midunovel.sky.SkyDexFeedManager;
import com.lechuan.midunovel.sky.SkyDexFeedNetworkResponse;
import com.lechuan.midunovel.sky.SkyDexSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdRequestTest {
    private final StandInServer server;
    private final ObserverMan observerMan = new ObserverMan();
    private final List<Object> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    public BaiduAdRequestTest() throws Exception {
        server = new StandInServer();
    }

    @Before
    public void setUp() {
        server.start();
        // Each test starts with app id app1 and download ads allowed. A test may rewrite the
        // config.
        config("app1", 0);
        observerMan.register(new ObserverMan.AdObserver() {
            @Override
            public void onAdSuccess(AdEntity adEntity) {
                results.add(adEntity);
                // The listener is set on every delivered entity, but only the splash test triggers
                // its events.
                adEntity.setSplashListener(new AdEntity.SplashListener() {
                    @Override
                    public void onObShow() {
                        events.add("show");
                    }

                    @Override
                    public void onObSkip() {
                        events.add("skip");
                    }

                    @Override
                    public void onObClicked() {
                        events.add("click");
                    }
                });
            }

            @Override
            public void onAdFail(String adSrc, String msg) {
                results.add(msg);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        SkyDexFeedManager.ADS.clear();
    }

    private void config(String appId, int removeDownloadAd) {
        // Writes JSON under BiddingConfig.KEY. For example, config("app1", 1) stores
        // {"baidu_appid":"app1","remove_download_ad":1}.
        UniBundle.putString(BiddingConfig.KEY, "{\"baidu_appid\":\"" + appId + "\",\"remove_download_ad\":" + removeDownloadAd + "}");
    }

    private Object request(int adType, Context context, ViewGroup container) {
        SlotIDConfigEntity item = new SlotIDConfigEntity();
        item.slotid = "s1";
        // The request uses slot s1. Its result is delivered before the call returns, because the
        // count is checked straight after.
        new BaiduAdRequest(observerMan, 60000).request(context, new AdRequestParam(adType, container, 3000), item);
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private Map<String, String> awaitReport(String type) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about 5 seconds in all, until a report of the
        // given type arrives.
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Request r : server.requests("/report")) {
                // of this test's slot: a report queued by an earlier test may arrive late
                if (type.equals(r.query.get("type")) && "s1".equals(r.query.get("trace_id"))) {
                    return r.query;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " report");
    }

    @Test
    public void feedDeliversAdsAndReportsThem() throws Exception {
        SkyDexFeedNetworkResponse video = new SkyDexFeedNetworkResponse(true, "video");
        SkyDexFeedManager.ADS.put("s1", Arrays.asList(video));
        // The entity's models are exactly the SDK's responses for the slot.
        assertEquals(Arrays.asList(video), ((AdEntity) request(AdRequestParam.TYPE_FEED, app, null)).models);
        Map<String, String> report = awaitReport("dspResponse");
        assertEquals("BAIDU", report.get("adSrc"));
        // A video response marked as a download ad reports material type 2 and interactionType 2.
        assertEquals("2", report.get("opt_material_type"));
        assertEquals("2", report.get("interactionType"));
    }

    @Test
    public void removeDownloadAdDropsDownloadAds() {
        // With remove_download_ad set to 1, the response marked as a download is dropped and only
        // the browse response is kept.
        config("app1", 1);
        SkyDexFeedNetworkResponse browse = new SkyDexFeedNetworkResponse(false, "normal");
        SkyDexFeedManager.ADS.put("s1", Arrays.asList(new SkyDexFeedNetworkResponse(true, "normal"), browse));
        assertEquals(Arrays.asList(browse), ((AdEntity) request(AdRequestParam.TYPE_FEED, app, null)).models);
    }

    @Test
    public void emptyAppIdFails() {
        config("", 0);
        SkyDexFeedManager.ADS.put("s1", Arrays.asList(new SkyDexFeedNetworkResponse(false, "normal")));
        assertEquals("Baidu appid is empty!", request(AdRequestParam.TYPE_FEED, app, null));
    }

    @Test
    public void sdkFailureFailsAndReportsError() throws Exception {
        // With no ads put for s1 the SDK fails. Its message becomes both the result and the error
        // of a dspError report.
        assertEquals("ErrorCode:no ad", request(AdRequestParam.TYPE_FEED, app, null));
        assertEquals("ErrorCode:no ad", awaitReport("dspError").get("error"));
    }

    @Test
    public void splashTakesActivityOfContainerAndForwardsEvents() {
        // A container whose context is the application gives no Activity, so the splash request
        // fails. A container made in an Activity succeeds, and the splash keeps that Activity.
        assertEquals("Baidu context is empty!", request(AdRequestParam.TYPE_SPLASH, app, new FrameLayout(app)));
        SkyDexFeedManager.ADS.put("s1", Arrays.asList(new SkyDexFeedNetworkResponse(false, "normal")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEntity entity = (AdEntity) request(AdRequestParam.TYPE_SPLASH, app, new FrameLayout(activity));
        assertSame(activity, entity.getSplashContainer().getContext());
        SkyDexSplash splash = (SkyDexSplash) entity.models.get(0);
        // Click and dismiss are passed on through the listener as click and skip, after the show
        // that was logged when the ad was shown.
        splash.click();
        splash.dismiss();
        assertEquals(Arrays.asList("show", "click", "skip"), events);
    }

    @Test
    public void otherTypesAreNotImplemented() {
        // TYPE_NATIVE is not handled, so the request fails with a message.
        assertEquals("baiduSDK has not implement this method", request(AdRequestParam.TYPE_NATIVE, app, null));
    }

    @Test
    public void preloadLoadsFeedOfParamsSlotButNoRewardVideo() {
        SkyDexFeedNetworkResponse ad = new SkyDexFeedNetworkResponse(false, "normal");
        SkyDexFeedManager.ADS.put("p1", Arrays.asList(ad));
        new BaiduPreloadAdRequest().preload(app, new PreloadRequestParams("p1", AdRequestParam.TYPE_FEED), observerMan);
        assertEquals(Arrays.asList(ad), ((AdEntity) results.remove(0)).models);
        // Preload accepts feed but rejects reward video, naming the slot and the numeric ad type,
        // which is 5 here.
        new BaiduPreloadAdRequest().preload(app, new PreloadRequestParams("p1", AdRequestParam.TYPE_REWARD_VIDEO), observerMan);
        assertEquals(Arrays.asList("slotid:p1 & adType:5 is not supported yet."), results);
    }
}
