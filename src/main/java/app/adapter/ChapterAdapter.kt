/*
 * Binds chapter titles and colors each row by state: red for the selected row, black when
 * ChapterFileUtils finds a file for the chapter, light grey otherwise. setSelectedPosition moves
 * the highlight by refreshing only the old and new rows.
 */
package app.adapter

import android.graphics.Color
import android.widget.CheckedTextView
import app.util2.ChapterFileUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Chapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChapterAdapter constructor(dataSet: MutableList<Chapter>) :
    BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.item_category, dataSet) {

    private val selectedColor = Color.parseColor("#EC4A48")

    private val normalColor = Color.LTGRAY

    private val readColor = Color.BLACK

    /**
     * -1 means nothing is selected, since no adapterPosition equals it.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: Chapter) {
        holder.setText(R.id.category_tv_chapter, item.title)
        val tvChapter = holder.getView<CheckedTextView>(R.id.category_tv_chapter)
        // The selection check comes before the file check, so a selected chapter that has a file
        // still shows red.
        when {
            selectedPosition == holder.adapterPosition -> {
                holder.setTextColor(R.id.category_tv_chapter, selectedColor)
            }
            ChapterFileUtils.chapterFileExists(item.bookId, item.id) -> {
                holder.setTextColor(R.id.category_tv_chapter, readColor)
            }
            else -> {
                holder.setTextColor(R.id.category_tv_chapter, normalColor)
            }
        }
        if (item.isFree == 2) {
            item.hasAuth
        }
    }

    /**
     * Example: selecting 5 after 2 refreshes rows 2 and 5. Starting from -1, only the new row is
     * refreshed.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        if (oldPosition > -1) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(position)
    }
}
