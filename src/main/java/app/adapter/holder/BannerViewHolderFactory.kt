package app.adapter.holder

import android.view.View
import com.galvadex.audiofun.R

/**
 * Supplies the holder and the layout for banner rows.
 */
class BannerViewHolderFactory : d0.c.a.f.a {
    override fun a(view: View): d0.c.a.f.b<*> {
        return BannerViewHolder(view)
    }

    override fun a(): Int {
        // Every view handed to the holder is inflated from this layout.
        return R.layout.item_shelf_banner
    }
}
