// Stand-in for BannerViewPager 2.x (com.zhpan.bannerview); no registry serves it.
// An androidx ViewPager whose pages the holders build; it loops at the interval and draws dot indicators.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout {
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener pageClickListener;
    private int interval = 3000, indicatorSlideMode, pageStyle, revealWidth;
    private float indicatorPosition;
    private boolean looping;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            // From the last page this goes back to page 0 with a plain setCurrentItem, so the
            // pager scrolls back across all the pages. The library's looping banner instead keeps
            // moving forward past the last page.
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pager = new ViewPager(context);
        pager.setClipToPadding(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                indicatorPosition = indicatorSlideMode == 0 ? pager.getCurrentItem() : position + offset;
                invalidate();
            }
        });
    }

    public BannerViewPager<T, VH> setIndicatorSlideMode(int mode) {
        indicatorSlideMode = mode;
        return this;
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> creator) {
        holderCreator = creator;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setPageMargin(int margin) {
        pager.setPageMargin(margin);
        return this;
    }

    public BannerViewPager<T, VH> setRevealWidth(int width) {
        revealWidth = width;
        return this;
    }

    /** 0 shows one page at a time; any other style lets the neighbours show by the reveal width. */
    public BannerViewPager<T, VH> setPageStyle(int style) {
        pageStyle = style;
        return this;
    }

    public void create(List<T> list) {
        stopLoop();
        data.clear();
        data.addAll(list);
        int pad = pageStyle != 0 ? revealWidth : 0;
        pager.setPadding(pad, 0, pad, 0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                VH holder = holderCreator.createViewHolder();
                View page = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
                holder.onBind(page, data.get(position), position, data.size());
                page.setOnClickListener(v -> {
                    if (pageClickListener != null) pageClickListener.onPageClick(position);
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicatorPosition = 0;
        startLoop();
    }

    public void startLoop() {
        if (looping || data.size() < 2) return;
        looping = true;
        handler.postDelayed(loop, interval);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loop);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) stopLoop();
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startLoop();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int n = data.size();
        if (n < 2) return;
        float d = getResources().getDisplayMetrics().density, r = 3 * d, gap = 10 * d;
        float x0 = (getWidth() - gap * (n - 1)) / 2f, y = getHeight() - 10 * d;
        dotPaint.setColor(0x80FFFFFF);
        for (int i = 0; i < n; i++) canvas.drawCircle(x0 + gap * i, y, r, dotPaint);
        dotPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x0 + gap * (indicatorPosition % n), y, r, dotPaint);
    }
}
