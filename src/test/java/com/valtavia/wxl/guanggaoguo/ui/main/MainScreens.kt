package com.valtavia.wxl.guanggaoguo.ui.main

import com.valtavia.wxl.guanggaoguo.Backend

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the home, second-hand and leasing screen tests share: opening screens, typing, tapping and reading them. */
internal val app: Application get() = RuntimeEnvironment.getApplication()

internal fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Int>): T {
    val intent = Intent(app, cls)
    for ((k, v) in extras) intent.putExtra(k, v)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

internal fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
internal fun Activity.list(id: Int): RecyclerView = findViewById(id)
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Lays the screen out as on a 1080 x 1920 phone. */
internal fun Activity.layOut(): View = window.decorView.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** The visible text view under [root] that shows [text]. */
internal fun find(root: View, text: String): TextView? {
    if (root is TextView && root.text.toString() == text && root.isShown) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
    return null
}

/** Row [i] of a list, laid out tall enough to show every row. */
internal fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 6000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

internal val RecyclerView.count get() = adapter?.itemCount ?: 0

/** The dialog shown last (the app's own dialogs: the contact payment, the call, the tips). */
internal fun dialog(): android.app.Dialog = ShadowDialog.getLatestDialog()

/** Taps the confirming button of the latest system alert ("拨打"). */
internal fun confirmAlert() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** A finger drag on [view] from [fromY] to [toY] (a pull down to refresh, or a push up to load more). */
internal fun drag(view: View, fromY: Float, toY: Float) {
    val t = SystemClock.uptimeMillis()
    val ys = listOf(fromY, fromY + (toY - fromY) / 4, fromY + (toY - fromY) / 2, toY)
    ys.forEachIndexed { i, y ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 500f, y, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500f, toY, 0))
}

