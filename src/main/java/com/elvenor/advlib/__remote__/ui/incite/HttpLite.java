package com.elvenor.advlib.__remote__.ui.incite;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: GET on a background thread, the answer decoded into the callback's type
 * argument (a String as it is, a bean through JSONPaser) and handed to the callback on the main
 * thread. When the system property {@link #SERVER_PROPERTY} names an origin, every request goes
 * there, keeping its path and query.
 */
public class HttpLite {
    /**
     * Read on every request, so changing it takes effect without a restart.
     */
    public static final String SERVER_PROPERTY = "advlib.server";
    private static final HttpLite INSTANCE = new HttpLite();
    /**
     * Cached pool: each request runs at once, on a new thread if none is idle.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(
            r -> new Thread(r, ContextUtils.getThreadName("net")));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpLite get() {
        return INSTANCE;
    }

    /** The URL as it is sent: its origin replaced by the {@link #SERVER_PROPERTY} setting when set. */
    public static String resolve(String url) {
        // An empty setting counts as unset.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        // Trailing slashes are stripped so that "…/" joined with "/a/b" does not double the slash.
        // Only path and query are kept.
        return server.replaceAll("/+$", "") + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }

    /** Opens a GET connection to the resolved URL; the caller reads and disconnects it. */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        // Connect may take 10 s and each read 15 s before an IOException ends the request.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        return conn;
    }

    public <T> void doGet(String url, Map params, HttpCallback<T> callback) {
        // Parameters are appended to any query already in the URL, encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Object e : params.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                if (entry.getValue() != null) { // a parameter without a value is left out
                    builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        String full = builder.build().toString();
        executor.execute(() -> {
            try {
                // Runs on the pool. Both callback methods are posted to the main thread.
                String body = read(full);
                T result = decode(body, callback);
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFail(e));
            }
        });
    }

    private static String read(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // A status of 400 or more reaches the caller's onFail, with the status and URL in the
            // message.
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs after a failed status too, so no connection is left open.
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T decode(String body, HttpCallback<T> callback) {
        // Works only on a subclass that names the type, like new HttpCallback<TaskListBean>() {…}.
        // Anything else gets the body as a String.
        Type type = callback.getClass().getGenericSuperclass();
        Type arg = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
        // A parameterized argument such as List<X> is not a Class, so it gets the raw body too.
        if (arg == String.class || !(arg instanceof Class)) {
            return (T) body;
        }
        // An empty body gives onSuccess(null) for a bean type.
        return body == null || body.isEmpty() ? null : JSONPaser.parseObject(body, (Class<T>) arg);
    }

    public abstract static class HttpCallback<T> {
        public abstract void onSuccess(T t);

        /**
         * The default only logs. Override it to react to failures.
         */
        public void onFail(Exception e) {
            LogMan.e("HttpLite", "request failed: " + e);
        }
    }
}
