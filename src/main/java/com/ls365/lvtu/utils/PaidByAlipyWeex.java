/*
 * Starts an Alipay payment from a Weex page and reports the outcome to a JSCallback. pay runs
 * PayTask.payV2 on a new thread, then posts the result map to a Handler. The handler wraps the map
 * in PayResultWeex and picks the outcome by status code. Only the constructor sets the callback
 * and context, and the context must be an Activity.
 */
package com.ls365.lvtu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.exception.alipayfail;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class PaidByAlipyWeex {
    private static final int SDK_PAY_FLAG = 1;

    private JSCallback callback;
    private Context context;
    /**
     * The Handler is created without a Looper argument. It binds to the Looper of the thread that
     * constructs this object, which is where handleMessage runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResultWeex payResultWeex = new PayResultWeex((HashMap<String, String>) msg.obj);
                    String resultStatus = payResultWeex.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        JSONObject object = new JSONObject();
                        object.put("isSuccess", true);
                        object.put("msg", "支付成功");
                        callback.invoke(object);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BaseApplication.Companion.getContext(), "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单支付失败
                        JSONObject object = new JSONObject();
                        object.put("isSuccess", false);
                        object.put("msg", "支付失败");
                        callback.invoke(object);
                        // The failure log holds the raw result text. Its cause is an exception
                        // whose message is the fixed status code table from errorCode.
                        UmengLogUtils.Companion.sendExceptionLog("alipayfail:" + payResultWeex.getResult(),
                                new alipayfail("alipayfail code:" + resultStatus, new Exception(payResultWeex.errorCode())));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public PaidByAlipyWeex(JSCallback numberCallback, Context context) {
        this.callback = numberCallback;
        this.context = context;
    }


    public void pay(final String orderInfo) {
        final Runnable payRunnable = () -> {
            // The cast requires an Activity context; any other context throws here on the payment
            // thread.
            PayTask alipay = new PayTask((Activity) context);
            // payV2 blocks until the payment flow ends. That is why it runs on a separate thread,
            // and why the result returns through mHandler.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
