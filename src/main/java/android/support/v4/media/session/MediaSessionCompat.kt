package android.support.v4.media.session

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import app.network.NetworkModule
import app.viewmodel.BookViewModelFactory
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.CommonResponse
import com.galvadex.audiofun.data.model.Result
import com.google.android.material.snackbar.Snackbar
import d0.a.a.repository.api.HttpBusinessException
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlin.experimental.ExperimentalTypeInference

/**
 * The app's own helpers, which a shrinker merged under this name. Not media-session code: only the
 * members the app calls, under the short names it calls them by.
 */
object MediaSessionCompat {

    /**
     * Safe API call: runs [call] and turns any exception it throws into a Result.Error.
     */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    suspend fun <T : Any> a(call: suspend () -> Result<T>): Result<T> =
        try {
            call()
        } catch (e: Exception) {
            Result.Error(e)
        }

    /**
     * Runs one request and reads its response: code 0 gives Result.Success with the data, another
     * code an HttpBusinessException, a failed HTTP status or a thrown exception a Result.Error.
     */
    @JvmName("executeResponse")
    suspend fun <T : Any> a(call: suspend () -> Response<CommonResponse<T>>): Result<T> =
        try {
            val response = call()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.code == 0) {
                    Result.Success(body.data)
                } else {
                    Result.Error(
                        HttpBusinessException(
                            body?.code ?: response.code(),
                            body?.msg
                                ?: ("Http request success,Service return error result. Error message:" + response.message())
                        )
                    )
                }
            } else {
                Result.Error(IOException("Http request failed " + response.code() + " " + response.message()))
            }
        } catch (e: Exception) {
            Result.Error(e)
        }

    /** The app's ViewModel factory, built over the app's repositories. */
    @JvmStatic
    fun b(owner: ViewModelStoreOwner): ViewModelProvider.Factory {
        val app = AudioBookApp.getInstance()
        return BookViewModelFactory(app.getConfigManager(), app.getRepository(), NetworkModule.dispatcherProvider)
    }

    /** The ViewModel's own coroutine scope. */
    @JvmStatic
    fun a(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    /** dp to px. */
    @JvmStatic
    fun a(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun a(fragment: Fragment, dp: Int): Int = a(fragment.requireContext(), dp)

    /** Shows [text] in a snackbar on [view] for [duration] (a Snackbar length); [type] is not used. */
    @JvmStatic
    fun a(view: View, text: String, duration: Int, type: Int) {
        Snackbar.make(view, text, duration).show()
    }

    @JvmStatic
    fun a(view: View, text: String, duration: Int) {
        Snackbar.make(view, text, duration).show()
    }

    @JvmStatic
    fun g(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun a(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /** A comment time, in seconds, as a date and time. */
    @JvmStatic
    fun a(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time * 1000))

    /** The app's cache folder. */
    @JvmStatic
    fun a(): String = AudioBookApp.getInstance().cacheDir.absolutePath

    @JvmStatic
    fun a(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    /** Copies one file; false if it could not. */
    @JvmStatic
    fun b(source: File, target: File): Boolean {
        if (!source.isFile) return false
        target.parentFile?.mkdirs()
        return try {
            FileInputStream(source).use { input -> FileOutputStream(target).use { input.copyTo(it) } }
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Copies a folder's content into [target], sub-folders included; false if any part failed. */
    @JvmStatic
    fun a(source: File, target: File): Boolean {
        if (!source.isDirectory) return false
        target.mkdirs()
        var ok = true
        source.listFiles()?.forEach { child ->
            val dest = File(target, child.name)
            ok = (if (child.isDirectory) a(child, dest) else b(child, dest)) && ok
        }
        return ok
    }

    /** Unpacks the zip file [zipPath] into the folder [targetDir]. */
    @JvmStatic
    fun a(zipPath: String, targetDir: String) {
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(targetDir, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    /** Deletes a file or a folder with its content. */
    @JvmStatic
    fun e(path: String) {
        File(path).deleteRecursively()
    }

    /** Sets the window brightness, 0 to 255. */
    @JvmStatic
    fun a(activity: Activity, brightness: Int) {
        val lp = activity.window.attributes
        lp.screenBrightness = brightness * (1f / 255f)
        activity.window.attributes = lp
    }

    /** The system brightness, 0 to 255. */
    @JvmStatic
    fun a(activity: Activity): Int =
        try {
            Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            0
        }

    /** Whether the system brightness is automatic. */
    @JvmStatic
    fun c(activity: Activity): Boolean =
        try {
            Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        } catch (e: Settings.SettingNotFoundException) {
            false
        }

    /** Lets the window follow the system brightness. */
    @JvmStatic
    fun d(activity: Activity) {
        val lp = activity.window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        activity.window.attributes = lp
    }

    /** Glide's checkNotNull. */
    @JvmStatic
    fun <T> a(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
