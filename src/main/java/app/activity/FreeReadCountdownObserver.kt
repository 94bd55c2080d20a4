/*
 * On first read, while the free period lasts, shows the remaining free time over the page view via
 * MediaSessionCompat.a.
 */
package app.activity

import android.support.v4.media.session.MediaSessionCompat
import androidx.lifecycle.Observer
import app.audio.read.FirstReadLimitTips
import app.util2.TimeUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class FreeReadCountdownObserver<T>(private val activity: ReadTxtActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val tips = value as FirstReadLimitTips?
        if (tips?.isFirstRead == true && tips.freeLimitTime > TimeUtils.currentTime() / 1000) {
            MediaSessionCompat.a(
                activity.mPvTxtPage,
                String.format(
                    activity.resources.getString(R.string.free_go_read_for_now),
                    TimeUtils.formatDuration(tips.freeLimitTime - TimeUtils.currentTime() / 1000)
                ),
                0,
                2
            )
        }
    }
}
