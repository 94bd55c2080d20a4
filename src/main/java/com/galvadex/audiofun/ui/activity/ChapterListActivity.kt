/*
 * Shows a book's chapter list with a buy button whose label reflects the book's free or purchase
 * state. initViews reads the book, its id and an optional current index from the intent, then
 * attaches the adapter. It seeds the view model's chapters from the parcelled book, starts loading
 * by id, and routes the view model's LiveData streams to observer classes that receive this
 * activity. updateBuyContent picks the buy label and sets purchased, and onResume reruns it from
 * the cached book. showBuyDialog opens the chapter purchase dialog unless one is already present.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import d0.a.a.purchase.AudioPurchaseType
import app.activity.BaseActivity
import app.activity.ChapterItemClickListener
import app.activity.ChapterListBookObserver
import app.activity.ChapterListObserver2
import app.activity.ChapterListLoadingObserver
import app.activity.ChapterListStateObserver
import app.activity.ChapterListUiObserver
import app.audio.read.ReadTxtViewModel
import app.adapter.ChapterListAdapter
import app.util2.TimeUtils
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.ui.dialog.BuyBookChapterDialog
import unnamed.ChapterListClickListener
import unnamed.ChapterListObserver

class ChapterListActivity : BaseActivity() {

    /**
     * Resolved in initViews from the book's id, then the KEY_BOOK_ID extra, then an empty string;
     * it is lateinit, so reading it (getPageSource does) before initViews throws.
     */
    lateinit var mBookId: String
    var book: Book? = null

    /**
     * Chooses the buy label in priority order: a free book, then an active free-until time, then a
     * free duration, then lastBuyOption 2 (VIP), 1 (whole book) or any other value (bulk
     * purchase).
     */
    fun updateBuyContent(book: Book, lastBuyOption: Int) {
        // Is 0 when the config or its freeLimit is absent, which rules out the timed case below.
        val freeLimit = book.getBookConfData()?.freeLimit?.value ?: 0L
        // This is currentTime() divided by 1000, so freeLimit.value is compared on that scale,
        // while the VIP check below uses currentTime() unscaled.
        val curMillis = TimeUtils.currentTime() / 1000
        // 0，不是，1是，2免费多久
        val isFreeFromTo =
            if (book.getBookConfData()?.freeLimit != null) {
                val freeLimitTemp = book.getBookConfData()?.freeLimit!!
                // A book with paymentStatus 1 never gets a free state, so it falls through to the
                // lastBuyOption branches.
                if (book.paymentStatus == 1) 0
                else if ((freeLimitTemp.status ?: 0) >= 1 && freeLimit > 0 && freeLimit > curMillis) 1
                else if ((freeLimitTemp.status ?: 0) >= 1 && (freeLimitTemp.duration ?: 0) > 0) 2
                else 0
            } else {
                0
            }
        val buyType: AudioPurchaseType
        val buyStr: String
        // freeBook 1 wins over every other case and always marks the book purchased.
        if (book.freeBook == 1) {
            purchased = true
            buyStr = resources.getString(R.string.free)
            findViewById<TextView>(R.id.mChaptersBuyContent).text = buyStr
        } else {
            // The free windows are checked before lastBuyOption, so an active window hides every
            // purchase offer.
            buyStr = when {
                isFreeFromTo == 1 -> {
                    purchased = true
                    resources.getString(R.string.free_go_read_for_now).format(TimeUtils.formatDuration(freeLimit - curMillis))
                }
                isFreeFromTo == 2 -> {
                    purchased = true
                    resources.getString(R.string.free_go_read_for_later).format(TimeUtils.formatDuration((book.getBookConfData()?.freeLimit?.duration ?: 0).toLong()))
                }
                // The label is renew_vip while the user's VIP expiry is after now; a missing user
                // counts as expiry 0 and gives click_buy_vip.
                lastBuyOption == 2 -> {
                    buyType = AudioPurchaseType.BuyVipAudio
                    purchased = false
                    if ((AudioBookApp.getInstance().configManager.user?.getVipExpiredMilliTime()
                            ?: 0L) > TimeUtils.currentTime()
                    ) resources.getString(R.string.renew_vip) else resources.getString(R.string.click_buy_vip)
                }
                lastBuyOption == 1 -> {
                    buyType = AudioPurchaseType.BuyAllAudioBook
                    // Only this branch depends on paymentStatus: a bought book shows reading and
                    // counts as purchased.
                    if (book.paymentStatus != 1) {
                        purchased = false
                        resources.getString(R.string.buy_whole_book)
                    } else {
                        purchased = true
                        resources.getString(R.string.reading)
                    }
                }
                else -> {
                    buyType = AudioPurchaseType.BuyAllAudioBook
                    purchased = false
                    resources.getString(R.string.bulk_purchase)
                }
            }
            findViewById<TextView>(R.id.mChaptersBuyContent).text = buyStr
        }
    }

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes.
     */
    val viewModel: ReadTxtViewModel by viewModels { MediaSessionCompat.b(this) }

    /**
     * Starts empty; rows arrive through the view model's chapters stream.
     */
    val chapterAdapter = ChapterListAdapter(
        arrayListOf()
    )
    /**
     * -1 means no current chapter was given.
     */
    var currentIndex = -1

    override fun getLayoutId(): Int = R.layout.activity_chapters

    override fun initViews() {

        book = intent.getParcelableExtra("KEY_BOOK")
        currentIndex = intent.getIntExtra("KEY_CURRENT_INDEX", -1)
        // Select mode is on only when an index of 0 or more was passed, e.g. start(..., 3), and
        // off for an intent without KEY_CURRENT_INDEX.
        chapterAdapter.selectMode = currentIndex > -1
        mBookId = book?.bookId ?: intent.getStringExtra("KEY_BOOK_ID") ?: ""

        findViewById<RecyclerView>(R.id.mChaptersRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ChapterListActivity)
            adapter = chapterAdapter
        }

        // postValue delivers later on the main thread; the chapters observer attached below
        // receives the latest value once the activity is started, so the parcelled chapters reach
        // it.
        book?.bookChapters?.let { chapters ->
            viewModel.chapters.postValue(chapters)
        }
        viewModel.run {
            startBookLoad(mBookId)
            getBook(mBookId).observe(this@ChapterListActivity, ChapterListBookObserver(this@ChapterListActivity))
            loading.observe(this@ChapterListActivity, ChapterListLoadingObserver(this@ChapterListActivity))
            chapters.observe(this@ChapterListActivity, ChapterListObserver2<List<Chapter>>(this@ChapterListActivity))
            buyChapterRequest.observe(this@ChapterListActivity, ChapterListStateObserver<Any?>(this@ChapterListActivity))
            // paymentOptions and vipPaymentOptions share one observer class, told apart by the
            // first argument, 0 or 1.
            paymentOptions.observe(this@ChapterListActivity, ChapterListObserver<Any>(0, this@ChapterListActivity))
            vipPaymentOptions.observe(this@ChapterListActivity, ChapterListObserver<Any>(1, this@ChapterListActivity))
            productState.observe(this@ChapterListActivity, ChapterListUiObserver<Any?>(this@ChapterListActivity))
        }

        // The three clicks share one listener class, selected by 0 (back), 1 (buy layout) or 2
        // (sort type).
        findViewById<ImageView>(R.id.mChaptersBack).setOnClickListener(ChapterListClickListener(0, this))
        findViewById<LinearLayout>(R.id.mChaptersBuyLayout).setOnClickListener(ChapterListClickListener(1, this))
        findViewById<TextView>(R.id.mChaptersSortType).setOnClickListener(ChapterListClickListener(2, this))

        chapterAdapter.setOnItemClickListener(ChapterItemClickListener(this))

    }

    override fun isStatusBarDarkFont() = false

    override fun getPageName(): String = "tc7"

    /**
     * Written only by updateBuyContent: true for free books, free windows and bought books, and
     * false wherever a purchase is offered.
     */
    var purchased = false

    override fun getPageSource(): String = mBookId

    override fun onResume() {
        // The buy label is rebuilt each time the screen returns to the foreground; nothing happens
        // while book is null.
        super.onResume()
        book?.let {
            updateBuyContent(it, it.getRealLastBuyChoice())
        }
    }

    companion object {

        /**
         * Puts only KEY_BOOK and KEY_CURRENT_INDEX, so mBookId then comes from the book.
         */
        fun start(context: Context, book: Book, currentIndex: Int) {
            val intent = Intent(context, ChapterListActivity::class.java)
            intent.putExtra("KEY_BOOK", book)
            intent.putExtra("KEY_CURRENT_INDEX", currentIndex)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showBuyDialog(activity: ChapterListActivity) {
            val buyChapterDialog = activity.supportFragmentManager.findFragmentByTag("BuyChapterDialog")
            // A new dialog is shown when no fragment has the tag "BuyChapterDialog" or the tagged
            // fragment is some other type; an existing BuyBookChapterDialog under that tag
            // suppresses it.
            if (buyChapterDialog != null && buyChapterDialog !is BuyBookChapterDialog || buyChapterDialog == null) {
                BuyBookChapterDialog
                    .create(activity.supportFragmentManager, activity.getPageSource(), "tc7", "tc7_1", "tc7_1_1#%s#")
                    .showAllowingStateLoss()
            }
        }

    }

}
