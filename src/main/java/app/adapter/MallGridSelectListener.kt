/*
 * Logs an exposure through the callback adapter, tagged with the mall section id, when a grid book
 * becomes visible.
 */
package app.adapter

import app.reader.scroll.VisibleRangeListener
import com.galvadex.audiofun.data.model.BookMall

class MallGridSelectListener(private val callback: BookMallAdapter, private val adapter: NormalBookAdapter, private val mall: BookMall): VisibleRangeListener.OnItemVisibleListener {
    override fun onItemVisible(position: Int) {
        // Positions below 0 or past the end of the data, such as -1 or an index in a shrunk list,
        // are ignored.
        if(position < 0) return
        if(adapter.data.size <= position) return
        callback.logBookExpose(mall.id, adapter.data[position])
    }
}
