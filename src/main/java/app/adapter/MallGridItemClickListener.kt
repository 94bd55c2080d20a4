/*
 * Handles taps in a mall section's NormalBookAdapter grid: it looks up the tapped book by position
 * and passes it, with the section id, to BookMallAdapter.onBookClick.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.BookMall
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class MallGridItemClickListener(private val callback: BookMallAdapter, private val adapter: NormalBookAdapter, private val mall: BookMall): OnItemClickListener {
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intemData = adapter.data[position]
        BookMallAdapter.onBookClick(callback, mall.id, intemData)
    }
}
