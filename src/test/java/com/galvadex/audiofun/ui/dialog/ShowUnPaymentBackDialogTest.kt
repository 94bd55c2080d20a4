package com.galvadex.audiofun.ui.dialog

import android.view.View
import app.tracking.ViewIds
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** First launch (app/switch launch_switch 1): the daily picks of book/list type 3 show; a cover opens its book. */
@RunWith(RobolectricTestRunner::class)
class ShowUnPaymentBackDialogTest {
    @Test
    fun firstLaunchShowsTheDailyPicks() {
        AppDriver.start()
        AppDriver.runUntil { (ShadowDialog.getLatestDialog() as? ShowUnPaymentBackDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.dialogBookCover1).performClick()
        // The first pick (30000148) is an audio book.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AppDriver.runUntil { app.nextStartedActivity?.component?.className == AudioReadActivity::class.java.name }
    }
}
