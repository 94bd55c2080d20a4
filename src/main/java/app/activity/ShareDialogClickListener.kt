/*
 * Opens the book share dialog for AudioReadActivity, creating it on the first click and keeping it
 * on the activity for reuse. Its listener gates the two image actions behind the storage write
 * permission. It also loads the cover as a bitmap for sharing.
 */
package app.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.dialog.BookShareDialog
import com.bumptech.glide.Glide

class ShareDialogClickListener(val activity: AudioReadActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The dialog and its listener are built only once; later clicks reuse the stored instance.
        if (activity.shareDialog == null) {
            activity.shareDialog = BookShareDialog(activity)
            activity.shareDialog!!.shareListener = object : BookShareDialog.OnShareListener {
                override fun onSaveImage() {
                    // From API 23 the write permission is checked at run time. Without it, a
                    // request is made and the image action doesn't run in this call; otherwise the
                    // activity handles the image directly.
                    if (Build.VERSION.SDK_INT >= 23 &&
                        ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Each image action passes its own request code, 2 here and 1 in
                        // onShareImage, so the two permission results can be told apart.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            2
                        )
                    } else {
                        activity.shareCoverImage()
                    }
                }

                override fun onShareImage() {
                    if (Build.VERSION.SDK_INT >= 23 &&
                        ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                    } else {
                        activity.saveCoverImage()
                    }
                }

                override fun onLoadCover() {
                    // Nothing loads without a cover. Otherwise Glide decodes it to a bitmap
                    // delivered to a FacebookShareTarget built for the activity.
                    if (!activity.book?.cover.isNullOrEmpty()) {
                        Glide.with(activity).asBitmap()
                            .load(activity.book?.cover).into(
                                FacebookShareTarget(activity)
                            )
                    }
                }
            }
        }
        // show is skipped while the dialog is already showing.
        if (activity.shareDialog != null && !activity.shareDialog!!.isShowing) {
            activity.shareDialog?.show()
        }
    }
}
