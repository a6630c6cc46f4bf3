// Stand-in for the BadgeView library (q.rorbin.badgeview); no registry serves it.
// A view laid over the bound target (in its overlay) that draws a round badge with the text; "" draws a dot.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final float density;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private View target;
    private String text;
    private float padding, offsetX, offsetY;
    private int gravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        padding = 5 * density;
        offsetX = offsetY = density;
        bgPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The library's bindTarget wraps the target in a new container that takes the target's place
     * in its parent. This stub leaves the view tree as it is and adds itself to the overlay of the
     * target, or of the target's parent.
     */
    public QBadgeView bindTarget(final View target) {
        this.target = target;
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        host.getOverlay().add(this);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        place();
        return this;
    }

    private void place() {
        if (target instanceof ViewGroup) layout(0, 0, target.getWidth(), target.getHeight());
        else layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        invalidate();
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        bgPaint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * density : padding;
        invalidate();
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        invalidate();
        return this;
    }

    public int getBadgeGravity() {
        return gravity;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        if (showShadow) bgPaint.setShadowLayer(density, 0, density / 2, 0x55000000);
        else bgPaint.clearShadowLayer();
        invalidate();
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    /**
     * The animate flag is ignored here: the badge stops drawing at once, while the library's
     * hide(true) plays an animation before the badge goes.
     */
    public void hide(boolean animate) {
        text = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float h = text.isEmpty() ? padding * 2 : (fm.descent - fm.ascent) + padding;
        float w = text.isEmpty() ? h : Math.max(h, textPaint.measureText(text) + padding * 2);
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float cx, cy;
        switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: cx = offsetX + w / 2; break;
            case Gravity.CENTER_HORIZONTAL: cx = getWidth() / 2f; break;
            default: cx = getWidth() - offsetX - w / 2;
        }
        switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM: cy = getHeight() - offsetY - h / 2; break;
            case Gravity.CENTER_VERTICAL: cy = getHeight() / 2f; break;
            default: cy = offsetY + h / 2;
        }
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        canvas.drawRoundRect(rect, h / 2, h / 2, bgPaint);
        if (!text.isEmpty()) canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
