/*
 * Writes Android log lines at info, error and debug level, and does nothing at all while enabled
 * is false. With an empty tag, the calling class becomes the tag and the method and line prefix
 * the message. With a given tag, class, method and line all prefix the message. The caller is
 * found by walking a fresh stack trace past frames that belong to this object.
 */
package app.util2

import android.util.Log

object AppLogger {
    var enabled = true
    /**
     * Holds the names of every method declared on this object, including generated ones such as
     * default-argument bridges. Frames are skipped by method name only, so a caller whose method
     * shares one of these names is skipped too.
     */
    private val ownMethodNames: MutableList<String> = ArrayList()

    init {
        for (m in AppLogger::class.java.declaredMethods)
            ownMethodNames.add(m.name)
    }

    fun info(tag: String = "", msg: String = "") {
        if (enabled) {
            if (tag.isEmpty()) {
                val strings = buildCallerTag(msg)
                Log.i(strings[0], strings[1])
            } else
                Log.i(tag, buildCallerMessage(msg))
        }
    }

    fun error(tag: String, msg: String) {
        if (enabled) {
            if (tag.isEmpty()) {
                val strings = buildCallerTag(msg)
                Log.e(strings[0], strings[1])
            } else
                Log.e(tag, buildCallerMessage(msg))
        }
    }

    fun debug(tag: String, msg: String) {
        if (enabled) {
            if (tag.isEmpty()) {
                val strings = buildCallerTag(msg)
                Log.d(strings[0], strings[1])
            } else
                Log.d(tag, buildCallerMessage(msg))
        }
    }

    fun buildCallerMessage(msg: String): String {
        try {
            for (element in Throwable().stackTrace) {
                // Ignore Logger lib
                if ("d0.a.a.j.k" == element.className) continue
                if (!ownMethodNames.contains(element.methodName))
                    return element.className.substring(element.className.indexOf(".") + 1) + "->" + element.methodName + "():" + element.lineNumber + "->" + msg
            }
        } catch (e: Exception) {
        }
        return msg
    }

    fun buildCallerTag(msg: String): Array<String> {
        try {
            for (element in Throwable().stackTrace) {
                // Ignore Logger lib
                if ("d0.a.a.j.k" == element.className) continue
                if (!ownMethodNames.contains(element.methodName)) {
                    return arrayOf<String>(element.className.substring(element.className.indexOf(".") + 1),
                            element.methodName + "():" + element.lineNumber + "->" + msg)
                }
            }
        } catch (e: Exception) {
        }
        return arrayOf<String>("universal tag", msg)
    }
}
