package app.adapter.holder

import android.view.View
import android.widget.ImageView
import com.galvadex.audiofun.data.model.Banner
import com.bigkoo.convenientbanner.holder.Holder

class BannerViewHolder(itemView: View) : Holder<Banner>(itemView) {
    /**
     * lateinit, so reading image before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var image: ImageView
}
