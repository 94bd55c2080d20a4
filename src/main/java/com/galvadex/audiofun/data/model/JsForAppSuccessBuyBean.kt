package com.galvadex.audiofun.data.model

/**
 * H5支付成功,js调用app的返回数据类
 */
data class JsForAppSuccessBuyBean(
    val order_id: String? = "",
    val product_id: String? = "",
    val product_type: Int? = 1
)
