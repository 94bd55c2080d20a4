/*
 * Posted after the banner header is set; scrolls grid to top.
 */
package app.bookshelf

internal class ScrollToTopTask (
    private val fragment: BookShelfFragment
) : Runnable {

    override fun run() {
        fragment.booksView.scrollToPosition(0)
    }

}
