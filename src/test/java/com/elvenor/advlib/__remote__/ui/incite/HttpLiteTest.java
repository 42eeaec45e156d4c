/*
 * Tests HttpLite.doGet against a StandInServer. One test checks that a JSON answer is decoded into
 * the bean named by the callback's type argument, and that parameters with null values are left
 * out of the query. The other test points the client at a port with no listener and waits for
 * onFail. Both tests wait on an AtomicReference because the callbacks arrive on another thread.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import static org.junit.Assert.assertEquals;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpLiteTest {

    @Test
    public void decodesTheAnswerIntoTheCallbacksBeanAndLeavesNullParametersOut() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        // fixedAnswers maps a request path to the body returned for it. Here the body carries code
        // 2 and a message, which the last assertions read back from the decoded bean.
        server.fixedAnswers.put("/task/addcoin", "{\"code\":2,\"message\":\"already claimed\"}");
        AtomicReference<ResponseBody> got = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        // A null value must not reach the query: the last assertion expects only searchid, so the
        // query prints as {searchid=s1}.
        params.put("opt_memberid", null);
        params.put("searchid", "s1");
        try {
            HttpLite.get().doGet("https://api.example/task/addcoin", params, new HttpLite.HttpCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody body) {
                    got.set(body);
                }
            });
            TestSupport.waitFor(() -> got.get() != null);
        } finally {
            server.stop();
        }
        assertEquals(2, got.get().getCode());
        assertEquals("already claimed", got.get().getMessage());
        assertEquals("{searchid=s1}", server.requests("/task/addcoin").get(0).query.toString());
    }

    @Test
    public void unreachableServerCallsOnFail() throws Exception {
        int port;
        // Binding port 0 takes a free port from the system. Closing the socket at once leaves that
        // port with nothing listening, so the request below cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Sends HttpLite to the closed port. The property is cleared in finally so that later
        // tests use the normal address again.
        System.setProperty(HttpLite.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        AtomicReference<Exception> failed = new AtomicReference<>();
        try {
            HttpLite.get().doGet("https://api.example/x", null, new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFail(Exception e) {
                    failed.set(e);
                }
            });
            TestSupport.waitFor(() -> failed.get() != null);
        } finally {
            System.clearProperty(HttpLite.SERVER_PROPERTY);
        }
    }
}
