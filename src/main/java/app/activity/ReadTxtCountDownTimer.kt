/*
 * Counts down for the given duration and, when it ends, sets the reader screen's timeUp flag. Each
 * tick only logs the remaining milliseconds.
 */
package app.activity

import android.os.CountDownTimer
import app.util2.AppLogger
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

internal class ReadTxtCountDownTimer(
    private val activity: ReadTxtActivity,
    value: SwitchConfResult.AppsFlyerConf,
    millis: Long,
    interval: Long
) : CountDownTimer(millis, interval) {

    override fun onFinish() {
        activity.timeUp = true
        AppLogger.debug("ReadActivity", "onFinish")
    }

    /**
     * CountDownTimer calls this once per interval until the time runs out.
     */
    override fun onTick(millisUntilFinished: Long) {
        AppLogger.debug("ReadActivity", "onTick-->$millisUntilFinished")
    }
}
