/*
 * Runs one of two jobs chosen by key, with context cast to AudioBookApp. Key 0 reports session
 * duration and moves lastTime forward. Key 1 copies the bundled "book" asset into app storage
 * once, for users who are not logged in. It writes the asset under cacheDir and hands the
 * resulting paths and directories to MediaSessionCompat helpers. It then deletes the temporary
 * files and sets the alreadyInstallPreBooks preference, so later launches skip the work.
 * installingPreBooks stays true on the application while that job runs.
 */
package com.galvadex.audiofun

import android.support.v4.media.session.MediaSessionCompat
import app.util2.AppLogger
import app.util2.PrefsStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * context is typed Any, but each branch casts it to AudioBookApp, so any other object throws
 * ClassCastException.
 */
class BackgroundTask(private val key: Int, private val context: Any) : Runnable {
    override fun run() {
        when (key) {
            0 -> {
                val application = context as AudioBookApp
                // While the app is in the background, lastTime is left unchanged, so the next report
                // also covers that period.
                if (!application.statsPaused) {
                    AudioBookApp.reportSessionDuration(application)
                    application.lastTime = System.currentTimeMillis()
                }
            }

            1 -> {
                val application = context as AudioBookApp
                // Logged-in users skip the copy entirely, and installingPreBooks is left
                // unchanged.
                if (!application.getConfigManager().isLoggedIn()) {
                    application.installingPreBooks = true
                    // This preference makes the copy a one-time job across launches; once it is
                    // true, only a log line is written.
                    if (PrefsStore.getPreference("alreadyInstallPreBooks", false)) {
                        AppLogger.info(
                            "addPreInstalledBooks",
                            "已拷贝过预装书资源"
                        )
                    } else {
                        val cacheDir = MediaSessionCompat.a()
                        val absolutePath = AudioBookApp.app.filesDir.parentFile.absolutePath
                        AppLogger.info("addPreInstalledBooks", "获取预装书的zip")
                        try {
                            // An IOException from opening the asset, or from the close in the
                            // finally block, lands in the outer catch. That catch still sets the
                            // flag, so a missing asset is not retried on every launch.
                            val input = application.assets.open("book")
                            try {
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "开始拷贝资源到缓存中"
                                )
                                val fileOutputStream =
                                    FileOutputStream(cacheDir + File.separator + "book")
                                // use closes the output stream even when a read or write throws.
                                // Each write covers only the bytes read, so a final partial chunk
                                // of 300 bytes writes exactly 300.
                                fileOutputStream.use {
                                    val buffer = ByteArray(8192)
                                    while (true) {
                                        val read = input.read(buffer)
                                        if (read == -1) {
                                            break
                                        }
                                        fileOutputStream.write(buffer, 0, read)
                                    }
                                }
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "拷贝完成，接下来开始解压缩"
                                )
                                MediaSessionCompat.a(cacheDir + File.separator + "book", cacheDir)
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "解压完成"
                                )
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "开始拷贝书籍缓存部分"
                                )

                                // The copy results are only written to the log; they do not stop
                                // the steps that follow.
                                val cacheCopied = MediaSessionCompat.a(
                                    File(cacheDir + File.separator + "books" + File.separator + "book_cache"),
                                    File(cacheDir + File.separator + "book_cache")
                                )
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "拷贝书籍缓存结束$cacheCopied"
                                )
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "开始拷贝书籍数据部分"
                                )
                                // Book data goes to the parent of filesDir, which is the app's
                                // data directory, taken from AudioBookApp.app rather than from
                                // application.
                                val dataCopied = MediaSessionCompat.a(
                                    File(cacheDir + File.separator + "books" + File.separator + "inner"),
                                    File(absolutePath)
                                )
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "拷贝书籍数据结束$dataCopied"
                                )
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "开始删除多余的数据"
                                )
                                MediaSessionCompat.e(cacheDir + File.separator + "book")
                                MediaSessionCompat.e(cacheDir + File.separator + "books")
                                // Set only after every step above has returned. An exception in
                                // any step is printed by the inner catch and leaves the flag
                                // false, so the next launch tries again.
                                PrefsStore.putPreference("alreadyInstallPreBooks", true)
                                AppLogger.info(
                                    "addPreInstalledBooks",
                                    "内置书逻辑结束"
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                input.close()
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            PrefsStore.putPreference("alreadyInstallPreBooks", true)
                            AppLogger.info(
                                "addPreInstalledBooks",
                                "打开assets资源失败"
                            )
                        }
                    }
                    // Cleared after success and after a handled failure alike, because both
                    // catches swallow their exceptions.
                    application.installingPreBooks = false
                }
            }

            else -> {
                // Only keys 0 and 1 have a job; any other key throws.
                throw NullPointerException()
            }
        }
    }
}
