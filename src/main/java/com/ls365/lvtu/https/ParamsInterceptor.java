/*
 * OkHttp interceptor that merges a fixed set of parameters into JSON request bodies. Only bodies
 * whose content subtype is "json" are rewritten: the body is copied into a buffer and parsed, the
 * parameters are added over it, and the request is rebuilt with the same method and content type.
 * Requests with no body or another content type pass through unchanged.
 */
package com.ls365.lvtu.https;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Adds the given parameters to each request's JSON body; they win over the body's own values.
 */
public class ParamsInterceptor implements Interceptor {
    private final JsonObject params;

    public ParamsInterceptor(JsonObject params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body != null && body.contentType() != null && "json".equals(body.contentType().subtype())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            JsonElement parsed = JsonParser.parseString(buffer.readUtf8());
            // A body that parses to something other than an object, such as an array, is replaced
            // by an object holding only the parameters.
            JsonObject merged = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                // add replaces an existing key, so the parameter wins: body {"a":1} with params
                // {"a":2} gives {"a":2}.
                merged.add(entry.getKey(), entry.getValue());
            }
            request = request.newBuilder()
                    .method(request.method(), RequestBody.create(merged.toString(), body.contentType()))
                    .build();
        }
        return chain.proceed(request);
    }
}
