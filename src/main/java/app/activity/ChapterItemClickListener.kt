/*
 * Opens the reader at a tapped chapter from the chapter list, then closes the list.
 */
package app.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galvadex.audiofun.ui.activity.ChapterListActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ChapterItemClickListener(private val activity: ChapterListActivity) : OnItemClickListener {
    override fun onItemClick(
        b: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val chapter = activity.chapterAdapter.data[position]
        activity.book?.chapterIndex = chapter.chapterIndex
        activity.book?.chapterId = chapter.id
        // Offset is reset to 0 so reading starts at the chapter's beginning, not at the previous
        // position.
        activity.book?.chapterOffset = 0
        activity.book?.let {
            ReadTxtActivity.start(
                activity,
                it,
                ""
            )
        }
        // finish runs even when book is null, so the list closes without opening the reader.
        activity.finish()
    }
}
