package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the conversation screen. When the soft keyboard opens the window shrinks it; the height
 * lost is kept as the keyboard's height, which the input panels then take.
 */
public class InputAwareLayout extends LinearLayout {
    private static final String PREFS = "kit_keyboard";

    public InputAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int lost = oldh - h;
        if (oldh > 0 && w == oldw && lost > 100 * getResources().getDisplayMetrics().density) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("height", lost).apply();
        }
    }

    /** The last keyboard height seen, 240dp until one was seen. */
    public static int getKeyboardHeight(Context context) {
        int fallback = (int) (240 * context.getResources().getDisplayMetrics().density);
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("height", fallback);
    }
}
