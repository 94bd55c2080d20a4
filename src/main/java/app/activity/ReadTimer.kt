/*
 * Builds on Android's CountDownTimer, running startTime milliseconds with a tick every period
 * milliseconds. Ticks only log the remaining milliseconds; onFinish sets isCounting on
 * ReadTxtActivity to true.
 */
package app.activity

import android.os.CountDownTimer
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import app.util2.AppLogger

/**
 * Counts down and marks the activity once the countdown has finished.
 */
class ReadTimer(val activity: ReadTxtActivity,
                fc: SwitchConfResult.FeedbackConf,
                startTime: Long,
                period: Long): CountDownTimer(startTime,period){

    override fun onFinish() {
        activity.isCounting = true
        AppLogger.debug("ReadActivity", "onFinish")
    }

    override fun onTick(count: Long) {
        AppLogger.debug("ReadActivity", "onTick-->$count")

    }

}
