/*
 * Shows a paged book list whose kind comes from intent extras, loading pages through
 * ReadTxtViewModel into FreeBookAdapter inside a pull-to-refresh layout. initViews reads the
 * extras, sets the title, observes viewModel.bookList, wires refresh and load-more, and starts the
 * first load. The shared refreshing flag is set by each listener before it requests, and the
 * observer reads it to choose between replacing or appending rows and which finish call to make.
 * The pageCode from each response feeds getPageName, which tags click and exposure stats. A
 * playback listener, registered in initViews and removed in onDestroy, redraws the list on player
 * events.
 */
package com.galvadex.audiofun.ui.activity

import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewIds
import app.activity.BaseActivity
import app.audio.read.ReadTxtViewModel
import app.adapter.FreeBookAdapter
import app.player.AudioServiceManager
import app.player.PlaybackListener
import app.audio.model.PlayInfo
import app.util2.StatUtil
import app.reader.scroll.VisibleRangeListener
import com.galvadex.audiofun.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class FreeBookListActivity : BaseActivity() {

    companion object {
        const val PARAM_TYPE = "request_data_type"
        const val PARAM_BOOK_ID = "request_book_id"
        const val PARAM_TITLE = "request_title"
        const val PARAM_CODE1 = "request_param1"
        const val PARAM_CODE2 = "request_param2"
        const val PARAM_CODE3 = "request_param3"
    }

    /**
     * Starts empty; rows arrive only through the bookList observer.
     */
    private val bookAdapter = FreeBookAdapter(arrayListOf())
    private val pageSize = 10
    /**
     * Updated from every response that carries a list, and stays empty until one does.
     */
    private var pageCode: String = ""
    /**
     * Chooses the title and the page name, and is sent as cateId on every request.
     */
    private var requestDataType = 1
    private var requestTitle: String = ""
    private var requestParam1: String = ""
    private var requestParam2: String = ""
    private var requestParam3: String = ""
    private var bookId: String = ""
    /**
     * The first load in initViews leaves this false, so its response is appended and ends with
     * finishLoadMore rather than finishRefresh.
     */
    private var refreshing = false
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            MediaSessionCompat.b(this)
        ).get(ReadTxtViewModel::class.java)
    }

    override fun initViews() {
        AudioServiceManager.addServiceListener(downloadListener)
        requestDataType = intent.getIntExtra(PARAM_TYPE, 1)
        bookId = intent.getStringExtra(PARAM_BOOK_ID) ?: ""
        requestTitle = intent.getStringExtra(PARAM_TITLE) ?: ""
        requestParam1 = intent.getStringExtra(PARAM_CODE1) ?: ""
        requestParam2 = intent.getStringExtra(PARAM_CODE2) ?: ""
        requestParam3 = intent.getStringExtra(PARAM_CODE3) ?: ""

        // Extras other than 1 to 3 show PARAM_TITLE when it is given. For example, type 4 with
        // title "Picks" shows "Picks", while type 4 without a title falls back to the type 3
        // string.
        findViewById<TextView>(ViewIds.freeBookListTitle).text = when (requestDataType) {
            1 -> resources.getString(R.string.free_read_book)
            2 -> resources.getString(R.string.book_list_title)
            3 -> resources.getString(R.string.day_for_recommend_book)
            else -> if (requestTitle.isNotEmpty()) {
                requestTitle
            } else {
                resources.getString(R.string.day_for_recommend_book)
            }
        }
        viewModel.bookList.observe(this, Observer { bookListBean ->
            //set list subtitle
            if (bookListBean?.desc.isNullOrEmpty()) {
                findViewById<TextView>(ViewIds.freeBookListSubTitle).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.freeBookListSubTitle).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.freeBookListSubTitle).text = bookListBean?.desc
            }

            // Even with no list, the pending spinner is ended, so the layout does not stay in its
            // loading state. The adapter rows and pageCode are left unchanged.
            if (bookListBean?.list == null) {
                if (refreshing) {
                    findViewById<SmartRefreshLayout>(ViewIds.freeBookListSmartRefreshLayout).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(ViewIds.freeBookListSmartRefreshLayout).finishLoadMore()
                }
            } else {
                val bookList = bookListBean.list
                pageCode = bookListBean.pagecode
                if (refreshing) {
                    findViewById<SmartRefreshLayout>(ViewIds.freeBookListSmartRefreshLayout).finishRefresh()
                    // Refresh replaces all rows with a mutable copy of the page, while load-more
                    // appends to the current rows.
                    bookAdapter.setNewInstance(bookList.toMutableList())
                } else {
                    findViewById<SmartRefreshLayout>(ViewIds.freeBookListSmartRefreshLayout).finishLoadMore()
                    bookAdapter.addData(bookList)
                }
            }
        })
        findViewById<SmartRefreshLayout>(ViewIds.freeBookListSmartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshing = true
                // Only refresh resets the exposure listener against the recycler view, before the
                // list reloads from offset 0.
                exposureListener.reset(findViewById(ViewIds.freeBookListRecyclerView))
                viewModel.getBookList(
                    pageNum = 0,
                    pageSize = pageSize,
                    cateId = requestDataType,
                    param1 = getQueryParam(),
                    param2 = requestParam2,
                    param3 = requestParam3
                )
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshing = false
                // pageNum is the adapter's current item count rather than a page index. With 20
                // books and no header or footer rows, it sends 20.
                viewModel.getBookList(
                    pageNum = bookAdapter.itemCount,
                    pageSize = pageSize,
                    cateId = requestDataType,
                    param1 = getQueryParam(),
                    param2 = requestParam2,
                    param3 = requestParam3
                )
            }
        })
        findViewById<RecyclerView>(ViewIds.freeBookListRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@FreeBookListActivity)

            // Scrolling drives exposureListener, which reports each row it sees as visible.
            addOnScrollListener(exposureListener)
            adapter = bookAdapter
        }
        viewModel.getBookList(pageNum = 0, pageSize = pageSize, cateId = requestDataType, param1 = getQueryParam(), param2 = requestParam2, param3 = requestParam3)
        bookAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val book = bookAdapter.data[position]
                // Only an audioTag that converts to 1 opens the audio reader by book id. A null
                // tag, or any other value, opens the text detail page.
                if (book.audioTag?.toInt() == 1) { //audiobook
                    AudioReadActivity.start(this@FreeBookListActivity, book.bookId)
                } else {
                    TxtBookDetailActivity.start(this@FreeBookListActivity, book)
                }
                // The event ids derive from the page name. For example, type 1 records "tc11" and
                // "tc11_1".
                StatUtil.recordClickEvent(
                    getPageName(),
                    "${getPageName()}_1",
                    "",
                    "",
                    book.bookId
                )
            }
        })
        findViewById<ImageView>(ViewIds.freeBookListBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Converts the adapter position to a data index by subtracting any header rows. With one
     * header, position 3 maps to item 2. Header positions, which give a negative index, and
     * positions past the data are skipped.
     */
    private val exposureListener: VisibleRangeListener =
        VisibleRangeListener(object : VisibleRangeListener.OnItemVisibleListener {
            override fun onItemVisible(position: Int) {
                val itemPosition =
                    position - if (bookAdapter.hasHeaderLayout()) {
                        bookAdapter.headerLayoutCount
                    } else {
                        0
                    }
                if (itemPosition < 0) {
                    return
                }
                if (bookAdapter.data.size <= itemPosition) {
                    return
                }
                val book = bookAdapter.getItem(itemPosition)

                StatUtil.recordExposureEvent(
                    getPageName(),
                    "${getPageName()}_1",
                    "",
                    "",
                    book.bookId
                )
            }
        })

    /**
     * Every playback callback redraws the whole list, so each row can reflect the current player
     * state.
     */
    private val downloadListener: PlaybackListener.PlaybackListenerAdapter =
        object : PlaybackListener.PlaybackListenerAdapter() {
            override fun onAudioChanged(result: PlayInfo?) {
                refreshDownloadState(this@FreeBookListActivity, result)
            }

            override fun onPlaying() {
                refreshDownloadState(this@FreeBookListActivity, null)
            }

            override fun onServiceReleased(result: PlayInfo?) {
                refreshDownloadState(this@FreeBookListActivity, result)
            }

            override fun onPaused() {
                refreshDownloadState(this@FreeBookListActivity, null)
            }

            // The player's own completion (it resets to idle) also redraws the list.
            override fun onCompletion() {
                refreshDownloadState(this@FreeBookListActivity, null)
            }
        }

    override fun getLayoutId(): Int = R.layout.activity_free_book_list
    /**
     * Types 1 and 2 have fixed names. Other types use the server's pageCode, so stats sent before
     * the first list response use an empty name.
     */
    override fun getPageName(): String {
        return when (requestDataType) {
            1 -> {
                "tc11"
            }
            2 -> {
                "tc12"
            }
            else -> {
                pageCode
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration at the start of initViews.
        AudioServiceManager.removeServiceListener(downloadListener)
    }

    /**
     * Redraws every row of host's adapter through notifyDataSetChanged.
     */
    fun refreshDownloadState(host: FreeBookListActivity, info: PlayInfo?) {
        host.bookAdapter.notifyDataSetChanged()
    }

    /**
     * PARAM_CODE1 takes priority, and the book id is sent only when it is absent or empty. For
     * example, no param1 with book id "b7" sends "b7".
     */
    fun getQueryParam(): String {
        return if (requestParam1.isNotEmpty()) requestParam1 else bookId
    }
}
