/*
 * Checks how BiddingConfig and JSONBeanFrm bind JSON, and checks two helpers that answer per key.
 * Config text is stored in UniBundle and read back through getInstance, or bound directly with
 * fromJSON. Absent keys are expected to keep their field initializers.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BiddingConfigTest {

    @Test
    public void keptConfigAnswersBaiduAppidAndRemoveDownloadAd() {
        // Before any config string is stored, the getters are expected to answer an empty app id
        // and false.
        assertEquals("", BiddingConfig.getInstance().getBaiduAppid());
        assertFalse(BiddingConfig.getInstance().isRemoveDownloadAd());
        // remove_download_ad is the number 1, which isRemoveDownloadAd is expected to read as
        // true; preload_list holds two entries, so the list size is 2.
        UniBundle.putString(BiddingConfig.KEY, "{\"baidu_appid\":\"b1\",\"remove_download_ad\":1,"
                + "\"slotid_map\":{\"s1\":{\"slotid\":\"d1\"}},\"preload_list\":[{\"slotid\":\"p1\"},{\"slotid\":\"p2\"}],"
                + "\"request_flow\":{},\"lock_screen_awaken_config\":{\"is_on\":1,\"brand_black_list\":[\"x\"]}}");
        BiddingConfig config = BiddingConfig.getInstance();
        assertEquals("b1", config.getBaiduAppid());
        assertTrue(config.isRemoveDownloadAd());
        BiddingConfigEntity entity = config.getEntity();
        assertEquals("d1", entity.getSlotidMap().get("s1").getSlotid());
        assertEquals(2, entity.getPreloadList().size());
        // request_flow is the empty object {}, and it must still bind to a non-null entity.
        assertTrue(entity.getRequestFlow() != null);
        assertEquals(1, entity.getAwakenConfigEntity().isOn);
        assertEquals("x", entity.getAwakenConfigEntity().brandBlackList.get(0));
    }

    @Test
    public void absentKeysKeepTheirInitializers() throws Exception {
        // Only the awaken config key is present, so every other value checked here comes from a
        // field initializer.
        BiddingConfigEntity entity = JSONBeanFrm.fromJSON(new JSONObject("{\"lock_screen_awaken_config\":{\"slotid\":\"no\"}}"), BiddingConfigEntity.class);
        assertEquals(-1, entity.getKeepAliveStrategy());
        assertEquals("", entity.getMediaID());
        assertEquals(60000, entity.getCacheInterval());
        assertNull(entity.getSlotidMap());
        LockScreenAwakenConfigEntity awaken = entity.getAwakenConfigEntity();
        // clickRate is a floating value compared with delta 0, so it must be exactly 1.
        assertEquals(1, awaken.clickRate, 0);
        assertEquals(1, awaken.isLimited);
        assertEquals(5, awaken.limitedCount);
        // The JSON does carry a slotid key here, yet the field is expected to stay null.
        assertNull(awaken.slotid);
    }

    @Test
    public void javaMapPutIntoJSONObjectBindsBothWays() throws Exception {
        JSONObject json = new JSONObject();
        // The value is a plain java.util.Map rather than a JSONObject, and fromJSON is expected to
        // bind it the same way.
        json.put("slotid_map", new HashMap<>(Map.of("a", new JSONObject("{\"slotid\":\"z\"}"))));
        BiddingConfigEntity entity = JSONBeanFrm.fromJSON(json, BiddingConfigEntity.class);
        assertEquals("z", entity.getSlotidMap().get("a").getSlotid());
        JSONObject back = JSONBeanFrm.toJSON(entity);
        assertEquals("z", back.getJSONObject("slotid_map").getJSONObject("a").getString("slotid"));
        // keep_alive_strategy was never set, so toJSON writes its initializer -1.
        assertEquals(-1, back.getInt("keep_alive_strategy"));
    }

    @Test
    public void isNewDayAnswersOncePerKeyAndDay() {
        // The first call for a key answers true and a repeat on the same day answers false;
        // another key keeps its own record.
        assertTrue(DateUtils.isNewDay("k"));
        assertFalse(DateUtils.isNewDay("k"));
        assertTrue(DateUtils.isNewDay("other"));
    }

    @Test
    public void abSwitchIsOnOnlyWithEnableOne() {
        UniBundle.putString(ABConfigManager.KEY, "{\"on\":{\"enable\":1},\"off\":{\"enable\":0}}");
        ABConfigManager ab = ABConfigManager.getInstance();
        assertTrue(ab.getEnableWithName("on"));
        assertFalse(ab.getEnableWithName("off"));
        // A name absent from the config answers false, the same as enable 0.
        assertFalse(ab.getEnableWithName("missing"));
    }
}
