/*
 * Fetches the server's UTC time and stores it in TimeUtils together with the device's
 * elapsedRealtime at that moment.
 */
package app.billing.repo

import android.os.SystemClock
import app.data.remote.book.syncTime
import app.util2.TimeUtils
import com.galvadex.audiofun.data.model.Result

/**
 * description : 同步时间
 */
suspend fun BookRepository.syncTime() {
    val result = remoteSource.syncTime()
    if (result is Result.Success) {
        result.data?.utcTime?.let { time ->
            if (time != 0L) {
                TimeUtils.startWallTime = time
                // Read right after the response, so both values describe the same instant.
                TimeUtils.startElapsedTime = SystemClock.elapsedRealtime()
            }
        }
    }
}
