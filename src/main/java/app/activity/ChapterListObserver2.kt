/*
 * Fills the chapter adapter when a chapter list arrives and, if the activity has a current index,
 * highlights that chapter and scrolls to it.
 */
package app.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewIds
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.ui.activity.ChapterListActivity

class ChapterListObserver2<T>(private val activity: ChapterListActivity) : Observer<T> {
    override fun onChanged(value: T) {
        val chapters = value as List<Chapter>?
        if (chapters != null) {
            activity.chapterAdapter.setList(chapters.toList())
            val index: Int = activity.currentIndex
            // An index of -1 or below means no current chapter; the list is then shown without a
            // selection.
            if (index > -1) {
                activity.chapterAdapter.selectMode = true
                val preIndex: Int = activity.chapterAdapter.selectedPosition
                activity.chapterAdapter.selectedPosition = index
                // The previous selection is redrawn too so its highlight clears; a preIndex of -1
                // has no row to refresh.
                if (preIndex > -1) {
                    activity.chapterAdapter.notifyItemChanged(preIndex)
                }
                activity.chapterAdapter.notifyItemChanged(index)
                activity.findViewById<RecyclerView>(ViewIds.mChaptersRecyclerView).scrollToPosition(activity.currentIndex)
            }
        }
    }
}
