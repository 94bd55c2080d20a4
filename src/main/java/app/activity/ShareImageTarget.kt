/*
 * Receives the bitmap that Glide loaded and opens the Facebook share dialog with it as a single
 * photo. The typealias below gives the same class the name used by the reader's share flow.
 */
package app.activity

import android.graphics.Bitmap
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

internal class ShareImageTarget(private val activity: ReadTxtActivity) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        // The share content is built only once the image is ready, because the photo needs the
        // loaded bitmap itself.
        val photo = SharePhoto.Builder().setBitmap(resource).build()
        val content = SharePhotoContent.Builder().addPhoto(photo).build()

        ShareDialog.show(activity, content)
    }
}

/** The reader's share dialog loads the cover into this target under this name. */
internal typealias ReadShareCoverTarget = ShareImageTarget
