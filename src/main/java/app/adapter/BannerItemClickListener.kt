package app.adapter

import app.reader.scroll.VisibleRangeListener
import com.galvadex.audiofun.data.model.BookMall

class BannerItemClickListener(private val host: BookMallAdapter,
                               private val adapter: BannerAdapter,private val mall: BookMall) : VisibleRangeListener.OnItemVisibleListener {
    override fun onItemVisible(position: Int) {
        // Positions below 0 or at or past data.size are skipped; each valid position logs one
        // banner exposure.
        if (position < 0) return
        if (adapter.data.size <= position)
            return

        host.logBannerExpose(mall.id, adapter.data[position])
    }
}
