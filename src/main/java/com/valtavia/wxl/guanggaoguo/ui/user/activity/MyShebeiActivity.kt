/*
 * Lists MyShebeiFragment pages in a tabbed pager, and its title-bar action opens
 * AddLeasedActivity. The tab titles set in initView drive initTabLayout. That method adds the
 * tabs, fills fragmentList through initFrameLayout, and hands both lists to an anonymous
 * FragmentPagerAdapter. A selection listener keeps order_type and the pager's current page in step
 * with the chosen tab. The class repeats MySecondActivity's structure, differing only in fragment
 * type, title text, target activity and category_id.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.MyShebeiFragment
import kotlinx.android.synthetic.main.ui_collection.*

class MyShebeiActivity : ProActivity() {
    // Starting page index, left at 0 so the first tab is shown.
    var position = 0
    var titles = ArrayList<String>()
    // Filled in order by initFrameLayout; list index equals tab index.
    var fragmentList: MutableList<Fragment> = ArrayList()
    // Set to tab index plus one as text, so the first tab gives "1" and the second "2".
    var order_type = "1"


    override fun initView() {
        // Titles and fragmentList are matched by index, so both need two entries in the same
        // order.
        initTabLayout(arrayListOf("进行中", "已下架"))

    }

    override fun initData() {
        getTitleBar()!!.setTitle("设备出租")
        getTitleBar()!!.setRightTitle("发布")
        getTitleBar()!!.setRightColor(Color.parseColor("#FA761E"))
        setStatusBar(R.color.white)
    }

    override fun setContentView(): Int {
        return R.layout.ui_collection

    }

    // category_id goes out as the Int 2; the receiving screen must read it with an Int getter.
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        val intent = Intent(this, AddLeasedActivity::class.java)
        intent.putExtra("category_id", 2)
        startActivity(intent)

    }
    private fun initTabLayout(titles: ArrayList<String>) {
        // Stored so getPageTitle can still look titles up after this call.
        this.titles = titles
        for (s in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(s))

        }
        initFrameLayout()
        // The pager supplies tab labels via getPageTitle, so titles must not be shorter than
        // fragmentList.
        order_tab_layout.setupWithViewPager(viewPagerView)
        viewPagerView.adapter = object :
            FragmentPagerAdapter(supportFragmentManager) {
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
        // Must lie in 0 until fragmentList.size.
        viewPagerView.currentItem = position

        order_tab_layout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // For example, tapping the second tab (position 1) stores "2" and switches the
                    // pager to page 1.
                    order_type = (tab.position + 1).toString()
                    viewPagerView.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            }
        )
    }
        private fun initFrameLayout() {
        // The numbers 1 and 2 given to newInstance line up with the order_type values of the two
        // tabs.
        val fragment = MyShebeiFragment().newInstance(1)
        fragmentList.add(fragment)
        val fragment2 = MyShebeiFragment().newInstance(2)
        fragmentList.add(fragment2)

    }

    override fun initListener() {

    }

    override fun handler(msg: Message) {
    }
}
