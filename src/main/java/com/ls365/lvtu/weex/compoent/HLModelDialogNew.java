/*
 * A dialog whose content toast sets and then shows. toast picks an icon by name, hides the
 * spinner, sets the title, lets touches and focus pass through to the window below, shows itself
 * and posts a dismiss two seconds later. Each call first empties the handler's queue, so an
 * earlier toast's dismiss cannot close newer content. The subclass reuses the same views and
 * handler for its loading mode.
 */
package com.ls365.lvtu.weex.compoent;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.R;

/**
 * Toast-like dialog: toast({title, icon}) shows the title, with a tick for icon "success" or a
 * cross for "error", for two seconds. It neither takes focus nor blocks touches.
 */
public class HLModelDialogNew extends Dialog {
    /**
     * Runs the delayed dismiss on the main thread. It is protected so the loading mode can cancel
     * it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final ProgressBar loading;
    protected final ImageView icon;
    private final TextView title;

    public HLModelDialogNew(Context context) {
        super(context, R.style.dialog_light);
        setContentView(R.layout.hl_model_dialog);
        loading = findViewById(R.id.hl_loading);
        icon = findViewById(R.id.hl_icon);
        title = findViewById(R.id.hl_title);
    }

    public void toast(JSONObject params) {
        handler.removeCallbacksAndMessages(null);
        String name = params.getString("icon");
        // Any icon name other than "success" or "error", including a missing one, gives 0, and 0
        // hides the icon.
        int res = "success".equals(name) ? R.mipmap.dialog_gou : "error".equals(name) ? R.mipmap.dialog_wrong : 0;
        loading.setVisibility(View.GONE);
        icon.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
        if (res != 0) icon.setImageResource(res);
        setText(params.getString("title"));
        // These flags send touches and key focus to the window underneath, so a toast never blocks
        // the screen while it is visible.
        if (getWindow() != null) getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();
        handler.postDelayed(this::dismiss, 2000);
    }

    protected void setText(String text) {
        title.setText(text);
        // A null or empty title hides the text view, which leaves just the icon or the spinner.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
