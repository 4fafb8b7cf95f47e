package com.valtavia.wxl.guanggaoguo.ui.main.materials

import com.valtavia.wxl.guanggaoguo.Backend

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the shop and verification screen tests share: opening screens, typing, tapping and reading them. */
internal val app: Application get() = RuntimeEnvironment.getApplication()

internal fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(app, cls)
    for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
    return open(intent)
}

@Suppress("UNCHECKED_CAST")
internal fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

internal fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
internal fun Activity.list(id: Int): RecyclerView = findViewById(id)
internal fun Activity.chips(id: Int): FlexboxLayout = findViewById(id)
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Chip [i] of a row of chips. */
internal fun FlexboxLayout.chip(i: Int): TextView = getChildAt(i).findViewById(R.id.text_class_name)

/** Row [i] of a list, laid out as on a phone screen. */
internal fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

internal val RecyclerView.count get() = adapter?.itemCount ?: 0

