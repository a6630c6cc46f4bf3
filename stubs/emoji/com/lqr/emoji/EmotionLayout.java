// Stand-in for the LQREmojiLibrary emotion panel (com.lqr.emoji); no registry serves it.
package com.lqr.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmotionLayout extends LinearLayout {
    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
