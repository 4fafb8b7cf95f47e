/*
 * Lets the user attach up to five photos and a short note as proof for an order, then submits both
 * to the server. Photos picked from the gallery or camera (after runtime permission checks) arrive
 * in onActivityResult, where each one is uploaded on its own. The address string the server
 * returns is appended to mImgList, and initPhotoList rebuilds the thumbnail grid from that list.
 * The title bar's right button checks the input, then onSubmitAction posts the order id, worker
 * id, note and joined photo addresses. The reply reaches handler, which closes the screen with
 * result 8888 when the server returns code 200.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat

import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.utils.dialog.PhotoDialog
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import kotlinx.android.synthetic.main.ui_order_upload_file.*

import org.json.JSONObject

class OrderUploadFileAct : ProActivity() {

    /**
     * Server-returned image addresses in upload order. Its size drives the "n/5" counter, the
     * gallery's remaining pick count (5 - size) and whether the add tile is shown.
     */
    private var mImgList = ArrayList<String>()

    /**
     * Only the submit reply is handled here. The loading dialog shown in onSubmitAction is
     * dismissed and the server's msg is toasted for every code. Only code 200 sets result 8888 and
     * finishes, so the caller can tell a successful upload from a back press.
     */
    override fun handler(msg: Message) {
        val jsonStr = msg.obj as String
        when (msg.what) {
            Config.ORDER_ACTIVIST_UPLOAD_FILE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(jsonStr)
                val code = jsonObject.optInt("code")
                val msgStr = jsonObject.optString("msg")
                showToastShort(msgStr)
                if (code == 200) {
                    setResult(8888)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        setStatusBar(R.color.white)

        titleBar!!.setTitle("上传凭证")
        titleBar!!.setRightTitle("提交")
        titleBar!!.setRightColor(Color.parseColor("#FA761E"))

        // The grid starts empty, so initPhoto adds only the add tile; thumbnails appear once
        // uploads succeed.
        initRefreshLayout()

        initPhoto()

    }

    override fun initListener() {
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts the untrimmed text, while getEditContent trims it. For example, "abc "
                // shows "4/100" but submits "abc". The 100 is only shown here, not enforced in
                // this method.
                text_content_num.text = "凭证说明 (" + s.toString().length + "/100)"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initData() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_order_upload_file
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        // Photos are checked before the note, so when both are missing only the photo prompt
        // appears.
        if (getSelectImgPaths().isEmpty()) {
            showToastShort("请上传照片")
            return
        }
        if (getEditContent().isEmpty()) {
            showToastShort("请输入凭证说明")
            return
        }
        onSubmitAction()
    }

    //刷新控件
    fun initRefreshLayout() {
        // Load-more is off, and a pull-to-refresh is ended at once without reloading anything.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            refreshLayout.finishRefresh()
        }
    }

    private fun initPhoto() {
        // Builds the add tile from item_photo with the cover label and delete icon hidden. Tapping
        // its image opens the gallery/camera dialog. It is appended last, so in initPhotoList it
        // follows the thumbnails.
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo, null)
        val textFeng = view.findViewById<MediumTextView>(R.id.text_feng)
        textFeng.visibility = View.GONE
        val imageDelete = view.findViewById<ImageView>(R.id.image_photo_delete)
        imageDelete.visibility = View.GONE
        val image = view.findViewById<ImageView>(R.id.image_add)
        image.setOnClickListener {
            showPhotoDialog()
        }
        flex_photo.addView(view)
    }

    private fun initPhotoList() {
        // Rebuilds the whole grid from mImgList on every change. With 3 images it shows
        // "照片上传(3/5)", three thumbnails and the add tile; with 5 there is no add tile.
        flex_photo.removeAllViews()
        text_photo_num.text = "照片上传(" + mImgList.size + "/5)"
        for (i in 0 until mImgList.size) {
            val flexPhoto = LayoutInflater.from(this).inflate(R.layout.item_photo, null)
            val image = flexPhoto.findViewById<ImageView>(R.id.image_add)
            ImageUtil.getInstance().loadImage(this, image, mImgList[i])
            val imageDelete = flexPhoto.findViewById<ImageView>(R.id.image_photo_delete)
            // The tag holds the tile's list index. Deleting removes that index and rebuilds the
            // grid, so tags are renumbered: deleting index 1 of three leaves two tiles tagged 0
            // and 1.
            imageDelete.tag = i
            imageDelete.visibility = View.VISIBLE
            flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                mImgList.removeAt(Integer.valueOf(flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).tag.toString()))
                initPhotoList()
            }
            image.tag = i
            val textFeng = flexPhoto.findViewById<MediumTextView>(R.id.text_feng)
            textFeng.visibility = View.GONE
            val flex = findViewById<FlexboxLayout>(R.id.flex_photo)
            flex.setOnClickListener {
                imageBrower(Integer.valueOf(flexPhoto.findViewById<ImageView>(R.id.image_add).tag.toString()), mImgList)
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(flexPhoto)
        }
        if (mImgList.size < 5) {
            initPhoto()
        }
    }

    private fun getOrderId(): Int {
        // Returns -1 when the extra is missing. A launch intent with no extras at all throws at
        // the !!.
        return intent.extras!!.getInt("orderId", -1)
    }

    private fun getWorkerId(): Int {
        return intent.extras!!.getInt("workerId", -1)
    }

    private fun getEditContent(): String {
        return edit_content.text.toString().trim()
    }

    /*****
     * 获取已选中的图片地址路径
     */
    private fun getSelectImgPaths(): String {
        // Joins the addresses with commas and strips the trailing one, e.g. ["a","b"] gives "a,b".
        // An empty list gives "", which onRightClick treats as no photos.
        var image = ""
        for (item in mImgList) {
            image += item + ","
        }
        if (image.isNotEmpty()) {
            image = image.substring(0, image.length - 1)
        }
        return image
    }

    /*****
     * 图片预览
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent: Intent
        // The viewer gets the full address list plus the starting index to page from.
        intent = Intent(this, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * 打开相册或者拍照
     */
    private fun showPhotoDialog() {
        PhotoDialog(getContext(), object : PhotoDialog.OnClick {
            override fun click(v: View) {
                // icon_image picks from the gallery, and any other option in the dialog opens the
                // camera.
                if (v.id == R.id.icon_image) {
                    // maxSelectNum keeps the total at five, e.g. with 2 uploaded at most 3 more
                    // can be picked. Without permission, the request code routes the grant back to
                    // onRequestPermissionsResult, which opens the same picker.
                    if (checkPhotoPremission()) {
                        PictureSelector.create(this@OrderUploadFileAct)
                                .openGallery(PictureMimeType.ofImage())
                                .minSelectNum(1)
                                .maxSelectNum(5 - mImgList.size)
                                .previewImage(false)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isCamera(true)
                                .enableCrop(false)// 是否裁剪
                                .compress(true)
                                .glideOverride(160, 160)
                                .withAspectRatio(1, 1)
                                .rotateEnabled(false)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        //申请存储权限
                        ActivityCompat.requestPermissions(this@OrderUploadFileAct, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
                    }
                } else {
                    // The camera path asks for camera plus storage permissions. Its compressed
                    // result returns through the same CHOOSE_REQUEST code as the gallery.
                    if (checkCameraPremission()) {
                        PictureSelector.create(this@OrderUploadFileAct)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        //申请相机权限
                        ActivityCompat.requestPermissions(this@OrderUploadFileAct, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
                    }
                }
            }
        }).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // grantResults follows the order of the permission array in the matching request, and
            // 0 is PERMISSION_GRANTED. The camera needs all three grants and the gallery two. Any
            // denial leaves the screen unchanged.
            if (grantResults[0] == 0 && grantResults[1] == 0 && grantResults[2] == 0) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults[0] == 0 && grantResults[1] == 0) {
                // Repeats the dialog's gallery setup, so the pick limit is recomputed from the
                // current list size.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(5 - mImgList.size)
                        .previewImage(false)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(true)
                        .enableCrop(false)// 是否裁剪
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns without changing the list or grid.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Each picked image is posted separately using its compressPath, which exists
                // because every picker call sets compress(true). Replies can arrive in any order,
                // so mImgList follows completion order rather than pick order.
                for (i in 0 until selectList.size) {
                    loadingDialog!!.show()
                    HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Share.getToken(getContext()!!), "image/png", Config.UPLOAD_CODE, object : Handler() {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            val jsonStr = msg.obj as String
                            when (msg.what) {
                                Config.UPLOAD_CODE -> {
                                    loadingDialog!!.dismiss()
                                    val jsonObject = JSONObject(jsonStr)
                                    val code = jsonObject.optInt("code")
                                    // Only code 200 adds the returned "data" address and redraws
                                    // the grid; other codes add nothing and show no message.
                                    if (code == 200) {
                                        val data = jsonObject.optString("data")
                                        mImgList.add(data)
                                        initPhotoList()
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    private fun onSubmitAction() {
        // The reply is delivered with ORDER_ACTIVIST_UPLOAD_FILE_CODE through getHandler() to
        // handler, which dismisses this dialog.
        loadingDialog!!.show()
        val json = JSONObject()
        json.put("token", Share.getToken(getContext()!!))
        // The order id goes out as info_id. Both ids fall back to -1 when their extras are
        // missing.
        json.put("info_id", getOrderId())
        json.put("worker_id", getWorkerId())
        json.put("content", getEditContent())
        json.put("img", getSelectImgPaths())
        HttpUtil.getInstance().postJson(Config.ORDER_ACTIVIST_UPLOAD_FILE_URL, json.toString(), Config.ORDER_ACTIVIST_UPLOAD_FILE_CODE, "", getHandler())
    }
}
