/*
 * An exception that carries a numeric code and a message, compared by value.
 */
package d0.a.a.repository.api

/**
 * @Description: 网络异常
 */

class HttpBusinessException(val code: Int, override val message: String?) : Exception(message) {

    /**
     * Two instances are equal when their code and message match; the stack trace and cause are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpBusinessException) return false

        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Uses the same fields as equals, so a null message hashes as 0.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HttpBusinessException(code=$code, message=$message)"
    }
}
