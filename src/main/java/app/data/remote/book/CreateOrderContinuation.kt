package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 * 下单
 * @param productId 产品唯一性标识
 * @param channelId 支付渠道
 * @param payMethod 支付方式
 */
suspend fun BookRemoteSource.createOrder(productId: String, channelId: String, payMethod: Int) = MediaSessionCompat.a {
	// productId, channelId and payMethod are forwarded in this exact order.
	service.createOrder(productId, channelId, payMethod)
}
