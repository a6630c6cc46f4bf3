// Stand-in for the repackaged SmartRefreshLayout library (com.dhitoshi.refreshlayout); no registry serves it.
// Holds one content child; a pull down at the top refreshes, a pull up at the bottom loads more.
package com.dhitoshi.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dhitoshi.refreshlayout.api.RefreshLayout;
import com.dhitoshi.refreshlayout.listener.OnLoadmoreListener;
import com.dhitoshi.refreshlayout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true, enableLoadmore = true;
    private boolean disableContentWhenRefresh, disableContentWhenLoading;
    private boolean refreshing, loading;
    private float downY;
    private final int touchSlop, pullDistance;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = touchSlop * 6;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    private void autoLoadmore() {
        if (!enableLoadmore || refreshing || loading) return;
        loading = true;
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    public SmartRefreshLayout finishRefresh() {
        // The state clears at once here, whereas the library also animates its header back out of
        // view.
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((refreshing && disableContentWhenRefresh) || (loading && disableContentWhenLoading)) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // a pull down while the content can't scroll further up is the layout's, before the
        // content (a ScrollView, say) takes the drag for itself
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return enableRefresh && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // A refresh or load fires as soon as the drag passes pullDistance, with no header or
            // footer drawn and no content moved, whereas the library pulls a header into view and
            // refreshes only on release past its height.
            if (dy > pullDistance && (content == null || !content.canScrollVertically(-1))) {
                downY = ev.getY();
                autoRefresh();
            } else if (-dy > pullDistance && (content == null || !content.canScrollVertically(1))) {
                downY = ev.getY();
                autoLoadmore();
            }
        }
    }
}
