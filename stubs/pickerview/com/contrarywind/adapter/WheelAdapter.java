// Stand-in for Android-PickerView's wheel (com.contrarywind); no registry serves it.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
