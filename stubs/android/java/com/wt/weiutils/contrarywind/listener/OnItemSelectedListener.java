// Stands in for the private library com.wt.weiutils: told the index a WheelView settles on.
package com.wt.weiutils.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
