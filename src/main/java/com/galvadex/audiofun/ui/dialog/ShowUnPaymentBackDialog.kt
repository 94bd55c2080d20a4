/*
 * Shows up to two books in a dialog whose header depends on a mode, opens a book when its cover is
 * tapped, and records stats events when books are shown, opened, "more" is tapped and the dialog
 * is cancelled. showBooks stores mode and source in fields that the click listeners read later. It
 * also stores each Book as its cover view's tag, and a cover tap reads that tag and passes it to
 * openBook. Every event uses page "tc9" and step "tc9_1", sends source as bookId and puts the
 * current mode under "type".
 */
package com.galvadex.audiofun.ui.dialog

import android.app.Dialog
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

import app.tracking.ViewIds
import app.player.AudioServiceManager
import app.util2.StatUtil
import app.glide.ext.RoundCornerTransform

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject

class ShowUnPaymentBackDialog(context: Context) : Dialog(context, R.style.loading_dialog_style) {
    /**
     * Sent as the bookId of every stats event, so events fired before showBooks carry the empty
     * default.
     */
    var source = ""
    var mode = 0 // 1 免费阅读，其他为每日推荐

    init {
        setContentView(R.layout.dialog_unpayment_back)
        // A tap does nothing unless the view's tag is a Book, as it is before showBooks runs or
        // when the second slot was never filled.
        findViewById<ImageView>(ViewIds.dialogBookCover1).setOnClickListener {
            val tagBook = it.tag as? Book
            if (tagBook != null) {
                openBook(this, source, tagBook)
            }
        }

        findViewById<ImageView>(ViewIds.dialogBookCover2).setOnClickListener {
            val tagBook = it.tag as? Book
            if (tagBook != null) {
                openBook(this, source, tagBook)
            }
        }

        // Only records an event and does no navigation. Mode 1 uses widget tc9_1_26 and any other
        // mode uses tc9_1_25.
        findViewById<TextView>(ViewIds.dialogBookMore).setOnClickListener {
            if (mode == 1) {
                val eventParams = JsonObject().apply {
                    addProperty("type", mode)
                }
                StatUtil.recordClickEvent(
                    pageId = "tc9",
                    stepId = "tc9_1",
                    widgetId = "tc9_1_26",
                    bookId = source,
                    eventParams = eventParams
                )
            } else {
                val eventParams = JsonObject().apply {
                    addProperty("type", mode)
                }
                StatUtil.recordClickEvent(
                    pageId = "tc9",
                    stepId = "tc9_1",
                    widgetId = "tc9_1_25",
                    bookId = source,
                    eventParams = eventParams
                )
            }
        }

        findViewById<ImageView>(ViewIds.dialogBookCancel).setOnClickListener {
            // The event fires only for mode exactly 0, so a mode such as 2 dismisses silently.
            // Dismissal happens in every case.
            if (mode == 0) {
                val eventParams = JsonObject().apply {
                    addProperty("type", mode)
                }
                StatUtil.recordClickEvent(
                    pageId = "tc9",
                    stepId = "tc9_1",
                    widgetId = "tc9_1_27",
                    bookId = source,
                    eventParams = eventParams
                )
            }
            this@ShowUnPaymentBackDialog.dismiss()
        }
    }

    /**
     * An empty list returns at once, leaving the fields, header and views as they were.
     */
    fun showBooks(books: List<Book>, mode: Int, source: String) {
        if (books.isEmpty()) {
            return
        }
        val book1 = books[0]
        this.source = source
        // The fields are set before any exposure event because trackExposure reads the mode field
        // rather than a parameter.
        this.mode = mode

        if (mode == 1) {
            findViewById<TextView>(ViewIds.dialogHeadTitle).setText(R.string.free_read_book)
        } else {
            findViewById<TextView>(ViewIds.dialogHeadTitle).setText(R.string.day_for_recommend_book)
        }

        findViewById<ImageView>(ViewIds.dialogBookCover1).apply {
            // The click listener in init reads this tag to know which book to open.
            tag = book1
        }
        findViewById<ImageView>(ViewIds.dialogBookCover1).apply {
            // The same radius is used for all four corners. Both the loading placeholder and the
            // failure image are the default book drawable.
            val radius = MediaSessionCompat.a(this@ShowUnPaymentBackDialog.context, 6)
            Glide.with(context).load(book1.cover)
                .apply(RequestOptions.bitmapTransform(RoundCornerTransform(radius, radius, radius, radius)))
                .placeholder(R.drawable.ic_book_default)
                .error(R.drawable.ic_book_default)
                .into(this@ShowUnPaymentBackDialog.findViewById<ImageView>(ViewIds.dialogBookCover1))
        }

        // TextUtils.isEmpty is true for both null and "", so either value hides the tag label.
        if (TextUtils.isEmpty(book1.tagStr)) {
            findViewById<TextView>(ViewIds.bookCoverTag1).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.bookCoverTag1).apply {
                text = book1.tagStr
                visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(ViewIds.dialogBookTitle1).apply {
            text = book1.title
        }

        // Only audioTag 1 shows the play icon. It is selected only when the current media's bookId
        // matches this book and the player reports playing. For example, if a different book is
        // current, or this book is current but paused, the icon stays unselected.
        if (book1.audioTag == 1) {
            // 音频书,需要把音频书可以播放起来
            findViewById<ImageView>(ViewIds.dialogBookAudioPlay1).visibility = View.VISIBLE

            // 当前正在播放的是这本书时，显示播放状态
            val playInfo = AudioServiceManager.getCurrentMedia()
            if (playInfo != null && playInfo.bookId == book1.bookId) {
                findViewById<ImageView>(ViewIds.dialogBookAudioPlay1).isSelected = AudioServiceManager.isPlaying()
            } else {
                findViewById<ImageView>(ViewIds.dialogBookAudioPlay1).isSelected = false
            }
        } else {
            findViewById<ImageView>(ViewIds.dialogBookAudioPlay1).visibility = View.GONE
        }
        // One exposure event is recorded per displayed book, so a two-book list yields two
        // tc9_1_23 events.
        trackExposure(source, book1)

        // Entries after the second are ignored. With a single book, this method leaves the second
        // slot's views as they are.
        if (books.size > 1) {
            val book2 = books[1]

            findViewById<ImageView>(ViewIds.dialogBookCover2).apply {
                tag = book2
            }

            findViewById<ImageView>(ViewIds.dialogBookCover2).apply {
                val radius = MediaSessionCompat.a(this@ShowUnPaymentBackDialog.context, 6)
                Glide.with(context).load(book2.cover)
                    .apply(RequestOptions.bitmapTransform(RoundCornerTransform(radius, radius, radius, radius)))
                    .placeholder(R.drawable.ic_book_default)
                    .error(R.drawable.ic_book_default)
                    .into(this@ShowUnPaymentBackDialog.findViewById<ImageView>(ViewIds.dialogBookCover2))
            }

            if (TextUtils.isEmpty(book2.tagStr)) {
                findViewById<TextView>(ViewIds.bookCoverTag2).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.bookCoverTag2).apply {
                    text = book2.tagStr
                    visibility = View.VISIBLE
                }
            }

            if (book2.audioTag == 1) {
                // 音频书,需要把音频书可以播放起来
                findViewById<ImageView>(ViewIds.dialogBookAudioPlay2).visibility = View.VISIBLE

                // 当前正在播放的是这本书时，显示播放状态
                val playInfo = AudioServiceManager.getCurrentMedia()
                if (playInfo != null && playInfo.bookId == book2.bookId) {
                    findViewById<ImageView>(ViewIds.dialogBookAudioPlay2).isSelected = AudioServiceManager.isPlaying()
                } else {
                    findViewById<ImageView>(ViewIds.dialogBookAudioPlay2).isSelected = false
                }
            } else {
                findViewById<ImageView>(ViewIds.dialogBookAudioPlay2).visibility = View.GONE
            }

            findViewById<TextView>(ViewIds.dialogBookTitle2).apply {
                text = book2.title
            }
            trackExposure(source, book2)

        }
    }

    /**
     * The bookId parameter receives the dialog's source, and the shown book's id goes in itemId.
     * The type value comes from the mode field, so it reflects the most recent showBooks call.
     */
    fun trackExposure(bookId: String, book: Book) {
        val eventParams = JsonObject().apply {
            addProperty("type", mode)
        }
        StatUtil.recordClickEvent(
            pageId = "tc9",
            stepId = "tc9_1",
            widgetId = "tc9_1_23",
            bookId = bookId,
            itemId = book.bookId,
            eventParams = eventParams
        )
    }

    companion object {
        /**
         * The book type decides the screen: audioTag 1 opens AudioReadActivity by book id, and
         * anything else opens ReadTxtActivity with the whole Book. It then records widget tc9_1_24
         * with the book's id as itemId. It does not dismiss the dialog.
         */
        fun openBook(dialog: ShowUnPaymentBackDialog, source: String, book: Book) {
            if (book.audioTag == 1) {
                AudioReadActivity.start(dialog.context, book.bookId)
            } else {
                ReadTxtActivity.start(dialog.context, book, "")
            }
            val eventParams = JsonObject().apply {
                addProperty("type", dialog.mode)
            }
            StatUtil.recordClickEvent(
                pageId = "tc9",
                stepId = "tc9_1",
                widgetId = "tc9_1_24",
                bookId = source,
                itemId = book.bookId,
                eventParams = eventParams
            )
        }
    }

}
