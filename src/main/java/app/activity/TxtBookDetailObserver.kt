/*
 * Binds each non-null book from LiveData to TxtBookDetailActivity.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity

class TxtBookDetailObserver<T>(val activity: TxtBookDetailActivity): Observer<Any?> {
    override fun onChanged(t: Any?) {
        val item = t as Book?;
        if (item == null) return
        // The comment list already held is carried onto the new book, so a fresh detail doesn't
        // drop loaded comments.
        if (activity.book != null) {
            item.cmtList = activity.book?.cmtList
        }
        activity.book = item
        activity.bindBook(item)
    }

}
