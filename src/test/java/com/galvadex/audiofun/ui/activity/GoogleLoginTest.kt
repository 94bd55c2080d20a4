package com.galvadex.audiofun.ui.activity

import android.app.Activity
import android.view.View
import app.tracking.ViewIds
import com.galvadex.audiofun.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Mine → Log in → Google: the sign-in result logs in through user/open (platform 3) and Mine shows the name. */
@RunWith(RobolectricTestRunner::class)
class GoogleLoginTest {
    @Test
    fun googleLoginOpensAPlatformUserShownOnMine() {
        val main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        main.findViewById<View>(com.galvadex.audiofun.R.id.mMainCheckMine).performClick()
        tapMineItem(main, "Log in")
        val login = AppDriver.follow(LoginActivity::class.java)
        login.findViewById<View>(ViewIds.googleLoginBtn).performClick()
        // The stand-in's sign-in intent carries the account the picker answers with.
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
        val name = signIn.intent.getBundleExtra("googleSignInAccount")!!.getString("displayName")!!
        AppDriver.runUntil { AppDriver.server.users().any { it.platformId == "3" && it.nickname == name } }
        assertEquals(16, signIn.requestCode)
        AppDriver.runUntil { AppDriver.texts(main.window.decorView).contains(name) }
    }
}
