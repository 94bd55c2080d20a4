/*
 * Turns playback callbacks into UI changes on the audio reader header. A loading spinner and the
 * start/pause button swap places. The button's selected state shows playing or paused,
 * previous/next are enabled or disabled, and the subtitle is updated. It shares
 * activity.currentChapter with the activity: onAudioChanged stores it, onServiceConnected plays
 * it, and onPlaying and onError2 read it to record a "tc14" statistics event. Views are looked up
 * by id on every callback, so the activity's layout must contain all of them.
 */
package app.activity

import android.content.ComponentName
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.audio.model.PlayInfo
import app.player.AudioServiceManager
import app.player.PlaybackListenerAdapter
import app.util2.AppLogger
import app.util2.StatUtil
import app.util2.ToastUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.AudioReadActivity

class AudioPlayListener(val activity: AudioReadActivity) :
    PlaybackListenerAdapter() {
    override fun onNoPrevious() {
        // Previous stays disabled until onAudioChanged enables both buttons again.
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderPrevious).isEnabled = false
        AppLogger.debug("AUDIO_PLAY", "onArrivedFirst")
    }

    override fun onAudioChanged(playInfo: PlayInfo?) {
        // Stored so onServiceConnected, onPlaying and onError2 can use it. A null playInfo blanks
        // the subtitle.
        activity.currentChapter = playInfo
        activity.findViewById<TextView>(R.id.mHeadAudioReaderBookName).text = playInfo?.subtitle ?: ""
        // Re-enables both buttons, which undoes any earlier onNoPrevious or onNoNext from the
        // previous item.
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderPrevious).isEnabled = true
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderNext).isEnabled = true
        AppLogger.debug("AUDIO_PLAY", "onAudioChaned")
    }

    override fun onRequesting(playInfo: PlayInfo?) {
        // The spinner replaces the start/pause button until onPrepared or onError2 swaps them
        // back.
        activity.findViewById<ProgressBar>(R.id.mPbLoading).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).visibility = View.GONE
        AppLogger.debug("AUDIO_PLAY", "onStartRequestUrl")
    }

    override fun onPlaying() {
        // Selected means the playing look; onPaused, onCompletion, onDestroyed and onError2 set it
        // back to false.
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).isSelected = true
        AppLogger.debug("AUDIO_PLAY", "onPlaying")
        // The event is recorded only when both the current item and its chapter are non-null.
        val playInfo = activity.currentChapter ?: return
        val chapter = playInfo.chapter ?: return
        val eventParams = com.google.gson.JsonObject().apply {
            addProperty("chapterid", chapter.id)
            addProperty("isfree", chapter.isFree == 1)
            // hasbuy is 0 when isBuyContent() is true and 1 otherwise; limitfree uses the same
            // inverted mapping with isFreeExpire().
            addProperty("hasbuy", if (chapter.isBuyContent()) 0 else 1)
            addProperty("suc", 2)
            addProperty("statuscode", 2)
            addProperty("limitfree", if (chapter.isFreeExpire()) 0 else 1)
        }
        // Uses the same ids as onError2. The two events differ only in suc and statuscode, which
        // are 2 here and 3 there.
        StatUtil.recordEvent(
            "tc14",
            "tc14_1",
            "tc14_1_1",
            activity.bookId,
            "",
            eventParams = eventParams
        )
    }

    override fun onNoNext() {
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderNext).isEnabled = false
        AppLogger.debug("AUDIO_PLAY", "onArrivedLast")
    }

    override fun onDestroyed() {
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).isSelected = false
        AppLogger.debug("AUDIO_PLAY", "onServiceDestroy")
    }

    override fun onPaused() {
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).isSelected = false
        AppLogger.debug("AUDIO_PLAY", "onPause")
    }

    override fun onCompletion() {
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).isSelected = false
        val source = AudioServiceManager.playerData.currentMedia
        // Only a current media of type 1 clears the sleep timer and resets the timing text to
        // (null, 0). Other types leave any running timer alone.
        if (source != null && source.type == 1) {
            AudioServiceManager.setSleepTimer(null)
            activity.updateTimingText(null, 0)
        }
        AppLogger.debug("AUDIO_PLAY", "onAutoCompletion")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Playback of the stored chapter starts as soon as the service binds, so currentChapter
        // must be set before binding.
        AudioServiceManager.playItem(activity.currentChapter)
        AppLogger.debug("AUDIO_PLAY", "onServiceConnected")
    }

    override fun onPrepared() {
        activity.findViewById<ProgressBar>(R.id.mPbLoading).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).visibility = View.VISIBLE
        AppLogger.debug("AUDIO_PLAY", "onPrepared")
    }

    override fun onError2(what: Int, extra: Int) {
        ToastUtils.show(activity.resources.getString(R.string.network_exception_tips))
        activity.findViewById<ProgressBar>(R.id.mPbLoading).visibility = View.GONE
        // Restores the idle state: the spinner is hidden and the button is shown unselected.
        activity.findViewById<ImageView>(R.id.mHeadAudioReaderStartPause).apply {
            visibility = View.VISIBLE
            isSelected = false
        }
        AppLogger.debug("AUDIO_PLAY", "onError")
        val playInfo = activity.currentChapter ?: return
        val chapter = playInfo.chapter ?: return
        val eventParams = com.google.gson.JsonObject().apply {
            addProperty("chapterid", chapter.id)
            addProperty("isfree", chapter.isFree == 1)
            addProperty("hasbuy", if (chapter.isBuyContent()) 0 else 1)
            addProperty("suc", 3)
            addProperty("statuscode", 3)
            addProperty("limitfree", if (chapter.isFreeExpire()) 0 else 1)
        }
        StatUtil.recordEvent(
            "tc14",
            "tc14_1",
            "tc14_1_1",
            activity.bookId,
            "",
            eventParams = eventParams
        )
    }
}
