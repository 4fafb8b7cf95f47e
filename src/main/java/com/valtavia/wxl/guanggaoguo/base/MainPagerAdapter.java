/*
 * Supplies the four main tabs to a ViewPager, getting each page from FragmentFactory.
 */
package com.valtavia.wxl.guanggaoguo.base;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private String type;

    public MainPagerAdapter(FragmentManager fm,String type) {
        super(fm);
        this.type = type;
        Log.i("toby", "type=================>"+type);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createForMain(position,type);
    }

    @Override
    public int getCount() {
        // Must stay equal to the positions FragmentFactory handles (0 to 3), or getItem returns
        // null for the extra page.
        return 4;
    }

}
