/*
 * Lets a user fill in or review business certification details, copying the field values into the
 * hosting RenzhengActivity, which must be the host because each write casts the activity to it.
 * Fragment arguments choose the mode: with is_register 1 the fields are prefilled from a JSON
 * InfoBean and may be locked, and otherwise an AMap location client starts and fills the address
 * from the first fix that carries one. An address picked in MainMapActivity comes back as a result
 * that overwrites the address and coordinates and stops the client. The client is started in
 * onActivityCreated and destroyed in onDestroyView.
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

import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.RenZhengInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.MainMapActivity
import com.valtavia.wxl.guanggaoguo.ui.main.materials.RenzhengActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView

class RenBusinessFragment:Fragment() {

    /**
     * Created only by startAddress, so it stays null in the prefilled mode and the null-safe calls
     * on it elsewhere then do nothing.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Read from the arguments: 1 selects the prefilled mode and any other value selects the
     * locating mode.
     */
    var is_register:Int = 0

    /**
     * Assigned only when is_register is 1, so reading it in the locating mode throws because it
     * was never initialised.
     */
    lateinit var info:RenZhengInfo.InfoBean
    var sub_type :Int= 0
    /**
     * Raw JSON text of the InfoBean passed in the arguments.
     */
    var data :String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_ren_business,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments must be set before the fragment is attached, or the !! throws; the two
        // integer keys fall back to 0 when missing.
        is_register = arguments!!.getInt("is_register",0)
        sub_type = arguments!!.getInt("sub_type",0)
        // A missing "data" key gives the text "null" here, because toString on a null String?
        // returns that word.
        data = arguments!!.getString("data").toString()
        if(is_register == 1){
            info = Gson().fromJson(data,RenZhengInfo.InfoBean::class.java)
            requireView().findViewById<MediumEditView>(R.id.edit_company).setText(info.company)
            requireView().findViewById<MediumEditView>(R.id.edit_code).setText(info.code)
            requireView().findViewById<MediumEditView>(R.id.text_address).setText(info.area)
            requireView().findViewById<MediumEditView>(R.id.edit_address).setText(info.address)
            requireView().findViewById<MediumEditView>(R.id.edit_name).setText(info.name)
            requireView().findViewById<MediumEditView>(R.id.edit_mobile).setText(info.mobile)
            requireView().findViewById<MediumEditView>(R.id.edit_er_mobile).setText(info.er_mobile)
            // With status 1 and sub_type 0, the map picker row is hidden and the company, code,
            // area and address fields become read-only. Only name, mobile and er_mobile stay
            // editable.
            if(info.status ==1 && sub_type ==0){
                requireView().findViewById<LinearLayout>(R.id.linear_dingwei).visibility = View.GONE
                requireView().findViewById<MediumEditView>(R.id.edit_company).isEnabled = false
                requireView().findViewById<MediumEditView>(R.id.edit_code).isEnabled = false
                requireView().findViewById<MediumEditView>(R.id.text_address).isEnabled = false
                requireView().findViewById<MediumEditView>(R.id.edit_address).isEnabled = false
            }
        }else{
            // The automatic fix fills text_address, which has no watcher below. The area therefore
            // reaches the activity only through the direct writes in mLocationListener.
            startAddress()
            requireView().findViewById<LinearLayout>(R.id.linear_dingwei).visibility = View.VISIBLE
        }

        // Opens the map picker with request code 888, and the chosen place comes back through
        // onActivityResult.
        requireView().findViewById<LinearLayout>(R.id.linear_dingwei).setOnClickListener(View.OnClickListener {
            var intent = Intent(activity!!,MainMapActivity::class.java)
            intent.putExtra("type",2)
            startActivityForResult(intent,888)
        })

        // Each watcher below copies its field's whole text into the matching RenzhengActivity
        // property after every edit. The prefill setText calls run before these watchers are
        // attached, so prefilled values reach the activity only once the user edits that field.
        requireView().findViewById<MediumEditView>(R.id.edit_company).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
               (activity as RenzhengActivity).company = requireView().findViewById<MediumEditView>(R.id.edit_company).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_code).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).codes = requireView().findViewById<MediumEditView>(R.id.edit_code).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_address).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).address = requireView().findViewById<MediumEditView>(R.id.edit_address).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_name).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).name = requireView().findViewById<MediumEditView>(R.id.edit_name).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_mobile).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).mobile = requireView().findViewById<MediumEditView>(R.id.edit_mobile).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        requireView().findViewById<MediumEditView>(R.id.edit_er_mobile).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).er_mobile = requireView().findViewById<MediumEditView>(R.id.edit_er_mobile).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Requests a high-accuracy fix every 1000 ms. Updates keep arriving until mLocationListener or
     * onActivityResult calls stopLocation.
     */
    private fun startAddress(){
        mLocationClient = AMapLocationClient(activity)
        //设置定位回调监听
        mLocationClient?.setLocationListener(mLocationListener)
        //设置定位参数
        mLocationOption =  AMapLocationClientOption()
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔
        mLocationOption?.setInterval(1000)
        //给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.startLocation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The client started for this view is released with it, so a later fix finds no view.
        mLocationClient?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check tests the result code, not the request code, so this branch runs only when the
        // picker finishes with 888 as its result; any other result leaves the fields as they are.
        if(resultCode==888){
            // All four extras are later dereferenced with !!, so a result missing any of them
            // throws.
            val all_address = data!!.getStringExtra("all_address")
            val lat = data.getStringExtra("lat")
            val lon = data.getStringExtra("lon")
            val city = data.getStringExtra("city")
            // The full address goes into text_address, and lat and lon are stored on the activity
            // as the strings the picker returned.
            requireView().findViewById<MediumEditView>(R.id.text_address).setText(all_address)
            (activity as RenzhengActivity).lon = lon!!
            (activity as RenzhengActivity).lat = lat!!
            (activity as RenzhengActivity).city = city!!
            (activity as RenzhengActivity).area = all_address!!
            // Stopping here keeps a later automatic fix from overwriting the address the user
            // picked.
            mLocationClient?.stopLocation()
        }
    }

    /**
     * Handles each fix from the client. A fix with a nonzero error code is only logged, and the
     * one-second updates continue after it.
     */
    var mLocationListener: AMapLocationListener = AMapLocationListener { amapLocation ->
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType()
                val currentLat: Double = amapLocation.getLatitude()
                val currentLon: Double = amapLocation.getLongitude()
                Log.i("currentLocation", "currentLat : $currentLat currentLon : $currentLon")
                Log.i("currentLocation", "amapLocation.address==============>" + amapLocation.getAddress())
                // A fix with an empty address is skipped, so updates continue until one carries
                // address text.
                if (amapLocation.getAddress() != "") {
                    (activity as RenzhengActivity).lon = currentLon.toString()
                    (activity as RenzhengActivity).lat = currentLat.toString()
                    (activity as RenzhengActivity).city = amapLocation.getCity()!!
                    (activity as RenzhengActivity).area = amapLocation.getAddress()
                    // requireView throws if a fix arrives after the view is gone, which is why
                    // onDestroyView releases the client.
                    requireView().findViewById<MediumEditView>(R.id.text_address).setText(amapLocation.getAddress())

                    if(mLocationClient!=null){

                        // The client stops after the first usable address, so the automatic fill
                        // happens once per startAddress call.
                        mLocationClient?.stopLocation()

                    }

                }


            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e(
                    "AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo()
                )
            }
        }
    }
}
