/*
 * Applies a new Book from LiveData to the chapter list screen: it stores the book, derives the buy
 * choice once and passes it to the view model, the chapter adapter and the buy area.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.ChapterListActivity

/**
 * Book status observer
 */
class ChapterListBookObserver(private val activity: ChapterListActivity) : Observer<Book?> {
    override fun onChanged(book: Book?) {
        // A null value is ignored and the previous book stays in place.
        book?.run {
            activity.book = this
            val buyChoice = getRealLastBuyChoice()
            activity.viewModel.updateBookStatus(activity.mBookId, buyChoice)
            // buyType is set before the full refresh so every rebound row uses the new choice.
            activity.chapterAdapter.buyType = buyChoice
            activity.chapterAdapter.notifyDataSetChanged()
            activity.updateBuyContent(this, buyChoice)
        }
    }
}
