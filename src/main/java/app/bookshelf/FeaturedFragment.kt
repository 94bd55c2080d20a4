/*
 * Shows a pull-to-refresh list of BookMall entries from the host activity's MainViewModel, and
 * pushes visibility and playback changes to the visible rows. onCreate takes the shared view model
 * and starts a fetch. bindView then observes bookMalls to fill the adapter. On the first non-null
 * list only, it runs a deep-link or launch-config branch. bindView also observes bookListBean to
 * show a dialog once per app-wide flag. Pause and resume toggle adapter.autoPlay and send a
 * visibility payload to the rows. A playback listener, added in bindView and removed in
 * onDestroyView, sends the current media as the payload.
 */
package app.bookshelf

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.BookMall
import com.galvadex.audiofun.data.model.SwitchConfResult
import com.galvadex.audiofun.ui.activity.MainActivity
import com.galvadex.audiofun.ui.dialog.ShowUnPaymentBackDialog
import app.adapter.BookMallAdapter
import app.audio.model.PlayInfo
import app.audio.read.MainViewModel
import app.audio.read.loadBookList
import android.support.v4.media.session.MediaSessionCompat
import kotlinx.coroutines.launch
import app.player.AudioServiceManager
import app.player.PlaybackListener
import app.util2.GsonUtils
import app.util2.PrefsStore

class FeaturedFragment : TrackedFragment(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var viewModel: MainViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * The adapter is built with the fragment, not the view, and starts empty; setList replaces its
     * contents on each emission.
     */
    val adapter = BookMallAdapter(ArrayList<BookMall>())
    /**
     * Limits the deep-link and launch-config branch to the first non-null bookMalls emission of
     * this instance; a refresh does not reset it.
     */
    var firstLoad = true

    override val pageName: String get() = "tc2"
    override val layoutRes: Int get() = R.layout.fragment_featured

    override fun onVisibilityChanged(hidden: Boolean) {
        reportVisibility(!hidden)
    }

    override fun bindView(view: View) {
        recyclerView = view.findViewById(R.id.mBookStoneRecyclerView)
        refreshLayout = view.findViewById(R.id.mBookStoneRefreshLayout)
        refreshLayout.setOnRefreshListener(this)
        // The spinner stays on until the first bookMalls emission, which clears it even when the
        // list is null.
        refreshLayout.isRefreshing = true
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // rebuilt view does not get duplicates.
        viewModel.bookMalls.observe(viewLifecycleOwner) { list ->
            refreshLayout.isRefreshing = false
            if (list != null) {
                if (firstLoad) {
                    val act = AudioBookApp.AppHolder.getInstance().mainActivityRef.get()
                    if (act != null) {
                        val dl = act.lastDeepLinkUri
                        if (dl != null) {
                            // A pending deep link takes precedence; the launch-config check runs
                            // only when there is none.
                            act.handleDeepLink(dl, 1)
                        } else {
                            if (!AudioBookApp.AppHolder.getInstance().hasStarted) {
                                // The in-memory config is used first; on a miss, the stored
                                // "launchConf" JSON is parsed and cached back, so later checks
                                // skip parsing.
                                var lc = PrefsStore.launchConf
                                if (lc == null) {
                                    lc = GsonUtils.fromJson(
                                        PrefsStore.getPreference("launchConf", ""), SwitchConfResult.LaunchConf::class.java
                                    )
                                    PrefsStore.launchConf = lc
                                }
                                // A null config, or any switch value other than 1, skips the
                                // book-list request.
                                if (lc != null && lc.launch_switch == 1) {
                                    MediaSessionCompat.a(viewModel).launch { loadBookList(viewModel, 0, 10, 3, "", "", "") }
                                }
                            }
                        }
                    }
                    // This is cleared even when mainActivityRef holds no activity, so the branch
                    // is never retried.
                    firstLoad = false
                }
                adapter.setList(list)
            }
        }

        // flagMap[3] lives on the app holder, so the dialog appears at most once across fragment
        // instances and not once per view.
        viewModel.bookListBean.observe(viewLifecycleOwner) { result ->
            if (result != null && result.list != null &&
                AudioBookApp.AppHolder.getInstance().flagMap[3] != true) {
                val dlg = ShowUnPaymentBackDialog(requireContext())
                dlg.showBooks(result.list, 3, "")
                dlg.show()
                AudioBookApp.AppHolder.getInstance().flagMap[3] = true
            }
        }

        AudioServiceManager.addServiceListener(exposureListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws unless the host is a MainActivity. viewModel is set here because
        // bindView, called later from onCreateView, observes it.
        viewModel = (activity as MainActivity).viewModel
        viewModel.fetchBookCity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AudioServiceManager.removeServiceListener(exposureListener)
    }

    override fun onPause() {
        super.onPause()
        // The super call records the show event; then autoplay stops and the rows are told they
        // are hidden. onResume reverses both.
        adapter.autoPlay = false
        reportVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        adapter.autoPlay = true
        reportVisibility(true)
    }

    // Rebinds the visible rows with the visibility flag as payload
    fun reportVisibility(visible: Boolean) {
        // Returns early if called before bindView has assigned recyclerView.
        if (!::recyclerView.isInitialized) return
        val lm = recyclerView.layoutManager as LinearLayoutManager
        var first = lm.findFirstVisibleItemPosition()
        var last = lm.findLastVisibleItemPosition()
        // With an empty list both positions are -1, so they clamp to 0 and one row at position 0
        // is notified.
        if (first < 0) first = 0
        if (last < 0) last = 0
        // The header row is skipped: with the header at 0 and the last visible row at 3, rows 1 to
        // 3 are notified (count 3).
        if (adapter.hasHeaderLayout()) first++
        adapter.notifyItemRangeChanged(first, last - first + 1, visible)
    }

    override fun onRefresh() {
        viewModel.fetchBookCity()
    }

    /**
     * Callbacks that carry no PlayInfo pass null, so reportExposure falls back to
     * AudioServiceManager.getCurrentMedia().
     */
    val exposureListener: PlaybackListener = object : PlaybackListener.PlaybackListenerAdapter() {
        override fun onAudioChanged(info: PlayInfo?) {
            reportExposure(this@FeaturedFragment, info)
        }

        override fun onPlaying() {
            reportExposure(this@FeaturedFragment, null)
        }

        override fun onServiceReleased(info: PlayInfo?) {
            reportExposure(this@FeaturedFragment, info)
        }

        override fun onPaused() {
            reportExposure(this@FeaturedFragment, null)
        }

        override fun onCompletion() {
            reportExposure(this@FeaturedFragment, null)
        }
    }

    companion object {
        // Rebinds the visible rows with the current media as payload
        fun reportExposure(funsSquareFragment: FeaturedFragment, media: PlayInfo?) {
            var mi = media
            if (mi == null) {
                mi = AudioServiceManager.getCurrentMedia()
            }
            // There is no isInitialized check here; the listener is registered only after bindView
            // has assigned recyclerView.
            val lm = funsSquareFragment.recyclerView.layoutManager as LinearLayoutManager
            var first = lm.findFirstVisibleItemPosition()
            var last = lm.findLastVisibleItemPosition()
            if (first < 0) first = 0
            if (last < 0) last = 0
            if (funsSquareFragment.adapter.hasHeaderLayout()) first++
            funsSquareFragment.adapter.notifyItemRangeChanged(first, last - first + 1, mi)
        }
    }
}
