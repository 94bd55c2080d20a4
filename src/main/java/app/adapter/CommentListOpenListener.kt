/*
 * Opens the comment list screen for one fixed book, using the mall adapter's context, whenever any
 * item in the attached list is tapped; the tapped position is ignored.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.CommendListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class CommentListOpenListener(private val mall: BookMallAdapter, private val book: Book): OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        CommendListActivity.start(mall.context, book)
    }
}
