package com.galvadex.audiofun

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/**
 * Starts the app as a user does, against stubs/server (TestAudioBookApp points the settings at it):
 * the launcher activity from the manifest runs, and the main looper runs until the next screen opens.
 */
object AppDriver {

    val server: StubServer by lazy { StubServer.start() }

    /** A device has an ANDROID_ID; Robolectric's has none until one is set. */
    fun setAndroidId() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /** Runs the main looper (and lets background work finish) until [done] holds, or fails after [timeoutMs]. */
    fun runUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Follows the next startActivity of the app: builds that activity and brings it up. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 15000): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        runUntil(timeoutMs) { (app.nextStartedActivity?.also { next = it })?.component?.className == cls.name }
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** From the manifest's launcher to the main screen. */
    fun start(): com.galvadex.audiofun.ui.activity.MainActivity {
        setAndroidId()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcomeClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        Robolectric.buildActivity(welcomeClass, launch).setup()
        return follow(com.galvadex.audiofun.ui.activity.MainActivity::class.java)
    }

    /** The texts of the visible TextViews under [view], in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        return own + children
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
