/*
 * Shows a centered dialog in which the user picks one reason from a list, types optional text, and
 * attaches an image and a video before confirming. The host fills the reasons through setDataList.
 * It handles uploadImgClick and uploadVideoClick on OnClick, then reports the results back through
 * updateImgUrl, updateVideoPath and updateVideoUrl. The dialog holds the chosen BrandInfo and both
 * upload URLs as state. On confirm it passes the reason's title, the trimmed text and the two URLs
 * to OnClick.onConfirm. setDataList needs mList and mAdapter, which only initRecyclerView creates,
 * so it has to be called after initView.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.info.BrandInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.CustomToast
import com.wt.weiutils.utils.ImageUtil

import java.io.File

class OrderActivistDialog(context: Context?, fragment: ProV4Fragment, click: OnClick):ProDialog(context) {

    var mProFragment: ProV4Fragment = fragment
    private val onClick: OnClick = click

    private var mList:ArrayList<BrandInfo>? = null
    private var mAdapter:ActivistAdapter? = null

    /**
     * Holds the last tapped reason, and confirm refuses to go on while it is null.
     */
    private var mSelectItem:BrandInfo? = null

    /**
     * Set only by updateImgUrl; while it is empty, confirm stops with a toast asking for an image.
     */
    var mUploadImgUrl:String = ""
    /**
     * Set only by updateVideoUrl and not by updateVideoPath, so a local video preview alone does
     * not pass the confirm check.
     */
    var mUploadVideoUrl = ""


    override fun initWindow() {
        val layoutParams = window!!.attributes
        // The integer division runs before the multiply, so a width of 1080 gives 1080/4*3 = 810,
        // while 1079 gives 269*3 = 807; the height is computed the same way.
        layoutParams.width = Apps.getPhoneWidth()/4*3
        layoutParams.height = Apps.getPhoneHeight()/4*3
        window!!.attributes = layoutParams
        window!!.setGravity(Gravity.CENTER)
    }

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView(){
        mList = ArrayList()
        findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView)!!.setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recyclerView)!!.setFocusableInTouchMode(false)
        val spacing = DensityUtil.dp2px(15.0f)
        val bottomSpacing = DensityUtil.dp2px(16.0f)
        findViewById<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(LinearSpacingItemDecoration(spacing, spacing, bottomSpacing, bottomSpacing))

        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(context)

        // The adapter is built with this same mList instance, which is why setDataList edits the
        // list in place instead of replacing it.
        mAdapter = ActivistAdapter(context!!,mList!!)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = mAdapter
        mAdapter!!.setListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {

                // Single-choice selection: every item is cleared, and only items whose id equals
                // the tapped item's id are marked, so items sharing one id would all show as
                // checked.
                mSelectItem = mList!![position]
                for (item in mList!!){
                    item.isSelect = false
                    if (item.id == mSelectItem!!.id){
                        item.isSelect = true
                    }
                }
                // Rebinds every row so that the row checked before also switches back to the
                // unchecked icon.
                mAdapter!!.notifyDataSetChanged()

            }

        })

    }

    fun setDataList(list:List<BrandInfo>){
        // The !! throws if initView has not run yet, because mList is only created in
        // initRecyclerView.
        mList!!.clear()
        mList!!.addAll(list)
        mAdapter!!.notifyDataSetChanged()
    }

    fun updateImgUrl(imgUrl:String){
        mUploadImgUrl = imgUrl
        // Stores the URL and also loads it into img_upload as a preview.
        ImageUtil.getInstance().loadImage(context,findViewById(R.id.img_upload), imgUrl)
    }

    fun updateVideoPath(videoPath:String){
        // Only previews the local file at videoPath in video_upload; the URL that confirm checks
        // comes from updateVideoUrl.
        Glide.with(context)
            .load(Uri.fromFile(File(videoPath)))
            .into(findViewById(R.id.video_upload))
    }

    fun updateVideoUrl(videoUrl:String){
        mUploadVideoUrl = videoUrl
    }

    fun getEditContent():String{
        return findViewById<MediumEditView>(R.id.edit_content)!!.text.toString().trim()
    }

    override fun initData() {
        setOnClickListener(R.id.img_upload)
        setOnClickListener(R.id.video_upload)
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.text_confirm)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.img_close ->{
                dismiss()
            }
            R.id.img_upload ->{
                onClick.uploadImgClick()
            }
            R.id.video_upload ->{
                onClick.uploadVideoClick()
            }
            R.id.text_confirm ->{
                // The checks run in this order: reason, then image URL, then video URL. The first
                // missing one shows its toast and returns without dismissing. The typed text is
                // never required, so it can reach onConfirm empty.
                if (mSelectItem == null){
                    CustomToast.showToast(context,Gravity.CENTER,0,"请选择维权理由")
                    return
                }
                if (mUploadImgUrl.isEmpty()){
                    CustomToast.showToast(context,Gravity.CENTER,0,"请上传图片")
                    return
                }
                if (mUploadVideoUrl.isEmpty()){
                    CustomToast.showToast(context,Gravity.CENTER,0,"请上传视频")
                    return
                }
                onClick.onConfirm(mSelectItem!!.title,getEditContent(),mUploadImgUrl,mUploadVideoUrl)
                dismiss()
            }
        }
    }



    override fun initLayoutId(): Int {
        return R.layout.dialog_order_activist
    }

    interface OnClick{
        fun uploadImgClick()
        fun uploadVideoClick()
        fun onConfirm(title:String,content:String,imgUrl:String,videoUrl:String)
    }



    /**
     * Binds each BrandInfo to a row showing its title and a check icon, which is zeng_yes when
     * isSelect is true and zeng_note otherwise.
     */
    class ActivistAdapter constructor(context: Context, list: ArrayList<BrandInfo>) : ProBaseAdapter<BrandInfo?>(context, list as List<BrandInfo?>) {
        override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater!!.inflate(R.layout.item_order_activist, parent, false)
            return flexView(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = holder as flexView
            val info = list!![position]
            item.textTitle.text = info!!.title

            if (info.isSelect) {
                item.imgCheck.setImageResource(R.drawable.zeng_yes)
            } else {
                item.imgCheck.setImageResource(R.drawable.zeng_note)
            }
        }

        /**
         * Payload update path: only the check icon is refreshed, and the title keeps whatever was
         * last bound.
         */
        override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            val item = holder as flexView
            val info = list!![position]

            if (info!!.isSelect) {
                item.imgCheck.setImageResource(R.drawable.zeng_yes)
            } else {
                item.imgCheck.setImageResource(R.drawable.zeng_note)
            }
        }

        inner class flexView constructor(view: View) : RecyclerView.ViewHolder(view) {
            val imgCheck: ImageView = view.findViewById(R.id.img_check)
            val textTitle: MediumTextView = view.findViewById(R.id.text_title)
        }
    }
}
