/*
 * Logs a banner exposure through host.logBannerExpose each time the carousel's scrolling settles;
 * the scrolled and page-selected callbacks do nothing.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.BookMall
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnPageChangeListener

class BannerPageChangeListener(
    private val host: BookMallAdapter,
    private val mall: BookMall, private val banner: ConvenientBanner<*>
) : OnPageChangeListener {
    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {


    }

    override fun onPageSelected(index: Int) {

    }

    override fun onScrollStateChanged(recycleView: RecyclerView?, newState: Int) {
        // State 0 is RecyclerView's idle state, so the banner at banner.currentItem in mall.list
        // is logged once a swipe ends.
        if (newState == 0) {
            host.logBannerExpose(mall.id, mall.list[banner.currentItem] as Banner)
        }
    }
}
