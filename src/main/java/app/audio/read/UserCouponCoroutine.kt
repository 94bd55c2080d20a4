/*
 * Fetches one page of the user's coupons and assigns the repository's whole result to
 * giftCertificatesLiveData through its value.
 */
package app.audio.read

class UserCouponCoroutine(private val viewModel: RechargeViewModel, private val page: Int,
                          private val pageSize: Int
): SuspendCustomAction<Unit> {

    override suspend fun invoke() {
        val result = viewModel.userRepository.getUserCoupon(page, pageSize)
        viewModel.giftCertificatesLiveData.value = result
    }
}
