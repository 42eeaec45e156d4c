/*
 * Checks that AdsObject parses a built-in ad entry, keeps its fields through marshal and reparse,
 * fails with NoSuchMaterialException when native_material is absent, and sends reports carrying
 * its stash values. builtIn parses the AD string after putting the stash in as a Java Map, so
 * every test here depends on the parser reading __stash in that form.
 */
package com.elvenor.advlib.__remote__.core.proto.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsObjectTest {
    /** An ad entry laid out as the built-in ads of the special cash task. */
    private static final String AD = "{\"material_type\":1,\"native_material\":{\"type\":2,\"interaction_type\":2,"
            + "\"dp_url\":\"market://details?id=com.shop\",\"app_package\":\"com.shop\",\"ad_src\":1,\"dp_fail_monitor\":null,"
            + "\"new_coin\":{\"app_guess_right_coin\":{\"coin\":60,\"url\":\"http://x.example/c\"},\"click_coin\":{}}},"
            + "\"bottoming\":{\"union\":\"\"},\"style_id\":1099020,\"feature_id\":\"100014,100224,501\",\"sdk_pk_info\":{\"dsp_cpm\":2250}}";

    /** As readDouDi builds it: the stash put in as a Java Map. */
    private static AdsObject builtIn() throws Exception {
        JSONObject json = new JSONObject(AD);
        Map<String, String> stash = new HashMap<>();
        stash.put("searchid", "sid9");
        stash.put("adslotid", "slot9");
        // The Map goes in as the value itself, so parseObject has to read __stash from it.
        json.put("__stash", stash);
        return JSONPaser.parseObject(json, AdsObject.class);
    }

    @Test
    public void builtInAdParsesAndSurvivesMarshal() throws Exception {
        AdsObject ad = builtIn();
        // The same checks run on the parsed ad and on a copy rebuilt from marshal's output, so
        // every field checked here must survive the round trip.
        for (AdsObject a : new AdsObject[]{ad, JSONPaser.parseObject(new JSONObject(ad.marshal().toString()), AdsObject.class)}) {
            assertEquals(1099020, a.style_id);
            // hasExpFeature matches whole entries of the comma-separated feature_id. 100224 is an
            // entry, while 1002 is only the start of one.
            assertTrue(a.hasExpFeature("100224"));
            assertFalse(a.hasExpFeature("1002"));
            assertEquals(2250, a.sdkPriceInfo.dspCpm, 0);
            // Both getSearchID and search_id come from the searchid in the stash.
            assertEquals("sid9", a.getSearchID());
            assertEquals("sid9", a.search_id);
            assertEquals(2, a.getInteractionType());
            assertEquals("com.shop", a.getPackageName());
            assertEquals(1, a.getNativeMaterial().ad_src);
            assertEquals(60, a.native_material.new_coin.app_guess_right_coin.coin);
            assertFalse(a.isDspAd());
        }
    }

    @Test
    public void adWithoutMaterialThrows() throws Exception {
        AdsObject ad = JSONPaser.parseObject("{\"style_id\":3}", AdsObject.class);
        // Without native_material, getPackageName returns an empty string but getNativeMaterial
        // throws.
        assertEquals("", ad.getPackageName());
        try {
            ad.getNativeMaterial();
            fail();
        } catch (NoSuchMaterialException expected) {
        }
    }

    @Test
    public void adReportCarriesItsSearchIdAndOp() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        try {
            builtIn().AsyncRcvReport(ContextUtils.getAppContext(), "apkdown", "INTERIM_DOWNLOAD");
            // Filtered by type because other reports can reach the server first. waitFor keeps
            // idling the main looper until a matching one arrives.
            TestSupport.waitFor(() -> server.requests("/report").stream().anyMatch(r -> "apkdown".equals(r.query.get("type"))));
            Map<String, String> q = server.requests("/report").stream().filter(r -> "apkdown".equals(r.query.get("type"))).findFirst().get().query;
            assertEquals("INTERIM_DOWNLOAD", q.get("op1"));
            assertEquals("sid9", q.get("searchid"));
            assertEquals("slot9", q.get("adslotid"));
            // trace_id carries the search id as well.
            assertEquals("sid9", q.get("trace_id"));
        } finally {
            server.stop();
        }
    }
}
