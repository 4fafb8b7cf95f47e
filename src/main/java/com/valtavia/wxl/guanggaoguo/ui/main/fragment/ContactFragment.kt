/*
 * Shows the contact-details part of a posting form and copies what it gathers into the host
 * activity. Once the activity exists, the int arguments are read: type chooses which of three host
 * activities receives values, and id and category_id choose which rows and labels show. An AMap
 * high-accuracy location client is started at the same point. Its listener fills the address text
 * and the host's location fields, then stops itself after the first fix that carries a non-empty
 * address. Text watchers push every edit into the host, a tap on the locate row opens a map screen
 * whose reply overrides the located place, and the client is destroyed with the view.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.MainMapActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

/**
 * 联系方式
 */
class ContactFragment : Fragment(){
    //声明mLocationClient对象
    var mLocationClient: AMapLocationClient? = null
    //声明mLocationOption对象
    var mLocationOption: AMapLocationClientOption? = null
    //声明定位回调监听器
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        // A null fix is ignored. An errorCode of 0 is the only success case; any other code is
        // logged, and the client keeps requesting at its interval.
        override fun onLocationChanged(amapLocation: AMapLocation?) {
            if (amapLocation != null) {
                if (amapLocation.errorCode == 0) {
                    //定位成功回调信息，设置相关消息
                    val locationType = amapLocation.locationType //获取当前定位结果来源，如网络定位结果，详见定位类型表
                    val currentLat = amapLocation.latitude //获取纬度
                    val currentLon = amapLocation.longitude //获取经度
                    Log.i(
                        "currentLocation",
                        "currentLat : $currentLat currentLon : $currentLon"
                    )
                    Log.i(
                        "currentLocation",
                        "amapLocation.address==============>" + amapLocation.address
                    )
                    // A fix with an empty address changes neither the screen nor the host and
                    // leaves the client running, so the next request a second later gets another
                    // try. With type outside 1 to 3, only the address text is updated.
                    if (amapLocation.address != "") {
                        val text_address = requireView().findViewById<MediumTextView>(R.id.text_address)
                        text_address.text = amapLocation.address
                        // Types 1, 2 and 3 map to AddSecondActivity, AddLeasedActivity and
                        // AddReleaseActivity, and the cast throws if a different activity hosts
                        // the fragment. Coordinates are handed over as Double.toString text, so
                        // 31.2304 becomes "31.2304". city!! throws when the fix has no city.
                        if (type == 1) {
                            (activity as AddSecondActivity).lon = currentLon.toString()
                            (activity as AddSecondActivity).lat = currentLat.toString()
                            (activity as AddSecondActivity).location = amapLocation.address
                            (activity as AddSecondActivity).city = amapLocation.city!!
                        } else if (type == 2) {
                            (activity as AddLeasedActivity).lon = currentLon.toString()
                            (activity as AddLeasedActivity).lat = currentLat.toString()
                            (activity as AddLeasedActivity).location = amapLocation.address
                            (activity as AddLeasedActivity).city = amapLocation.city!!
                        } else if (type == 3) {
                            (activity as AddReleaseActivity).setLon(currentLon.toString())
                            (activity as AddReleaseActivity).setLat(currentLat.toString())
                            (activity as AddReleaseActivity).setLocation(amapLocation.address)
                            (activity as AddReleaseActivity).setCity(amapLocation.city!!)
                        }
                        // Stopping here makes the first usable fix final, so later fixes do not
                        // overwrite an address the user has already seen.
                        if (mLocationClient != null) mLocationClient!!.stopLocation()
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e(
                        "AmapError",
                        "location Error, ErrCode:"
                                + amapLocation.errorCode + ", errInfo:"
                                + amapLocation.errorInfo
                    )
                }
            }
        }

    }

    /**
     * type, ids and category_id stay 0 until onActivityCreated reads the arguments. That happens
     * before startAddress and every watcher are set up, so each callback sees the final values.
     */
    var type = 0
    var ids = 0
    var category_id = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null root, the layout_ attributes on the layout's top element are not applied
        // against the container.
        return inflater.inflate(R.layout.include_contact, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // arguments!! throws if the fragment was created without a Bundle. A missing int key reads
        // as 0 and a missing title as null, which leaves the title text empty.
        val bundle: Bundle = arguments!!
        type = bundle.getInt("type")
        ids = bundle.getInt("id")
        category_id = bundle.getInt("category_id")
        val title = bundle.getString("title")
        val text_title = requireView().findViewById<BoldTextView>(R.id.text_title)
        text_title.text = title
        //请求定位
        startAddress()

        // 根据 id 显示或隐藏联系人区域
        if (ids == 2) {
            // Any ids value other than 2 or 10 leaves linear_contact at the visibility set in the
            // layout.
            val linear_contact = requireView().findViewById<LinearLayout>(R.id.linear_contact)
            linear_contact.visibility = View.VISIBLE
        } else if (ids == 10) {
            val linear_contact = requireView().findViewById<LinearLayout>(R.id.linear_contact)
            linear_contact.visibility = View.GONE
        }
        // 根据分类设置地址标题和联系信息提示
        if (type == 3) {
            // Only type 3 relabels the section, and types 1 and 2 keep the layout's labels.
            // Category 7 marks contact and phone as optional. Category 8 hides text_xing like 7
            // but leaves contact and phone without the optional mark.
            if (category_id == 7) {
                val text_xing = requireView().findViewById<MediumTextView>(R.id.text_xing)
                text_xing.visibility = View.GONE
                val text_address_title = requireView().findViewById<MediumTextView>(R.id.text_address_title)
                text_address_title.text = "现场测量、面谈位置"
                val text_xx_address = requireView().findViewById<TextView>(R.id.text_xx_address)
                text_xx_address.text = "详细地址（选填）"
                val text_xx_lxr = requireView().findViewById<TextView>(R.id.text_xx_lxr)
                text_xx_lxr.text = "联系人（选填）"
                val text_xx_lxdh = requireView().findViewById<TextView>(R.id.text_xx_lxdh)
                text_xx_lxdh.text = "联系电话（选填）"
            } else if (category_id == 8) {
                val text_xing = requireView().findViewById<MediumTextView>(R.id.text_xing)
                text_xing.visibility = View.GONE
                val text_address_title = requireView().findViewById<MediumTextView>(R.id.text_address_title)
                text_address_title.text = "测量位置"
                val text_xx_address = requireView().findViewById<TextView>(R.id.text_xx_address)
                text_xx_address.text = "详细地址（选填）"
                val text_xx_lxr = requireView().findViewById<TextView>(R.id.text_xx_lxr)
                text_xx_lxr.text = "联系人"
                val text_xx_lxdh = requireView().findViewById<TextView>(R.id.text_xx_lxdh)
                text_xx_lxdh.text = "联系电话"
            } else if (category_id == 16 || category_id == 14) {
                // Categories 16 and 14 show the company row. Its watcher passes the text on only
                // for type 3, which is the only type that reaches this branch.
                val linear_company = requireView().findViewById<LinearLayout>(R.id.linear_company)
                linear_company.visibility = View.VISIBLE
                val text_address_title = requireView().findViewById<MediumTextView>(R.id.text_address_title)
                text_address_title.text = "项目所在位置"
                val text_xx_address = requireView().findViewById<TextView>(R.id.text_xx_address)
                text_xx_address.text = "详细地址（选填）"
                val text_xx_lxr = requireView().findViewById<TextView>(R.id.text_xx_lxr)
                text_xx_lxr.text = "联系人（选填）"
                val text_xx_lxdh = requireView().findViewById<TextView>(R.id.text_xx_lxdh)
                text_xx_lxdh.text = "联系电话（选填）"
                // For 14, the optional labels set just above are overwritten. Category 16 ends
                // with optional contact and phone labels, while 14 ends with plain ones.
                if (category_id == 14) {
                    val text_xx_lxr = requireView().findViewById<TextView>(R.id.text_xx_lxr)
                    text_xx_lxr.text = "联系人"
                    val text_xx_lxdh = requireView().findViewById<TextView>(R.id.text_xx_lxdh)
                    text_xx_lxdh.text = "联系电话"
                }
            } else if (category_id == 10 || category_id == 11 || category_id == 12 || category_id == 13 || category_id == 15) {
                // Categories 10 to 13 and 15 keep text_xing and the company row as the layout has
                // them and mark contact and phone as optional.
                val text_address_title = requireView().findViewById<MediumTextView>(R.id.text_address_title)
                text_address_title.text = "项目所在位置"
                val text_xx_address = requireView().findViewById<TextView>(R.id.text_xx_address)
                text_xx_address.text = "详细地址（选填）"
                val text_xx_lxr = requireView().findViewById<TextView>(R.id.text_xx_lxr)
                text_xx_lxr.text = "联系人（选填）"
                val text_xx_lxdh = requireView().findViewById<TextView>(R.id.text_xx_lxdh)
                text_xx_lxdh.text = "联系电话（选填）"
            } else {
                // Every other category lands here, including 0 when category_id is missing. It
                // hides text_xing and titles the section as the work location.
                val text_xing = requireView().findViewById<MediumTextView>(R.id.text_xing)
                text_xing.visibility = View.GONE
                val text_address_title =requireView().findViewById<MediumTextView>(R.id.text_address_title)
                text_address_title.text = "项目用工位置"
                val text_xx_address = requireView().findViewById<TextView>(R.id.text_xx_address)
                text_xx_address.text = "详细地址（选填）"
                val text_xx_lxr = requireView().findViewById<TextView>(R.id.text_xx_lxr)
                text_xx_lxr.text = "联系人（选填）"
                val text_xx_lxdh = requireView().findViewById<TextView>(R.id.text_xx_lxdh)
                text_xx_lxdh.text = "联系电话（选填）"
            }
        }


        // Each watcher reads the field again through findViewById instead of using p0 and sends
        // the whole text after every edit. Clearing the field sends an empty string. Nothing
        // reaches the host until the first change, and a type outside 1 to 3 drops the text.
        requireView().findViewById<MediumEditView>(R.id.edit_address).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (type == 1) {
                    (activity as AddSecondActivity).address = requireView().findViewById<MediumEditView>(R.id.edit_address).text.toString()
                } else if (type == 2) {
                    (activity as AddLeasedActivity).address = requireView().findViewById<MediumEditView>(R.id.edit_address).text.toString()
                } else if (type == 3) {
                    (activity as AddReleaseActivity).setAddress(requireView().findViewById<MediumEditView>(R.id.edit_address).text.toString())
                }
            }

            // Only afterTextChanged does any work. This empty method and onTextChanged exist to
            // satisfy TextWatcher.
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Same pattern for the contact name: the full current text goes to the host's user_name on
        // every change.
        requireView().findViewById<MediumEditView>(R.id.edit_user_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (type == 1) {
                    (activity as AddSecondActivity).user_name = requireView().findViewById<MediumEditView>(R.id.edit_user_name).text.toString()
                } else if (type == 2) {
                    (activity as AddLeasedActivity).user_name = requireView().findViewById<MediumEditView>(R.id.edit_user_name).text.toString()
                } else if (type == 3) {
                    (activity as AddReleaseActivity).setUser_name(requireView().findViewById<MediumEditView>(R.id.edit_user_name).text.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // The company field is watched even when its row is hidden, but a hidden row takes no
        // input, so nothing is sent for it.
        requireView().findViewById<MediumEditView>(R.id.edit_company).addTextChangedListener(object : TextWatcher {
            // Only type 3 (AddReleaseActivity) takes the company; other hosts have no such field.
            override fun afterTextChanged(p0: Editable?) {
                if (type == 3) {
                    (activity as AddReleaseActivity).setCompany(requireView().findViewById<MediumEditView>(R.id.edit_company).text.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // Same pattern for the phone number. The text is passed on unchecked, so any format the
        // user types reaches the host.
        requireView().findViewById<MediumEditView>(R.id.edit_user_mobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (type == 1) {
                    (activity as AddSecondActivity).user_mobile = requireView().findViewById<MediumEditView>(R.id.edit_user_mobile).text.toString()
                } else if (type == 2) {
                    (activity as AddLeasedActivity).user_mobile = requireView().findViewById<MediumEditView>(R.id.edit_user_mobile).text.toString()
                } else if (type == 3) {
                    (activity as AddReleaseActivity).setUser_mobile(requireView().findViewById<MediumEditView>(R.id.edit_user_mobile).text.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // 地图定位
        requireView().findViewById<LinearLayout>(R.id.linear_dingwei).setOnClickListener {
            // activity!! throws if the fragment is detached. The reply to this request is handled
            // by onActivityResult below.
            val intent = Intent(activity!!, MainMapActivity::class.java)
            startActivityForResult(intent,888)
        }
    }

    //地址定位
    private fun startAddress() {
        //初始化定位
        mLocationClient = AMapLocationClient(activity)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(mLocationListener)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Requests are repeated every 1000 ms until stopLocation is called or the view is destroyed.
        mLocationOption!!.interval = 1000
        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        // 按设定的间隔持续发起定位请求，定位成功后调用stopLocation()停止
        mLocationClient!!.startLocation()

    }

    /**
     * This is the only place the client is destroyed. Each new view calls startAddress again and
     * builds a fresh client.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The client made for this view stops and is released with it, so no fix reaches a view
        // that is gone.
        mLocationClient?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is chosen by resultCode rather than requestCode. Only a result code of 888 is
        // handled; any other, including RESULT_CANCELED from a back press, leaves the address and
        // host fields unchanged.
        when(resultCode){
            888 -> {
                // data!! and the !! on each extra used below throw when the reply lacks the Intent
                // or any of the all_address, lat, lon or city extras. Setting text_address accepts
                // a null address.
                val address = data!!.getStringExtra("all_address")
                val lat = data!!.getStringExtra("lat")
                val lon = data!!.getStringExtra("lon")
                val city = data!!.getStringExtra("city")
                requireView().findViewById<MediumTextView>(R.id.text_address).text = address
                // The coordinates and city from the map screen are passed on as the strings it
                // sent, with no conversion, through the same three host types as the location
                // listener uses.
                if (type == 1) {
                    (activity as AddSecondActivity).lon = lon!!
                    (activity as AddSecondActivity).lat = lat!!
                    (activity as AddSecondActivity).location = address!!
                    (activity as AddSecondActivity).city = city!!
                } else if (type == 2) {
                    (activity as AddLeasedActivity).lon = lon!!
                    (activity as AddLeasedActivity).lat = lat!!
                    (activity as AddLeasedActivity).location = address!!
                    (activity as AddLeasedActivity).city = city!!
                } else if (type == 3) {
                    (activity as AddReleaseActivity).setLon(lon!!)
                    (activity as AddReleaseActivity).setLat(lat!!)
                    (activity as AddReleaseActivity).setLocation(address!!)
                    (activity as AddReleaseActivity).setCity(city!!)
                }
                // mLocationClient!! throws if startAddress never ran. Stopping the client keeps a
                // later automatic fix from replacing the place the user picked on the map.
                mLocationClient!!.stopLocation()
            }
        }

    }
}
