// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): its log, written to logcat.
package app.crashkit.sdk.base;

import android.util.Log;

public final class Logger {
    private static final String TAG = "CrashReport";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    /** Logs the throwable; it is never ignorable here, so the caller prints it too. */
    public static boolean isIgnorable(Throwable throwable) {
        Log.w(TAG, throwable);
        return false;
    }
}
