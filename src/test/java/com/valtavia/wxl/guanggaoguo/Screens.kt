package com.valtavia.wxl.guanggaoguo

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.valtavia.wxl.guanggaoguo.ui.main.activity.MainMapActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** What the screen tests share: opening screens, typing, tapping and reading what they show. */
internal val app: Application get() = RuntimeEnvironment.getApplication()

/** Opens [cls] with [extras] (an Int is put as an Int, anything else as its text). */
internal fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(app, cls)
    for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
    return open(cls, intent)
}

internal fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

/** Opens the screen that [intent] names. */
@Suppress("UNCHECKED_CAST")
internal fun <T : Activity> open(intent: Intent): T = open(Class.forName(intent.component!!.className) as Class<T>, intent)

internal fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
internal fun Activity.list(id: Int): RecyclerView = findViewById(id)
internal fun Activity.tapRight() = findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
internal fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun View.tap(id: Int) = findViewById<View>(id).performClick()
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** Row [i] of a list, laid out as on a phone screen [height] pixels tall. */
internal fun RecyclerView.row(i: Int, height: Int = 4000): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, height)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

internal val RecyclerView.count get() = adapter?.itemCount ?: 0

/** The drawable resource that the screen's 收藏 icon shows. */
internal fun Activity.collectionIcon() = shadowOf(findViewById<ImageView>(R.id.image_collection).drawable).createdFromResId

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

/** The dialog shown last. */
internal fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** Taps the confirming button of the latest system alert ("拨打"). */
internal fun confirmAlert() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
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

/** A temporary file ending in [ext] that holds [bytes], as a picker would hand it. */
internal fun tempFile(ext: String, bytes: ByteArray = byteArrayOf(1, 2, 3)): java.io.File =
    java.io.File.createTempFile("pick", ext).apply { writeBytes(bytes) }

/**
 * Picks a place on the map screen that [from] opened, as a user does: the GPS reports 39.9, 116.4, AMap's search (its
 * stand-in) lists the seed places near it, and 确定 returns the nearest (万达广场, 北京市) to [from].
 */
internal fun pickOnMap(from: Activity) {
    val toMap = next(from)
    assertEquals(MainMapActivity::class.java.name, toMap.component!!.className)
    val map = open(MainMapActivity::class.java, toMap)
    val places = map.findViewById<RecyclerView>(R.id.recycler_address)
    Backend.gpsFix(39.9, 116.4) { places.count > 0 }
    map.tap(R.id.text_address_sure)
    shadowOf(from).receiveResult(toMap, shadowOf(map).resultCode, shadowOf(map).resultIntent)
}

/** Turns the screen of [control] as a rotation does; each of its pieces comes back showing the texts and hints it showed. */
internal fun <T : FragmentActivity> turnKeepsEachPiece(control: ActivityController<T>) {
    fun texts(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else if (v is TextView) listOf("${v.text}|${v.hint}")
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    val before = control.get().supportFragmentManager.fragments.mapNotNull { it.view }.map(::texts)
    val after = control.recreate().get().supportFragmentManager.fragments.mapNotNull { it.view }.take(before.size).map(::texts)
    assertEquals(before, after)
}

/** The system's reply to a permission request, as the user answers its dialog. */
internal fun Activity.answer(request: ShadowActivity.PermissionsRequest, granted: Boolean) {
    if (granted) shadowOf(application).grantPermissions(*request.requestedPermissions)
    val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
    Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java,
        Intent::class.java, String::class.java).apply { isAccessible = true }
        .invoke(this, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data, "permission dialog")
}
