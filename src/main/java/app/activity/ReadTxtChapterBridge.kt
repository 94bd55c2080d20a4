/*
 * Turns the text page loader's callbacks into work on the reader activity. A chapter change
 * updates the chapter list, the seek bar, the pending chapter, the read counters, the analytics
 * events and the auto-add-to-shelf rule. A status change reports stats for that pending chapter
 * and may show the reading guide. onChaptersLoaded sets the seek bar range so that its positions
 * match the chapter indexes written on each change. Button and page-end callbacks record click
 * stats or open other screens, and onCommentPosted toggles a like in place.
 */
package app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.viewModelScope
import app.audio.read.ChapterContentCoroutine
import app.reader.chapter.ChapterItem
import kotlinx.coroutines.launch
import app.reader.chapter.PageLoader
import app.tracking.ViewIds
import app.util2.AppLogger
import app.util2.PrefsStore
import app.util2.StatUtil
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.CommentPost
import com.galvadex.audiofun.ui.activity.CommendListActivity
import com.galvadex.audiofun.ui.activity.FreeBookListActivity
import com.galvadex.audiofun.ui.activity.NewCommentListActivity
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.widget.ReadBookGuideView
import kotlin.math.max

class ReadTxtChapterBridge(private val activity: ReadTxtActivity) : PageLoader.PageListener {

    override fun onChapterIndexChanged(index: Int) {
        AppLogger.debug(
            "ReadActivity",
            "onChapterChange-->" + index + "-->" + activity.mTxtPageLoader.status
        )
        // Two counters move on each change: readChapterCount, used below for the shelf rule, and a
        // stored total kept under one fixed key for all books.
        activity.readChapterCount++
        PrefsStore.putPreference(
            "totalReadBookChapterCount",
            (PrefsStore.getPreference("totalReadBookChapterCount", 0) as Number).toInt() + 1
        )
        // Facebook level event once 5, 10 or 20 chapters have been read in total
        val totalCount = (PrefsStore.getPreference("totalReadBookChapterCount", 0) as Number).toInt()
        AppLogger.debug("ReadActivity", "checkMeetsTheFiveStat-->$totalCount")
        if (totalCount == 5 || totalCount == 10 || totalCount == 20) {
            val level = totalCount.toString()
            val bundle = Bundle().apply { putString("fb_level", level) }
            AudioBookApp.getInstance().eventLogger.logEvent("fb_mobile_level_achieved", bundle)
            AppLogger.debug("ReadActivity", "logAchieveLevelEvent-->$level")
        }
        activity.chapterAdapter.setSelectedPosition(index)
        activity.mLvCategory.scrollToPosition(index)
        val seekBar = activity.mSbChapterProgress
        seekBar.post { seekBar.progress = index }
        val chapters = activity.mTxtPageLoader.chapters
        // An index at or past the end of the loaded list gives null, which also clears
        // pendingChapter, the value onStatusChanged reads later.
        val chapter = if (chapters == null || chapters.size <= index) null else chapters[index]
        activity.viewModel.pendingChapter = chapter
        chapter?.let { chapterItem ->
            if (chapterItem.chapterId != activity.lastReadChapterId || activity.lastReadChapterId.isEmpty()) {
                val chapterId = chapterItem.chapterId
                activity.lastReadChapterId = chapterId
                val eventValues = mapOf(
                    "bookid" to chapterItem.bookId,
                    "chapterid" to chapterItem.chapterId
                )
                AppsFlyerLib.getInstance().logEvent(
                    AudioBookApp.getInstance().applicationContext,
                    "BookReadContent",
                    eventValues
                )
                val params = com.google.gson.JsonObject()
                params.addProperty("bookid", chapterItem.bookId)
                params.addProperty("chapterid", chapterItem.chapterId)
                StatUtil.recordEvent(
                    "tc8",
                    "tc9_1",
                    "tc9_1_27",
                    activity.getPageSource(),
                    "",
                    params = params
                )
                // A chapter that is both available and expired also logs the payment event with
                // the same book and chapter ids.
                if (chapterItem.isAvailable && chapterItem.isExpired) {
                    AppsFlyerLib.getInstance()
                        .logEvent(AudioBookApp.getInstance().applicationContext, "ShowBookReadPayment", eventValues)
                }

            }
        }
        // This check runs on every chapter change, so from the tenth chapter read onward the book
        // is added whenever it is still found off the shelf.
        if (!activity.mBook.isOnShelf() && activity.readChapterCount >= 10) {
            activity.viewModel.bookRepository.addToShelf(activity.mBook)
            AppLogger.debug("ReadActivity", "AutoAddBookShelf")
        }
        activity.refreshNavButtons()
    }

    override fun onChapterCountChanged(count: Int) {
        AppLogger.debug("ReadActivity", "onPageCountChange-->$count")
        // The seek bar is disabled while the loader status is 1 or 3 and enabled for any other
        // status.
        activity.mSbChapterProgress.isEnabled = activity.mTxtPageLoader.status != 1 && activity.mTxtPageLoader.status != 3
    }

    override fun onPageSelected(position: Int) {
        AppLogger.debug("ReadActivity", "onPageChange-->$position")
        activity.onPageTurned()
        activity.pageTurnCount++
    }

    override fun onBulkBuyClick() {
        StatUtil.recordClickEvent("tc8", "tc8_2", "tc8_2_2", activity.getPageSource(), "")
    }

    override fun onVipBuyClick() {
        StatUtil.recordClickEvent("tc8", "tc8_2", "tc8_2_3", activity.getPageSource(), "")
    }

    override fun onLoadStart() {
        // Opens the free book list with request type 2 and passes the page source as the requested
        // book id.
        val intent = Intent(activity, FreeBookListActivity::class.java).apply {
            putExtra("request_data_type", 2)
            putExtra("request_book_id", activity.getPageSource())
        }
        activity.startActivity(intent)
    }

    override fun onChapterBuyClick() {
        StatUtil.recordClickEvent("tc8", "tc8_2", "tc8_2_1", activity.getPageSource(), "")
    }

    override fun onLoadEnd() {
        // Opens the comment list for the current chapter; if curChapter is null, a null chapter id
        // is passed.
        NewCommentListActivity.start(activity, activity.mBook, activity.mTxtPageLoader.curChapter?.chapterId)
    }

    override fun onWholeBookBuyClick() {
        StatUtil.recordClickEvent("tc8", "tc8_2", "tc8_2_4", activity.getPageSource(), "")
    }

    override fun onPageRefresh() {
        CommendListActivity.start(activity, activity.mBook)
    }

    override fun onPageRetry() {
        activity.showCommentDialog(null, null)
    }

    override fun onCommentFetched(post: CommentPost?) {
        activity.showCommentDialog(post?.post_info, null)
    }

    override fun onCommentPosted(post: CommentPost?) {
        // Toggles the like locally and then sends the new state. For example, like_count "12" with
        // has_liked 1 becomes "11" and 0, and addCommentLike receives the post id, 4 and 0. A
        // non-numeric count is taken as 0, so unliking it gives "-1".
        if (post != null && post.post_info != null) {
            val postDetail = post.post_info
            val isLiked = postDetail?.has_liked == 1
            if (isLiked) {
                postDetail?.like_count =
                    ((postDetail?.like_count?.toIntOrNull() ?: 0) - 1).toString()
            } else {
                postDetail?.like_count =
                    ((postDetail?.like_count?.toIntOrNull() ?: 0) + 1).toString()
            }
            postDetail?.has_liked = if (isLiked) 0 else 1
            activity.viewModel.addCommentLike(postDetail?.post_id ?: "", 4, if (!isLiked) 1 else 0)
            val pageLoader = activity.mTxtPageLoader
            pageLoader.curPage?.endView?.let {
                it.adapter?.notifyDataSetChanged()
                // The end view is re-measured at exactly the page width with unbounded height, so
                // its height follows the changed content before the page is redrawn.
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        pageLoader.pageWidth,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )
            }
            pageLoader.pageView?.refreshPage(false)

        }
    }

    override fun onChaptersLoaded(chapters: List<ChapterItem>?) {
        AppLogger.debug("ReadActivity", "onCategoryFinish")
        // The maximum is the last chapter index, clamped at 0: 30 chapters give 29, and a null or
        // empty list gives 0.
        activity.mSbChapterProgress.max = max(
            0, if (chapters != null) chapters.size - 1 else 0
        )
        activity.mSbChapterProgress.progress = 0
    }

    override fun onChaptersUpdated(chapters: List<ChapterItem>?) {
        AppLogger.debug("ReadActivity", "requestChapters")
        chapters?.let { list ->
            for (chapter in list) {
            }
            // Contents are fetched in the view model's scope, so the fetch is cancelled when the
            // view model is cleared.
            activity.viewModel.viewModelScope.launch { ChapterContentCoroutine(activity.viewModel, list).invoke() }
        }
        // The loading dialog is dismissed at once, even for a null list, without waiting for the
        // launched fetch.
        activity.dismissLoadingDialog()
    }

    override fun onStatusChanged(status: Int) {
        // Statuses 1 and 5 skip both events and the guide, but nav buttons are refreshed for every
        // status.
        if (status != 1 && status != 5) {
            val chapter = activity.viewModel.pendingChapter
            val chapterId = chapter?.chapterId ?: ""
            // This event is sent once per pending chapter id, and every time when that id is
            // empty; isfree is a boolean here but 1 or 0 in the event below.
            if (activity.lastStatChapterId.isEmpty() || activity.lastStatChapterId != chapterId) {
                activity.lastStatChapterId = chapterId
                val statusParams = com.google.gson.JsonObject()
                statusParams.addProperty("chapterid", chapterId)
                statusParams.addProperty("isfree", chapter != null && chapter.isFree)
                statusParams.addProperty("hasbuy", if (chapter != null && chapter.isAvailable) 0 else 1)
                statusParams.addProperty("suc", status)
                statusParams.addProperty("statuscode", activity.mTxtPageLoader.status)
                statusParams.addProperty("limitfree", if (chapter != null && chapter.isExpired) 0 else 1)
                StatUtil.recordClickEvent("tc8", "tc8_1", "tc8_1_1", activity.getPageSource(), "", params = statusParams)
            }
            // This event is sent on every qualifying status, so two statuses on the same chapter
            // send it twice but the one above only once.
            val params = com.google.gson.JsonObject()
            params.addProperty("chapterid", chapter?.chapterId ?: "")
            params.addProperty("isfree", if (chapter?.isFree == true) 1 else 0)
            params.addProperty("limitfree", if (chapter?.isExpired == true) 0 else 1)
            params.addProperty("hasbuy", if (chapter?.isAvailable == true) 0 else 1)
            StatUtil.recordEvent("tc8", null, "tc9_1_2", activity.getPageSource(), params = params)
            // The reading guide is shown until both of its steps have been seen
            if (!((PrefsStore.getPreference("isShowReadBookGuidFirst", false) as Boolean) &&
                        (PrefsStore.getPreference("isShowReadBookGuidSecond", false) as Boolean))
            ) {
                // A ViewStub inflates only once and then leaves the layout, so later lookups
                // return null and the guide is not inflated again.
                val stub = activity.findViewById<ViewStub?>(ViewIds.viewStub_read_guide)
                val inflated = stub?.inflate()
                if (inflated is ReadBookGuideView) {
                    activity.readBookGuideView = inflated
                    inflated.setupGuide()
                }
            }

        }
        activity.refreshNavButtons()

    }

}
