/*
 * Builds GET and POST requests to BASE_URL plus a service and path, and sends them through one
 * shared OkHttp client. send turns OkHttp's callback into a body or an error message. http checks
 * the reply's state for HttpResultCall callers, while weex hands the parsed reply to a JSCallback.
 * The first 401 response calls OfflineUtil.notShowDialog and sets isOpenLogin, so later 401s do
 * not call it again. Every instance shares the same static client and flag.
 */
package com.ls365.lvtu.https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.Interface.HttpResultCall;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.OfflineUtil;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's gateways by service name and path, for weex pages and native callers.
 * Results arrive on OkHttp's thread.
 */
public class WebHttpWeex {
    /** Set once a 401 has sent the user to login; login resets it. */
    public static volatile boolean isOpenLogin = false;

    private static final String BASE_URL = "https://api.service.example/";
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Created lazily under the class lock, so concurrent first calls still build one client with
     * 30-second timeouts and the token interceptor.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor(BaseApplication.Companion.getContext()))
                    .build();
        }
        return client;
    }

    private static HttpUrl url(String service, String path) {
        String s = service == null ? "" : service;
        String p = path == null ? "" : path;
        // A slash is added only when the service is non-empty and neither side has one: ("user",
        // "info") gives ".../user/info", ("user/", "info") gives ".../user/info" and ("", "info")
        // gives ".../info".
        return HttpUrl.get(BASE_URL + s + (s.endsWith("/") || p.startsWith("/") || s.isEmpty() ? "" : "/") + p);
    }

    private static Request post(String service, String path, JSONObject params) {
        // Null params are sent as an empty JSON object.
        String body = params == null ? "{}" : params.toJSONString();
        return new Request.Builder().url(url(service, path)).post(RequestBody.create(body, JSON_TYPE)).build();
    }

    private static Request get(String service, String path, JSONObject params) {
        HttpUrl.Builder url = url(service, path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each value goes through String.valueOf, so {page: 2} gives "?page=2" and a null
                // value becomes "null".
                url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new Request.Builder().url(url.build()).build();
    }

    /**
     * Calls back with the response body, or null and a message when the request failed.
     */
    private interface BodyCall {
        void done(String body, String error);
    }

    private static void send(Request request, BodyCall call) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // No response was received, so a fixed message is passed with a null body.
                call.done(null, "网络连接失败,请检查网络是否正常!");
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // string() reads the whole body and closes it, for failed status codes as well.
                String body = response.body() == null ? "" : response.body().string();
                boolean openLogin;
                // The check and the set run under the class lock, so two concurrent 401s call
                // notShowDialog only once.
                synchronized (WebHttpWeex.class) {
                    openLogin = response.code() == 401 && !isOpenLogin;
                    if (openLogin) {
                        isOpenLogin = true;
                    }
                }
                if (openLogin) {
                    OfflineUtil.Companion.notShowDialog();
                }
                // Only 2xx codes pass the body on; any other code, 401 included, reports only the
                // code, for example "(500)".
                if (response.isSuccessful()) {
                    call.done(body, null);
                } else {
                    call.done(null, "请求失败(" + response.code() + ")");
                }
            }
        });
    }

    /**
     * The whole reply body goes to OnSuccess when its state is 0; otherwise OnFail gets its msg.
     */
    private static void http(Request request, HttpResultCall call) {
        send(request, (body, error) -> {
            if (body == null) {
                call.OnFail(error);
                return;
            }
            JSONObject reply;
            try {
                reply = JSON.parseObject(body);
            } catch (RuntimeException e) {
                call.OnFail("数据错误");
                return;
            }
            // getIntValue gives 0 for a missing "state", so a reply without it, or one that parses
            // to null, counts as success; OnSuccess receives the raw body string.
            if (reply == null || reply.getIntValue("state") == 0) {
                call.OnSuccess(body);
            } else {
                call.OnFail(reply.getString("msg"));
            }
        });
    }

    /**
     * The parsed reply goes to the weex callback; a failed request gives {state: -1, msg}.
     */
    private static void weex(Request request, JSCallback callback) {
        send(request, (body, error) -> {
            // With no callback the response is read and then dropped.
            if (callback == null) {
                return;
            }
            Object reply;
            try {
                // JSON.parse can return an object, an array or a primitive; it is passed on as it
                // is.
                reply = body == null ? null : JSON.parse(body);
            } catch (RuntimeException e) {
                reply = null;
                error = "数据错误";
            }
            // A failed request or an unreadable body becomes {state: -1, msg: error}; for example
            // HTTP 500 gives state -1 with the "(500)" message.
            if (reply == null) {
                JSONObject fail = new JSONObject();
                fail.put("state", -1);
                fail.put("msg", error);
                reply = fail;
            }
            callback.invoke(reply);
        });
    }

    public void postHttp(String service, String path, JSONObject params, HttpResultCall call) {
        http(post(service, path, params), call);
    }

    public void getHttp(String service, String path, JSONObject params, HttpResultCall call) {
        http(get(service, path, params), call);
    }

    public void postWeex(String gateway, String method, JSONObject params, JSCallback callback) {
        weex(post(gateway, method, params), callback);
    }

    public void getWeex(String gateway, String method, JSONObject params, JSCallback callback) {
        weex(get(gateway, method, params), callback);
    }
}
