/*
 * Plays a preview of the video named by the "video_url" extra. initData points the VideoView at
 * that URL, installs an ExoPlayer as the shared MediaPlayerManager player, attaches a Contropanel1
 * control panel and starts playback. Pausing the screen leaves fullscreen and pauses the video;
 * destroying it clears the shared player.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.os.Message

import androidx.core.content.ContextCompat

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1

import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.salient.artplayer.exo.ExoPlayer

/***视频预览*/
class VideoActivity: ProActivity() {
    var video_url =""
    var page = 1
    override fun handler(msg: Message) {
        var info = msg.obj as String
    }

    override fun setContentView(): Int {
        return R.layout.ui_video
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("预览")
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // A missing extra gives null, and Kotlin's toString on null yields the text "null" rather
        // than throwing.
        video_url = intent.getStringExtra("video_url").toString()
        findViewById<VideoView>(R.id.Video_particulars_play)
            .setUp(video_url)


        //播放引擎可以自行配置
        val mediaPlayer = ExoPlayer(this)
        // Assigned before start() is called below, so the shared manager already holds this
        // screen's ExoPlayer when playback begins.
        MediaPlayerManager.instance().mediaPlayer = mediaPlayer
        findViewById<VideoView>(R.id.Video_particulars_play)
            .setControlPanel(Contropanel1(this))
        findViewById<VideoView>(R.id.Video_particulars_play).start()
    }

    override fun initListener() {


    }

    override fun onPause() {
        super.onPause()
        //页面进入后台退出全屏并暂停播放
        findViewById<VideoView>(R.id.Video_particulars_play).exitFullscreen()
        findViewById<VideoView>(R.id.Video_particulars_play).pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared manager lets go of this screen's player, and with it this screen.
        MediaPlayerManager.instance().mediaPlayer = null
    }



}
