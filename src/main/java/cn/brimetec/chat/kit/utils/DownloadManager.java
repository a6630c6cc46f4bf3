/*
 * Runs one HTTP download on a background thread and reports progress, success, failure or
 * cancellation to the listeners registered on it. Listeners live in a map guarded by the object's
 * lock and are copied before each round of callbacks. Cancelling works through a volatile flag
 * that the loop checks after each read. Failure and cancelling both delete the partial file.
 */
package cn.brimetec.chat.kit.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download, told to every listener put on it (on the download's own thread). Screens find
 * a running download by its URL in downloadManagerHashMap.
 */
public class DownloadManager {
    public static final HashMap<String, DownloadManager> downloadManagerHashMap = new HashMap<>();
    private static final OkHttpClient client = new OkHttpClient();

    private final HashMap<String, OnDownloadListener> listenerHashMap = new HashMap<>();
    private volatile boolean stop;

    public interface OnDownloadListener {
        void onSuccess(File file);

        /** progress in percent */
        void onProgress(int progress);

        void onFail();

        void onCancel();
    }

    public synchronized void putListener(String key, OnDownloadListener listener) {
        listenerHashMap.put(key, listener);
    }

    public synchronized void removeListener(String key) {
        listenerHashMap.remove(key);
    }

    /**
     * Returns the live map itself rather than the snapshot that callbacks use.
     */
    public synchronized HashMap<String, OnDownloadListener> getListenerHashMap() {
        return listenerHashMap;
    }

    /** Stops a running download: its part is deleted and the listeners hear onCancel. */
    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /**
     * The snapshot lets a listener add or remove listeners inside a callback without disturbing
     * the loop over them.
     */
    private synchronized List<OnDownloadListener> listeners() {
        return new ArrayList<>(listenerHashMap.values());
    }

    /** Downloads url to saveDir/fileName on a new thread, with the given request headers (may be null). */
    public void download(String url, String saveDir, String fileName, Map<String, String> headers) {
        // Cleared before the thread starts, so an earlier setStop(true) does not cancel this run
        // at once.
        stop = false;
        new Thread(() -> {
            File file = new File(saveDir, fileName);
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
            }
            boolean cancelled = false;
            try (Response response = client.newCall(request.build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx reply or a missing body takes the failure path below.
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                new File(saveDir).mkdirs();
                // This is -1 when the server sends no length; progress then stays 0 and is
                // reported once.
                long total = body.contentLength();
                long done = 0;
                int last = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked after a read, so the chunk just read is dropped and the file is
                        // deleted below.
                        if (stop) {
                            cancelled = true;
                            break;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // The product is computed in long before dividing: with 200000 bytes in
                        // total, a first read of 8192 bytes gives 8192 * 100 / 200000 = 4.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Reports only when the whole percent changes, which keeps it to about one
                        // call per percent.
                        if (progress != last) {
                            last = progress;
                            for (OnDownloadListener l : listeners()) l.onProgress(progress);
                        }
                    }
                }
            } catch (Exception e) {
                file.delete();
                for (OnDownloadListener l : listeners()) l.onFail();
                return;
            }
            if (cancelled) {
                file.delete();
                for (OnDownloadListener l : listeners()) l.onCancel();
            } else {
                for (OnDownloadListener l : listeners()) l.onSuccess(file);
            }
        }).start();
    }
}
