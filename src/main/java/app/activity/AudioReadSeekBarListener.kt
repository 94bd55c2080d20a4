/*
 * Links the header seek bar to playback. While the bar moves, it recomputes the displayed
 * position. A drag pauses the service's progress timer, seeks on release and restarts the timer.
 * The bar's progress is read as a percentage of the track duration.
 */
package app.activity

import android.widget.SeekBar
import app.player.AudioServiceManager
import app.tracking.ViewIds
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.widget.TextSeekBar

class AudioReadSeekBarListener(val activity: AudioReadActivity) :
    SeekBar.OnSeekBarChangeListener {
    /**
     * Holds the fromUser flag from the last onProgressChanged, which onStopTrackingTouch reads to
     * decide whether to seek.
     */
    var fromUser = false
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        this.fromUser = fromUser
        val seekProgress = activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).progress
        val seekMax = activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).max
        val seekDuration = activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).duration
        // The shown position scales the bar's own duration by progress over max, so the label
        // follows the thumb before any seek happens.
        val currentDuration = seekDuration / seekMax * seekProgress
        activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar)
            .position = currentDuration
        activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).invalidate()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The service's progress timer stops for the drag; onStopTrackingTouch starts it again.
        if (AudioServiceManager.isServiceBound()) AudioServiceManager.service.cancelProgressTimer()
        val seekProgress = seekBar.progress;
        val currentDuration = (AudioServiceManager.getDuration() * seekProgress / 100);
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Only a user drag seeks; programmatic progress changes only restart the timer.
        if (fromUser) {
            val seekProgress = seekBar.progress
            // For example, duration 200000 and progress 40 give 200000 * 40 / 100 = 80000.
            val currentDuration =
                (AudioServiceManager.getDuration() * seekProgress / 100)
            if (AudioServiceManager.isServiceBound()) AudioServiceManager.service
                .seekTo(currentDuration)
        }
        // Restarted whether or not a seek happened, so every stop is paired.
        if (AudioServiceManager.isServiceBound()) AudioServiceManager.service.startProgressTimer()
    }
}
