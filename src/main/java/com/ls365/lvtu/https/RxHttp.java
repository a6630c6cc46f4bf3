/*
 * Sends JSON POST requests through Retrofit and delivers the replies to HttpResult or
 * HttpPageResult callbacks. The constructor sets up timeouts, a token interceptor, a cookie jar,
 * Gson adapters and the default base address. Each post method adds the common fields (client
 * type, version, channel and, when present, the login token) to the body. It then attaches a
 * ParamsInterceptor, builds the client and Retrofit, and calls send or sendWithPage. Those methods
 * find the RxHttpService method by name through reflection and subscribe an RxHttpObserver to it.
 * The last method name is kept so that ON_DESTROY can cancel that request through RxApiManager.
 */
package com.ls365.lvtu.https;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ls365.lvtu.https.GsonConverter.ResultJsonDeser;
import com.ls365.lvtu.https.GsonConverter.StringNullAdapter;
import com.ls365.lvtu.signature.SignerFactoryManager;
import com.ls365.lvtu.utils.AppUtil;
import com.ls365.lvtu.utils.SpUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求
 */
public class RxHttp implements LifecycleObserver {
    /**
     * Shared across calls on this instance: every interceptor added here stays for later requests
     * made through the same RxHttp.
     */
    private OkHttpClient.Builder builder =new OkHttpClient.Builder();
    /**
     * Set only by the post methods; send and sendWithPage need it, so they must not be called
     * before a post method.
     */
    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    /**
     * Used only by buildGson; the constructor builds a separate local Gson for response
     * conversion.
     */
    private static Gson gson;
    private Context context;
    private String method;
    public RxHttp(Context context) {
        // This local Gson shadows the static field. It turns responses into HttpBean through
        // ResultJsonDeser, handles String values through StringNullAdapter, and writes null
        // fields.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeHierarchyAdapter(HttpBean.class, new ResultJsonDeser())
                .registerTypeAdapter(String.class, new StringNullAdapter())
                .create();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);


        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        this.context = context;
        // OkHttp runs interceptors in the order they are added, so this one comes before any
        // ParamsInterceptor added by the post methods.
        builder.addInterceptor(new TokenInterceptor(context));
        builder.cookieJar(new PersistentCookieJar(context));
        // Default base address; postWithRequest replaces it for a single request.
        retrofitBuilder.baseUrl("https://api.service.example/");
        SignerFactoryManager.init();
    }


    /**
     * Builds the shared Gson on the first call and reuses it afterwards; Integer values go through
     * StringNullAdapter.
     */
    public static Gson buildGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(Integer.class, new StringNullAdapter()).create();
        }
        return gson;
    }
    public void postWithJson(String method, JsonObject jsonObject, HttpResult result) {
        jsonObject.addProperty("fromType", "2");
        jsonObject.addProperty("platformId", "2");
        jsonObject.addProperty("osType", "2");//安卓或ios
        jsonObject.addProperty("versionCode", 142);
        jsonObject.addProperty("version", "2.10.36");

        jsonObject.addProperty("channel", AppUtil.getAppMetaData(context,"UMENG_CHANNEL"));

        // The stored value is cast to String, and a null becomes an empty string so that the
        // isEmpty check below cannot fail.
        String loginToken = (String)SpUtil.Obtain(context,"loginToken","");
        if (loginToken==null){
            loginToken="";
        }
        // The token is sent only when one is stored and the call is not one of the two login
        // methods, so logging in never carries an old token.
        if (!loginToken.isEmpty()&&!method.equals("login")&&!method.equals("loginAccountPasswordDirect")){
            jsonObject.addProperty("loginToken", loginToken);
        }
        builder.addInterceptor(new ParamsInterceptor(jsonObject));
        // The client is rebuilt so the interceptor just added takes part in this request.
        retrofitBuilder.client(builder.build());
        retrofit=retrofitBuilder.build();
        send(method, new Class[]{JsonObject.class}, new JsonObject[]{jsonObject}, result);
    }
    public void postWithRequest(String baseAddress,String method, JsonObject jsonObject, HttpResult result) {
        jsonObject.addProperty("fromType", "2");
        jsonObject.addProperty("osType", "2");//安卓或ios
        jsonObject.addProperty("platformId", "2");
        jsonObject.addProperty("versionCode", 142);
        jsonObject.addProperty("version", "2.10.36");

        jsonObject.addProperty("channel", AppUtil.getAppMetaData(context,"UMENG_CHANNEL"));

        String loginToken = (String)SpUtil.Obtain(context,"loginToken","");
        if (loginToken==null){
            loginToken="";
        }
        if (!loginToken.isEmpty()&&!method.equals("login")&&!method.equals("loginAccountPasswordDirect")){
            jsonObject.addProperty("loginToken", loginToken);
        }
        builder.addInterceptor(new ParamsInterceptor(jsonObject));
        retrofitBuilder.client(builder.build());
        // Builds Retrofit once with the default address, then copies it with baseAddress, so this
        // request goes to the caller's host.
        retrofit=retrofitBuilder.build().newBuilder().baseUrl(baseAddress).build();
        send(method, new Class[]{JsonObject.class}, new JsonObject[]{jsonObject}, result);
    }
    //分页
    public void postPageWithJson(String method, JsonObject jsonObject, HttpPageResult result) {
        jsonObject.addProperty("fromType", "2");
        jsonObject.addProperty("osType", "2");//安卓或ios
        jsonObject.addProperty("platformId", "2");
        jsonObject.addProperty("versionCode", 142);
        jsonObject.addProperty("version", "2.10.36");

        jsonObject.addProperty("channel", AppUtil.getAppMetaData(context,"UMENG_CHANNEL"));

        // Unlike the other two post methods, String.valueOf turns a stored null into the text
        // "null", which is not empty and passes the check below.
        String loginToken = String.valueOf(SpUtil.Obtain(context, "loginToken", ""));
        if (!loginToken.isEmpty()&&!method.equals("login")&&!method.equals("loginAccountPasswordDirect")) {
            jsonObject.addProperty("loginToken", loginToken);
        }
        builder.addInterceptor(new ParamsInterceptor(jsonObject));
        retrofitBuilder.client(builder.build());
        retrofit=retrofitBuilder.build();
        sendWithPage(method, new Class[]{JsonObject.class}, new JsonObject[]{jsonObject}, result);

    }

    /**
     * With a non-empty clazz array, looks up the service method by name and parameter types and
     * calls it with objects; otherwise it calls the no-argument method. The request runs on an io
     * thread, and the callbacks arrive on the main thread. Reflection errors are caught and
     * ignored, so in that case no callback is ever called.
     */
    public  void  send(String method, Class[] clazz, Object[] objects, HttpResult result) {
        RxHttpService apiService = retrofit.create(RxHttpService.class);
        try {
            Observable<HttpBean> observable;
            if (clazz != null && clazz.length != 0) {
                observable = (Observable) apiService.getClass().getMethod(method, clazz).invoke(apiService, objects);
            } else {
                observable = (Observable) apiService.getClass().getMethod(method).invoke(apiService);
            }
            observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxHttpObserver(method,result));
            // Only the latest method name is kept, so onDestroy cancels only the most recent
            // request sent through this instance.
            this.method=method;
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        }

    }
    /**
     * Works the same way as send, but builds the paging observer, so the answer goes to
     * HttpPageResult with the last-page flag.
     */
    public void sendWithPage(String method, Class[] clazz, Object[] objects, HttpPageResult result) {
        RxHttpService apiService = retrofit.create(RxHttpService.class);
        try {
            Observable<HttpBean> observable;
            if (clazz != null && clazz.length != 0) {
                observable = (Observable) apiService.getClass().getMethod(method, clazz).invoke(apiService, objects);
            } else {
                observable = (Observable) apiService.getClass().getMethod(method).invoke(apiService);
            }
            observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxHttpObserver(method,result));
            this.method=method;
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        }


    }
    /**
     * Called when the observed lifecycle is destroyed. It cancels by method name, which is the
     * same tag RxHttpObserver registers in onSubscribe.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (method!=null) {
            RxApiManager.get().cancel(method);
        }
    }


}
