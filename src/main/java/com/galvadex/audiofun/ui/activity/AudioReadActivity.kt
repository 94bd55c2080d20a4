/*
 * Shows an audiobook's detail page with player controls, and links them to the shared player
 * (AudioServiceManager), the billing repository and an AudioReadViewModel. initViews reads the
 * book and chapter ids from the extras written by start, registers the activity as the purchase
 * callback, wires the click listeners, and observes the view-model LiveData through observer
 * objects that receive this activity. It then loads the book detail on the IO dispatcher. onClick
 * finds the tapped button by comparing the view with views looked up by id, then drives playback,
 * the dialogs, the shelf, purchase or reading. onDestroy undoes the player and billing
 * registrations made for this activity.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.ui.audio.adapter.AudioReaderAdapter
import com.galvadex.audiofun.ui.audio.dialog.AudioBookChapterListDialog
import com.galvadex.audiofun.ui.audio.dialog.AudioBookTimingDialog
import com.galvadex.audiofun.ui.dialog.BookShareDialog
import com.galvadex.audiofun.ui.dialog.BuyAudioChapterDialog
import com.galvadex.audiofun.widget.TextSeekBar
import com.galvadex.audiofun.widget.WKLinearLayoutManager
import app.tracking.ViewIds
import app.billing.repo.PurchaseCallback
import app.billing.repo.BillingRepository
import app.book.db.BookDaoImpl
import app.player.AudioServiceManager
import app.audio.model.AudioSource
import app.audio.model.PlayInfo
import app.audio.model.PlayerDependencies
import app.activity.AudioBookObserver
import app.activity.AudioReadSeekBarListener
import app.activity.BaseActivity
import app.activity.ChapterListObserver
import app.activity.ReadLoadedObserver
import app.activity.ShareDialogClickListener
import app.audio.read.AudioReadViewModel
import app.audio.read.BookDetailCoroutine
import app.audio.read.ChapterListCoroutine
import app.audio.read.goRead
import app.audio.read.ProductCoroutine
import app.util2.AppUtils
import core.store.billing.api.JsResult
import kotlinx.coroutines.launch
import unnamed.AudioChapterListObserver
import unnamed.AudioReadShareObserver
import unnamed.ReadStateObserver
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 听书有声书阅读详情页面
 */
class AudioReadActivity : BaseActivity(), View.OnClickListener,PurchaseCallback {

  /**
   * Required: initViews throws when it is still empty after the extras are read. It is also
   * returned as the page source.
   */
  var bookId: String = ""
  var chapterId: String = ""
  /**
   * Filled the first time "go read" finds a non-empty region_book_id on a book whose audioTag is
   * 1. Later clicks reuse it without checking the book again.
   */
  private var regionBookId: String = ""
  var book: Book? = null

  var adapter: AudioReaderAdapter? = null
  /**
   * Handed to AudioServiceManager.unregisterCallbacks in onDestroy.
   */
  var playbackItem: PlayerDependencies? = null
  /**
   * When the player holds no media, this is the anchor for previous/next. Its prevChapterId or
   * nextChapterId picks the neighbour in chapters, and that neighbour then replaces it.
   */
  var currentChapter: PlayInfo? = null
  /**
   * refreshNavButtons compares the first and last entries of this list with the playing chapter.
   */
  var chapters: List<PlayInfo>? = null
  /**
   * Used by "go read" to turn the player's chapter id into a regionChapterId and a list position.
   */
  var bookChapters: MutableList<Chapter> = mutableListOf()
  var lastChapterId = ""
  /**
   * Created on first access by the viewModels delegate, using the factory from
   * MediaSessionCompat.b(this). Like any ViewModel, it survives configuration changes, so work
   * launched in viewModelScope is not cancelled by a rotation.
   */
  val viewModel: AudioReadViewModel by viewModels { MediaSessionCompat.b(this) }

  override fun getPageSource(): String {
    return bookId
  }

  override fun initViews() {
    replaceActivityInstance()
    val intent = intent
    if (intent.hasExtra("audio_book_id")) {
      bookId = intent.getStringExtra("audio_book_id") ?: ""
    }
    if (intent.hasExtra("audio_chapter_id")) {
      chapterId = intent.getStringExtra("audio_chapter_id") ?: ""
    }
    // Missing or null extras become "", so a launch without a book id fails here with
    // IllegalArgumentException. An empty chapterId is allowed.
    if (bookId.isEmpty()) throw IllegalArgumentException("参数异常")

    overridePendingTransition(R.anim.bottom_activity_in, R.anim.activity_animation)
    // This makes onResult run after a purchase. It is paired with unsetPurchaseCallback in
    // onDestroy.
    BillingRepository.getInstance(AudioBookApp.getInstance()).setPurchaseCallback(this)
    val recyclerView = findViewById<RecyclerView>(ViewIds.mAudioReaderRecyclerView)
    recyclerView.layoutManager = WKLinearLayoutManager(this)
    adapter = AudioReaderAdapter(this)
    findViewById<RecyclerView>(ViewIds.mAudioReaderRecyclerView).adapter = adapter
    findViewById<TextView>(ViewIds.mTvHeadBuyReadBook).setOnClickListener(this)
    findViewById<TextView>(ViewIds.mTvHeadGoReadBook).setOnClickListener(this)
    findViewById<ImageView>(ViewIds.mAudioReaderToolbarBtn).setOnClickListener(this)
    findViewById<LinearLayout>(ViewIds.mHeadAudioReaderBookChapterBtn).setOnClickListener(this)
    findViewById<ImageView>(ViewIds.mHeadAudioReaderPrevious).setOnClickListener(this)
    findViewById<ImageView>(ViewIds.mHeadAudioReaderStartPause).setOnClickListener(this)
    findViewById<ImageView>(ViewIds.mHeadAudioReaderNext).setOnClickListener(this)
    findViewById<LinearLayout>(ViewIds.mHeadAudioReaderTimingBtn).setOnClickListener(this)
    findViewById<TextView>(ViewIds.mHeadAudioReaderAddBookshelf).setOnClickListener(this)
    findViewById<TextView>(ViewIds.mTvHeadGoComment).setOnClickListener(this)
    findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).setOnSeekBarChangeListener(
      AudioReadSeekBarListener(this)
    )
    findViewById<ImageView>(ViewIds.toolBarShare).setOnClickListener(ShareDialogClickListener(this))

    // Some observer classes are reused with a first argument of 0 or 1 for different LiveData.
    // Every observer gets this activity and is tied to its lifecycle, so no callbacks arrive after
    // it is destroyed.
    viewModel.loadingLiveData.observe(this, ReadStateObserver<Any>(0, this))
    (viewModel.bookRepository.database.bookDao as BookDaoImpl).findLiveById(bookId)
      .observe(this, AudioBookObserver<Any>(this))
    viewModel.chaptersLiveData.observe(this, ChapterListObserver<Any>(this))
    viewModel.buyChapterResult.observe(this, ReadLoadedObserver<Any>(this))
    viewModel.paymentsLiveData.observe(this, AudioChapterListObserver<Any>(0, this))
    viewModel.vipPaymentsLiveData.observe(this, AudioChapterListObserver<Any>(1, this))
    viewModel.finishedLiveData.observe(this, ReadStateObserver<Any>(1, this))
    viewModel.shareImageLiveData.observe(this, AudioReadShareObserver<Any>(0, this))
    viewModel.insShareImageLiveData.observe(this, AudioReadShareObserver<Any>(1, this))

    // 加载书籍
    viewModel.viewModelScope.launch(viewModel.dispatcherProvider.io) {
      // Runs on the IO dispatcher in viewModelScope, so it ends when the ViewModel is cleared, not
      // when the activity is.
      BookDetailCoroutine(viewModel, true, bookId).run()
    }
  }

  var shareDialog: BookShareDialog? = null
  override fun onClick(view: View) {
    // A tap that AppUtils judges too soon after the last one is dropped before any branch runs.
    if (AppUtils.isFastDoubleClick()) {
      return
    }
    if (view === findViewById<View>(ViewIds.mAudioReaderToolbarBtn)) {
      finish()
    } else if (view === findViewById<View>(ViewIds.mHeadAudioReaderBookChapterBtn)) {
      // The dialog is built once and reused. The chapter data and the listener are set again on
      // every open, so it shows the current chapters.
      if (chapterListDialog == null) {
        chapterListDialog = AudioBookChapterListDialog(this)
      }
      chapterListDialog?.apply {
        showChapters(
          "",
          currentChapter,
          chapters
        )
        val listener = object : AudioBookChapterListDialog.ChapterListListener {
          override fun onSortChanged(sortType: Int) {
          }

          override fun onClose() {
          }

          override fun onChapterSelected(chapter: PlayInfo?) {
            // Picking a chapter sends it straight to the player. Sort changes and closing are
            // ignored here.
            AudioServiceManager.playItem(chapter)
          }
        }
        listener.let { this.listener = it }
      }
      chapterListDialog?.let {
        if (!it.isShowing) it.show()
      }
    } else if (view === findViewById<View>(ViewIds.mHeadAudioReaderPrevious)) {
      // With nothing loaded in the player, this plays the first entry in chapters whose chapterId
      // matches, and stops searching there. Nothing happens if chapters or currentChapter is null.
      if (AudioServiceManager.getCurrentMedia() == null) {
        if (chapters != null && currentChapter != null) {
          for (item in chapters!!) {
            if (item.chapterId == currentChapter?.prevChapterId) {
              currentChapter = item
              AudioServiceManager.playItem(currentChapter)
              break
            }
          }
        }
      } else {
        // If the service is not bound, it is bound first and the bound callback steps back with
        // playPrevious().
        if (AudioServiceManager.isServiceBound()) {
          // With a bound service, the step back goes straight to it.
          AudioServiceManager.service.previous()
        } else {
          AudioServiceManager.bindService(AudioBookApp.getContext()) { name, token, controller ->
            AudioServiceManager.playPrevious(name, token, controller)
          }
        }
      }
    } else if (view === findViewById<View>(ViewIds.mHeadAudioReaderStartPause)) {
      // The start/pause button makes this one call, whatever the player state.
      AudioServiceManager.play()
    } else if (view === findViewById<View>(ViewIds.mHeadAudioReaderNext)) {
      // Same logic as the previous button, but it follows nextChapterId and calls next/playNext.
      if (AudioServiceManager.getCurrentMedia() == null) {
        if (chapters != null && currentChapter != null) {
          for (item in chapters!!) {
            if (item.chapterId == currentChapter?.nextChapterId) {
              currentChapter = item
              AudioServiceManager.playItem(currentChapter)
              break
            }
          }
        }
      } else {
        if (AudioServiceManager.isServiceBound()) {
          AudioServiceManager.service.next()
        } else {
          AudioServiceManager.bindService(AudioBookApp.getContext()) { name, token, controller ->
            AudioServiceManager.playNext(name, token, controller)
          }
        }
      }
    } else if (view === findViewById<View>(ViewIds.mHeadAudioReaderTimingBtn)) {
      if (timingDialog == null) {
        timingDialog = AudioBookTimingDialog(this).apply {
          listener = object : AudioBookTimingDialog.TimingListener {
            override fun onClose() {
            }

            // The chosen timer goes to the player, and the label is reset with 0 elapsed
            // milliseconds.
            override fun onTimingSelected(countDownModel: AudioSource) {
              AudioServiceManager.setSleepTimer(countDownModel)
              updateTimingText(countDownModel, 0L)
            }
          }
        }
      }

      timingDialog?.let {
        if (!it.isShowing) {
          timingDialog?.apply {
            // The preselected item is the player's currentMedia. If that is null and timingModels
            // is not empty, it is the first timing model; otherwise it is null.
            var acModel = AudioServiceManager.playerData.currentMedia

            if (acModel == null && timingModels.isNotEmpty()) {
              acModel = timingModels.get(0)
            }

            selectedTiming = acModel
            // The items are reloaded from timingModels each time the dialog is opened.
            adapter.setItems(timingModels)
          }

          timingDialog?.show()
        }
      }
    } else if (view === findViewById<View>(ViewIds.mHeadAudioReaderAddBookshelf)) {
      book?.let {
        // Does nothing until the book has been loaded.
        viewModel.bookRepository.bookInShelf(it)
      }
    }
    else if (view === findViewById<View>(ViewIds.mTvHeadBuyReadBook)) {
      viewModel.viewModelScope.launch(viewModel.dispatcherProvider.io) {
        // The purchase flow runs on IO for the same bookId.
        ProductCoroutine(viewModel, bookId).run()
      }
    }
    else if (view === findViewById<View>(ViewIds.mTvHeadGoReadBook)) {
      // "Go read" works only after the book is loaded. Otherwise the tap is ignored.
      if (book != null) {
        var bookChapterId = ""
        var pos = 0
        // The player's current media chapterId is used. It is mapped to that
        // chapter's regionChapterId and index. If there is no match, or the id appears more than
        // once (singleOrNull), the id becomes empty and the position is 0.
        AudioServiceManager.getCurrentMedia()?.chapterId?.let {
          bookChapterId = it
        }
        if (bookChapterId.isNotEmpty() && bookChapters.isNotEmpty()) {
          // Example: bookChapters [id c1/region r1, id c2/region r2] with player chapter c2 gives
          // bookChapterId r2 and pos 1. Player chapter c9 gives "" and 0.
          val chapter = bookChapters.singleOrNull { chapter -> chapter.id == bookChapterId }
          bookChapterId = chapter?.regionChapterId ?: ""
          pos = chapter?.let { bookChapters.indexOf(it) } ?: 0
        }

        // Example: regionBookId empty, audioTag 1, region_book_id "R7" gives "R7", which is also
        // cached. With audioTag 0, the result is bookId.
        val finalBookId = if (regionBookId.isNotEmpty()) regionBookId else {
          var finalBookId = bookId
          if (book?.audioTag == 1) {
            val regionId = book?.region_book_id ?: ""
            if (regionId.isNotEmpty()) {
              regionBookId = regionId
              finalBookId = regionId
            }
          }
          finalBookId
        }
        // goRead sets the loading LiveData with setValue, so it starts on the main thread.
        viewModel.viewModelScope.launch {
          viewModel.goRead(finalBookId, pos, bookChapterId, this@AudioReadActivity)
        }
      }
    }
    else if (view === findViewById<View>(ViewIds.mTvHeadGoComment)) {
      book?.let {
        // Opens the comment list for the loaded book, with null as the third argument.
        NewCommentListActivity.start(this, it, null)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the player callbacks and the purchase callback registered for this activity.
    AudioServiceManager.unregisterCallbacks(playbackItem)
    BillingRepository.getInstance(AudioBookApp.getInstance()).unsetPurchaseCallback(this)
  }

  /**
   * 重写此方法，以保证回退动画的激活
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(
      0, R.anim.bottom_activity_out
    )
  }

  var chapterListDialog: AudioBookChapterListDialog? = null
  private var timingDialog: AudioBookTimingDialog? = null
  /**
   * The list shown in the timing dialog. While it is empty, there is no fallback preselection.
   */
  var timingModels: MutableList<AudioSource> = mutableListOf<AudioSource>()
  var autoPlayEnabled = true

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Request code 1 saves the cover and 2 shares it. These match the mode values 1 and 2 given to
    // getShareImagePath.
    when (requestCode) {
      1 -> {
        // Only the first grant is checked. A denial, or an empty result from a cancelled request,
        // does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          saveCoverImage()
        }
      }

      2 -> {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          shareCoverImage()
        }
      }
    }
  }

  /**
   * Previous is disabled on the first chapter and next on the last, compared by chapterId. Buttons keep
   * their state when chapters is null or empty, or when nothing is playing.
   */
  fun refreshNavButtons() {
    val chapterList = chapters ?: return
    if (chapterList.isNotEmpty()) {
      val currentChapter = AudioServiceManager.getCurrentMedia() ?: return
      findViewById<ImageView>(ViewIds.mHeadAudioReaderPrevious).isEnabled =
        !chapterList.get(0).chapterId.equals(currentChapter.chapterId)
      findViewById<ImageView>(ViewIds.mHeadAudioReaderNext).isEnabled =
        !chapterList.get(chapterList.size - 1).chapterId.equals(currentChapter.chapterId)
    }
  }

  /**
   * Does nothing when the book, or its cover, is null or empty.
   */
  fun saveCoverImage() {
    book?.cover?.let {
      if (it.isNotEmpty()) {
        viewModel.getShareImagePath(it, 1)
      }
    }
  }

  /**
   * Same guard as saveCoverImage, but with mode 2.
   */
  fun shareCoverImage() {
    book?.cover?.let {
      if (it.isNotEmpty()) {
        viewModel.getShareImagePath(it, 2)
      }
    }
  }

  /**
   * Despite its name, this runs ChapterListCoroutine for bookId on IO and passes isInit through.
   * onResult calls it with false.
   */
  fun loadBookDetail(isInit: Boolean) {

    viewModel.viewModelScope.launch(viewModel.dispatcherProvider.io) {
      ChapterListCoroutine(viewModel, bookId, isInit).run()
    }
  }

  fun updateTimingText(model: AudioSource?, time: Long) {
    // A null model counts as type 0. Type 1 shows the "stop after this chapter" text, type 2 shows
    // a countdown, and any other type shows the default label.
    val t = model?.type ?: 0
    if (t == 1) {
      findViewById<TextView>(ViewIds.mHeadAudioReaderTimingContent)?.text =
        resources.getString(R.string.audio_play_current_chapter_for_stop)
    } else if (t == 2) {
      val tv = findViewById<TextView>(ViewIds.mHeadAudioReaderTimingContent)
      try {
        val format =
          if (time > 60 * 60 * 1000) SimpleDateFormat("HH:mm:ss", Locale.CHINA) else SimpleDateFormat(
            "mm:ss", Locale.CHINA
          )
        // The format uses the default time zone, so subtracting rawOffset makes the text read as a
        // plain duration when no daylight-saving offset applies. Example: 90000 gives "01:30", and
        // 5400000 (over an hour) gives "01:30:00".
        val text = format.format(time - TimeZone.getDefault().rawOffset)
        tv?.text = text
      } catch (e: Exception) {
        e.printStackTrace()
        // If formatting fails, the label is cleared instead of keeping stale text.
        tv?.text = ""
      }
    } else {
      findViewById<TextView>(ViewIds.mHeadAudioReaderTimingContent)?.text =
        resources.getString(R.string.audio_play_time_for_stop)
    }
  }

  override fun onResult(resultCode: Int, payload: JsResult?) {
      // After a purchase result, the current media goes back to playItem and the chapter list is
      // reloaded with isInit false.
      AudioServiceManager.playItem(AudioServiceManager.getCurrentMedia())
      loadBookDetail(false)
  }

  override fun onError(e: Exception) {
  }
  fun showBuyChapterDialog() {
    val fg = supportFragmentManager.findFragmentByTag("BuyChapterAudioDialog")
    // A new dialog is shown only when no BuyAudioChapterDialog is found under this tag.
    if (fg == null || fg !is BuyAudioChapterDialog) {
      val parent = supportFragmentManager
      val dialog = BuyAudioChapterDialog(bookId)
      dialog.setFragmentManager(parent)
      dialog.showAllowingStateLoss()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_audio_read
  }

  override fun useImmersiveStatusBar(): Boolean {
    return true
  }

  override fun showDefaultToolbar(): Boolean {
    return false
  }

  override fun getPageCode(): String {
    return "tc14"
  }

  companion object {

    /**
     * Both extras are always written, with "" as the default. A call without a bookId therefore
     * reaches initViews and throws there.
     */
    fun start(context: Context, bookId: String = "", chapterId: String = "") {
      val intent = Intent(context, AudioReadActivity::class.java)
      intent.putExtra("audio_book_id", bookId)
      intent.putExtra("audio_chapter_id", chapterId)
      context.startActivity(intent)
    }
  }
}
