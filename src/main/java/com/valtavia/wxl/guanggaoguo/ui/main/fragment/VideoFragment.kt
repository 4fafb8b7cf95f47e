/*
 * Lets the user attach one video by recording or picking it, uploads it, and passes the server's
 * reply to the host activity. onActivityCreated reads the arguments and wires the add and delete
 * buttons. Tapping add with nothing attached opens dialogPhoto, which either launches the picker
 * or asks for permissions. onRequestPermissionsResult launches the same picker once access is
 * granted. onActivityResult uploads the chosen file and, on code 200, stores the reply in video,
 * updates the label and thumbnail, and pushes the value to the host activity that type selects.
 * The fields video, type, title and is_must are shared by all these steps.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.VideoActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop
import com.wt.weiutils.weight.LoadingDialog

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class VideoFragment : Fragment(){

    /**
     * 0 marks the video as optional, which changes the label text; any other value shows a count
     * out of 1.
     */
    private var is_must = 0
    /**
     * Selects the host activity that receives video: 1 AddSecondActivity, 2 AddLeasedActivity, 3
     * AddReleaseActivity; any other value updates no host.
     */
    var type = 0
    var tips = ""
    var title = ""
    /**
     * Value returned by the upload; an empty string means nothing is attached, so tapping add
     * opens the chooser instead of playing.
     */
    var video = ""

    /**
     * Replaced by a new dialog on every call to dialogPhoto.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Created in onActivityCreated and used by onActivityResult, so a result must not arrive
     * before the view is set up.
     */
    protected var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so any layout params on the layout's root are not applied.
        return inflater.inflate(R.layout.include_video,null)
    }

    fun is_must(): Int {
        return is_must
    }

    /**
     * onActivityCreated overwrites this field from the arguments, and the label is not redrawn
     * when it is set later.
     */
    fun set_must(is_must: Int) {
        this.is_must = is_must
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingDialog = LoadingDialog(activity!!,"")


        val bundle = arguments
        // A missing key still gives a String, because toString on null yields the text "null".
        title = bundle!!.getString("title").toString()
        tips = bundle.getString("tips").toString()
        type = bundle.getInt("type")
        is_must = bundle.getInt("is_must")

        requireView().findViewById<MediumTextView>(R.id.text_tips).text = tips
        requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(0/1)"
        if (type == 2 || type == 3){
            requireView().findViewById<MediumTextView>(R.id.text_xing).visibility = View.GONE
        }
        // With title "Video", is_must 0 gives "Video(选填)" and 1 gives "Video(0/1)".
        if (is_must == 0){
            requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(选填)"
        }else{
            requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(0/1)"
        }
        requireView().findViewById<ImageView>(R.id.image_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // With a video attached, the tap plays video_url in VideoActivity instead of
                // picking again.
                if (video == ""){
                    dialogPhoto()
                }else{
                    val intent = Intent(activity,VideoActivity::class.java)
                    intent.putExtra("video_url",video)
                    startActivity(intent)
                }
            }
        })


        requireView().findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Clearing also pushes the empty value to the host, so the host no longer holds
                // the removed upload.
                video = ""
                if (type == 1){
                    (activity as AddSecondActivity).video = video
                }else if (type == 2){
                    (activity as AddLeasedActivity).video = video
                }else if (type == 3){
                    (activity as AddReleaseActivity).setVideo(video)
                }
                if (is_must == 0){
                    requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(选填)"
                }else{
                    requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(0/1)"
                }
                // Restores the placeholder and hides the play and delete icons, returning to the
                // empty state.
                Glide.with(activity!!).load(R.drawable.image_add).into(requireView().findViewById(R.id.image_add))
                requireView().findViewById<ImageView>(R.id.image_video).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
            }
        })
    }

    fun getDialog_tips(): Dialog? {
        return dialog_tips
    }

    fun setDialog_tips(dialog_tips: Dialog?) {
        this.dialog_tips = dialog_tips
    }

    private fun dialogPhoto() {
        val mDialog = layoutInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(activity!!).create()
        // The transparent background leaves only the inflated layout visible.
        dialog_tips!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips?.show()
        // The layout is set after show(), when the dialog's window exists.
        dialog_tips?.setContentView(mDialog)


        dialog_tips?.setCanceledOnTouchOutside(true)
        val dm = activity!!.windowManager.defaultDisplay
        val attr = dialog_tips?.getWindow()!!.attributes
        // Full display width, with a vertical offset of the display height that moves the sheet
        // toward the bottom.
        attr.width = dm.width
        attr.y = dm.height
        dialog_tips?.getWindow()!!.attributes = attr


        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dialog_tips!!.dismiss()
            }
        })

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Only CAMERA is checked here, but all three permissions are requested if it is
                // missing.
                if (checkCameraPremission()){
                    //打开拍摄 生成 type 视频
                    PictureSelector.create(this@VideoFragment)
                            .openCamera(PictureMimeType.ofVideo())
                            .videoMaxSecond(60)
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }else{
                    //请求 相机 存储权限 相机 (through this fragment, so the answer reaches its
                    // onRequestPermissionsResult)
                    requestPermissions(arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.CAMERA_PERMISSION_CODE)
                }
                // Runs on both branches, so the chooser closes whether the picker opens or the
                // permission prompt appears.
                dialog_tips!!.dismiss()
            }
        })

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (checkPhotoPremission()){
                    PictureSelector.create(this@VideoFragment)
                            .openGallery(PictureMimeType.ofVideo())
                            .minSelectNum(1)
                            .maxSelectNum(1)
                            .videoMaxSecond(60)
                            .selectionMode(PictureConfig.SINGLE)
                            .compress(true)
                            .glideOverride(160, 160)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    //请求访问相册权限
                    requestPermissions(arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.PHOTO_PERMISSION_CODE
                    )
                }

                dialog_tips!!.dismiss()
            }
        })
    }

    /**
     * When the needed permissions are granted, this opens the same picker the tap would have
     * opened. It uses request code CHOOSE_REQUEST, so onActivityResult handles both paths. An
     * interrupted request answers with no results, which opens nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both permission answers open a picker with CHOOSE_REQUEST, so onActivityResult cannot
        // tell which path was taken.
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // Indices follow the request order: camera, read storage, write storage; all three
            // must be granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofVideo())
                        .videoMaxSecond(60)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Read and write storage must both be granted, in the order they were requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .minSelectNum(1)
                        .maxSelectNum(1)
                        .videoMaxSecond(60)
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .glideOverride(160, 160)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // CHOOSE_REQUEST is the request code for every camera and gallery launch in this fragment.
        // Only the first selected item is used, matching single selection.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val result = PictureSelector.obtainMultipleResult(data)
            var path = ""
            // From Android Q the library supplies a separate path field, which is the one used for
            // upload and the thumbnail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android Q 及以上使用 androidQToPath
                path = result[0].androidQToPath
            } else {
                path = result[0].path
            }

            // Dismissed only in the handler below when the upload's code arrives and the view
            // still exists.
            loadingDialog!!.show()
            // The file is sent as video/mp4 with the saved token, and UPLOAD_CODE comes back as
            // msg.what. Handler() uses the calling thread's looper, so the reply is handled on the
            // thread running onActivityResult.
            HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, path, Share.getToken(activity!!), "video/mp4", Config.UPLOAD_CODE, object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // The body is expected to be a String in msg.obj.
                    val result = msg.obj as String
                    // A reply that comes after the screen has gone finds no view to fill.
                    if (msg.what == Config.UPLOAD_CODE && view != null) {
                        loadingDialog!!.dismiss()
                        // A body that is not JSON (an error page) counts as a failed upload.
                        val objectResult = try { JSONObject(result) } catch (e: JSONException) { JSONObject() }
                        // optInt returns 0 when code is absent, so a missing code counts as a
                        // failure and leaves the fragment unchanged.
                        val state = objectResult.optInt("code")
                        if (state == 200) {
                            // optString gives an empty string when data is absent, which the add
                            // button treats as nothing attached.
                            video = objectResult.optString("data")
                            // The thumbnail comes from the local file, not the uploaded copy.
                            Glide.with(activity!!).load(Uri.fromFile(File(path))).into(requireView().findViewById(R.id.image_add))
                            if (is_must == 0){
                                requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(选填)"
                            }else{
                                // For title "Video" the label becomes "Video(1/1)" once a required
                                // video is uploaded.
                                requireView().findViewById<BoldTextView>(R.id.text_photo_num).text = "$title(1/1)"
                            }
                            requireView().findViewById<ImageView>(R.id.image_video).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
                            // The same type dispatch as the delete button, so the host always
                            // holds the fragment's current value.
                            if (type == 1){
                                (activity as AddSecondActivity).video = video
                            }else if (type == 2){
                                (activity as AddLeasedActivity).video = video
                            }else if (type == 3){
                                (activity as AddReleaseActivity).setVideo(video)
                            }
                        }
                    }
                }
            })
        }
    }


    fun checkPhotoPremission(): Boolean {
        // Only READ_EXTERNAL_STORAGE is checked, though both storage permissions are requested
        // when it is missing.
        return if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            true //已被授予权限
        } else {
            false //被拒绝的权限
        }
    }

    //验证拍照权限
    fun checkCameraPremission(): Boolean {
        // Checks CAMERA only; storage access is not checked here.
        return if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            true //已被授予权限
        } else {
            false //被拒绝的权限
        }
    }


}
