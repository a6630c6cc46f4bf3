// Stand-in for the app's customised fork of Alerter (com.tapadoo.alerter); no registry serves it.
// A confirm dialog built in code: title, message, and a cancel and an OK button.
package com.tapadoo.alerter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog {
    private final Dialog dialog;
    private final TextView title, message, negative, positive;

    public MyAlertDialog(Context context, boolean cancelable, boolean showCancel) {
        float d = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(8 * d);
        root.setBackground(bg);
        title = text(root, 17, 0xFF333333, (int) (20 * d));
        title.getPaint().setFakeBoldText(true);
        title.setVisibility(View.GONE);
        message = text(root, 15, 0xFF666666, (int) (20 * d));
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        negative = text(buttons, 16, 0xFF999999, (int) (14 * d));
        negative.setText("取消");
        negative.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        positive = text(buttons, 16, 0xFF3D7BF7, (int) (14 * d));
        positive.setText("确定");
        for (TextView b : new TextView[]{negative, positive}) {
            b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(root);
    }

    private static TextView text(LinearLayout parent, float sp, int color, int pad) {
        TextView t = new TextView(parent.getContext());
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad, pad, pad, pad / 2);
        parent.addView(t);
        return t;
    }

    public MyAlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MyAlertDialog setContentMsg(String text) {
        message.setText(text);
        return this;
    }

    public MyAlertDialog disableOutsideTouch() {
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) positive.setText(text);
        positive.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) negative.setText(text);
        negative.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void hide() {
        dialog.dismiss();
    }
}
