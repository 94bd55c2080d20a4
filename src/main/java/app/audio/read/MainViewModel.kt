/*
 * Exposes login state, the book mall, bookshelf banners and the book to open as LiveData. It fills
 * them from the user and book repositories on the io dispatcher inside viewModelScope. A campaign
 * string from the clipboard (loginByDevice) or from pendingCampaign (onFlagOn) goes through
 * handleCampaign into setUserConf, which retries login and the config upload and then calls
 * jumpToBook and fetchBookshelf. jumpToBook ends by posting either bookIdToOpen or currentBook.
 * Separately, getSwitchConf pushes server switches into StatUtil's reporting schedule and stores
 * other configs in PrefsStore.
 */
package app.audio.read

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.BookListBean
import com.galvadex.audiofun.data.model.BookMall
import com.galvadex.audiofun.data.model.Result
import com.galvadex.audiofun.data.model.User
import com.google.gson.JsonObject
import com.tencent.bugly.Bugly
import app.billing.repo.BookRepository
import app.billing.repo.CoroutineDispatcherProvider
import app.billing.repo.UserRepository
import app.util2.DeviceUtils
import app.util2.GsonUtils
import app.util2.PrefsStore
import app.util2.StatUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class MainViewModel(
        val userRepository: UserRepository,
        val bookRepository: BookRepository,
        val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {
    /**
     * Passed straight through from the repository; this class holds no copy, so the repository's
     * posts reach observers directly.
     */
    val user: LiveData<User> = userRepository.userLiveData

    val loggedIn: LiveData<Boolean> = userRepository.loggedInLiveData

    /**
     * Posted only when the remote bookshelf fetch fails, from the locally stored shelf.
     */
    val bookshelfBooks: MutableLiveData<List<Book>> = MutableLiveData()

    val bookCity: LiveData<List<Book>> = bookRepository.books

    /**
     * Null when the first recommendation entry is missing.
     */
    val banners: MutableLiveData<List<Banner>?> = MutableLiveData()

    val loadState: MutableLiveData<Int> = MutableLiveData()

    val bookMalls: MutableLiveData<List<BookMall>?> = MutableLiveData()

    val currentBook: MutableLiveData<Book?> = MutableLiveData()

    /**
     * Set only by jumpToBook when lang is false, so the observer opens the book by id without a
     * detail lookup.
     */
    val bookIdToOpen: MutableLiveData<String> = MutableLiveData()

    val bookListBean: MutableLiveData<BookListBean> = MutableLiveData()

    /**
     * Filled from the clipboard in loginByDevice and cleared by onFlagOn once handleCampaign
     * accepts it.
     */
    var pendingCampaign: String? = ""

    // 广告跳转互斥
    private var adJumpInProgress = false

    /**
     * Returns true once the campaign parses, before the upload finishes, because setUserConf runs
     * in its own coroutine. For example, "B1-L1-3-D1-C1" gives bookId B1, payType pay_vip, adId
     * "D1-C1" and _lang true.
     */
    fun handleCampaign(campaign: String): Boolean {
        if (campaign.isEmpty()) return false

        // campaign 以 "-" 分隔, 共 5 或 6 段, 第 6 段为可选标记
        val parts = campaign.split("-").takeIf { it.size == 5 || it.size == 6 }?: return false
        // Destructuring takes the first five segments; any sixth one is read separately below.
        val (bookId, lang, op, date, country) = parts

        // Any op other than "2" or "3", including an empty segment, falls back to pay_chapter.
        val payType = when(op) {
            "2" -> "pay_book"
            "3" -> "pay_vip"
            else -> "pay_chapter"
        }

        // False only when a sixth segment exists and is not "a"; a five-segment campaign counts as
        // true.
        val _lang = if (parts.size == 6) {
            parts[5] == "a"
        } else {
            true
        }

        logBookVerify(bookId)

        // chapterId is passed empty, so jumpToBook keeps the book's own chapter.
        setUserConf(bookId, "", lang, payType, "$date-$country", _lang)

        return true
    }

    /**
     * Signed in: a campaign handed over while the app was running (AttributionListener) is applied
     * once.
     */
    fun onFlagOn() {
        // If the campaign is rejected, pendingCampaign keeps its value.
        if (handleCampaign(pendingCampaign ?: "")) pendingCampaign = ""
    }

    fun fetchBookCity() {
        viewModelScope.launch(dispatcherProvider.io) {
            // The login result is not checked; the fetch goes ahead either way.
            if (!isLoggedIn()) userRepository.loginByDevice()

            when(val result = bookRepository.fetchBookCity()) {
                is Result.Success -> result.data?.let { bookMalls.postValue(it.list) }
                is Result.Error -> {
                    // On error, null is posted so observers can tell a failure from a successful
                    // but empty mall.
                    bookMalls.postValue(null)
                }
            }
        }
    }

    fun fetchBookshelf() {
        viewModelScope.launch(dispatcherProvider.io) {
            if (!userRepository.isLoggedIn()) userRepository.loginByDevice()

            when(val result = bookRepository.fetchBookshelf()) {
                is Result.Success -> {
                    result.data?.let {
                        // On success only banners change; getOrNull(0) yields null for an empty
                        // recommendation list.
                        banners.postValue(it.recList.list.getOrNull(0)?.list)
                    }
                }
                is Result.Error -> {
                    bookshelfBooks.postValue(bookRepository.getLocalBookshelf())
                }
            }
        }
    }

    fun getSwitchConf() {
        viewModelScope.launch(dispatcherProvider.io) {
            // Each config block below is applied on its own when present; an error result changes
            // nothing.
            when(val result = userRepository.getSwitchConf()) {
                is Result.Success -> {
                    result.data?.report_conf?.let {
                        AppsFlyerLib.getInstance().logEvent(
                            AudioBookApp.getInstance(),
                            "get_report_conf_$it",
                            mapOf(),
                        )
                        // 关闭上报并停止定时任务
                        if (it.report_switch == 2) {
                            // Switch value 2 stops reporting and skips the rest of the report
                            // config. The later configs (AppsFlyer, feedback, unpayment, first
                            // launch) are still stored.
                            StatUtil.instance.enabled = false
                            StatUtil.instance.executor.remove(StatUtil.instance.reportTask)
                            StatUtil.instance.reportTask.stopped.set(true)
                            return@let
                        }
                        it.disable_conf?.let { disableConf ->
                            StatUtil.instance.whitelist.clear()
                            StatUtil.instance.whitelist.addAll(disableConf)
                        }
                        // When report_size is absent, both values default to 20.
                        StatUtil.instance.flushThreshold = it.report_size?: 20
                        StatUtil.instance.reportBatchSize = it.report_size?: 20
                        // An absent or zero report_time sets the threshold to 1 and leaves the
                        // schedule alone; a negative value matches neither branch.
                        if ((it.report_time ?: 0) == 0) {
                            StatUtil.instance.flushThreshold = 1
                        } else if ((it.report_time ?: 0) > 0) {
                            // The old task is dequeued and flagged stopped before a fresh
                            // ReportTask replaces it. Both the delay and the period are
                            // report_time seconds, so 60 means a first run after 60 s and then one
                            // every 60 s.
                            StatUtil.instance.executor.remove(StatUtil.instance.reportTask)
                            StatUtil.instance.reportTask.stopped.set(true)
                            StatUtil.instance.reportTask = StatUtil.instance.ReportTask()
                            StatUtil.instance.executor.scheduleAtFixedRate(
                                StatUtil.instance.reportTask,
                                (it.report_time ?: 0).toLong(),
                                (it.report_time ?: 0).toLong(),
                                TimeUnit.SECONDS
                            )
                        }
                    }

                    // Each config is kept in memory and also stored as JSON under its own
                    // preference key.
                    result.data?.appsflyer_conf?.let {
                        PrefsStore.appsFlyerConf = it
                        PrefsStore.putPreference("appsFlyerConf", GsonUtils.toJson(it))
                    }

                    result.data?.feedback_conf?.let {
                        PrefsStore.feedbackConf = it
                        PrefsStore.putPreference("feedbackConf", GsonUtils.toJson(it))
                    }

                    result.data?.unpayment_conf?.let {
                        PrefsStore.unPaymentConf = it
                        PrefsStore.putPreference("unPaymentConf", GsonUtils.toJson(it))
                    }

                    result.data?.first_launch_conf?.let {
                        PrefsStore.launchConf = it
                        PrefsStore.putPreference("launchConf", GsonUtils.toJson(it))
                    }
                }
                is Result.Error -> {}
            }
        }
    }

    fun isLoggedIn(): Boolean = userRepository.isLoggedIn()

    /** Mine's logout: the top-level logout in LogoutLambda.kt. */
    suspend fun logout() = app.audio.read.logout(this)

    fun loginByDevice() {
        viewModelScope.launch(dispatcherProvider.io) {
            val deviceId = DeviceUtils.getDeviceId(AudioBookApp.getInstance().applicationContext)
            val androidId = DeviceUtils.getAndroidId()

            // This is read before logging in, so a user who was already logged in skips the
            // clipboard step entirely.
            val loggedIn = isLoggedIn()
            val result = userRepository.loginByDevice(deviceId, androidId)

            // Polls every 100 ms until the app clears installingPreBooks, so the login state is
            // posted only after that work ends.
            while (AudioBookApp.getInstance().installingPreBooks) {
                Thread.sleep(100)
            }

            // A failed login posts false; a success for an already logged-in user posts true
            // without touching the campaign.
            if (result !is Result.Success) {
                userRepository.loggedInLiveData.postValue(false)
                return@launch
            } else if (loggedIn) {
                userRepository.loggedInLiveData.postValue(true)
                return@launch
            }


            // get pendingCampaign before any jumping
            withContext(dispatcherProvider.main) {
                // The clipboard is read on the main dispatcher; any exception is printed and
                // pendingCampaign stays unchanged.
                try {
                    val cm = AudioBookApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

                    val clipData = cm?.primaryClip
                    if (clipData != null && clipData.itemCount > 0) {
                        if (clipData.itemCount > 0) {
                            val item = clipData.getItemAt(0)
                            // A first item with no text becomes the string "null", which has one
                            // segment and is rejected later.
                            pendingCampaign = item.text.toString()
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }

            // Before MainActivity is up, this is WelcomeActivity's view model, which ends with it and
            // would lose the jump: as AttributionListener does, the app keeps the campaign for MainActivity.
            val campaign = pendingCampaign ?: ""
            // With no MainActivity, a string of 5 or 6 segments is only cached in cachedValue and
            // counted as handled. Otherwise handleCampaign decides. In both accepted cases the
            // clipboard is then replaced by an empty plain-text clip.
            if (if (AudioBookApp.getInstance().mainActivityRef.get() == null && campaign.split("-").size in 5..6) {
                    AudioBookApp.getInstance().cachedValue = campaign; true
                } else handleCampaign(campaign)) {
                withContext(dispatcherProvider.main) {
                    val cm = AudioBookApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

                    cm?.setPrimaryClip(ClipData.newPlainText("", ""))
                }
            }

            // Posted after campaign handling, so observers see true only once the jump has been
            // cached or started.
            userRepository.loggedInLiveData.postValue(true)
        }
    }

    fun jumpToBook(bookId: String, chapterId: String = "", ad: Boolean = false, lang: Boolean = true) {
        viewModelScope.launch(dispatcherProvider.io) {
            // Ad jumps are exclusive: a second ad jump returns at once while the flag is set.
            // Non-ad jumps never check the flag.
            if (ad) {
                if (adJumpInProgress) return@launch
                adJumpInProgress = true
            }

            if (!isLoggedIn()) userRepository.loginByDevice()

            if (ad) {
                AppsFlyerLib.getInstance().logEvent(
                    AudioBookApp.getInstance(),
                    "AdBookOpen",
                    mapOf("bookid" to bookId) as Map<String, Any>?,
                )
            }

            // When lang is false, only the id is posted and the book lookup below is skipped.
            if (!lang) {
                bookIdToOpen.postValue(bookId)
                return@launch
            }

            // The local copy wins. The network detail is requested only when the book is not
            // stored locally, so a failed request posts null.
            val currentIfFetchFailed = bookRepository.localSource.findBook(bookId)
            val current = if (currentIfFetchFailed != null) {
                currentIfFetchFailed
            } else {
                val result = bookRepository.getBookDetail(bookId)
                if (result is Result.Success) {
                    result.data?.bookInfo
                } else {
                    currentIfFetchFailed
                }
            }

            // A blank chapterId keeps the chapter the book already holds.
            if (chapterId.isNotBlank()) {
                current?.chapterId = chapterId
            }
            currentBook.postValue(current)
        }
    }

    /**
     * Uses Bugly's application context rather than the app instance that the other events pass.
     */
    fun logBookVerify(bookId: String) {
        AppsFlyerLib.getInstance().logEvent(
            Bugly.applicationContext,
            "AdBookVerify",
            mapOf("bookid" to bookId) as Map<String, Any>?,
        )
    }

    fun setUserConf(bookId: String, chapterId: String, lang: String, payType: String, adId: String, _lang: Boolean) {
        viewModelScope.launch(dispatcherProvider.io) {
            // 未登录时重试登录, 最多 4 次
            var _i = 0
            // Makes up to four login attempts, sleeping 3 s after each failure, and stops early
            // once isLoggedIn is true.
            while (_i <= 3 && !isLoggedIn()) {
                val result = userRepository.loginByDevice()
                if (result !is Result.Success) {
                    _i++
                    Thread.sleep(3000)
                } else {
                    break
                }
            }

            var i = 0
            // Makes up to four upload attempts. Four failures leave i at 4 and skip the jump;
            // success on the third try leaves i at 2 and the jump goes ahead as an ad jump.
            while (i <= 3) {
                val result = setUserConfRequest(bookId, lang, payType, adId)
                if (result is Result.Success) {
                    break
                } else {
                    i++
                    Thread.sleep(3000)
                }
            }
            // 仅在上报成功后跳转
            if (i <= 3) {
                jumpToBook(bookId, chapterId, true, _lang)
                fetchBookshelf()
            }
        }
    }

    private suspend fun setUserConfRequest(bookId: String, lang: String, payType: String, adId: String): Result<*> {
        // The body is {"channel_conf": {book_id, lang, pay_type, ad_id}}, with every value sent as
        // a string.
        return bookRepository.setUserConf(
            JsonObject().apply {
                add("channel_conf", JsonObject().apply {
                    addProperty("book_id", bookId)
                    addProperty("lang", lang)
                    addProperty("pay_type", payType)
                    addProperty("ad_id", adId)
                })
            }
        )
    }
}
