/*
 * Glide target that waits for the requested bitmap to load, wraps it as single-photo share content
 * and opens the Facebook share dialog over the audio reader activity.
 */
package app.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class FacebookShareTarget(private val activity: AudioReadActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val photo = SharePhoto.Builder()
            .setBitmap(resource)
            .build()
        val content = SharePhotoContent.Builder().addPhoto(photo).build()
        ShareDialog.show(activity, content)
    }
}
