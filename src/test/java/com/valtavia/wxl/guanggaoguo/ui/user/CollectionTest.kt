/*
 * Robolectric tests for the collections screen, the screens that list the signed-in user's own
 * second-hand and leasing posts, and the followed-shops list, all run against the `store` that
 * SignedInTest provides. Most tests change `store` before opening a screen. They then wait with
 * Backend.until for a list to reach a set row count, tap rows, and check the toast, the next
 * started intent or the store's state. `tab` selects a pager page and returns its list, `myPost`
 * puts a user-owned clone of a seeded post into the store, and `assertPublishOpens` checks the
 * title bar's right button. One test binds the two post adapters directly, without opening a
 * screen.
 */
package com.valtavia.wxl.guanggaoguo.ui.user

import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.info.SecondList
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.MySecondAdapter
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.MyShebeiAdapter
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Store
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tapRight
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.LeaseDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.main.materials.GoodsDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.CollectionActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.FlowerActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.MySecondActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.MyShebeiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H12/H13 collections, H14–H16 my second-hand and leasing posts, H17/H18 followed shops. */
@RunWith(RobolectricTestRunner::class)
class CollectionTest : SignedInTest() {
    /** The list of the pager's page [tab], after choosing that tab. */
    private fun FragmentActivity.tab(tab: Int): RecyclerView {
        // Selecting the tab is what moves the pager. The `!!` fails the test if the layout has no
        // tab at that index.
        findViewById<TabLayout>(R.id.order_tab_layout).getTabAt(tab)!!.select()
        val pager = findViewById<ViewPager>(R.id.viewPagerView)
        // Waits until the pager really shows page [tab], so that page's fragment has built its
        // view before requireView reads it.
        Backend.until { pager.currentItem == tab }
        // This works only if getItem returns the fragment the pager already shows. A newly built
        // fragment has no view, and requireView would throw.
        return (pager.adapter as FragmentPagerAdapter).getItem(tab).requireView().findViewById(R.id.recycler_list)
    }

    /** The title bar's right button opens the publishing form [form] for category [category]. */
    private fun FragmentActivity.assertPublishOpens(form: Class<*>, category: Int) {
        tapRight()
        // next(this) takes the intent that the tap just started.
        val toPublish = next(this)
        assertEquals(form.name, toPublish.component!!.className)
        // getIntExtra falls back to 0, so a missing "category_id" fails against the expected 1 or
        // 2.
        assertEquals(category, toPublish.getIntExtra("category_id", 0))
    }

    /** A copy of seeded post [id] that the demo user owns. */
    private fun myPost(id: Int, newId: Int): JsonObject {
        // deepCopy leaves the seeded post unchanged, so the original under [id] stays as it was
        // for other lookups.
        val p = store.byId(store.posts, id).deepCopy()
        // A fresh id keeps byId lookups unambiguous. uid 1 is the same user the other tests read
        // with store.user(1).
        p.addProperty("id", newId)
        p.addProperty("uid", 1)
        // The post is added before the screen opens, so the screen's first load already includes
        // it.
        store.posts.add(p)
        // Callers read "status" from this object afterwards, so the store's updates are expected
        // to land on this same instance.
        return p
    }

    @Test
    fun collectionsShowPerTabAndOpenTheItem() {
        // The mark is added before the screen opens so the first load sees it. After this, the
        // goods tab is expected to hold one row.
        store.marks.add("sc:1:g:1")
        val screen = open(CollectionActivity::class.java)
        // Tab indices as used here: 0 is second-hand, 1 is leasing, 2 is goods.
        val leasing = screen.tab(1)
        Backend.until { leasing.count == 1 }
        assertEquals("16米高空作业车出租", leasing.row(0).text(R.id.text_title))
        leasing.row(0).performClick()
        val toLease = next(screen)
        assertEquals(LeaseDetailActivity::class.java.name, toLease.component!!.className)
        // 21 is the id of the seeded leasing post with this title; myLeasingPostsListAndPublish
        // clones the same post.
        assertEquals(21, toLease.getIntExtra("id", 0))
        val goods = screen.tab(2)
        Backend.until { goods.count == 1 }
        assertEquals("3mm透明亚克力板", goods.row(0).text(R.id.text_goods_title))
        goods.row(0).performClick()
        // For goods, only the target screen is checked, not the id extra.
        assertEquals(GoodsDetailActivity::class.java.name, next(screen).component!!.className)
    }

    @Test
    fun removeItemsFromCollections() {
        store.marks.add("sc:1:g:1")
        val screen = open(CollectionActivity::class.java)
        val leasing = screen.tab(1)
        Backend.until { leasing.count == 1 }
        // The row's collection toggle both removes the row and updates the store.
        leasing.row(0).tap(R.id.linear_collection)
        Backend.until { leasing.count == 0 }
        assertEquals("已取消收藏", Backend.toast())
        val goods = screen.tab(2)
        Backend.until { goods.count == 1 }
        goods.row(0).tap(R.id.linear_collection)
        Backend.until { goods.count == 0 }
        // Both removals together must leave no mark beginning "sc:1:". That covers the seeded
        // leasing entry and the goods entry added above.
        assertFalse(store.marks.any { it.startsWith("sc:1:") })
    }

    @Test
    fun aCollectedPostTakenOffTheShelfDoesNotOpen() {
        store.marks.add("sc:1:p:11")
        // Status 2 is the same value that taking a post off the shelf writes in
        // mySecondHandPostsGoOffAndBackOnTheShelf.
        store.byId(store.posts, 11).addProperty("status", 2)
        val screen = open(CollectionActivity::class.java)
        val second = screen.tab(0)
        Backend.until { second.count == 1 }
        second.row(0).performClick()
        assertEquals("该二手回收已下架", Backend.toast())
        // A null nextStartedActivity shows the click only raised the toast and started no screen.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun mySecondHandPostsGoOffAndBackOnTheShelf() {
        // Post 901 is a clone of post 11 owned by user 1, so it appears in the user's own list.
        val post = myPost(11, 901)
        val screen = open(MySecondActivity::class.java)
        val onSale = screen.tab(0)
        Backend.until { onSale.count == 1 }
        assertEquals("九成新喷绘机转让", onSale.row(0).text(R.id.text_title))
        // On the on-shelf tab, the same text_down button reads as the take-down action. On the
        // off-shelf tab it reads as the put-back action.
        assertEquals("下架", onSale.row(0).text(R.id.text_down))
        onSale.row(0).tap(R.id.text_down)
        Backend.until { onSale.count == 0 }
        assertEquals("已下架", Backend.toast())
        // Taking the post down writes status 2 into the store. Putting it back, further down,
        // writes status 1.
        assertEquals(2, Store.i(post, "status"))
        val off = screen.tab(1)
        Backend.until { off.count == 1 }
        assertEquals("上架", off.row(0).text(R.id.text_down))
        off.row(0).tap(R.id.text_down)
        Backend.until { off.count == 0 }
        assertEquals(1, Store.i(post, "status"))
        // Second-hand publishing is expected to pass category 1; leasing uses 2.
        screen.assertPublishOpens(AddSecondActivity::class.java, 1)
    }

    @Test
    fun myLeasingPostsListAndPublish() {
        val post = myPost(21, 902)
        val screen = open(MyShebeiActivity::class.java)
        val onSale = screen.tab(0)
        Backend.until { onSale.count == 1 }
        assertEquals("16米高空作业车出租", onSale.row(0).text(R.id.text_title))
        // Leasing rows use the same text_down button, and it sets the same status 2.
        onSale.row(0).tap(R.id.text_down)
        Backend.until { onSale.count == 0 }
        assertEquals(2, Store.i(post, "status"))
        screen.assertPublishOpens(AddLeasedActivity::class.java, 2)
    }

    @Test
    fun myPostRowsRecycledForAnOnShelfPostWithPhotosShowItPlain() {
        // Row 0 is off the shelf. Row 1 is on the shelf and has one image URL.
        val rows = arrayListOf(SecondList().apply { status = 2 }, SecondList().apply { status = 1; img = listOf("http://x/1.png") })
        // Both adapters get the application context and a click listener that does nothing, since
        // clicks are not tested here.
        for (adapter in listOf(MySecondAdapter(app, rows, View.OnClickListener {}), MyShebeiAdapter(app, rows, View.OnClickListener {}))) {
            val holder = adapter.createViewHolder(FrameLayout(app), 0)
            // Binding row 0 and then row 1 into one holder mimics RecyclerView recycling a view
            // from one row to another.
            adapter.bindViewHolder(holder, 0)
            adapter.bindViewHolder(holder, 1)
            val icon = holder.itemView.findViewById<ImageView>(R.id.image_icon)
            // Whatever binding row 0 did to the icon, the on-shelf row must end with no color
            // filter and a visible icon.
            assertNull(icon.colorFilter)
            assertEquals(View.VISIBLE, icon.visibility)
        }
    }

    @Test
    fun followedShopsListAndUnfollow() {
        val screen = open(FlowerActivity::class.java)
        // This screen has no tabs; its single list sits on the activity itself.
        val list = screen.findViewById<RecyclerView>(R.id.recycler_list)
        Backend.until { list.count == 1 }
        assertEquals("鑫源广告材料", list.row(0).text(R.id.text_shop_name))
        assertEquals("北京市朝阳区十里河建材城", list.row(0).text(R.id.text_address))
        assertEquals("企业东家", list.row(0).text(R.id.text_list_type))
        // text_cancel unfollows the shop from its row.
        list.row(0).tap(R.id.text_cancel)
        Backend.until { list.count == 0 }
        assertEquals("已取消关注", Backend.toast())
        // Unfollowing must also remove the mark from the store, not only the row from the list.
        assertFalse(store.marks.contains("follow:1:1"))
    }
}
