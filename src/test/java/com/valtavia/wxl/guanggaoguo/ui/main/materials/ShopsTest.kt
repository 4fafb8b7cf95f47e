/*
 * Robolectric tests of the local materials screens: the shop list by category and sub-category,
 * search, shop pages and their tabs, main business, cases, products, follow and collect. The
 * `shop` and `product` helpers open a screen and wait until its content has loaded, so assertions
 * made right after see the backend's data. Shop and goods data live in the store.ref arrays, which
 * tests extend or cut either before or after opening a screen. Follow and collection are checked
 * through store.marks entries such as "follow:1:2" and "sc:1:g:1". Navigation is asserted on the
 * intent read with `next`, by its class name and extras.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import backend.Store
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.collectionIcon
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.list
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.loadMore
import com.valtavia.wxl.guanggaoguo.ui.main.settled
import android.content.Intent
import com.hjq.bar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** E1–E9: local materials shops, their goods, cases, follow and collect. */
@RunWith(RobolectricTestRunner::class)
class ShopsTest : SignedInTest() {
    /** The shop page of shop [id], once loaded. */
    private fun shop(id: Int): LocalDetailActivity {
        // linear_all is shown once the shop has loaded; for an unknown id it never appears.
        val screen = open(LocalDetailActivity::class.java, "id" to id)
        Backend.until { screen.shown(R.id.linear_all) }
        return screen
    }

    private fun product(id: Int): GoodsDetailActivity {
        val screen = open(GoodsDetailActivity::class.java, "id" to id)
        // A non-empty title shows the product has loaded.
        Backend.until { screen.text(R.id.text_goods_title).isNotEmpty() }
        return screen
    }

    @Test
    fun browseShopsByCategory() {
        // Eleven copies of shop 1, with ids 501 to 511, make the category span more than one page
        // of 10.
        for (i in 1..11) store.ref.getAsJsonArray("shops").add(store.refById("shops", 1).deepCopy().apply { addProperty("id", 500 + i) })
        val control = Robolectric.buildActivity(LocalMaterialsActivity::class.java,
            Intent(app, LocalMaterialsActivity::class.java).putExtra("category_id", 795)).setup()
        val screen = control.get()
        val shops = screen.list(R.id.recycler_list)
        Backend.until { shops.count == 10 }
        assertEquals("鑫源广告材料", shops.row(0).text(R.id.text_shop_name))
        assertEquals("企业东家", shops.row(0).text(R.id.text_list_type))
        assertEquals("128成交 | 98%好评 | 356浏览", shops.row(0).text(R.id.text_content))
        // page 2 at the list's end; back from a shop, or on another category, page 1 again
        screen.settled()
        // Page 2 is loaded before each return, so a reset to page 1 shows as a count of 10.
        screen.loadMore(13)
        control.pause().stop().restart().start().resume()
        Backend.until { shops.count == 10 }
        screen.settled()
        screen.loadMore(13)
        // Row 1 of the side list narrows the list to one shop. Its first chip then leads to
        // LocalMaterialsActivity1 with cate_2 702, cate_3 7021 and the chip's label as the title.
        screen.list(R.id.recycler_type).row(1).performClick()
        Backend.until { shops.count == 1 }
        assertEquals("光明LED灯饰", shops.row(0).text(R.id.text_shop_name))
        val chip = screen.chips(R.id.flex_first).chip(0)
        assertEquals("LED模组", chip.text.toString())
        chip.performClick()
        val toCategory = next(screen)
        assertEquals(LocalMaterialsActivity1::class.java.name, toCategory.component!!.className)
        assertEquals(702, toCategory.getIntExtra("cate_2", 0))
        assertEquals(7021, toCategory.getIntExtra("cate_3", 0))
        assertEquals("LED模组", toCategory.getStringExtra("title"))
        shops.row(0).performClick()
        // A shop row passes its id, here 2, as the "id" extra.
        assertEquals(2, next(screen).getIntExtra("id", 0))
        screen.tap(R.id.text_renzheng)
        assertEquals(RenzhengActivity::class.java.name, next(screen).component!!.className)
    }

    @Test
    fun sortShopsAndSwitchToNationwide() {
        // A third shop in another city with a look of 999 is added. The saved city keeps it off
        // the list until the nationwide switch, and the popularity sort then puts it first.
        Share.saveCity(app, "北京市")
        val other = store.refById("shops", 1).deepCopy()
        other.addProperty("id", 3); other.addProperty("city", "广州市")
        other.addProperty("shop_name", "羊城板材"); other.addProperty("look", "999")
        store.ref.getAsJsonArray("shops").add(other)
        val screen = open(LocalMaterialsActivity1::class.java, "cate_2" to 701, "cate_3" to 7011, "title" to "亚克力板")
        assertEquals("亚克力板", screen.text(R.id.text_title))
        // This screen, opened on a third-level category, hides the first chip row.
        assertFalse(screen.shown(R.id.flex_first))
        val shops = screen.list(R.id.recycler_list)
        Backend.until { shops.count == 1 }
        screen.tap(R.id.text_change_city)
        Backend.until { shops.count == 2 }
        assertEquals("全国", screen.text(R.id.text_change_city))
        assertEquals("鑫源广告材料", shops.row(0).text(R.id.text_shop_name))
        screen.tap(R.id.relative_renqi)
        Backend.until { shops.row(0).text(R.id.text_shop_name) == "羊城板材" }
        assertTrue(screen.shown(R.id.view_renqi))
        // Choosing another sub-category here opens LocalMaterialsActivity with that cate_2 and
        // finishes this screen instead of reloading it.
        screen.list(R.id.recycler_type).row(1).performClick()
        val toList = next(screen)
        assertEquals(LocalMaterialsActivity::class.java.name, toList.component!!.className)
        assertEquals(702, toList.getIntExtra("cate_2", 0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun searchShopsAndGoods() {
        val screen = open(LocalSearchActivity::class.java)
        screen.type(R.id.edit_keyword, "LED")
        screen.tap(R.id.text_search)
        val shops = screen.list(R.id.recycler_list)
        // The wait also requires the list to be shown, not just filled.
        Backend.until { shops.count == 1 && screen.shown(R.id.recycler_list) }
        assertEquals("光明LED灯饰", shops.row(0).text(R.id.text_shop_name))
        shops.row(0).performClick()
        assertEquals(2, next(screen).getIntExtra("id", 0))
        // relative_goods switches to the goods tab, which has its own list, recycler_list1.
        screen.tap(R.id.relative_goods)
        val goods = screen.list(R.id.recycler_list1)
        Backend.until { goods.count == 1 }
        assertEquals("三灯LED模组", goods.row(0).text(R.id.text_goods_title))
        goods.row(0).performClick()
        val toProduct = next(screen)
        assertEquals(GoodsDetailActivity::class.java.name, toProduct.component!!.className)
        assertEquals(3, toProduct.getIntExtra("id", 0))
    }

    @Test
    fun searchNeedsAKeyword() {
        val screen = open(LocalSearchActivity::class.java)
        screen.tap(R.id.text_search)
        // An empty keyword sends no search; the screen shows a toast and the no-data view instead.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.shown(R.id.linear_no_data))
        assertFalse(screen.shown(R.id.recycler_list))
    }

    @Test
    fun viewShop() {
        val screen = shop(1)
        assertEquals("鑫源广告材料", screen.text(R.id.text_shop_name))
        assertEquals("企业东家", screen.text(R.id.text_list_type))
        assertEquals("可停车", screen.text(R.id.text_tingche))
        assertEquals("主营业务：送货上门、免费切割", screen.text(R.id.text_main_service))
        assertEquals("2", screen.text(R.id.text_all_count))
        assertEquals(2, screen.chips(R.id.flex_photo).childCount)
        // Opening the page writes 357 to the shop's look field in the store, one more than the 356
        // the list row showed.
        assertEquals("357", Store.s(store.refById("shops", 1), "look"))
        val goods = screen.list(R.id.recycler_list)
        // The first tab has 3 rows, starting with the recommendation row; the special-offer tab
        // shows a single product.
        assertEquals(3, goods.count)
        assertEquals("热门商品推荐", goods.row(0).text(R.id.text_title))
        screen.tap(R.id.relative_tejia)
        assertEquals(1, goods.count)
        assertEquals("3mm透明亚克力板", goods.row(0).text(R.id.text_goods_title))
        goods.row(0).performClick()
        val toProduct = next(screen)
        assertEquals(GoodsDetailActivity::class.java.name, toProduct.component!!.className)
        assertEquals(1, toProduct.getIntExtra("id", 0))
        // back on the first tab the recommendation row leads again, so category N is row N + 1
        screen.tap(R.id.relative_shouye)
        assertEquals(3, goods.count)
        assertEquals("热门商品推荐", goods.row(0).text(R.id.text_title))
    }

    @Test
    fun followAndUnfollowShop() {
        val screen = shop(2)
        assertEquals("+关注", screen.text(R.id.text_guanzhu))
        screen.tap(R.id.text_guanzhu)
        // The label changes only after the backend replies, so each step waits for it before
        // checking the mark.
        Backend.until { screen.text(R.id.text_guanzhu) == "取消关注" }
        assertTrue(store.marks.contains("follow:1:2"))
        screen.tap(R.id.text_guanzhu)
        Backend.until { screen.text(R.id.text_guanzhu) == "+关注" }
        assertFalse(store.marks.contains("follow:1:2"))
    }

    @Test
    fun ownShopHasNoFollowButtonAndUnknownShopOrProductShowsNothing() {
        // Signing in with another token makes the test treat shop 1 as the user's own, so it shows
        // no follow button.
        Backend.signIn("worker-token-2")
        assertFalse(shop(1).shown(R.id.text_guanzhu))
        val missing = open(LocalDetailActivity::class.java, "id" to 99)
        // An unknown id, 99, shows no content, so the closing of the loading dialog is the only
        // sign that the reply has come back.
        Backend.until { !missing.loadingDialog.isShowing }
        assertFalse(missing.shown(R.id.linear_all))
        val product = open(GoodsDetailActivity::class.java, "id" to 99)
        Backend.until { !product.loadingDialog.isShowing }
        product.tap(R.id.text_go_store)
        // Go-to-store on a product that never loaded starts no activity.
        assertNull(shadowOf(product).nextStartedActivity)
    }

    @Test
    fun viewMainBusiness() {
        val from = shop(1)
        from.tap(R.id.relative_main_business)
        // The main business screen is opened from the intent the shop page started.
        val screen: MainBusinessActivity = open(next(from))
        assertEquals("送货上门、免费切割", screen.text(R.id.text_main_service))
        assertEquals("十年广告材料批发经验。", screen.text(R.id.text_about_content))
        assertEquals(1, screen.list(R.id.recycler_image).count)
    }

    @Test
    fun viewCase() {
        val from = shop(1)
        from.tap(R.id.relative_anli)
        val cases = from.list(R.id.recycler_list)
        assertEquals("商场灯箱项目", cases.row(0).text(R.id.text_title))
        cases.row(0).performClick()
        val screen: AnliDetailActivity = open(next(from))
        // The case screen's title bar reads 服务项目详情, and its image list labels the first picture
        // 成品.
        assertEquals("服务项目详情", screen.findViewById<TitleBar>(R.id.title_bar).title.toString())
        assertEquals("商场灯箱项目", screen.text(R.id.text_anli_title))
        assertEquals("为某商场提供亚克力灯箱面板。", screen.text(R.id.text_anli_content))
        assertEquals("成品", screen.list(R.id.recycler_image).row(0).text(R.id.text_title))
        // The case has no video, so the video section stays hidden.
        assertFalse(screen.shown(R.id.linear_video))
    }

    @Test
    fun viewProduct() {
        val screen = product(1)
        assertEquals("3mm透明亚克力板", screen.text(R.id.text_goods_title))
        assertEquals("85", screen.text(R.id.text_goods_price))
        // The fee text begins with a space and ends with a per-item suffix, " 运费:￥10/件".
        assertEquals(" 运费:￥10/件", screen.text(R.id.text_goods_yun))
        assertEquals("商品评价（1）", screen.text(R.id.text_comment_count))
        assertEquals("质量很好", screen.list(R.id.recycler_comment).row(0).text(R.id.text_comment_content))
        assertEquals("鑫源广告材料", screen.text(R.id.text_shop_name))
        screen.tap(R.id.text_go_store)
        val toShop = next(screen)
        assertEquals(LocalDetailActivity::class.java.name, toShop.component!!.className)
        assertEquals(1, toShop.getIntExtra("id", 0))
    }

    @Test
    fun productWithoutReviewsAndWithAFlatFee() {
        val screen = product(2)
        // A zero fee is printed as " 运费:￥0", without the per-item suffix.
        assertEquals(" 运费:￥0", screen.text(R.id.text_goods_yun))
        // With no reviews, the whole comment section is hidden.
        assertFalse(screen.shown(R.id.linear_comment))
    }

    @Test
    fun collectAndUncollectProduct() {
        val screen = product(1)
        assertEquals(R.drawable.collection_black, screen.collectionIcon())
        screen.tap(R.id.image_collection)
        // The icon changes from black to orange only after the reply, so the test waits for it.
        Backend.until { screen.collectionIcon() == R.drawable.collection_orange }
        assertTrue(store.marks.contains("sc:1:g:1"))
        screen.tap(R.id.image_collection)
        Backend.until { screen.collectionIcon() == R.drawable.collection_black }
        assertFalse(store.marks.contains("sc:1:g:1"))
    }

    @Test
    fun failedCollectKeepsTheIcon() {
        val screen = product(1)
        // Removing the first goods entry from the store after the page has loaded makes the
        // collect request fail.
        store.ref.getAsJsonArray("goods").remove(0)
        screen.tap(R.id.image_collection)
        Backend.until { !screen.loadingDialog.isShowing }
        // After a failed collect the icon stays black and no mark is written.
        assertEquals(R.drawable.collection_black, screen.collectionIcon())
        assertFalse(store.marks.contains("sc:1:g:1"))
    }
}
