/*
 * Parcelable Gson model of a single comment. Every field is nullable and has a default, so a
 * Comment can be built with no arguments.
 */
package com.galvadex.audiofun.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import app.util2.TimeUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code. The default for time is TimeUtils.currentTime() divided
 * by 1000, and it is evaluated again each time the constructor is called without it.
 */
@SuppressLint("ParcelCreator ")
@Parcelize
data class Comment(
    @SerializedName("post_id")
    val postId: String? = "",
    @SerializedName("book_id")
    val bookId: String? = "",
    @SerializedName("user_id")
    val userId: String? = "",
    @SerializedName("content")
    val content: String? = "",
    @SerializedName("nickname")
    val nickName: String? = "",
    @SerializedName("avatar_url")
    val avatar: String? = "",
    @SerializedName("score")
    val score: String? = "",
    @SerializedName("role_type_url")
    val roleTypeUrl: String? = "",
    @SerializedName("role_type")
    val roleType: String?= "",
    @SerializedName("role_type_desc")
    val roleTypeDesc:String?= "",
    @SerializedName("cmt_time")
    val time: Long? = TimeUtils.currentTime() / 1000,
 ):Parcelable
