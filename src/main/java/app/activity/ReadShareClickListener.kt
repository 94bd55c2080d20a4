/*
 * Handles the share button in the reader: it closes the menu, builds the share dialog once and
 * caches it on the activity, then shows it unless it is already visible. Saving and sharing wait
 * for the storage permission, and the cover is loaded as a bitmap into ReadShareCoverTarget.
 */
package app.activity

import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.dialog.BookShareDialog
import com.bumptech.glide.Glide

class ReadShareClickListener(private val activity: ReadTxtActivity) : View.OnClickListener {
  override fun onClick(view: View?) {
    // The menu closes on every click, even when the dialog is already showing.
    activity.toggleMenu(false)
    // The listener is set only when the dialog is created, so the first one stays attached for
    // later clicks.
    if (activity.bookShareDialog == null) {
      activity.bookShareDialog = BookShareDialog(activity)
      activity.bookShareDialog!!.shareListener = object : BookShareDialog.OnShareListener {
        // Below API 23 no runtime check is needed; when the permission is missing, the result goes
        // to the activity's onRequestPermissionsResult and nothing is saved now.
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
          val cover: CharSequence? = activity.mBook.cover
          // A null or empty cover skips the load.
          if (!cover.isNullOrEmpty()) {
            Glide.with(activity).asBitmap().load(activity.mBook.cover).into(ReadShareCoverTarget(activity))
          }
        }

        // Uses a different request code from saving, so the result delivered to the activity's
        // onRequestPermissionsResult shows which action was asked for.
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
    val dialog = activity.bookShareDialog
    if (dialog != null && !dialog.isShowing) {
      activity.bookShareDialog?.show()
    }
  }
}
