/*
 * Performs synchronous HTTP GETs through one shared OkHttpClient, so every call reuses its
 * connection pool.
 */
package com.ls365.lvtu.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRequestUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Blocking GET of url with params as the query; returns the body text. Call off the main thread.
     */
    public static String doGet(String url, Map<String, Object> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed url.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each value is turned into text with String.valueOf, so a null value is sent as
                // "null"; addQueryParameter does the percent-encoding.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(builder.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        }
    }
}
