// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): named in-process locks, the day's
// base time and the application context.
package app.crashkit.sdk.base;

import android.content.Context;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class Utils {
    private static final Map<String, Long> locks = new HashMap<>();

    /** Takes the named lock unless another holder took it less than timeout ms ago. */
    public static synchronized boolean tryLock(Context context, String name, long timeout) {
        Long since = locks.get(name);
        long now = System.currentTimeMillis();
        if (since != null && now - since < timeout) return false;
        locks.put(name, now);
        return true;
    }

    public static synchronized void unlock(Context context, String name) {
        locks.remove(name);
    }

    /** Midnight of today, local time, in epoch millis. */
    public static long getBaseTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Context getAppContext(Context context) {
        if (context == null) return null;
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
