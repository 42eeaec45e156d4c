package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one APK over HTTP (through HttpLite's server setting) into the app's files dir on a
 * background thread, resuming a paused download with a Range request. One instance per download key.
 * Status codes: 64173 not started, 64222 downloading, 64206 paused, 55981 finished, 47789 failed,
 * 55995 aborted.
 */
public class DownloadMan {
    public static final int STATUS_NONE = 64173, STATUS_RUNNING = 64222, STATUS_PAUSED = 64206,
            STATUS_DONE = 55981, STATUS_FAILED = 47789, STATUS_ABORTED = 55995;
    /**
     * Prefix of the UniBundle key that holds a finished file's path; DownloadFileUtils reads it
     * too.
     */
    static final String KEY_DONE = "dl_done_";
    /**
     * One instance per download key for the whole process; entries are never removed.
     */
    private static final Map<String, DownloadMan> CACHE = new ConcurrentHashMap<>();
    /**
     * Each start takes a pool thread; a superseded run gives its thread back after its next read.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Told of every status change and progress step, on the main thread. */
    public interface DownloadProgressListener {
        void onDownloadUpdate(DownloadMan man, int status, long done, long total);
    }

    private final Builder b;
    private final List<DownloadProgressListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int status = STATUS_NONE;
    /**
     * Generation counter: every start, pause and abort bumps it, and a download thread stops
     * writing once its id no longer matches.
     */
    private volatile int run;
    /**
     * total stays -1 while the size is unknown.
     */
    private volatile long done, total = -1;

    private DownloadMan(Builder b) {
        this.b = b;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** The download already built for a key, or null. */
    public static DownloadMan find(String downloadKey) {
        return downloadKey == null ? null : CACHE.get(downloadKey);
    }

    /** Adds a listener (once); the name is kept from the callers. */
    public void setDownloadProgressListener(DownloadProgressListener l) {
        // Null and repeated registrations are ignored.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /** The custom map of a download that asks to open this package once it is installed (feature 592054), or null. */
    public static Map<Object, Object> findAutoOpen(String packageName) {
        for (DownloadMan man : CACHE.values()) {
            // packageName must not be null; comparing from it also copes with maps that lack the
            // key.
            if (packageName.equals(man.b.customMap.get("key_auto_open_app_packagename"))) {
                return man.b.customMap;
            }
        }
        return null;
    }

    public List<DownloadProgressListener> getDownloadProgressListener() {
        return listeners;
    }

    public String getCurrentDownloadPath() {
        // The file lives in filesDir/advlib_apk/fileName, so fileName must be set before any path
        // is asked for.
        return new File(new File(b.context.getFilesDir(), "advlib_apk"), b.fileName).getPath();
    }

    public boolean isDownloadFinish() {
        // Both conditions are needed: a DONE status from an earlier run does not count once the
        // file is gone.
        return status == STATUS_DONE && new File(getCurrentDownloadPath()).exists();
    }

    public int getDownloadManStatus() {
        return status;
    }

    public void startDownload(Context context, String appName) {
        LogMan.i("DownloadMan", "start " + appName);
        startDownload();
    }

    public synchronized void startDownload() {
        // A start while running is ignored; from any other status, including done, it downloads
        // again.
        if (status != STATUS_RUNNING) {
            start();
        }
    }

    /** Pauses a running download or resumes a paused one; returns whether it is paused now. */
    public synchronized boolean setPauseState() {
        if (status == STATUS_RUNNING) {
            // Bumping run stops the running thread at its next chunk; the partial file stays for a
            // Range resume.
            run++;
            setStatus(STATUS_PAUSED);
        } else if (status == STATUS_PAUSED) {
            // Resuming goes through start, which asks only for the bytes not yet on disk.
            start();
        }
        return status == STATUS_PAUSED;
    }

    /** Stops the download; with deleteFile the partial or finished file is dropped too. */
    public synchronized void abort(boolean deleteFile) {
        // Bumped first, so the running thread writes nothing more before the file is deleted.
        run++;
        if (deleteFile) {
            new File(getCurrentDownloadPath()).delete();
            UniBundle.putString(KEY_DONE + b.downloadKey, "");
            // Without deleteFile, done keeps its count and the file stays, so a later start
            // resumes from it.
            done = 0;
        }
        setStatus(STATUS_ABORTED);
    }

    private void start() {
        // Only called under the instance lock, so the new id and the RUNNING status are set
        // together.
        int id = ++run;
        setStatus(STATUS_RUNNING);
        EXECUTOR.execute(() -> download(id));
    }

    private void download(int id) {
        File file = new File(getCurrentDownloadPath());
        HttpURLConnection conn = null;
        try {
            // The mkdirs result is ignored; a missing directory shows up as an IOException when
            // the file is opened.
            file.getParentFile().mkdirs();
            long have = file.length();
            conn = HttpLite.open(b.downloadUrl);
            if (have > 0) {
                // Example: 1048576 bytes on disk sends "bytes=1048576-".
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            // 4xx and 5xx replies fail the run; the file on disk is kept.
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + code);
            }
            // Only a 206 is appended; a 200 means the server sent the whole file, which then
            // overwrites it.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = conn.getContentLengthLong();
            done = append ? have : 0;
            // Example: 1000 bytes on disk and a 206 of 500 give done 1000 and total 1500; an
            // unknown length leaves total -1.
            total = length < 0 ? -1 : done + length;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Locked, so a pause or abort cannot come between the check and the write,
                    // nor be followed by a late "running" update.
                    synchronized (this) {
                        if (id != run) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        notifyListeners(STATUS_RUNNING);
                    }
                }
            }
            synchronized (this) {
                // A pause or abort during the last chunk wins; only the current run may mark
                // itself done.
                if (id == run) {
                    // The path is stored before DONE is announced, so listeners can already find
                    // it through DownloadFileUtils.
                    UniBundle.putString(KEY_DONE + b.downloadKey, file.getPath());
                    setStatus(STATUS_DONE);
                }
            }
        } catch (IOException e) {
            // Only IOExceptions set FAILED; other exceptions leave the status as it was.
            LogMan.w("DownloadMan", "download failed: " + e);
            synchronized (this) {
                if (id == run) {
                    setStatus(STATUS_FAILED);
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void setStatus(int s) {
        status = s;
        notifyListeners(s);
    }

    private void notifyListeners(int s) {
        // Read now, so each posted update keeps the numbers of the moment it was made.
        long d = done, t = total;
        // Listeners always run on the main thread, after the call that caused the change has
        // returned.
        MAIN.post(() -> {
            for (DownloadProgressListener l : listeners) {
                l.onDownloadUpdate(this, s, d, t);
            }
        });
    }

    public static class Builder {
        final Context context;
        String fileName, downloadUrl, downloadKey;
        /**
         * Empty rather than null, so findAutoOpen can read the map of any download.
         */
        Map<Object, Object> customMap = java.util.Collections.emptyMap();

        Builder(Context context) {
            this.context = context;
        }

        public Builder fileName(String v) { fileName = v; return this; }
        public Builder downloadUrl(String v) { downloadUrl = v; return this; }
        public Builder downloadKey(String v) { downloadKey = v; return this; }
        public Builder customMap(Map<Object, Object> v) { customMap = v; return this; }
        // Kept by the callers' builder; this engine needs none of them.
        public Builder md5(String v) { return this; }
        public Builder appName(String v) { return this; }
        public Builder packageName(String v) { return this; }
        public Builder logoUrl(String v) { return this; }

        /** The download for this key: the one built before, or a new one; null without a URL. */
        public DownloadMan build() {
            // Without a URL the result is null, so callers must check it.
            if (downloadUrl == null || downloadUrl.isEmpty()) {
                return null;
            }
            // Without a key the URL serves as key; the first build for a key wins and later
            // builders' settings are ignored.
            String key = downloadKey == null ? downloadUrl : downloadKey;
            downloadKey = key;
            return CACHE.computeIfAbsent(key, k -> new DownloadMan(this));
        }
    }
}
