/*
 * A process-wide singleton that parses the bidding config stored in UniBundle under KEY and caches
 * the result. It parses again only when the stored string changes. The convenience getters read
 * through getEntity, so they always see the latest stored value.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.LogMan;

import org.json.JSONException;
import org.json.JSONObject;

/** The bidding config the SDK got last, kept as JSON under {@link #KEY}. */
public class BiddingConfig {
    public static final String KEY = "bidding_config";
    private static final BiddingConfig INSTANCE = new BiddingConfig();
    private String json;
    private BiddingConfigEntity entity = new BiddingConfigEntity();

    public static BiddingConfig getInstance() {
        return INSTANCE;
    }

    public synchronized BiddingConfigEntity getEntity() {
        // A missing key is treated as "{}". Comparing the string with the last one parsed skips
        // the parse when nothing has changed.
        String current = UniBundle.getString(KEY, "{}");
        if (!current.equals(json)) {
            json = current;
            try {
                entity = JSONBeanFrm.fromJSON(new JSONObject(current), BiddingConfigEntity.class);
            } catch (JSONException e) {
                // Unparseable JSON is logged and replaced by a default entity. json still holds
                // the bad string, so the parse is not retried until the stored value changes.
                LogMan.e("BiddingConfig", "bad config: " + e.getMessage());
                entity = new BiddingConfigEntity();
            }
        }
        return entity;
    }

    public String getBaiduAppid() {
        return getEntity().getBaiduAppid();
    }

    public boolean isRemoveDownloadAd() {
        // Only the value 1 turns the flag on; any other number means false.
        return getEntity().getRemoveDownloadAd() == 1;
    }
}
