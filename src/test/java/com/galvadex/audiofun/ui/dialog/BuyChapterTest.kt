package com.galvadex.audiofun.ui.dialog

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.BookDetailTest.Companion.tap
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The reader's pay page → bulk purchase → BuyBookChapterDialog. The server's user/conf is chapter-only (the
 * seed's offers VIP first, which the app takes as every book's mode) and a new user has no points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BuyChapterTest {

    @Test
    fun tooFewPointsOfferARechargeThenTwoChaptersAreBoughtAndShown() {
        AppDriver.server.userConf().getAsJsonObject("book_conf").run { remove("pay_vip"); remove("pay_book") }
        AppDriver.server.newUserSeed().addProperty("point", 0)
        val main = AppDriver.start()
        val mall = main.findViewById<RecyclerView>(R.id.mBookStoneRecyclerView)
        AppDriver.runUntil { tap(main.window.decorView, "Salt and Starlight") || mall.scrollBy(0, 400).let { false } }
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        detail.findViewById<View>(R.id.mBookDetailGoRead).performClick()
        val reader = AppDriver.follow(ReadTxtActivity::class.java)
        val l = reader.mTxtPageLoader
        val lines = { l.curPage?.tags.orEmpty().joinToString("\n") }
        AppDriver.runUntil { lines().contains("Marta raked the salt") }
        reader.mTvNextChapter.performClick()
        AppDriver.runUntil { l.chapterIndex == 1 && l.status == 2 && l.bulkBtnDrawn }
        val t = SystemClock.uptimeMillis()
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            reader.mPvTxtPage.dispatchTouchEvent(MotionEvent.obtain(t, t, a, l.bulkRect.centerX(), l.bulkRect.centerY(), 0))
        }
        var dialog: BuyBookChapterDialog? = null
        AppDriver.runUntil {
            dialog = reader.supportFragmentManager.findFragmentByTag(BuyBookChapterDialog.TAG) as BuyBookChapterDialog?
            dialog?.view?.let { AppDriver.texts(it).contains("0.99") } == true
        }
        // 0 points and 20 in coupons: the dialog offers the recharge products and no buy button.
        val view = dialog!!.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.buy).visibility)
        // The recharge the test lets the billing stand-in pay is verified by the server, which adds its points.
        BillingClient.allowPurchaseForTest("audiofun.points.100")
        assertTrue(tap(view, "0.99"))
        val user = AppDriver.server.users().single()
        AppDriver.runUntil { user.point == 100 && view.findViewById<View>(R.id.buy).visibility == View.VISIBLE }
        assertTrue(AppDriver.server.requests().none { it.endpoint == "book/buychapter" })
        // Both chapters left, 12 points each.
        AppDriver.runUntil { tap(view, "All 2 remaining chapters") }
        view.findViewById<View>(R.id.buy).performClick()
        AppDriver.runUntil { user.point == 76 }
        assertEquals(setOf("1560002", "1560003"), user.boughtChapters)
        AppDriver.runUntil { lines().contains("The prize was a contract") && l.coinBalance == 76 }
    }
}
