// Stands in for the private library com.wt.weiutils: told the three wheel indexes when the options picker is confirmed.
package com.wt.weiutils.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
