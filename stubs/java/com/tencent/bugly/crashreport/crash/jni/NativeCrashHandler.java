// Stand-in for Tencent Bugly (outside SDK that can't be had here): the native-crash handler; without the SDK's
// native library no native crash is caught, so it only holds what it was made with.
package com.tencent.bugly.crashreport.crash.jni;

import android.content.Context;
import app.crashkit.sdk.base.ExtraInfo;
import app.crashkit.sdk.report.common.info.AppInfo;
import app.crashkit.sdk.report.crash.CrashStore;

public class NativeCrashHandler {
    private static NativeCrashHandler instance;
    private final Context context;
    private final AppInfo appInfo;
    private final CrashStore crashStore;

    private NativeCrashHandler(Context context, AppInfo appInfo, CrashStore crashStore) {
        this.context = context;
        this.appInfo = appInfo;
        this.crashStore = crashStore;
    }

    public static synchronized NativeCrashHandler getInstance(Context context, AppInfo appInfo, CrashStore crashStore,
                                                              ExtraInfo extra, boolean debug, String appVersion) {
        if (instance == null) instance = new NativeCrashHandler(context, appInfo, crashStore);
        return instance;
    }
}
