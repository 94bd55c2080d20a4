/*
 * With the app already running and a device user present, a bookdetail link for book 30000150 is
 * launched into MainActivity, and the test waits until the followed detail page shows that book's
 * title.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Intent
import android.net.Uri
import com.galvadex.audiofun.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A tapped link exampleapp://app/bookdetail?bookid=… opens the detail page of that book. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @Test
    fun bookDetailLinkOpensThatBook() {
        AppDriver.start()
        // Waiting for a user first makes the link arrive after the login.
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app/bookdetail?bookid=30000150"))
        Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(detail.window.decorView).contains("Tales of the High Valleys") }
    }
}
