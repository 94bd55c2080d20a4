/*
 * Sets up the application object, and almost all of the work happens in the main process only.
 * There, onCreate stores itself in the companion's app and instance, initialises the tracking and
 * analytics SDKs and records a start event with the device id. It then starts two BackgroundTask
 * jobs that share this object's fields. A per-minute BackgroundTask(0) on the single-thread timer
 * reads statsPaused and updates lastTime through reportSessionDuration. A one-shot
 * BackgroundTask(1) on the lazily built pool sets installingPreBooks while it runs. The many
 * getters and companion functions are aliases that lead to the same app instance or to the
 * NetworkModule-provided repositories.
 */
package com.galvadex.audiofun

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.tracking.AppLifecycleListener
import app.tracking.AttributionListener
import app.network.NetworkModule
import app.billing.repo.BookRepository
import app.billing.repo.UserRepository
import app.util2.AppLogger
import app.util2.AppUtils
import app.util2.CrashReporter
import app.util2.DeviceUtils
import app.util2.ForegroundDetector
import app.util2.PageTracker
import app.util2.StatUtil
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.ui.activity.MainActivity
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.Bugly
import com.facebook.appevents.AppEventsLogger
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import net.danlew.android.joda.JodaTimeAndroid

open class AudioBookApp : Application() {
    private val appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY"
    /**
     * Pool sizes scale with the core count: with 8 processors, corePoolSize is 9 and maxPoolSize
     * is 25.
     */
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    private val corePoolSize = cpuCount + 1
    private val maxPoolSize = cpuCount * 3 + 1
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    private var manufacturer = ""
    /**
     * Has a single thread and runs only the per-minute BackgroundTask(0); fixed-rate runs of one
     * task never overlap, so two reports cannot race on lastTime.
     */
    private val timer = ScheduledThreadPoolExecutor(1)
    /**
     * Held weakly so the application does not keep the activity alive; get() returns null until it
     * is set, or after the activity has been collected.
     */
    var mainActivity = WeakReference<MainActivity>(null)
    var mainActivityRef: WeakReference<MainActivity>
        get() = mainActivity
        set(value) { mainActivity = value }
    private var startedActivities: MutableMap<Int, Boolean> = LinkedHashMap()
    val flagMap: MutableMap<Int, Boolean> get() = startedActivities
    val shownDialogs: MutableMap<Int, Boolean> get() = startedActivities
    private var executor: ExecutorService? = null
    var timerStopped = false
    /**
     * Time in milliseconds of the last session-duration report; 0 means there has been none yet,
     * which makes reportSessionDuration send a duration of 0.
     */
    var lastTime: Long = 0
    var retryCount = 0
    var installingPreBooks = false
    var hasStarted = false
    /** True while the app is in the background (AppLifecycleListener). */
    @JvmField
    var statsPaused = false
    /** A campaign value that arrived before MainActivity could take it. */
    var cachedValue = ""
    var turnOnPageCount = 0
    /**
     * Assigned near the end of onCreate, in the main process only; reading logger, eventLogger or
     * getEventLogger() earlier, or in another process, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logger: AppEventsLogger
        private set
    val eventLogger: AppEventsLogger @JvmName("eventLoggerRef") get() = logger
    fun getEventLogger(): AppEventsLogger = logger

    /**
     * Delegates to NetworkModule on every call; config, configManager, configManger and
     * userStorage all go through here.
     */
    fun getConfigManager(): UserRepository {
        return NetworkModule.provideUserStore(this)
    }

    fun getRepository(): BookRepository {
        return NetworkModule.provideRepository(this)
    }

    val configManager: UserRepository @JvmName("configManagerRef") get() = getConfigManager()
    val configManger: UserRepository get() = getConfigManager()
    val config: UserRepository get() = getConfigManager()
    val repository: BookRepository @JvmName("repositoryRef") get() = getRepository()
    fun userStorage(): UserRepository = getConfigManager()
    fun getExecutor(): ExecutorService? = execute

    /**
     * Builds the pool on first access, checking under a lock on the class object, so later calls
     * return the same executor. With an unbounded LinkedBlockingQueue, tasks beyond corePoolSize
     * running threads wait in the queue instead of starting threads up to maxPoolSize.
     */
    val execute: ExecutorService?
        get() {
            if (executor == null) {
                synchronized(AudioBookApp::class.java) {
                    if (executor == null) {
                        executor = ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            60L,
                            TimeUnit.SECONDS,
                            LinkedBlockingQueue()
                        )
                    }
                }
            }
            return executor
        }

    public override fun onCreate() {
        super.onCreate()
        // Other processes skip all setup and leave app and instance unset, so the companion
        // accessors throw if called there.
        val isMainProcess = AppUtils.isMainProcess(this)
        if (isMainProcess) {
            app = this
            instance = this
            AppLogger.enabled = false
            val appContext = getApplicationContext()
            if (appContext != null) {
                Bugly.init(appContext, "YOUR_BUGLY_APP_ID", false, null)
            }
            JodaTimeAndroid.init(this)
            Stetho.initializeWithDefaults(this)
            val attributionListener = AttributionListener(this)
            FirebaseApp.initializeApp(this)
            AppsFlyerLib.getInstance().init(appsFlyerDevKey, attributionListener, this)
            AppsFlyerLib.getInstance().start(this)
            val eventParams = JsonObject()
            eventParams.addProperty("deviceId", DeviceUtils.getDeviceId(this))
            StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_30", "", params = eventParams)
            AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils.getDeviceId(this))
            FacebookSdk.sdkInitialize(this)
            AppEventsLogger.activateApp(this)
            FacebookSdk.setIsDebugEnabled(false)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
            ForegroundDetector.getInstance(this)
                .listeners.add(AppLifecycleListener(this))
            // First run comes one minute after startup, then one every minute; each run reports
            // the time since lastTime unless the app is in the background.
            timer.scheduleAtFixedRate(
                BackgroundTask(0, this),
                1,
                1,
                TimeUnit.MINUTES
            )
            val pageTracker = PageTracker.getInstance()
            try {
                // Drops the top page, if there is one, before pushing a new page; any exception
                // from the pop is printed and ignored, so startup continues.
                if (!pageTracker.pageStack.isEmpty()) {
                    pageTracker.pageStack.pop()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            PageTracker.getInstance().pushPage()
            val executor = this.execute
            // Runs the pre-installed book copy off the main thread; execute cannot be null here,
            // because the getter has just built the pool.
            executor?.execute(BackgroundTask(1, this))
            logger =
                AppEventsLogger.newLogger(this)
            // Constructing the reporter stores the handler in place and then replaces it (storing it
            // again here would make the reporter its own handler). This runs last so the SDKs set
            // up above are already initialised.
            CrashReporter.INSTANCE
        }
    }


    /**
     * Runs when the object is constructed, before onCreate and in every process. It sets the
     * library-wide default header and footer for each SmartRefreshLayout created after it.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterCreator)
    }

    /**
     * Gives Java-friendly access to the same app instance; it throws if used before onCreate has
     * set app.
     */
    object AppHolder {
        fun getInstance(): AudioBookApp = app
        val instance: AudioBookApp @JvmName("instanceRef") get() = app
    }

    companion object {
        /**
         * 获得当前app运行的AppContext
         */
        @JvmStatic
        lateinit var app: AudioBookApp

        /** The same application as [app], under the other names callers use. */
        @get:JvmName("instanceRef")
        lateinit var instance: AudioBookApp

        @JvmStatic
        fun getInstance(): AudioBookApp = app
        fun instance(): AudioBookApp = app
        fun getContext(): Context = app
        fun get(): AudioBookApp = app
        fun getRepository(): BookRepository = app.getRepository()

        /**
         * Computes the milliseconds elapsed since lastTime and records them: lastTime 1,000,000
         * and now 1,060,000 gives a duration of 60000. It does not update lastTime;
         * BackgroundTask(0) does that after calling it.
         */
        fun reportSessionDuration(application: AudioBookApp) {
            val eventParams = JsonObject()
            var duration: Long = 0
            if (application.lastTime != 0L) {
                duration = System.currentTimeMillis() - application.lastTime
            }
            eventParams.addProperty(
                "duration",
                duration
            )
            StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_10", "", params = eventParams)
        }
    }
}
