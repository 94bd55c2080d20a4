/*
 * Time helpers: a clock that counts forward from a wall-time anchor using elapsed real time, and a
 * formatter that turns seconds into localized day, hour and minute text.
 */
package app.util2

import android.os.SystemClock
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R

object TimeUtils {

	var startWallTime: Long = System.currentTimeMillis()
	var startElapsedTime: Long = SystemClock.elapsedRealtime()

	/**
	 * 获取当前时间(毫秒)
	 */
	@JvmStatic
	fun currentTime(): Long {
		// Adding elapsed time to the stored anchor keeps the result moving steadily even if the
		// device clock changes after the anchors are set.
		return startWallTime + (SystemClock.elapsedRealtime() - startElapsedTime)
	}

	private const val ONE_HOUR = 60 * 60
	private const val ONE_DAY = ONE_HOUR * 24

	/**
	 * Example: 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute, but
	 * minutes are dropped once days are shown. Parts are joined without separators, and
	 * non-positive input gives an empty string.
	 */
	fun formatDuration(duration:Long):String {
		var dayStr = ""
		var hourStr = ""
		var minuteStr = ""
		val day = duration
			.takeIf { it > 0 }
			?.let { it / 60 }
			?.let { it / 60 }
			?.let { it/24 } ?: 0L
		var tempDuration  = duration
		if (day != 0L) {
			tempDuration %= (day * ONE_DAY)
			dayStr = day.toString() + " " +  AudioBookApp.getInstance().resources.getString(R.string.day_string)
		}
		val hour = tempDuration.takeIf { it > 0 }
			?.let { it / 60 }
			?.let { it/ 60 } ?: 0L
		if (hour != 0L) {
			tempDuration %= (hour * ONE_HOUR)
			hourStr = hour.toString() + " " + AudioBookApp.getInstance().resources.getString(R.string.hour_string)
		}
		val minute = tempDuration.takeIf { it > 0 }
			?.let { it / 60 } ?: 0L
		if (day == 0L && minute != 0L) {
			minuteStr = minute.toString() + " " + AudioBookApp.getInstance().resources.getString(R.string.minute_string)
		}
		return "$dayStr$hourStr$minuteStr"
	}

}
