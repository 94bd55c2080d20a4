/*
 * Generic response envelope mapped by Gson: code, msg and a payload of type T.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

class CommonResponse<T>(
    @SerializedName("code")
    val code:Int,
    @SerializedName("msg")
    val msg:String,
    @SerializedName("data")
    val data:T)
