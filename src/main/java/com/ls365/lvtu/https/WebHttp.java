/*
 * Makes plain GET requests with OkHttp and passes the result to a WebHttpCall on the UI thread.
 * Each call uses a new OkHttpClient. Status 200 gives the body, 404 gives the text "404", and any
 * other status gives an empty string. All three go to OnSuccess. Transport failures go to OnFail,
 * with a no-network message for UnknownHostException and a general message otherwise.
 */
package com.ls365.lvtu.https;

import android.content.Context;

import com.ls365.lvtu.Interface.WebHttpCall;
import com.ls365.lvtu.utils.RxUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class WebHttp {

    private Context activity;
    private final String errorMsg="网络君不给力，请稍后再试...";
    private final String noNetMsg="网络连接失败,请检查网络是否正常!";

    public WebHttp(Context context) {
        // Keeps only the application context; this class does not read it.
        this.activity = context.getApplicationContext();
    }

    public void get (String url, WebHttpCall webCall) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call,@NotNull IOException e) {
                // Exceptions thrown while reporting the failure are swallowed, so no error leaves
                // the OkHttp callback thread.
                try {
                    if (e instanceof UnknownHostException) {
                        //断网抛出的错误
                        updateUI(webCall, 1, noNetMsg);
                    } else {
                        updateUI(webCall, 1, errorMsg);
                    }

                } catch (Exception ignored) {

                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                String msg="";
                if(response.code()==200){
                    msg=response.body().string();
                }else  if(response.code()==404){

                    msg="404";
                }
                // The response is closed after the body has been read, so the connection can be
                // released.
                response.close();
                updateUI(webCall,0,msg);

            }
        });

    }

    /**
     * Switches to the UI thread through RxUtils.ui. Code 0 calls OnSuccess, code 1 calls OnFail,
     * and any other code is ignored.
     */
    public void updateUI(WebHttpCall call, int i, String msg) {
        RxUtils.ui(integer -> {
            if (i==0) {
                call.OnSuccess(msg);
            } else  if (i==1) {
                call.OnFail(msg);
            }
        });


    }
}
