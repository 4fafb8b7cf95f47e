package com.valtavia.wxl.guanggaoguo

import backend.Store
import org.junit.After
import org.junit.Before

/** A screen test against a freshly seeded backend replacement; [store] is the server's state. */
abstract class BackendTest {
    protected lateinit var store: Store

    @Before
    fun freshBackend() {
        store = Backend.fresh()
    }

    /** The SMS code the server sent to [mobile], once the send-code request has reached it. */
    protected fun sms(mobile: String): String {
        Backend.until { store.sms[mobile] != null }
        return store.sms[mobile]!!
    }
}

/**
 * A screen test with the demo user signed in on a fresh backend; frees Glide's view tag after each test.
 * A subclass's own @Before (under another name) runs after this one.
 */
abstract class SignedInTest : BackendTest() {
    @Before
    fun signInDemoUser() = Backend.signIn()

    @After
    fun freeGlideTag() = Backend.freeGlideTag()
}
