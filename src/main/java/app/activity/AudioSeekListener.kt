/*
 * Copies playback progress onto two header widgets, the seek bar and a round progress bar, which
 * get the same progress value. The seek bar also gets duration and current position and is then
 * redrawn with invalidate.
 */
package app.activity

import app.player.ProgressListener
import app.util2.AppLogger
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.widget.TextSeekBar
import com.galvadex.audiofun.widget.audio.RoundProgressBar

class AudioSeekListener(val activity: AudioReadActivity) : ProgressListener {
    override fun onProgress(progress: Int, current: Long, duration: Long) {
        val mHeadAudioReaderBookSeekBar =
            activity.findViewById<TextSeekBar>(R.id.mHeadAudioReaderBookSeekBar)
        // Assigned only when the value differs, so an unchanged tick does not reassign the bar's
        // progress.
        if (mHeadAudioReaderBookSeekBar.progress != progress) {
            mHeadAudioReaderBookSeekBar.progress = progress
        }
        AppLogger.debug("AUDIO_PLAY", "progress-->$progress")
        activity.findViewById<RoundProgressBar>(R.id.mHeadAudioReaderBookProgressBar).progress = progress
        mHeadAudioReaderBookSeekBar.apply {
            this.duration = duration
            position = current
            invalidate()
        }
    }
}
