/*
 * Binds one row per activity participant, showing avatar, name, sign-up time and message on every
 * row. It then shows an optional status line and video, depending on the record's type and fields,
 * and ends with a horizontal strip of photos. Rows use flexView holders made by onCreateView,
 * whose views are looked up once. The video branch shares the app-wide MediaPlayerManager with
 * every other row. Tapping a photo opens ImagePagerActivity on the whole photo list at the tapped
 * index.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.OrderActivistInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.ImageUtil

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.salient.artplayer.exo.ExoPlayer

/**
 * 活动订单活动人员列表适配器
 */
class OrderActivistAdapter(context: Context, list: ArrayList<OrderActivistInfo>) : ProBaseAdapter<OrderActivistInfo>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only creates flexView holders; any other holder type
        // would throw here.
        holder as flexView
        val info = list[position]
        // 活动人员基本信息
        val user_info = info.user_info
        // 用户头像
        ImageUtil.getInstance().loadCircleImage(context, holder.img_header, user_info.head_icon)
        // 用户名称
        holder.text_username.text = user_info.name
        // 报名时间
        holder.text_create_time.text = info.create_time

        holder.text_result_msg.text = info.content

        // type 为 2 时隐藏状态栏和视频
        if (info.type == 2) {
            // Each branch sets visibility both ways because holders are recycled; without the
            // VISIBLE calls, a row once bound to a type 2 item would keep its status line and
            // video hidden for every later item.
            holder.status_layout.visibility = View.GONE
            holder.v_status.visibility = View.GONE
            holder.video_layout.visibility = View.GONE
        } else {
            // title 为空时 状态栏不展示
            if (info.title.isEmpty()) {
                holder.status_layout.visibility = View.GONE
                holder.v_status.visibility = View.GONE
            } else {
                holder.status_layout.visibility = View.VISIBLE
                holder.v_status.visibility = View.VISIBLE
                // The status text is written only when shown, so a hidden status line may still
                // hold text from an earlier item.
                holder.text_status_msg.text = info.title
            }
            // 视频字段不为空时 视频展示出来
            if (info.video.isNotEmpty()) {
                holder.video_layout.visibility = View.VISIBLE
                // MediaPlayerManager.instance() is shared by all rows, so an ExoPlayer is installed
                // only when none is, and binding another row does not cut off the one playing.
                if (MediaPlayerManager.instance().mediaPlayer !is ExoPlayer)
                    MediaPlayerManager.instance().setMediaPlayer(ExoPlayer(context))
                // A fresh Contropanel1 is created on every bind, including rebinds of the same
                // holder.
                holder.videoView.setControlPanel(Contropanel1(context))
                // The video field is handed to the view as it is; only emptiness is checked above.
                holder.videoView.setUp(info.video)
            } else
                holder.video_layout.visibility = View.GONE
        }

        // The cast throws if img is not an ArrayList at runtime; the same list backs both the
        // thumbnails and the pager extra.
        val photoList = info.img as ArrayList<String>
        // 5.5 dp in pixels, about 11 px on a density 2 screen; only the second decoration argument
        // carries it.
        val size = DensityUtil.dp2px(5.5f)
        // recycled holders already carry the spacing decoration
        if (holder.rvPhoto.itemDecorationCount == 0) {
            holder.rvPhoto.addItemDecoration(LinearSpacingItemDecoration(0, size, 0, 0))
        }
        // A new horizontal layout manager and a new OrderPhotoAdapter are built on every bind, so
        // a recycled strip shows this row's photos and not those of the row it last held.
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        holder.rvPhoto.layoutManager = manager
        // context!! throws if the base adapter's context is null.
        val adapter: OrderPhotoAdapter = OrderPhotoAdapter(context!!,photoList)
        holder.rvPhoto.adapter = adapter
        adapter.setListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // Tapping the third thumbnail sends position 2 along with the full list, so the
                // pager opens on that image.
                val intent = Intent(context, ImagePagerActivity::class.java)
                intent.putExtra("image_urls", photoList)
                intent.putExtra("image_index", position)
                context.startActivity(intent)
            }
            // Long presses on thumbnails do nothing.
            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_order_activist_info, parent, false))
    }
    /**
     * Payload updates only read the item and change no views, so a partial change leaves the row
     * as it was last fully bound.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as flexView
        val info = list[position]
    }

    /**
     * Each view is found once when the holder is made, so binding does no view lookups.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val img_header = view.findViewById<ImageView>(R.id.img_header)
        val text_username = view.findViewById<BoldTextView>(R.id.text_username)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val status_layout = view.findViewById<LinearLayout>(R.id.status_layout)
        val v_status = view.findViewById<View>(R.id.v_status)
        val text_status_msg = view.findViewById<MediumTextView>(R.id.text_status_msg)
        val rvPhoto = view.findViewById<RecyclerView>(R.id.rvPhoto)
        val video_layout = view.findViewById<LinearLayout>(R.id.video_layout)
        val videoView = view.findViewById<VideoView>(R.id.videoView)
        val text_result_msg = view.findViewById<MediumTextView>(R.id.text_result_msg)
    }
}
