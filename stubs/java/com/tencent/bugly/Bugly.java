// Stand-in for Tencent Bugly (outside SDK that can't be had here): init keeps the application context and the
// settings; crash reports stay on the device (in memory, see app.crashkit.sdk.report.crash.CrashStore).
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    private static String appId;
    private static boolean isDebug;

    public static void init(Context context, String appId, boolean isDebug) {
        init(context, appId, isDebug, null);
    }

    public static synchronized void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        Bugly.appId = appId;
        Bugly.isDebug = isDebug;
    }
}
