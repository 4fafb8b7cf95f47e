package com.valtavia.wxl.guanggaoguo

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import backend.Store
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
        return BackendServer.store()
    }

    /** Signs the demo user (or another seeded user) in, as a login screen leaves it in Share. */
    fun signIn(token: String = "demo-token") {
        val app = RuntimeEnvironment.getApplication()
        val user = BackendServer.store().userByToken(token)
        Share.saveToken(app, token)
        Share.saveUid(app, Store.i(user, "id"))
        Share.saveAccount(app, Store.s(user, "mobile"))
    }

    /** Runs the main looper until [done] holds: replies come from the network on other threads. */
    fun until(timeoutMs: Long = 5000, done: () -> Boolean) {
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
}
