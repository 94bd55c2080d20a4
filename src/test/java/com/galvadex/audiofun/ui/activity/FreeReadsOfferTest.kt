package com.galvadex.audiofun.ui.activity

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.tracking.ViewIds
import app.util2.PrefsStore
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.dialog.ShowUnPaymentBackDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** An unpaid reader leaving a book is offered the free reads (book/list type 1) once per run, however often he leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FreeReadsOfferTest {
    @Test
    fun freeReadsAreOfferedOncePerRun() {
        val main = AppDriver.start()
        AppDriver.runUntil { PrefsStore.unPaymentConf != null }
        repeat(2) {
            ReadTxtActivity.start(main, Book(bookId = "30000152"), "")
            val a = AppDriver.follow(ReadTxtActivity::class.java)
            AppDriver.runUntil { a.bookListBean != null }
            // Back, closing each dialog on the way (feedback, free reads), until the add-to-shelf prompt.
            AppDriver.runUntil {
                val d = ShadowDialog.getLatestDialog()
                if (d is AlertDialog && d.isShowing) true else { d?.dismiss(); a.onBackPressed(); false }
            }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<ShowUnPaymentBackDialog>().single { it.mode == 1 }
        assertEquals("30000150", (offer.findViewById<View>(ViewIds.dialogBookCover1).tag as Book).bookId)
    }
}
