// Stand-in for the repackaged SmartRefreshLayout library (com.dhitoshi.refreshlayout); no registry serves it.
// What the refresh listeners are handed; the app calls nothing on it.
package com.dhitoshi.refreshlayout.api;

public interface RefreshLayout {
}
