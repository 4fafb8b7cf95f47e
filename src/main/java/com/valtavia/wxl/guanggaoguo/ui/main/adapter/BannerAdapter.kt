package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of ready-made views (the detail screen's video and images), one view per page.
 */
class BannerAdapter(private val mViewlist: ArrayList<View>) : PagerAdapter() {

    override fun getCount(): Int = mViewlist.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mViewlist[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
