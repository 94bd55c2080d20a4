package app.audio.book.util

import java.util.Locale

object SystemUtil {
    /** The language code of the device's current locale, e.g. "es". */
    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language
}
