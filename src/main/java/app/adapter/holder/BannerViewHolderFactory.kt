/*
 * Tells the carousel to use item_shelf_banner as each page's layout, and wraps every inflated view
 * in a BannerViewHolder.
 */
package app.adapter.holder

import android.view.View
import com.galvadex.audiofun.R
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder

class BannerViewHolderFactory : CBViewHolderCreator {
    override fun createHolder(view: View): Holder<*> {
        return BannerViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_shelf_banner
    }
}
