// Stand-in for the repackaged SmartRefreshLayout library (com.dhitoshi.refreshlayout); no registry serves it.
package com.dhitoshi.refreshlayout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    boolean autoRefresh();

    boolean isRefreshing();
}
