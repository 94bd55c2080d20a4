/*
 * Applies a newly loaded Book to the reader's page loader without losing reading progress. The new
 * book replaces the loader's book, and its position and chapter fields are restored from the old
 * one. Buy mode, lock mode and the view model's status follow the new data.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class BookUpdateObserver<T>(private val activity: ReadTxtActivity) : Observer<T> {
    override fun onChanged(t: T) {
        val book = t as Book?
        if (book != null) {
            //付费状态
            val buyMode: Int = book.getRealLastBuyChoice()
            activity.mTxtPageLoader.buyMode = buyMode
            //更新可读信息
            val oldBook = activity.mTxtPageLoader.book
            // oldBook is read before this swap so the lines below can copy its progress back.
            activity.mTxtPageLoader.book = book
            //重新装载记录信息
            activity.mTxtPageLoader.book.isUpdate = oldBook.isUpdate
            activity.mTxtPageLoader.book.lastReadTime = oldBook.lastReadTime
            activity.mTxtPageLoader.book.chapterId = oldBook.chapterId
            activity.mTxtPageLoader.book.chapterOffset = oldBook.chapterOffset
            activity.mTxtPageLoader.book.offset = oldBook.offset
            activity.mTxtPageLoader.book.bookChapters = oldBook.bookChapters
            //是否章节锁定
            activity.mTxtPageLoader.lockMode = if (book.freeBook != null) book.freeBook!!.toInt() else 0
            //更新书籍最新状态
            activity.viewModel.updateBookStatus(activity.mBookId, buyMode)
        }
    }
}
