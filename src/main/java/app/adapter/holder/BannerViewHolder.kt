package app.adapter.holder

import android.view.View
import android.widget.ImageView
import com.galvadex.audiofun.data.model.Banner

class BannerViewHolder(itemView: View) : d0.c.a.f.b<Banner>(itemView) {
    /**
     * lateinit, so reading image before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var image: ImageView
}
