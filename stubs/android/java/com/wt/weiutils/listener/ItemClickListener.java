// Stands in for the private library com.wt.weiutils: click callback the app's list adapters call.
package com.wt.weiutils.listener;

public interface ItemClickListener {
    void onItemClick(int position);

    void onLongClick(int position);
}
