/*
 * Long-press counterpart of ItemClick, with the same view, bean and position arguments.
 */
package com.ls365.lvtu.Interface;

import android.view.View;

public interface ItemLongClick<T> {
    void onItemLongClick(View view, T bean, int position);
}
