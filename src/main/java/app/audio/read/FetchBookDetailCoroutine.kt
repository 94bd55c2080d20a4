package app.audio.read

import com.galvadex.audiofun.data.model.Result

class FetchBookDetailCoroutine(private val viewModel: BookDetailViewModel, private val bookId: String): SuspendCustomAction<Unit> {
    override suspend fun invoke() {
        when(val result = viewModel.bookRepository.getBookDetail(bookId)){
            is Result.Success -> {
                val data = result.data
                // Null data or an error leaves bookDetailLiveData holding its previous value.
                // postValue: this runs on the io dispatcher.
                if(data != null){
                    viewModel.bookDetailLiveData.postValue(data)
                }
            }
            is Result.Error -> {
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
