package com.galvadex.audiofun.ui.dialog

import android.content.Context

import com.galvadex.audiofun.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.dialog_book_share.*

import unnamed.BookShareClickListener

class BookShareDialog(context: Context) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {
    var listener: ShareListener? = null

    init {
        setContentView(R.layout.dialog_book_share)
        mShareFacebook.setOnClickListener(BookShareClickListener(0, this))
        mShareInstagram.setOnClickListener(BookShareClickListener(1, this))
        mShareWhatsapp.setOnClickListener(BookShareClickListener(2, this))
        mShareCancel.setOnClickListener(BookShareClickListener(3, this))
    }

    interface ShareListener {
        fun onFacebookClick()
        fun onInstagramClick()
        fun onWhatsappClick()
    }
}
