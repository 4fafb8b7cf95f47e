/*
 * Lets a user pick up to five images by camera or gallery, uploads each one, and shows the
 * uploaded paths as tiles in flex_photo. onActivityCreated reads title, tips, type and is_must
 * from the arguments and draws the first add tile; that tile opens dialogPhoto, which either
 * starts PictureSelector or asks for permissions whose answer arrives in
 * onRequestPermissionsResult. Picked images come back in onActivityResult and are posted through
 * HttpUtil, and each successful reply appends the returned path to arrayImg and calls
 * initPhotoList. initPhotoList rebuilds every tile from arrayImg and copies a comma-joined list of
 * the paths into a field of the host activity chosen by type.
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop
import com.wt.weiutils.weight.LoadingDialog
import kotlinx.android.synthetic.main.include_photo.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 上传图片的管理
 */

class PhotoFragment : Fragment() {
    /**
     * Holds the most recently opened chooser dialog; each call to dialogPhoto replaces it, and its
     * click handlers dismiss whichever dialog is stored here.
     */
    var dialog_tips: Dialog? = null
    /**
     * Zero makes the counter label carry the 选填 marker; any other value drops it.
     */
    private var isMust = 0
    protected var loadingDialog: LoadingDialog? = null
    /**
     * Picks where initPhotoList writes img: 1 to AddSecondActivity.img, 2 to
     * AddLeasedActivity.img, 3 to AddReleaseActivity.img, 4 to AddReleaseActivity.result_img; any
     * other value writes nowhere, and the cast fails if the host activity is not the named class.
     */
    var type = 0
    var tips = ""
    var title = ""
    /**
     * Uploaded paths in tile order; initPhotoList reads it to build both the tiles and img.
     */
    var arrayImg = ArrayList<String>()
    /**
     * Rebuilt from arrayImg on every refresh, for example ["a", "b"] gives "a,b".
     */
    var img = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.include_photo, null)
    }

    /**
     * Reads the same flag onActivityCreated loads from the arguments.
     */
    fun is_must(): Int {
        return isMust
    }

    /**
     * A value set before onActivityCreated is overwritten from the arguments; a later value shows
     * only at the next initPhotoList.
     */
    fun set_must(is_must: Int) {
        this.isMust = is_must
    }

    /**
     * The views from onCreateView exist by now, so the synthetic view fields can be filled;
     * arguments must be set with these keys before the fragment is attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingDialog = LoadingDialog(activity, "")
        val arg = arguments
        title = arg!!.getString("title").toString()
        tips = arg!!.getString("tips").toString()
        type = arg!!.getInt("type")
        isMust = arg!!.getInt("is_must")
        text_tips.text = tips
        // Starts the counter at 0 of 5, since arrayImg begins empty, and then adds the lone add
        // tile.
        if (isMust == 0) {
            text_photo_num.text = title + "(选填) " + "(0" + "/5)"
        } else {
            text_photo_num.text = title + "(0" + "/5)"
        }
        initPhoto()
    }

    private fun initPhotoList() {
        // Clears every tile, the add tile included, so the loop and the closing initPhoto rebuild
        // the whole row from arrayImg.
        flex_photo.removeAllViews()
        img = ""
        if (isMust == 0) {
            text_photo_num.text = title + "(选填) " + "(" + arrayImg.size.toString() + "/5)"
        } else {
            text_photo_num.text = title + "(" + arrayImg.size.toString() + "/5)"
        }
        for (i in 0 until arrayImg.size) {
            val flexPhoto = LayoutInflater.from(activity).inflate(R.layout.item_photo, null)
            flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
            // Only the tile at index 0 shows the text_feng view.
            if (i == 0) {
                flexPhoto.findViewById<MediumTextView>(R.id.text_feng).visibility = View.VISIBLE
            } else {
                flexPhoto.findViewById<MediumTextView>(R.id.text_feng).visibility = View.GONE
            }

            // Appends with a comma after the first path; the host is written on each pass, so its
            // final value is the full list after the last pass.
            img = if (img == "") {
                arrayImg[i]
            } else {
                img + "," + arrayImg[i]
            }
            when (type) {
                1 -> {
                    (activity as AddSecondActivity).img = img
                }
                2 -> {
                    (activity as AddLeasedActivity).img = img
                }
                3 -> {
                    (activity as AddReleaseActivity).img = img
                }
                4 -> {
                    (activity as AddReleaseActivity).result_img = img

                }
            }

            ImageUtil.getInstance().loadRoundCircleImage(activity!!, flexPhoto.findViewById(R.id.image_add), arrayImg[i])
            // The tag holds this tile's index; because each removal rebuilds all tiles, the tags
            // stay equal to the positions in arrayImg.
            flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).tag = i
            flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                // Removing and rebuilding also refreshes the counter, img, the host field and the
                // add tile.
                arrayImg.removeAt(flexPhoto.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt())
                initPhotoList()
            }

            // Tapping a picture opens the viewer on the whole list, starting at this tile's index.
            flexPhoto.findViewById<ImageView>(R.id.image_add).tag = i
            flexPhoto.findViewById<ImageView>(R.id.image_add).setOnClickListener {
                imageBrower(flexPhoto.findViewById<ImageView>(R.id.image_add).tag.toString().toInt(), arrayImg)
            }

            flex_photo.addView(flexPhoto)
        }

        // With no images the loop never runs, so this writes the reset img to the host so it no
        // longer holds the removed paths.
        if (arrayImg.size == 0) {
            when (type) {
                1 -> {
                    (activity as AddSecondActivity).img = img
                }
                2 -> {
                    (activity as AddLeasedActivity).img = img
                }
                3 -> {
                    (activity as AddReleaseActivity).img = img
                }
                4 -> {
                    (activity as AddReleaseActivity).result_img = img

                }
            }
        }
        // The add tile is added only below five images; at five the row has no way to add more
        // until one is deleted.
        if (arrayImg.size < 5) {
            initPhoto()
        }
    }

    private fun initPhoto() {
        // Reuses the photo tile layout with the delete icon and text_feng hidden; it is added
        // last, so it always ends up after the pictures.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_photo, null)
        view.findViewById<MediumTextView>(R.id.text_feng).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()
        }
        flex_photo.addView(view)
    }

    /**
     * 图片浏览
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // ImagePagerActivity receives the full list under image_urls and the starting position
        // under image_index.
        val intent = Intent(context, ImagePagerActivity::class.java)// 图片浏览
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    private fun dialogPhoto() {
        val view = layoutInflater.inflate(R.layout.dialog_photo, null)
        // The dialog is shown before setContentView, and the window attributes are changed after
        // that.
        dialog_tips = AlertDialog.Builder(activity!!).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        // 设置window属性
        val display = activity!!.windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // Full display width, with y set to the display height so the dialog sits low on the
        // screen.
        params.width = display.width
        params.y = display.height
        dialog_tips!!.window!!.attributes = params
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // Only CAMERA is checked here; when it is missing, all three permissions are
            // requested, and after they are granted onRequestPermissionsResult opens the camera
            // itself.
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                // Asked through this fragment, so the answer reaches its onRequestPermissionsResult.
                requestPermissions(
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        CustomPop.CAMERA_PERMISSION_CODE)
            }
            // The chooser closes in both branches, so a later request answer does not reopen it.
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            if (checkPhotoPremission()) {
                // The selection cap is the free slots left, for example three images leave 5 - 3 =
                // 2.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())// 单独照相：LocalMediaLoader.TYPE_IMAGE，单独视频：LocalMediaLoader.TYPE_VIDEO 混合使用：PictureConfig.ALL
                        .minSelectNum(1)
                        .maxSelectNum(5 - arrayImg.size)// 最多可选数量
                        .previewImage(false)
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false)// 裁剪是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)// 结果回调onActivityResult code
            } else {
                // Same flow for the gallery: only storage read is checked, and both storage
                // permissions are asked under PHOTO_PERMISSION_CODE.
                requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }

    // An interrupted request answers with no results, which opens nothing.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // Each result is checked in the order the permissions were asked: camera, read
            // storage, write storage; all three must be granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Read and write storage must both be granted before the gallery opens with the same
            // settings as dialogPhoto.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())// 单独照相：LocalMediaLoader.TYPE_IMAGE，单独视频：LocalMediaLoader.TYPE_VIDEO 混合使用：PictureConfig.ALL
                        .minSelectNum(1)
                        .maxSelectNum(5 - arrayImg.size)// 最多可选数量
                        .previewImage(false)
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false)// 裁剪是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)// 结果回调onActivityResult code
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code and leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Camera and gallery both use request code CHOOSE_REQUEST, so one branch handles
                // both results.
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    for (i in selectList.indices) {
                        // Each selected file shows the loading dialog and starts its own upload of
                        // its compressed path, sent with the saved token.
                        loadingDialog!!.show()
                        HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Share.getToken(activity!!), "image/png", Config.UPLOAD_CODE, object : Handler() {
                            // Replies come through this Handler; the order in which they are
                            // handled is the order their paths join arrayImg.
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                var body = msg.obj as String
                                // A reply that comes after the screen has gone finds no view to fill.
                                if (msg.what == Config.UPLOAD_CODE && view != null) {
                                    loadingDialog!!.dismiss()
                                    // A body that is not JSON (an error page) counts as a failed upload.
                                    val data = try { JSONObject(body) } catch (e: JSONException) { JSONObject() }
                                    // Only code 200 adds a path; any other code drops that image
                                    // without a message.
                                    if (data.optInt("code") == 200) {
                                        var newPath = data.optString("data")
                                        // The path the server returns in data, not the local file,
                                        // is what gets stored and shown.
                                        arrayImg.add(newPath)
                                        initPhotoList()
                                    }
                                }
                            }
                        })
                    }


                }
            }
        }
    }

    /**
     * 判断读取存储权限有没有开启
     */
    fun checkPhotoPremission(): Boolean {
        // Checks only read storage, though the gallery branch asks for write storage as well.
        return ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 判断相机权限有没有开启
     */
    fun checkCameraPremission(): Boolean {
        // Checks only the camera permission; the storage permissions asked along with it are not
        // checked here.
        return ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
}
