/*
 * Drives the text reader against the local server: each test starts the app, opens ReadTxtActivity
 * through its own start call, acts with synthetic touches, buttons or back presses, and reads the
 * outcome from the page loader, the server's recorded requests, the repository or the saved
 * settings. openFromStart sets main, which open needs.
 */
package com.galvadex.audiofun.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.book.db.ReadSettings
import app.util2.ChapterFileUtils
import app.util2.TeaCipher
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.BookDetailTest.Companion.tap as tapText
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.dialog.BookShareDialogTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReadTxtActivityTest {
    /**
     * Set by openFromStart or at the top of a test; open passes it to ReadTxtActivity.start, so it
     * must be set before open is called.
     */
    private lateinit var main: MainActivity

    /** The reader opened as the shelf and the detail page open it (ReadTxtActivity.start), kept with its controller. */
    private fun open(book: Book): ActivityController<ReadTxtActivity> {
        ReadTxtActivity.start(main, book, "")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // Polls the started-activity queue, dropping intents for other activities, until one for
        // the reader appears.
        AppDriver.runUntil { (app.nextStartedActivity?.also { next = it })?.component?.className == ReadTxtActivity::class.java.name }
        // The start call only records the intent, so the reader is built from it and run through
        // setup here; the returned controller lets a test pause, stop and destroy it.
        return Robolectric.buildActivity(ReadTxtActivity::class.java, next).setup()
    }

    private fun openFromStart(): ActivityController<ReadTxtActivity> {
        main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        return open(Book(bookId = "30000146"))
    }

    /**
     * Joins the current page's tags line by line; with no page yet it yields an empty string, so
     * contains checks fail and the wait goes on.
     */
    private fun lines(a: ReadTxtActivity) = a.mTxtPageLoader.curPage?.tags.orEmpty().joinToString("\n")

    private fun tap(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // The down and up share one down time and point and are 50 ms apart, so the view takes
        // them as a tap, not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Taps the right edge high up (lower down a chapter's end shows its comments, and taps there act
     * on them), and only while the page is ready: a tap while a chapter loads turns on past it.
     */
    private fun turn(a: ReadTxtActivity) {
        val pv = a.mPvTxtPage
        if (a.mTxtPageLoader.status == 2) tap(pv, pv.width * 0.9f, pv.height * 0.1f)
    }

    @Test
    fun firstChapterShowsItsTextAndTapsTurnToTheNext() {
        val a = openFromStart().get()
        AppDriver.runUntil { lines(a).contains("The lamp turned all night") }
        assertTrue(AppDriver.server.requests().any { it.endpoint == "book/read" && it.params["chapter_id"] == "1460001" })
        // Taps on the right edge turn the pages, and past the last one the next chapter's text shows.
        AppDriver.runUntil { lines(a).contains("The wind came from the south") || run { turn(a); false } }
        // A centre tap opens the menu.
        val pv = a.mPvTxtPage
        // Same height as turn's taps but half the width, so it lands in the middle rather than on
        // the right edge.
        tap(pv, pv.width / 2f, pv.height * 0.1f)
        AppDriver.runUntil { a.mAblTopMenu.visibility == View.VISIBLE }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTurnDraggedBackAndTouchedAgainShowsThePageItLeft() {
        val a = openFromStart().get()
        AppDriver.runUntil { a.mTxtPageLoader.status == 2 && lines(a).isNotEmpty() }
        val pv = a.mPvTxtPage
        // Draws what the page animator shows into a bitmap the size of the view, so two frames can
        // be compared pixel for pixel with sameAs; the NATIVE graphics mode gives real drawing.
        val shown = { Bitmap.createBitmap(pv.width, pv.height, Bitmap.Config.RGB_565).also { pv.pageAnimator.draw(Canvas(it)) } }
        val first = shown()
        val page = lines(a)
        // Dragged towards the next page, back again, let go, and touched again while the page springs back.
        val t = SystemClock.uptimeMillis()
        // Every event reuses down time t and mid-height; x is a fraction of the width, so 0.9 is
        // near the right edge.
        fun touch(action: Int, x: Float) = pv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pv.width * x, pv.height * 0.5f, 0))
        touch(MotionEvent.ACTION_DOWN, 0.9f)
        // 0.9 to 0.3 drags leftwards towards the next page, then it goes back to 0.5 before
        // letting go.
        touch(MotionEvent.ACTION_MOVE, 0.3f)
        touch(MotionEvent.ACTION_MOVE, 0.5f)
        touch(MotionEvent.ACTION_UP, 0.5f)
        touch(MotionEvent.ACTION_DOWN, 0.9f)
        assertEquals(page, lines(a))
        assertTrue(shown().sameAs(first))
    }

    @Test
    fun whatsappShareSendsTheCoverThroughTheFileProvider() {
        main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        // The book as the detail page opens it, with its cover.
        val a = open(Book(bookId = "30000146", cover = AppDriver.server.rootUrl() + "img/cover_30000146.png")).get()
        AppDriver.runUntil { a.mTxtPageLoader.status == 2 }
        BookShareDialogTest.shareToWhatsapp(a.mToolBarShare)
    }

    @Test
    fun preinstalledBookFromTheShelfGoesOnToTheServersNextChapter() {
        main = AppDriver.start()
        // Taps the Bookshelf tab, then retries the title tap on every poll until the shelf lists
        // the pre-installed book.
        tapText(main.window.decorView, "Bookshelf")
        AppDriver.runUntil { tapText(main.window.decorView, "Tales of the High Valleys") }
        val a = AppDriver.follow(ReadTxtActivity::class.java)
        AppDriver.runUntil { lines(a).contains("A fox stole the church bell and hid it in the river.") }
        // Room holds only the pre-installed chapter; the server's list brings the next ones.
        val mule = "The mule waited three winters for the bridge to be mended."
        // Keeps turning until the mule line shows; turn skips the tap while the loader is not
        // ready, so a poll during loading does nothing.
        AppDriver.runUntil { lines(a).contains(mule) || run { turn(a); false } }
    }

    @Test
    fun paidChapterShowsThePayPage() {
        val a = openFromStart().get()
        AppDriver.runUntil { lines(a).contains("The lamp turned all night") }
        a.mTvNextChapter.performClick()
        AppDriver.runUntil { lines(a).contains("The wind came from the south") }
        // Two presses step from chapter index 0 through 1 to 2, which is chapter 1460003, the one
        // asserted as requested below.
        a.mTvNextChapter.performClick()
        // book/read answers the chapter locked (has_auth 0, no text); the page shows the buy buttons instead.
        AppDriver.runUntil { a.mTxtPageLoader.chapterIndex == 2 && a.mTxtPageLoader.status == 2 }
        val l = a.mTxtPageLoader
        assertTrue(l.chapterBtnDrawn || l.bulkBtnDrawn || l.vipBtnDrawn)
        assertTrue(AppDriver.server.requests().any { it.endpoint == "book/read" && it.params["chapter_id"] == "1460003" })
        assertFalse(lines(a).contains("He lay on the shingle"))
    }

    @Test
    fun fontSizeIsAppliedAndKept() {
        val a = openFromStart().get()
        AppDriver.runUntil { lines(a).contains("The lamp turned all night") }
        a.mTvSetting.performClick()
        val before = a.mTxtPageLoader.textSize
        a.mSettingDialog.findViewById<View>(R.id.read_setting_tv_font_plus)!!.performClick()
        assertEquals(before + 1, a.mTxtPageLoader.textSize)
        // The same value must be stored under shared_read_text_size in the read settings, and the
        // reopened reader below must start from it.
        assertEquals(before + 1, ReadSettings.getInstance().prefs.preferences.getInt("shared_read_text_size", 0))
        // Kept after reopening.
        a.finish()
        // open reuses main from openFromStart; the new reader must show the larger size without
        // the settings dialog being touched.
        assertEquals(before + 1, open(Book(bookId = "30000146")).get().mTxtPageLoader.textSize)
    }

    @Test
    fun storedChapterFailingItsMd5IsDownloadedAgain() {
        val a = openFromStart().get()
        AppDriver.runUntil { lines(a).contains("The lamp turned all night") }
        a.finish()
        val file = java.io.File(ChapterFileUtils.chapterFilePath("30000146", "1460001"))
        // The file gets validly encrypted but different text, so it still decrypts but no longer
        // matches the chapter's md5, and the reader has to fetch it again.
        file.writeBytes(TeaCipher.encryptToBytes("tampered", "YOUR_CHAPTER_DECRYPT_KEY")!!)
        val reads = { AppDriver.server.requests().count { it.endpoint == "book/read" && it.params["chapter_id"] == "1460001" } }
        val before = reads()
        open(Book(bookId = "30000146"))
        AppDriver.runUntil { reads() > before }
    }

    @Test
    fun progressIsSavedOnPauseAndRestored() {
        val c = openFromStart()
        val a = c.get()
        AppDriver.runUntil { lines(a).contains("The lamp turned all night") }
        a.mTvNextChapter.performClick()
        AppDriver.runUntil { lines(a).contains("The wind came from the south") }
        // Pausing the controller must send book/setconf carrying the current chapter 1460002.
        c.pause()
        AppDriver.runUntil { AppDriver.server.requests().any { it.endpoint == "book/setconf" && it.params.values.contains("1460002") } }
        c.stop().destroy()
        var saved: Book? = null
        // The repository lookup runs on a separate thread, and join makes sure saved is set before
        // the assertion reads it.
        Thread { saved = AudioBookApp.getRepository().findBook("30000146") }.apply { start(); join() }
        assertEquals("1460002", saved!!.chapterId)
        // Reopening with the stored book, which carries chapterId 1460002, must land on the second
        // chapter's text.
        val b = open(saved!!).get()
        AppDriver.runUntil { lines(b).contains("The wind came from the south") }
    }

    @Test
    /** Leaving: the first exit uploads a screenshot, then feedback/other dialogs, then the add-to-shelf prompt. */
    fun exitUploadsAShotThenOffersTheShelf() {
        main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        val a = open(Book(bookId = "30000152")).get()
        AppDriver.runUntil { a.mTxtPageLoader.status == 2 }
        val title = a.getString(R.string.add_to_shelf)
        var shelfPrompt: AlertDialog? = null
        // Each poll either keeps the add-to-shelf prompt, found by its alert title, or dismisses
        // whatever dialog is latest and presses back again.
        AppDriver.runUntil {
            val d = ShadowDialog.getLatestDialog()
            if (d is AlertDialog && d.isShowing && d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title) {
                shelfPrompt = d; true
            } else { d?.dismiss(); a.onBackPressed(); false }
        }
        // The first exit uploaded a screenshot of the page (feedback/add).
        assertEquals(1, AppDriver.server.requests().count { it.endpoint == "feedback/add" })
        // Accepting the prompt must finish the reader and put book 30000152 on this user's shelf
        // on the server.
        shelfPrompt!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.runUntil { a.isFinishing }
        val user = AppDriver.server.users().single()
        AppDriver.runUntil { AppDriver.server.shelf(user.userId).contains("30000152") }
    }
}
