/*
 * Binds one archived record per row: level title, time, content, a horizontal photo strip and a
 * video player. Photo taps come through an OrderPhotoAdapter listener that opens
 * ImagePagerActivity with the full list and the tapped index. The video part installs an ExoPlayer
 * into the app-wide MediaPlayerManager only when a different kind of player is present. The click
 * listener given to the constructor is passed on to BaseAdapter.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.OrderFileInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.salient.artplayer.exo.ExoPlayer

/**
 * 订单归档列表适配器
 */
class OrderFileAdapter(context: Context, list: ArrayList<OrderFileInfo>, click: View.OnClickListener) : BaseAdapter<OrderFileInfo>(context, list, click) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only returns flexView holders.
        holder as flexView
        val info = list[position]

        holder.text_status_title.text = info.lv_title
        holder.text_create_time.text = info.create_time
        holder.text_result_msg.text = info.content
        // Throws if img is not an ArrayList at runtime; the list is shared by the thumbnail
        // adapter and the pager extra.
        val photoList = info.img as ArrayList<String>
        // A new layout manager and photo adapter on each bind keep a recycled strip from showing
        // another row's photos; unlike the participant list, no spacing decoration is added.
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        holder.rvPhoto.layoutManager = manager
        val adapter: OrderPhotoAdapter = OrderPhotoAdapter(context!!,photoList)
        holder.rvPhoto.adapter = adapter
        adapter.setListener(object :ItemClickListener{
            // Tapping the first thumbnail sends index 0 together with the full list, so the pager
            // opens on that image.
            override fun onItemClick(position: Int) {
                val intent = Intent(context, ImagePagerActivity::class.java)
                intent.putExtra("image_urls", photoList)
                intent.putExtra("image_index", position)
                context.startActivity(intent)
            }
            // Long presses on thumbnails do nothing.
            override fun onLongClick(position: Int) {
            }
        })
        // There is no empty-video check here, so every row is set up with info.video. The shared
        // MediaPlayerManager gets an ExoPlayer only when it has none, so a playing row goes on.
        if (MediaPlayerManager.instance().mediaPlayer !is ExoPlayer)
            MediaPlayerManager.instance().setMediaPlayer(ExoPlayer(context))
        // A fresh Contropanel1 is created on every bind, even when the holder is rebound to the
        // same item.
        holder.videoView.setControlPanel(Contropanel1(context))
        holder.videoView.setUp(info.video)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_order_file, parent, false))
    }
    /**
     * Partial updates read the item but touch no views, so the row stays as it was last fully
     * bound.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as flexView
        val info = list[position]
    }

    /**
     * Views are found once per holder, so repeated binds do no lookups.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_status_title = view.findViewById<BoldTextView>(R.id.text_status_title)
        val rvPhoto = view.findViewById<RecyclerView>(R.id.rvPhoto)
        val videoView = view.findViewById<VideoView>(R.id.videoView)
        val text_result_msg = view.findViewById<MediumTextView>(R.id.text_result_msg)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
    }
}
