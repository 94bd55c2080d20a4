/*
 * Starts the app, waits for a device user, then feeds three links in turn to fresh MainActivity
 * launches; each result is read from the started-activity queue or from the followed reader, and
 * the adverify link is also checked against the server's stored channel conf.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Intent
import android.net.Uri
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.data.model.Book
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links tapped while the app runs: web opens the page, adverify sets the ad's channel conf and opens its book, bookread opens the reader at the chapter. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkPathsTest {
    /**
     * Builds MainActivity with the link as its launch intent and runs it through setup, as a tap
     * from outside the app would.
     */
    private fun tap(link: String) {
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
    }

    private fun started(cls: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // Each poll takes the next started intent, so intents for other activities are consumed
        // and dropped; only the one naming cls ends the wait, and it is kept in next.
        AppDriver.runUntil { (app.nextStartedActivity?.also { next = it })?.component?.className == cls.name }
        return next!!
    }

    @Test
    fun webAdverifyAndBookreadLinks() {
        AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        val page = AppDriver.server.baseUrl() + "help"
        // Encoding keeps the page's own colon and slashes inside the url parameter.
        tap("exampleapp://app/web?url=" + Uri.encode(page))
        assertEquals(page, started(WebActivity::class.java).getStringExtra("KEY_URL"))
        tap("exampleapp://app/adverify?bookid=30000150&chapterid=1500002&lang=sp&paytype=1&adid=ad7")
        AppDriver.runUntil { AppDriver.server.users().single().channelConf != null }
        assertEquals("ad7", AppDriver.server.users().single().channelConf!!.asJsonObject["ad_id"].asString)
        assertEquals("1500002", started(ReadTxtActivity::class.java).getParcelableExtra<Book>("KEY_BOOK")!!.chapterId)
        tap("exampleapp://app/bookread?bookid=30000146&chapterid=1460002")
        val reader = AppDriver.follow(ReadTxtActivity::class.java)
        AppDriver.runUntil { reader.mTxtPageLoader.curPage?.tags.orEmpty().joinToString().contains("The wind came from the south") }
    }
}
