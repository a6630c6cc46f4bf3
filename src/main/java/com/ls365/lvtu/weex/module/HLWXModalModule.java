/*
 * Gives Weex pages a loading indicator, toasts and a two-button confirm alert. Loading and toast
 * share one HLModelDialog, which is created on first use from the Weex instance context and then
 * reused. It is cancelled whenever the host Activity pauses or is destroyed. showAlert instead
 * builds a new MyAlertDialog on each call and reports the pressed button back to JS.
 */
package com.ls365.lvtu.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.bean.HLConfimAlterBean;
import com.ls365.lvtu.weex.compoent.HLModelDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tapadoo.alerter.MyAlertDialog;

public class HLWXModalModule extends WXModule {
    /**
     * Stays null until showLoading, hideLoading or toast first runs, then lives as long as the
     * module. The two lifecycle hooks check for null because neither call may have happened yet.
     */
    private HLModelDialog tipDialog = null;

    @JSMethod(uiThread = true)
    public void showLoading(JSONObject params){
        if (tipDialog == null) {
            tipDialog = new HLModelDialog(mWXSDKInstance.getContext());
        }
        tipDialog.showLoading(params);
    }

    @JSMethod(uiThread = true)
    public void hideLoading() {
        // A hide can arrive before any show. In that case a new dialog is created here just so
        // hideLoading has something to act on.
        if (tipDialog == null) {
            tipDialog = new HLModelDialog(mWXSDKInstance.getContext());
        }
        tipDialog.hideLoading();
    }

    @JSMethod(uiThread = true)
    public void toast(JSONObject params) {
        // Toasts are dropped while the app runs in the background, and a null params object is
        // ignored without creating the dialog.
        if (BaseApplication.Companion.isRunInBackground()) {
            return;
        }
        if (params == null) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new HLModelDialog(mWXSDKInstance.getContext());
        }

        tipDialog.toast(params);
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if(tipDialog != null) {
            if(tipDialog.isShowing()) {
                tipDialog.cancel();
            }
        }

    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Cancelling on pause means a loading indicator shown before the pause is not visible
        // after resume unless JS calls showLoading again.
        if(tipDialog != null) {
            if(tipDialog.isShowing()) {
                tipDialog.cancel();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showAlert(JSONObject params, final JSCallback callback) {
        if (params == null) {
            return;
        }
        // fastjson maps params onto HLConfimAlterBean, which supplies the title, content, button
        // texts and showCancel flag.
        HLConfimAlterBean alterBean = JSON.toJavaObject(params, HLConfimAlterBean.class);
        MyAlertDialog dialog = new MyAlertDialog(mWXSDKInstance.getContext(),true,alterBean.getShowCancel());

        dialog.setTitle(alterBean.getTitle())
                .setContentMsg(alterBean.getContent()).disableOutsideTouch().setPositiveButton(alterBean.getConfirmText(), v -> {
            dialog.hide();
            if (callback != null) {
                JSONObject paramsCall = new JSONObject();
                // The confirm button reports index 1 and the cancel button index 0. The callback
                // is optional, and each button hides the dialog first either way.
                paramsCall.put("index", 1);
                callback.invoke(paramsCall);
            }
        }).setNegativeButton(alterBean.getCancelText(),v -> {
            dialog.hide();
            if (callback != null) {
                JSONObject paramsCall = new JSONObject();
                paramsCall.put("index", 0);
                callback.invoke(paramsCall);
            }
        }).show();




    }


}
