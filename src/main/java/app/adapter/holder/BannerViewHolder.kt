/*
 * A page holder for a banner carousel. initView caches the ImageView with id image, and updateUI
 * loads bannerCover into it with Glide. Because image is lateinit, initView must run before
 * updateUI.
 */
package app.adapter.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Banner
import com.bigkoo.convenientbanner.holder.Holder

class BannerViewHolder(itemView: View) : Holder<Banner>(itemView) {
    lateinit var image: ImageView

    override fun initView(itemView: View) {
        image = itemView.findViewById(R.id.image)
    }

    override fun updateUI(data: Banner) {
        Glide.with(image).load(data.bannerCover).into(image)
    }
}
