/*
 * Drives the kind-of-need screens and the publishing form end to end against the test backend,
 * then reads the stored orders and user balance from store. submit taps the submit button and
 * returns the latest toast. That is how one test walks each validation message in the order the
 * form checks them. at reads one string from a nested object of a stored order. Forms are opened
 * for categories 3, 10, 11 and 405, and fields are filled through each piece's view found by part.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.publish

import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.google.gson.JsonObject
import com.hjq.bar.TitleBar
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tempFile
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.turnKeepsEachPiece
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.PayActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.ReleaseTypeActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.ReleaseTypeActivity1
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.DownHoleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MultilineFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OfferTypeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TitleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.XiedgjFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** F1–F2: choosing the kind of need, and publishing it through the form, with and without paid top placement. */
@RunWith(RobolectricTestRunner::class)
class PublishTest : PublishingTest() {
    /**
     * The latest toast is returned even when the tap shows none, so an unchanged message would
     * repeat the previous one.
     */
    private fun AddReleaseActivity.submit(): String {
        tap(R.id.text_push_submit)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Reads key from the sub-object named part, such as main or child, of a stored order.
     */
    private fun JsonObject.at(part: String, key: String) = Store.s(Store.obj(this, part), key)

    @Test
    fun chooseTheKindOfNeed() {
        val types = open(ReleaseTypeActivity::class.java)
        val grid = types.findViewById<RecyclerView>(R.id.recycler_image)
        // The grid fills from the server, so its count is awaited before the rows are used.
        Backend.until { grid.count == 4 }
        assertEquals(2, types.findViewById<RecyclerView>(R.id.recycler_question).count)
        assertEquals("张师傅刚刚承接了门头招牌订单", types.findViewById<ViewGroup>(R.id.marquee_view).getChildAt(0).text(R.id.text_name))
        // Row 0 leads straight to the form for category 3, while row 3 opens ReleaseTypeActivity1
        // with further kinds.
        grid.row(0).performClick()
        val toForm = next(types)
        assertEquals(3, toForm.getIntExtra("category_id", 0))
        val screen = open(AddReleaseActivity::class.java, toForm)
        assertEquals("广告制作", screen.findViewById<TitleBar>(R.id.title_bar).title)
        assertEquals("加工安装分类", screen.text(R.id.text_title1))
        grid.row(3).performClick()
        val more = open(ReleaseTypeActivity1::class.java, next(types))
        val grid1 = more.findViewById<RecyclerView>(R.id.recycler_image)
        Backend.until { grid1.count == 3 }
        grid1.row(0).performClick()
        val toOrder = next(more)
        assertEquals(AddReleaseActivity::class.java.name, toOrder.component!!.className)
        assertEquals(10, toOrder.getIntExtra("category_id", 0))
        assertEquals("活动策划", toOrder.getStringExtra("title"))
    }

    @Test
    fun publishANeedWithTopPlacementPaidInGold() {
        val screen = form(3, "广告制作")
        // The category chips sit on the activity's own layout, so they are reached through the
        // decor view rather than through a piece.
        screen.window.decorView.chip(R.id.flex_second, 0)
        screen.window.decorView.chip(R.id.flex_third, 1)
        screen.part<TitleFragment>().type(R.id.edit_title, "门头发光字")
        pickPlace(screen)
        screen.part<MultilineFragment>().type(R.id.edit_content, "长10米的门头")
        record(screen)
        screen.part<XiedgjFragment>().chip(R.id.flex_photo, 0)
        val offer = screen.part<OfferTypeFragment>()
        offer.tap(R.id.linear_price)
        offer.type(R.id.edit_price, "800")
        offer.tap(R.id.image_select)
        val top = screen.part<ZengFragment>()
        // Two taps on text_jia, then image_guang to pay in gold; the dialog quotes 4.0 and the
        // balance goes from 1000 to 996.
        top.tap(R.id.text_jia)
        top.tap(R.id.text_jia)
        top.tap(R.id.image_guang)
        screen.tap(R.id.text_push_submit)
        assertEquals("发布信息需支付 4.0 国金豆，是否继续？", dialogText(R.id.text_see_content))
        dialogTap(R.id.text_see_pay)
        dialogTap(R.id.text_tips_sure)
        Backend.until { screen.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val order = store.orders.last()
        assertEquals("门头发光字", order.at("main", "title"))
        // The chosen chips are saved in main as the category codes 301, 3011 and 30112.
        assertEquals(listOf("301", "3011", "30112"), listOf("cate_1", "cate_2", "cate_3").map { order.at("main", it) })
        assertEquals("万达广场", order.at("main", "location"))
        assertEquals("长10米的门头", order.at("main", "content"))
        // The child object keeps the tool chip, the offer type, the 800 price and join_time as
        // strings.
        assertEquals(listOf("1", "3", "800", "0"), listOf("tool", "offer_type", "offer_num1", "join_time").map { order.at("child", it) })
        assertTrue(order.at("child", "voice").contains("/uploads/"))
        assertTrue(Store.d(order, "top_end_time") > Store.epoch())
        assertEquals(996.0, Store.d(store.user(1), "money"), 0.0)
    }

    @Test
    fun everyCheckOfTheSubmitThenTopPlacementInMoneyGoesToTheCashier() {
        val screen = form(10, "活动策划")
        val page = screen.window.decorView
        // Each missing field gives its own toast, and filling it moves on to the next; the asserts
        // follow the order of the checks.
        assertEquals("请选择二级分类", screen.submit())
        page.chip(R.id.flex_second, 0)
        assertEquals("请选择三级分类", screen.submit())
        page.chip(R.id.flex_third, 0)
        assertEquals("请输入需求标题", screen.submit())
        screen.part<TitleFragment>().type(R.id.edit_title, "门头")
        assertEquals("请选择位置", screen.submit())
        pickPlace(screen)
        assertEquals("请选择携带工具", screen.submit())
        screen.part<XiedgjFragment>().chip(R.id.flex_photo, 1)
        assertEquals("请输入需求描述", screen.submit())
        screen.part<MultilineFragment>().type(R.id.edit_content, "门头")
        assertEquals("请上传语音留言", screen.submit())
        record(screen)
        assertEquals("请选择报价方式", screen.submit())
        val offer = screen.part<OfferTypeFragment>()
        offer.tap(R.id.linear_price)
        assertEquals("请输入一口价金额", screen.submit())
        offer.type(R.id.edit_price, "300")
        assertEquals("请选择报价截止时间", screen.submit())
        offer.tap(R.id.image_select)
        // The deadline is set by confirming the time dialog as offered.
        offer.tap(R.id.relative_time)
        dialogTap(com.wt.weiutils.R.id.sure)
        val top = screen.part<ZengFragment>()
        top.tap(R.id.text_jia)
        assertEquals("请选择支付方式", screen.submit())
        // image_rmb chooses money, so the submit opens the cashier instead of taking from the
        // balance.
        top.tap(R.id.image_rmb)
        val orders = store.orders.size
        screen.tap(R.id.text_push_submit)
        dialogTap(R.id.text_tips_sure)
        Backend.until { screen.isFinishing }
        val toPay = next(screen)
        assertEquals(PayActivity::class.java.name, toPay.component!!.className)
        // The order is saved before payment with top_end_time 0, and one tap on text_jia sends
        // top_num 1 and money 1.0 to the cashier.
        assertEquals(orders + 1, store.orders.size)
        assertEquals(Store.i(store.orders.last(), "id"), toPay.getIntExtra("order_id", 0))
        assertEquals(1, toPay.getIntExtra("top_num", 0))
        assertEquals("1.0", toPay.getStringExtra("money"))
        assertEquals(0.0, Store.d(store.orders.last(), "top_end_time"), 0.0)
    }

    @Test
    fun theOrderFormBuildsEveryPieceItsCategoryAsksFor() {
        // Category 11 builds these 18 pieces in this order, with MultilineFragment appearing
        // twice.
        val screen = form(11, "摄影摄像")
        val pieces = screen.supportFragmentManager.fragments.map { it.javaClass.simpleName }
        assertEquals(listOf("TitleFragment", "ActivityFragment", "OtherFragment", "DownHoleFragment", "ContactFragment",
            "PhotoFragment", "MultilineFragment", "MultilineFragment", "DiaoFragment", "MeasureFragment", "SubscribeFragment",
            "TotalFragment", "WorkTypeFragment", "HopeFragment", "OtherPushFragment", "OptionalFragment", "OfferTypeFragment",
            "ZengFragment"), pieces)
        assertTrue(screen.supportFragmentManager.fragments.all { it.view != null })
        screen.window.decorView.chip(R.id.flex_second, 0)
        screen.window.decorView.chip(R.id.flex_third, 0)
        screen.part<TitleFragment>().type(R.id.edit_title, "年会跟拍")
        // With the chips and title set, the first failing check is for a piece that the category 3
        // and 10 forms do not build.
        assertEquals("请选择希望设计风格", screen.submit())
    }

    @Test
    fun aTurnedFormShowsEachPieceAsBefore() {
        // After the turn done by turnKeepsEachPiece, part finds the rebuilt photo piece, and a
        // pick through it must still reach the form's img.
        turnKeepsEachPiece(formControl(11, "摄影摄像"))
        val turned = formControl(3, "广告制作")
        turnKeepsEachPiece(turned)
        val screen = turned.get()
        screen.part<PhotoFragment>().tap(R.id.image_add)
        dialogTap(R.id.text_dialog_img)
        pick(screen, tempFile(".png", byteArrayOf(1)))
        Backend.until { screen.img != "" }
        assertArrayEquals(byteArrayOf(1), served(screen.img))
    }

    @Test
    fun theWorkPieceJoinsMealsAndChecksDatesAgainstAcceptedPicks() {
        val screen = form(11, "摄影摄像")
        val work = screen.supportFragmentManager.fragments.first { it is DownHoleFragment } as DownHoleFragment
        val page = work.requireView()
        // Each tap toggles that meal: zao, zhong, zao leaves zhong; wan, zhong leaves wan; zhong,
        // wan leaves zhong.
        page.tap(R.id.linear_zao); page.tap(R.id.linear_zhong); page.tap(R.id.linear_zao)
        assertEquals("中餐", work.meal)
        page.tap(R.id.linear_wan); page.tap(R.id.linear_zhong)
        assertEquals("晚餐", work.meal)
        page.tap(R.id.linear_zhong); page.tap(R.id.linear_wan)
        assertEquals("中餐", work.meal)
        /** Confirms on the date row [row] a pick [years] after the offered date; returns its year. */
        fun pick(row: Int, years: Int): String {
            page.tap(row)
            // Raising the year picker's value by years moves the pick that many years past the
            // offered date.
            val year = dialog().findViewById<NumberPicker>(com.wt.weiutils.R.id.year).apply { value += years }.value
            dialogTap(com.wt.weiutils.R.id.sure)
            return "$year"
        }
        // The sequence mixes picks that would put start after end with picks that keep the order.
        pick(R.id.text_start_time, 1); pick(R.id.text_end_time, 4); pick(R.id.text_start_time, 5)
        val end = pick(R.id.text_end_time, 3)
        // Of all the end picks, the one at offset 3 is the one the screen ends up storing.
        assertTrue(screen.end_time.startsWith(end))
        pick(R.id.text_end_time, 0)
        val start = pick(R.id.text_start_time, 2)
        // Of all the start picks, the one at offset 2 is the one the screen ends up storing.
        assertTrue(screen.start_time.startsWith(start))
    }

    @Test
    fun aRefusedPublishKeepsTheForm() {
        val screen = form(405, "其他需求")
        val page = screen.window.decorView
        page.chip(R.id.flex_second, 0)
        page.chip(R.id.flex_third, 0)
        screen.part<TitleFragment>().type(R.id.edit_title, "门头")
        pickPlace(screen)
        screen.part<XiedgjFragment>().chip(R.id.flex_photo, 1)
        screen.part<MultilineFragment>().type(R.id.edit_content, "门头")
        record(screen)
        screen.part<OfferTypeFragment>().tap(R.id.linear_worker)
        screen.part<OfferTypeFragment>().tap(R.id.image_select)
        // With the token set to expired the publish is refused, so the form stays open and no
        // order is added.
        Share.saveToken(app, "expired")
        val orders = store.orders.size
        screen.tap(R.id.text_push_submit)
        dialogTap(R.id.text_tips_sure)
        Backend.until { !screen.getLoadingDialog()!!.isShowing }
        assertFalse(screen.isFinishing)
        assertEquals(orders, store.orders.size)
    }
}
