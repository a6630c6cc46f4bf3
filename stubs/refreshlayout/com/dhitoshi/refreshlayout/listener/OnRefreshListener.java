// Stand-in for the repackaged SmartRefreshLayout library (com.dhitoshi.refreshlayout); no registry serves it.
package com.dhitoshi.refreshlayout.listener;

import com.dhitoshi.refreshlayout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
