/*
 * Runs a form hosted by RenzhengActivity that collects address, name, mobile, er_mobile, ID number
 * and two ID photos. It stores every value in public properties of that activity and keeps none of
 * them itself. On creation it either shows earlier data parsed from the "data" argument or starts
 * AMap location to fill the address. An address can also come back from MainMapActivity through
 * onActivityResult. Photos go from dialogPhoto through the permission checks to PictureSelector,
 * come back in onActivityResult and are then uploaded, and img_type decides which image slot the
 * upload reply fills.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.RenZhengInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.MainMapActivity
import com.valtavia.wxl.guanggaoguo.ui.main.materials.RenzhengActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop
import com.wt.weiutils.weight.LoadingDialog

import org.json.JSONException
import org.json.JSONObject

/**
 * Every write goes through a cast of the host to RenzhengActivity, so the fragment must be
 * attached to that activity or the cast throws ClassCastException.
 */
class RenPersonFragment : Fragment() {
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption?=null
    /**
     * Read from the "is_register" argument: 1 selects the mode that shows saved data, and any
     * other value, including a missing one (default 0), selects fresh entry with location started.
     */
    var is_register = 0
    /**
     * Raw JSON from the arguments; a missing "data" value becomes the text "null" because a null
     * String? concatenated with "" gives "null".
     */
    var data:String = ""
    /**
     * Initialised only when is_register is 1; the photo click handlers read info.status only in
     * that mode, so the other mode never touches this lateinit property.
     */
    lateinit var info:RenZhengInfo.InfoBean
    /**
     * 0 means no slot, 1 means image_zheng/id_img1 and 2 means image_fan/id_img2. A click sets it
     * before the dialog opens and the upload reply reads it later, so the latest click decides the
     * slot.
     */
    var img_type = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.include_ren_person, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here because the upload loop in onActivityResult shows and dismisses it with !!,
        // so it must exist before any picture result arrives.
        loadingDialog = LoadingDialog(activity, "")
        // The fragment must be created with an arguments bundle; without one this !! throws.
        var bundle = arguments!!
        is_register = bundle.getInt("is_register", 0)
        data = bundle.getString("data")+""
        if (is_register == 1) {
            // Gson maps the saved JSON onto InfoBean, and its fields are copied into the views.
            // The text watchers are attached only below, so these prefilled values are not pushed
            // into the host by them.
            info = Gson().fromJson(data,RenZhengInfo.InfoBean::class.java)
            getView()!!.findViewById<MediumEditView>(R.id.text_address).setText(info.area)
            getView()!!.findViewById<MediumEditView>(R.id.edit_address).setText(info.address)
            getView()!!.findViewById<MediumEditView>(R.id.edit_name).setText(info.name)
            getView()!!.findViewById<MediumEditView>(R.id.edit_mobile).setText(info.mobile)
            getView()!!.findViewById<MediumEditView>(R.id.edit_er_mobile).setText(info.er_mobile)
            getView()!!.findViewById<MediumEditView>(R.id.edit_id_card).setText(info.id_card)
            // Status 1 locks the address by hiding the location row and disabling both address
            // fields. The photo handlers allow a new pick only for status 2, so any other status
            // also keeps the saved photos.
            if(info.status==1){
                getView()!!.findViewById<LinearLayout>(R.id.linear_dingwei).visibility = View.GONE
                getView()!!.findViewById<MediumEditView>(R.id.text_address).isEnabled = false
                getView()!!.findViewById<MediumEditView>(R.id.edit_address).isEnabled = false
            }
            // Saved photo URLs id_img1 and id_img2 are shown in the front and back image views.
            ImageUtil.getInstance().loadRoundCircleImage(
                activity!!,
                getView()!!.findViewById<ImageView>(R.id.image_zheng),
                info.id_img1
            )
            ImageUtil.getInstance().loadRoundCircleImage(
                activity!!,
                getView()!!.findViewById<ImageView>(R.id.image_fan),
                info.id_img2
            )
        } else {
            // Fresh entry starts location at once and shows the row that opens the map picker.
            startAddress()
            getView()!!.findViewById<LinearLayout>(R.id.linear_dingwei).visibility = View.VISIBLE
        }
        getView()!!.findViewById<LinearLayout>(R.id.linear_dingwei).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(activity!!, MainMapActivity::class.java)
                // Started on the fragment, not the activity, so the result returns to this
                // fragment's onActivityResult.
                this@RenPersonFragment.startActivityForResult(intent,888)
            }
        })
        // Each of the five watchers copies the field's full text into the matching host property
        // after every edit, so the host always holds the latest typed value.
        getView()!!.findViewById<MediumEditView>(R.id.edit_id_card).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).id_card = getView()!!.findViewById<MediumEditView>(R.id.edit_id_card).text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Same pattern as above, feeding the host's address.
        getView()!!.findViewById<MediumEditView>(R.id.edit_address).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).address = getView()!!.findViewById<MediumEditView>(R.id.edit_address).text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Same pattern, feeding the host's name.
        getView()!!.findViewById<MediumEditView>(R.id.edit_name).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).name = getView()!!.findViewById<MediumEditView>(R.id.edit_name).text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Same pattern, feeding the host's mobile.
        getView()!!.findViewById<MediumEditView>(R.id.edit_mobile).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).mobile = getView()!!.findViewById<MediumEditView>(R.id.edit_mobile).text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Same pattern, feeding the host's er_mobile.
        getView()!!.findViewById<MediumEditView>(R.id.edit_er_mobile).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as RenzhengActivity).er_mobile = getView()!!.findViewById<MediumEditView>(R.id.edit_er_mobile).text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // In saved-data mode a tap opens the photo dialog only when status is 2, and other
        // statuses ignore it. In fresh mode every tap opens it, with slot 1 chosen first.
        getView()!!.findViewById<ImageView>(R.id.image_zheng).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(is_register == 1){
                    if(info.status==2){
                        img_type = 1
                        dialogPhoto()
                    }
                }else{
                    img_type = 1
                    dialogPhoto()
                }
            }

        })
        // Same rule as the front image, but chooses slot 2.
        getView()!!.findViewById<ImageView>(R.id.image_fan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(is_register == 1){
                    if(info.status==2){
                        img_type = 2
                        dialogPhoto()
                    }
                }else{
                    img_type = 2
                    dialogPhoto()
                }
            }

        })
    }
    /**
     * Location runs continuously every 1000 ms in high-accuracy mode until it is stopped: either
     * by the first fix with a non-empty address, or by a map pick, or by destroying the view.
     */
    private fun startAddress(){
        mLocationClient = AMapLocationClient(activity)
        // The listener is set before startLocation so the first fix is delivered.
        mLocationClient!!.setLocationListener(mLocationListener)
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // Fixes repeat every 1000 ms, so the listener can be called many times until stopLocation
        // runs.
        mLocationOption!!.interval = 1000
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The client started for this view is released with it, so a later fix finds no view.
        mLocationClient?.onDestroy()
    }
    /**
     * Created as a property initialiser, so it already exists when startAddress hands it to the
     * client.
     */
    var mLocationListener: AMapLocationListener =  object :AMapLocationListener{
        override fun onLocationChanged(amapLocation: AMapLocation?) {
            if (amapLocation != null) {
                // An errorCode of 0 marks a usable fix, and any other code is only logged.
                if (amapLocation.errorCode == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    val locationType: Int = amapLocation.locationType

                    val latitude: Double = amapLocation.latitude //获取纬度
                    val longitude: Double = amapLocation.longitude //获取经度

                    Log.i(
                        "currentLocation",
                        "currentLat : $latitude currentLon : $longitude"
                    )
                    Log.i(
                        "currentLocation", "amapLocation.address==============>" +
                                amapLocation.address
                    ) //地址
                    // A fix whose address is "" changes nothing and location keeps running. For
                    // example, a first fix with no address is skipped, and the next fix with an
                    // address fills text_address and stops the client.
                    if (amapLocation.address != "") {
                        // Coordinates are stored as Double text (a longitude of 116.397 becomes
                        // "116.397"). The city!! requires the SDK to supply a non-null city.
                        getView()!!.findViewById<MediumEditView>(R.id.text_address).setText(amapLocation.address)
                        (activity as RenzhengActivity).lon = longitude.toString()
                        (activity as RenzhengActivity).lat = latitude.toString()
                        (activity as RenzhengActivity).city = amapLocation.city!!
                        (activity as RenzhengActivity).area = amapLocation.address
                        // Stopping after the first useful fix keeps later fixes from overwriting
                        // the address the user sees.
                        if (mLocationClient != null) mLocationClient!!.stopLocation()
                    }
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e(
                        "AmapError", ("location Error, ErrCode:"
                                + amapLocation.errorCode) + ", errInfo:"
                                + amapLocation.errorInfo
                    )
                }
            }
        }

    }

    /**
     * Two independent checks follow: result code 888 for the map pick, and RESULT_OK with request
     * CHOOSE_REQUEST for the picture selector.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 地图选点返回
        if (resultCode == 888){
            // The map screen must return an Intent whose all_address, lat, lon and city extras are
            // non-null, because each one goes through !!.
            val all_address = data!!.getStringExtra("all_address")
            val lat = data.getStringExtra("lat")
            val lon = data.getStringExtra("lon")
            val city = data.getStringExtra("city")
            // The map pick overwrites the address text and all four host location values together,
            // replacing any earlier GPS fix.
            getView()!!.findViewById<MediumEditView>(R.id.text_address).setText(all_address)
            (activity as RenzhengActivity).lon = lon!!
            (activity as RenzhengActivity).lat = lat!!
            (activity as RenzhengActivity).city = city!!
            (activity as RenzhengActivity).area = all_address!!
            // Stopping here keeps a later GPS fix from replacing the address picked on the map.
            if (mLocationClient != null) mLocationClient!!.stopLocation()
        }
        // Both the camera and gallery launches use CHOOSE_REQUEST, so they share this branch.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    var selectList =
                        PictureSelector.obtainMultipleResult(data)
                    // Both selector setups allow one image, so this normally runs once. Each item
                    // would upload on its own, but all replies would write the single slot chosen
                    // by img_type.
                    var size = selectList.size
                    for (i in 0 until size) {
                        loadingDialog!!.show()
                        // compressPath is filled because both selector setups call compress(true).
                        // The reply comes back as a Message carrying the UPLOAD_CODE value passed
                        // here.
                        HttpUtil.getInstance().postImageOneNoProgress(
                            Config.UPLOAD_IMAGE_URL,
                            selectList[i].compressPath,
                            Share.getToken(activity!!),
                            "image/png",
                            Config.UPLOAD_CODE,
                            object : Handler() {
                                // The no-argument Handler binds to the looper of the thread that
                                // builds it, which is the main thread here, so the view updates
                                // below run on the UI thread.
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    val result = msg.obj as String
                                    // A reply that comes after the screen has gone finds no view to
                                    // fill.
                                    if (msg.what == Config.UPLOAD_CODE && view != null) {
                                        loadingDialog!!.dismiss()
                                        // A body that is not JSON (an error page) counts as a failed
                                        // upload.
                                        var json_object = try { JSONObject(result) } catch (e: JSONException) { JSONObject() }
                                        // Only code 200 counts as success. optInt returns 0 when
                                        // the key is missing, so an empty fallback object fails.
                                        // On failure the dialog closes and the old image and host
                                        // value stay.
                                        if (json_object.optInt("code") == 200) {
                                            // The "data" string is the stored path of the upload,
                                            // used both for the host property and for display.
                                            val image_path = json_object.optString("data")
                                            // With img_type still 0, neither branch runs and the
                                            // uploaded path is dropped.
                                            if (img_type == 1){
                                                (activity as RenzhengActivity).id_img1 = image_path
                                                ImageUtil.getInstance().loadRoundCircleImage(
                                                    activity!!, getView()!!.findViewById(R.id.image_zheng), image_path)
                                            }else if (img_type==2){
                                                (activity as RenzhengActivity).id_img2 = image_path
                                                ImageUtil.getInstance().loadRoundCircleImage(
                                                    activity!!, getView()!!.findViewById(R.id.image_fan), image_path)
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                }

            }
        }
    }
    /**
     * Replaced on every dialogPhoto call; the button listeners read this field, so they act on the
     * newest dialog.
     */
    var dialog_tips: Dialog? = null //自定义dialog
    protected var loadingDialog: LoadingDialog? = null
    /**
     * 拍照dialog
     */
    private fun dialogPhoto() {
        val view = layoutInflater.inflate(R.layout.dialog_photo, null)
        // A plain AlertDialog with no builder content, so the layout is supplied after show.
        dialog_tips = AlertDialog.Builder(activity!!).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        var dis: Display = activity!!.windowManager.defaultDisplay
        var params = dialog_tips!!.window!!.attributes

        // Full display width makes the dialog span the screen.
        params.width = dis.getWidth()
        // A y offset of the full display height pushes the dialog down toward the bottom edge.
        params.y = dis.getHeight()
        dialog_tips!!.window!!.attributes = params
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // Only CAMERA is checked here, though the request below asks for camera plus both
            // storage permissions. The dialog closes in either case.
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                // The request goes through this fragment, so its result reaches the fragment's
                // onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener{
            // Only READ_EXTERNAL_STORAGE is checked, while the request asks for read and write
            // access.
            if(checkPhotoPremission()){
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(1)
                    .previewImage(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }
    /**
     * Receives the results of the dialogPhoto requests, which are made on this fragment. An
     * interrupted request answers with no results, which opens nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two CustomPop codes tell the camera choice from the gallery choice, and each reopens
        // the same picker that dialogPhoto would have opened.
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // Results are read by position in the order requested (CAMERA, READ, WRITE), and all
            // three must be granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Positions follow the gallery request (READ, WRITE), and both must be granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(1)
                    .previewImage(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }
    /**
     * 检测选择图片权限
     */
    fun checkPhotoPremission(): Boolean {
        // Returns true only when READ_EXTERNAL_STORAGE is granted; write access is not tested.
        val hasPermission =
            ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        return true
    }
    /**
     * 检测拍照权限
     */
    fun checkCameraPremission(): Boolean {
        // Returns true only when CAMERA is granted; storage access is not tested.
        val hasPermission = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        return true
    }
}
