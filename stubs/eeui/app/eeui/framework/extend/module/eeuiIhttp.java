// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: HTTP GET over OkHttp.
package app.eeui.framework.extend.module;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import app.eeui.framework.extend.module.http.HttpResponseParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class eeuiIhttp {
    public interface ResultCallback {
        void success(HttpResponseParser resData, boolean isCache);

        void error(String error, int errCode);

        void complete();

        void progress(long current, long total, boolean isDone);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** GETs url with params as the query; the callbacks run on the main thread, complete() last. */
    public static void get(String tag, String url, Map<String, Object> params, ResultCallback callback) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            main.post(() -> {
                callback.error("invalid url: " + url, 0);
                callback.complete();
            });
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        client.newCall(new Request.Builder().url(builder.build()).tag(tag).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.error(String.valueOf(e.getMessage()), 0);
                    callback.complete();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        // Success always reports isCache as false, and progress() is never called:
                        // this stub keeps no response cache. That is unlike eeui, whose requests
                        // can be answered from its cache.
                        callback.success(new HttpResponseParser(body), false);
                    } else {
                        callback.error("HTTP " + code, code);
                    }
                    callback.complete();
                });
            }
        });
    }
}
