package com.elvenor.advlib.__remote__.framework.report.flow;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/** Flow events of a trace (an ad's search id), each sent as an "rcv" report with its event code. */
public class ReportHelper {
    private static final ReportHelper INSTANCE = new ReportHelper();

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    /** A step of the trace; props are the common properties sent along. */
    public void trace(String type, String code, TraceRcvBean trace, Map<String, ?> props) {
        send(type, code, trace, props, false);
    }

    /** The last step: the trace ends with this event. */
    public void traceEnd(String type, String code, TraceRcvBean trace, Map<String, ?> props) {
        send(type, code, trace, props, true);
    }

    /** A single event, sent at once. */
    public void reportImmediately(String type, String code, TraceRcvBean trace, Map<String, ?> props) {
        // Sent the same way as trace; neither adds trace_end.
        send(type, code, trace, props, false);
    }

    private void send(String type, String code, TraceRcvBean trace, Map<String, ?> props, boolean end) {
        Map<String, String> data = new HashMap<>();
        if (props != null) {
            for (Map.Entry<String, ?> e : props.entrySet()) {
                // Values are stringified, so a null value becomes the text "null".
                data.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // Set after props, so a prop named event is overwritten by the code.
        data.put("event", code);
        if (end) {
            // Only traceEnd adds this marker.
            data.put("trace_end", "1");
        }
        NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), trace, type, data);
    }
}
