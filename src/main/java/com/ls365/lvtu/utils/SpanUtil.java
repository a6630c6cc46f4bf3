package com.ls365.lvtu.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text section by section: SpanUtil.create().addForeColorSection(...).showIn(view).
 */
public class SpanUtil {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;

    public static SpanUtil create() {
        return new SpanUtil();
    }

    private SpanUtil add(CharSequence text, Object span) {
        lastStart = builder.length();
        builder.append(text);
        builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * A section drawn at sizeDp dp.
     */
    public SpanUtil addAbsSizeSection(CharSequence text, int sizeDp) {
        return add(text, new AbsoluteSizeSpan(sizeDp, true));
    }

    public SpanUtil addForeColorSection(CharSequence text, int color) {
        return add(text, new ForegroundColorSpan(color));
    }

    /**
     * Colours the section added last.
     */
    public SpanUtil setForeColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void showIn(TextView textView) {
        textView.setText(builder);
    }
}
