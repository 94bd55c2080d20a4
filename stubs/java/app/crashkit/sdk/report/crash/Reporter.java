// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): the report sender, holding its
// store; reports stay in memory (CrashStore.upload).
package app.crashkit.sdk.report.crash;

import android.content.Context;
import app.crashkit.sdk.report.common.info.AppInfo;
import app.crashkit.sdk.report.common.strategy.StrategyManager;

public final class Reporter {
    private final Context context;
    private final CrashStore crashStore;

    public Reporter(Context context, CrashStore crashStore, StrategyManager strategy, AppInfo appInfo) {
        this.context = context;
        this.crashStore = crashStore;
    }
}
