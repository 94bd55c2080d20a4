/*
 * Opens the audio player, waits until its loaded book has a non-empty cover, then hands the
 * toolbar's share view to the WhatsApp share check shared with the dialog tests.
 */
package com.galvadex.audiofun.ui.activity

import android.view.View
import app.tracking.ViewIds
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.ui.dialog.BookShareDialogTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player's share → WhatsApp: the cover goes out through the app's FileProvider. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
class AudioShareTest {
    @Test
    fun whatsappShareSendsTheCoverThroughTheFileProvider() {
        val activity = AudioBook.open()
        // Sharing before the cover is known would give that check nothing to send.
        AppDriver.runUntil { !activity.book?.cover.isNullOrEmpty() }
        BookShareDialogTest.shareToWhatsapp(activity.findViewById<View>(ViewIds.toolBarShare))
    }
}
