/*
 * Opens the share dialog on the book detail screen, creating it on the first click and caching it
 * on the activity so later clicks reuse the same dialog and listener. The listener makes saving
 * and sharing the image wait for the storage permission, and loads the cover bitmap into
 * FacebookShareTarget2 when asked.
 */
package app.activity

import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.galvadex.audiofun.ui.dialog.BookShareDialog
import com.bumptech.glide.Glide

class BookDetailShareClickListener(private val activity: TxtBookDetailActivity) : View.OnClickListener {
  override fun onClick(view: View?) {
    // The listener is attached only when the dialog is built, so the first one stays for later
    // clicks.
    if (activity.shareDialog == null) {
      activity.shareDialog = BookShareDialog(activity)
      activity.shareDialog!!.shareListener = object : BookShareDialog.OnShareListener {
        // Below API 23 the permission is granted at install, so only newer devices check; when it
        // is missing, the result goes to the activity's onRequestPermissionsResult and nothing is
        // saved now.
        override fun onSaveImage() {
          // 没有存储权限时先申请，请求码 2
          if (Build.VERSION.SDK_INT >= 23
              && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 2)
            return
          }
          saveShareImage(activity)
        }

        override fun onLoadCover() {
          val cover: CharSequence? = activity.book?.cover
          // A null or empty cover skips the load and leaves the target untouched.
          if (!cover.isNullOrEmpty()) {
            Glide.with(activity).asBitmap().load(activity.book!!.cover).into(FacebookShareTarget2(activity))
          }
        }

        override fun onShareImage() {
          // 没有存储权限时先申请，请求码 1
          if (Build.VERSION.SDK_INT >= 23
              && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1)
            return
          }
          shareImage(activity)
        }
      }
    }
    val dialog = activity.shareDialog
    // A dialog that is already visible is not shown again, so a second tap does nothing.
    if (dialog != null && !dialog.isShowing) {
      activity.shareDialog?.show()
    }
  }
}
