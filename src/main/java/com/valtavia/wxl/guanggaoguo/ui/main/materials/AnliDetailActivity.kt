/*
 * Shows a detail screen for one item passed as a JSON string in the "data" extra. initData parses
 * it with gson into AnliInfo and fills in the title bar, time, title, content, the image list and,
 * when present, the first video. The title bar text depends on the "type" extra. initAdapter must
 * run before updateDataClear, because that call goes through the adapter it creates. onDestroy
 * leaves fullscreen and pauses the player.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.info.AnliInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.DetailImageAdapter2
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1
import com.wt.weiutils.listener.ItemClickListener

import kotlinx.android.synthetic.main.ui_anli_detail.*

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.exo.ExoPlayer

class AnliDetailActivity : ProActivity() {
    var adapter: DetailImageAdapter2? = null
    var type = 0
    var data: String = ""
    var arrayImg: ArrayList<String> = arrayListOf()
    /**
     * The adapter is built around this empty list, and the images arrive later through
     * updateDataClear.
     */
    var collectList: ArrayList<AnliInfo.ImgBean> = arrayListOf()
    override fun handler(msg: Message) {
        // Casts msg.obj to String before the when, which has no branches.
        val content = msg.obj as String
        when (msg.what) {

        }
    }

    override fun initData() {
        // A type of 1 selects the case title; any other value, including the default 0 for a
        // missing extra, selects the service item title.
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            titleBar!!.title = "案例详情"
        } else {
            titleBar!!.title = "服务项目详情"
        }
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        //展示数据
        data = intent.getStringExtra("data").toString()
        val dataInfo = gson!!.fromJson(data, AnliInfo::class.java)
        // Collects each image url in the order the images are listed.
        for (bean in dataInfo.img) {
            arrayImg.add(bean.url)
        }
        text_time.text = dataInfo.create_time
        initAdapter()
        adapter!!.updateDataClear(dataInfo.img)
        //展示视频
        if (dataInfo.video.size > 0) {
            linear_video.visibility = View.VISIBLE
            if (dataInfo.video[0].url != "") {
                Video_particulars_play.visibility = View.VISIBLE
                Video_particulars_play.setUp(dataInfo.video[0].url)
                // Sets the ExoPlayer core on the manager before start is called.
                MediaPlayerManager.instance().setMediaPlayer(ExoPlayer(this)) //设置exo内核
                Video_particulars_play.setControlPanel(Contropanel1(this))
                Video_particulars_play.start()
            }
            if (dataInfo.video[0].title != "") {
                text_video_title.text = dataInfo.video[0].title
            } else {
                text_video_title.visibility = View.GONE
            }
        }
        text_anli_title.text = dataInfo.title
        text_anli_content.text = dataInfo.content


    }

    override fun setContentView(): Int {
        return R.layout.ui_anli_detail
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves fullscreen first, then pauses playback as the screen is destroyed.
        Video_particulars_play.exitFullscreen()
        Video_particulars_play.pause()
    }

    private fun initAdapter() {
        recycler_image.setLayoutManager(LinearLayoutManager(this))
        adapter = DetailImageAdapter2(this, collectList)
        recycler_image.setAdapter(adapter)

        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }
}
