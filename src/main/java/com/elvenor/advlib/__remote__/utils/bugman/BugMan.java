/*
 * Logs a caught exception and sends it as a background "bugman" report with no trace attached. The
 * three-argument form takes the message from the throwable and passes it on to the four-argument
 * form, which does all the work.
 */
package com.elvenor.advlib.__remote__.utils.bugman;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/** Reports caught exceptions, tagged with the class that caught them and a key, as "bugman" rcv reports. */
public class BugMan {

    public static void asyncReportException(Object tag, String key, Throwable e) {
        asyncReportException(tag, key, e == null ? null : e.getMessage(), e);
    }

    public static void asyncReportException(Object tag, String key, String msg, Throwable e) {
        // A Class tag gives its own name, any other object gives its runtime class name, and null
        // gives an empty string; passing this from inside a Foo instance gives Foo's full name.
        String where = tag instanceof Class ? ((Class<?>) tag).getName() : tag == null ? "" : tag.getClass().getName();
        LogMan.e("BugMan", where + " " + key + ": " + msg);
        Map<String, String> data = new HashMap<>();
        data.put("op1", key);
        data.put("where", where);
        // String.valueOf turns a null message into the text "null", so the msg entry is never
        // null.
        data.put("msg", String.valueOf(msg));
        data.put("exception", e == null ? "" : e.getClass().getName());
        NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), (TraceRcvBean) null, "bugman", data);
    }
}
