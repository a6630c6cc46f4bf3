// Stand-in for the app's customised fork of Alerter (com.tapadoo.alerter); no registry serves it.
// A permission explanation (title and text) at the top of the activity.
package com.tapadoo.alerter;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlerterPermission {
    private final TextView title, text;
    private final AlertOverlay overlay;

    private AlerterPermission(Activity activity) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setClickable(true);
        view.setBackgroundColor(0xFFFFFFFF);
        title = AlertOverlay.text(view, 16, 0xFF333333, true, 0);
        text = AlertOverlay.text(view, 14, 0xFF666666, false, 0);
        text.setPadding(0, AlertOverlay.dp(activity, 4), 0, 0);
        overlay = new AlertOverlay(activity, view);
    }

    public static AlerterPermission create(Activity activity) {
        return new AlerterPermission(activity);
    }

    public AlerterPermission setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public AlerterPermission setText(String text) {
        this.text.setText(text);
        return this;
    }

    public AlerterPermission enableInfiniteDuration(boolean infinite) {
        overlay.infinite = infinite;
        return this;
    }

    public AlerterPermission enableSwipeToDismiss() {
        overlay.enableSwipeToDismiss();
        return this;
    }

    public void show() {
        overlay.show();
    }

    public void hideAlert() {
        overlay.hide();
    }
}
