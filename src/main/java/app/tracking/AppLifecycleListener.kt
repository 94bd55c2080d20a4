package app.tracking

import android.app.Activity

import com.galvadex.audiofun.AudioBookApp

import app.util2.ForegroundDetector
import app.util2.PageTracker
import app.util2.StatUtil

/**
 * app上报时间监测
 *
 */
internal class AppLifecycleListener(val app: AudioBookApp) : ForegroundDetector.ForegroundListener {
  /**
   * Event when no visible activities.
   *
   * @param currentActivity The current visible activity.
   */
  override fun onBecameBackground(currentActivity: Activity) {
    app.statsPaused = true
    // Report before lastTime is reset, so the reported span still starts at the previous
    // reset.
    AudioBookApp.reportSessionDuration(app)
    // Reset so the next report measures the time spent in the background.
    app.lastTime = System.currentTimeMillis()
    StatUtil.instance.scheduleReport()
  }

  /**
   * Event when the first visible activity is added.
   *
   * @param currentActivity The current visible activity.
   */
  override fun onBecameForeground(currentActivity: Activity) {
    app.statsPaused = false
    AudioBookApp.reportSessionDuration(app)
    app.lastTime = System.currentTimeMillis()
    val pageTracker = PageTracker.getInstance()
    try {
      // Replace the top entry rather than stacking a duplicate. An empty stack just gets a fresh
      // push.
      if (!pageTracker.pageStack.isEmpty()) {
        pageTracker.pageStack.pop()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    PageTracker.getInstance().pushPage()
  }
}
