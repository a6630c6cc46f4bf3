// Stand-in for the app's customised fork of Alerter (com.tapadoo.alerter); no registry serves it.
package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Puts an alert view on top of the activity's decor view for a duration; one alert shows at a time. */
final class AlertOverlay {
    private static final String TAG = "com.tapadoo.alerter";
    private final Activity activity;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hider = this::hide;
    long duration = 3000;
    boolean infinite;

    AlertOverlay(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        view.setTag(TAG);
        int bar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int pad = dp(activity, 12);
        view.setPadding(pad, pad + (bar > 0 ? activity.getResources().getDimensionPixelSize(bar) : 0), pad, pad);
    }

    void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(TAG);
        if (old != null) decor.removeView(old);
        view.setTranslationX(0);
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        handler.removeCallbacks(hider);
        if (!infinite) handler.postDelayed(hider, duration);
    }

    void hide() {
        handler.removeCallbacks(hider);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    void enableSwipeToDismiss() {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(e.getRawX() - downX);
                        break;
                    default:
                        if (Math.abs(v.getTranslationX()) > v.getWidth() / 3f) hide();
                        else v.setTranslationX(0);
                }
                return true;
            }
        });
    }

    static int dp(Activity a, float dp) {
        return (int) (dp * a.getResources().getDisplayMetrics().density + 0.5f);
    }

    static TextView text(LinearLayout parent, float sp, int color, boolean bold, float weight) {
        TextView t = new TextView(parent.getContext());
        t.setTextSize(sp);
        t.setTextColor(color);
        if (bold) t.getPaint().setFakeBoldText(true);
        parent.addView(t, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return t;
    }
}
