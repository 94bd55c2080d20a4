/*
 * Fetches one page of point history and posts it by type: 1 to point records, 2 to coupon records,
 * any other type nowhere.
 */
package app.audio.read

suspend fun RechargeViewModel.userPointStoryCoroutine(type: Int, pageIndex: Int, pageSize: Int) {
    val data = userRepository.getUserPointStory(type, pageIndex, pageSize)
    when (type) {
        1 -> pointRecordsLiveData.postValue(data)
        2 -> couponRecordsLiveData.postValue(data)
    }
}
