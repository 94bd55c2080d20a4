/*
 * Drives chapter jumps from the reader's chapter seek bar: while the bar moves it shows a position
 * tip, and on release it asks the page loader to jump to the chosen chapter.
 */
package app.activity

import android.view.View
import android.widget.SeekBar
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ReadSeekBarListener(private val activity: ReadTxtActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        activity.run {
            if (mLlBottomMenu.visibility == View.VISIBLE) {
                // Progress and max count from zero but are shown from one, so progress 4 with max
                // 19 shows 5/20; fromUser is not checked, so programmatic changes also update the
                // tip while the bottom menu is visible.
                mTvPageTip.text = "${progress + 1}/${mSbChapterProgress.max + 1}"
                mTvPageTip.visibility = View.VISIBLE
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity.run {
            val progress = mSbChapterProgress.progress
            // Releasing on the current chapter skips the jump and only hides the tip.
            if (progress != mTxtPageLoader.chapterIndex) {
                mTxtPageLoader.jumpToChapter(progress)
            }
            mTvPageTip.visibility = View.GONE
        }
    }
}
