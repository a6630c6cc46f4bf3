/*
 * Click callback for list rows that passes the view, a bean of type T and the position.
 */
package com.ls365.lvtu.Interface;

import android.view.View;

public interface ItemClick<T> {
    void onItemClick(View view, T bean, int position);
}
