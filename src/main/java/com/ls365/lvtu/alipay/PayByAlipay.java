/*
 * Starts an Alipay payment for an order string on a worker thread and reacts to the outcome on the
 * thread that created this object. pay sends the raw result string through payHandler, which
 * parses it with PayResult. Status "9000" branches on type, "8000" shows a pending-confirmation
 * toast, and any other status, including a missing one, shows a failure toast.
 */
package com.ls365.lvtu.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ls365.lvtu.utils.ToastUtil;

public class PayByAlipay {
    private Activity activity;
    private int type;
    private double money;

    public PayByAlipay(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PayByAlipay(Activity activity, int type, double money) {
        this.activity = activity;
        this.type = type;
        this.money = money;
    }

    public void pay(final String info) {
        final Runnable payRunnable = () -> {
            PayTask payTask = new PayTask(activity);
            String result = payTask.pay(info, true);
            Message msg = new Message();

            msg.obj = result;
            payHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Binds to the constructing thread's Looper, which must exist; toasts are shown from that
     * thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult(msg.obj.toString());
            String status = payResult.getResultStatus();
            // TextUtils.equals returns false for a null status, so a result without resultStatus
            // falls through to the failure toast.
            if (TextUtils.equals(status, "9000")) {
                switch (type) {
                    case 1:
                        break;
                    case 2:
                        break;
                }
            } else if (TextUtils.equals(status, "8000")) {
                ToastUtil.setToast(activity, "支付结果确认中");
            } else {
                ToastUtil.setToast(activity, "支付失败");
            }
        }
    };
}
