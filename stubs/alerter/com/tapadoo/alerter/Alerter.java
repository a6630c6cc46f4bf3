// Stand-in for the app's customised fork of Alerter (com.tapadoo.alerter); no registry serves it.
// Shows an order alert at the top of the activity for the duration, then hides it.
package com.tapadoo.alerter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public class Alerter {
    private final Alert alert;
    private final AlertOverlay overlay;

    private Alerter(Activity activity) {
        alert = new Alert(activity);
        overlay = new AlertOverlay(activity, alert);
    }

    /** type picks the alert's layout in the fork; this stand-in has one layout for every type. */
    public static Alerter create(Activity activity, int type) {
        return new Alerter(activity);
    }

    public Alert getAlert() {
        return alert;
    }

    public Alerter setAlertTitle(String title) {
        alert.title.setText(title);
        return this;
    }

    public Alerter setAlertContent(String content) {
        alert.content.setText(content);
        return this;
    }

    public Alerter setAlertPrice(String price) {
        alert.price.setText("¥" + price);
        return this;
    }

    public Alerter setCategory(String category) {
        alert.category.setText(category);
        return this;
    }

    public Alerter setArea(String area) {
        alert.area.setText(area);
        return this;
    }

    public Alerter setAlertTime(String text) {
        alert.time.setText(text);
        return this;
    }

    public Alerter setAlertDrawable(Context context, int drawableRes) {
        alert.icon.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        alert.setBackgroundColor(ContextCompat.getColor(alert.getContext(), colorRes));
        return this;
    }

    /** The order's question type: the fork picks the order buttons by it; this stand-in has one set. */
    public Alerter setqType(int qType) {
        return this;
    }

    public Alerter setDuration(long millis) {
        overlay.duration = millis;
        return this;
    }

    public Alerter showZunxiang() {
        alert.showTag("尊享");
        return this;
    }

    public Alerter showJialiangbao() {
        alert.showTag("加量包");
        return this;
    }

    public Alerter showYouxiang() {
        alert.showTag("优享");
        return this;
    }

    public Alerter showZhuiwen() {
        alert.showTag("追问");
        return this;
    }

    public Alerter setAlertButtonListener(View.OnClickListener listener) {
        alert.time.setOnClickListener(listener);
        return this;
    }

    public Alerter enableSwipeToDismiss() {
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
