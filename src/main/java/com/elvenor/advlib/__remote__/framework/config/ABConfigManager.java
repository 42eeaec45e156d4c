package com.elvenor.advlib.__remote__.framework.config;

import com.elvenor.advlib.__remote__.framework.UniBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's A/B switches. The last config the SDK got is kept under {@link #KEY} as a JSON
 * object of named blocks; a switch is on when its block has "enable": 1.
 */
public class ABConfigManager {
    public static final String KEY = "ab_config";
    private static final ABConfigManager INSTANCE = new ABConfigManager();

    public static ABConfigManager getInstance() {
        return INSTANCE;
    }

    /** The named block, or null when there is none. */
    public JSONObject getConfigWithName(String name) {
        try {
            // Parsed from storage on every call, so a newly stored config takes effect at once; a
            // missing config reads as "{}".
            return new JSONObject(UniBundle.getString(KEY, "{}")).optJSONObject(name);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean getEnableWithName(String name) {
        JSONObject config = getConfigWithName(name);
        // optInt coerces, so "enable": "1" also counts; a missing key reads as 0.
        return config != null && config.optInt("enable") == 1;
    }
}
