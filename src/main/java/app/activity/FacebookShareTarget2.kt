/*
 * Receives a Bitmap loaded by Glide and opens the Facebook share dialog with it as a single photo.
 */
package app.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class FacebookShareTarget2(private val activity: TxtBookDetailActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val b = resource as Bitmap
        val p = SharePhoto.Builder().apply {
            setBitmap(b)
        }
            .build()
        val content = SharePhotoContent.Builder()
            .apply { addPhoto(p) }
            .build()

        // The share runs only from this callback, so nothing opens if the image never loads.
        ShareDialog.show(activity, content)
    }
}
