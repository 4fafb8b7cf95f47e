/*
 * Lets the user create or edit a shipping address: name, mobile number, detailed address, a
 * default flag and a province/city/county region chosen from a three-level picker. On start it
 * requests the region tree, and each network reply comes back through handler, which either parses
 * that tree into the picker lists or reports the save result. The submit button stays disabled
 * until initClick sees all three text fields filled and a province chosen; the text watcher and
 * the picker callback call it again after each change. Submitting posts the collected fields, plus
 * the address id when editing, and closes the screen on success.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.graphics.Color
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.AddressInfo
import com.valtavia.wxl.guanggaoguo.info.AddressInfoPO
import com.valtavia.wxl.guanggaoguo.info.PCACodePO
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RegularEditView
import com.valtavia.wxl.guanggaoguo.weight.RegularTextView
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.pickerview.view.OptionsPickerView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class AddAddressActivity:ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_add_address
    }
   /**
    * Set only in edit mode, from the intent's "info" extra; its fields seed the form.
    */
   var info:AddressInfo?=null
    /**
     * Assigned in the same handler branch that fills provinceItems, so whenever provinceItems is
     * non-empty and the picker can open, this list is already initialized.
     */
    lateinit var  pcaCodeList:List<PCACodePO>
    var provinceItems: MutableList<AddressInfoPO> = java.util.ArrayList()
    var cityItems: MutableList<MutableList<AddressInfoPO>> = java.util.ArrayList()
    var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> = java.util.ArrayList()
    /**
     * Every reply routed here carries the response body as a JSON string in msg.obj; msg.what
     * tells which request it answers.
     */
    override fun handler(msg: Message) {
        val json=msg.obj as String
        when(msg.what){
            Config.ADD_ADDRESS_CODE->{
                // Closes the dialog shown by postCity whatever the outcome; the server's msg is
                // toasted either way, and only code 200 closes the screen.
                loadingDialog!!.dismiss()
                 val json=JSONObject(json)
                if(json.optInt("code")==200){
                    val msg=json.optString("msg")
                    showToastShort(msg)
                    finish()
                }else{
                    val msg=json.optString("msg")
                    showToastShort(msg)
                }
            }
            // Both codes share this parsing. Code 99 comes only from getCityForPicker, when the user
            // tapped the region row before the list had loaded, so the picker opens once the data
            // is in.
            Config.GET_ADDRESS_CODE,99->{
                 val json=JSONObject(json)
                if(json.optInt("code")==200){
                    val data=json.optString("data")
                     pcaCodeList=Gson().fromJson(data,object :TypeToken<List<PCACodePO>>(){}.type)

                    // Builds three parallel lists indexed alike: provinceItems[i], cityItems[i][j]
                    // and areaItems[i][j][k] all refer to the same province and city. The picker
                    // and the select callback rely on this alignment. Each reply rebuilds them from
                    // scratch, so a repeated fetch does not list the tree twice.
                    provinceItems.clear(); cityItems.clear(); areaItems.clear()
                    for (item in pcaCodeList){
                        val cities = java.util.ArrayList<AddressInfoPO>()
                        val areasOfCities = java.util.ArrayList<MutableList<AddressInfoPO>>()
                        // Each city becomes one entry of cities and gets its own list of areas, so
                        // areasOfCities[j] holds the areas of cities[j]; a city with no areas
                        // yields an empty list.
                        for (item2 in item.son_list){
                            cities.add(AddressInfoPO(item2.id,item2.title))
                            val areas = java.util.ArrayList<AddressInfoPO>()
                            for (item3 in item2.son_list){
                                areas.add(item3)
                            }
                            areasOfCities.add(areas)

                        }
                        provinceItems.add(AddressInfoPO(item.id,item.title))
                        cityItems.add(cities)
                        areaItems.add(areasOfCities)

                    }
                   // Only the tap-triggered fetch opens the picker; the startup fetch from getCity
                   // just fills the lists.
                   if(msg.what==99){
                       showAddressPicker(provinceItems,cityItems,areaItems)
                   }
                }
            }
        }
    }
    /**
     * 0, the default when the intent has no "id" extra, means a new address; any other value
     * switches the screen to edit mode and is sent as "id".
     */
    private  var  addressId =0
    override fun initView() {
        findViewById<RegularEditView>(R.id.edit_xx_address).addTextChangedListener(mTextWatcher)
        findViewById<RegularEditView>(R.id.edit_username).addTextChangedListener(mTextWatcher)
        findViewById<RegularEditView>(R.id.edit_mobile).addTextChangedListener(mTextWatcher)
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("新增地址")
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        titleBar!!.setLineVisible(false)
        // Fetched at once so the region picker can usually open without a request when the user
        // taps the row.
        getCity()
        addressId =intent.getIntExtra("id",0)
        findViewById<MediumTextView>(R.id.text_submit).isEnabled=false
        // In edit mode the stored ids are copied in before the fields are filled, so the text
        // watcher fired by setText already sees a province_id; initClick runs once more after
        // every field is set.
        if(addressId !=0){
            info=intent.getParcelableExtra("info")
            username=info!!.username
            mobile=info!!.mobile
            address=info!!.address
            province_id=info!!.province_id.toString()
            city_id=info!!.city_id.toString()
            county_id=info!!.county_id.toString()
            is_default=info!!.is_default.toString()
            findViewById<RegularEditView>(R.id.edit_username).setText(username)
            findViewById<RegularEditView>(R.id.edit_mobile).setText(mobile)
            findViewById<RegularEditView>(R.id.edit_xx_address).setText(address)
            findViewById<RegularTextView>(R.id.text_add_address).text=info!!.province+info!!.city+info!!.county
            // Set before the change listener below is attached, so this does not pass through it;
            // is_default already holds the stored value.
            findViewById<CheckBox>(R.id.image_select).isChecked = (is_default=="1")
            initClick()
        }
        findViewById<MediumTextView>(R.id.text_submit).setOnClickListener {
            username=findViewById<RegularEditView>(R.id.edit_username).text.toString()
            mobile=findViewById<RegularEditView>(R.id.edit_mobile).text.toString()
            address=findViewById<RegularEditView>(R.id.edit_xx_address).text.toString()
            if(username==""){
                showToastShort("请输入收货人姓名")
                return@setOnClickListener
            }
            if(mobile==""){
                showToastShort("请输入收货人手机号码")
                return@setOnClickListener
            }
            if(address==""){
                showToastShort("请输入详细地址")
                return@setOnClickListener
            }
            // province_id stays empty until the picker's select callback runs or edit mode copies
            // it from info.
            if(province_id==""){
                showToastShort("请选择城市")
                return@setOnClickListener
            }
            postCity()
        }
        // "1" marks the address as default and "2" as not default; this string is sent unchanged
        // as is_default.
        findViewById<CheckBox>(R.id.image_select).setOnCheckedChangeListener { buttonView, isChecked ->
            is_default = if (isChecked) "1" else "2"
        }
    }
    var username = ""
    var mobile = ""
    var province_id = ""
    var city_id = ""
    var county_id = ""
    private var address = ""
    private var is_default = "2"
    override fun initListener() {
        // If the region lists are still empty because the startup fetch has not answered or did
        // not return code 200, this fetches again with code 99 so the handler opens the picker
        // once the data arrives.
        findViewById<RelativeLayout>(R.id.relative_add_address).setOnClickListener {
            if(provinceItems.size==0){
                getCityForPicker()
            }else{
                showAddressPicker(provinceItems, cityItems, areaItems)
            }

        }
    }

    //获取城市列表
    private fun getCity() {
        val  json= JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_ADDRESS_URL,json.toString(),Config.GET_ADDRESS_CODE,"",handler)
    }
    private fun getCityForPicker() {
        val  json= JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_ADDRESS_URL,json.toString(),99,"",handler)
    }
    //创建修改地址
    private fun postCity() {
        val  json= JSONObject()
        json.put("token", Share.getToken(this))
        json.put("username", username)
        json.put("mobile", mobile)
        json.put("address",address)
        json.put("is_default",is_default)
        json.put("province_id",province_id)
        json.put("city_id",city_id)
        json.put("county_id",county_id)
        // Only edit requests carry the id; new addresses are posted without it.
        if(addressId !=0){
            json.put("id",addressId)
        }
        HttpUtil.getInstance().postJson(Config.ADD_ADDRESS_URL,json.toString(),Config.ADD_ADDRESS_CODE,"",handler)
        // The handler dismisses this dialog when the ADD_ADDRESS_CODE reply arrives.
        loadingDialog!!.show()
    }
    private val mTextWatcher = object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Rechecks the submit button after every edit in any of the three fields.
        override fun afterTextChanged(s: Editable) {
            initClick()

        }
    }
    /**
     * Enables submit with the orange background only when mobile, name and detailed address are
     * non-empty and a province has been chosen; otherwise it disables and greys the button. The
     * submit click repeats these checks with its own toasts.
     */
    private fun initClick() {
        if(!TextUtils.isEmpty(findViewById<RegularEditView>(R.id.edit_mobile).text.toString())
            && !TextUtils.isEmpty(findViewById<RegularEditView>(R.id.edit_username).text.toString())
            &&!TextUtils.isEmpty(findViewById<RegularEditView>(R.id.edit_xx_address).text.toString())&&
            !TextUtils.isEmpty(province_id)){
            findViewById<MediumTextView>(R.id.text_submit).isEnabled=true
            findViewById<MediumTextView>(R.id.text_submit).setBackgroundResource(R.drawable.btn_orange10)
        } else{
            findViewById<MediumTextView>(R.id.text_submit).isEnabled=false
            findViewById<MediumTextView>(R.id.text_submit).setBackgroundResource(R.drawable.btn_grey10)
        }
    }
    private fun showAddressPicker(provinceItems: List<AddressInfoPO>, cityItems: List<List<AddressInfoPO>>, areaItems: List<List<List<AddressInfoPO>>>) {
        val pvOptions: OptionsPickerView<AddressInfoPO> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            province_id=provinceItems[options1].id
            city_id=cityItems[options1][option2].id
            // Checks the raw tree for areas under the chosen city; when there are none, county_id
            // becomes "0" and the label shows only the province and city names, so options3 never
            // indexes an empty list.
            if(pcaCodeList[options1].son_list[option2].son_list.size>0){
                county_id=areaItems[options1][option2][options3].id
                findViewById<RegularTextView>(R.id.text_add_address).text=provinceItems[options1].pickerViewText+cityItems[options1][option2].pickerViewText+areaItems[options1][option2][options3].pickerViewText
            }else{
                county_id="0"
                findViewById<RegularTextView>(R.id.text_add_address).text=provinceItems[options1].pickerViewText+cityItems[options1][option2].pickerViewText
            }
            // A region choice can complete the form, so the submit state is recomputed.
            initClick()
        }) .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<AddressInfoPO>()
        // The select callback above indexes these same lists by the chosen positions, so they must
        // stay aligned as handler built them.
        pvOptions.setPicker(provinceItems, cityItems, areaItems)
        pvOptions.show()
    }

}
