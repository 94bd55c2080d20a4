/*
 * Builds and holds the crash-reporting components around one application context: a CrashStore fed
 * with the SharedPrefs, Database and StrategyManager singletons, plus a Reporter and a
 * NativeCrashHandler that both use that store. It also keeps the single CrashHandler instance.
 * init creates the instance on its first call; later calls return that instance and ignore their
 * arguments. getInstance returns null until init has run. hasFlag tests the flags bitmask.
 */
package app.crash.report;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import app.crashkit.sdk.report.common.info.AppInfo;
import app.crashkit.sdk.report.common.strategy.StrategyManager;
import app.crashkit.sdk.report.crash.CrashStore;
import app.crashkit.sdk.report.crash.Reporter;
import app.crashkit.sdk.report.crash.handler.CrashHandler;
import app.crashkit.sdk.base.CrashListener;
import app.crashkit.sdk.base.Database;
import app.crashkit.sdk.base.ExtraInfo;
import app.crashkit.sdk.base.SharedPrefs;
import app.crashkit.sdk.base.Utils;

public final class CrashManager {

    /**
     * Static and overwritten by every constructor call, so it holds the appId of the most recently
     * built manager.
     */
    public static int appId;

    public static CrashManager instance;
    private final static int FOUND_U_EXCEPTION_CRASH = 16;
    private final static int FOUND_ALL_CRASH = 31;
    public int flags = FOUND_ALL_CRASH;
    public final Context context;

    public final CrashHandler crashHandler;
    public final CrashStore crashStore;
    public final Reporter reporter;
    public StrategyManager strategy;
    public final NativeCrashHandler nativeHandler;

    public CrashManager(int appId, Context context, ExtraInfo extra, boolean debug, BuglyStrategy.a listener, CrashListener crashListener, String appVersion) {
        // Initialize fields.
        CrashManager.appId = appId;
        // Every component below receives this normalized context, not the caller's.
        this.context = Utils.getAppContext(context);
        this.strategy = StrategyManager.getInstance();
        SharedPrefs prefs = SharedPrefs.getInstance();
        Database database = Database.getInstance();
        this.crashStore = new CrashStore(appId, this.context, prefs, database, this.strategy, listener, crashListener);
        AppInfo appInfo = AppInfo.create(this.context);
        this.reporter = new Reporter(this.context, this.crashStore, this.strategy, appInfo);
        this.nativeHandler = NativeCrashHandler.getInstance(this.context, appInfo, this.crashStore, extra, debug, appVersion);
        // Set only after NativeCrashHandler.getInstance returns, because building the handler
        // needs appInfo first.
        appInfo.nativeHandler = this.nativeHandler;
        // An existing CrashHandler is reused, so a later manager shares the first one's context,
        // appInfo and store.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler(this.context, appInfo, extra, this.crashStore);
        }
        this.crashHandler = CrashHandler.instance;
    }

    public synchronized static CrashManager init(Context context, boolean debug, BuglyStrategy.a listener) {
        if (CrashManager.instance == null) {
            CrashManager.instance = new CrashManager(1004, context, ExtraInfo.getDefault(), debug, listener, null, null);
        }
        return CrashManager.instance;
    }

    public synchronized static CrashManager getInstance() {
        return CrashManager.instance;
    }

    public final boolean hasFlag() {
        // The default 31 & 16 = 16 makes this true; flags of 15 give 15 & 16 = 0 and false.
        return (flags & FOUND_U_EXCEPTION_CRASH) > 0;
    }
}
