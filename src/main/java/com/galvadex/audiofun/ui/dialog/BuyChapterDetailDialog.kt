/*
 * Shows a bottom dialog where the user buys chapters of a book with points, or tops up through
 * recharge or VIP payment options. It shares BookDetailViewModel with the host activity, and the
 * view model's LiveData fills the chapter option grid, the payment list and the balance label, and
 * drives the loading and result feedback. Selecting a chapter option shows or hides the buy button
 * depending on whether the user's points cover it, and tapping buy launches BuyChapterCoroutine2.
 * Tapping a payment records stats, then either opens a web page with the user's token or starts an
 * in-app purchase.
 */
package com.galvadex.audiofun.ui.dialog

import android.annotation.SuppressLint
import android.support.v4.media.session.MediaSessionCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.BookOption
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.ui.BaseDialog
import com.galvadex.audiofun.ui.activity.WebActivity
import app.adapter.BookOptionAdapter
import app.adapter.RechargeAdapter
import app.adapter.RechargeVipAdapter
import app.audio.read.BookDetailViewModel
import app.audio.read.BuyChapterCoroutine2
import app.audio.read.makeGooglePurchase
import app.util2.StatUtil
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.EdgeSpacingDecoration
import app.ui.decor.GridSpacingDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * The constructor's bookId is used only as the book field of stat events; purchases take their ids
 * from the view model's current chapter instead.
 */
@Keep
class BuyChapterDetailDialog(val bookId: String) : BaseDialog() {

    /**
     * TAG is also returned by getShowTag.
     */
    companion object {
        const val TAG = "BuyChapterDetailDialog"
    }

    override fun getLayoutRes(): Int = R.layout.dialog_buy_chapter

    /**
     * The dialog is anchored to the bottom of the screen and stretched to full width.
     */
    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getShowTag(): String = TAG

    private lateinit var mTopLine: TextView
    private lateinit var mBottomLine: TextView
    private lateinit var mTitle: TextView
    private lateinit var mChapterName: TextView
    private lateinit var mBookOptions: RecyclerView
    private lateinit var mRechargeDesc: TextView
    private lateinit var mBuy: TextView
    private lateinit var mPointTv: TextView
    /**
     * Stays null until userLiveData emits a non-null user; until then checkAmountEnough returns
     * without touching the buy button.
     */
    private var userInfo: User? = null
    private lateinit var viewModel: BookDetailViewModel
    /**
     * The adapters start empty and are filled by setList from the observers;
     * mBuyChapterAdapter.selectedPosition holds the chosen option, and a negative value means
     * none.
     */
    private val mBuyChapterAdapter = BookOptionAdapter(mutableListOf())
    private val mRechargeAdapter = RechargeAdapter(mutableListOf())
    private val mVipAdapter = RechargeVipAdapter(mutableListOf())
    private lateinit var mRechargeLayout: View

    /**
     * One RecyclerView serves both the recharge and the VIP adapters; RechargeListObserver swaps
     * which one is attached.
     */
    private lateinit var rechargeList:RecyclerView

    /**
     * initView must run first because it assigns the lateinit views and viewModel that the
     * observers and listeners use.
     */
    override fun bindView(view: View) {
        view.findViewById<View>(R.id.close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        initView(view)
        initObserve()
        initListener()
    }

    private fun initListener(){
        // Buy does nothing unless an option is selected, that option exists, its enable is 1, and
        // the current chapter has both a bookId and a chapterId; the local bookId here shadows the
        // constructor's bookId.
        mBuy.setOnClickListener {
            val position = mBuyChapterAdapter.selectedPosition
            if(position >= 0) {
                mBuyChapterAdapter.getItemOrNull(position)?.run {
                    if(enable == 1) {
                        val bookId = viewModel.currentChapter?.bookId
                        val chapterId = viewModel.currentChapter?.chapterId
                        if(bookId != null && chapterId != null) {
                            val buy = BuyChapterCoroutine2(viewModel, bookId, 2, chapterId, count)
                            // The coroutine runs in the activity-scoped view model's scope, so it
                            // is not cancelled when this dialog is dismissed.
                            viewModel.viewModelScope.launch { buy.invoke() }
                        }
                    }
                }
            }
        }

        // The index tells ItemClickListener which list was tapped: 0 for chapter options, 1 for
        // recharge, 2 for VIP.
        mBuyChapterAdapter.setOnItemClickListener(ItemClickListener(0, this@BuyChapterDetailDialog))
        mRechargeAdapter.setOnItemClickListener(ItemClickListener(1, this@BuyChapterDetailDialog))
        mVipAdapter.setOnItemClickListener(ItemClickListener(2, this@BuyChapterDetailDialog))
    }

    /**
     * This is a nested class rather than an inner one, so it reaches the dialog's private adapters
     * through the explicit dialog reference.
     */
    class ItemClickListener(private val index: Int, private val dialog: BuyChapterDetailDialog) : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when (index) {
                0-> {
                    val option = dialog.mBuyChapterAdapter.data.getOrNull(position)
                    if (option != null && option.enable == 1) {
                        // Taps on disabled options leave the selection unchanged. If option 1 was
                        // selected and option 3 is tapped, both rows 3 and 1 are redrawn; tapping
                        // the already selected row redraws nothing but still rechecks the balance.
                        val last = dialog.mBuyChapterAdapter.selectedPosition
                        dialog.mBuyChapterAdapter.selectedPosition = position
                        if(position != last) {
                            dialog.mBuyChapterAdapter.notifyItemChanged(position)
                            if(last >= 0) {
                                dialog.mBuyChapterAdapter.notifyItemChanged(last)
                            }
                        }
                        dialog.checkAmountEnough(option)
                    }
                }

                1-> {
                    val payment = dialog.mRechargeAdapter.data.getOrNull(position)
                    if (payment != null) {
                        dialog.onPaymentClick(payment)
                    }
                }

                2-> {
                    val payment = dialog.mVipAdapter.data.getOrNull(position)
                    if (payment != null) {
                       dialog.onPaymentClick(payment)
                    }
                }
            }
        }
    }
    private fun onPaymentClick(payment: Payment) {
        // With a variantId of v9, the path is tc6_2_1#v9#. The show events from showListener use
        // the same format, so clicks and impressions line up.
        val logPath = "tc6_2_1#%s#".format(payment.variantId)
        StatUtil.recordClickEvent(
            "tc6",
            "tc6_2",
            logPath,
            bookId,
            ""
        )
        StatUtil.recordPayPath(logPath)
        val user = AudioBookApp.AppHolder.instance.configManger.currentUser()
        // The web route is taken when there is no user or the user is not in review, and the
        // payment has a non-empty buyUrl. If the token is null, nothing opens, but the events
        // below are still logged.
        if ((user == null || !user.inReview) && !payment.buyUrl.isNullOrEmpty()) {
            AudioBookApp.AppHolder.instance.configManger.userLiveData.value?.token?.let {
                WebActivity.startWithHeaders(
                    requireContext(),
                    payment.buyUrl,
                    Collections.singletonMap("x-token", it)
                )
            }
        } else {
            // The activity is read before the launch so the purchase coroutine gets it at click
            // time.
            val activity = requireActivity()
            viewModel.viewModelScope.launch { makeGooglePurchase(viewModel, payment, activity) }
        }
        // PaymentStart is logged on both routes, while ClickPaymentObjOption is logged only when a
        // current chapter is known.
        AppsFlyerLib.getInstance()
            .logEvent(AudioBookApp.AppHolder.instance.applicationContext, "PaymentStart", mapOf())
        viewModel.currentChapter?.run {
            val map = mapOf("bookid" to bookId, "chapterid" to chapterId)
            AppsFlyerLib.getInstance()
                .logEvent(AudioBookApp.AppHolder.instance.applicationContext, "ClickPaymentObjOption", map)
        }
    }
    private fun checkAmountEnough(option: BookOption){
        val user = userInfo ?: return
        // The comparison is strict, so a balance equal to the price still shows buy: with an
        // option costing 50 and a balance of 50 the button is visible, and at 51 it is hidden.
        if(option.point > user.point) {
            mBuy.visibility = View.GONE
        } else {
            mBuy.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initObserve(){
        // Each non-null user refreshes the balance label and rechecks the selected option against
        // the new points.
        viewModel.userLiveData.observe(this) {
            if(it != null) {
                userInfo = it
                mPointTv.text = "余额：${userInfo?.point}点"
                if(mBuyChapterAdapter.itemCount > 0){
                    checkAmountEnough(mBuyChapterAdapter.getItem(mBuyChapterAdapter.selectedPosition))
                }
            }
        }
        viewModel.buyChapterLiveData.observe(this) {
            // The handled check together with getContentIfNotHandled applies each option list only
            // once, so a re-delivered value does not reset the grid or the selection.
            if(it != null && !it.handled){
                it.getContentIfNotHandled()?.run {
                    mTopLine.visibility = View.VISIBLE
                    mBottomLine.visibility = View.VISIBLE
                    mTitle.visibility = View.VISIBLE
                    mChapterName.visibility = View.VISIBLE
                    mBookOptions.visibility = View.VISIBLE
                    mBuy.visibility = View.VISIBLE
                    mBuyChapterAdapter.setList(buyOptions.toMutableList())
                    mChapterName.text = getString(R.string.start_chapter) + '：' + chapter.title
                    if(!buyOptions.isNullOrEmpty()) {
                        // The balance check uses the first option, whatever selectedPosition
                        // currently holds.
                        checkAmountEnough(option = buyOptions[0])
                    }
                }
            }
        }
        // Whichever of the two lists emits last decides the adapter shown in rechargeList.
        viewModel.paymentOptionsLiveData.observe(this, RechargeListObserver(0, this))
        viewModel.vipOptionsLiveData.observe(this, RechargeListObserver(1, this))
        viewModel.buyLiveData.observe(this) {
            it?.run {
                // An error or success both remove the loading dialog; on error the message falls
                // back to buy_failed when it is null.
                if(showProgress){
                    showLoadingDialog()
                }
                showError?.getContentIfNotHandled()?.run {
                    removeLoadingDialog()
                    MediaSessionCompat.a(mChapterName, message?:getString(R.string.buy_failed), 0, 2)
                }
                showSuccess?.run {
                    if(!handled) {
                        getContentIfNotHandled()?.run {
                            removeLoadingDialog()
                            MediaSessionCompat.a(mChapterName, getString(R.string.buy_success), 0, 2)
                        }
                        // On success the dialog closes, even when the success content was already
                        // consumed.
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Records a show event for each payment item that becomes visible. It reads from whichever
     * adapter is attached at that moment and ignores negative or out-of-range positions.
     */
    private val showListener = VisibleRangeListener(object : VisibleRangeListener.OnItemVisibleListener {
        override fun onItemVisible(position: Int) {
            if(position < 0) return
            val adapter =  if(rechargeList.getAdapter() is RechargeAdapter){
                rechargeList.getAdapter() as RechargeAdapter
            } else {
                rechargeList.getAdapter() as RechargeVipAdapter
            }
            if(adapter.data.size <= position){
                return
            }
            val payment = adapter.data[position]
            val logPath = "tc6_2_1#%s#".format(payment.variantId)
            StatUtil.recordShowEvent(
                "tc6",
                "tc6_2",
                logPath,
                bookId,
                ""
            )
        }
    })
    private fun initView(view: View){
        mTitle = view.findViewById(R.id.textView2)
        mTopLine = view.findViewById(R.id.textView31)
        mBottomLine = view.findViewById(R.id.textView33)
        mChapterName = view.findViewById(R.id.textView3)
        mBuy = view.findViewById(R.id.buy)
        mPointTv = view.findViewById(R.id.point)
        mRechargeLayout = view.findViewById(R.id.rechargeLayout)
        mRechargeDesc = view.findViewById(R.id.textView27)
        mBookOptions = view.findViewById(R.id.recyclerView)
        // The chapter options are laid out as a two-column grid with spacing between cells.
        mBookOptions.layoutManager = GridLayoutManager(requireContext(), 2)
        val paddingH = MediaSessionCompat.a(this, 10)
        mBookOptions.addItemDecoration(GridSpacingDecoration(paddingH, 2, false))
        mBookOptions.adapter = mBuyChapterAdapter

        rechargeList = view.findViewById(R.id.rechargeList)
        // The payment options scroll horizontally, with an edge margin and spacing between items.
        rechargeList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val left = MediaSessionCompat.a(this, 20)
        val itemSpacing = MediaSessionCompat.a(this, 16)
        rechargeList.addItemDecoration(EdgeSpacingDecoration(left, itemSpacing))
        rechargeList.adapter = mRechargeAdapter
        rechargeList.addOnScrollListener(showListener)
        // The view model is shared with the host TxtBookDetailActivity. initView has to run before
        // initObserve and initListener, which read this lateinit field.
        viewModel = ViewModelProvider(requireActivity(), MediaSessionCompat.b(requireActivity()))[BookDetailViewModel::class.java]
    }

    /**
     * Index 0 feeds the recharge list and index 1 the VIP list; a null value leaves the UI as it
     * is.
     */
    class RechargeListObserver(private val index: Int, private val dialog: BuyChapterDetailDialog) : Observer<List<Payment>?> {
        override fun onChanged(values: List<Payment>?) {
            when(index) {
                0 -> {
                    values?.let {
                        dialog.rechargeList.adapter = dialog.mRechargeAdapter
                        dialog.mRechargeLayout.visibility = View.VISIBLE
                        // The adapter is swapped and the visibility tracking is reset before
                        // setList, so show events are counted against the new list.
                        dialog.showListener.reset(dialog.rechargeList)
                        dialog.mRechargeAdapter.setList(it.toMutableList())
                    }
                }

                1 -> {
                    values?.let {
                        dialog.rechargeList.adapter = dialog.mVipAdapter
                        dialog.mRechargeLayout.visibility = View.VISIBLE
                        dialog.showListener.reset(dialog.rechargeList)
                        dialog.mVipAdapter.setList(it.toMutableList())
                    }
                }
            }
        }
    }

}
