/*
 * Shows the user's bookshelf as a two-column grid with an optional banner header, fed by LiveData
 * from the host activity's MainViewModel. onCreate borrows that view model and starts a fetch,
 * then bindView wires up the views and observers. Each bookCity emission replaces the list, while
 * the first usable banners emission builds the header once. The banner's auto-turning follows
 * resume, pause and hidden state through the shared banner and isResumed fields. Playback
 * callbacks rebind the visible items with the current media, and the click and scroll handlers
 * report click and exposure events.
 */
package app.bookshelf

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ShelfAdapter
import app.adapter.holder.BannerViewHolderFactory
import app.audio.read.MainViewModel
import app.player.AudioServiceManager
import app.player.PlaybackListenerAdapter
import app.audio.model.PlayInfo
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.ItemSpacingDecoration
import app.util2.PrefsStore
import app.util2.StatUtil
import app.util2.AppLogger
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.AddBook
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.activity.MainActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import java.util.Collections

class BookShelfFragment : TrackedFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate from the host MainActivity; bindView reads it, so onCreate must run first.
     */
    lateinit var viewModel: MainViewModel
    lateinit var booksView: RecyclerView
    private lateinit var menuView: ImageView
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * True between onResume and onPause, so a banner built by a late banners emission starts
     * turning only while the fragment is resumed.
     */
    private var isResumed = false
    /**
     * Null until a banners emission inflates a header containing a banner view; once it is
     * non-null, later emissions no longer rebuild the header.
     */
    var banner: ConvenientBanner<Banner>? = null
    private val adapter = ShelfAdapter(ArrayList<MultiItemEntity>())
    /**
     * Cleared by the first non-null bookCity emission, which is the only one that may hand the
     * first book to the activity's audio view.
     */
    private var firstLoad = true

    /**
     * Every playback callback rebinds the visible items. It is registered at the end of bindView
     * and removed in onDestroyView, because its work reads booksView.
     */
    private val bookshelfListener = object : PlaybackListenerAdapter() {
        override fun onAudioChanged(newMedia: PlayInfo?) {
            prefetchVisibleItems(newMedia)
        }

        override fun onPlaying() {
            prefetchVisibleItems(null)
        }

        override fun onServiceReleased(media: PlayInfo?) {
            prefetchVisibleItems(media)
        }

        override fun onPaused() {
            prefetchVisibleItems(null)
        }

        override fun onCompletion() {
            prefetchVisibleItems(null)
        }
    }
    
    override val pageName get() = "tc1"

    override val layoutRes: Int get() {
        return R.layout.fragment_bookshelf
    }

    override fun bindView(root: View) {
        booksView = root.findViewById(R.id.mBookShelfRecyclerView)
        menuView = root.findViewById(R.id.menu)
        refreshLayout = root.findViewById(R.id.mBookShelfRefreshLayout)
        refreshLayout.setOnRefreshListener(this)

        val layoutMgr = GridLayoutManager(requireContext(), 2)
        // Position 0 spans both columns only while adapter.hasHeaderLayout() is true; every other item takes one
        // column.
        layoutMgr.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.hasHeaderLayout() && position == 0) 2 else 1
            }
        }
        
        // Starts hidden; a click while it is visible opens the settings list from
        // showUserSwitchMenu.
        menuView.setVisibility(View.GONE)
        menuView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showUserSwitchMenu()
            }
        })
        booksView.addItemDecoration(ItemSpacingDecoration(MediaSessionCompat.a(this, 16)))
        booksView.setLayoutManager(layoutMgr)
        booksView.addOnScrollListener(scrollListener)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter1: BaseQuickAdapter<*, *>,
                view: View,
                misc: Int
            ) {
                // misc indexes data directly, with no header offset applied.
                val addBook = adapter.data[misc]
                // Type 1 is handled only when the entry is a Book, type 2 posts 1 to loadState,
                // and every other type does nothing.
                when (addBook.itemType) {
                    1 -> if (addBook is Book) {
                        // Only the entry at data index 0 also logs the LastReadBookOpen event to
                        // AppsFlyer.
                        if (misc == 0) {
                            AppsFlyerLib.getInstance().logEvent(
                                requireContext().applicationContext, "LastReadBookOpen",
                                Collections.singletonMap<String, Any>("bookid", addBook.bookId)
                            )
                        }
                        // audioTag 1 opens the audio reader, and any other tag, null included,
                        // opens the text reader directly; openBook opens the detail page instead.
                        if (addBook.audioTag != 1) {
                            ReadTxtActivity.start(requireContext(), addBook, "")
                        } else {
                            AudioReadActivity.start(requireContext(), addBook.bookId)
                        }
                        StatUtil.recordClickEvent(
                            "tc1",
                            "tc1_2",
                            "",
                            addBook.bookId,
                            ""
                        )
                    }
                    2 -> {
                        viewModel.loadState.postValue(1)
                    }
                }
            }
        })
        booksView.setAdapter(adapter)
        viewModel.bookCity.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                // Unchecked cast; a null emission returns early and leaves the list, the
                // preference and firstLoad untouched.
                val data: List<Book>? = o as List<Book>?
                if (data == null) return
                // Stores true when the shelf has at least one book.
                PrefsStore.putPreference(
                    "bookShelfAlreadyBook",
                    !data.isEmpty()
                )
                // The AddBook entry is appended last, so an empty shelf still shows one item.
                val bookShelf: List<MultiItemEntity> = data + AddBook()
                scrollListener.reset(booksView)
                if (firstLoad) {
                    firstLoad = false
                    // Only on the first non-null emission, and only when the host is MainActivity
                    // with an audio view and the first book has audioTag 1, is that book handed to
                    // the audio view and onResume2 called.
                    if (activity is MainActivity) {
                        val controller = (activity as MainActivity).audioView
                        if (controller != null && !data.isEmpty()) {
                            val audioTag: Int? = data[0].audioTag
                            if (audioTag != null) {
                                if (audioTag == 1) {
                                    controller.book = data[0]
                                    controller.onResume2()
                                }
                            }
                        }
                    }
                }

                // Replaces every item with a fresh mutable copy, then scrolls back to position 0
                // after 500 ms.
                adapter.setNewInstance(bookShelf.toMutableList())
                booksView.postDelayed(FragmentScrollTask(this@BookShelfFragment), 500)
            }
        })
        // Every emission, null included, ends the pull-to-refresh spinner. Only a non-null list
        // that arrives while banner is null builds the header.
        viewModel.banners.observe(
            viewLifecycleOwner
        ) { result: Any? ->
            val banners = result as List<Banner>?
            refreshLayout.isRefreshing = false
            if (banners != null && banner == null) {
                // Clears the existing header views when adapter.hasHeaderLayout() is true, before the new header
                // is inserted.
                if (adapter.hasHeaderLayout()) {
                    adapter.removeAllHeaderView()
                }
                val header = layoutInflater.inflate(
                    R.layout.header_bookshelf,
                    booksView,
                    false
                )
                // Unchecked cast; if the header has no banner view, banner stays null and the next
                // non-null emission rebuilds the header.
                banner =
                    header.findViewById<View>(R.id.banner) as ConvenientBanner<Banner>?
                if (banner != null) {
                    //设置banner适配器
                    banner!!.setPages(BannerViewHolderFactory(), banners)
                    banner!!.setPageIndicator(intArrayOf(
                            R.drawable.ic_page_indicator,
                            R.drawable.ic_page_indicator_focused
                        ))
                }
                AppLogger.debug("bannerViewStatus", "setHeader1")
                // Turning starts here only when the fragment is already resumed; otherwise
                // onResume starts it.
                if (isResumed) {
                    if (banner != null) {
                        if (!banner!!.isTurning) {
                            AppLogger.debug("bannerViewStatus", "setHeader2")
                            val cb: ConvenientBanner<Banner>? = banner
                            if (cb != null) {
                                banner!!.startTurning()
                            }
                        }
                    }
                }
                if (banner != null) {
                    // The page and click listeners index into the same list passed to setPages, so
                    // their positions line up with the pages.
                    val pageListener = BannerPageListener(this@BookShelfFragment, banners)
                    banner!!.setOnPageChangeListener(pageListener)
                }
                // Records the first page's exposure at once, because the page listener reports
                // only after a scroll settles.
                if (!banners.isEmpty()) {
                    val b: Banner = banners[0]
                    StatUtil.recordExposureEvent(
                        "tc1", "tc1_1", "", "",
                        if (b.type == 1) b.bookId else b.bannerId
                    )
                }
                if (banner != null) {
                    banner!!.setOnItemClickListener(BannerClickListener(this@BookShelfFragment, banners))
                }
                // Put the banner header first in the adapter's header layout
                // If the header layout already has views, the banner replaces child 0. Otherwise
                // the layout is created (vertical, full width) when missing, and the banner is
                // added first.
                adapter.setHeaderView(header, 0)
                // Scrolls to position 0 after 500 ms, where the new header sits.
                booksView.postDelayed(
                    ScrollToTopTask(this@BookShelfFragment),
                    500
                )
            }
        }

        AudioServiceManager.addServiceListener(bookshelfListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host to be MainActivity, since the cast throws otherwise; the fetch started
        // here feeds the observers attached in bindView.
        viewModel = (getActivity() as MainActivity).viewModel
        viewModel.fetchBookshelf()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AudioServiceManager.removeServiceListener(bookshelfListener)
    }

    /**
     * Clears isResumed and stops auto-turning, so a banner built while paused does not begin
     * turning.
     */
    override fun onPause() {
        super.onPause()
        isResumed = false
        AppLogger.debug("bannerViewStatus", "onPause1")
        if (banner != null) {
            if (banner!!.isTurning) {
                banner!!.stopTurning()
                AppLogger.debug("bannerViewStatus", "onPause2")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        AppLogger.debug("bannerViewStatus", "onResume1")
        if (banner != null) {
            if (!banner!!.isTurning) {
                AppLogger.debug("bannerViewStatus", "onResume2")
                val cb: ConvenientBanner<Banner>? = banner
                if (cb != null) {
                    banner!!.startTurning()
                }
            }
        }
    }

    /**
     * Hiding stops turning and showing restarts it, without consulting isResumed.
     */
    override fun onVisibilityChanged(hidden: Boolean) {
        if (hidden) {
            banner?.let {
                if (it.isTurning) {
                    it.stopTurning()
                }
            }
        } else {
            banner?.let {
                if (!it.isTurning) {
                    it.startTurning()
                }
            }
        }
    }

    /**
     * Offers eight actions; SettingsDialogListener receives the index of the chosen one.
     */
    private fun showUserSwitchMenu() {
        val actions = arrayOf("切换用户", "H5支付测试", "听书测试","测试环境","预发布环境","线上环境", "强制上报打点","阅读页测试")
        val builder = AlertDialog.Builder(requireContext())
        val listener: DialogInterface.OnClickListener = SettingsDialogListener(this)
        builder.setItems(actions, listener)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
    
    /**
     * Only the positive button hands control to LogoutDialogListener with this fragment.
     */
    fun showSwitchUserDialog() {
        val builder = AlertDialog.Builder(
            requireContext(), R.style.BDAlertDialog
        )
        builder.setTitle("切换用户")
        builder.setMessage("确定切换一个新用户?")
        builder.setPositiveButton(getString(R.string.ok), LogoutDialogListener(this))
        builder.setNegativeButton(getString(R.string.cancel), NoOpDialogListener)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Pull-to-refresh reloads the shelf; the spinner is cleared in the banners observer.
     */
    override fun onRefresh() {
        viewModel.fetchBookshelf()
    }
    
    /**
     * Called for banner clicks: audioTag 1 opens the audio reader, and any other tag opens the
     * book detail page rather than the text reader.
     */
    fun openBook(book: Book) {
        if (book.audioTag != 1) {
            TxtBookDetailActivity.start(requireContext(), book)
        } else {
            AudioReadActivity.start(requireContext(), book.bookId)
        }
    }

    // Rebinds the visible items with the current media as payload
    private fun prefetchVisibleItems(currentMedia: PlayInfo?) {
        // A null argument falls back to the service's current media.
        val media = currentMedia ?: AudioServiceManager.getCurrentMedia()
        var manager = booksView.getLayoutManager() as GridLayoutManager
        var firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        var lastVisibleItemPosition = manager.findLastVisibleItemPosition()
        // Clamps -1 (RecyclerView.NO_POSITION, returned when nothing is visible) to 0, so with no
        // header an empty grid still notifies position 0 with count 1.
        if (firstVisibleItemPosition < 0) {
            firstVisibleItemPosition = 0
        }
        if (lastVisibleItemPosition < 0) {
            lastVisibleItemPosition = 0
        }
        // Shifts by one when adapter.hasHeaderLayout() is true. For example, visible 0..5 gives first 1 and
        // count 5.
        if (adapter.hasHeaderLayout()) {
            firstVisibleItemPosition += 1
        }
        val count = lastVisibleItemPosition - firstVisibleItemPosition + 1
        // media is passed as the payload, so the adapter's bind receives it in its payload list.
        adapter.notifyItemRangeChanged(firstVisibleItemPosition, count, media)
    }

    // Reports an exposure event for each book that scrolls into view
    private val scrollListener = VisibleRangeListener(object : VisibleRangeListener.OnItemVisibleListener {
        // For example, with a header, adapter position 3 maps to data index 2.
        override fun onItemVisible(index: Int) {
            var index = index
            // Removes the header offset, then ignores positions outside data. Only Book items
            // report exposure.
            if (adapter.hasHeaderLayout()) {
                index -= if (adapter.hasHeaderLayout()) 1 else 0
            }
            if (index < 0) {
                return
            }
            if (adapter.data.size <= index) {
                return
            }
            val item = adapter.getItem(index)
            if (item is Book) {
                StatUtil.recordExposureEvent("tc1", "tc1_2", "", "", item.bookId)
            }
        }
    })
}
