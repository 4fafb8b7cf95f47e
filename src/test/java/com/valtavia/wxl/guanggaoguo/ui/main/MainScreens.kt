package com.valtavia.wxl.guanggaoguo.ui.main

import android.app.Activity
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.collectionIcon
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.drag
import com.valtavia.wxl.guanggaoguo.layOut
import com.valtavia.wxl.guanggaoguo.list
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text

// What the second-hand and leasing screen tests share beyond the common screen helpers of Screens.kt.

/** Waits until the screen's loading dialog has closed. */
internal fun ProActivity.settled() = Backend.until { !loadingDialog!!.isShowing }

/** Pushes the list up at its end for the next page and waits until it holds [rows] rows. */
internal fun ProActivity.loadMore(rows: Int) {
    val list = list(R.id.recycler_list)
    list.scrollToPosition(list.count - 1)
    layOut()
    drag(findViewById(R.id.refreshLayout), 1500f, 300f)
    Backend.until { list.count == rows }
    settled()
}

/** The detail screen [cls] of post [id], once its title has come. */
internal fun <T : Activity> detail(cls: Class<T>, id: Int): T {
    val screen = open(cls, "id" to id)
    Backend.until { screen.text(R.id.text_detail_title).isNotEmpty() }
    return screen
}

/** Taps the detail screen's 收藏 and waits until its icon turns to [icon]. */
internal fun Activity.tapCollection(icon: Int) {
    tap(R.id.linear_collection)
    Backend.until { collectionIcon() == icon }
}
