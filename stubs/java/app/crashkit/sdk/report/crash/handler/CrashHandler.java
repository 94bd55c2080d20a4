// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): the Java crash handler, holding the
// store its reports would go to.
package app.crashkit.sdk.report.crash.handler;

import android.content.Context;
import app.crashkit.sdk.base.ExtraInfo;
import app.crashkit.sdk.report.common.info.AppInfo;
import app.crashkit.sdk.report.crash.CrashStore;

public final class CrashHandler {
    public static CrashHandler instance;
    private final Context context;
    private final AppInfo appInfo;
    private final CrashStore crashStore;

    public CrashHandler(Context context, AppInfo appInfo, ExtraInfo extra, CrashStore crashStore) {
        this.context = context;
        this.appInfo = appInfo;
        this.crashStore = crashStore;
    }
}
