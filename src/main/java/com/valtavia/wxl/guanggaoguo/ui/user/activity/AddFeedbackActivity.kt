/*
 * Collects a feedback type, a description and photo addresses, then posts them as one JSON body.
 * Photos are uploaded one by one as soon as they are picked or shot, and each successful reply
 * adds the returned address and redraws the photo row, so submit sends only addresses. handler
 * tells upload replies from the submit reply by message code, and both dismiss loadingDialog. The
 * type list is built once in initData and shown in a bottom dialog each time the type row is
 * tapped.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.ReasonAdapter
import com.valtavia.wxl.guanggaoguo.utils.dialog.PhotoDialog
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import kotlinx.android.synthetic.main.dialog_list.view.*
import kotlinx.android.synthetic.main.ui_add_feedback.*

import org.json.JSONObject

/**
 * Feedback form: a type picked from a list dialog, a description and up to three uploaded photos,
 * sent to FEEDBACK_SUBMIT_URL; the title bar's right item opens the list of my earlier feedback.
 */
class AddFeedbackActivity : ProActivity() {
    /**
     * Holds the most recent type dialog so that its item click can dismiss it; a new dialog is
     * built on each tap.
     */
    var dialog_tips: Dialog? = null
    /**
     * Set to the picked item's title text, which is what the server receives. It is empty until a
     * pick, and submit refuses to send while it is empty.
     */
    var type = "" //反馈类型
    var content = "" //反馈内容
    /**
     * Grows by one per successful upload and shrinks on delete. initPhotoList hides the add tile
     * at three entries, and openGallery allows at most three minus its size.
     */
    private var mImgList = ArrayList<String>() //已上传图片地址
    /**
     * The four feedback types, filled in initData and shown through ReasonAdapter.
     */
    val arrayList = ArrayList<MessageInfo>()

    override fun setContentView(): Int {
        return R.layout.ui_add_feedback
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("意见反馈")
        titleBar!!.setRightTitle("我的反馈")
        titleBar!!.setRightColor(Color.parseColor("#333333"))
        setStatusBar(R.color.white)
        for (title in arrayOf("功能建议", "使用问题", "账号问题", "其他")) {
            val info = MessageInfo()
            info.title = title
            arrayList.add(info)
        }
        // Draws the empty row with just the add tile and the count 0/3.
        initPhotoList()
    }

    override fun initListener() {
        relative_feedback_type.setOnClickListener {
            dialogType()
        }
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts characters after every edit, e.g. "反馈内容 (12/200)"; the 200 appears only
                // in this label.
                text_content_num.text = "反馈内容 (" + s.toString().length + "/200)"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        text_submit.setOnClickListener {
            // Trimmed, so a description made only of spaces counts as empty.
            content = edit_content.text.toString().trim()
            if (type == "") {
                showToastShort("请选择反馈类型")
                return@setOnClickListener
            }
            if (content == "") {
                showToastShort("请输入反馈内容")
                return@setOnClickListener
            }
            postFeedback()
        }
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.UPLOAD_CODE -> {
                loadingDialog!!.dismiss()
                // A 200 reply carries the uploaded image's address as a string in data.
                val jsonObject = JSONObject(json)
                if (jsonObject.optInt("code") == 200) {
                    mImgList.add(jsonObject.optString("data"))
                    initPhotoList()
                } else {
                    showToastShort("请重新上传")
                }
            }
            Config.FEEDBACK_SUBMIT_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                // The server's message is shown either way; only a 200 closes the form.
                showToastShort(jsonObject.optString("msg"))
                if (jsonObject.optInt("code") == 200) {
                    finish()
                }
            }
        }
    }

    /**
     * 提交反馈
     */
    private fun postFeedback() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", type)
        json.put("content", content)
        // Addresses are joined with commas, so a and b become "a,b".
        json.put("img", mImgList.joinToString(","))
        HttpUtil.getInstance().postJson(Config.FEEDBACK_SUBMIT_URL, json.toString(), Config.FEEDBACK_SUBMIT_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun dialogType() {
        val view = layoutInflater.inflate(R.layout.dialog_list, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // Set after show(): AlertDialog installs its own content when it first shows, so an
        // earlier setContentView would be replaced.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val p = dialog_tips!!.window!!.attributes
        // Spans the full display width.
        p.width = windowManager.defaultDisplay.width
        p.y = windowManager.defaultDisplay.height //底部出现
        dialog_tips!!.window!!.attributes = p
        view.recycler_type.layoutManager = LinearLayoutManager(this)
        val adapter = ReasonAdapter(this, arrayList)
        view.recycler_type.adapter = adapter
        adapter.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The title text itself becomes the type; picking the second row gives "使用问题".
                type = arrayList[position].title
                text_feedback_type.text = type
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * Rebuilds the photo row from mImgList; the add tile follows while fewer than three are in.
     */
    private fun initPhotoList() {
        // The row is rebuilt from scratch after every add or delete.
        flex_photo.removeAllViews()
        text_photo_num.text = "照片上传(" + mImgList.size + "/3)"
        for (i in 0 until mImgList.size) {
            val flexPhoto = LayoutInflater.from(this).inflate(R.layout.item_photo, null)
            ImageUtil.getInstance().loadImage(this, flexPhoto.findViewById<ImageView>(R.id.image_add), mImgList[i])
            flexPhoto.findViewById<MediumTextView>(R.id.text_feng).visibility = View.GONE
            flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                // i stays valid because the row is redrawn right after each removal, so every
                // delete button's index matches the current list.
                mImgList.removeAt(i)
                initPhotoList()
            }
            flex_photo.addView(flexPhoto)
        }
        // Example: with two photos the row shows two thumbnails plus the add tile; at three the
        // add tile is left out, so no more can be picked.
        if (mImgList.size < 3) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo, null)
            view.findViewById<MediumTextView>(R.id.text_feng).visibility = View.GONE
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
            view.findViewById<ImageView>(R.id.image_add).setOnClickListener {
                showPhotoDialog()
            }
            flex_photo.addView(view)
        }
    }

    /**
     * 打开相册或者拍照
     */
    private fun showPhotoDialog() {
        PhotoDialog(this, object : PhotoDialog.OnClick {
            override fun click(v: View) {
                // The gallery button opens the gallery; any other button in the dialog takes the
                // camera path.
                if (v.id == R.id.icon_image) {
                    if (checkPhotoPremission()) {
                        openGallery()
                    } else {
                        // Once the user answers, onRequestPermissionsResult opens the gallery if
                        // every permission was granted.
                        ActivityCompat.requestPermissions(this@AddFeedbackActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
                    }
                } else {
                    if (checkCameraPremission()) {
                        openCamera()
                    } else {
                        ActivityCompat.requestPermissions(this@AddFeedbackActivity, arrayOf(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                CustomPop.CAMERA_PERMISSION_CODE)
                    }
                }
            }
        }).show()
    }

    private fun openGallery() {
        // Lets the user pick only as many photos as still fit: with one photo uploaded, at most
        // two more.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(3 - mImgList.size)
                .previewImage(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .rotateEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun openCamera() {
        // Takes one photo; the result arrives in onActivityResult under the same request code as
        // the gallery.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denial, or an empty result from a cancelled request, leaves the screen unchanged.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            openCamera()
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            openGallery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other requests are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Each picked file is uploaded on its own; every reply adds one address to mImgList.
            for (media in PictureSelector.obtainMultipleResult(data)) {
                // compressPath is uploaded, since both pickers run with compression on; every file
                // is declared as image/png.
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, media.compressPath, Share.getToken(this),
                        "image/png", Config.UPLOAD_CODE, handler)
                // The dialog is shown once per file, and each upload reply dismisses it.
                loadingDialog!!.show()
            }
        }
    }
}
