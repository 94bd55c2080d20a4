/*
 * Wraps a value so that getContentIfNotHandled returns it only on the first call and null
 * afterwards, with both the content and the handled flag counted in equality and hash codes.
 */
package app.util2

open class Event<T>(val content: T) {
    var handled: Boolean = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (Event::class.java != other?.javaClass) return false
        other as Event<*>
        return if (content != other.content) false else handled == other.handled
    }

    override fun hashCode(): Int {
        var result = content?.hashCode() ?: 0
        result = 31 * result + handled.hashCode()
        return result
    }
}
