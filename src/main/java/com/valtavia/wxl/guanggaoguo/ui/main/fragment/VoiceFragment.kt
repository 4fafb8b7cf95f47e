/*
 * Records a voice clip, uploads it, and passes the value returned by the server to the hosting
 * activity, which is picked by the integer type read from the arguments. onActivityCreated sets up
 * the screen and wires the recorder's finish callback. That callback calls initRecord, which posts
 * the file and, on a 200 reply, stores the data value, sizes the voice bar to the clip length and
 * shows it. Tapping the bar runs playAudio, which switches playback on or off through MediaManager
 * and uses is_play to know which. The voice, audioPath, is_play and is_lu fields are shared by
 * these steps and also exposed through the getters and setters.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.weight.MediaManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.LoadingDialog

import kotlinx.android.synthetic.main.include_voice.*

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class VoiceFragment : Fragment(){
    /**
     * Value from the upload reply's data field; it is empty until an upload succeeds and again
     * after the clip is removed.
     */
    private var voice: String = ""
    private var audioPath = ""
    /**
     * 1 while playAudio has playback running and 0 otherwise; it decides which branch the next tap
     * takes.
     */
    private var is_play = 0
    private var loadingDialog: LoadingDialog? = null
    /**
     * 1, 2 or 3 picks which activity class the voice value is written to; any other value writes
     * it to none.
     */
    private var type = 0
    /**
     * 1 while the record button is shown and 0 while it is hidden, toggled by image_add_lu.
     */
    private var is_lu = 0
    /**
     * Request code passed to requestPermissions.
     */
    private val GET_RECODE_AUDIO = 1
    private val needPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_voice, null)
    }
    fun getType(): Int {
        return type
    }
    fun setType(type: Int) {
        this.type = type
    }
    fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog
    }

    fun setLoadingDialog(loadingDialog: LoadingDialog?) {
        this.loadingDialog = loadingDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingDialog = LoadingDialog(activity,"")
        val bundle = arguments
        // The fragment must be created with arguments or this throws; a missing type key gives 0,
        // which matches no host branch.
        type = bundle!!.getInt("type")
        verifyAudioPermissions(activity!!)
        if(type == 3){
            text_xing.visibility = View.GONE
        }
        text_title.text = bundle.getString("title")
        text_qing.text = bundle.getString("placeholder")
        // mkdir creates only the last folder, so this relies on the external storage root already
        // existing.
        val parent = Environment.getExternalStorageDirectory().absolutePath + "/guanggaoguo/"
        val dir = File(parent)
        if (!dir.exists()) {
            dir.mkdir()
        }
        image_add_lu.setOnClickListener {
            if(is_lu == 0){
                is_lu = 1
                btnAudio.visibility = View.VISIBLE
                image_add_lu.setImageResource(R.drawable.luyin_orange)
            }else{
                is_lu = 0
                btnAudio.visibility = View.GONE
                image_add_lu.setImageResource(R.drawable.luyin_black)
            }
        }
        // Removing the clip also writes the empty voice to the host activity, so the host no
        // longer holds the discarded upload.
        image_voice_close.setOnClickListener {
            audioPath = ""
            voice = ""
            chat_item_layout_content.visibility = View.GONE
            text_qing.visibility = View.VISIBLE
            if (type == 1) {
                (activity as AddSecondActivity).voice = voice
            } else if (type == 2) {
                (activity as AddLeasedActivity).voice = voice
            } else if (type == 3) {
                (activity as AddReleaseActivity).setVoice(voice)
            }
        }
        btnAudio.setUseMP3(false)
        //设置完成录制后的回调接口
        btnAudio.setOnFinishedRecordListener { audioPath, seconds ->
            this.audioPath = audioPath
            initRecord(audioPath, seconds, System.currentTimeMillis())
        }
    }
    fun getVoice(): String {
        return voice
    }

    fun setVoice(voice: String) {
        this.voice = voice
    }
    fun getAudioPath(): String {
        return audioPath
    }

    fun setAudioPath(audioPath: String) {
        this.audioPath = audioPath
    }
    private fun initRecord(path: String, seconds: Int, now: Long) {
        // Tapping the bar plays the local file. The bar only becomes visible after a successful
        // upload.
        chat_item_layout_content.setOnClickListener {
            playAudio(it, path)
        }
        // This Handler is built on the main thread, so replies are handled there, and the cast
        // below expects msg.obj to be the reply body as a String.
        HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, path, Share.getToken(activity!!), "audio/wav", Config.UPLOAD_CODE, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val str_json = msg.obj as String
                // A reply that comes after the screen has gone finds no view to fill.
                if(msg.what == Config.UPLOAD_CODE && view != null){
                    // The dialog is dismissed for every reply that carries the upload code,
                    // whether it succeeded or not.
                    loadingDialog!!.dismiss()
                    // A body that is not JSON (an error page) counts as a failed upload.
                    val json = try { JSONObject(str_json) } catch (e: JSONException) { JSONObject() }
                    // Any code other than 200, including the empty object from a parse failure,
                    // leaves the views and voice unchanged.
                    if(json.optInt("code") == 200){
                        voice = json.optString("data")
                        if (type == 1) {
                            (activity as AddSecondActivity).voice = voice
                        } else if (type == 2) {
                            (activity as AddLeasedActivity).voice = voice
                        } else if (type == 3) {
                            (activity as AddReleaseActivity).setVoice(voice)
                        }
                        //根据录音时长改变语音条的宽度
                        val maxLen = resources.getDimension(R.dimen.qb_px_144).toInt()
                        val maxLenMax = resources.getDimension(R.dimen.qb_px_400).toInt()
                        // The bar grows with the clip length up to one minute: lenth = seconds /
                        // 60, clamped to 0..1. If the two dimensions resolve to 144 and 400, a 30
                        // s clip gives 144 + 400 × 0.5 = 344, and a 90 s clip clamps to 544.
                        var lenth = (seconds * 1.0 / 60).toFloat()
                        lenth = Math.min(1f, lenth)
                        lenth = Math.max(0f, lenth)
                        val params = chat_item_layout_content.layoutParams
                        val payWidth = (maxLen + maxLenMax * (lenth)).toInt()
                        if (params != null) {
                            params.width = payWidth
                            chat_item_layout_content.layoutParams = params
                        }
                        val image_voice_close_param = image_voice_close.layoutParams as RelativeLayout.LayoutParams
                        // This keeps the close icon over the bar's right end. With a width of 344
                        // and qb_px_30 resolving to 30, the leftMargin is 314.
                        image_voice_close_param.leftMargin = payWidth - resources.getDimension(R.dimen.qb_px_30).toInt()
                        image_voice_close.layoutParams = image_voice_close_param
                        // The duration is shown as the seconds followed by two apostrophes, for
                        // example 12''.
                        tvDuration.text = "${seconds}''"
                        chat_item_layout_content.visibility = View.VISIBLE
                        text_qing.visibility = View.GONE
                        btnAudio.visibility = View.GONE
                        image_add_lu.setImageResource(R.drawable.luyin_black)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the shared player when the fragment is destroyed, so playback does not outlive the
        // screen.
        MediaManager.release()
    }

    fun is_play(): Int {
        return is_play
    }

    fun set_play(is_play: Int) {
        this.is_play = is_play
    }

    /**
     * 播放音频
     */
    private fun playAudio(v: View, audioPath: String) {

        // The synthetic ivAudio lookup can give null when the view is gone.
        if (ivAudio != null) {
            ivAudio.setBackgroundResource(R.drawable.audio_animation_list_left_3)
            MediaManager.reset()
        }
        MediaManager.reset()
        ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list)
        // The animation is read from the list drawable set just above, so it is the one started or
        // stopped below.
        val anim = ivAudio.background as AnimationDrawable
        // A tap while playing stops the player and the animation. A tap while idle starts both,
        // and the completion listener restores the still icon and frees the player.
        if (is_play == 1) {
            MediaManager.release()
            MediaManager.reset()
            ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list)
            anim.stop()
            is_play = 0
        } else {
            anim.start()
            MediaManager.playSound(v.context, audioPath, MediaPlayer.OnCompletionListener{
                ivAudio.setBackgroundResource(R.drawable.audio_animation_list_left_3)
                MediaManager.release()
            })
            if (is_play == 0) {
                is_play = 1
            }
        }
    }

    fun is_lu(): Int {
        return is_lu
    }

    fun set_lu(is_lu: Int) {
        this.is_lu = is_lu
    }
    fun verifyAudioPermissions(activity: Activity) {
        // Check if we have the needed permissions
        var permission = 0
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted. For example, one denied permission gives -1 and triggers the request below.
        for(i in needPermissions.indices){
            permission += ActivityCompat.checkSelfPermission(
                activity,
                needPermissions[i],
            )
        }

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                needPermissions,
                GET_RECODE_AUDIO
            )
        }
    }
}
