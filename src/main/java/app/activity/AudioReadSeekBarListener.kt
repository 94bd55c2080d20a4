package app.activity

import android.widget.SeekBar
import app.player.AudioServiceManager
import app.tracking.ViewIds
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.widget.TextSeekBar

class AudioReadSeekBarListener(val activity: AudioReadActivity) :
    SeekBar.OnSeekBarChangeListener {
    /**
     * Cached so onStopTrackingTouch knows whether the last progress change came from a drag rather
     * than from playback updates.
     */
    var fromUser = false
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        this.fromUser = fromUser
        val seekProgress = activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).progress
        val seekMax = activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).max
        val seekDuration = activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).duration
        // Example: duration 300000, max 100, progress 25 gives 300000 / 100 * 25 = 75000.
        val currentDuration = seekDuration / seekMax * seekProgress
        activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar)
            .setPosition(currentDuration)
        activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).invalidate()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The service is told a seek has begun before the drag; onStopTrackingTouch pairs it with
        // onSeekStop.
        if (AudioServiceManager.serviceBound) AudioServiceManager.getService().onSeekStart()
        val seekProgress = seekBar.progress;
        val currentDuration = (AudioServiceManager.getPosition() * seekProgress / 100);
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Only a user drag seeks; programmatic progress changes end with onSeekStop alone.
        if (fromUser) {
            val seekProgress = seekBar.progress
            val currentDuration =
                (AudioServiceManager.getPosition() * seekProgress / 100)
            if (AudioServiceManager.serviceBound) AudioServiceManager.getService()
                .seekTo(currentDuration)
        }
        // Sent whether or not a seek happened, so every onSeekStart is closed.
        if (AudioServiceManager.serviceBound) AudioServiceManager.getService().onSeekStop()
    }
}
