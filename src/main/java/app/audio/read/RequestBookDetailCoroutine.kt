/*
 * Requests a book's detail through the repository and discards the returned result.
 */
package app.audio.read

class RequestBookDetailCoroutine(private val viewModel: ReadTxtViewModel, private val bookId: String
): SuspendCustomAction<Unit> {

    override suspend fun invoke() {
        viewModel.bookRepository.getBookDetail(bookId)
    }

}
