package com.elvenor.advlib.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server part: an APK file for ad downloads, generated here (a zip holding a
 * placeholder manifest and 256 KB of stored bytes). Answers "Range: bytes=N-" with 206. Paths
 * under /apk/slow/ send it in 16 KB steps 100 ms apart, so a test can pause a running download.
 */
final class StandInApk {
    static final byte[] APK = build();

    private StandInApk() {
    }

    static void serve(HttpExchange exchange, boolean slow) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, APK.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < APK.length; i += 16 * 1024) {
                out.write(APK, i, Math.min(16 * 1024, APK.length - i));
                out.flush();
                if (slow) {
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
        exchange.close();
    }

    private static byte[] build() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.example.standin.app\"/>".getBytes());
                zip.setLevel(0);
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] data = new byte[256 * 1024];
                new Random(1).nextBytes(data);
                zip.write(data);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
