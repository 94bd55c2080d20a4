/*
 * Handles taps on banner pages by recording a click event and then opening the banner's target. A
 * banner of any type other than 2 opens its attached book through the fragment's openBook. A
 * type-2 banner opens its url in WebActivity, sending the logged-in user's token as the x-token
 * header.
 */
package app.bookshelf

import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.ui.activity.WebActivity
import app.util2.StatUtil
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import java.util.Collections

internal class BannerClickListener(
    private val fragment: BookShelfFragment, 
    private val banners: List<Banner>
) : OnItemClickListener {

    override fun onItemClick(position: Int) {
        val b = banners[position]
        if (b.type != 2) {
            StatUtil.recordClickEvent("tc1", "tc1_1", "", "", b.bookId)
            val book = b.book
            if (book != null) {
                fragment.openBook(book)
            }
        } else {
            StatUtil.recordClickEvent("tc1", "tc1_1", "", "", b.bannerId)
            // Nothing opens when no user is loaded or the user has no token, but the click has
            // already been recorded.
            val user: User? = AudioBookApp.AppHolder.getInstance().configManager.userData.value
            if (user != null) {
                val token = user.token
                if (token != null) {
                    WebActivity.startWithHeaders(
                        fragment.requireContext(),
                        b.url,
                        Collections.singletonMap("x-token", token)
                    )
                }
            }
        }
    }

}
