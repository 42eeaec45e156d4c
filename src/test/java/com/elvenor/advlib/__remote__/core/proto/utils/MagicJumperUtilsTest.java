/*
 * Checks how MagicJumperUtils opens ad links: deep links from dp_url, market links rewritten by
 * features, mini programs, aiclkdp links, web pages in another app and links from third-party
 * SDKs. Tests register activities for a scheme with handles and build ads with ad. They then check
 * the started VIEW intent, the boolean result and the op1 values of /report requests recorded by
 * the StandInServer, which is restarted for each test.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;
import com.elvenor.advlib.__remote__.core.proto.response.WXExt;
import com.elvenor.advlib.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The SDK's classes carry no stack map frames; Robolectric's instrumentation writes them.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class MagicJumperUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each ad gets a native material with the given dp_url, the given feature list and stash
     * searchid s1.
     */
    private static AdsObject ad(String dpUrl, String features) {
        AdsObject ad = new AdsObject();
        ad.native_material = new NativeMaterial();
        ad.native_material.dp_url = dpUrl;
        ad.feature_id = features;
        ad.putStash("searchid", "s1");
        return ad;
    }

    /** An installed app whose activity opens VIEW links of the scheme. */
    private void handles(String scheme) {
        ComponentName c = new ComponentName("com.example.target", "com.example.target.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, filter);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A jump must be a VIEW of exactly this data, with FLAG_ACTIVITY_NEW_TASK among its flags.
     */
    private static void assertView(String data, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data, intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Waits for rcv reports carrying these ops. */
    private void awaitOps(String... ops) {
        // Passes once every listed op has been reported, in any order and among any other reports.
        TestSupport.waitFor(() -> server.requests("/report").stream().map(r -> r.query.get("op1")).toList().containsAll(Arrays.asList(ops)));
    }

    @Test
    public void resolvableDeeplinkOpensAndReportsClick() {
        handles("target");
        AdsObject ad = ad("target://item?id=1", "501");
        // The dp_clk tracking URL is fired once after the jump, and the server records it under
        // /trace.
        ad.native_material.dp_clk = List.of("https://million-api.ad-network.example/trace?t=dplink_click");
        assertTrue(MagicJumperUtils.deeplinkHandle(app, ad));
        assertView("target://item?id=1", started());
        TestSupport.waitFor(() -> server.requests("/trace").size() == 1);
    }

    @Test
    public void emptyOrUnreachableDeeplinkIsReported() {
        // An empty dp_url and one that no activity handles both return false and start nothing,
        // and each is reported with its own op.
        assertFalse(MagicJumperUtils.deeplinkHandle(app, ad("", "")));
        assertFalse(MagicJumperUtils.deeplinkHandle(app, ad("nobody://x", "")));
        assertNull(started());
        awaitOps(MagicJumperUtils.DEEPLINK_NULL, MagicJumperUtils.DEEPLINK_UNREACHABLE);
    }

    @Test
    public void unionAdJumpsThroughDspReport() throws Exception {
        handles("target");
        AdsObject ad = ad("target://x", "");
        // A union in bottoming still opens the link and reports DEEPLINK_SUCCESS.
        ad.bottoming = new JSONObject().put("union", "baidu");
        assertTrue(MagicJumperUtils.deeplinkHandle(app, ad));
        assertView("target://x", started());
        awaitOps(MagicJumperUtils.DEEPLINK_SUCCESS);
    }

    @Test
    public void feature307TurnsJumpingOff() {
        handles("target");
        // Feature 307 in the list stops the jump even though the scheme resolves.
        assertFalse(MagicJumperUtils.deeplinkHandle(app, ad("target://x", "501,307")));
        assertNull(started());
    }

    @Test
    public void gotoRouteGoesThroughBridge() {
        handles("host");
        // A goto link on the host scheme is opened as a plain VIEW of the same URL.
        assertTrue(MagicJumperUtils.deeplinkHandle(app, ad("host://goto?page=task", "")));
        assertView("host://goto?page=task", started());
    }

    @Test
    public void marketLinkFollowsFeatures() {
        handles("market");
        handles("vivomarket");
        AdsObject ad = ad("market://details?id=com.example.app", "");
        ad.native_material.interaction_type = 1;
        // On an interaction type 1 ad, a market link is not opened without features. With 100091
        // and 100120 it opens with the scheme changed to vivomarket.
        assertFalse(MagicJumperUtils.deeplinkHandle(app, ad));
        assertNull(started());
        ad.feature_id = "100091,100120";
        assertTrue(MagicJumperUtils.deeplinkHandle(app, ad));
        assertView("vivomarket://details?id=com.example.app", started());
    }

    @Test
    public void miniProgramWithoutWeChatReportsBeginAndFailure() {
        AdsObject ad = ad("", "");
        // Click action 7 with weixin_ext takes the mini program path. With nothing installed to
        // take it, the call returns false after the begin and failed reports.
        ad.native_material.click_action = 7;
        ad.native_material.weixin_ext = new WXExt();
        ad.native_material.weixin_ext.binded_app = "wx0001";
        ad.native_material.weixin_ext.program_id = "gh_0001";
        assertFalse(MagicJumperUtils.deeplinkHandle(app, ad));
        awaitOps("REPORT_USER_LAUNCH_WX_MINIPROGRAM_BEGIN", "REPORT_USER_LAUNCH_WX_MINIPROGRAM_FAILED");
    }

    @Test
    public void aiclkdpLinkOpensTargetWithAdData() {
        handles("target");
        AdsObject ad = ad("", "");
        // The target link is URL-encoded after the aiclkdp scheme. The started intent carries the
        // decoded link, with the stash memberid and adslotid as extras.
        ad.native_material.url = "aiclkdp://" + Uri.encode("target://page?id=7");
        ad.putStash("memberid", "m1");
        ad.putStash("adslotid", "slot9");
        assertTrue(MagicJumperUtils.aiclkdpHandle(app, ad));
        Intent intent = started();
        assertView("target://page?id=7", intent);
        assertEquals("m1", intent.getStringExtra("qk_user_id"));
        assertEquals("slot9", intent.getStringExtra("source"));
        // Feature 308 turns this path off.
        ad.feature_id = "308";
        assertFalse(MagicJumperUtils.aiclkdpHandle(app, ad));
    }

    @Test
    public void qukanWebViewOnlyWhenQukanInstalled() {
        String url = "https://h5.example/a?b=1#c";
        // No intent is built while the package checked for is absent. Once it is installed, the
        // page URL is encoded into the url parameter of a qtt web link.
        assertNull(MagicJumperUtils.getQukanWebViewIntent(app, url));
        PackageInfo qukan = new PackageInfo();
        qukan.packageName = "com.jifen.qukan";
        shadowOf(app.getPackageManager()).installPackage(qukan);
        assertTrue(MagicJumperUtils.jumpQukanWebView(app, url));
        assertView("qtt://web?url=https%3A%2F%2Fh5.example%2Fa%3Fb%3D1%23c", started());
    }

    @Test
    public void thirdSdkDeeplinkStartsThroughLockpopHook() {
        // With true, jumpToDplink starts the link even though no activity was registered for its
        // scheme.
        MagicJumperUtils.jumpToDplink(app, "target://x", true);
        assertView("target://x", started());
    }
}
