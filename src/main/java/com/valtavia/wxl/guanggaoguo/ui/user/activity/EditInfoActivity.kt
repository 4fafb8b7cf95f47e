/*
 * Shows the signed-in user's profile and lets them change the nickname and head image. initData
 * asks the server for the profile with the stored token. HttpUtil posts each request and passes
 * the reply to handler, tagged with a request code: USER_INDEX_CODE for loading, UPLOAD_CODE for
 * the image and USER_EDIT_CODE for saving. The fields head_icon and nickname carry values from the
 * dialogs and handler into editInfo. A picked photo is uploaded first, and a successful upload
 * leads straight into a profile save, so one pick costs two requests. The loading dialog is shown
 * after each post and dismissed in the matching handler branch.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.UserInfo
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen built on the ProActivity hooks: it supplies the layout, the data loading, the click
 * listeners and the response handler.
 */
class EditInfoActivity : ProActivity() {
    /**
     * Set only from a successful upload response. editInfo sends it on every save, so it starts
     * empty and keeps the last uploaded value for the life of this screen.
     */
    var head_icon = ""
    /**
     * Filled from the loaded profile and overwritten by the nickname dialog. An empty value means
     * editInfo leaves username out of the request and the save branch leaves the name label
     * unchanged.
     */
    var nickname = ""
    private var dialog_tips: Dialog? = null
    /**
     * Assigned only in the USER_INDEX_CODE success branch and read there right after assignment.
     */
    lateinit var info: UserInfo
    override fun initView() {}

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        // The reply body must arrive as a String, or the cast throws. A body that isn't JSON makes
        // JSONObject throw the declared JSONException.
        val json = msg.obj as String
        when (msg.what) {
            Config.UPLOAD_CODE -> {
                // Dismissed before parsing, so the dialog closes even when the code is not 200.
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    head_icon = jsonObject.optString("data")
                    ImageUtil.getInstance().loadCircleImage(this, findViewById(R.id.image_head), head_icon)
                    // Cleared so the following save sends only head_icon and the success branch
                    // leaves the name label alone.
                    nickname = ""
                    editInfo()
                } else {
                    showToastShort("请重新上传")
                }
            }
            Config.USER_INDEX_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    info = gson!!.fromJson(data, UserInfo::class.java)
                    // An empty username shows the hint text instead of a blank label.
                    if (info.username == "") {
                        val editInfoName = findViewById<MediumTextView>(R.id.edit_info_name)
                        editInfoName.hint = "输入昵称"
                    } else {
                        val editInfoName = findViewById<MediumTextView>(R.id.edit_info_name)
                        editInfoName.text = info.username
                    }
                    nickname = info.username
                    ImageUtil.getInstance().loadCircleImage(context, findViewById(R.id.image_head), info.head_icon)
                    val textMobile = findViewById<MediumTextView>(R.id.text_info_mobile)
                    // The mobile row shows the locally stored account, not a field from this
                    // response.
                    val account = Share.getAccount(this)
                    textMobile.text = account
                }
            }
            Config.USER_EDIT_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    // Skipped after an image-only save, because the upload branch cleared
                    // nickname.
                    if (nickname != "") {
                        val editInfoName = findViewById<MediumTextView>(R.id.edit_info_name)
                        editInfoName.text = nickname
                    }
                    showToastShort("保存成功")
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_edit
    }

    override fun initData() {
        titleBar!!.setTitle("会员资料")
        setStatusBar(R.color.white)
        requestInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        val editInfoName = findViewById<MediumTextView>(R.id.edit_info_name)
        editInfoName.setOnClickListener {
            dialogNick()
        }
        val relativeEditHead = findViewById<RelativeLayout>(R.id.relative_edit_head)
        relativeEditHead.setOnClickListener {
            dialogPhoto()
        }
    }

    /**
     * Loads the profile; the reply is handled under USER_INDEX_CODE.
     */
    private fun requestInfo() {
        val jsonObject = JSONObject()
        val token = Share.getToken(this)
        jsonObject.put("token", token)
        HttpUtil.getInstance().postJson(Config.USER_INDEX_URL, jsonObject.toString(), Config.USER_INDEX_CODE, "", handler)
        // Shown after the post is queued; the USER_INDEX_CODE branch dismisses it.
        loadingDialog!!.show()
    }

    /**
     * Saves the profile; the reply is handled under USER_EDIT_CODE.
     */
    private fun editInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("head_icon", head_icon)
        if (nickname != "") {
            jsonObject.put("username", nickname)
        }
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.USER_EDIT_URL, jsonObject.toString(), Config.USER_EDIT_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun dialogNick() {
        val view = layoutInflater.inflate(R.layout.dialog_nickname, null)
        val builder = AlertDialog.Builder(this)
        // This EditText is never the one read. setContentView after show replaces the dialog
        // content with the inflated layout, and the save button reads edit_user_name from that
        // layout.
        val editText = EditText(this)
        builder.setView(editText)
        dialog_tips = builder.create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = dialog_tips!!.window!!.attributes // 获取对话框窗体的属性
        // The width is divided before it is multiplied, so any remainder is dropped. For example,
        // 1080 gives 216 × 4 = 864, and 1083 gives the same 864.
        attributes.width = defaultDisplay.width / 5 * 4
        dialog_tips!!.window!!.attributes = attributes //设置生效
        val edit_user_name = view.findViewById<EditText>(R.id.edit_user_name)
        edit_user_name.setText(nickname)
        val save = view.findViewById<MediumTextView>(R.id.text_username_save)
        save.setOnClickListener {
            val name = view.findViewById<EditText>(R.id.edit_user_name)
            // nickname is overwritten before validation, so an empty or rejected entry still
            // replaces the value the next save uses.
            nickname = name.text.toString()
            if (nickname == "") {
                showToastShort("用户昵称不能为空")
            } else {
                // The save runs only when Utils.isFastClick() returns true; otherwise the dialog
                // stays open and nothing is sent.
                if (Utils.isFastClick()) {
                    dialog_tips!!.dismiss()
                    editInfo()
                }
            }
        }
        // A touch that reaches the decor view hides the keyboard and closes the dialog. Returning
        // true consumes the event.
        dialog_tips!!.window!!.decorView.setOnTouchListener { v, event ->
            val imm = dialog_tips!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(dialog_tips!!.window!!.decorView.windowToken, 0)
            dialog_tips!!.dismiss()
            true
        }
    }

    private fun dialogPhoto() {
        val view = layoutInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = dialog_tips!!.window!!.attributes // 获取对话框窗体的属性
        // Full screen width, with the vertical offset set to the screen height.
        attributes.width = defaultDisplay.width
        attributes.y = defaultDisplay.height
        dialog_tips!!.window!!.attributes = attributes //设置生效

        /**
         * 取消
         */
        val textCancel = dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel)
        textCancel.setOnClickListener { dialog_tips!!.dismiss() }
        val textDialogPhoto = dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo)
        textDialogPhoto.setOnClickListener {
            // Camera and gallery share request code CHOOSE_REQUEST, so onActivityResult uploads the
            // result the same way for both.
            if (checkCameraPremission()) {
                PictureSelector.create(this@EditInfoActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this@EditInfoActivity, arrayOf(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        CustomPop.CAMERA_PERMISSION_CODE)
            }
            // The sheet closes in both branches, before any permission answer comes back.
            dialog_tips!!.dismiss()
        }
        val textDialogImg = dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img)
        textDialogImg.setOnClickListener {
            // Single selection with compression, so onActivityResult can read compressPath from
            // the first entry.
            if (checkPhotoPremission()) {
                PictureSelector.create(this@EditInfoActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最小选择数量
                        .previewImage(false)// 是否可预览图片
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)// 是否裁剪
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this@EditInfoActivity, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Reopens the picker that asked for permission, using the same settings as dialogPhoto. A
     * denial of any requested permission does nothing and shows no message.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // 请求被中断时结果数组为空
            if (grantResults.size >= 3
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this@EditInfoActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Both storage permissions must be granted; the size check keeps an interrupted
            // request with an empty array from indexing out of range.
            if (grantResults.size >= 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this@EditInfoActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最小选择数量
                        .previewImage(false)// 是否可预览图片
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)// 是否裁剪
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code and skips the upload.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val list = PictureSelector.obtainMultipleResult(data)
                    // Logs only the number of returned items.
                    Log.i("toby", "path---------->" + list.size)
                    // Only the first item is uploaded, which matches the single-selection mode.
                    // The compressed file exists because both pickers enable compression. The
                    // content type is always labelled image/png, whatever the real format.
                    HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, list[0].compressPath, Share.getToken(this),
                            "image/png", Config.UPLOAD_CODE, handler)
                    // Dismissed in the UPLOAD_CODE branch, which then starts the profile save and
                    // shows the dialog again.
                    loadingDialog!!.show()
                }
            }
        }
    }
}
