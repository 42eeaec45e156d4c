/*
 * Sends one named app store page event as an asynchronous "appstore_event" report from the app
 * context, with no trace bean and the name under the key "event".
 */
package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.Collections;

/** Named statistics events of the app store pages. */
public class ReportManager {

    public static void reportEvent(String event) {
        NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), (TraceRcvBean) null, "appstore_event",
                Collections.singletonMap("event", event));
    }
}
