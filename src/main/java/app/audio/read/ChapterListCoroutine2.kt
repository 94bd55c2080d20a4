/*
 * Loads a book's chapter list into ReadTxtViewModel.chapters and sets loading around the work.
 * When fromRemote is true, locally stored chapters are shown first if any exist, and the
 * repository result then replaces them; an error only clears loading and keeps whatever was shown.
 */
package app.audio.read

import androidx.lifecycle.MutableLiveData
import com.galvadex.audiofun.data.model.Result

class ChapterListCoroutine2(private val viewModel: ReadTxtViewModel, private val fromRemote: Boolean, private val bookId: String
): SuspendCustomAction<Unit> {
    override suspend fun invoke() {
        viewModel.loading.value = true
        if(fromRemote){
            val temp = viewModel.bookRepository.localSource.getBookChapters(bookId)
            // An empty local list leaves loading true until the repository call finishes.
            if(temp.isNotEmpty()){
                viewModel.loading.value = false
                (viewModel.chapters as MutableLiveData<Any?>).value = temp
            }
        }

        val result = viewModel.bookRepository.getChapters(bookId)
        when(result){
            is Result.Success -> {
                viewModel.loading.value = false
                (viewModel.chapters as MutableLiveData<Any?>).value = result.data
            }
            is Result.Error -> {
                viewModel.loading.value = false
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
