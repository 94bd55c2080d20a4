/*
 * Puts a campaign string on the clipboard before the app starts, then checks through the local
 * server that the first user got a channel conf for book 30000150 with pay type pay_book, and that
 * the reader was started on that book.
 */
package com.galvadex.audiofun.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.data.model.Book
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A campaign string on the clipboard at the first login sets the channel conf (user/setconf) and opens its book. */
@RunWith(RobolectricTestRunner::class)
class CampaignTest {
    @Test
    fun campaignSetsTheChannelConfAndOpensTheBook() {
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", "30000150-sp-2-20261201-mx"))
        // The clip must already be in place here, since it is read at the first login.
        AppDriver.start()
        // singleOrNull keeps the wait going while there is no user or more than one, and until
        // that single user has a conf.
        AppDriver.runUntil { AppDriver.server.users().singleOrNull()?.channelConf != null }
        val conf = AppDriver.server.users().single().channelConf!!.asJsonObject
        assertEquals("30000150", conf["book_id"].asString)
        assertEquals("pay_book", conf["pay_type"].asString)
        // The book opens in the reader.
        AppDriver.runUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ReadTxtActivity::class.java.name }
            ?.getParcelableExtra<Book>("KEY_BOOK")?.bookId == "30000150" }
    }
}
