/*
 * Forwards sleep-timer callbacks to the audio reader screen: each tick shows the remaining
 * seconds. On finish it clears the text with (null, 0) and removes the timer from
 * AudioServiceManager.
 */
package app.activity

import app.audio.model.AudioSource
import app.player.AudioServiceManager
import app.player.TimerListener
import com.galvadex.audiofun.ui.activity.AudioReadActivity

class AudioStateListener(val activity: AudioReadActivity) : TimerListener {
    override fun onTick(source: AudioSource?, remainingSeconds: Long) {
        activity.updateTimingText(source, remainingSeconds)
    }

    override fun onTimerFinished() {
        activity.updateTimingText(null, 0)
        AudioServiceManager.setSleepTimer(null)
    }

}
