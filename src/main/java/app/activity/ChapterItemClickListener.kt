package app.activity

import android.view.View
import com.galvadex.audiofun.ui.activity.ChapterListActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ChapterItemClickListener(private val activity: ChapterListActivity) : d0.e.a.c.a.e.c {
    override fun a(
        b: d0.e.a.c.a.b<*, *>,
        view: View,
        position: Int
    ) {
        val chapter = activity.chapterAdapter.items[position]
        activity.book?.chapterIndex = position
        activity.book?.chapterId = chapter.id
        activity.book?.chapterOffset = 0
        activity.book?.let {
            ReadTxtActivity.start(
                activity,
                it,
                ""
            )
        }
        activity.finish()
    }
}
