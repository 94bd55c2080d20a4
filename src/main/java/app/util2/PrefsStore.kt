/*
 * Wraps the app's private SharedPreferences file in a singleton that reads and writes typed values
 * by key, and keeps in-memory copies of several switch configurations. The preferences are opened
 * lazily from the application instance, so that instance must exist before the first read or
 * write. getPreference and putPreference pick the typed SharedPreferences call from the runtime
 * type of the value passed in. The conf getters return the cached field when it is set, and
 * otherwise parse JSON stored under their own key and cache the result.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.SwitchConfResult

object PrefsStore {
    /**
     * Lazy, so the file is opened on the first call to getSharedPreferences rather than when the
     * object is initialized.
     */
    private val preferences: Lazy<SharedPreferences> =
        lazy { AudioBookApp.getInstance().getSharedPreferences("shared_preference", Context.MODE_PRIVATE) }
    var feedbackConf: SwitchConfResult.FeedbackConf? = null
    /**
     * The JvmName renames the generated getter so it doesn't clash on the JVM with the
     * getAppsFlyerConf function below; the same applies to unPaymentConf.
     */
    @get:JvmName("appsFlyerConfValue")
    var appsFlyerConf: SwitchConfResult.AppsFlyerConf? = null
    @get:JvmName("unPaymentConfValue")
    var unPaymentConf: SwitchConfResult.UnPaymentConf? = null
    var launchConf: SwitchConfResult.LaunchConf? = null

    val instance: PrefsStore get() = this

    /** The report host; the production one unless set. */
    var realReportServiceApi: String
        get() = getPreference("realReportServiceApi", "https://report.audiohost.example/")
        set(realReportServiceApi) {
            putPreference("realReportServiceApi", realReportServiceApi)
        }

    /** The API host; the production one unless set. */
    var realServiceApi: String
        get() = getPreference("realServiceApi", "https://api.audiohost.example/")
        set(realServiceApi) {
            putPreference("realServiceApi", realServiceApi)
        }

    fun getUnPaymentConf(): SwitchConfResult.UnPaymentConf {
        // When no value is stored, or the stored string is empty, "{}" is parsed instead, so Gson
        // returns an object with default fields, which is then cached. Later writes to the
        // preference aren't seen until the field is set back to null.
        return unPaymentConf ?: GsonUtils.fromJson(
            getPreference<String>("unPaymentConf", "").ifEmpty { "{}" },
            SwitchConfResult.UnPaymentConf::class.java
        ).apply { unPaymentConf = this }
    }

    fun getAppsFlyerConf(): SwitchConfResult.AppsFlyerConf {
        return appsFlyerConf ?: GsonUtils.fromJson(
            getPreference<String>("appsFlyerConf", "").ifEmpty { "{}" },
            SwitchConfResult.AppsFlyerConf::class.java
        ).apply { appsFlyerConf = this }
    }

    @JvmStatic
    fun <T> putPreference(key: String, value: T) {
        // Each write uses commit, which blocks until the value is written. A null value or any
        // other type, such as Double, throws.
        if (value is Long) {
            getSharedPreferences().edit().putLong(key, value).commit()
        } else if (value is String) {
            getSharedPreferences().edit().putString(key, value).commit()
        } else if (value is Int) {
            getSharedPreferences().edit().putInt(key, value).commit()
        } else if (value is Boolean) {
            getSharedPreferences().edit().putBoolean(key, value).commit()
        } else if (value is Float) {
            getSharedPreferences().edit().putFloat(key, value).commit()
        } else {
            throw IllegalArgumentException("SharedPreference can't be this type")
        }
    }

    @JvmStatic
    fun <T> getPreference(key: String, value: T): T {
        @Suppress("UNCHECKED_CAST")
        return when (value) {
            is Long -> getSharedPreferences().getLong(key, value) as T
            is String -> getSharedPreferences().getString(key, value) as T
            is Int -> getSharedPreferences().getInt(key, value) as T
            is Boolean -> getSharedPreferences().getBoolean(key, value) as T
            is Float -> getSharedPreferences().getFloat(key, value) as T
            else -> throw IllegalArgumentException("SharedPreferences can't be get this type :$value")
        }
    }

    private fun getSharedPreferences(): SharedPreferences {
        return preferences.value
    }
}
