/*
 * Picks the chapter a purchase applies to, then asks the repository how the book is sold and shows
 * the matching purchase options. The value from getBookPosition selects the path: 1 first tries to
 * buy the whole book with points and stops on success, 2 queries subscription SKUs for VIP
 * options, and any other value posts a buy-chapter request plus, when the user cannot afford the
 * book options, in-app payment options. Store options get their originalJson filled from
 * billingManager's SKU table before they are posted. Loading is shown at the start and hidden on
 * the exit paths below.
 */
package app.audio.read

import app.util2.Event
import com.galvadex.audiofun.data.model.BuyChapterRequest
import com.galvadex.audiofun.data.model.Product
import com.galvadex.audiofun.data.model.Result

internal suspend fun BookDetailViewModel.getProductCoroutine(bookId: String) {

    postProgressLoading(true)
    val result = bookRepository.getChapters(bookId, true)

    if (result is Result.Success) {
        val data = result.data ?: listOf()
        // Takes the first chapter with isFree == 2 and hasAuth == 2, otherwise the last chapter;
        // an empty or null list hides loading and returns.
        val currentChapter = data.firstOrNull { it.isFree == 2 && it.hasAuth == 2 } ?: data.lastOrNull() ?: run {
            postProgressLoading(false)
            return
        }
        // The local val shadows the property, so this. is needed to store it; the stored value is
        // the toTxtChapter form.
        this.currentChapter = currentChapter.toTxtChapter()
        val pay = bookRepository.getBookPosition(currentChapter.bookId)
        val productResult: Result<Product>
        if (pay == 1) {
            val buyResult = bookRepository.buyBook(bookId, 3, "", 1)
            // A success with data ends the function here, after updating points, marking the local
            // book paid with paymentStatus 1, saving it and posting the result. A failed purchase
            // posts its error but still falls through to the product query below, as does a
            // success with null data.
            if (buyResult is Result.Success) {
                val data = buyResult.data
                if (data != null) {
                    postProgressLoading(false)
                    userRepository.updatePoint(data.point.toInt())
                    bookRepository.getBookById(bookId)?.let {
                        it.paymentStatus = 1
                        bookRepository.saveLocalBook(it)
                    }
                    postBuyState(saveBooks = Event(data))
                    return
                }
            } else if (buyResult is Result.Error) {
                postBuyState(error = Event(buyResult.exception))
            }
            productResult = bookRepository.getProduct("", "")
        } else {
            productResult = bookRepository.getProduct(currentChapter.bookId, currentChapter.id)
        }

        if (productResult is Result.Success) {
            postProgressLoading(false)
            val data = productResult.data
            if (data != null) {
                when (pay) {
                    2 -> {
                        //VIP
                        val skuList = data.vipOptions?.map { it.productId } ?: return
                        billingManager.querySubsSkuDetails(
                            skuList
                        )
                        for (item in data.vipOptions) {
                            // An option whose productId is found in the SKU table gets its
                            // originalJson; one not found keeps its previous value and is still
                            // posted.
                            val skuDetails = billingManager.getSkuDetailsDao().findBySku(item.productId)
                            if (skuDetails != null) {
                                item.originalJson = skuDetails.originalJson
                            }
                        }
                        vipOptionsLiveData.postValue(data.vipOptions)
                    }
                    1 -> {
                        //直接购买
                        var skuList = data.paymentOptions?.map { it.productId } ?: listOf()
                        billingManager.queryInAppSkuDetails(skuList)
                        data.paymentOptions?.let {
                            for (item in it) {
                                val skuDetails = billingManager.getSkuDetailsDao().findBySku(item.productId)
                                if (skuDetails != null) {
                                    item.originalJson = skuDetails.originalJson
                                }
                            }
                        }

                        paymentOptionsLiveData.postValue(data.paymentOptions)
                    }
                    else -> {
                        //整本|整本免费
                        buyChapterLiveData.postValue(
                            Event(BuyChapterRequest(currentChapter.toTxtChapter(), data.bookOptions ?: listOf())))
                        //积分不够买整本，弹充值
                        val point = (userLiveData.value?.point ?: 0) + (userLiveData.value?.coupon ?: 0)
                        val needPoint = data.bookOptions?.sumBy { it.point } ?: 0
                        if (needPoint > point) {
                            //购买档位
                            var skuList = data.paymentOptions?.map { it.productId } ?: listOf()
                            billingManager.queryInAppSkuDetails(skuList)
                            data.paymentOptions?.let {
                                for (item in it) {
                                    val skuDetails = billingManager.getSkuDetailsDao().findBySku(item.productId)
                                    if (skuDetails != null) {
                                        item.originalJson = skuDetails.originalJson
                                    }
                                }
                            }

                            paymentOptionsLiveData.postValue(data.paymentOptions)
                        }
                    }
                }
            }
        } else if (productResult is Result.Error) {
            postProgressLoading(false)
        }
    } else {
        postProgressLoading(false)
    }
}
