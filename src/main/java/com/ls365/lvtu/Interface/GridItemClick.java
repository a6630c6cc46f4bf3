/*
 * Single-method callback that its caller invokes through onAddItemClick with no arguments.
 */
package com.ls365.lvtu.Interface;

public interface GridItemClick {
    void onAddItemClick();
}
