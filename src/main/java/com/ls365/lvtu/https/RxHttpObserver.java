/*
 * Turns each HttpBean reply, or each stream error, into one call on an HttpResult or an
 * HttpPageResult. On subscribe it registers its Disposable with RxApiManager under the method
 * name, which lets RxHttp cancel the request later. State 0 counts as success. Any other state, or
 * an error, becomes OnFail with a message built from the server text, the state and the network
 * state. Each failure path that reaches a callback also sends a log to UmengLogUtils.
 */
package com.ls365.lvtu.https;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.exception.lvtuRequestFail;
import com.ls365.lvtu.utils.IntenetUtil;
import com.ls365.lvtu.utils.UmengLogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络观察者
 *
 * @param <T>
 */
public class RxHttpObserver<T> implements Observer<HttpBean<T>> {

    private HttpResult<T> result;
    private HttpPageResult<T> pageResult;
    private String method;

    @Override
    public void onComplete() {

    }

    /**
     * At most one of result and pageResult is set. A null result means the paging constructor was
     * used, or a caller that reads no answer passed null: its answer is dropped.
     */
    public RxHttpObserver(String method, HttpResult<T> result) {
        this.method=method;
        this.result = result;

    }
    public RxHttpObserver(String method, HttpPageResult<T> pageResult) {
        this.pageResult = pageResult;
        this.method=method;
    }

    //onSubscribe
    @Override
    public void onSubscribe(Disposable d) {
        // The method name is the tag, so a later request with the same name is registered under
        // the same key.
        RxApiManager.get().add(method, d);

    }

    //onNext(T t) 发射:如果发生异常，则会走onError
    @Override
    public void onNext(HttpBean<T> httpBean) {
        // With no callback set, the reply is dropped and nothing is logged.
        if (result == null && pageResult == null) return;
        if (httpBean.getState() == 0) {
            if (result == null) {
                pageResult.OnSuccess(httpBean.getData(),httpBean.getLastPage(),httpBean.getMsg());
            } else {

                result.OnSuccess(httpBean.getData(),httpBean.getMsg());
            }
        } else {

            int networkState = IntenetUtil.getNetworkState(BaseApplication.Companion.getContext());
            if (result == null) {
                // The paging failure uses the server message when it is non-empty, or when state
                // plus network state equals 0. Otherwise it builds "200", the state and an
                // empty-data text. For example, state 5, network state 1 and an empty message give
                // "2005" followed by that text.
                pageResult.OnFail(httpBean.getState(),!httpBean.getMsg().isEmpty()||(httpBean.getState()+networkState)==0?httpBean.getMsg():"200"+httpBean.getState()+"返回数据为空");
            } else {
                // State -1006 gets an empty message.
                if (httpBean.getState()==-1006) {
                    result.OnFail(httpBean.getState(),"");

                }else {
                    Log.e("TAG", "httpBean" + httpBean.toString());
                    Log.e("TAG", "httpBean===" + httpBean.getData());

                    // An empty message becomes the network state, "200", the state and a
                    // network-error text; for example, network 1 and state 5 give "12005" and that
                    // text. For dialTel with a message, the data followed by "11" is sent.
                    // Otherwise the server message is used.
                    result.OnFail(httpBean.getState(),
                            httpBean.getState() == 0 ? httpBean.getMsg() :
                                    httpBean.getMsg().isEmpty() ?
                                    networkState+"200" + httpBean.getState() + "网络异常":
                            method.equals("dialTel")?(httpBean.getData()+"11"):httpBean.getMsg());
                }
            }
            //友盟记录错误日志
            UmengLogUtils.Companion.sendExceptionLog("method:" +method+",httpBean.getState():"+networkState+"200" + httpBean.getState() + "httpBean.getMsg():" + httpBean.getMsg(),
                    new lvtuRequestFail("lvtu原生接口报错"));

        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (result == null && pageResult == null) return;
        // Stays "000" unless the error is an HTTP error, which puts the response status code here
        // for the log.
        String errorCodeStr="000";
        //请求错误
        String errorStr;
        if (e instanceof HttpException) {
            errorCodeStr=""+((HttpException) e).response().code();
            errorStr = "请求失败";
        } else {
            if (e instanceof TimeoutException) {
                errorStr = "请求超时";
            } else if (e instanceof IllegalStateException || e instanceof JsonParseException || e instanceof JSONException) {
                errorStr = "数据错误";
                //解析失败
            } else {
                // Any other kind of error is also reported with the timeout text.
                errorStr = "请求超时";
                // 链接超时
            }


        }

        int networkState = IntenetUtil.getNetworkState(BaseApplication.Companion.getContext());
        // Only for login, the text changes to a no-network message when the network state is 0.
        if (method.equals("login")) {
            if (networkState == 0) {
                errorStr = "您的设备未启用移动网络或无线局域网";
            }
        }
        // Stream errors always report state -1, which keeps them apart from server states.
        if (result == null) {
            pageResult.OnFail(-1,errorStr);
        } else {
            result.OnFail(-1,errorStr);
        }
        //友盟记录错误日志
        UmengLogUtils.Companion.sendExceptionLog("method:" + method + ","+errorStr+"(错误码:" +  IntenetUtil.getNetworkState(BaseApplication.Companion.getContext())+errorCodeStr+"0)", new lvtuRequestFail("lvtu原生接口报错"));

    }


}
