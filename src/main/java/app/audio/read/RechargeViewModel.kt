/*
 * Loads paged point and coupon history for a recharge screen and exposes each result, wrapped in
 * Result, through its own LiveData. Coroutines run on viewModelScope's default main dispatcher,
 * unlike BookDetailViewModel, which passes dispatcherProvider.io.
 */
package app.audio.read

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.repo.BookRepository
import app.billing.repo.CoroutineDispatcherProvider
import app.billing.repo.UserRepository
import com.galvadex.audiofun.data.model.Result
import com.galvadex.audiofun.data.model.UserChargeRecordBean
import com.galvadex.audiofun.data.model.UserGiftCertificate
import kotlinx.coroutines.launch

class RechargeViewModel(
    val userRepository: UserRepository,
    bookRepository: BookRepository,
    val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {
    /**
     * Filled by userPointStoryCoroutine for type 1; couponRecordsLiveData below is filled for type
     * 2.
     */
    val pointRecordsLiveData = MutableLiveData<Result<UserChargeRecordBean>>()
    val couponRecordsLiveData = MutableLiveData<Result<UserChargeRecordBean>>()
    val giftCertificatesLiveData = MutableLiveData<Result<UserGiftCertificate>>()

    fun launchUserPointStoryCoroutine(type: Int, page: Int, pageSize: Int) {
        viewModelScope.launch { userPointStoryCoroutine(type, page, pageSize) }
    }

    fun launchUserCouponCoroutine(page: Int, pageSize: Int) {
        viewModelScope.launch { UserCouponCoroutine(this@RechargeViewModel, page, pageSize).invoke() }
    }
}
