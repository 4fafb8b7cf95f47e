// Stands in for the private library com.wt.weiutils: the items of a WheelView.
package com.wt.weiutils.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
