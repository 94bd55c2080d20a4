package app.activity

import android.graphics.Bitmap
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class FacebookShareTarget2(private val activity: TxtBookDetailActivity) : d0.d.a.t.j.g<Bitmap>() {
    override fun a(resource: Bitmap, transition: d0.d.a.t.k.b<in Bitmap>?) {
        val b = resource as Bitmap
        val p = SharePhoto.Builder().apply {
            setBitmap(b)
        }
            .build()
        val content = SharePhotoContent.Builder()
            .apply { addPhoto(p) }
            .build()

        ShareDialog.show(activity, content)
    }
}
