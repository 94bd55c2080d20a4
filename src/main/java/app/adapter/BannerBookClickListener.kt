/*
 * Handles a tap on a banner's play button. If the banner's book is already the player's current
 * media, playback resumes. Otherwise a new item is built from the banner's bookId and the book's
 * cover and started. Banners without a book are ignored.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.Banner
import app.audio.model.PlayInfo
import app.player.AudioServiceManager

class BannerBookClickListener(private val banner: Banner) : View.OnClickListener {
    override fun onClick(p0: View?) {
        playBanner(banner)
    }

    private fun playBanner(banner: Banner) {
        banner.book?.run {

            val current = AudioServiceManager.getCurrentMedia()
            if (current != null && current.bookId == bookId) {
                AudioServiceManager.play()
                return
            }
            val info = PlayInfo.PlayInfoBuilder().apply { bookId = banner.bookId; cover = this@run.cover }.build()
            AudioServiceManager.playItem(info)
        }
    }
}
