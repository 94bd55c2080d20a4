/*
 * Posted after the shelf list is replaced; scrolls grid to top.
 */
package app.bookshelf

internal class FragmentScrollTask(
    private val fragment: BookShelfFragment
) : Runnable {

    override fun run() {
        fragment.booksView.scrollToPosition(0)
    }

}
