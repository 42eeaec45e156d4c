package com.elvenor.advlib.trdparty.unionset.utils;

import android.content.Context;

import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/** Reports of DSP SDK ad requests ("dspResponse", "dspError"). */
public class DspReporter {

    public static class ReportBuilder {
        private final String type;
        private final Map<String, String> attrs = new HashMap<>();

        public ReportBuilder(String type) {
            this.type = type;
        }

        public ReportBuilder append(String key, Object value) {
            // Values become strings, with null as "null"; a repeated key keeps the last value.
            attrs.put(key, String.valueOf(value));
            return this;
        }

        /** Adds the SDK's own attributes. */
        public ReportBuilder setExtraMap(Map<String, Object> extraMap) {
            // Values go through append, so they become strings and overwrite same-named keys. A
            // null map throws.
            extraMap.forEach(this::append);
            return this;
        }

        /** Sends the report in the background, traced under the DSP slot id. */
        public void report(Context context, String slotId) {
            // The trace n is always 0 here. NetUtils copies attrs into its own map before adding
            // its keys.
            NetUtils.AsyncRcvReport(context, new TraceRcvBean(slotId, 0), type, attrs);
        }
    }
}
