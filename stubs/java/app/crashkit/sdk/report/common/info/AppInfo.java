// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): facts about the running app.
package app.crashkit.sdk.report.common.info;

import android.app.Application;
import android.content.Context;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

public final class AppInfo {
    private static AppInfo instance;
    public final String processName;
    public NativeCrashHandler nativeHandler;

    private AppInfo(Context context) {
        String name = Application.getProcessName();
        processName = name != null ? name : context.getPackageName();
    }

    public static synchronized AppInfo create(Context context) {
        if (instance == null) instance = new AppInfo(context);
        return instance;
    }

    public static synchronized AppInfo getInstance() {
        return instance;
    }
}
