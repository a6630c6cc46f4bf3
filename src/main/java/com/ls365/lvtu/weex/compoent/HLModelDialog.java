/*
 * Adds a loading mode to the toast dialog. showLoading cancels any pending auto-dismiss, shows the
 * spinner and an optional title, makes the dialog uncancelable and lets it take touches again. The
 * dialog then stays up until hideLoading dismisses it.
 */
package com.ls365.lvtu.weex.compoent;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

/** Weex modal: the toast of HLModelDialogNew plus a blocking loading spinner with an optional title. */
public class HLModelDialog extends HLModelDialogNew {

    public HLModelDialog(Context context) {
        super(context);
    }

    public void showLoading(JSONObject params) {
        // Drops a toast's pending two-second dismiss, which would otherwise close the spinner
        // early.
        handler.removeCallbacksAndMessages(null);
        loading.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        setText(params == null ? null : params.getString("title"));
        setCancelable(false);
        // Clears the flags that toast sets, so the spinner blocks touches to the screen below.
        if (getWindow() != null) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();
    }

    public void hideLoading() {
        if (isShowing()) dismiss();
    }
}
