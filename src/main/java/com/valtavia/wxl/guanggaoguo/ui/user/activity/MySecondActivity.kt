/*
 * Shows two pages of MySecondFragment under a tab bar, and its title-bar action opens
 * AddSecondActivity. initView calls initTabLayout, which adds one tab per title and fills
 * fragmentList through initFrameLayout. It then binds the tab bar to the pager and installs an
 * adapter that reads fragmentList and titles. Picking a tab sets order_type and moves the pager.
 * initData only sets the title-bar text, the right-hand action colour and the status bar.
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
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.MySecondFragment
import kotlinx.android.synthetic.main.ui_collection.*

class MySecondActivity : ProActivity() {
    // Index of the page shown first; nothing here changes it from 0, so the first tab opens.
    var position = 0
    var titles = ArrayList<String>()
    // initFrameLayout only appends to this list and nothing clears it, so its size is the
    // adapter's page count.
    var fragmentList: MutableList<Fragment> = ArrayList()
    // Holds the selected tab index plus one as a string; it starts at "1" to match tab 0.
    var order_type = "1"


    override fun initView() {
        // Tab titles are indexed in step with fragmentList, so the number and order of these
        // titles must match initFrameLayout.
        initTabLayout(arrayListOf("进行中", "已下架"))

    }

    override fun initData() {
        getTitleBar()!!.setTitle("二手发布")
        getTitleBar()!!.setRightTitle("发布")
        getTitleBar()!!.setRightColor(Color.parseColor("#FA761E"))
        setStatusBar(R.color.white)
    }

    override fun setContentView(): Int {
        return R.layout.ui_collection

    }

    // The right-hand title action passes category_id as the Int 1, while MyShebeiActivity sends 2
    // to its own publish screen.
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        val intent = Intent(this, AddSecondActivity::class.java)
        intent.putExtra("category_id", 1)
        startActivity(intent)

    }
    // Keeps the list in the field, because the adapter's getPageTitle reads it after this method
    // returns.
    private fun initTabLayout(titles: ArrayList<String>) {
        this.titles = titles
        for (s in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(s))

        }
        initFrameLayout()
        // The pager takes its tab labels from getPageTitle, so titles needs at least as many
        // entries as fragmentList or lookup throws.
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
        // Must be a valid page index, 0 to fragmentList.size - 1.
        viewPagerView.currentItem = position

        order_tab_layout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Selecting tab 1 gives order_type "2" and makes page 1 the current page.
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
        // Page 0 gets the fragment built with 1 and page 1 the one built with 2, the same numbers
        // order_type takes for those tabs.
        val fragment = MySecondFragment().newInstance(1)
        fragmentList.add(fragment)
        val fragment2 = MySecondFragment().newInstance(2)
        fragmentList.add(fragment2)

    }

    override fun initListener() {

    }

    override fun handler(msg: Message) {
    }
}
