package com.elvenor.advlib.__remote__.ui.incite;

import static org.junit.Assert.assertEquals;

import com.elvenor.advlib.TestSupport;
import com.elvenor.advlib.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpLiteTest {

    @Test
    public void decodesTheAnswerIntoTheCallbacksBean() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        server.fixedAnswers.put("/task/addcoin", "{\"code\":2,\"message\":\"already claimed\"}");
        AtomicReference<ResponseBody> got = new AtomicReference<>();
        try {
            HttpLite.get().doGet("https://api.example/task/addcoin", null, new HttpLite.HttpCallback<ResponseBody>() {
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
    }

    @Test
    public void unreachableServerCallsOnFail() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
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
