/*
 * Binds the rows of a book detail screen, where each MultiItem's itemType picks one of five
 * layouts registered in init: cover, summary, action buttons, description with a horizontal
 * comment strip, and a pair of recommended books. Full binds go through the two-argument convert.
 * It casts item.data to Book for types 1 to 4 and to MultBookData for type 5, so each item's type
 * and payload must match. The payload overload rebinds a type-5 row in full when a PlayInfo
 * arrives, which refreshes its play indicators. Taps on buttons, comments and books go to listener
 * objects built with this adapter.
 */
package app.adapter

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.model.PlayInfo
import app.glide.ext.RoundCornerTransform
import app.player.AudioServiceManager
import d0.a.a.purchase.AudioPurchaseType
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.StartSpacingDecoration
import app.util2.TimeUtils
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.Comment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import unnamed.ActionClickListener
import unnamed.BookClickListener

class BookDetailAdapter constructor(
    private val mContext: Context, dataSet: MutableList<MultiItem<Any>>
) : BaseMultiItemQuickAdapter<MultiItem<Any>, BaseViewHolder>(dataSet) {

    /**
     * Optional host callbacks. The only direct call in this file is onDetailBound, made each time
     * a description row binds.
     */
    @JvmField var listener: BookDetailListener? = null

    /**
     * Every itemType value handled in convert needs its layout registered here.
     */
    init {
        addItemType(1, R.layout.layout_book_cover)
        addItemType(2, R.layout.layout_book_desc)
        addItemType(3, R.layout.layout_book_opt)
        addItemType(4, R.layout.layout_book_desc_rcl)
        addItemType(5, R.layout.item_rmd_book_mult)
    }

    /**
     * The view type is the item's own itemType, so layout choice follows the data rather than the
     * position.
     */
    override fun getDefItemViewType(position: Int): Int {
        return data[position].itemType
    }

    /**
     * Partial refresh. One PlayInfo among the payloads is enough to rebind a type-5 row fully, and
     * the return skips the other payloads. An empty list is handed to the base class unchanged.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItem<Any>, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.convert(holder, item, payloads)
        } else {
            payloads.forEach {
                if (it is PlayInfo && item.itemType == 5) {
                    convert(holder, item)
                    return
                }
            }
            // No PlayInfo was found or the row is not type 5, so the base class handles the
            // payloads.
            super.convert(holder, item, payloads)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MultiItem<Any>) {
        when (item.itemType) {
            1 -> {
                // Cover row. Glide shows default_cover while loading and again if the load fails.
                val book = item.data as Book
                val ivCover = holder.getView<ImageView>(R.id.itemDetailBookCover)
                Glide.with(mContext).load(book.cover)
                    .placeholder(R.mipmap.default_cover)
                    .error(R.mipmap.default_cover)
                    .into(ivCover)
            }
            2 -> {
                val book = item.data as Book
                holder.setText(R.id.itemDetailRatingCn, book.avgScore)
                val ratingBar = holder.getView<RatingBar>(R.id.itemDetailRatingBar)
                ratingBar.rating = book.getRating()

                holder.setText(R.id.itemDetailBookTitle, book.title)
                holder.setText(R.id.itemDetailBookAuthor, book.authorName)
                // Example: wordCount 12000 renders as "12000 " followed by the localized word
                // label.
                holder.setText(
                    R.id.itemDetailWordCount,
                    book.wordCount.toString() + " " + mContext.getString(R.string.word)
                )
                holder.setText(R.id.itemDetailCategory, book.catName)
                holder.setText(R.id.itemDetailBookLocal, book.recommendDesc)
                // Only serialStatus 2 counts as completed. Null or any other value shows the
                // ongoing label.
                val completed = book.serialStatus != null && book.serialStatus == 2

                holder.setText(
                    R.id.itemDetailIsFinish,
                    mContext.getString(if (completed) R.string.book_completed else R.string.book_on_going)
                )
            }
            3 -> {
                //添加到书架、目录、下载
                val book = item.data as Book
                // The shelf button is disabled and relabeled while isOnShelf() is true, and
                // re-enabled otherwise, because recycled holders keep the previous state.
                val addShelf = holder.getView<TextView>(R.id.mBookDetailAddShelf)
                // 判断是否已经在书架中
                if (book.isOnShelf()) {
                    addShelf.text = mContext.getString(R.string.in_shelf)
                    addShelf.isEnabled = false
                } else {
                    addShelf.text = mContext.getString(R.string.add_to_shelf)
                    addShelf.isEnabled = true
                }
                val chapters = holder.getView<TextView>(R.id.mBookDetailChapters)
                val download = holder.getView<TextView>(R.id.mBookDetailDownload)

                // A freeBook value of 1 disables download and labels it free, and the
                // purchase-type branch is skipped. Null or any other value goes to that branch.
                if (book.freeBook != null && book.freeBook == 1) {
                    download.isEnabled = false
                    download.text = mContext.getString(R.string.free)
                } else {
                    // getRealLastBuyChoice() selects the label. Any value other than the two
                    // matched ordinals gets the bulk-download label.
                    val buyPrice = book.getRealLastBuyChoice()
                    // The purchase codes are the enum ordinals: 1 whole book, 2 VIP.
                    download.text = when (buyPrice) {
                        AudioPurchaseType.BuyAllAudioBook.ordinal -> {
                            // paymentStatus 1 means the whole book is bought, which disables the
                            // button. Null or any other value offers the purchase.
                            val hasBuy = book.paymentStatus != null && book.paymentStatus == 1
                            if (hasBuy) {
                                //已经购买
                                download.isEnabled = false
                                mContext.getString(R.string.bought)
                            } else {
                                mContext.getString(R.string.buy_whole_book)
                            }
                        }
                        AudioPurchaseType.BuyVipAudio.ordinal -> {
                            val user = AudioBookApp.instance.configManager.user
                            // With no logged-in user the expiry stays 0, which does not come after
                            // the current time, so the buy-VIP label shows.
                            var vipExpiredTime = 0L
                            if (user != null) {
                                vipExpiredTime = user.getVipExpiredMilliTime()
                            }
                            // VIP counts as active only while its expiry is later than
                            // TimeUtils.currentTime(). In that case the label offers renewal
                            // instead of purchase.
                            val vipAvailable = vipExpiredTime > TimeUtils.currentTime()
                            if (vipAvailable) {
                                mContext.getString(R.string.renew_vip)
                            } else {
                                mContext.getString(R.string.buy_vip)
                            }
                        }
                        else -> mContext.getString(R.string.bulk_download)
                    }
                }

                // Codes 0, 1 and 2 tell ActionClickListener which button was tapped: shelf,
                // chapters or download. These listeners are set again on every bind.
                addShelf.setOnClickListener(ActionClickListener(0, this))
                chapters.setOnClickListener(ActionClickListener(1, this))
                download.setOnClickListener(ActionClickListener(2, this))
            }
            4 -> {
                val book = item.data as Book
                holder.setText(R.id.itemDetailDescription, book.desc)

                // This fires on every bind of the description row, including rebinds after
                // recycling.
                listener?.onDetailBound()

                val rclCommend = holder.getView<RecyclerView>(R.id.itemDetailCommendList)
                // A recycled holder keeps its RecyclerView setup. The null check adds the manager
                // and spacing decoration only once, because a second addItemDecoration would apply
                // the spacing twice.
                if (rclCommend.layoutManager == null) {
                    val manager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                    rclCommend.layoutManager = manager
                    rclCommend.addItemDecoration(
                        StartSpacingDecoration(MediaSessionCompat.a(mContext, 10))
                    )
                }

                // The comment adapter is created once per view and reused. Later binds only
                // replace its data.
                if (rclCommend.adapter == null) {
                    val commendAdapter = CommentsAdapter(mutableListOf())
                    rclCommend.adapter = commendAdapter
                    commendAdapter.setOnItemClickListener(CommentPanelItemClickListener(this))
                }

                // The view's tag stores its VisibleRangeListener. A rebind resets that listener
                // for the same list, and only the first bind creates one, stores it in the tag and
                // attaches it for scrolling.
                val oldListener = rclCommend.getTag()
                if (oldListener != null && oldListener is VisibleRangeListener) {
                    oldListener.reset(rclCommend)
                } else {
                    val newListener = VisibleRangeListener(
                        CommentPositionListener(this, rclCommend)
                    )
                    rclCommend.setTag(newListener)
                    rclCommend.setOnScrollListener(newListener)
                }

                val adapter = rclCommend.adapter as CommentsAdapter
                // A null cmtList passes null to setNewData.
                adapter.setNewData(book.cmtList?.toMutableList())

                val writeCommendGroup = holder.getView<View>(R.id.itemDetailWriteCommendGroup)

                // The header count is cmtTotal when it is non-null and nonzero, else the size of
                // cmtList, else 0. Example: cmtTotal null with 5 comments shows 5.
                var commendTotal = if (book.cmtTotal == null) 0 else book.cmtTotal!!
                if (commendTotal == 0 && book.cmtList != null) {
                    commendTotal = book.cmtList!!.size
                }
                holder.setText(
                    R.id.itemDetailWriteCommend,
                    StringBuilder("Comentarios más reciente(").apply {
                        // Counts above 99 are capped, so 150 shows as 99+ while 99 shows as 99.
                        append(if (commendTotal > 99) "99+" else commendTotal.toString())
                            .append(')')
                    }.toString()
                )
                writeCommendGroup.setOnClickListener(CommentPanelClickListener(this))

            }
            5 -> {
                // Recommendation row with two slots. A null book makes its slot INVISIBLE rather
                // than GONE, so the other slot keeps its place.
                val bookStoneData = item.data as MultBookData
                val rootView1 = holder.getView<View>(R.id.bookRootView1)
                val rootView2 = holder.getView<View>(R.id.bookRootView2)

                val book1 = bookStoneData.book1
                if (book1 == null) {
                    rootView1.visibility = View.INVISIBLE
                } else {
                    rootView1.visibility = View.VISIBLE
                    holder.setText(R.id.name1, book1.title)

                    val cover = holder.getView<ImageView>(R.id.cover1)
                    val coverSize = MediaSessionCompat.a(mContext, 10)
                    // The same radius value is used for all four corners of the cover.
                    val transformation = RoundCornerTransform(
                        coverSize,
                        coverSize,
                        coverSize,
                        coverSize
                    )
                    Glide.with(mContext).load(book1.cover)
                        .apply(RequestOptions.bitmapTransform(transformation))
                        .into(cover)

                    val view = holder.getView<ImageView>(R.id.bookStoneAudioPlay1)
                    // The play icon shows only for audioTag 1. It is selected only when the
                    // current media's bookId matches this book and the service reports playing,
                    // which is the state a PlayInfo payload refreshes.
                    if (book1.audioTag != null && book1.audioTag == 1) {
                        view.visibility = View.VISIBLE
                        val media = AudioServiceManager.getCurrentMedia()
                        if (media != null && media.bookId == book1.bookId) {
                            val playStatePlay = AudioServiceManager.isPlaying()
                            view.isSelected = playStatePlay
                        } else {
                            view.isSelected = false
                        }
                    } else {
                        view.visibility = View.GONE
                    }

                    // Slot index 0 is passed together with the whole pair.
                    val bookClickListener = BookClickListener(0, this, bookStoneData)
                    rootView1.setOnClickListener(bookClickListener)
                }

                val book2 = bookStoneData.book2
                // The second slot mirrors the first, using its own view ids and slot index 1.
                if (book2 == null) {
                    rootView2.visibility = View.INVISIBLE
                } else {
                    rootView2.visibility = View.VISIBLE
                    holder.setText(R.id.name2, book2.title)

                    val cover = holder.getView<ImageView>(R.id.cover2)
                    val coverSize = MediaSessionCompat.a(mContext, 10)
                    val transformation = RoundCornerTransform(
                        coverSize,
                        coverSize,
                        coverSize,
                        coverSize
                    )
                    Glide.with(mContext).load(book2.cover)
                        .apply(RequestOptions.bitmapTransform(transformation))
                        .into(cover)

                    val view = holder.getView<ImageView>(R.id.bookStoneAudioPlay2)
                    if (book2.audioTag != null && book2.audioTag == 1) {
                        view.visibility = View.VISIBLE
                        val media = AudioServiceManager.getCurrentMedia()
                        if (media != null && media.bookId == book2.bookId) {
                            val playStatePlay = AudioServiceManager.isPlaying()
                            view.isSelected = playStatePlay
                        } else {
                            view.isSelected = false
                        }
                    } else {
                        view.visibility = View.GONE
                    }

                    val bookClickListener = BookClickListener(1, this, bookStoneData)
                    rootView2.setOnClickListener(bookClickListener)
                }
            }
        }
    }

    /**
     * Callbacks for a host of this adapter. Of these, only onDetailBound is invoked in this file.
     */
    interface BookDetailListener {

        fun onDetailBound()

        fun onBookSelected(book: Book)

        fun onAddToShelf()

        fun onChaptersOpened()

        fun onDownload()

        fun onWriteComment()

        fun onCommentSelected(comment: Comment)
    }
}
