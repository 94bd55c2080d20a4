package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class BookUpdateObserver<T>(private val activity: ReadTxtActivity) : Observer<T> {
    override fun onChanged(t: T) {
        val book = t as Book?
        if (book != null) {
            //付费状态
            val buyMode: Int = book.realLastBuyChoice
            activity.pageLoaderOf().buyMode = buyMode
            //更新可读信息
            val oldBook = activity.pageLoaderOf().book
            activity.pageLoaderOf().book = book
            //重新装载记录信息
            activity.pageLoaderOf().book.isUpdate = oldBook.isUpdate
            activity.pageLoaderOf().book.lastReadTime = oldBook.lastReadTime
            activity.pageLoaderOf().book.chapterId = oldBook.chapterId
            activity.pageLoaderOf().book.chapterOffset = oldBook.chapterOffset
            activity.pageLoaderOf().book.offset = oldBook.offset
            //是否章节锁定
            activity.pageLoaderOf().lockMode = if (book.freeBook != null) book.freeBook!!.toInt() else 0
            //更新书籍最新状态
            activity.viewModel.updateBookStatus(activity.mBookId, buyMode)
        }
    }
}
