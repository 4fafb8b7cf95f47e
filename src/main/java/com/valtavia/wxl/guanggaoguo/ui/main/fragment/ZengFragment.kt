/*
 * Lets the user pick a count and one of two payment options, and writes those picks into the host
 * activity that the "type" argument names. onCreateView only inflates include_increment;
 * onActivityCreated reads the arguments and then wires all four click listeners, so arguments must
 * be set before the fragment is attached. text_jian and text_jia lower and raise num, show it in
 * text_num and copy it with a top flag into the host. image_guang and image_rmb set pay_type to 1
 * or 2 and swap the drawables so only the chosen image shows zeng_yes. Each cast must match the
 * real host class or it throws ClassCastException.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import kotlinx.android.synthetic.main.include_increment.view.*

class ZengFragment : Fragment() {
    // Host activity: 1 = AddSecondActivity, 2 = AddLeasedActivity, 3 = AddReleaseActivity
    var type=0
    // Count chosen with the minus and plus buttons; starts at 0 and is never pushed below 0.
    var num=0
    // Both strings are shown only as labels and never parsed as numbers.
    var money=""
    var ad_price=""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null root the layout params of the XML root are not resolved against container.
        val view = inflater.inflate(R.layout.include_increment,null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        // Throws if no arguments were set; a missing "type" reads as 0, so no branch below ever
        // writes to the host.
        type=bundle!!.getInt("type")
        // A missing key gives null, and toString() turns that into the text "null" rather than an
        // empty string.
        money=bundle.getString("money").toString()
        ad_price= bundle.getString("ad_price").toString()
        view!!.text_guang.text="${ad_price}枚/天"
        view!!.text_rmb.text = "￥${money}元"
        view!!.text_jian.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The guard stops num at 0; from 1 a press leaves 0, which then also runs the
                // reset below in the same click.
                if(num>0)
                {
                    num--
                    view!!.text_num.text=num.toString()
                    if(type==1)
                    {
                        (activity as AddSecondActivity).is_top = 1
                        (activity as AddSecondActivity).top_num = num
                    }else if(type==2)
                    {
                        (activity as AddLeasedActivity).is_top = 1
                        (activity as AddLeasedActivity).top_num = num
                    }else if(type==3)
                    {
                        (activity as AddReleaseActivity).set_top(1)
                        (activity as AddReleaseActivity).setTop_num(num)
                    }
                }
                // Also runs when num was already 0, so pressing minus at 0 still clears the top
                // flag and pay_type.
                if(num==0)
                {
                    if(type==1)
                    {
                        (activity as AddSecondActivity).is_top = 0
                        (activity as AddSecondActivity).pay_type = 0
                    }else if(type==2)
                    {
                        (activity as AddLeasedActivity).is_top = 0
                        (activity as AddLeasedActivity).pay_type = 0
                    }else if(type==3)
                    {
                        (activity as AddReleaseActivity).set_top(0)
                        (activity as AddReleaseActivity).setPay_type(0)
                    }
                    // Both options show zeng_note again to match pay_type 0.
                    view!!.image_rmb!!.setImageResource(R.drawable.zeng_note)
                    view!!.image_guang!!.setImageResource(R.drawable.zeng_note)
                }
            }
        })
        view!!.text_jia.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Has no upper bound, so num rises by one on each press and the host's top flag is
                // always set to 1.
                num++
                view!!.text_num.text=num.toString()
                if(type==1)
                {
                    (activity as AddSecondActivity).is_top = 1
                    (activity as AddSecondActivity).top_num = num
                }else if(type==2)
                {
                    (activity as AddLeasedActivity).is_top = 1
                    (activity as AddLeasedActivity).top_num = num
                }else if(type==3)
                {
                    (activity as AddReleaseActivity).set_top(1)
                    (activity as AddReleaseActivity).setTop_num(num)
                }
            }
        })
        // Picks pay_type 1 without checking num, so this choice can be made while the count is
        // still 0.
        view!!.image_guang.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(type==1){
                    (activity as AddSecondActivity).pay_type = 1
                }else if(type==2)
                {
                    (activity as AddLeasedActivity).pay_type = 1
                }else if(type==3)
                {
                    (activity as AddReleaseActivity).setPay_type(1)
                }
                view!!.image_guang.setImageResource(R.drawable.zeng_yes)
                view!!.image_rmb.setImageResource(R.drawable.zeng_note)
            }
        })
        // Mirror of the listener above with pay_type 2 and the two images swapped.
        view!!.image_rmb.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(type==1){
                    (activity as AddSecondActivity).pay_type = 2
                }else if(type==2)
                {
                    (activity as AddLeasedActivity).pay_type = 2
                }else if(type==3)
                {
                    (activity as AddReleaseActivity).setPay_type(2)
                }
                view!!.image_rmb.setImageResource(R.drawable.zeng_yes)
                view!!.image_guang.setImageResource(R.drawable.zeng_note)
            }
        })
    }




}
