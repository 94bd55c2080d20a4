/*
 * A text-book reader screen. initViews takes the Book from the intent, builds a PageLoader on the
 * page view, attaches click, touch and seek listeners, and subscribes observer classes to
 * ReadTxtViewModel LiveData; those observers and listeners hold this activity and call back into
 * its public methods such as toggleMenu, buyCurrentChapter and onChaptersChanged. mTxtPageLoader
 * is the shared state: the battery receiver, volume keys, page turns, purchase callbacks and
 * onDestroy all act on it. Resources follow paired lifecycle calls: the wake lock is held from
 * onResume to onPause, the brightness observer from onStart to onStop, and the receiver and
 * purchase callback from initViews to onDestroy. Leaving goes through exitReader, which may stop
 * at a feedback, unpayment or add-to-shelf dialog first.
 */
package com.galvadex.audiofun.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.BookListBean
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.CommentItem
import com.galvadex.audiofun.ui.dialog.BookShareDialog
import com.galvadex.audiofun.ui.dialog.BuyBookChapterDialog
import com.galvadex.audiofun.ui.dialog.ShowReadFeedBackDialog
import com.galvadex.audiofun.ui.dialog.ShowUnPaymentBackDialog
import com.galvadex.audiofun.widget.ReadBookGuideView
import com.galvadex.audiofun.widget.page.TxtPageView
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar

import app.adapter.ChapterAdapter
import app.activity.BaseActivity
import app.activity.ReadEventLogger
import app.activity.ReadTxtMenuBridge
import app.activity.ReadTxtChapterBridge
import app.activity.ReadTxtPageListener
import app.activity.ReadSeekBarListener
import app.activity.ReadShareClickListener
import app.activity.ReadTxtDismissListener
import app.activity.ReadTxtItemClickListener
import app.activity.FreeReadCountdownObserver
import app.activity.ReadTxtBookListObserver
import app.activity.ReadTxtCountObserver
import app.activity.CommentResultObserver
import app.activity.ReadTxtLoadObserver
import app.activity.ReadTxtPageObserver
import app.activity.BookUpdateObserver
import app.activity.UserPointObserver
import app.activity.ReadTxtInitObserver
import app.activity.ReadTxtCountDownTimer
import app.activity.ReadTimer
import app.audio.read.ReadTxtViewModel
import app.ui.dialog.CommentDialog
import app.ui.dialog.ReadSettingDialog
import app.book.db.ReadSettings
import app.audio.read.newCommentShortList
import app.audio.read.uploadShotCutBitmap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.util2.AppUtils
import app.util2.AppLogger
import app.util2.BillingEvent
import app.util2.PrefsStore
import app.util2.StatUtil
import app.util2.TimeUtils
import app.util2.CommentCache
import app.billing.repo.PurchaseCallback
import app.billing.repo.BillingRepository
import app.reader.chapter.PageLoader
import app.reader.chapter.ChapterItem
import app.reader.chapter.anim.PageAnimator
import app.reader.chapter.anim.ScrollPageAnimator
import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject
import unnamed.CommentObserver
import unnamed.ReadTxtClickListener
import unnamed.ReadTxtChaptersObserver
import unnamed.ReadTxtResultObserver
import unnamed.ReadTxtShareObserver

/**
 * Implements PurchaseCallback so BillingRepository can report purchase results; it is registered
 * in initViews and removed in onDestroy.
 */
class ReadTxtActivity : BaseActivity(), PurchaseCallback {

    /**
     * Copied from mBook.bookId in initViews; it is also returned by getPageSource, so it is the
     * page source for every stats event and dialog here.
     */
    lateinit var mBookId: String

    /**
     * Set from the "KEY_BOOK" extra; when that extra is missing, initViews finishes before
     * anything else is initialised.
     */
    lateinit var mBook: Book

    /**
     * Read from ReadSettings at start; updateNightModeText picks the button label from it.
     */
    var nightMode = false

    /**
     * Read from "shared_read_full_screen"; when true, setFullScreenFlags also hides the navigation
     * bar.
     */
    var fullScreen = false

    /**
     * 0 means timing has not started, -1 means the 30-minute event was logged and timing has
     * stopped, and any other value is the start timestamp of the current span.
     */
    private var readStartTime: Long = 0

    /**
     * Taken from the "KEY_FROM" extra; it stays empty when the extra is absent.
     */
    var fromPage: String = ""

    var fromSource: String = ""

    /**
     * When true, exitReader shows the feedback dialog only while readChapterCount is below the
     * configured read_chapter.
     */
    var checkReadChapter = false

    /**
     * Together with chapterTotal > 1, this makes exitReader skip the page screenshot upload.
     */
    var singleChapterMode = false

    // Chapter changes in this reader; 10 add the book to the shelf, and the feedback check reads it.
    var readChapterCount: Int = 0

    var lastReadChapterId: String = ""

    var lastStatChapterId: String = ""

    var pageTurnCount = 0

    // Set when the chapter list screen is opened from the menu.
    var chapterListOpened = false

    // Set when the read-time countdown (appsflyer_conf read_time) has run out.
    var timeUp = false

    // Set when the feedback countdown (feedback_conf time) has run out.
    var isCounting = false

    /**
     * Set to the chapter list size in onChaptersChanged.
     */
    var chapterTotal: Int = 0

    /**
     * Created from mPvTxtPage for mBook in initViews; onDestroy checks isInitialized because an
     * early finish leaves it unset.
     */
    lateinit var mTxtPageLoader: PageLoader

    /**
     * Created lazily by the viewModels delegate on first access and scoped to this activity.
     */
    val viewModel: ReadTxtViewModel by viewModels { MediaSessionCompat.b(this) }

    /**
     * Starts empty; onChaptersChanged fills it through setList.
     */
    val chapterAdapter = ChapterAdapter(ArrayList<Chapter>())

    lateinit var mToolbar: Toolbar
    lateinit var mToolBarShare: View
    lateinit var mPvTxtPage: TxtPageView
    lateinit var mDlSlide: DrawerLayout
    lateinit var mAblTopMenu: AppBarLayout
    lateinit var mTvPageTip: TextView
    lateinit var mLlBottomMenu: LinearLayout
    lateinit var mTvPreChapter: TextView
    lateinit var mSbChapterProgress: SeekBar
    lateinit var mTvNextChapter: TextView
    lateinit var mTvCategory: TextView
    lateinit var mTvNightMode: TextView
    lateinit var mTvSetting: TextView
    lateinit var mLvCategory: RecyclerView
    lateinit var mBuyChapters: FrameLayout

    /**
     * The four slide animations are loaded together on the first toggleMenu call, so only
     * slideTopIn is checked for null.
     */
    private var slideTopIn: Animation? = null

    private var slideTopOut: Animation? = null

    private var slideBottomIn: Animation? = null

    private var slideBottomOut: Animation? = null

    var readBookGuideView: ReadBookGuideView? = null

    /**
     * Holds the comment dialog most recently opened by showCommentDialog.
     */
    var commentDialog: CommentDialog? = null

    var bookShareDialog: BookShareDialog? = null

    /**
     * Created in initViews but not acquired until onResume.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Guards the unregister in onDestroy, because an early finish in initViews leaves the receiver
     * unregistered.
     */
    private var receiverRegistered = false

    /**
     * Both timers are started in initViews under their config checks and cancelled in onDestroy.
     */
    var readTimeCountDown: CountDownTimer? = null

    var feedbackTimer: CountDownTimer? = null

    /**
     * 读取设置栏弹窗
     */
    lateinit var mSettingDialog: ReadSettingDialog

    /**
     * Compared with payment_click_num when tryShowUnpaymentDialog is called without checkLimit.
     */
    var paymentClickCount = 0
    /**
     * Without this list, tryShowUnpaymentDialog returns false, because the dialog has no books to
     * show.
     */
    var bookListBean: BookListBean? = null

    // 电量和时间广播，刷新当前页
    private val batteryReceiver = object : BroadcastReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // right away. A missing "level" extra gives 0. Either action redraws the page only when no
        // page animation is running.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
                val level = intent.getIntExtra("level", 0)
                val loader = mTxtPageLoader
                loader.batteryLevel = level
                if (!loader.pageView.isAnimating()) {
                    loader.pageView.refreshPage(true)
                }
            } else if (intent.action == Intent.ACTION_TIME_TICK) {
                val loader = mTxtPageLoader
                if (!loader.pageView.isAnimating()) {
                    loader.pageView.refreshPage(true)
                }
            }
        }
    }

    /**
     * The order matters: the book and settings are read first, loading is started, the views are
     * bound, the PageLoader is created before the settings dialog and the listeners that take it,
     * and the observers are attached last.
     */
    override fun initViews() {
        val bookIntent = intent.getParcelableExtra<Book>("KEY_BOOK")
        mBook = if (bookIntent != null) {
            bookIntent
        } else {
            // Returns before the loader, receiver or observers exist, so onDestroy must tolerate
            // an uninitialised loader.
            finish()
            return
        }
        fromPage = intent.getStringExtra("KEY_FROM") ?: ""
        nightMode = ReadSettings.getInstance().isNightMode()
        fullScreen = ReadSettings.getInstance().prefs.preferences
            .getBoolean("shared_read_full_screen", false)
        setFullScreenFlags()
        mBookId = mBook.bookId
        // Marks the book as the one being read; onDestroy resets this preference to an empty
        // string.
        PrefsStore.putPreference("lastReadingBookId", mBookId)
        val unPaymentConf = PrefsStore.unPaymentConf
        // Only switch value 1 fetches a list of 10 books for the unpayment dialog;
        // onPurchaseSuccess sets the switch to 2, which stops later fetches and dialogs.
        if (unPaymentConf != null && unPaymentConf.unpayment_switch == 1) {
            viewModel.getBookList(0, 10, 1, getPageSource(), "", "")
        }
        viewModel.startBookLoad(mBookId)
        viewModel.requestBookDetail(mBookId)
        mToolbar = findViewById(R.id.toolbar)
        mToolBarShare = findViewById(R.id.toolBarShare)
        mDlSlide = findViewById(R.id.read_dl_slide)
        mPvTxtPage = findViewById(R.id.read_pv_page)
        mAblTopMenu = findViewById(R.id.read_abl_top_menu)
        mTvPageTip = findViewById(R.id.read_tv_page_tip)
        mLlBottomMenu = findViewById(R.id.read_ll_bottom_menu)
        mTvPreChapter = findViewById(R.id.read_tv_pre_chapter)
        mSbChapterProgress = findViewById(R.id.read_sb_chapter_progress)
        mTvNextChapter = findViewById(R.id.read_tv_next_chapter)
        mTvCategory = findViewById(R.id.read_tv_category)
        mTvNightMode = findViewById(R.id.read_tv_night_mode)
        mTvSetting = findViewById(R.id.read_tv_setting)
        mLvCategory = findViewById(R.id.read_iv_category)
        mBuyChapters = findViewById(R.id.read_tv_buy_chapters)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The settings dialog and the page listeners below all take this loader, so it has to
        // exist before they are built.
        mTxtPageLoader = mPvTxtPage.getPageLoader(mBook)
        //适配刘海屏
        if (ImmersionBar.hasNotchScreen(this)) {
            // On notch screens, page content is pushed down by the notch height.
            mTxtPageLoader.contentOffset = ImmersionBar.getNotchHeight(this)
        }
        // Locked closed, so swiping cannot open the chapter drawer; onBackPressed still closes it
        // if code has opened it.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mDlSlide.isFocusableInTouchMode = false
        mSettingDialog = ReadSettingDialog(this, mTxtPageLoader)

        mLvCategory.layoutManager = LinearLayoutManager(this)
        mLvCategory.adapter = chapterAdapter
        // The number passed first tells the shared ReadTxtClickListener which button it is
        // serving.
        mBuyChapters.setOnClickListener(ReadTxtClickListener(0, this))
        mTvSetting.setOnClickListener(ReadTxtClickListener(1, this))
        mTvNightMode.setOnClickListener(ReadTxtClickListener(2, this))
        mSettingDialog.setOnDismissListener(ReadTxtDismissListener(this))
        mTvCategory.setOnClickListener(ReadTxtClickListener(3, this))
        mTvPreChapter.setOnClickListener(ReadTxtClickListener(4, this))
        mTvNextChapter.setOnClickListener(ReadTxtClickListener(5, this))
        chapterAdapter.setOnItemClickListener(ReadTxtItemClickListener(this))
        mToolBarShare.setOnClickListener(ReadShareClickListener(this))
        updateNightModeText()
        mTxtPageLoader.chapterListener = ReadTxtMenuBridge(this)
        val pageChangeListener = ReadTxtChapterBridge(this)
        mTxtPageLoader.listener = pageChangeListener
        // If the loader opened the book before the listener was attached, that chapters event has
        // already passed, so the listener is fed the current chapters here.
        if (mTxtPageLoader.bookOpened) {
            pageChangeListener.onChaptersLoaded(mTxtPageLoader.chapters)
        }
        mPvTxtPage.setTouchListener(ReadTxtPageListener(this))
        mSbChapterProgress.setOnSeekBarChangeListener(ReadSeekBarListener(this))
        // 注册电量和时间广播，更新电量信息
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(batteryReceiver, filter)
        receiverRegistered = true
        // 更新亮度信息
        if (ReadSettings.getInstance().prefs.preferences
                .getBoolean("shared_read_is_brightness_auto", false)
        ) {
            MediaSessionCompat.d(this)
        } else {
            MediaSessionCompat.a(this,
                ReadSettings.getInstance().prefs.preferences
                    .getInt("shared_read_brightness", 40))
        }
        // 保持亮屏状态
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A dim wake lock keeps the screen on while reading; onResume acquires it and onPause
        // releases it.
        wakeLock = pm.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK, "reader:keep_bright"
        )
        val realLastBuyChoice = mBook.getRealLastBuyChoice()
        // The loader gets the book's last buy choice as its buy mode and freeBook as its lock
        // mode, with 0 used when freeBook is null.
        mTxtPageLoader.buyMode = realLastBuyChoice
        mTxtPageLoader.lockMode = mBook.freeBook ?: 0
        viewModel.updateBookStatus(mBookId, realLastBuyChoice)
        viewModel.getBook(mBookId).observe(this, BookUpdateObserver(this))
        // chapters and buyState each have two observers, set apart by the index passed as the
        // first argument.
        viewModel.chapters.observe(this, ReadTxtChaptersObserver<Any>(0, this))
        viewModel.productState.observe(this, ReadTxtLoadObserver(this))
        viewModel.chapters.observe(this, ReadTxtChaptersObserver<Any>(1, this))
        viewModel.getLoadState().observe(this, ReadTxtPageObserver(this))
        viewModel.currentUser.observe(this, UserPointObserver(this))
        viewModel.buyChapterRequest.observe(this, ReadTxtInitObserver(this))
        viewModel.buyState.observe(this, ReadTxtResultObserver<Any>(0, this))
        viewModel.buyState.observe(this, ReadTxtResultObserver<Any>(1, this))
        viewModel.readInfo.observe(this, FreeReadCountdownObserver(this))
        viewModel.bookList.observe(this, ReadTxtBookListObserver(this))
        viewModel.waitingPayResult.observe(this, ReadTxtCountObserver(this))
        viewModel.addCommentResult.observe(this, CommentResultObserver(this))
        viewModel.commentPostState.observe(this, CommentObserver<Any>(0, this))
        viewModel.replyPostState.observe(this, CommentObserver<Any>(1, this))
        viewModel.insShareFile.observe(this, ReadTxtShareObserver<Any>(0, this))
        viewModel.whatsappShareFile.observe(this, ReadTxtShareObserver<Any>(1, this))
        BillingRepository.getInstance(AudioBookApp.app).addPurchaseCallback(this)
        // The read-time countdown runs only while the feedback dialog has never been shown and
        // both the switch and read_time are non-zero. read_time is in seconds: 60 gives a 60000 ms
        // timer that ticks every second.
        if (!PrefsStore.getPreference("alreadyShowReadFeedBack", false)) {
            PrefsStore.appsFlyerConf?.apply {
                if ((appsflyer_switch != 0) && (read_time != 0)) {
                    readTimeCountDown =
                        ReadTxtCountDownTimer(this@ReadTxtActivity, this,(read_time ?: 0) * 1000L, 1000L)
                    readTimeCountDown?.start()
                }
            }
        }
        // The feedback timer runs only while the switch is on and no screenshot has been uploaded
        // yet; a null time means 10 seconds, which gives 10000 ms.
        val feedBackConf = PrefsStore.feedbackConf
        if (feedBackConf != null) {
            if ((feedBackConf.feedback_switch ?: 0) != 0) {
                if (!PrefsStore.getPreference("isAlreadyUpLoadShutCut", false)) {
                    feedbackTimer = ReadTimer(this@ReadTxtActivity, feedBackConf,(feedBackConf.time ?: 10) * 1000L, 1000L)
                    feedbackTimer?.start()
                }
            }
        }
        // Logs a "ReadBook" event with the book id to AppsFlyer each time the reader opens.
        AppsFlyerLib.getInstance().logEvent(applicationContext, "ReadBook", mapOf("bookid" to mBookId))
    }

    /**
     * The book id serves as the page source, so stats and dialogs are keyed by book.
     */
    override fun getPageSource(): String {
        return mBookId
    }

    /**
     * Request codes 1 and 2 lead to uploadCoverA and uploadCoverB, and only when the first
     * permission was granted; an empty result array does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    uploadCoverA()
                }
            }
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    uploadCoverB()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The 10-minute timeout lets the lock release itself even if onPause does not run.
        wakeLock?.acquire(10 * 60 * 1000L /*10分钟超时*/)
        tryShowUnpaymentDialog(false)
    }

    override fun onPause() {
        super.onPause()
        // Checks isHeld first, because the timeout may already have released the lock, and
        // releasing an unheld lock throws.
        wakeLock?.let {
            if (it.isHeld) it.release()
        }
        // Saves the reading position each time the screen leaves the foreground.
        mTxtPageLoader.saveRecord()
    }

    override fun onStart() {
        super.onStart()
        try {
            // The flag stops a second registration on repeated onStart calls, and the extra
            // unregister clears any leftover registration first. All three settings URIs share one
            // observer, and any exception is swallowed.
            if (!observerRegistered) {
                contentResolver.unregisterContentObserver(brightnessObserver)
                contentResolver.registerContentObserver(
                    brightnessModeUri,
                    false, brightnessObserver
                )
                contentResolver.registerContentObserver(
                    brightnessUri,
                    false, brightnessObserver
                )
                contentResolver.registerContentObserver(
                    brightnessAdjUri,
                    false, brightnessObserver
                )
                observerRegistered = true
            }
        } catch (_: Throwable) {

        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Unregisters on stop, so brightness changes are only followed while the screen is
            // visible.
            if (observerRegistered) {
                contentResolver.unregisterContentObserver(brightnessObserver)
                observerRegistered = false
            }
        } catch (_: Throwable) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver)
        }
        BillingRepository.getInstance(AudioBookApp.app).removePurchaseCallback(this)
        // Detaches the loader's listeners, which reference this activity, recycles its icon
        // bitmaps, cancels preloading before its page lists are cleared, and then shuts down its
        // executor.
        if (::mTxtPageLoader.isInitialized) {
            val loader: PageLoader = mTxtPageLoader
            loader.listener = null
            loader.chapterListener = null
            loader.buyChapterIcon?.let {
                it.recycle()
                loader.buyChapterIcon = null
            }
            loader.bulkBuyIcon?.let {
                it.recycle()
                loader.bulkBuyIcon = null
            }
            loader.vipIcon?.let {
                it.recycle()
                loader.vipIcon = null
            }
            loader.bookOpened = false
            loader.cancelPreload()
            loader.chapters?.clear()
            loader.prevPages?.clear()
            loader.nextPages?.clear()
            loader.chapters = null
            loader.prevPages = null
            loader.nextPages = null
            loader.pageView = null
            loader.book = null
            loader.executor.shutdown()
        }
        PrefsStore.putPreference("lastReadingBookId", "")
        // Cancels both countdowns so they cannot fire after the activity is gone.
        readTimeCountDown?.cancel()
        feedbackTimer?.cancel()
    }

    override fun onBackPressed() {
        // Back closes one layer at a time: the visible top menu (unless in full screen), then the
        // settings dialog, then the drawer. Otherwise it goes to exitReader. In full screen with
        // the menu showing, it goes straight to exitReader without checking the dialog or the
        // drawer.
        if (mAblTopMenu.visibility == View.VISIBLE) {
            //非全屏下才收缩，全屏下直接退出
            if (!ReadSettings.getInstance().prefs.preferences
                    .getBoolean("shared_read_full_screen", false)
            ) {
                toggleMenu(true)
                return
            }
        } else if (mSettingDialog.isShowing) {
            mSettingDialog.dismiss()
            return
        } else if (mDlSlide.isDrawerOpen(8388611)) {
            mDlSlide.closeDrawer(8388611)
            return
        }
        exitReader()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val volumeTurnPage = ReadSettings.getInstance().prefs.preferences
            .getBoolean("shared_read_volume_turn_page", false)
        // When volume page turning is on, the volume keys turn pages. In scroll mode it returns
        // false and leaves the key unconsumed.
        if (volumeTurnPage) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (mTxtPageLoader.pageView.pageAnimator !is ScrollPageAnimator) {
                    mTxtPageLoader.pageView.startPageTurn(PageAnimator.Direction.PRE)
                    return true
                }
                return false
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (mTxtPageLoader.pageView.pageAnimator !is ScrollPageAnimator) {
                    mTxtPageLoader.pageView.startPageTurn(PageAnimator.Direction.NEXT)
                    return true
                }
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through the same exit flow as back.
            android.R.id.home -> {
                exitReader()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Exit steps run in order: record reading time, maybe upload a page screenshot, maybe show the
     * one-time feedback dialog, maybe show the unpayment dialog, then ask to add the book to the
     * shelf or leave. Each dialog that shows keeps the activity open.
     */
    fun exitReader() {
        updateReadTime()
        // The upload runs unless single-chapter mode is on with more than one chapter.
        if (!singleChapterMode || chapterTotal <= 1) {
            //处理上传切图操作
            if (!PrefsStore.getPreference("isAlreadyUpLoadShutCut", false)) {
                // The upload is launched in the main activity's view model scope so it is not tied
                // to this screen. It is skipped when there is no bitmap or no main activity, and
                // the flag is set once the upload is launched.
                val bitmap = mPvTxtPage.getNextBitmap()
                bitmap?.let { bmp ->
                    AudioBookApp.app.mainActivity.get()?.let { mainActivity ->
                        mainActivity.viewModel.viewModelScope.launch { uploadShotCutBitmap(bmp) }
                        PrefsStore.putPreference("isAlreadyUpLoadShutCut", true)
                    }
                }
            }
        }
        var showingFeedBack = false
        if (!PrefsStore.getPreference("alreadyShowReadFeedBack", false)) {
            if (PrefsStore.appsFlyerConf != null) {
                var needShow = true
                // With checkReadChapter, read_chapter 5 and readChapterCount 3 show the dialog,
                // while a count of 5 does not; a null read_chapter counts as 0, which never shows
                // it.
                if (checkReadChapter) {
                    needShow = (PrefsStore.appsFlyerConf?.read_chapter ?: 0) > readChapterCount
                }
                if (needShow) {
                    val feedBackDialog = ShowReadFeedBackDialog(this)
                    feedBackDialog.onItemClick = ReadEventLogger(this)
                    feedBackDialog.show()
                    // The preference is written when the dialog is shown, so it appears at most
                    // once per install.
                    PrefsStore.putPreference("alreadyShowReadFeedBack", true)
                    showingFeedBack = true
                }
            }
        }
        if (showingFeedBack) {
            return
        }
        // Passing true skips the click-count threshold.
        if (tryShowUnpaymentDialog(true)) {
            return
        }
        // Both buttons call super.onBackPressed, which bypasses the overridden back handling so
        // exitReader does not run again. Dismissing the dialog by any route, including the
        // buttons, records the tc8_4_2 click.
        if (!mBook.isOnShelf()) {
            val alertDialog = AlertDialog.Builder(this, R.style.BDAlertDialog)
            alertDialog.setTitle(getString(R.string.add_to_shelf))
            alertDialog.setMessage(getString(R.string.add_to_shelf_or_not))
            alertDialog.setPositiveButton(getString(R.string.ok)) { _, _ ->
                // On the loader's book (the one saveRecord stores), here and on the server, as the auto-add does.
                viewModel.bookRepository.addToShelf(mTxtPageLoader.book)
                val params = JsonObject()
                params.addProperty("from", 0)
                StatUtil.instance.recordEvent("tc8", "tc9_1", "tc9_1_11", getPageSource(), extra = params)
                StatUtil.instance.recordClickEvent("tc8", "tc8_4", "tc8_4_1", getPageSource(), "")
                super.onBackPressed()
            }
            alertDialog.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                super.onBackPressed()
            }
            val dialog = alertDialog.create()
            dialog.show()
            dialog.setOnDismissListener {
                StatUtil.instance.recordClickEvent("tc8", "tc8_4", "tc8_4_2", getPageSource(), "")
            }
            StatUtil.instance.recordExposure("tc8", "tc8_4", "tc8_4_1", getPageSource(), "")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 设置页面全屏布局
     */
    fun setFullScreenFlags() {
        // Flags are only ORed in and never cleared, so calling this again adds to the current
        // state. The navigation-hiding flags are added only when fullScreen is true.
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        if (fullScreen) {
            val fullScreenDecorView = window.decorView
            fullScreenDecorView.systemUiVisibility = fullScreenDecorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * The first call stores the start time. Each later call adds the elapsed time to the stored
     * "readBookLineTime" and restarts the span. Once the total passes 1,800,000 ms (30 minutes),
     * "readtime30" is logged and the start is set to -1, which stops all further accumulation.
     */
    fun updateReadTime() {
        if (readStartTime != -1L) {
            if (readStartTime == 0L) {
                readStartTime = TimeUtils.currentTime()
            } else {
                PrefsStore.putPreference("readBookLineTime", TimeUtils.currentTime() - readStartTime + PrefsStore.getPreference("readBookLineTime", 0L))
                readStartTime = TimeUtils.currentTime()
            }
            if (PrefsStore.getPreference("readBookLineTime", 0L) > 30*60*1000) {
                AudioBookApp.app.getEventLogger().logEvent("readtime30", null)
                readStartTime = -1
            }
        }
    }

    /**
     * A null or empty cover sends no request; otherwise the cover is requested as a share image
     * with type 1.
     */
    fun uploadCoverA() {
        val cover = mBook.cover
        if (!cover.isNullOrEmpty()) {
            viewModel.getShareImagePath(mBook.cover!!, 1)
        }
    }

    /**
     * Same as uploadCoverA, but with type 2.
     */
    fun uploadCoverB() {
        val cover = mBook.cover
        if (!cover.isNullOrEmpty()) {
            viewModel.getShareImagePath(mBook.cover!!, 2)
        }
    }

    fun showBuyChapterDialog() {
        // The fragment tag check prevents a second copy. showAllowingStateLoss allows the dialog
        // to show even after the activity state has been saved.
        val fragment = supportFragmentManager.findFragmentByTag("BuyChapterDialog")
        if (fragment == null || fragment !is BuyBookChapterDialog) {
            BuyBookChapterDialog.create(supportFragmentManager, getPageSource(), "tc8", "tc8_3", "tc8_3_1#%s#")
                .showAllowingStateLoss()
        }
    }

    fun showCommentDialog(comment: CommentItem?, reply: CommentItem?) {
        // The chapter id is null when no current chapter is loaded, and it is passed to the dialog
        // as it stands.
        val chapterId = mTxtPageLoader.curChapter?.chapterId
        val dialog = CommentDialog(this, viewModel, getPageSource(), chapterId, comment, reply, "ReadActivity")
        commentDialog = dialog
        dialog.show()
    }

    /**
     * 翻页时请求前后两章中尚未缓存的评论，并统计翻页次数
     */
    fun onPageTurned() {
        // Builds a comma-joined list, with a trailing comma, of chapter ids within two of the
        // current chapter that have no cached comments. With index 1 of 3 chapters, start -1
        // becomes 0 and end 3 becomes 2, so chapters 0 to 2 are checked. Nothing is requested when
        // every id is already cached.
        if (!mTxtPageLoader.chapters.isNullOrEmpty()) {
            val chapterPos = mTxtPageLoader.chapterIndex
            var start = chapterPos - 2
            var end = chapterPos + 2
            if (start < 0) {
                start = 0
            }
            if (end >= mTxtPageLoader.chapters.size) {
                end = mTxtPageLoader.chapters.size - 1
            }
            var chapterIds = ""
            if (start <= end) {
                for (index in start..end) {
                    mTxtPageLoader.chapters[index]?.let {
                        if (CommentCache.INSTANCE.cache[it.chapterId] == null) {
                            chapterIds = chapterIds + it.chapterId + ','
                        }
                    }
                }
            }
            if (chapterIds.isNotEmpty()) {
                viewModel.viewModelScope.launch {
                    viewModel.newCommentShortList(2, getPageSource(), chapterIds, "", 0, 10)
                }
            }
        }
        // The counter lives on the application object, so it spans reader sessions. It logs flip
        // events 1 and 2 once each, then event 3 on every later turn.
        AudioBookApp.app.turnOnPageCount++
        if (AudioBookApp.app.turnOnPageCount == 1) {
            AppsFlyerLib.getInstance().logEvent(this, "bookreadpageflip_1", emptyMap())
        } else if (AudioBookApp.app.turnOnPageCount == 2) {
            AppsFlyerLib.getInstance().logEvent(this, "bookreadpageflip_2", emptyMap())
        } else if (AudioBookApp.app.turnOnPageCount >= 3) {
            AppsFlyerLib.getInstance().logEvent(this, "bookreadpageflip_3", emptyMap())
        }
        AppLogger.debug("ReadActivity", "turnOnPageCount===>" + AudioBookApp.app.turnOnPageCount)
    }

    /**
     * Returns true when a menu or the settings dialog was closed, false when there was nothing to
     * hide. Full-screen flags are reapplied either way.
     */
    fun hideReadMenu(): Boolean {
        setFullScreenFlags()
        if (mAblTopMenu.visibility == View.VISIBLE) {
            toggleMenu(true)
            return true
        } else if (mSettingDialog.isShowing) {
            mSettingDialog.dismiss()
            return true
        }
        return false
    }

    fun buyCurrentChapter(chapter: ChapterItem?, isAuto: Boolean = false) {
        // The double-click guard drops rapid repeats. The click stat is recorded even for a null
        // chapter, but a purchase is only started for a non-null one.
        if (!AppUtils.isFastDoubleClick()) {
            val params = JsonObject()
            params.addProperty("is_auto", if (isAuto) 1 else 0)
            StatUtil.instance.recordClickEvent("tc8", "tc8_2", "tc8_2_1", getPageSource(), "", extra = params)
            if (chapter != null) {
                viewModel.buySingleChapter(mBookId, chapter.chapterId)
                AppsFlyerLib.getInstance().logEvent(AudioBookApp.app, "ClickBookReadPayment",
                    mapOf("bookid" to chapter.bookId, "chapterid" to chapter.chapterId, "isbatch" to false))
            }
        }
    }

    fun buyBatchChapters(chapter: ChapterItem?, isAuto: Boolean = false) {
        if (!AppUtils.isFastDoubleClick()) {
            val params = JsonObject()
            params.addProperty("is_auto", if (isAuto) 1 else 0)
            StatUtil.instance.recordClickEvent("tc8", "tc8_2", "tc8_2_2", getPageSource(), "", extra = params)
            if (chapter != null) {
                // A batch purchase first asks the view model for a product for this chapter
                // instead of buying directly.
                viewModel.getProduct(chapter)
                AppsFlyerLib.getInstance().logEvent(AudioBookApp.app, "ClickBookReadPayment",
                    mapOf("bookid" to chapter.bookId, "chapterid" to chapter.chapterId, "isbatch" to true))
            }
        }
    }

    fun buyChaptersWithVip(chapter: ChapterItem?, isAuto: Boolean = false) {
        if (!AppUtils.isFastDoubleClick()) {
            val params = JsonObject()
            params.addProperty("is_auto", if (isAuto) 1 else 0)
            StatUtil.instance.recordClickEvent("tc8", "tc8_2", "tc8_2_3", getPageSource(), "", extra = params)
            if (chapter != null) {
                // Makes the same product request as the batch path, but uses its own stat id and
                // logs the event with "isvip" instead of "isbatch".
                viewModel.getProduct(chapter)
                AppsFlyerLib.getInstance().logEvent(AudioBookApp.app, "ClickBookReadPayment",
                    mapOf("bookid" to chapter.bookId, "chapterid" to chapter.chapterId, "isvip" to true))
            }
        }
    }

    fun unlockVipChapter(chapter: ChapterItem?, isAuto: Boolean = false) {
        if (!AppUtils.isFastDoubleClick()) {
            val params = JsonObject()
            params.addProperty("is_auto", if (isAuto) 1 else 0)
            StatUtil.instance.recordClickEvent("tc8", "tc8_2", "tc8_2_4", getPageSource(), "", extra = params)
            if (chapter != null) {
                // Unlocks through buyBook with the chapter's book and chapter ids.
                viewModel.buyBook(chapter.bookId, chapter.chapterId)
                AppsFlyerLib.getInstance().logEvent(AudioBookApp.app, "ClickBookReadPayment",
                    mapOf("bookid" to chapter.bookId, "chapterid" to chapter.chapterId, "isvip" to true))
            }
        }
    }

    /**
     * These URIs are resolved at construction, before onStart registers the observer on them.
     */
    private val brightnessModeUri =
        Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)
    private val brightnessUri = Settings.System.getUriFor("screen_brightness")
    private val brightnessAdjUri =
        Settings.System.getUriFor("screen_auto_brightness_adj")
    private var observerRegistered = false
    /**
     * The Handler is created on the thread constructing the activity, so callbacks arrive on that
     * thread's looper.
     */
    private val brightnessObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Forwards to the two-argument version with a null URI, which matches none of the
            // branches and falls into the last one.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange)
            if (!selfChange) {
                var checked = false
                // The checkbox may be null before the dialog has built it; nothing reacts unless
                // it exists and is checked. Self changes are ignored.
                val checkBox = mSettingDialog.checkBox
                if (checkBox != null) {
                    checked = mSettingDialog.checkBox!!.isChecked
                }
                if (checked) {
                    if (brightnessModeUri == uri) {
                        Log.d("ReadActivity", "亮度模式改变")
                    } else if (brightnessUri == uri && !MediaSessionCompat.c(this@ReadTxtActivity)) {
                        Log.d("ReadActivity", "亮度模式为手动模式 值改变")
                        MediaSessionCompat.a(this@ReadTxtActivity, MediaSessionCompat.a(this@ReadTxtActivity))
                    } else if (brightnessAdjUri == uri && MediaSessionCompat.c(this@ReadTxtActivity)) {
                        Log.d("ReadActivity", "亮度模式为自动模式 值改变")
                        MediaSessionCompat.d(this@ReadTxtActivity)
                    } else {
                        Log.d("ReadActivity", "亮度调整 其他")
                    }
                }
            }
        }
    }

    // UI
    override fun getLayoutId(): Int {
        // The layout holding the page view, menus, drawer and buy button bound in initViews.
        return R.layout.activity_read_txt
    }

    override fun getPageName(): String {
        return "tc8"
    }

    fun updateNightModeText() {
        // The button shows the mode it switches to, so night mode shows the morning label and
        // icon.
        if (nightMode) {
            mTvNightMode.setText(getString(R.string.mode_morning))
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(this, R.drawable.ic_read_menu_morning), null, null)
        } else {
            mTvNightMode.setText(getString(R.string.mode_night))
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(this, R.drawable.ic_read_menu_night), null, null)
        }
    }

    /**
     * Closing hides both menus and the page tip and reapplies full screen only when asked. Opening
     * shows both menus but leaves the page tip as it is.
     */
    fun toggleMenu(fullScreenReversed: Boolean) {
        if (slideTopIn == null) {
            slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in)
            slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out)
            slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in)
            slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out)
        }
        if (mAblTopMenu.visibility == View.VISIBLE) {
            // 关闭
            mAblTopMenu.startAnimation(slideTopOut)
            mLlBottomMenu.startAnimation(slideBottomOut)
            mAblTopMenu.visibility = View.GONE
            mLlBottomMenu.visibility = View.GONE
            mTvPageTip.visibility = View.GONE
            if (fullScreenReversed) {
                setFullScreenFlags()
            }
        } else {
            // 打开
            mAblTopMenu.setVisibility(View.VISIBLE)
            mLlBottomMenu.setVisibility(View.VISIBLE)
            mAblTopMenu.startAnimation(slideTopIn)
            mLlBottomMenu.startAnimation(slideBottomIn)
        }
    }

    fun tryShowUnpaymentDialog(checkLimit: Boolean): Boolean {
        // The dialog shows only when the config exists, the switch is 1, a book list has loaded
        // and slot 1 in the app-wide shownDialogs is unset. Without checkLimit, paymentClickCount
        // must also reach payment_click_num: with a threshold of 2, a count of 1 returns false and
        // a count of 2 shows it. Setting the slot limits it to once per app process.
        val unPaymentConf = PrefsStore.unPaymentConf ?: return false
        if (unPaymentConf.unpayment_switch != 1) return false
        bookListBean ?: return false
        if ((AudioBookApp.app.shownDialogs[1] == true)) {
            return false
        }
        if (!checkLimit && (PrefsStore.unPaymentConf!!.payment_click_num > paymentClickCount)) return false
        val books = bookListBean?.list ?: return false
        val backDialog = ShowUnPaymentBackDialog(this)
        backDialog.showBooks(books, 1, getPageSource())
        backDialog.show()
        AudioBookApp.app.shownDialogs[1] = true
        return true
    }

    override fun onEvent(event: BillingEvent) {
        throw NullPointerException()
    }

    override fun onPurchaseSuccess(type: Int, purchase: Purchase?) {
        // A type 1 purchase reloads the current chapter so its content replaces the locked page.
        if (type == 1) {
            mTxtPageLoader.curChapter?.let {
                mTxtPageLoader.onChapterReady(it.chapterId)
            }
        }
        val unPaymentConf = PrefsStore.unPaymentConf
        if (unPaymentConf != null) {
            // Any successful purchase sets the unpayment switch to 2 and stores it, which turns
            // the unpayment dialog off from then on.
            unPaymentConf.unpayment_switch = 2
            PrefsStore.unPaymentConf = unPaymentConf
        }
    }

    override fun onPurchaseError(e: Exception) {
        // Only a "USER_CANCELED" message retries the unpayment dialog, still subject to the click
        // threshold.
        if (e.message == "USER_CANCELED") {
            tryShowUnpaymentDialog(false)
        }
    }

    fun pageLoaderOf(): PageLoader = mTxtPageLoader

    /** The previous and next chapter buttons work only where such a chapter exists. */
    fun refreshNavButtons() {
        mTvPreChapter.isEnabled = mTxtPageLoader.chapterIndex > 0
        mTvNextChapter.isEnabled = mTxtPageLoader.hasNextChapter()
    }

    companion object {

        /**
         * A static accessor, so listener and observer classes can get the loader from the
         * activity.
         */
        @JvmStatic
        fun getPageLoader(activity: ReadTxtActivity): PageLoader = activity.mTxtPageLoader

        /**
         * The chapter list arrived or changed: the book and the drawer get it, and the loader
         * rebuilds its chapters. The first time it opens the book at the saved chapter; later
         * calls keep the position.
         */
        @JvmStatic
        fun onChaptersChanged(activity: ReadTxtActivity) {
            val chapters = activity.viewModel.chapters.value ?: return
            activity.mBook.bookChapters = chapters
            activity.mTxtPageLoader.book.bookChapters = chapters
            activity.chapterTotal = chapters.size
            activity.chapterAdapter.setList(chapters)
            val loader = activity.mTxtPageLoader
            loader.refreshPage(!loader.positionRestored, false)
        }

        /**
         * The book's config JSON is injected before the book is parcelled, so the copy read back
         * in initViews carries it.
         */
        fun start(context: Context, book: Book, from: String) {
            val intent = Intent(context, ReadTxtActivity::class.java)
            book.injectBookConfJson()
            intent.putExtra("KEY_BOOK", book)
            intent.putExtra("KEY_FROM", from)
            context.startActivity(intent)
        }
    }
}
