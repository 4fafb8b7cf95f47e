package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ActivityFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.DiaoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.DownHoleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.FigureFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.HopeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MeasureFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MultilineFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OfferTypeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OptionalFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OtherDesignFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OtherFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OtherPushFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.SubscribeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TitleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TotalFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VideoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VoiceFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.WorkTypeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.XieExplainFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.XiedgjFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment

/**
 * Builds the release form from the entries in info; the is_* flags and type_name* fields collected
 * while building record which entries were present and how each was labelled.
 */
class AddReleaseActivity : ProActivity() {

    /**
     * Must be assigned before addView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: PushInfo
    private var category_id = 0 //类别id
    private var type_name = ""
    private var type_name1 = "" //图片标题
    private var type_name2 = "" //视频标题
    private var type_name3 = ""
    private var type_name4 = ""
    /**
     * The is_* fields below are only ever raised to 1 in addView and never cleared there, so
     * calling it again keeps flags from an earlier build.
     */
    private var is_yy_xian = 0
    private var is_xian = 0 // 0 不限   1 限制
    private var is_shigong = 0 // 0 不限   1 限制
    private var is_video = 0 // 0 不限   1 限制
    private var is_down = 0
    private var is_work = 0
    private var is_dang = 0
    private var is_contact = 0
    private var is_xiedai = 0
    private var is_work_type = 0
    private var is_offer = 0
    private var is_title = 0 // 是否添加活动主题   0 未添加   1已添加
    private var is_activity = 0 // 活动   0 否   1是
    private var type_name5 = ""
    private var type_name6 = ""
    private var type_name7 = ""
    private var is_other1 = 0
    private var is_other2 = 0
    private var is_other3 = 0
    private var is_hope = 0
    private var cate_1 = 0
    private var cate_2 = ""
    private var is_voice = 0
    private var is_other_design = 0
    private var title = ""

    // Builds one form fragment per info entry, plus the trailing price fragment, into the container
    private fun addView() {


        // Clears the container so a rebuild does not append its fragments after the views of an
        // earlier one.
        findViewById<LinearLayout>(R.id.linear_add_view).removeAllViews()


        // cate_2 is a String, so this matches the text "67"; when it does, the figure fragment is
        // committed before any entry and sits at the top.
        if (cate_2 == "67") {


            val figureFragment = FigureFragment()
            // Each fragment gets its own transaction, and commits run in call order, so the
            // container shows them in the order of info.info. commitAllowingStateLoss does not
            // throw after state is saved, but that transaction can be lost on restore.
            supportFragmentManager.beginTransaction().add(R.id.linear_add_view, figureFragment).commitAllowingStateLoss()


        }


        // For an empty info.info the range 0..-1 has no steps, and the form holds only the
        // optional figure fragment and the trailing price fragment. Ids matched by no branch add
        // nothing. A repeated id adds its fragment again, and the later entry overwrites any
        // type_name* field it sets.
        for (i in 0..info.info.size - 1) {

            if (info.info[i].id == 2) {

                is_contact = 1

                var contactFragment = ContactFragment()
                val bundle = Bundle()
                bundle.putInt("id", info.info[i].id)
                // A non-empty type_name wins over title for the header. For type_name "" and title
                // "Photos", the fragment shows "Photos". The same rule repeats in the branches
                // below.
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {

                    bundle.putString("title", info.info[i].title)

                }
                bundle.putInt("type", 3)
                bundle.putInt("category_id", category_id)
                contactFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, contactFragment).commitAllowingStateLoss()

            } else if ((info.info[i].id == 4)) {


                var photoFragment = PhotoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 3)
                bundle.putInt("is_must", info.info[i].is_must)
                photoFragment.arguments = bundle
                // is_xian is raised only for a required entry, so an optional photo entry leaves
                // it at 0.
                if (info.info[i].is_must == 1) {
                    is_xian = 1
                }

                // Unlike the header, this keeps the raw type_name with no fallback to title, so it
                // can be empty. type_name3 and type_name2 below do the same.
                this.type_name1 = this.info.info[i].type_name


                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, photoFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 14) {


                var photoFragment = PhotoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                // Shares PhotoFragment with id 4; the type value 4 instead of 3 and the is_shigong
                // flag keep the two photo fields apart.
                bundle.putInt("type", 4)
                bundle.putInt("is_must", info.info[i].is_must)
                photoFragment.arguments = bundle
                if (info.info[i].is_must == 1) {
                    is_shigong = 1
                }

                type_name3 = this.info.info[i].type_name


                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, photoFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 5) {


                var videoFragment = VideoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 3)
                bundle.putInt("is_must", info.info[i].is_must)
                videoFragment.arguments = bundle
                if (info.info[i].is_must == 1) {
                    is_video = 1
                }

                type_name2 = this.info.info[i].type_name


                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, videoFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 7 || info.info[i].id == 36) {


                var multilineFragment = MultilineFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putInt("id", info.info[i].id)
                bundle.putInt("type", 3)
                multilineFragment.arguments = bundle
                // Ids 7 and 36 share the multiline fragment, but only id 36 stores its label with
                // the title fallback, in type_name4; id 7 stores the raw type_name in type_name.
                if (info.info[i].id == 36) {

                    type_name4 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name


                    } else {
                        info.info[i].title

                    }


                } else {
                    type_name = this.info.info[i].type_name
                }
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, multilineFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 26) {


                // Category 7 gets the design variant, which receives no category_id; every other
                // category gets OtherPushFragment with category_id.
                if (category_id == 7) {


                    is_other_design = 1
                    var otherDesignFragment = OtherDesignFragment()
                    val bundle = Bundle()
                    // gson!! throws if gson is null. Every branch that serializes an entry depends
                    // on it.
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    otherDesignFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, otherDesignFragment).commitAllowingStateLoss()


                } else {


                    var otherPushFragment = OtherPushFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    bundle.putInt("category_id", category_id)
                    otherPushFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, otherPushFragment).commitAllowingStateLoss()


                }


            } else if (info.info[i].id == 32) {


                var optionalFragment = OptionalFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 1)
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putInt("category_id", category_id)
                optionalFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, optionalFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 8) {


                var voiceFragment = VoiceFragment()
                val bundle = Bundle()
                bundle.putInt("type", 3)
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("placeholder", info.info[i].placeholder)
                voiceFragment.arguments = bundle
                // Set whenever a voice entry exists, whether or not it is required.
                is_voice = 1
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, voiceFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 11 || info.info[i].id == 22 || info.info[i].id == 23) {


                var downHoleFragment = DownHoleFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 1)
                bundle.putInt("category_id", category_id)
                downHoleFragment.arguments = bundle
                // Ids 11, 22 and 23 share DownHoleFragment; each sets its own flag, so the flags
                // tell which of the three were present.
                if (info.info[i].id == 11) {


                    is_down = 1
                }
                if (info.info[i].id == 22) {


                    is_work = 1
                }
                if (info.info[i].id == 23) {


                    is_dang = 1
                }
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, downHoleFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 27 || info.info[i].id == 30 || info.info[i].id == 31) {


                var measureFragment = MeasureFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 1)
                measureFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, measureFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 21) {


                var diaoFragment = DiaoFragment()

                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, diaoFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 12) {

                // is_xiedai is raised only when the entry carries a checkArr, even though the
                // fragment is added either way.
                if (info.info[i].checkArr != null) {
                    is_xiedai = 1
                }

                var xiedgjFragment = XiedgjFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                xiedgjFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, xiedgjFragment).commitAllowingStateLoss()

                // An id 12 entry adds a second fragment for a free-text note on the tools, with a
                // fixed title and placeholder. An id 13 entry adds only the tool fragment and
                // raises no flag.
                var xieExplainFragment = XieExplainFragment()
                val bundle2 = Bundle()
                bundle2.putString("title", "携带工具补充说明")
                bundle2.putString("tips", "")
                bundle2.putInt("type", 3)
                bundle2.putString("placeholder", "请输入")
                xieExplainFragment.arguments = bundle2
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, xieExplainFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 13) {


                var xiedgjFragment = XiedgjFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                xiedgjFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, xiedgjFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 16) {


                is_yy_xian = 1

                var publicFragment = SubscribeFragment()
                val bundle = Bundle()
                // The raw type_name goes in under its own key, apart from the "title" value with
                // the fallback.
                bundle.putString("type_name", info.info[i].type_name)
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 1)
                bundle.putInt("category_id", category_id)
                publicFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, publicFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 15) {


                var totalFragment = TotalFragment()
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, totalFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 19) {


                is_work_type = 1
                var workTypeFragment = WorkTypeFragment()
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, workTypeFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 9) {


                is_title = 1
                var titleFragment = TitleFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)


                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 3)
                bundle.putString("placeholder", info.info[i].placeholder)
                titleFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, titleFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 20) {

                is_offer = 1

                var offerTypeFragment = OfferTypeFragment()
                val bundle = Bundle()
                bundle.putInt("category_id", category_id)
                // Passes the whole info.worker list as JSON rather than anything from the current
                // entry.
                bundle.putString("worker", gson!!.toJson(info.worker))
                offerTypeFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, offerTypeFragment).commitAllowingStateLoss()


            } else if (info.info[i].id == 33 || info.info[i].id == 25 || info.info[i].id == 35) {


                // Id 25 gets HopeFragment; ids 33 and 35 both get ActivityFragment with the city
                // list and cate_1, and both raise is_activity.
                if (info.info[i].id == 25) {
                    is_hope = 1

                    var hopeFragment = HopeFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    hopeFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, hopeFragment).commitAllowingStateLoss()


                } else {

                    is_activity = 1

                    var activityFragment = ActivityFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    bundle.putString("city", gson!!.toJson(info.city))
                    bundle.putInt("cate_1", cate_1)
                    activityFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, activityFragment).commitAllowingStateLoss()

                }
            } else if (info.info[i].id == 28 || info.info[i].id == 29 || info.info[i].id == 34) {


                // Ids 28, 29 and 34 each fill their own flag and label slot, type_name5, 6 and 7,
                // but share one OtherFragment setup. Each flag is raised only when that entry has
                // a checkArr.
                if (info.info[i].id == 28) {
                    if (info.info[i].checkArr != null) {
                        is_other1 = 1
                    }

                    type_name5 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name


                    } else {
                        info.info[i].title

                    }
                }

                if (info.info[i].id == 29) {
                    if (info.info[i].checkArr != null) {
                        is_other2 = 1
                    }

                    type_name6 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name


                    } else {
                        info.info[i].title

                    }
                }

                if (info.info[i].id == 34) {
                    if (info.info[i].checkArr != null) {
                        is_other3 = 1
                    }

                    type_name7 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name


                    } else {
                        info.info[i].title

                    }
                }


                var otherFragment = OtherFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 1)
                bundle.putInt("category_id", category_id)
                bundle.putInt("cate_1", cate_1)
                otherFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, otherFragment).commitAllowingStateLoss()


            }

        }

        // The price fragment is always added, after the loop, so it is always last, even when
        // info.info is empty. It reads info.top_price for both prices.
        var zengFragment = ZengFragment()
        val bundle = Bundle()
        bundle.putInt("type", 3)
        bundle.putString("ad_price", info.top_price.ad_price)
        bundle.putString("money", info.top_price.money)
        zengFragment.arguments = bundle

        supportFragmentManager.beginTransaction().add(R.id.linear_add_view, zengFragment).commitAllowingStateLoss()
    }

}
