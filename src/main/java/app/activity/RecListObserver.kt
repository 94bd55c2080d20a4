/*
 * Shows the recommended books from each observed BookDetail, but only when its recList is present
 * and not empty.
 */
package app.activity

import androidx.lifecycle.Observer
import com.galvadex.audiofun.data.model.BookDetail
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity

class RecListObserver<T>(private val activity: TxtBookDetailActivity) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        val bookDetail = o as BookDetail
        if (bookDetail.recList != null && !bookDetail.recList.isEmpty()) {
            activity.showRecommendBooks(bookDetail.recList)
        }
    }
}
