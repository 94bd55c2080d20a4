/*
 * Binds each Book row of the book management list: title and author text, a cover loaded by Glide
 * with the same radius on all four corners and the default-cover drawable while loading or on
 * failure, and an optional tag label.
 */
package app.activity

import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.glide.ext.RoundCornerTransform
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 书籍管理列表
 */
class BookManagerAdapter(dataSet: MutableList<Book>) :
        BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_book_manager_book, dataSet) {

    // 封面圆角
    private val radius by lazy { MediaSessionCompat.a(context, 4) }

    /**
     * Runs for every bound row; the radius comes from the lazy delegate, so it is computed on the
     * first bind and reused afterwards.
     */
    override fun convert(holder: BaseViewHolder, item: Book) {
        holder.setText(R.id.name, item.title)
        holder.setText(R.id.textView42, item.authorName)
        val cover = holder.getView<ImageView>(R.id.cover)
        val cornerRadius = radius
        Glide.with(context)
                .load(item.cover)
                .apply(RequestOptions.bitmapTransform(RoundCornerTransform(cornerRadius, cornerRadius, cornerRadius, cornerRadius)))
                .placeholder(R.drawable.ic_book_default_cover)
                .error(R.drawable.ic_book_default_cover)
                .into(cover)
        val tag = holder.getView<TextView>(R.id.bookCoverTag)
        // TextUtils.isEmpty is true for both a null and an empty tagStr, so either hides the tag;
        // both branches set visibility because recycled holders keep the previous row's state.
        if (TextUtils.isEmpty(item.tagStr)) {
            tag.visibility = View.GONE
        } else {
            tag.text = item.tagStr
            tag.visibility = View.VISIBLE
        }
    }
}
