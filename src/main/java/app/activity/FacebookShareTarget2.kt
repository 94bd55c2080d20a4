package app.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent

class FacebookShareTarget2(private val activity: TxtBookDetailActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val b = resource as Bitmap
        val p = SharePhoto.b().apply {
            this.b = b
        }
            .a()
        val content = SharePhotoContent.b()
            .apply { a(p) }
            .a()

        d0.f.n0.e.e.a(activity, content)
    }
}
