/*
 * Records an exposure event for the banner page on screen each time banner scrolling settles
 * (state 0, idle), ignoring page selection and scroll deltas.
 */
package app.bookshelf

import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.data.model.Banner
import app.util2.StatUtil
import com.bigkoo.convenientbanner.listener.OnPageChangeListener

internal class BannerPageListener(
    private val fragment: BookShelfFragment, 
    private val banners: List<Banner>
) : OnPageChangeListener {

    override fun onPageSelected(position: Int) {}
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == 0) {
            // Falls back to index 0 when the fragment's banner is null; the index must lie within
            // the list given to this listener.
            val index = fragment.banner?.currentItem ?: 0
            val b = banners[index]
            StatUtil.recordExposureEvent(
                "tc1", "tc1_1", "", "",
                if (b.type == 1) b.bookId else b.bannerId
            )
        }
    }
}
