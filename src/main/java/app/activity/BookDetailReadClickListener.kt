/*
 * Handles the read button on the book detail screen: with a loaded book it records the tc6_1_4
 * click with the page source, logs a BookDetailRead event with the book id to AppsFlyer, then
 * opens ReadTxtActivity.
 */
package app.activity

import android.view.View
import app.util2.StatUtil
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity

class BookDetailReadClickListener(private val activity: TxtBookDetailActivity) : View.OnClickListener {
  override fun onClick(view: View?) {
    // Nothing is recorded or opened until the activity's book is loaded.
    val book = activity.book ?: return
    StatUtil.recordClickEvent(
        "tc6",
        "tc6_1",
        "tc6_1_4",
        activity.getPageSource(),
        ""
    )
    AppsFlyerLib.getInstance().logEvent(activity, "BookDetailRead", mapOf("bookid" to book.bookId))
    ReadTxtActivity.start(activity, book, "")
  }
}
