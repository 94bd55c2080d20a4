/*
 * Routes a click on one book to BookMallAdapter.onBookClick with the callback adapter, the mall
 * section's id and that book.
 */
package app.adapter

import android.view.View
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.BookMall

class MallBookOpenListener(private val callback: BookMallAdapter, private val mall: BookMall, private val book: Book): View.OnClickListener {
    override fun onClick(v: View?) {
        BookMallAdapter.onBookClick(callback, mall.id, book)
    }
}
