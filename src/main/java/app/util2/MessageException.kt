/*
 * An Exception whose message is the non-null string it was built with.
 */
package app.util2

class MessageException(override val message: String) : Exception(message)
