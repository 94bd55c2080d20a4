/*
 * Two static helpers. One tells whether the current process is the app's main process by matching
 * its pid and package name against the running-process list. The other debounces taps with a
 * shared timestamp.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewConfiguration;

import java.util.List;

public class AppUtils {
    static {
        new SparseArray<>(6);
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        try {
            String packName = context.getPackageName();
            if (TextUtils.isEmpty(packName)) {
                return false;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = null;
            if (am != null) {
                appProcessInfoList = am.getRunningAppProcesses();
            }
            // With no ActivityManager or an empty process list, the answer is false.
            if (appProcessInfoList == null || appProcessInfoList.isEmpty()) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
                // Both must hold: the pid selects this process, and its name must equal the
                // package name exactly.
                if (info.pid == android.os.Process.myPid() && packName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set only when a click is accepted, so a burst of clicks is measured against the first
     * accepted one.
     */
    public static long lastClickTime = 0L;

    /**
     * 判断是否为双击事件
     */
    public static boolean isFastDoubleClick() {
        final long timeDiff = 0L;
        long currentParamLong = System.currentTimeMillis();
        long l = currentParamLong - lastClickTime;
        // Example: if the timeout were 300 ms, a click 200 ms after the last accepted one returns
        // true and keeps lastClickTime; one 400 ms later returns false and becomes the new
        // reference. A gap of zero or less also returns false.
        if ((timeDiff < l) && (l < ViewConfiguration.getDoubleTapTimeout()))
            return true;
        else
            lastClickTime = currentParamLong;
        return false;
    }

}
