package com.elvenor.advlib.trdparty.unionset.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bykv.vk.openvk.component.reward.j;
import com.bykv.vk.openvk.component.splash.e;
import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.standin.StandInServer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DspAdMaterialReporterTest {
    /**
     * A fresh server runs for each test; tearDown stops it and clears the property again.
     */
    private StandInServer server;

    /** The TouTiao material object: ae (app details), e (url), l (description). */
    public static class Material {
        /**
         * ae is either a JSONObject or its string form; the tests pass both, plus a string that is
         * not JSON.
         */
        public Object ae;
        public String e = "https://dl.example/app.apk";
        public String l = "a fine app";

        Material(Object ae) {
            this.ae = ae;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start();
        switchOn(true);
        // commit writes before returning, so m42 is stored before any report reads it as
        // opt_memberid.
        ContextUtils.getAppContext().getSharedPreferences(Stabber.HOST_PREFS, Context.MODE_PRIVATE)
                .edit().putString("member_id", "m42").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void switchOn(boolean on) {
        // Replaces the whole AB config string, so only this one switch is defined afterwards.
        UniBundle.putString(ABConfigManager.KEY, "{\"ad_report_dsp_material\":{\"enable\":" + (on ? 1 : 0) + "}}");
    }

    private static JSONObject ae() throws Exception {
        return new JSONObject().put("app_name", "Shop").put("package_name", "com.shop").put("developer_name", "Shop Ltd");
    }

    /** Waits for the dspAd report of a search id. */
    private Map<String, String> report(String searchid) {
        // The report is awaited by polling, since it may reach the server after the reporting call
        // has returned.
        TestSupport.waitFor(() -> find(searchid) != null);
        return find(searchid);
    }

    private Map<String, String> find(String searchid) {
        // requests returns a copy, so this scan does not iterate the list the server threads add
        // to; the first match wins, and null means none has arrived yet.
        for (StandInServer.Request r : server.requests("/report")) {
            if ("dspAd".equals(r.query.get("type")) && searchid.equals(r.query.get("opt_searchid"))) {
                return r.query;
            }
        }
        return null;
    }

    @Test
    public void reportsMaterialReadFromSplashAndGdtReward() throws Exception {
        // Ad type 1 is expected to give opt_adtype splash, and trace_id repeats the search id
        // sid1.
        DspAdMaterialReporter.reportTouTiaoMaterial(new e(new Material(ae())), 1, "slot1", "sid1");
        Map<String, String> q = report("sid1");
        assertEquals("Shop", q.get("opt_appName"));
        assertEquals("com.shop", q.get("opt_appPkg"));
        assertEquals("https://dl.example/app.apk", q.get("opt_appUrl"));
        assertEquals("a fine app", q.get("opt_appDesc"));
        assertEquals("splash", q.get("opt_adtype"));
        assertEquals("TOUTIAO", q.get("opt_src"));
        assertEquals("m42", q.get("opt_memberid"));
        assertEquals("sid1", q.get("trace_id"));

        JSONObject gdt = new JSONObject().put("desc", "gdt desc")
                .put("ext", new JSONObject().put("appname", "G").put("packagename", "com.g").put("pkgurl", "https://g.example/g.apk"));
        // GDT material is read from desc and from ext.appname, packagename and pkgurl; ad type 3
        // is expected to give reward.
        DspAdMaterialReporter.reportGDTMaterial(new RewardVideoAD(gdt), 3, "slot2", "sid2");
        q = report("sid2");
        assertEquals("G", q.get("opt_appName"));
        assertEquals("https://g.example/g.apk", q.get("opt_appUrl"));
        assertEquals("reward", q.get("opt_adtype"));
        assertEquals("GDT", q.get("opt_src"));
        // Unlike the TouTiao report, the GDT report is expected to carry the slot id, not the
        // search id, as trace_id.
        assertEquals("slot2", q.get("trace_id"));
    }

    @Test
    public void touTiaoRewardWithAeAsStringReportsReward() throws Exception {
        // ae is a JSON string here and must be parsed to the same package name; ad type 2 is
        // expected to give reward.
        DspAdMaterialReporter.reportTouTiaoMaterial(new j(new Material(ae().toString())), 2, "slot1", "sid3");
        Map<String, String> q = report("sid3");
        assertEquals("reward", q.get("opt_adtype"));
        assertEquals("com.shop", q.get("opt_appPkg"));
    }

    @Test
    public void switchOffOrMalformedAeSendsNothing() throws Exception {
        switchOn(false);
        DspAdMaterialReporter.reportTouTiaoMaterial(new e(new Material(ae())), 1, "slot1", "off");
        switchOn(true);
        DspAdMaterialReporter.reportTouTiaoMaterial(new e(new Material("{not json")), 1, "slot1", "bad");
        DspAdMaterialReporter.reportTouTiaoMaterial(new e(new Material(ae())), 1, "slot1", "last");
        // The last report acts as a barrier: once it has arrived, the off and malformed calls have
        // had their chance to report, and exactly one dspAd request may exist.
        report("last");
        assertEquals(1, server.requests("/report").stream().filter(r -> "dspAd".equals(r.query.get("type"))).count());
    }
}
