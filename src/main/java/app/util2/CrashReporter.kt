/*
 * Catches uncaught exceptions for the whole process once INSTANCE is first touched. It writes the
 * stack trace of the exception and of each cause into one string and records it as a click event
 * with fixed codes. It then passes the exception on to the handler that was installed before.
 */
package app.util2

import com.google.gson.JsonObject
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer

class CrashReporter : Thread.UncaughtExceptionHandler {
    companion object {
        val INSTANCE = CrashReporter()
    }

    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    init {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val params = JsonObject()
        val writer: Writer = StringWriter()
        val printWriter = PrintWriter(writer)
        try {
            e.printStackTrace(printWriter)
            var cause = e.cause
            // go down the cause chain and dump those too
            while (cause != null) {
                cause.printStackTrace(printWriter)
                cause = cause.cause
            }
            params.addProperty("crash_msg", writer.toString())
        } catch (ex: Exception) {
            // the report is sent with whatever was collected
        } finally {
            printWriter.flush()
            printWriter.close()
        }
        StatUtil.recordClickEvent("tc9", "tc9_1", "tc9_1_34", "", params = params)
        // Handing on lets the previous handler run its usual crash handling; with no previous
        // handler, nothing more happens here.
        defaultHandler?.uncaughtException(t, e)
    }
}
