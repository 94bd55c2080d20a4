/*
 * A bottom-sheet share menu with Facebook, Instagram, WhatsApp and cancel buttons. Each button
 * gets its own BookShareClickListener built with an index from 0 to 3 and this dialog.
 * shareListener is a nullable hook for callers to assign.
 */
package com.galvadex.audiofun.ui.dialog

import android.content.Context
import android.view.View

import com.galvadex.audiofun.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import unnamed.BookShareClickListener

class BookShareDialog(context: Context) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {
    var shareListener: OnShareListener? = null

    init {
        setContentView(R.layout.dialog_book_share)
        // The !! makes construction throw if any of these ids is missing from dialog_book_share.
        // The index passed is what tells the listeners apart.
        findViewById<View>(R.id.mShareFacebook)!!.setOnClickListener(BookShareClickListener(0, this))
        findViewById<View>(R.id.mShareInstagram)!!.setOnClickListener(BookShareClickListener(1, this))
        findViewById<View>(R.id.mShareWhatsapp)!!.setOnClickListener(BookShareClickListener(2, this))
        findViewById<View>(R.id.mShareCancel)!!.setOnClickListener(BookShareClickListener(3, this))
    }

    /**
     * mShareFacebook → onLoadCover (the cover goes to Facebook's share dialog), mShareInstagram →
     * onShareImage (storage request code 1), mShareWhatsapp → onSaveImage (request code 2).
     */
    interface OnShareListener {
        fun onLoadCover()
        fun onShareImage()
        fun onSaveImage()
    }
}
