package com.valtavia.wxl.guanggaoguo.ui.user

import com.valtavia.wxl.guanggaoguo.Backend

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.hjq.bar.TitleBar
import com.valtavia.wxl.guanggaoguo.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the user-centre screen tests share: opening screens, typing, tapping and reading what they show. */
internal val app: Application get() = RuntimeEnvironment.getApplication()

internal fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

internal fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
internal fun Activity.tapRight() = findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun View.tap(id: Int) = findViewById<View>(id).performClick()

/** Row [i] of a list, laid out as on a phone screen. */
internal fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

internal val RecyclerView.count get() = adapter?.itemCount ?: 0

