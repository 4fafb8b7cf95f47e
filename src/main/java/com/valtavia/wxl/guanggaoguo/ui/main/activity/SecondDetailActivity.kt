/*
 * Shows one second-hand listing. initData reads the listing id from the launching Intent, builds
 * the page indicator and posts a detail request; its reply arrives in handler, keyed by
 * Message.what. The reply is parsed with Gson into detail, which fills every field of the page,
 * picks the visible sections through the ids in detail.verify, and builds a banner of an optional
 * video page followed by one image page per picture. Revealing the seller's contact takes two
 * requests: the confirm dialog calls addOrder, its reply stores order_number and calls addPay, and
 * the pay reply unmasks the contact fields. The favourite toggle, the voice clip played through
 * MediaManager and the call dialog, which first asks for CALL_PHONE, share that handler and the
 * single dialog_tips slot.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Message
import android.text.Html
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.info.SecondDetail
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.BannerAdapter
import com.valtavia.wxl.guanggaoguo.utils.ViewSwitcherHelper
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1
import com.valtavia.wxl.guanggaoguo.weight.HeavyTextView
import com.valtavia.wxl.guanggaoguo.weight.MediaManager
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import kotlin.math.max
import kotlin.math.min

import org.json.JSONObject
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.salient.artplayer.exo.ExoPlayer

/**
 * 二手商品详情
 */
class SecondDetailActivity  : ProActivity() {
    /**
     * Created in setBannerview only when the listing has a video; onPageSelected and playAudio
     * check isInitialized before using it.
     */
    lateinit var Video_particulars_play: VideoView
    lateinit var detail: SecondDetail
    /**
     * Listing id from the launching Intent's "id" extra; it stays 0 when the extra is absent, and
     * the detail, favourite and order requests all send it.
     */
    var id = 0
    /**
     * Sent as the favourite request's type; nothing shown here assigns it, so it keeps 0.
     */
    var type = 0
    /**
     * Copied from detail.info.is_payment; 0 makes the detail reply mask the contact fields with
     * asterisks.
     */
    var is_payment = 0
    lateinit var mViewSwitchHelper: ViewSwitcherHelper
    var mViewlist: ArrayList<View> = ArrayList()
    /**
     * Single slot shared by the share, call and pay-confirm dialogs; each opener overwrites it, so
     * a later dismiss acts on whichever dialog was created last.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Banner entries in page order: tag "1" for the video page, and tag "2" with an image URL for
     * each picture.
     */
    var ads: ArrayList<MessageInfo> = ArrayList()
    var videourl = ""
    /**
     * 1 while a voice clip counts as playing; playAudio uses it to turn a second tap into a stop.
     */
    var is_play = 0
    var phone = ""
    var order_number = ""
    /**
     * Favourite flag from the server, 0 or 1, flipped locally after each successful favourite
     * request.
     */
    var is_sc = 0
    /**
     * Each branch dismisses the loading dialog shown by the matching request and acts only when
     * the JSON code is 200, so a failed reply leaves the screen content unchanged.
     */
    override fun handler(msg: Message) {
        var json = msg.obj as String
        if (msg.what == Config.SECOND_DETAIL_CODE){
            getLoadingDialog()!!.dismiss()
            var jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200){
                var dataValue = jsonObject.optString("data")
                // The server can send details as an empty string; rewriting it to an empty object
                // lets Gson map it onto the details type instead of meeting a string.
                if (dataValue.contains("\"details\":\"\"")){
                    dataValue = dataValue.replace("\"details\":\"\"","\"details\":{}")
                }
                // detail is lateinit, and the pay branch also reads it, so a pay reply must come
                // after a successful detail reply.
                detail = gson!!.fromJson(dataValue, SecondDetail::class.java)
                findViewById<BoldTextView>(R.id.text_detail_title).text = detail.info.title
                ImageUtil.getInstance().loadCircleImage(this,findViewById(R.id.image_head),detail.info.userinfo.head_icon)
                findViewById<MediumTextView>(R.id.text_username).text = detail.info.userinfo.username
                // user_type 0, 1 and 2 each set their own label, background and text colour; any
                // other value leaves the layout's defaults.
                if (detail.info.userinfo.user_type == 0){
                    findViewById<BoldTextView>(R.id.text_list_type).text = "未认证"
                    findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(R.drawable.btn_geren)
                    findViewById<BoldTextView>(R.id.text_list_type).setTextColor(Color.parseColor("#469C9D"))
                }else if (detail.info.userinfo.user_type == 1){
                    findViewById<BoldTextView>(R.id.text_list_type).text = "自营东家"
                    findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(R.drawable.btn_geren)
                    findViewById<BoldTextView>(R.id.text_list_type).setTextColor(Color.parseColor("#469C9D"))
                }else if (detail.info.userinfo.user_type == 2){
                    findViewById<BoldTextView>(R.id.text_list_type).text = "企业东家"
                    findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(R.drawable.btn_qiye)
                    findViewById<BoldTextView>(R.id.text_list_type).setTextColor(Color.parseColor("#967744"))
                }
                // is_sc is kept in a field so the favourite reply can flip it later without a new
                // detail request.
                is_sc = detail.is_sc
                is_payment = detail.info.is_payment
                if (is_sc == 0){
                    findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_not)
                }else{
                    findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_yes)
                }
                findViewById<MediumTextView>(R.id.text_detail_address).text = detail.info.location
                // An empty money string shows a fixed text in place of a price; otherwise the
                // amount is shown behind a currency sign.
                if (detail.info.details.money == ""){
                    findViewById<HeavyTextView>(R.id.text_price).text = "面议"
                }else{
                    findViewById<HeavyTextView>(R.id.text_price).text = "￥"+detail.info.details.money
                }
                // Stored for phoneCallDialog, which dials this number.
                phone = detail.info.details.user_mobile
                findViewById<MediumTextView>(R.id.text_user_content).text = "宝贝 "+detail.info.userinfo.goods_num.toString()+"  |  浏览量 "+detail.info.userinfo.look.toString()
                videourl = detail.info.details.video
                // The video entry is added before any image, so when present it is always page 0;
                // its URL stays in videourl, not in the entry.
                if (!videourl.equals("")) {
                    var bannerModule = MessageInfo()
                    bannerModule.setTag("1")
                    bannerModule.setUrl("")
                    ads.add(bannerModule)
                }
                for (index in detail.info.img){
                    var bannerModule = MessageInfo()
                    bannerModule.setTag("2")
                    bannerModule.setUrl(index)
                    ads.add(bannerModule)
                }
                findViewById<MediumTextView>(R.id.text_tips).text = detail.tips
                // is_phone 0 hides the pay-to-see button with INVISIBLE, so the space it takes in
                // the layout is kept.
                if (detail.info.is_phone == 0){
                    findViewById<MediumTextView>(R.id.text_see_phone).visibility = View.INVISIBLE
                }else {
                    findViewById<MediumTextView>(R.id.text_see_phone).visibility = View.VISIBLE
                }
                // Each id in verify turns on one section: 1 specs, 2 contact, 3 trade types, 6
                // weight (only when cate_1 is 23), 7 description, 8 voice; 4, 5 and unknown ids do
                // nothing, and unlisted sections keep the layout's visibility.
                for (i in 0 until detail.verify.size){
                    if (detail.verify.get(i).id == 1){
                        findViewById<MediumTextView>(R.id.text_guige_name).text = detail.info.details.brand
                        findViewById<MediumTextView>(R.id.text_guige_model).text = detail.info.details.model
                        findViewById<MediumTextView>(R.id.text_guige_num).text = detail.info.details.num
                        findViewById<MediumTextView>(R.id.text_use_time).text = detail.info.details.user_time
                        findViewById<MediumTextView>(R.id.text_guige_colour).text = detail.info.details.colour
                        findViewById<LinearLayout>(R.id.linear_guige).visibility = View.VISIBLE
                    }else if (detail.verify.get(i).id == 2){
                        findViewById<MediumTextView>(R.id.text_contact_address).text = detail.info.location
                        // Contact fields stay masked until payment succeeds; the SECOND_PAY_CODE
                        // branch later writes the same three fields.
                        if (is_payment == 0){
                            findViewById<MediumTextView>(R.id.edit_address).text = "******"
                            findViewById<MediumTextView>(R.id.edit_user_name).text = "******"
                            findViewById<MediumTextView>(R.id.edit_user_mobile).text = "******"
                        }else{
                            findViewById<MediumTextView>(R.id.edit_address).text = detail.info.details.address
                            findViewById<MediumTextView>(R.id.edit_user_name).text = detail.info.details.user_name
                            findViewById<MediumTextView>(R.id.edit_user_mobile).text = detail.info.details.user_mobile
                        }
                        findViewById<LinearLayout>(R.id.linear_contact).visibility = View.VISIBLE
                    }else if (detail.verify.get(i).id == 3){
                        // Cleared first so the row holds exactly one checked item per give_type
                        // entry.
                        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
                        for (index in detail.info.details.give_type){
                            var view2 = LayoutInflater.from(this).inflate(R.layout.item_detail_jiao, null)
                            view2.findViewById<ImageView>(R.id.image_choose).scaleType = ImageView.ScaleType.CENTER
                            view2.findViewById<ImageView>(R.id.image_choose).setImageResource(R.drawable.gou)
                            view2.findViewById<MediumTextView>(R.id.text_name).text = index.name
                            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view2)
                        }
                        findViewById<LinearLayout>(R.id.linear_jiaoyi_type).visibility = View.VISIBLE
                    }else if (detail.verify.get(i).id == 4){

                    }else if (detail.verify.get(i).id == 5){
                    }else if (detail.verify.get(i).id == 6){
                        if (detail.info.cate_1 == 23){
                            findViewById<BoldTextView>(R.id.text_detail_weight).text = detail.info.details.weight+"斤"
                            findViewById<LinearLayout>(R.id.linear_order).visibility = View.VISIBLE
                        }
                    }else if (detail.verify.get(i).id == 7){
                        findViewById<MediumTextView>(R.id.text_detail).text = detail.info.content
                        findViewById<LinearLayout>(R.id.linear_detail).visibility = View.VISIBLE
                    }else if (detail.verify.get(i).id == 8){
                        findViewById<LinearLayout>(R.id.chat_item_layout_content).visibility =View.VISIBLE
                        // A non-empty voice URL is prepared only to learn its length, and
                        // initRecord then shows the row; an exception from setDataSource is
                        // swallowed, so the row gets no click handler.
                        if (!detail.info.details.voice.equals("")){
                            val mediaPlayer = MediaPlayer()
                            try {
                               mediaPlayer.setDataSource(detail.info.details.voice)
                                // Prepared off the UI thread; the clip's row is set up once its length is known.
                                mediaPlayer.setOnPreparedListener {
                                    // duration is in milliseconds and is integer-divided, so 4500
                                    // ms gives 4 seconds; this player is released at once because
                                    // playback later goes through MediaManager.
                                    initRecord(detail.info.details.voice,it.duration/1000,System.currentTimeMillis())
                                    it.release()
                                }
                                mediaPlayer.prepareAsync()
                            }catch (e: Exception){
                            }
                        }else{
                            findViewById<LinearLayout>(R.id.linear_voice).visibility = View.GONE
                        }

                    }
                }
                // With no video and no images the banner frame is hidden, but setBannerview still
                // installs an adapter over an empty page list.
                if (ads.size == 0){
                    findViewById<FrameLayout>(R.id.frame_ad).visibility = View.GONE
                }
                setBannerview(ads)
            }
        }else if (msg.what == Config.SECOND_ADD_ORDER_CODE){
            getLoadingDialog()!!.dismiss()
            var jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200){
                var dataValue = jsonObject.optJSONObject("data")
                // Kept in a field because addPay, called next, sends it to pay for this order.
                order_number = dataValue!!.optString("order_number")
                addPay()
            }
        }else if (msg.what == Config.SECOND_PAY_CODE){
            getLoadingDialog()!!.dismiss()
            var jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200){
                // After payment the pay button is removed, the call row appears and the real
                // contact values replace the masks.
                findViewById<MediumTextView>(R.id.text_see_phone).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linear_call_phone).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.edit_address).text = detail.info.details.address
                findViewById<MediumTextView>(R.id.edit_user_name).text = detail.info.details.user_name
                findViewById<MediumTextView>(R.id.edit_user_mobile).text = detail.info.details.user_mobile
                showToastShort("支付成功")
                // dialog_tips is expected to be the pay-confirm dialog here, since that dialog was
                // the last one opened before addOrder.
                dialog_tips!!.dismiss()
            }
        }else if (msg.what == Config.SECOND_COLLECTION_CODE){
            getLoadingDialog()!!.dismiss()
            var jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200){
                // The local flag flips only after the server confirms, e.g. is_sc 0 becomes 1 and
                // the filled icon is shown.
                if (is_sc == 0){
                    is_sc = 1
                    findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_yes)
                }else{
                    is_sc = 0
                    findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_not)
                }
            }
        }
    }

    override fun initView() {

    }

    /**
     * Order matters: the indicator helper must exist before the detail reply reaches
     * setBannerview, which calls it.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("详情")
        titleBar!!.setRightIcon(R.drawable.share)
        id = intent.getIntExtra("id",id)
        initviewpager()
        getInfo()
    }

    override fun onRightClick(v: View) {
        dialogShare()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_see_phone).setOnClickListener(View.OnClickListener {
            dialogTips()
        })
        findViewById<LinearLayout>(R.id.linear_call_phone).setOnClickListener(View.OnClickListener {
            dialogCall()
        })
        findViewById<LinearLayout>(R.id.linear_collection).setOnClickListener(View.OnClickListener {
            addCollection()
        })

    }
    /**
     * The same request is sent whether the item is being added or removed; the reply branch works
     * out the new state from is_sc.
     */
    private fun addCollection(){
        val httpParams = JSONObject()
        httpParams.put("token", Share.getToken(this))
        httpParams.put("info_id", id)
        httpParams.put("type", type)
        HttpUtil.getInstance().postJson(Config.SECOND_COLLECTION_URL,httpParams.toString(),
            Config.SECOND_COLLECTION_CODE,"",handler)
        getLoadingDialog()!!.show()
    }
    /**
     * Sends the token and listing id; the SECOND_DETAIL_CODE branch of handler processes the
     * reply.
     */
    private fun getInfo() {
        val httpParams = JSONObject()
        httpParams.put("token", Share.getToken(this))
        httpParams.put("id", id)
        HttpUtil.getInstance().postJson(Config.SECOND_DETAIL_URL,httpParams.toString(),
            Config.SECOND_DETAIL_CODE,"",handler)
        getLoadingDialog()!!.show()
    }
    /**
     * Builds the dot indicator inside the del layout with selected and unselected drawables, then
     * links page changes to both the dots and the video.
     */
    private fun initviewpager() {
        mViewSwitchHelper = ViewSwitcherHelper(this,
            findViewById<LinearLayout>(R.id.del),
            resources.getDrawable(R.drawable.tag_yes),
            resources.getDrawable(R.drawable.tag_no))
        findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int
            ) {

            }

            override fun onPageSelected(p0: Int) {
                mViewSwitchHelper.setCurrent(p0)
                // the player only exists when the item has a video
                if (!::Video_particulars_play.isInitialized)
                    return
                // Page 0 is the video when one exists, so leaving it pauses playback and returning
                // to it resumes.
                if(p0 == 0)
                    Video_particulars_play.start()
                else
                    Video_particulars_play.pause()
            }
        })
    }
    /**
     * Inflates one page per entry in order into mViewlist, then hands the whole list to the pager
     * through one adapter.
     */
    private fun setBannerview(lunbos: ArrayList<MessageInfo>) {
        for (p in lunbos.indices){
            if (lunbos.get(p).getTag() == "1"){
                var view = LayoutInflater.from(this@SecondDetailActivity).inflate(R.layout.view_guide_video, null)

                // The player view is kept in the field so onPageSelected, onPause and playAudio
                // can control it later.
                Video_particulars_play = view.findViewById(R.id.Video_particulars_play)
                Video_particulars_play.setUp(videourl)
                val player = ExoPlayer(this)
                // An ExoPlayer instance goes into the library's shared manager before playback
                // starts, and the control panel supplies the on-screen controls.
                MediaPlayerManager.instance().setMediaPlayer(player)
                val controlPanel = Contropanel1(this)
                Video_particulars_play.setControlPanel(controlPanel)

                // Playback starts at once because the video is page 0, the first page shown.
                Video_particulars_play.start()
                mViewlist.add(view)
            }else{
                var view = LayoutInflater.from(this@SecondDetailActivity).inflate(R.layout.view_guide_two, null)
                var iv_center = view.findViewById<ImageView>(R.id.iv_center)
                ImageUtil.getInstance().loadCustRoundCircleImage(this@SecondDetailActivity,iv_center,lunbos.get(p).getUrl())
                mViewlist.add(view)
            }
        }

        findViewById<ViewPager>(R.id.viewPager).setAdapter(BannerAdapter(mViewlist))
        // Draws one dot per page with dot 0 selected.
        mViewSwitchHelper.setViewSwitcherTip(mViewlist.size,0)
    }
    /**
     * Leaves fullscreen and pauses playback whenever a video URL is set.
     */
    override fun onPause() {
        super.onPause()
        if (!videourl.equals("")){
            Video_particulars_play.exitFullscreen()
            Video_particulars_play.pause()
        }

    }
    /**
     * Called from the prepared listener with the clip length in whole seconds; it wires the tap to
     * playAudio, sizes the row and shows it.
     */
    private fun initRecord(audioPath: String, time: Int, timeValue: Long) {
        findViewById<LinearLayout>(R.id.linear_voice).setOnClickListener(View.OnClickListener {
            playAudio(it, audioPath)
        })

        val minWidth: Int = resources.getDimension(R.dimen.qb_px_144).toInt()
        val maxWidth: Int = resources.getDimension(R.dimen.qb_px_400).toInt()
        // Width grows linearly with length up to one minute: fraction = clamp(time / 60, 0, 1) and
        // width = minWidth + fraction * maxWidth. For example, 30 s gives minWidth + 0.5 *
        // maxWidth, and 90 s clamps to minWidth + maxWidth.
        val layoutWidth = (minWidth + max(
            0f, min(
                1f,
                (time * 1.0 / 60).toFloat()
            )
        ) * maxWidth).toInt()
        val linearVoice = findViewById<LinearLayout>(R.id.linear_voice)
        var layoutParams = linearVoice.layoutParams
        // The row is resized only when it already has layout params; otherwise it keeps its layout
        // width.
        if (layoutParams != null) {
            layoutParams.width = layoutWidth
            findViewById<LinearLayout>(R.id.linear_voice).layoutParams = layoutParams
        }
        // The label shows the seconds followed by two apostrophes, e.g. 4''.
        findViewById<TextView>(R.id.tvDuration).setText("$time''")
        findViewById<LinearLayout>(R.id.linear_voice).visibility = View.VISIBLE
    }
    /**
     * Each tap first resets the shared MediaManager and the icon. Then it either stops playback
     * when is_play is 1, or starts the animation and the clip when is_play is 0.
     */
    private fun playAudio(view: View, path: String) {
        if (findViewById<ImageView>(R.id.ivAudio) != null) {
            findViewById<ImageView>(R.id.ivAudio)
                .setBackgroundResource(R.drawable.audio_animation_list_left_3)
            MediaManager.reset()
        }
        MediaManager.reset()
        findViewById<ImageView>(R.id.ivAudio).setBackgroundResource(R.drawable.audio_animation_left_list)
        val ivAudio = findViewById<ImageView>(R.id.ivAudio)
        // The background set just above is an animation list, so this cast gives the frame
        // animation to start or stop.
        val drawable = ivAudio.background as AnimationDrawable
        // Second tap: release and reset the player, stop the animation and clear the flag.
        if (is_play == 1){
            MediaManager.release()
            MediaManager.reset()
            findViewById<ImageView>(R.id.ivAudio).setBackgroundResource(R.drawable.audio_animation_left_list)
            drawable.stop()
            is_play = 0
            return
        }
        drawable.start()
        // Pauses the banner video so the two players don't sound at the same time.
        if (::Video_particulars_play.isInitialized) {
            Video_particulars_play.pause()
        }

        // The completion callback puts back the static icon and releases the player.
        MediaManager.playSound(view.context, path) {
            findViewById<ImageView>(R.id.ivAudio).setBackgroundResource(R.drawable.audio_animation_list_left_3)
            MediaManager.release()
        }
        if (is_play == 0){
            is_play = 1
        }
    }
    /**
     * Releases the shared audio player once the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        MediaManager.release()
    }

    override fun setContentView(): Int {
        return R.layout.ui_second_detail
    }

    /**
     * Shows the share layout as a dialog as wide as the display on a transparent window, with its
     * y offset set to the display height.
     */
    private fun dialogShare() {
        val views: View = layoutInflater.inflate(R.layout.dialog_share, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // setContentView follows show because an AlertDialog installs its own layout when first
        // shown, which would replace views set before.
        dialog_tips!!.setContentView(views)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display: Display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = (display.width)
        lp.y = (display.height)
        dialog_tips!!.window!!.attributes = lp
    }
    private fun dialogCall() {
        val views: View = layoutInflater.inflate(R.layout.dialog_call, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(views)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display: Display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Width is four fifths of the display, with the integer division done first: a 1080 px
        // display gives 1080 / 5 * 4 = 864.
        lp.width = (display.width / 5 * 4)
        dialog_tips!!.window!!.attributes = lp
        views.findViewById<ImageView>(R.id.image_call_close).setOnClickListener(View.OnClickListener {
            dialog_tips!!.dismiss()
        })
        views.findViewById<MediumTextView>(R.id.text_call_phone).setOnClickListener(View.OnClickListener {
            phoneCall()
        })
    }
    /**
     * Pay-confirm dialog: the wait button dismisses it and the pay button starts addOrder; the
     * figure in its message matches the money that addOrder sends.
     */
    private fun dialogTips() {
        val views: View = layoutInflater.inflate(R.layout.dialog_see_phone, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(views)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display: Display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = (display.width / 5 * 4)
        dialog_tips!!.window!!.attributes = lp
        // Html.fromHtml renders the font tag, so the price figure shows in its own colour.
        views.findViewById<MediumTextView>(R.id.text_see_content).text = Html.fromHtml("查看商家电话号码需支付 <font color = '#FA761E'>20</font> 国金豆，是\n" +
                "否继续？")
        views.findViewById<MediumTextView>(R.id.text_see_wait).setOnClickListener(View.OnClickListener {
            dialog_tips!!.dismiss()
        })
        views.findViewById<MediumTextView>(R.id.text_see_pay).setOnClickListener(View.OnClickListener {
            addOrder()
        })
    }
    /**
     * First step of the contact payment: creates an order for this listing, and the
     * SECOND_ADD_ORDER_CODE reply then calls addPay.
     */
    private fun addOrder(){
        val httpParams = JSONObject()
        httpParams.put("token", Share.getToken(this))
        httpParams.put("id", id)
        httpParams.put("pay_type", 1)
        httpParams.put("type", 2)
        httpParams.put("money", 20)
        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL,httpParams.toString(),
            Config.SECOND_ADD_ORDER_CODE,"",handler)
        getLoadingDialog()!!.show()
    }
    /**
     * Second step: pays the order created by addOrder through order_number; the SECOND_PAY_CODE
     * branch handles the reply.
     */
    private fun addPay(){
        val httpParams = JSONObject()
        httpParams.put("token", Share.getToken(this))
        httpParams.put("order_number", order_number)
        httpParams.put("pay_type", 1)
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL,httpParams.toString(),
            Config.SECOND_PAY_CODE,"",handler)
        getLoadingDialog()!!.show()
    }
    /**
     * Shows the call confirmation at once when CALL_PHONE is granted; otherwise it asks for the
     * permission, and onRequestPermissionsResult shows the dialog after a grant.
     */
    private fun phoneCall() {
        val i = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        if (i == PackageManager.PERMISSION_GRANTED) {
            phoneCallDialog()
        } else {
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            // 234 is the request code that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, permissions, 234)
        }
    }

    //拨打电话
    private fun phoneCallDialog() {
        AlertDialog.Builder(this).setMessage("是否拨打电话?")
            .setPositiveButton("拨打") { dialog, which ->
                val dialIntent = Intent(Intent.ACTION_CALL)
                // ACTION_CALL dials the stored phone directly without a dialer step, which is why
                // phoneCall checks the permission first.
                dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val data = Uri.parse("tel:$phone")
                dialIntent.data = data
                startActivity(dialIntent)
                dialog.dismiss()
            }.setNegativeButton("取消") { dialog, which -> }.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because exactly one permission was requested; a denial
        // does nothing.
        if (requestCode == 234) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                phoneCallDialog()
            }
        }
    }
}
