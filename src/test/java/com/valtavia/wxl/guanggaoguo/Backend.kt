package com.valtavia.wxl.guanggaoguo

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import backend.Store
import com.bumptech.glide.request.target.ViewTarget
import com.luck.picture.lib.tools.DoubleUtils
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.valtavia.wxl.guanggaoguo.base.Share
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the screen tests share: the backend replacement, a signed-in user, and waiting for replies. */
object Backend {
    private val port = System.getProperty("app.host", "http://127.0.0.1:18080").substringAfterLast(':').toInt()

    /** Starts the backend replacement (once per JVM) and reloads its seed data. */
    fun fresh(): Store {
        BackendServer.start(port)
        BackendServer.reset()
        // granted at install on a device; AMap's SDK takes the network's proxy setting only with it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        // Robolectric's clock starts again with each test: the debounce's last tap must too
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        pickerIdle()
        return BackendServer.store()
    }

    /** A user takes longer than the picture selector's 0.8 s double-tap guard before picking again. */
    fun pickerIdle() = DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    /**
     * Call after each test that shows an image: Glide refuses a new view-tag id once a tag was used, and the next
     * test's Apps.onCreate sets it again (a device runs Application.onCreate once per process).
     */
    fun freeGlideTag() =
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)

    /** Signs the demo user (or another seeded user) in, as a login screen leaves it in Share. */
    fun signIn(token: String = "demo-token") {
        val app = RuntimeEnvironment.getApplication()
        val user = BackendServer.store().userByToken(token)
        Share.saveToken(app, token)
        Share.saveUid(app, Store.i(user, "id"))
        Share.saveAccount(app, Store.s(user, "mobile"))
    }

    /** Runs the main looper until [done] holds: replies come from the network on other threads. */
    fun until(timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(10)
        }
    }

    /** Waits for the next toast and returns its text. */
    fun toast(): String {
        until { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * The device's GPS reports [lat], [lon] through Robolectric's LocationManager, once a second of device time
     * (AMap's location client waits on that clock), until [done] holds.
     */
    fun gpsFix(lat: Double, lon: Double, done: () -> Boolean) {
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        until {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lon; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            done()
        }
    }
}
