// Stand-in for Android-PickerView's wheel (com.contrarywind); no registry serves it.
// Draws the current item between two lines with its neighbours; a drag or tap moves the selection.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE = 5;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int current, textXOffset;
    private boolean cyclic = true;
    private float lineSpacing = 1.6f, dragOffset, downY, lastY;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
        requestLayout();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * density);
        requestLayout();
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpacing;
    }

    private int indexAt(int i) {
        int n = count();
        if (cyclic && n > 0) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f + textXOffset;
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paint);
        int shift = Math.round(dragOffset / ih);
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = indexAt(current + shift + i);
            if (index < 0) continue;
            float y = cy + (i * ih) - (dragOffset - shift * ih);
            paint.setColor(Math.abs(y - cy) < ih / 2 ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(String.valueOf(adapter.getItem(index)), cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ih = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the selection jumps straight to the target item, whereas the library
                // keeps scrolling with the fling's speed and animates the snap into place.
                int steps = Math.abs(event.getY() - downY) < ih / 4
                        ? Math.round((event.getY() - getHeight() / 2f) / ih) : Math.round(dragOffset / ih);
                dragOffset = 0;
                select(current + steps);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int index) {
        int n = count();
        if (n == 0) return;
        index = cyclic ? indexAt(index) : Math.max(0, Math.min(n - 1, index));
        boolean changed = index != current;
        current = index;
        invalidate();
        // The listener is called at once, inside the touch handling, whereas the library calls it
        // only after scrolling has stopped.
        if (changed && listener != null) listener.onItemSelected(index);
    }
}
