package com.valtavia.wxl.guanggaoguo.ui.order

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.MainActivity
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.ui.order.fragment.OrderFragment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the orders-tab tests share: the tab in the main screen, following screens, tapping and reading. */
internal fun <T : Activity> follow(from: Activity): T = open(next(from))

internal fun Activity.list(): RecyclerView = findViewById(R.id.recyclerView)
internal fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Row [i] of a list, scrolled to first (the orders list runs longer than a phone screen). */
internal fun RecyclerView.scrolledRow(i: Int): View {
    scrollToPosition(i)
    return row(i)
}

internal fun Store.order(id: Int): JsonObject = byId(orders, id)

/** The orders tab as a user reaches it: the main screen, then its 订单 button. */
internal fun ordersTab(rows: Int = 4): OrderFragment {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val main = open<MainActivity>(Intent(app, MainActivity::class.java))
    Backend.until { main.supportFragmentManager.fragments.any { it is OrderFragment } }
    main.tap(R.id.bottom_data)
    val tab = main.supportFragmentManager.fragments.first { it is OrderFragment } as OrderFragment
    if (rows > 0) Backend.until { tab.list().count == rows }
    return tab
}

internal fun OrderFragment.list(): RecyclerView = requireView().findViewById(R.id.recyclerView)
internal fun OrderFragment.row(orderId: Int): View = list().scrolledRow(mOrderList!!.indexOfFirst { it.id == orderId })

/** Taps [viewId] in the order's row (the row itself when 0) and returns the screen the app starts for it. */
internal fun OrderFragment.tapRow(orderId: Int, viewId: Int = 0): Intent? {
    val row = row(orderId)
    if (viewId == 0) row.performClick() else row.tap(viewId)
    return shadowOf(requireActivity()).nextStartedActivity
}

/** Hands [screen] the picture selector's answer for a picked [file], as the device's picker gives it. */
internal fun pick(screen: Activity, file: File) {
    val media = LocalMedia().apply { path = file.path; compressPath = file.path; androidQToPath = file.path }
    shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    Backend.pickerIdle()
}
