/*
 * Shows a two-column grid of recharge products and sends a tapped product either to a web payment
 * page or to a Google purchase. The view model's LiveData drives the screen: currentUser fills the
 * balance line, purchasePayments replaces the grid data and shows or hides the footer's tip
 * groups, and loading shows or hides a dialog. The footer view is inflated at the start of
 * initViews, before the observers that read it are registered. Clicks and scroll visibility are
 * both reported to StatUtil under a page id built from the product's variantId.
 */
package com.galvadex.audiofun.ui.activity

import android.annotation.SuppressLint
import android.support.v4.media.session.MediaSessionCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewIds
import app.util2.StatUtil
import app.activity.BaseActivity
import app.audio.read.ReadTxtViewModel
import app.audio.read.rechargeProduct
import app.adapter.RechargeAdapter
import app.reader.scroll.VisibleRangeListener
import app.ui.decor.GridSpacingDecoration
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import kotlinx.coroutines.launch
import java.util.Collections

class AudioRechargeActivity : BaseActivity() {

    private val viewModel by viewModels<ReadTxtViewModel> { MediaSessionCompat.b(this) }

    /**
     * Starts empty; the purchasePayments observer replaces its whole contents with setNewInstance.
     */
    private val paymentAdapter = RechargeAdapter(ArrayList())

    private lateinit var rechargeBottomTips : View

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Inflated with a null parent, so it is shown only as the adapter footer; it is kept as a
        // field because the purchasePayments observer looks up the tip groups inside it.
        rechargeBottomTips =
            LayoutInflater.from(this).inflate(R.layout.item_recharge_bottom_tips,null)
        paymentAdapter.addFooterView(rechargeBottomTips)

        findViewById<ImageView>(ViewIds.back).setOnClickListener(
            ClickHandler(0, this)
        )
        val vipTermView:TextView = rechargeBottomTips.findViewById(ViewIds.mRechargeVipTerms)
        vipTermView.setOnClickListener(
            ClickHandler(1, this)
        )

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        val decoration = GridSpacingDecoration(
            MediaSessionCompat.a(recyclerView.context, 28), 2, true
        )
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = paymentAdapter
        recyclerView.addOnScrollListener(scrollListener)

        // The load runs in viewModelScope, so it lasts as long as the view model; results reach
        // the screen only through the LiveData observed below.
        viewModel.viewModelScope.launch { viewModel.rechargeProduct() }

        paymentAdapter.setOnItemClickListener { _, _, position ->
            val item = paymentAdapter.data[position]
            // For example, variantId "v9" gives "tc5_1_1#v9#". The same format is used by the
            // visibility listener.
            val pageId = String.format("tc5_1_1#%s#", item.variantId)
            StatUtil.instance.click("tc5", "tc5_1", pageId, "", "")
            StatUtil.instance.recordPayPath(pageId)
            val user = AudioBookApp.instance.userStorage().getUser()
            // The web page is tried only when there is no stored user or the user is not in
            // review; an in-review user, or an empty buyUrl, falls through to makeGooglePurchase.
            if (user == null || !user.inReview) {
                val payUrl = item.buyUrl
                if (!payUrl.isNullOrEmpty()) {
                    // If the live user data or its token is null, the click ends here with no
                    // purchase at all, unlike the empty-URL case.
                    val user = AudioBookApp.instance.userStorage().userData.value ?: return@setOnItemClickListener
                    val token = user.token ?: return@setOnItemClickListener
                    // The token travels only as the x-token request header of the web page.
                    WebActivity.startWithHeaders(this,payUrl, Collections.singletonMap("x-token", token))
                    return@setOnItemClickListener
                }
            }
            viewModel.makeGooglePurchase(this, item)
        }

        viewModel.currentUser.observe(this) {
            it?.let {
                val pointView: TextView = findViewById(ViewIds.point)
                // For point 120 the text reads "<balance>: 120 <coin>", with both words taken from
                // string resources.
                pointView.text = getString(R.string.balance) + ": " + it.point + " " + getString(R.string.coin)
            }
        }

        viewModel.purchasePayments.observe(this) { list ->
            list?.let {
                paymentAdapter.setNewInstance(list.toMutableList())
                var isExistPoints = false
                var isExistVip = false
                // Type 1 sets isExistPoints and type 3 sets isExistVip; other types set neither.
                // An empty list hides both groups, and [1, 2] shows only the payment tips.
                for(i in list){
                    if(i.itemType == 1) isExistPoints = true
                    else if(i.itemType == 3) isExistVip = true
                }
                val mRechargePaymentTips:LinearLayout = rechargeBottomTips.findViewById(ViewIds.mRechargePaymentTips)
                val mRechargeVipGroup:LinearLayout = rechargeBottomTips.findViewById(ViewIds.mRechargeVipGroup)
                mRechargePaymentTips.visibility = when(isExistPoints) { true -> View.VISIBLE; else -> View.GONE }
                mRechargeVipGroup.visibility = when(isExistVip) { true -> View.VISIBLE; else -> View.GONE }
            }
        }

        // Null values are ignored, so the dialog keeps its current state.
        viewModel.loading.observe(this) {
            it?.let {
                if (it) {
                    showLoadingDialog()
                } else {
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Property initializers run when the activity is constructed, so this is already set when
     * initViews adds it, even though it is declared later.
     */
    private val scrollListener = VisibleRangeListener(object :
        VisibleRangeListener.OnItemVisibleListener {
        override fun onItemVisible(position: Int) {
            // Negative positions and positions from data.size upward, where no product exists, are
            // dropped without a report.
            if (position < 0) return
            if (paymentAdapter.data.size <= position) return
            val item = paymentAdapter.data[position]
            val pageId = String.format("tc5_1_1#%s#", item.variantId)
            StatUtil.instance.show("tc5", "tc5_1", pageId, "", "")
        }
    })

    /**
     * Matches the first argument of the StatUtil calls on this screen.
     */
    override fun getPageName(): String {
        return "tc5"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_recharge
    }

    // index 0 closes the page, index 1 opens the VIP terms
    private class ClickHandler(private val index: Int, private val target: Any) : View.OnClickListener {

        /**
         * target is cast on every click, so it must be an AudioRechargeActivity. Any index other
         * than 0 takes the web branch.
         */
        override fun onClick(v: View) {
            if (index == 0) {
               (target as AudioRechargeActivity).finish()
            } else {
                WebActivity.start(target as AudioRechargeActivity,WebActivity.VIP_SERVICE_URL)
            }
        }
    }
}
