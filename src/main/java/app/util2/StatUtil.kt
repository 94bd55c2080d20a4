package app.util2

import app.network.NamedThreadFactory
import app.network.NetworkModule
import app.stat.StatRecordStore
import com.galvadex.audiofun.AudioBookApp
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Random
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 统计上报: events are queued in stat.db (StatRecordStore) on one background thread and sent to
 * stat/report in batches, as app/switch's report_conf says.
 *
 * The companion object is the one StatUtil there is, so `StatUtil.recordClickEvent(...)`,
 * `StatUtil.instance.recordClickEvent(...)`, `StatUtil.get()` and Java's `StatUtil.reporter` all
 * reach the same queue. The five texts of an event are, in order: page code, area (position)
 * code, item code, source (page source or book id) and label (item id).
 */
open class StatUtil private constructor() {

    enum class EventType(val code: Int) {
        CLICK_EVENT(1),
        SHOW_EVENT(2),
        BROWSE_EVENT(3)
    }

    /** Switch 2 of report_conf turns recording and reporting off. */
    @Volatile
    var enabled = true

    /** report_conf's disable_conf: event codes that are not recorded. */
    val whitelist: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** Unsent events that make StatCheckTask start a report. */
    @Volatile
    var flushThreshold = 20

    /** Events sent in one stat/report request. */
    @Volatile
    var reportBatchSize = 20

    val executor = ScheduledThreadPoolExecutor(1, NamedThreadFactory("StatUtil"))

    /** The periodic report, scheduled by report_conf's report_time. */
    var reportTask = ReportTask()

    /** Reports failed in a row; StatCheckTask backs off by it. */
    @Volatile
    var failCount = 0

    /** Time of the last failed report. */
    @Volatile
    var lastTime = 0L

    val random = Random()

    @Volatile
    private var pageCode = ""

    @Volatile
    private var payPath = ""

    @Volatile
    private var bookPath = ""

    inner class ReportTask : Runnable {
        val stopped = AtomicBoolean(false)

        override fun run() {
            if (!stopped.get()) {
                report()
            }
        }
    }

    /** The item code of the last pay entry, sent as from_itemcode with purchases. */
    val currentPayPath: String
        @JvmName("currentPayPathValue") get() = payPath

    fun getCurrentPayPath(): String = payPath

    fun currentItemCode(): String = payPath

    fun recordPayPath(path: String?) {
        payPath = path ?: ""
    }

    /** The entry a book was opened from. */
    fun recordBookPath(path: String?) {
        bookPath = path ?: ""
    }

    /** The page on screen; events are recorded under it when they name no page. */
    fun recordPageCode(page: String?) {
        pageCode = page ?: ""
    }

    // ---- click events ----

    fun recordClickEvent(
        pageId: String?,
        stepId: String? = "",
        widgetId: String? = "",
        bookId: String? = "",
        itemId: String? = "",
        time: Long = 0L,
        params: JsonObject? = null
    ) {
        record(EventType.CLICK_EVENT, pageId, stepId, widgetId, bookId, itemId, time, params)
    }

    fun recordClickEvent(
        pageId: String?,
        stepId: String? = "",
        widgetId: String? = "",
        bookId: String? = "",
        itemId: String? = "",
        eventParams: JsonObject?
    ) {
        record(EventType.CLICK_EVENT, pageId, stepId, widgetId, bookId, itemId, 0L, eventParams)
    }

    fun recordClickEvent(
        pageId: String?,
        stepId: String?,
        widgetId: String?,
        bookId: String?,
        itemId: String?,
        extra: JsonObject?,
        time: Long = 0L
    ) {
        record(EventType.CLICK_EVENT, pageId, stepId, widgetId, bookId, itemId, time, extra)
    }

    fun recordClickEvent(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, value: JsonObject?) {
        record(EventType.CLICK_EVENT, pageId, stepId, widgetId, bookId, "", 0L, value)
    }

    fun recordClickEvent(
        pageId: String?,
        params: JsonObject?,
        clickId: String?,
        label: String?,
        stepId: String? = ""
    ) {
        record(EventType.CLICK_EVENT, pageId, stepId, clickId, label, "", 0L, params)
    }

    fun recordClickEvent(
        pageId: String?,
        extend: JsonObject? = null,
        curButton: String?,
        remark: String?
    ) {
        record(EventType.CLICK_EVENT, pageId, "", curButton, remark, "", 0L, extend)
    }

    fun click(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        recordClickEvent(pageId, stepId, widgetId, bookId, itemId)
    }

    fun recordBookClick(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        recordClickEvent(pageId, stepId, widgetId, bookId, itemId)
    }

    fun recordAction(pageId: String?, stepId: String?, widgetId: String?, bookId: String?) {
        recordClickEvent(pageId, stepId, widgetId, bookId)
    }

    fun recordCustomEvent(
        pageId: String?,
        stepId: String?,
        widgetId: String?,
        bookId: String?,
        itemId: String?,
        time: Long,
        params: JsonObject?
    ) {
        recordClickEvent(pageId, stepId, widgetId, bookId, itemId, time, params)
    }

    fun reportEvent(pageId: String?, stepId: String? = "", pageCode: String?, itemCode: String?, params: JsonObject?) {
        recordClickEvent(pageId, stepId, pageCode, itemCode, "", 0L, params)
    }

    fun recordEvent(
        pageId: String?,
        stepId: String? = "",
        widgetId: String? = "",
        bookId: String? = "",
        itemId: String? = "",
        params: JsonObject? = null
    ) {
        recordClickEvent(pageId, stepId, widgetId, bookId, itemId, 0L, params)
    }

    fun recordEvent(
        pageId: String?,
        stepId: String?,
        widgetId: String?,
        bookId: String?,
        itemId: String?,
        eventParams: JsonObject?,
        time: Long = 0L
    ) {
        recordClickEvent(pageId, stepId, widgetId, bookId, itemId, time, eventParams)
    }

    fun recordEvent(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, extra: JsonObject?) {
        recordClickEvent(pageId, stepId, widgetId, bookId, "", 0L, extra)
    }

    // ---- show (exposure) events ----

    fun recordShowEvent(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        record(EventType.SHOW_EVENT, pageId, stepId, widgetId, bookId, itemId, 0L, null)
    }

    fun recordExposureEvent(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        recordShowEvent(pageId, stepId, widgetId, bookId, itemId)
    }

    fun recordExposure(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        recordShowEvent(pageId, stepId, widgetId, bookId, itemId)
    }

    fun recordBannerExpose(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        recordShowEvent(pageId, stepId, widgetId, bookId, itemId)
    }

    fun show(pageId: String?, stepId: String?, widgetId: String?, bookId: String?, itemId: String?) {
        recordShowEvent(pageId, stepId, widgetId, bookId, itemId)
    }

    fun recordPopupEvent(
        pageId: String?,
        stepId: String? = "",
        widgetId: String? = "",
        bookId: String? = "",
        itemId: String? = "",
        params: JsonObject? = null
    ) {
        record(EventType.SHOW_EVENT, pageId, stepId, widgetId, bookId, itemId, 0L, params)
    }

    // ---- page visits ----

    /**
     * A page came on screen (startTime is when): recorded as a show of the page.
     */
    fun recordBrowseEvent(page: String?, source: String?, startTime: Long) {
        record(EventType.SHOW_EVENT, page, "", "", source, "", startTime, null)
    }

    /**
     * A page left the screen after being shown since startTime: recorded as a browse of the page
     * with the time it was on screen.
     */
    fun recordShowEvent(page: String?, source: String?, startTime: Long) {
        if (!accepts(page)) return
        val now = System.currentTimeMillis()
        executor.execute(BrowseStatTask(this, sessionId(), now, now - startTime, page ?: ""))
    }

    // ---- reporting ----

    /** Sends the queued events now, on the stat thread. */
    fun scheduleReport() {
        executor.execute { report() }
    }

    private fun accepts(vararg codes: String?): Boolean {
        return enabled && codes.none { !it.isNullOrEmpty() && whitelist.contains(it) }
    }

    private fun record(
        type: EventType,
        pageId: String?,
        stepId: String?,
        widgetId: String?,
        bookId: String?,
        itemId: String?,
        time: Long,
        params: JsonObject?
    ) {
        if (!accepts(pageId, stepId, widgetId)) return
        val at = if (time > 0) time else System.currentTimeMillis()
        // The source has no field of its own in the task's record, so it travels in the params.
        val extra = if (bookId.isNullOrEmpty()) params else (params?.deepCopy() ?: JsonObject()).apply { addProperty("source", bookId) }
        val task = if (type == EventType.SHOW_EVENT)
            ShowStatTask(this, sessionId(), at, pageId ?: "", stepId ?: "", widgetId ?: "", itemId ?: "", extra)
        else
            ClickStatTask(this, sessionId(), at, pageId ?: "", stepId ?: "", widgetId ?: "", itemId ?: "", extra)
        executor.execute(task)
    }

    /** The foreground visit PageTracker keeps, or its background session while in background. */
    private fun sessionId(): String {
        val tracker = PageTracker.getInstance()
        return try {
            tracker.pageStack.peek()
        } catch (e: java.util.EmptyStackException) {
            tracker.backgroundSession.id
        }
    }

    /**
     * Sends pending events in batches of reportBatchSize; the server answers the report ids it
     * stored, and those rows leave the queue. A failure is counted for StatCheckTask's backoff.
     */
    @Synchronized
    private fun report() {
        if (!enabled) return
        val store = StatRecordStore.instance
        var offset = 0
        while (true) {
            val batch = store.loadPendingStats(offset, reportBatchSize)
            if (batch.isEmpty()) return
            val reports = JsonArray()
            for (model in batch) {
                val item = JsonObject()
                item.addProperty("reportid", model.id)
                item.add("data", JsonParser.parseString(model.data))
                reports.add(item)
            }
            val body = JsonObject()
            body.add("reports", reports)
            try {
                val response = NetworkModule.provideStatReportService(AudioBookApp.app)
                    .reportStat(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .execute()
                val result = response.body()
                if (!response.isSuccessful || result == null || result.code != 0) {
                    throw IllegalStateException("stat/report answered ${response.code()} ${result?.code}")
                }
                val ids = result.data?.reportids?.mapNotNull { it.reportid } ?: emptyList()
                store.deleteStats(ids)
                failCount = 0
                // Rows the server did not take stay queued; the next batch starts after them.
                offset += batch.size - ids.size
            } catch (e: Exception) {
                AppLogger.error("StatUtil", "report failed: $e")
                failCount++
                lastTime = System.currentTimeMillis()
                return
            }
        }
    }

    companion object : StatUtil() {
        val instance: StatUtil
            get() = this

        @JvmField
        val reporter: StatUtil = this

        fun get(): StatUtil = this

        /**
         * One queued event as JSON. A record that names no page gets the page on screen.
         */
        fun buildStatData(
            reporter: StatUtil,
            type: EventType,
            sessionId: String,
            currentTime: Long,
            browseTime: Long,
            page: String,
            area: String,
            source: String,
            item: String,
            label: String,
            params: JsonObject?
        ): JsonObject {
            val data = JsonObject()
            data.addProperty("type", type.code)
            data.addProperty("session_id", sessionId)
            data.addProperty("time", currentTime)
            data.addProperty("duration", browseTime)
            data.addProperty("page", page.ifEmpty { reporter.pageCode })
            data.addProperty("area", area)
            if (source.isNotEmpty()) {
                data.addProperty("source", source)
            }
            data.addProperty("item", item)
            data.addProperty("label", label)
            if (params != null) {
                data.add("params", params)
            }
            return data
        }

        fun logInsertResult(reporter: StatUtil, id: Long) {
            AppLogger.debug("StatUtil", "insertStat-->$id---unsent-->${reporter.flushThreshold}")
        }

        /** Checks on the stat thread whether enough events wait to be reported. */
        fun reportPending(reporter: StatUtil) {
            reporter.executor.execute(StatCheckTask(reporter))
        }
    }
}
