/*
 * A bottom-anchored dialog lets the user buy audio book chapters with points, or top up through a
 * recharge or VIP package list. bindView finds the views and gets the view model, then registers
 * the observers, then the click handlers, because both use the lateinit views and the view model
 * that initView sets. Data comes in through the view model's LiveData: the chapter result fills
 * the option grid, the user feed updates the balance and the buy button, and each payment list
 * takes over the shared recharge list. Clicks go back out through the view model, either as a
 * chapter purchase or as a payment started on the web or through Google.
 */
package com.galvadex.audiofun.ui.dialog

import android.annotation.SuppressLint
import android.support.v4.media.session.MediaSessionCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.BookOption
import com.galvadex.audiofun.data.model.BuyResult
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.ui.BaseDialog
import com.galvadex.audiofun.ui.activity.WebActivity
import app.adapter.BookOptionAdapter
import app.adapter.RechargeAdapter
import app.adapter.RechargeVipAdapter
import app.audio.read.AudioReadViewModel
import app.audio.read.GooglePurchaseCoroutine
import app.audio.read.buyChapter
import app.util2.StatUtil
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.EdgeSpacingDecoration
import app.ui.decor.GridSpacingDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.launch

/**
 * 有声
 */
@Keep
class BuyAudioChapterDialog(val bookId: String) : BaseDialog() {

    companion object {
        /**
         * Returned by getShowTag as the tag this dialog is shown under.
         */
        const val TAG = "BuyChapterAudioDialog"
    }

    /**
     * Set at the end of initView from the activity's store, so it is shared with the host and must
     * not be read before initView runs.
     */
    private lateinit var viewModel: AudioReadViewModel

    private lateinit var mTitle: TextView
    private lateinit var mTopLine: TextView
    private lateinit var mBottomLine: TextView
    private lateinit var mChapterName: TextView
    private lateinit var mBookOptions: RecyclerView
    private lateinit var mBuy: TextView

    //充值列表
    private lateinit var rechargeList: RecyclerView

    /**
     * Each adapter starts empty and is filled only by setNewData in the observers.
     */
    private val mBuyChapterAdapter = BookOptionAdapter(mutableListOf())
    private val mRechargeAdapter = RechargeAdapter(mutableListOf())
    private val mVipAdapter = RechargeVipAdapter(mutableListOf())

    //当前余额
    private lateinit var mPointTv: TextView

    //充值板块
    private lateinit var mRechargeLayout: View
    private lateinit var mRechargeDesc: TextView

    /**
     * Holds the latest non-null user from the view model; checkAmountEnough does nothing until
     * this is set.
     */
    private var userInfo: User? = null

    /**
     * Records one show event for each recharge item reported visible; the observers reset it
     * whenever the recharge list's adapter is swapped.
     */
    private val showListener = VisibleRangeListener(object :
        VisibleRangeListener.OnItemVisibleListener {
        override fun onItemVisible(position: Int) {
            if (position < 0) return
            // Reads whichever adapter is attached now; any adapter that is not a RechargeAdapter
            // is cast as RechargeVipAdapter.
            val adapter: BaseQuickAdapter<*, *> = if (rechargeList.adapter is RechargeAdapter) {
                rechargeList.adapter as RechargeAdapter
            } else {
                rechargeList.adapter as RechargeVipAdapter
            }
            // Skips positions beyond the current data, for example after a swap to a shorter list.
            if (adapter.data.size <= position) return

            val payment = adapter.data[position] as Payment
            // With variantId "v9" the id is "tc14_2_1#v9#", the same id onPaymentClick builds, so
            // show and click events line up.
            val businessProductId = "tc14_2_1#%s#".format(payment.variantId)
            StatUtil.recordShowEvent(
                "tc14", "tc14_2",
                businessProductId,
                bookId, ""
            )
        }
    })

    /**
     * 检测用户余额是否满足购买选项
     * */
    private fun checkAmountEnough(option: BookOption) {
        val userNullable = userInfo ?: return
        // An option costing 50 with a balance of 30 hides the buy button; a balance of exactly 50
        // shows it, so an equal balance counts as enough.
        if (option.point > userNullable.point) {
            mBuy.visibility = View.GONE
        } else {
            mBuy.visibility = View.VISIBLE
        }
    }

    private fun initListener() {
        mBuy.setOnClickListener {
            val position = mBuyChapterAdapter.selectedPosition
            // A negative selected position means nothing is selected, and the click is ignored.
            if (position < 0) return@setOnClickListener
            val option = mBuyChapterAdapter.getItem(position)
            // Only options whose enable is 1 can be bought; the grid click handler applies the
            // same rule.
            if (option.enable != 1) {
                return@setOnClickListener
            }
            // The book and chapter come from the view model's reader, not from this dialog's
            // bookId.
            val bookId = viewModel.reader?.bookId
            val chapterId = viewModel.reader?.chapterId
            if (bookId == null || chapterId == null) {
                return@setOnClickListener
            }
            // Runs in the view model's scope, and the outcome comes back through buyLiveData.
            viewModel.viewModelScope.launch { viewModel.buyChapter(bookId, 2, chapterId, option.count) }
        }
        mBuyChapterAdapter.setOnItemClickListener { _, _, position ->
            val option = mBuyChapterAdapter.data[position]
            if (option.enable != 1) {
                return@setOnItemClickListener
            }
            // The new selection is stored before notifying, so the rebind draws the new state.
            // Only the two changed rows are redrawn, and the old row only if something was
            // selected before.
            val lastClick = mBuyChapterAdapter.selectedPosition
            mBuyChapterAdapter.selectedPosition = position
            if (position != lastClick) {
                mBuyChapterAdapter.notifyItemChanged(position, null)
                if (lastClick >= 0) {
                    mBuyChapterAdapter.notifyItemChanged(lastClick)
                }
            }
            // Runs again even when the same item is clicked twice.
            checkAmountEnough(option)
        }

        // Both payment lists route their clicks to onPaymentClick.
        mRechargeAdapter.setOnItemClickListener { _, _, position ->
            val item = mRechargeAdapter.data[position]
            onPaymentClick(item)
        }

        mVipAdapter.setOnItemClickListener { _, _, position ->
            val item = mVipAdapter.data[position]
            onPaymentClick(item)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun initObserve() {
        viewModel.user.observe(this) {
            it ?: return@observe
            userInfo = it
            mPointTv.text = String.format(resources.getString(R.string.balance_point, it.point))
            // Checks the balance only once options are loaded, against the current selection.
            if (mBuyChapterAdapter.itemCount > 0) {
                checkAmountEnough(mBuyChapterAdapter.getItem(mBuyChapterAdapter.selectedPosition))
            }
        }

        viewModel.buyChapterResult.observe(this) {
            // The event is consumed once, so a second delivery of the same value does not rebuild
            // the grid.
            if (it == null || it.handled) return@observe
            val request = it.getContentIfNotHandled()
            if (request != null) {
                // The purchase section stays hidden until the first chapter request arrives.
                mTopLine.visibility = View.VISIBLE
                mBottomLine.visibility = View.VISIBLE
                mTitle.visibility = View.VISIBLE
                mChapterName.visibility = View.VISIBLE
                mBookOptions.visibility = View.VISIBLE
                mBuy.visibility = View.VISIBLE
                mBuyChapterAdapter.setNewData(request.buyOptions.toMutableList())
                mChapterName.text = getString(R.string.start_chapter) + "：${request.chapter.title}"
                // Checks the balance against the first option, whatever is currently selected.
                if (!request.buyOptions.isNullOrEmpty()) {
                    checkAmountEnough(request.buyOptions[0])
                }
            }
        }

        // The normal and VIP payment feeds both take over the same recharge list, so whichever
        // emits last decides which adapter is shown.
        viewModel.paymentsLiveData.observe(this) {
            if (it != null) {
                rechargeList.adapter = mRechargeAdapter
                mRechargeLayout.visibility = View.VISIBLE
                // Resets visibility tracking before the new data is set, so items of the new list
                // are reported afresh.
                showListener.reset(rechargeList)
                mRechargeAdapter.setNewData(it.toMutableList())
            }
        }

        viewModel.vipPaymentsLiveData.observe(this) {
            if (it != null) {
                rechargeList.adapter = mVipAdapter
                mRechargeLayout.visibility = View.VISIBLE
                showListener.reset(rechargeList)
                mVipAdapter.setNewData(it.toMutableList())
            }
        }

        viewModel.buyLiveData.observe(this) {
            if (it != null) {
                // The loading dialog is removed only when an error or success event is actually
                // consumed.
                if (it.showProgress) {
                    showLoadingDialog()
                }
                if (it.showError != null && !it.showError.handled) {
                    val error: Exception? = it.showError.getContentIfNotHandled()
                    if (error != null) {
                        removeLoadingDialog()
                        // Falls back to the generic failure text when the exception has no
                        // message.
                        val msg = error.message ?: getString(R.string.buy_failed)
                        MediaSessionCompat.a(mChapterName, msg, 0, 2)
                    }
                }

                if (it.showSuccess != null && !it.showSuccess.handled) {
                    val success: BuyResult? = it.showSuccess.getContentIfNotHandled()

                    if (success != null) {
                        removeLoadingDialog()
                        MediaSessionCompat.a(mChapterName, getString(R.string.buy_success), 0, 2)
                    }

                    // Dismisses whenever an unhandled success event is present, even if its
                    // content comes back null.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun initView(view: View) {
        mTitle = view.findViewById(R.id.textView2)
        mTopLine = view.findViewById(R.id.textView31)
        mBottomLine = view.findViewById(R.id.textView33)
        mChapterName = view.findViewById(R.id.textView3)
        mBuy = view.findViewById(R.id.buy)

        mPointTv = view.findViewById(R.id.point)
        mRechargeLayout = view.findViewById(R.id.rechargeLayout)
        mRechargeDesc = view.findViewById(R.id.textView27)

        mBookOptions = view.findViewById(R.id.recyclerView)
        // Two-column grid of chapter options with 10-unit spacing between cells and none at the
        // outer edges.
        mBookOptions.layoutManager = GridLayoutManager(requireContext(), 2)
        val spanSpace = MediaSessionCompat.a(this, 10)
        mBookOptions.addItemDecoration(
            GridSpacingDecoration(
                spanSpace, 2,
                includeEdge = false
            )
        )
        mBookOptions.adapter = mBuyChapterAdapter

        rechargeList = view.findViewById(R.id.rechargeList)
        rechargeList.layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        rechargeList.addItemDecoration(
            EdgeSpacingDecoration(
                MediaSessionCompat.a(this, 20),
                MediaSessionCompat.a(this, 16)
            )
        )
        // Starts with the recharge adapter; the payment observers may replace it later.
        rechargeList.adapter = mRechargeAdapter
        // Added once here; the observers call reset on it rather than adding it again.
        rechargeList.addOnScrollListener(showListener)

        // The view model is shared with the hosting AudioReadActivity.
        viewModel = ViewModelProvider(requireActivity(), MediaSessionCompat.b(requireActivity()))[AudioReadViewModel::class.java]
    }

    /**
     * Logs the click and the pay path, then starts the payment either in a web page or through a
     * Google purchase, and finally logs the AppsFlyer events.
     */
    private fun onPaymentClick(payment: Payment) {
        val businessProductId = "tc14_2_1#%s#".format(payment.variantId)
        StatUtil.recordClickEvent(
            "tc14", "tc14_2",
            businessProductId,
            bookId, ""
        )
        StatUtil.recordPayPath(businessProductId)
        val user = AudioBookApp.getInstance().configManager.currentUser
        val inReview = user?.inReview ?: false
        // With no current user, inReview counts as false, so a payment with a non-empty buyUrl
        // goes to the web; in review, or with an empty URL, it goes to the Google purchase.
        val shouldUseWeb = !inReview && payment.buyUrl.isNullOrEmpty().not()
        if (shouldUseWeb) {
            // The token comes from getUser(), a different call from currentUser above; if it is
            // null no page opens, but the events below are still logged.
            val u = AudioBookApp.getInstance().configManager.getUser()
            val token = u?.token
            if (token != null) {
                WebActivity.startWithHeaders(
                    requireContext(), payment.buyUrl,
                    mapOf("x-token" to token)
                )
            }
        } else {
            // Launched in the activity-scoped view model's scope, so dismissing the dialog does
            // not cancel the purchase.
            GooglePurchaseCoroutine(viewModel, payment, requireActivity()).let { viewModel.viewModelScope.launch { it.invoke() } }
        }
        // PaymentStart is logged on both paths, whether or not anything was opened.
        AppsFlyerLib.getInstance().logEvent(
            AudioBookApp.getInstance().applicationContext, "PaymentStart", emptyMap()
        )
        // The option event is sent only when the view model has a reader, with its book and
        // chapter ids.
        viewModel.reader?.let {
            AppsFlyerLib.getInstance().logEvent(
                AudioBookApp.getInstance().applicationContext,
                "ClickPaymentObjOption",
                mapOf("bookid" to it.bookId, "chapterid" to it.chapterId)
            )
        }
    }

    /**
     * Views must be bound before the observers and listeners, which dereference them.
     */
    override fun bindView(view: View) {
        view.findViewById<View>(R.id.close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        initView(view)
        initObserve()
        initListener()
    }

    /**
     * Inflated layout, placed at the bottom of the screen at full width.
     */
    override fun getLayoutRes(): Int = R.layout.dialog_buy_chapter

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getShowTag(): String = TAG

}
