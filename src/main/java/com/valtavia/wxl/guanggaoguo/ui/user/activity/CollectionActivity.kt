/*
 * Hosts the user's favourites as three tabs, each backed by its own fragment in a swipeable pager.
 * initView builds everything in one pass: it adds the tabs, fills fragmentList, links the
 * TabLayout to the pager, and then sets an adapter that serves fragments and titles by index.
 * Selecting a tab records a one-based order_type string and moves the pager to that page.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.CollectionGoodsFragment
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.CollectionSecondFragment
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.CollectionShebeiFragment

import kotlinx.android.synthetic.main.ui_collection.*

class CollectionActivity:ProActivity() {
    // Index of the page shown first; 0 opens the first tab.
    var position = 0
    var titles: ArrayList<String> = arrayListOf()
    var fragmentList = mutableListOf<Fragment>()
    var order_type = "1"

    override fun setContentView(): Int {
        return R.layout.ui_collection
    }

    override fun initView() {
        // Title order must match the fragment order in initFrameLayout, because tab i shows
        // fragmentList[i].
        initTabLayout(arrayListOf("二手回收", "设备出租", "同城物料"))
    }

    override fun initData() {
        getTitleBar()!!.setTitle("我的收藏")
        setStatusBar(R.color.white)
    }


    // The tabs also take their text from getPageTitle, so the titles list and fragmentList must be
    // the same length.
    private fun initTabLayout(titles: ArrayList<String>) {
        this.titles = titles
        for (text in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(text));
        }
        // The fragments must exist before the adapter below is set, because getItem and getCount
        // read fragmentList directly.
        initFrameLayout()
        order_tab_layout.setupWithViewPager(viewPagerView)
        viewPagerView.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        viewPagerView.currentItem = position
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab positions start at 0, so selecting the third tab stores order_type "3".
                order_type = (tab.position + 1).toString()
                viewPagerView.currentItem = tab.position
            }

        })
    }

    // Appends without clearing, so it relies on being called only once, from initTabLayout.
    private fun initFrameLayout() {
        fragmentList.add(CollectionSecondFragment())
        fragmentList.add(CollectionShebeiFragment())
        fragmentList.add(CollectionGoodsFragment())
    }
    override fun handler(msg: Message) {
    }

    override fun initListener() {
    }
}
