package app.audio.read

import com.galvadex.audiofun.data.model.Result

suspend fun loadBookList(viewModel: MainViewModel, page: Int, pageSize: Int, categoryId: Int, keyWord: String, sortField: String,
                order: String) {
    when (val result =
        viewModel.bookRepository.getBookList(page, pageSize, categoryId, keyWord, sortField, order)) {
        is Result.Success -> {
            // result.data may itself be null.
            viewModel.bookListBean.value = result.data
        }
        else -> {
            // Any failure sets the list to null, so observers must handle null.
            viewModel.bookListBean.value = null
        }
    }
}
