/*
 * Builds the fragment for each main-screen tab by index.
 */
package com.valtavia.wxl.guanggaoguo.base;

import androidx.fragment.app.Fragment;

import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MainFragment;
import com.valtavia.wxl.guanggaoguo.ui.order.fragment.OrderFragment;
import com.valtavia.wxl.guanggaoguo.ui.service.fragment.ServiceFragment;
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.UserFragment;

public class FragmentFactory {
    /**
     * Each call returns a new instance: 0 gives MainFragment, 1 ServiceFragment, 2 OrderFragment
     * and 3 UserFragment. Any other position falls through the switch and returns null. The type
     * argument is not read here.
     */
    public static Fragment createForMain(int position, String type)
    {
        Fragment fragment =null;
        switch (position)
        {

            case 0:
                fragment = new MainFragment();
                break;

            case 1:
                fragment = new ServiceFragment();
                break;
            case 2:
                fragment = new OrderFragment();
                break;
            case 3:
                fragment = new UserFragment();

                break;
        }
        return fragment;
    }
}
