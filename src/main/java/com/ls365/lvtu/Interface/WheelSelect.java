/*
 * Selection callback that hands over the chosen item of type T and its position.
 */
package com.ls365.lvtu.Interface;

public interface WheelSelect<T> {
    void clickItem(T item, int position);
}
