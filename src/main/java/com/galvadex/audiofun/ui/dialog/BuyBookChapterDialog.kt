/*
 * A bottom sheet for buying book chapters with coins, or topping up coins when the balance is
 * short. It takes its view model from the host activity and reacts to that model's LiveData: the
 * current user, a pending chapter-purchase request, recharge and VIP payment options, and the
 * purchase state. Taps on a chapter option, the buy button or a payment item go back into that
 * model. Recharge items are also reported as shown or clicked, using the page, position and item
 * codes passed to the constructor.
 */
package com.galvadex.audiofun.ui.dialog

import android.annotation.SuppressLint
import android.support.v4.media.session.MediaSessionCompat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BookOptionAdapter
import app.adapter.RechargeAdapter2
import app.adapter.RechargeVipAdapter
import app.audio.read.ReadTxtViewModel
import app.audio.read.buyChapter
import app.util2.StatUtil
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.EdgeSpacingDecoration
import app.ui.decor.GridSpacingDecoration
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.BookOption
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.ui.BaseDialog
import com.galvadex.audiofun.ui.activity.ChapterListActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.ui.activity.WebActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.coroutines.launch

/**
 * The constructor arguments feed the stats calls: itemCode is used as a format pattern with a
 * payment's variantId, and bookId, pageCode and posCode are passed through unchanged.
 */
@Keep
class BuyBookChapterDialog(val bookId: String,
                           val pageCode: String,
                           val posCode: String,
                           val itemCode: String): BaseDialog() {

    companion object {
        const val TAG = "BuyChapterDialog"

        /**
         * Only builds the dialog and stores the fragment manager on it. The caller still has to
         * show it.
         */
        fun create(fm: FragmentManager, bookId: String, pageCode: String, posCode: String, itemCode: String):
                    BuyBookChapterDialog{
            val dialog = BuyBookChapterDialog(bookId, pageCode, posCode, itemCode)
            dialog.setFragmentManager(fm)
            return dialog
        }
    }

    override fun getLayoutRes() = R.layout.dialog_buy_chapter

    override fun getGravity() = Gravity.BOTTOM

    override fun getWidth() = WindowManager.LayoutParams.MATCH_PARENT

    override fun getShowTag() = TAG

    /**
     * Assigned in initView from the host activity, so it is usable only after initView has run.
     */
    private lateinit var txtViewModel: ReadTxtViewModel

    private lateinit var mBookOptions: RecyclerView
    private lateinit var mBuy: TextView
    private lateinit var mTitle: TextView
    private lateinit var mTopLine: TextView
    private lateinit var mBottomLine: TextView
    private lateinit var mChapterName: TextView
    private lateinit var mPointTv: TextView
    private lateinit var mRechargeLayout: View
    private lateinit var mRechargeDesc: TextView
    private lateinit var rechargeList: RecyclerView
    /**
     * The three adapters start with empty lists and are filled by the observers in initObserve.
     */
    private val mBuyChapterAdapter = BookOptionAdapter(ArrayList())
    private val mRechargeAdapter = RechargeAdapter2(ArrayList())
    private var userInfo: User? = null

    private val mVipAdapter = RechargeVipAdapter(ArrayList())
    /**
     * The last balance this dialog saw, starting at 0. The next user update compares against it to
     * detect a balance increase.
     */
    private var point = 0

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The order matters: initView assigns txtViewModel, which initObserve and initListener
        // both use; reversing them would throw on the uninitialized lateinit.
        initView(view)
        initObserve()
        initListener()
    }


    /**
     * Records a show event for each recharge item scrolled into view. rechargeList holds either
     * the recharge adapter or the VIP adapter, depending on which options arrived last.
     */
    private val showListener: VisibleRangeListener = VisibleRangeListener(object: VisibleRangeListener.OnItemVisibleListener{
        override fun onItemVisible(pos: Int) {
            if (pos < 0) {
                return
            }
            val adapter: BaseQuickAdapter<*, *> = when(rechargeList.adapter){
                is RechargeAdapter2 -> rechargeList.adapter as RechargeAdapter2
                else -> rechargeList.adapter as RechargeVipAdapter
            }
            // Positions past the current data are skipped, which covers the list being refilled
            // while a scroll callback is pending.
            if(pos >= adapter.data.size){
                return
            }
            val it = adapter.data[pos] as Payment


            // The pattern fills in the variant, e.g. an itemCode of "pay_%s" with variantId 7
            // gives "pay_7".
            val itemId = itemCode.format(it.variantId)

            StatUtil.recordShowEvent(
                pageCode,
                posCode,
                itemId,
                bookId,
                ""
            )
        }

    })

    @SuppressLint("SetTextI18n")
    private fun initObserve(){
        // Each non-null user updates the balance text and works out whether the balance rose since
        // the last update.
        txtViewModel.currentUser.observe(this) {
            if (it != null){
                userInfo = it
                mPointTv.text = "${getString(R.string.balance)}：${it.point}${getString(R.string.coin)}"
                // e.g. point 50 and a new balance of 80 gives 30 > 0, so chapters waiting on a
                // top-up are bought one by one. The pending list is read from the first recharge
                // item only.
                if(it.point - point > 0) {
                    if (mRechargeAdapter.data.isNotEmpty()) {
                        val pendingBuyChapter  = (mRechargeAdapter.data[0] as Payment).pendingBuyChapters
                        if (!pendingBuyChapter.isNullOrEmpty()) {
                            txtViewModel.currentBookId?.let {book ->
                                for (ch in pendingBuyChapter) {
                                    txtViewModel.buySingleChapter(book, ch)
                                }
                            }
                        }
                    }
                    AppsFlyerLib.getInstance().logEvent(
                            AudioBookApp.instance.applicationContext,
                            "PaymentSuc",
                            emptyMap()
                    )
                }
                point = it.point
                // The buy button's visibility is re-evaluated for the selected option, since the
                // affordable set changes with the balance.
                if (mBuyChapterAdapter.itemCount > 0) {
                    checkAmountEnough(mBuyChapterAdapter.getItem(mBuyChapterAdapter.selectedPosition) as BookOption)
                }
            }
        }


        // The request is a one-shot event: the handled check and getContentIfNotHandled keep a
        // redelivered value from rebuilding the options.
        txtViewModel.buyChapterRequest.observe(this) {
            if (it != null && !it.handled) {
                it.getContentIfNotHandled()?.let { request ->
                    mTopLine.visibility = View.VISIBLE
                    mBottomLine.visibility = View.VISIBLE
                    mTitle.visibility = View.VISIBLE
                    mChapterName.visibility = View.VISIBLE
                    mBookOptions.visibility = View.VISIBLE
                    mBuy.visibility = View.VISIBLE
                    
                    // The purchase section is revealed and filled with the request's options.
                    mBuyChapterAdapter.setNewInstance(request.buyOptions.toMutableList())
                    mChapterName.text = "${getString(R.string.start_chapter)}：${request.chapter.title}"

                    //默认第一个
                    var data = request.buyOptions?.takeIf { options -> options.isNotEmpty() }?.let {
                        request.buyOptions[0]
                    }
                    // Affordability is checked against the first option when the list is not
                    // empty; an empty or null list leaves the buy button as it was.
                    data?.let { checkAmountEnough(it) }


                    txtViewModel.currentChapter?.let {
                        AppsFlyerLib.getInstance().logEvent(AudioBookApp.instance.applicationContext,
                            "ShowPaymentBookOption", mapOf(
                                "bookid" to it.bookId,
                                "chapterid" to it.chapterId,
                            )
                        )
                    }
                }
            }
        }

        // Recharge options take over the shared rechargeList by swapping its adapter. reset is
        // called right after the swap and before the new data is set.
        txtViewModel.paymentOptions.observe(this) {
            if (it == null) {
                return@observe
            }
            rechargeList.adapter = mRechargeAdapter
            mRechargeLayout.visibility = View.VISIBLE
            showListener.reset(rechargeList)

            mRechargeAdapter.setNewInstance(it.toMutableList())

            txtViewModel.currentChapter?.let {
                AppsFlyerLib.getInstance().logEvent(AudioBookApp.instance.applicationContext,
                    "ShowPaymentObjOption", mapOf(
                        "bookid" to it.bookId,
                        "chapterid" to it.chapterId,
                    )
                )
            }
        }

        // VIP options reuse the same list and layout, so whichever of the two option streams emits
        // last decides what is shown.
        txtViewModel.vipPaymentOptions.observe(this) {
            if (it == null) {
                return@observe
            }
            rechargeList.adapter = mVipAdapter
            mRechargeLayout.visibility = View.VISIBLE
            showListener.reset(rechargeList)
            mVipAdapter.setNewInstance(it.toMutableList())
        }

        // Progress only opens the loading dialog; the error and success branches close it.
        txtViewModel.buyState.observe(this) { buyModel ->
            if (buyModel != null) {
                if (buyModel.showProgress) {
                    showLoadingDialog()
                }

                // An unhandled error shows its message, or a generic failure text when it has
                // none, and leaves the dialog open.
                buyModel.showError?.takeIf { !it.handled }?.getContentIfNotHandled()?.let {
                    removeLoadingDialog()
                    MediaSessionCompat.a(mChapterName, it.message ?: getString(R.string.buy_failed), 0, 2)
                }

                // An unhandled success dismisses the dialog. The dismiss sits outside the inner
                // let, so it runs even if the content turns out to be consumed already.
                buyModel.showSuccess?.takeIf { !it.handled }?.let { it ->
                    it.getContentIfNotHandled()?.let {
                        removeLoadingDialog()
                        MediaSessionCompat.a(mChapterName, getString(R.string.buy_success), 0, 2)

                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }


    private fun initView(view: View){
        mBuy = view.findViewById(R.id.buy)
        mTitle = view.findViewById(R.id.textView2)
        mTopLine = view.findViewById(R.id.textView31)
        mBottomLine = view.findViewById(R.id.textView33)
        mChapterName = view.findViewById(R.id.textView3)
        mPointTv = view.findViewById(R.id.point)
        mRechargeLayout = view.findViewById(R.id.rechargeLayout)
        mRechargeDesc = view.findViewById(R.id.textView27)
        mBookOptions = view.findViewById(R.id.recyclerView)
        // Chapter options are laid out in a two-column grid; rechargeList scrolls horizontally.
        mBookOptions.layoutManager =
                GridLayoutManager(requireContext(), 2)
        val itemSpace = MediaSessionCompat.a(this, 10)
        mBookOptions.addItemDecoration(
            GridSpacingDecoration(itemSpace, 2, includeEdge = false)
        )

        mBookOptions.adapter = mBuyChapterAdapter

        rechargeList = view.findViewById(R.id.rechargeList)
        rechargeList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        val horizontalSpace = MediaSessionCompat.a(this, 20)
        val verticalSpace = MediaSessionCompat.a(this, 16)
        rechargeList.addItemDecoration(EdgeSpacingDecoration(horizontalSpace, verticalSpace))

        // Attached once here, so show events keep working across later adapter swaps.
        rechargeList.addOnScrollListener(showListener)

        // The host must be a ReadTxtActivity or a ChapterListActivity; any other activity fails
        // the cast with a ClassCastException.
        txtViewModel = if (activity is ReadTxtActivity) {
            (activity as ReadTxtActivity).viewModel
        }else {
            (activity as ChapterListActivity).viewModel
        }
    }

    private fun initListener(){
        mBuy.setOnClickListener {
            // A buy goes ahead only when options exist, one is selected, it is enabled, and the
            // current chapter has both a book and a chapter id; otherwise the tap does nothing.
            if (mBuyChapterAdapter.itemCount <= 0) return@setOnClickListener
            val position = mBuyChapterAdapter.selectedPosition
            if (position >= 0) {
                val buyOption = mBuyChapterAdapter.getItem(position) as BookOption
                if (buyOption.enable == 1) {
                    val bookId = txtViewModel.currentChapter?.bookId
                    val chapterId = txtViewModel.currentChapter?.chapterId
                    if (bookId != null && chapterId != null) {
                        // buy_type 2: the option's count of chapters from the current one.
                        txtViewModel.viewModelScope.launch {
                            txtViewModel.buyChapter(bookId, 2, chapterId, buyOption.count)
                        }
                    }
                }
            }
        }

        mBuyChapterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Taps on options whose enable is not 1 are ignored, so a disabled option can
                // never become the selection.
                if (mBuyChapterAdapter.itemCount <= 0 || position < 0) return

                val data = mBuyChapterAdapter.data.get(position) as BookOption
                if (data.enable == 1) {
                    val oldPosition = mBuyChapterAdapter.selectedPosition
                    mBuyChapterAdapter.selectedPosition = position
                    // Both the newly selected row and the previously selected row are redrawn, so
                    // only one shows as selected.
                    if (position != oldPosition) {
                        mBuyChapterAdapter.notifyItemChanged(position)

                        if (oldPosition >= 0) {
                            mBuyChapterAdapter.notifyItemChanged(oldPosition)
                        }
                    }
                    checkAmountEnough(data)
                    txtViewModel.currentChapter?.let {
                        AppsFlyerLib.getInstance().logEvent(AudioBookApp.instance.applicationContext,
                            "ClickPaymentBookOption", mapOf(
                                "bookid" to it.bookId,
                                "chapterid" to it.chapterId,
                            )
                        )
                    }
                }
            }
        })
        // The recharge and VIP adapters both hand the tapped payment to onPaymentClick.
        mRechargeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (mRechargeAdapter.itemCount <= 0 || position < 0) return

                val payment = mRechargeAdapter.data.get(position) as Payment
                onPaymentClick(payment)
            }
        })

        mVipAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (mVipAdapter.itemCount <= 0 || position < 0) return

                val payment = mVipAdapter.data.get(position) as Payment
                onPaymentClick(payment)
            }
        })
    }

    /**
     * Shows the buy button only when the option's price fits the balance, e.g. price 30 with
     * balance 25 hides it. Before any user has arrived it leaves the button unchanged.
     */
    fun checkAmountEnough(option: BookOption){
        if (userInfo == null) return
        val point = option.point
        if (point <= userInfo!!.point) {
            mBuy.visibility = View.VISIBLE
        } else {
            mBuy.visibility = View.GONE
        }
    }

    /**
     * Starts a top-up: it records the click and pay path, marks the model as waiting for a result,
     * then chooses a payment route.
     */
    fun onPaymentClick(payment: Payment) {
        val itemId = itemCode.format(payment.variantId)

        StatUtil.recordClickEvent(
            pageCode,
            posCode,
            itemId,
            bookId,
            ""
        )
        StatUtil.recordPayPath(itemId)

        // postValue sets the flag asynchronously, so observers see true on a later main-thread
        // pass.
        txtViewModel.waitingPayResult.postValue(true)

        val user = AudioBookApp.instance.getConfigManager().getUser()
        // A user who is null or not in review and a payment with a buyUrl go to the web page;
        // otherwise Google billing is used.
        if (user?.inReview != true && !payment.buyUrl.isNullOrEmpty()) {
            // The web payment page is only opened when a login token is available
            AudioBookApp.instance.getConfigManager().userLiveData.value?.token?.let { token ->
                WebActivity.startWithHeaders(requireContext(), payment.buyUrl, mapOf(
                    "x-token" to token
                ))
            }
        } else {
            txtViewModel.makeGooglePurchase(requireActivity(), payment)
        }
        AppsFlyerLib.getInstance().logEvent(AudioBookApp.instance.applicationContext, "PaymentStart", emptyMap())
        txtViewModel.currentChapter?.let {
            AppsFlyerLib.getInstance().logEvent(AudioBookApp.instance.applicationContext,
                "ClickPaymentObjOption", mapOf(
                    "bookid" to it.bookId,
                    "chapterid" to it.chapterId,
                )
            )
        }

    }
}
