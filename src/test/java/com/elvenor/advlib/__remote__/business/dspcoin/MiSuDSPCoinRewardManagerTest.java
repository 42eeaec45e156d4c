/*
 * Checks MiSuDSPCoinRewardManager, which turns some ads into a coin style, works out how many
 * coins an ad is worth, and claims those coins on clicks and app installs. Each test writes the
 * reward config into UniBundle through config, builds ads with ad and priced, and then reads the
 * changed style_id, the toasts, and the /task/addcoin and /report requests the StandInServer
 * records. setUp resets the shared manager and starts the server before each test. Answers arrive
 * on the main looper, so checks on requests and toasts go through TestSupport.waitFor.
 */
package com.elvenor.advlib.__remote__.business.dspcoin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;
import com.elvenor.advlib.__remote__.core.proto.response.SdkPriceInfo;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class MiSuDSPCoinRewardManagerTest {
    private static final String PKG = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();
    private MiSuDSPCoinRewardManager coins;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ContextUtils.setApplicationContext(app);
        // Interval 0 and a daily cap of 100 are the defaults for every test. The fresh manager
        // below is built after this write, so its field values are the ones copied into the shared
        // instance.
        config(0, 100);
        // The shared instance may come from another test class, made without this config: renew its state.
        coins = MiSuDSPCoinRewardManager.getInstance();
        MiSuDSPCoinRewardManager fresh = new MiSuDSPCoinRewardManager();
        // Only instance fields are copied from a newly built manager, so the object getInstance
        // returns stays the same while its counters and remembered ads are replaced. Static fields
        // are skipped.
        for (Field f : MiSuDSPCoinRewardManager.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                // The fields may be private, so setAccessible is needed before reading and writing
                // them.
                f.setAccessible(true);
                f.set(coins, f.get(fresh));
            }
        }
        // A new server for each test keeps one test's recorded requests apart from the next.
        // tearDown stops it.
        server = new StandInServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchesToCoinStyleOnEveryIntervalUnderDailyCap() {
        // Interval 1 and cap 2, traced over the six ads: ad 0 keeps 5001021, ad 1 becomes 9099004,
        // ad 2 keeps 5001022 and ad 3 becomes 5001025. Ads 4 and 5 keep 5001021 because both
        // switches allowed per day are used up.
        config(1, 2);
        // A manager of its own, so the switch count starts at zero and the shared instance is
        // untouched.
        MiSuDSPCoinRewardManager m = new MiSuDSPCoinRewardManager();
        int[] styles = new int[6];
        for (int i = 0; i < 6; i++) {
            AdsObject ad = ad(i < 2 ? 5001021 : i < 4 ? 5001022 : 5001021, 1, true, "s" + i);
            m.setAdsObject(ad);
            // setAdsObject changes style_id on the object passed in, so the style is read back
            // after the call.
            styles[i] = ad.style_id;
        }
        assertArrayEquals(new int[]{5001021, 9099004, 5001022, 5001025, 5001021, 5001021}, styles);
        // The manager matches the search id of the last ad it switched, s3.
        assertTrue(m.isMatchSearchId("s3"));
    }

    @Test
    public void excludedCityAdSourceAndOtherStylesAreNotChosen() {
        // Uses the default config from setUp: interval 0, cap 100.
        MiSuDSPCoinRewardManager m = new MiSuDSPCoinRewardManager();
        AdsObject src = ad(5001021, 1, false, "a");
        // Ad source 28 on a non-DSP ad, which the assertion below shows keeps its style.
        src.native_material.ad_src = 28;
        AdsObject style = ad(5001023, 1, true, "b");
        AdsObject city = ad(5001021, 1, false, "c");
        // A stashed city value. The last assertion shows that the DSP ad set after this one is not
        // switched either.
        city.putStash("city", "深圳");
        AdsObject dspAfterCity = ad(5001021, 1, true, "d");
        for (AdsObject ad : new AdsObject[]{src, style, city, dspAfterCity}) {
            m.setAdsObject(ad);
        }
        assertArrayEquals(new int[]{5001021, 5001023, 5001021, 5001021},
                new int[]{src.style_id, style.style_id, city.style_id, dspAfterCity.style_id});
    }

    @Test
    public void coinCountFollowsPriceOfDownloadAds() {
        // Interaction type 2 ads under download_ratio 2, download_maxcoin 50 and coin_count 30. A
        // price of 100 gives 20 coins, a price of 1000 stops at the cap of 50, and an ad with no
        // price info falls back to 30.
        assertEquals(20, coins.getCoinCount(priced(ad(5001021, 2, false, "a"), 100)));
        assertEquals(50, coins.getCoinCount(priced(ad(5001021, 2, false, "b"), 1000)));
        assertEquals(30, coins.getCoinCount(ad(5001021, 2, false, "c")));
    }

    @Test
    public void clickOnDspCoinAdClaimsCoinsOnceAndShowIsReportedForItsSearchId() {
        AdsObject ad = ad(5001021, 1, true, "c1");
        // With interval 0 this DSP ad becomes the coin-style ad that the later show and click
        // refer to.
        coins.setAdsObject(ad);
        // A show for another search id is not reported. Only the c1 call counts, which is why
        // coinstyle_show is 1 below.
        coins.reportADShow("other");
        coins.reportADShow("c1");
        // A null ad makes the click apply to the ad set above. The toast shows the configured 30
        // coins.
        coins.reportADClick(null);
        TestSupport.waitFor(() -> "+30金币".equals(ShadowToast.getTextOfLatestToast()));
        // The claim carries memberid from the ad's stash and a resourceId taken from the search
        // id's String.hashCode.
        StandInServer.Request claim = server.requests("/task/addcoin").get(0);
        assertEquals("m1", claim.query.get("memberid"));
        assertEquals("5", claim.query.get("coin"));
        assertEquals(String.valueOf("c1".hashCode()), claim.query.get("resourceId"));
        TestSupport.waitFor(() -> reports("coinstyle_success") == 1);
        assertEquals(1, reports("coinstyle_show"));

        // The same ad clicked a second time is refused, with a coinstyle_fail report and the
        // once-per-day toast.
        coins.reportADClick(ad);
        TestSupport.waitFor(() -> reports("coinstyle_fail") == 1);
        assertEquals("相同广告一天内不能重复领取金币", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsStayWithTheShownAdWhenALaterMatchingAdIsNotShown() {
        // Interval 1 and cap 10 on a new manager. Of n1, shown and n2, only the second is
        // switched, as in the six-ad trace above.
        config(1, 10);
        coins = new MiSuDSPCoinRewardManager();
        for (String searchId : new String[]{"n1", "shown", "n2"}) {
            coins.setAdsObject(ad(5001021, 1, true, searchId));
        }
        coins.reportADShow("shown");
        TestSupport.waitFor(() -> reports("coinstyle_show") == 1);
        // Every coinstyle_show report must name the ad whose show was reported, not the one set
        // after it.
        for (StandInServer.Request r : server.requests("/report")) {
            if ("coinstyle_show".equals(r.query.get("op1"))) {
                assertEquals("shown", r.query.get("searchid"));
            }
        }
    }

    @Test
    public void onlyCoinStylesClaimAndNetworkFailureIsShown() {
        // addCoin sends no claim for style 5001021. Only the 9099004 entry reaches /task/addcoin
        // and shows its 10 coins.
        coins.addCoin(new MiSuDSPCoinRewardManager.AddCoinInfo(5001021, "plain", 10, 1));
        coins.addCoin(new MiSuDSPCoinRewardManager.AddCoinInfo(9099004, "coin", 10, 1));
        TestSupport.waitFor(() -> "+10金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("/task/addcoin").size());

        // Points the server address at port 1 on the loopback host, where the claim cannot
        // connect, so the failure toast appears.
        System.setProperty("advlib.server", "http://127.0.0.1:1");
        coins.addCoin(new MiSuDSPCoinRewardManager.AddCoinInfo(9099004, "coin2", 10, 1));
        TestSupport.waitFor(() -> "金币发放失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installOfDownloadAdAppGrantsItsCoinsAndUpdatesTheViews() {
        // A download ad priced at 100, so its install reward works out to 20 coins, as in
        // coinCountFollowsPriceOfDownloadAds.
        AdsObject ad = priced(ad(5001022, 2, false, "d1"), 100);
        coins.setAdsObject(ad);
        Paser paser = new Paser(app, ad, null);
        // A layout holding the two ids that renderView and the install handling change:
        // tv_downloaded_tip and add.
        paser.json2vieWithRecode(new JsonStyleBean("{\"type\":\"LinearLayout\",\"children\":["
                + "{\"type\":\"TextView\",\"id\":\"tv_downloaded_tip\",\"text\":\"下载\"},{\"type\":\"TextView\",\"id\":\"add\"}]}"));
        TextView tip = (TextView) paser.getViewById("tv_downloaded_tip");
        // While the app is not installed, rendering leaves the tip text as given.
        coins.renderView(ad, paser);
        assertEquals("下载", tip.getText().toString());

        List<Object> installed = new ArrayList<>();
        // Records the object of each bus message with what 23, and null for any other message, so
        // index 0 holds the payload of the first message.
        Observer observer = (o, arg) -> installed.add(((EventMsg) arg).what == 23 ? ((EventMsg) arg).obj : null);
        EventBus.get().register(observer);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        // The package has to be known to the package manager as well as announced by the
        // broadcast. Idling the main looper then delivers the broadcast.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.get().unRegister(observer);
        assertEquals(PKG, installed.get(0));
        // After the install the tip shows the open-app text and the add view is hidden.
        assertEquals("打开应用", tip.getText().toString());
        assertEquals(View.GONE, paser.getViewById("add").getVisibility());
        TestSupport.waitFor(() -> "感谢您的下载，送您20金币".equals(ShadowToast.getTextOfLatestToast()));
        // The claim's new_coin is the 20 worked out from the price.
        assertEquals("20", server.requests("/task/addcoin").get(0).query.get("new_coin"));

        // Resetting the text and rendering again shows that the manager remembers this ad's app as
        // installed.
        tip.setText("下载");
        coins.renderView(ad, paser);
        assertEquals("打开应用", tip.getText().toString());
    }

    /**
     * Counts the /report requests whose op1 equals op. Requests still in flight are not counted,
     * so callers wait for the count they expect.
     */
    private int reports(String op) {
        int n = 0;
        for (StandInServer.Request r : server.requests("/report")) {
            n += op.equals(r.query.get("op1")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Writes the ABConfigManager entry under a single key. Only interval_count and day_count
     * change between tests; coin_count 30, download_ratio 2 and download_maxcoin 50 stay fixed.
     */
    private static void config(int interval, int dayCount) {
        UniBundle.putString(ABConfigManager.KEY, "{\"com_lechuan_mdwz_dsp_coin_reward\":{\"interval_count\":" + interval
                + ",\"day_count\":" + dayCount + ",\"coin_count\":30,\"download_ratio\":2,\"download_maxcoin\":50}}");
    }

    /**
     * Sets dspCpm, the price that getCoinCount reads for download ads.
     */
    private static AdsObject priced(AdsObject ad, double cpm) {
        ad.sdkPriceInfo = new SdkPriceInfo();
        ad.sdkPriceInfo.dspCpm = cpm;
        return ad;
    }

    /**
     * Builds a type 2 native ad for PKG with the given style, interaction type and search id. When
     * dsp is true, bottoming gets a union entry, which is how these tests mark an ad as DSP. The
     * stash holds memberid m1, which coin claims send.
     */
    private static AdsObject ad(int style, int interaction, boolean dsp, String searchId) {
        AdsObject ad = new AdsObject();
        ad.style_id = style;
        ad.search_id = searchId;
        ad.native_material = new NativeMaterial();
        ad.native_material.type = 2;
        ad.native_material.interaction_type = interaction;
        ad.native_material.app_package = PKG;
        ad.bottoming = dsp ? new JSONObject(Collections.singletonMap("union", "gdt")) : null;
        ad.putStash("memberid", "m1");
        return ad;
    }
}
