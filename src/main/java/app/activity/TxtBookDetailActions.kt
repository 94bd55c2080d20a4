/*
 * Implements the book detail adapter's callbacks for TxtBookDetailActivity. Most callbacks first
 * record a StatUtil event under tc6 with the activity's page source, then open another screen, add
 * the book to the shelf or ask the view model for product details; onCommentSelected and
 * onDetailBound only record. onDownload and onChaptersOpened return before doing anything while
 * the book is still null.
 */
package app.activity

import android.content.Intent
import app.adapter.BookDetailAdapter.BookDetailListener
import app.util2.StatUtil
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.Comment
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.ChapterListActivity
import com.galvadex.audiofun.ui.activity.NewCommentListActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.google.gson.JsonObject

class TxtBookDetailActions(private val activity: TxtBookDetailActivity) : BookDetailListener {

  /**
   * Records the path and the click with the selected book's id; audioTag 1 opens the audio screen
   * by id, and any other value opens another text detail screen for that book.
   */
  override fun onBookSelected(book: Book) {
    StatUtil.recordBookPath("tc6_3")
    StatUtil.recordClickEvent(
        "tc6",
        "tc6_3",
        "",
        activity.getPageSource(),
        book.bookId
    )
    if (book.audioTag == 1) {
      AudioReadActivity.start(activity, book.bookId)
    } else {
      TxtBookDetailActivity.start(activity, book)
    }
  }

  override fun onCommentSelected(commendData: Comment) {
    val params = JsonObject()
    // Only the comment's content is sent, as the commendcontent property, and no screen is opened.
    params.addProperty("commendcontent", commendData.content)
    StatUtil.recordEvent("tc6",
        "tc6_5",
        "tc6_5_1",
        activity.getPageSource(), "", params = params
    )
  }

  override fun onDetailBound() {
    StatUtil.recordEvent(
        "tc6",
        "tc6_5",
        "tc6_5_2",
        activity.getPageSource(),
        ""
    )
  }

  /**
   * Opens NewCommentListActivity for the loaded book with null as its third argument; no event is
   * recorded.
   */
  override fun onDownload() {
    val book = activity.book ?: return
    NewCommentListActivity.start(activity, book, null)
  }

  override fun onChaptersOpened() {
    val book = activity.book ?: return
    StatUtil.recordClickEvent(
        "tc6",
        "tc6_1",
        "tc6_1_1",
        activity.getPageSource(),
        ""
    )
    // Recorded under tc9_1 with from set to 1, alongside the tc6 click above.
    StatUtil.recordPopupEvent(
        "tc6",
        "tc9_1",
        "tc9_1_11",
        activity.getPageSource(),
        params = JsonObject().apply { addProperty("from", 1) }
    )
    AudioBookApp.getInstance().getRepository().addToShelf(book)
  }

  override fun onWriteComment() {
    StatUtil.recordClickEvent(
        "tc6",
        "tc6_1",
        "tc6_1_3",
        activity.getPageSource(),
        ""
    )
    // Uses activity.bookId rather than the loaded book, so it runs even before the book arrives.
    activity.viewModel.getProductDetail(activity.bookId)
  }

  override fun onAddToShelf() {
    StatUtil.recordClickEvent(
        "tc6",
        "tc6_1",
        "tc6_1_2",
        activity.getPageSource(),
        ""
    )

    // With the book loaded, the whole book is passed along with -1; otherwise only the id goes in
    // the KEY_BOOK_ID extra of an explicit intent.
    if (activity.book != null) {
      ChapterListActivity.start(activity, activity.book!!, -1)
    } else {
      val intent = Intent(activity, ChapterListActivity::class.java)
      intent.putExtra("KEY_BOOK_ID", activity.bookId)
      activity.startActivity(intent)
    }
  }
}
