/*
 * OkHttp interceptor that reads "loginToken" from SpUtil on each request, with "" as the default,
 * and sets it as the "token" header when it is not empty.
 */
package com.ls365.lvtu.https;

import android.content.Context;

import com.ls365.lvtu.utils.SpUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored login token in the "token" header while the user is logged in.
 */
public class TokenInterceptor implements Interceptor {
    private final Context context;

    public TokenInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so a login or logout applies to the next call without rebuilding
        // the client.
        String token = (String) SpUtil.Obtain(context, "loginToken", "");
        if (!token.isEmpty()) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
