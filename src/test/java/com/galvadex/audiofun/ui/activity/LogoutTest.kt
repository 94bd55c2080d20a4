package com.galvadex.audiofun.ui.activity

import com.galvadex.audiofun.AppDriver
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mine → Log out after a Facebook login: a fresh device session (user/login) and Mine offers Log in again. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun logoutStartsAFreshDeviceSession() {
        val main = AppDriver.start()
        facebookLogin(main)
        val logins = AppDriver.server.requests().count { it.endpoint == "user/login" }
        tapMineItem(main, "Log out")
        AppDriver.runUntil { AppDriver.server.requests().count { it.endpoint == "user/login" } > logins }
        tapMineItem(main, "Log in")
        val fresh = AppDriver.server.requests().last { it.endpoint == "user/login" }
        assertNull(fresh.token)
    }
}
