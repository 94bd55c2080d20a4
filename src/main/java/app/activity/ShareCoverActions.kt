package app.activity

import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity

// What the share dialog's Instagram (request code 1) and WhatsApp (request code 2) entries do once
// the storage permission is held: the same as each screen's onRequestPermissionsResult for that code.

fun shareImage(activity: TxtBookDetailActivity) = activity.saveCoverImage()

fun saveShareImage(activity: TxtBookDetailActivity) = activity.shareCoverImage()

fun shareImage(activity: ReadTxtActivity) = activity.uploadCoverA()

fun saveShareImage(activity: ReadTxtActivity) = activity.uploadCoverB()
