/*
 * Works out how the user can pay for a book and posts the outcome to the view model. It refreshes
 * the chapter list, stores the chosen chapter as the reader, and reads the book's position from
 * the repository. Position 1 first tries to buy the whole book. Other positions, or a failed buy,
 * lead to product options that become VIP payments, regular payments or a chapter-purchase
 * request.
 */
package app.audio.read

import app.util2.Event
import com.galvadex.audiofun.data.model.BuyChapterRequest
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.Result
import app.book.db.AugmentedSkuDetailsDaoImpl

class ProductCoroutine(
    private val viewModel: AudioReadViewModel,
    private val bookId: String,
) {

    suspend fun run() {
        var payments: List<Payment>? = null
        viewModel.loadingLiveData.postValue(true)
        val chaptersResult = viewModel.bookRepository.getChapters(bookId, true)
        if (chaptersResult !is Result.Success) {
            viewModel.loadingLiveData.postValue(false)
            return
        }
        // A success with null data counts as no chapters, which ends the run below.
        val chapters = chaptersResult.data ?: emptyList()
        // The first chapter with isFree == 2 and hasAuth == 2 is chosen, or else the first
        // chapter. An empty list ends the run here.
        val curr = chapters.find { c ->
            c.isFree == 2 && c.hasAuth == 2
        } ?: chapters.firstOrNull() ?: run {
            viewModel.loadingLiveData.postValue(false)
            return
        }
        viewModel.reader = curr.toTxtChapter()
        val position = viewModel.bookRepository.getBookPosition(curr.bookId)
        // position 1 buys the whole book, 2 offers VIP options, anything else buys by chapter
        val productResult = if (position != 1) {
            viewModel.bookRepository.getProduct(curr.bookId, curr.id)
        } else {
            // Buys the whole book with fixed arguments. A success with data ends the run after
            // updating points, marking the book paid and emitting the success event.
            val buyResult = viewModel.bookRepository.buyBook(bookId, 3, "", 1)
            if (buyResult is Result.Success) {
                buyResult.data?.let {
                    viewModel.loadingLiveData.postValue(false)
                    viewModel.userRepository.updatePoint(it.point.toInt())
                    // Only a book already in the local store is marked paid (paymentStatus 1) and
                    // saved back; an absent book is skipped.
                    viewModel.bookRepository.getBookById(bookId)?.let { book ->
                        book.paymentStatus = 1
                        viewModel.bookRepository.saveLocalBook(book)
                    }
                    viewModel.emitUiState(showSuccess = Event(it))
                    return
                }
            } else if (buyResult is Result.Error) {
                viewModel.emitUiState(showError = Event(buyResult.exception))
            }
            // Reached when the buy failed or returned no data. Empty ids are passed, and since
            // position is still 1, the result's paymentOptions are posted below.
            viewModel.bookRepository.getProduct("", "")
        }
        if (productResult !is Result.Success) {
            if (productResult is Result.Error) {
                viewModel.loadingLiveData.postValue(false)
            }
            viewModel.loadingLiveData.postValue(false)
            return
        }
        viewModel.loadingLiveData.postValue(false)
        productResult.data?.let {
            when (position) {
                // Only VIP options are used here, and a null list skips both saving ids and
                // posting.
                2 -> {
                    payments = it.vipOptions
                    payments?.let { vipPayments ->
                        loadPayments(vipPayments, true)
                        viewModel.vipPaymentsLiveData.postValue(vipPayments)
                    }
                }
                1 -> {
                    payments = it.paymentOptions
                    loadPayments(payments, false)
                    viewModel.paymentsLiveData.postValue(payments)
                }
                else -> {
                    val bookOptions = it.bookOptions ?: emptyList()
                    viewModel.buyChapterResult.postValue(
                        Event(
                            BuyChapterRequest(
                                curr.toTxtChapter(),
                                bookOptions
                            )
                        )
                    )
                    // Spendable balance is points plus coupons, each counted as 0 when no user is
                    // loaded. For example, 30 points and 20 coupons give 50, while options costing
                    // 40 and 20 sum to 60, which is more than 50, so regular payment options are
                    // posted too.
                    val point = (
                            (viewModel.user.value?.point ?: 0) +
                                    (viewModel.user.value?.coupon ?: 0)
                            )
                    val bookPoint = bookOptions.sumOf { book -> book.point }
                    if (bookPoint > point) {
                        payments = it.paymentOptions
                        loadPayments(payments, false)
                        viewModel.paymentsLiveData.postValue(payments)
                    }
                }
            }
        }
    }

    /**
     * Saves the payments' product ids as VIP or regular ids, then copies originalJson from each
     * stored SKU record onto its payment. Payments without a record keep their value, and a null
     * list saves an empty id list.
     */
    private fun loadPayments(payments: List<Payment>?, isVip: Boolean) {
        val productIds = payments?.map { it.productId } ?: emptyList()
        if (isVip) {
            viewModel.database.saveVipProductIds(productIds as List<String>)
        } else {
            viewModel.database.saveProductIds(productIds as List<String>)
        }
        payments?.forEach {
            val details = (viewModel.database.skuDetailsDao as AugmentedSkuDetailsDaoImpl)
                .findBySku(it.productId)
            if (details != null) {
                it.originalJson = details.originalJson
            }
        }
    }
}
