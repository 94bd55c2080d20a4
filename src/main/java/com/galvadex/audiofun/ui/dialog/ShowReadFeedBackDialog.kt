/*
 * A bottom sheet that lists the feedback events stored in the AppsFlyer configuration. The
 * constructor sets the layout, clears the sheet background and wires the cancel button to dismiss.
 * Each show reads PrefsStore again. If there are no events, it dismisses at once; otherwise it
 * fills the RecyclerView through FeedbackEventAdapter. Row taps go through
 * FeedbackEventClickListener, which is given the adapter and its item.
 */
package com.galvadex.audiofun.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.dialog.DismissClickListener
import app.ui.dialog.FeedbackEventClickListener
import app.ui.list.BaseListAdapter
import app.ui.list.CommonViewHolder
import app.util2.PrefsStore

import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.SwitchConfResult.AppsFlyerConf.EventBean
import com.google.android.material.bottomsheet.BottomSheetDialog


class ShowReadFeedBackDialog(context: Context) : BottomSheetDialog(context) {
    /**
     * feedback adapter
     */
    private lateinit var mAdapter: BaseListAdapter<EventBean>
    /**
     * Defaults to a no-op until a caller assigns a handler.
     */
    var onItemClick: (sub: EventBean) -> Unit = eventDefaultCallback

    init {
        setContentView(R.layout.read_feed_back_dialog)
        // 去除背景
        val view = window?.findViewById<View>(R.id.design_bottom_sheet)
        view?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the sheet don't close it; the cancel button dismisses it.
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.mFeedBackCancel)!!.setOnClickListener(DismissClickListener(this))
    }

    override fun show() {
        // super.show runs first, so the sheet is shown briefly even when it is then dismissed for
        // having no events.
        super.show()
        val events = PrefsStore.getAppsFlyerConf()?.events
        if (events == null || events.isEmpty()) {
            dismiss()
            return
        }
        findViewById<RecyclerView>(R.id.mFeedBackRecyclerView)!!.layoutManager = LinearLayoutManager(context)
        // show can run many times on one dialog, and this check keeps a single divider instead of
        // adding another on each show.
        if (findViewById<RecyclerView>(R.id.mFeedBackRecyclerView)!!.itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.mFeedBackRecyclerView)!!.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // A fresh adapter is built on each show, filled with the events stored at that moment.
        mAdapter = FeedbackEventAdapter()
        findViewById<RecyclerView>(R.id.mFeedBackRecyclerView)!!.adapter = mAdapter
        mAdapter.setItems(PrefsStore.getAppsFlyerConf()!!.events)
    }

    /**
     * One row per configured event; a tap reports it through the dialog's onItemClick.
     */
    inner class FeedbackEventAdapter : BaseListAdapter<EventBean>(context, R.layout.item_read_feed_back) {
        /**
         * Lets the row click listener reach the outer dialog and its onItemClick.
         */
        val dialog: ShowReadFeedBackDialog get() = this@ShowReadFeedBackDialog

        override fun bindItem(holder: CommonViewHolder?, position: Int, item: EventBean?) {
            val contentView = holder!!.getView<TextView>(R.id.mFeedBackItemContent)
            // A null item or a null desc shows an empty row.
            contentView.text = item?.desc ?: ""
            holder.getView<View>(R.id.mRootFeedBackItem).setOnClickListener(FeedbackEventClickListener(this, item))
        }
    }

}
