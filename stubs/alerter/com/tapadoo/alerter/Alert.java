// Stand-in for the app's customised fork of Alerter (com.tapadoo.alerter); no registry serves it.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The order alert's view: icon, title, tag, price / content / category, area and the action button. */
public class Alert extends LinearLayout {
    public final ImageView icon;
    public final TextView title, tag, price, content, category, area, time;

    public Alert(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(0xFF333333);
        LinearLayout top = row(activity), bottom = row(activity);
        addView(top);
        icon = new ImageView(activity);
        int size = AlertOverlay.dp(activity, 22);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = AlertOverlay.dp(activity, 6);
        top.addView(icon, lp);
        title = AlertOverlay.text(top, 16, Color.WHITE, true, 0);
        tag = AlertOverlay.text(top, 11, Color.WHITE, false, 1);
        tag.setPadding(AlertOverlay.dp(activity, 6), 0, 0, 0);
        tag.setVisibility(GONE);
        price = AlertOverlay.text(top, 16, Color.WHITE, true, 0);
        content = AlertOverlay.text(this, 14, Color.WHITE, false, 0);
        content.setMaxLines(2);
        content.setPadding(0, AlertOverlay.dp(activity, 6), 0, AlertOverlay.dp(activity, 6));
        addView(bottom);
        category = AlertOverlay.text(bottom, 13, 0xDDFFFFFF, false, 0);
        area = AlertOverlay.text(bottom, 13, 0xDDFFFFFF, false, 1);
        area.setPadding(AlertOverlay.dp(activity, 10), 0, 0, 0);
        time = AlertOverlay.text(bottom, 14, Color.WHITE, true, 0);
        time.setGravity(Gravity.CENTER);
        time.setBackgroundColor(0x33FFFFFF);
        time.setPadding(AlertOverlay.dp(activity, 14), AlertOverlay.dp(activity, 5), AlertOverlay.dp(activity, 14), AlertOverlay.dp(activity, 5));
    }

    private LinearLayout row(Activity activity) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    void showTag(String text) {
        tag.setText(text);
        tag.setVisibility(View.VISIBLE);
    }
}
