/*
 * Shows the detail page for one text book: it takes a Book or a bare id from the launching Intent
 * and fills a RecyclerView. The list has header rows of types 1 to 4, which carry the book, and
 * type-5 rows, which carry recommended books in pairs. initViews wires everything in order: it
 * binds the book, sets up the toolbar, the list and the listeners, starts a background fetch on
 * the view model's io dispatcher, then registers LiveData observers that are handed this activity.
 * The read-button label is recomputed from the book's payment and free-limit state on bind and on
 * every resume.
 */
package com.galvadex.audiofun.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v4.media.session.MediaSessionCompat
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseActivity
import app.activity.BookDetailLoadedObserver
import app.activity.BookDetailProgressObserver
import app.activity.BookDetailReadClickListener
import app.activity.BookDetailShareClickListener
import app.activity.RecListObserver
import app.activity.TxtBookDetailActions
import app.activity.TxtBookDetailObserver
import app.adapter.BookDetailAdapter
import app.adapter.BookPair
import app.adapter.MultiItem
import app.audio.model.PlayInfo
import app.audio.read.BookDetailViewModel
import app.audio.read.FetchBookDetailCoroutine
import app.book.db.BookDaoImpl
import app.player.AudioServiceManager
import app.player.PlaybackListener
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.GridSpacingDecoration2
import app.util2.ScreenUtils
import app.util2.StatUtil
import app.util2.TimeUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.BaseDialog
import com.galvadex.audiofun.ui.dialog.BookShareDialog
import com.galvadex.audiofun.ui.dialog.BuyChapterDetailDialog
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import unnamed.TxtBookDetailObserver as BuyOptionsObserver
import unnamed.ShareObserver

class TxtBookDetailActivity : BaseActivity() {
    companion object {
        /**
         * The whole Book travels as a parcelable extra under "KEY_BOOK". initViews also accepts a
         * bare "KEY_BOOK_ID" extra for callers that only know the id.
         */
        fun start(ctx: Context, book: Book) {
            val intent = Intent(ctx, TxtBookDetailActivity::class.java)
            intent.putExtra("KEY_BOOK", book)
            ctx.startActivity(intent)
        }
    }

    override fun initViews() {
        book = intent.getParcelableExtra("KEY_BOOK")
        book?.injectBookConfJson()
        // Without a parcelled Book only the id is known, so no header rows are built here. A
        // missing id becomes the empty string, which is then used for the fetch, the DAO lookup
        // and analytics.
        if (book == null) {
            bookId = intent.getStringExtra("KEY_BOOK_ID") ?: ""
        } else {
            bindBook(book!!)
            bookId = book!!.bookId
        }
        // Pads the toolbar by the status bar height so its content starts below the status bar.
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        val rv = findViewById<RecyclerView>(R.id.mBookDetailRecyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addItemDecoration(GridSpacingDecoration2(MediaSessionCompat.a(this as Context, 10), 0))
        // visibleItemListener sends per-row analytics, and scrollListener drives the toolbar's
        // background alpha.
        rv.addOnScrollListener(visibleItemListener)
        rv.addOnScrollListener(scrollListener)
        // Added here and removed in onDestroy; keep the two calls paired so the manager holds no
        // listener of a finished activity.
        AudioServiceManager.addServiceListener(purchaseListener)
        StatUtil.recordClickEvent("tc6", "tc6_1", "tc6_1_4", getPageSource(), "")
        adapter.listener = TxtBookDetailActions(this)
        findViewById<Button>(R.id.mBookDetailGoRead).setOnClickListener(BookDetailReadClickListener(this))
        findViewById<ImageView>(R.id.toolBarShare)
            .setOnClickListener(BookDetailShareClickListener(this))
        // The fetch result reaches the page only through the LiveData observed below. LiveData
        // hands its latest value to an observer when it starts observing, so registering after the
        // launch loses nothing.
        MediaSessionCompat.a(viewModel).launch(viewModel.dispatcherProvider.io) { FetchBookDetailCoroutine(viewModel, bookId).invoke() }
        val dao = viewModel.bookRepository.daoHolder.bookDao as BookDaoImpl
        // Observes the stored row for this id, so changes to the local copy reach the page while
        // it is at least started.
        dao.findLiveById(bookId).observe(this, TxtBookDetailObserver<Any>(this))
        viewModel.bookDetailLiveData.observe(this, RecListObserver<Any>(this))
        viewModel.buyChapterLiveData.observe(this, BookDetailLoadedObserver<Any>(this))
        // Both option streams share one observer class; the first argument, 0 or 1, tells them
        // apart.
        viewModel.paymentOptionsLiveData.observe(this, BuyOptionsObserver<Any>(0, this))
        viewModel.vipOptionsLiveData.observe(this, BuyOptionsObserver<Any>(1, this))
        viewModel.progressLiveData.observe(this, BookDetailProgressObserver<Any>(this))
        // Likewise the first argument, 0 or 1, distinguishes the two share-file streams.
        viewModel.insShareFileLiveData.observe(this, ShareObserver(0, this))
        viewModel.whatsappShareFileLiveData.observe(this, ShareObserver(1, this))

    }

    /**
     * The book id doubles as page source, so every analytics event and the buy dialog are tied to
     * this book.
     */
    override fun getPageSource(): String = bookId


    override fun onDestroy() {
        super.onDestroy()
        AudioServiceManager.removeServiceListener(purchaseListener)
    }


    override fun getLayoutId(): Int = R.layout.activity_book_deatail

    override fun isStatusBarDarkFont(): Boolean = false
    override fun getPageName(): String = "tc6"
    /**
     * Starts empty; bindBook and showRecommendBooks replace its contents.
     */
    val adapter = BookDetailAdapter(this, mutableListOf())
    /**
     * Set in initViews; any read before that, getPageSource included, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bookId: String
    var book: Book? = null
    /**
     * Created lazily on first access and scoped to this activity.
     */
    val viewModel: BookDetailViewModel by viewModels {
        MediaSessionCompat.b(this)
    }


    var shareDialog: BookShareDialog? = null
    /**
     * Running sum of vertical scroll deltas, used as the distance scrolled from the top.
     */
    private var scrollOffset = 0


    @SuppressLint("SetTextI18n")
    fun bindBook(book: Book) {
        // Persists the last buy choice before the button label is computed from the same book.
        viewModel.bookRepository.persistCurrentFree(book.bookId, book.getRealLastBuyChoice())
        updateReadButton(book)
        val tmp = listOf<MultiItem<Any>>(MultiItem(1, book),
                MultiItem(2, book),
                MultiItem(3, book),
                MultiItem(4, book))
        // With an empty adapter, the four header rows are set. If the list already starts with a
        // header (type 1 at position 0 and at least three rows), each non-recommendation row gets
        // the new book in place. Otherwise the header is rebuilt.
        if (adapter.itemCount == 0) {
            adapter.setList(tmp)
        } else if (adapter.itemCount >= 3 && adapter.getItemViewType(0) == 1) {
            adapter.data.forEach {
                if (it.itemType != 5) {
                    it.data = book
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            // Recommendation rows that arrived before the book keep their place below the header.
            adapter.setList(tmp + adapter.data.filter { it.itemType == 5 })
        }

    }

    // Groups the recommended books two per row.
    fun showRecommendBooks(books: List<Book>) {
        // Example: books A to E give rows (A,B), (C,D), (E,null). An even index starts a pair and
        // an odd index closes and adds it. An empty list yields no rows, so older recommendation
        // rows are cleared.
        val items = ArrayList<MultiItem<Any>>()
        var pair: BookPair? = null
        for ((index, item) in books.withIndex()) {
            // At even indices pair is null, so a new BookPair is made; at odd indices the pair
            // begun one step earlier is reused.
            val current = pair ?: BookPair(null, null)
            if (index % 2 != 0) {
                current.book2 = item
                items.add(MultiItem(5, current))
                pair = null
            } else {
                current.book1 = item
                pair = current
            }
        }
        if (pair != null) {
            items.add(MultiItem(5, pair))
        }
        // The header rows (types 1 to 4) stay; earlier recommendation rows are replaced.
        adapter.setList(adapter.data.filter { it.itemType != 5 } + items)
    }

    fun showBuyChapterDetailDialog() {
        val fragment = supportFragmentManager.findFragmentByTag("BuyChapterDetailDialog")
        // The dialog is shown only when no BuyChapterDetailDialog is registered under this tag.
        if (fragment == null || fragment !is BuyChapterDetailDialog) {
            val manager = supportFragmentManager
            val dialog: BaseDialog = BuyChapterDetailDialog(getPageSource())
            dialog.setFragmentManager(manager)
            dialog.showAllowingStateLoss()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes the page.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Copied to a local because book is a mutable var. Recomputing on resume refreshes the
        // free-time countdown.
        val bookVal = book
        if(bookVal != null){
            updateReadButton(bookVal)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1: save the cover image, 2: share the cover image
        when (requestCode) {
            1 -> {
                // Only the first result is checked; an empty array, as from a cancelled request,
                // does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveCoverImage()
                }
            }
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareCoverImage()
                }
            }
        }
    }

    fun saveCoverImage() {
        // Nothing happens when the book or its cover is missing. The second argument matches the
        // request codes above.
        val url = book?.cover
        if(!url.isNullOrEmpty()){
            viewModel.saveShareImage(url, 1)
        }
    }

    fun shareCoverImage() {
        val url = book?.cover
        if(!url.isNullOrEmpty()){
            viewModel.saveShareImage(url, 2)
        }
    }

    /**
     * The label is chosen in priority order: paid, then an active free window, then a configured
     * free duration, then the last buy choice. Example: freeLimit.value 1000 at second 400 gives
     * the countdown label with formatDuration(600).
     */
    fun updateReadButton(book: Book){
        val p = book.getBookConfData()
        val freeTime = p?.freeLimit?.value ?: 0L
        // The current time is divided by 1000 so it is compared in seconds with freeLimit.value.
        val curSec = TimeUtils.currentTime() / 1000;
        val goReadButton = findViewById<Button>(R.id.mBookDetailGoRead)
        val readText: String = if(book.paymentStatus == 1 ){
            resources.getString(R.string.start_go_read)
        } else if ((p?.freeLimit?.status ?: 0) >= 1 && freeTime > 0 && freeTime > curSec) {
            val res = resources.getString(R.string.free_go_read_for_now)
            String.format(res, TimeUtils.formatDuration(freeTime - curSec))
        } else if ((p?.freeLimit?.status ?: 0) >= 1 && (p?.freeLimit?.duration ?: 0) > 0) {
            val res = resources.getString(R.string.free_go_read_for_later)
            String.format(res, TimeUtils.formatDuration((p?.freeLimit?.duration ?: 0).toLong()))
        } else {
            // 1: BuyAllAudioBook, 2: BuyVipAudio
            if (book.getRealLastBuyChoice() == 1) {
                resources.getString(R.string.start_go_read)
            } else if (book.getRealLastBuyChoice() == 2) {
                resources.getString(R.string.preview_go_read)
            } else {
                resources.getString(R.string.start_go_read)
            }
        }
        goReadButton.text = readText
    }

    private fun refreshVisibleItems(info: PlayInfo?) {
        // Pause, play and error callbacks pass null, so the service's current media is used
        // instead.
        val playInfo = info ?: AudioServiceManager.getCurrentMedia()
        val rv = findViewById<RecyclerView>(R.id.mBookDetailRecyclerView)
        val manager = rv.layoutManager as LinearLayoutManager
        var first = manager.findFirstVisibleItemPosition()
        var last = manager.findLastVisibleItemPosition()
        // Both positions are -1 when nothing is laid out; they are clamped to 0.
        if (first < 0) {
            first = 0
        }
        if (last < 0) {
            last = 0
        }
        if (adapter.hasHeaderLayout()) {
            first++
        }
        // Passing the PlayInfo as payload lets the adapter do a partial rebind. Example: first 2,
        // last 5 with a header gives start 3 and count 3.
        adapter.notifyItemRangeChanged(first, last - first + 1, playInfo)
    }

    /**
     * Every playback callback funnels into refreshVisibleItems.
     */
    private val purchaseListener = object : PlaybackListener.PlaybackListenerAdapter() {
        override fun onAudioChanged(info: PlayInfo?) {
            refreshVisibleItems(info)
        }

        override fun onPlaying() {
            refreshVisibleItems(null)
        }

        override fun onServiceReleased(info: PlayInfo?) {
            refreshVisibleItems(info)
        }

        override fun onPaused() {
            refreshVisibleItems(null)
        }

        override fun onError2(what: Int, extra: Int) {
            refreshVisibleItems(null)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dy
            val baseColor = R.color.main_color;
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            val height = toolbar.measuredHeight
            if (scrollOffset > 0) {
                // Example: toolbar height 200 and offset 50 give alpha 0.25, so the main colour is
                // drawn at a quarter of its own alpha. Offsets at or past the height give solid
                // colour, and offsets of 0 or less give transparent.
                if (1 <= scrollOffset && height > scrollOffset) {
                    val alpha = scrollOffset * 1.0f / height;
                    val baseCl = resources.getColor(baseColor);
                    val red = Color.red(baseCl);
                    val green = Color.green(baseCl);
                    val blue = Color.blue(baseCl);
                    val realCl = Color.argb((Color.alpha(baseCl) * alpha).toInt(), red, green, blue);
                    toolbar.setBackgroundColor(realCl);
                } else if (scrollOffset >= height) {
                    toolbar.setBackgroundResource(R.color.main_color);
                }
            } else {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }


    private val visibleItemListener = VisibleRangeListener(object : VisibleRangeListener.OnItemVisibleListener {
        override fun onItemVisible(pos: Int) {
            // Positions outside the current data are ignored, because rows can change between
            // layout and this callback.
            if (pos < 0) {
                return
            }
            if (adapter.data.size <= pos) {
                return
            }
            val data = adapter.data[pos].data
            val itemType = adapter.getItemViewType(pos)
            when (itemType) {
                // A header row of type 3 sends three events: whether the book is on the shelf (1
                // or 0), and the last buy choice as a string, which is "null" when book is unset.
                3 -> {
                    StatUtil.recordClickEvent("tc6", "tc6_1", "tc6_1_1", getPageSource(), "", 0,
                        JsonObject().apply {
                            this.addProperty("hasadd", if (book?.isOnShelf() == true) {
                                1
                            } else {
                                0
                            })
                        })
                    StatUtil.recordClickEvent("tc6", "tc6_1", "tc6_1_2", getPageSource(), "", 0, null)
                    StatUtil.recordClickEvent("tc6", "tc6_1", "tc6_1_3", getPageSource(), "", 0, JsonObject().apply {
                        addProperty("pay_type", book?.getRealLastBuyChoice().toString())
                    })
                }
                4 -> {
                    StatUtil.recordClickEvent("tc6", "tc6_4", "tc6_4_1", getPageSource(), "", 0, null)
                }
                // One event per present book, so a trailing unpaired row sends only one.
                5 -> {
                    if (data is BookPair) {
                        data.book1?.let {
                            StatUtil.recordClickEvent("tc6", "tc6_3", "", getPageSource(), it.bookId, 0, null)
                        }
                        data.book2?.let {
                            StatUtil.recordClickEvent("tc6", "tc6_3", "", getPageSource(), it.bookId, 0, null)
                        }
                    }
                }
            }

        }
    })

}
