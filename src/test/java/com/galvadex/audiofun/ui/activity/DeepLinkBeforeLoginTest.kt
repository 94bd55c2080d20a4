package com.galvadex.audiofun.ui.activity

import android.content.Intent
import android.net.Uri
import com.galvadex.audiofun.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A link that starts the app before any login is kept until the device login, then opens its book. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkBeforeLoginTest {
    @Test
    fun linkIsKeptUntilLogin() {
        AppDriver.setAndroidId()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app/bookdetail?bookid=30000150"))
        Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(detail.window.decorView).contains("Tales of the High Valleys") }
    }
}
