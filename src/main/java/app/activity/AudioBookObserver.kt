/*
 * Applies a book delivered by LiveData to AudioReadActivity. It saves the book's last buy choice
 * through the repository, appends the book to the adapter, and fills the header's buy button,
 * shelf button, cover and read-book link. While autoPlayEnabled is set, it also registers the
 * playback listeners with AudioServiceManager. It then either starts the requested chapter or
 * syncs the play button, nav buttons and seek bar with what is already playing, updates the timing
 * text and fills the activity's timing models. The flag is then cleared, so that setup runs once
 * per arming, while the header part runs for each new book.
 */
package app.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.audio.model.PlayInfo
import app.audio.model.Tagged
import app.helper.StrUtil
import app.playback.service.PlaybackCallbackImpl
import app.player.AudioServiceManager
import app.tracking.ViewIds
import app.util2.TimeUtils
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.ui.activity.AudioReadActivity
import com.galvadex.audiofun.ui.audio.views.roundimageview.RoundedImageView
import com.galvadex.audiofun.widget.TextSeekBar
import com.bumptech.glide.Glide

class AudioBookObserver<T>(val activity: AudioReadActivity): Observer<Any?> {
    override fun onChanged(t: Any?) {
        val book = t as Book?;
        if (book == null) return
        // A book equal to the one already held is ignored. A repeated emission therefore neither
        // appends a second adapter item nor redoes the setup below.
        if (activity.book == book) return
        val lastBuyChoice =
            book.getRealLastBuyChoice()
        activity.viewModel.bookRepository
            .updateLastBuyChoice(
                activity.bookId,
                lastBuyChoice
            )
        // activity.book must be set before the header is built, since the code below reads it
        // rather than the local value.
        activity.book = book
        val voicePosts: MutableList<Tagged<*>> =
            ArrayList()
        voicePosts.add(
            Tagged<Any>(
                1,
                book
            )
        )
        activity.adapter
            ?.appendNotStickyList(voicePosts)
        activity.findViewById<TextView>(ViewIds.mTvHeadBuyReadBook)
            .isEnabled = true
        activity.findViewById<TextView>(ViewIds.mTvHeadBuyReadBook)
            .apply {
                text = if (activity.book == null) {
                    activity.resources.getString(R.string.bulk_download)
                } else {
                    // Choice 1 shows bought and disables the button when paymentStatus is 1, and
                    // otherwise offers the whole book. Choice 2 compares the user's VIP expiry
                    // with the current time, so a missing user counts as expiry 0 and gets the buy
                    // offer rather than renewal. Any other choice shows bulk download.
                    when (activity.book!!.getRealLastBuyChoice()) {
                        // whole-book purchase
                        1 ->
                            if (activity.book!!.paymentStatus != null
                                && activity.book!!.paymentStatus == 1) {
                                activity.findViewById<TextView>(ViewIds.mTvHeadBuyReadBook)
                                    .isEnabled = false
                                activity
                                    .resources.getString(R.string.bought)
                            } else {
                                activity.resources
                                    .getString(R.string.buy_whole_book)
                            }
                        // VIP purchase
                        2 -> {
                            if ((AudioBookApp.getInstance().config.user?.getVipExpiredMilliTime()
                                    ?: 0L) > TimeUtils.currentTime()) {
                                activity.resources
                                    .getString(R.string.renew_vip)
                            } else {
                                activity.resources
                                    .getString(R.string.buy_vip)
                            }
                        }
                        else -> activity.resources
                            .getString(R.string.bulk_download)
                    }
                }

            }
        // A book already on the shelf shows a disabled in-shelf label, so the add action can't be
        // pressed again.
        if (activity.book != null && activity.book!!.isOnShelf()) {
            activity.findViewById<TextView>(ViewIds.mHeadAudioReaderAddBookshelf)
                .text = activity.resources.getString(R.string.in_shelf)
            activity.findViewById<TextView>(ViewIds.mHeadAudioReaderAddBookshelf)
                .isEnabled = false
        } else {
            activity.findViewById<TextView>(ViewIds.mHeadAudioReaderAddBookshelf)
                .text = activity.resources.getString(R.string.add_to_shelf)
            activity.findViewById<TextView>(ViewIds.mHeadAudioReaderAddBookshelf)
                .isEnabled = true
        }
        Glide.with(activity)
            .load(activity.book?.cover ?: "")
            .into(
                activity.findViewById<RoundedImageView>(
                    ViewIds.mHeadAudioBookCoverRoundView
                )
            )
        if (activity.autoPlayEnabled) {
            activity.loadBookDetail(true)
            activity.playbackItem = AudioServiceManager.register(
                AudioPlayListener(activity),
                AudioSeekListener(activity),
                AudioStateListener(activity)
            )
            val currentPlayer: PlayInfo? = AudioServiceManager.getCurrentMedia()
            // The player is left alone only when it already holds this book and, unless chapterId
            // is empty, this chapter.
            val playerIdMatch =
                (currentPlayer != null && currentPlayer.bookId == activity.bookId)
            // An empty chapterId matches any chapter.
            val modeIdMatch =
                (activity.chapterId.length <= 0 || currentPlayer != null && currentPlayer.chapterId == activity.chapterId)
            // On a mismatch, a PlayInfo for the requested book, chapter and cover becomes the
            // current chapter and is handed to the service to play.
            if (!playerIdMatch || !modeIdMatch) {
                val playInfo = PlayInfo.PlayInfoBuilder()
                    .bookId(activity.bookId).chapterId(activity.chapterId)
                    .cover(activity.book?.cover).build()
                activity.currentChapter = playInfo
                AudioServiceManager.playItem(playInfo)
            } else {
                // Otherwise the screen catches up with the running playback: the play button
                // reflects isPlaying, the player factory is told the current media, and the nav
                // buttons refresh.
                activity.findViewById<ImageView>(ViewIds.mHeadAudioReaderStartPause)
                    .isSelected =
                    AudioServiceManager.isPlaying()
                activity.playbackItem?.let { pc ->
                    pc.factory?.let {
                        it.onAudioChanged(
                            AudioServiceManager.getCurrentMedia()
                        )
                    }
                }
                activity.refreshNavButtons()
                // Skipped at duration 0, which would divide by zero.
                if (AudioServiceManager.getDuration() != 0L) {
                    // Progress is a percentage. For example, position 30000 of duration 120000
                    // gives 30000 * 1.0 / 120000 * 100 = 25. The bar is only set when the value
                    // differs, then its position and duration are copied and it is redrawn.
                    val progress = (AudioServiceManager.getPosition() * 1.0 /
                            AudioServiceManager.getDuration() * 100).toInt()
                    if (activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar)
                            .progress != progress
                    ) {
                        activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar)
                            .setProgress(progress)
                    }
                    activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar)
                        .position = AudioServiceManager.getPosition()
                    activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar)
                        .duration = AudioServiceManager.getDuration()
                    activity.findViewById<TextSeekBar>(ViewIds.mHeadAudioReaderBookSeekBar).invalidate()
                }
            }
            // The timing text is built from the service's current media and position, whichever
            // branch ran above.
            val callback: PlaybackCallbackImpl =
                AudioServiceManager.playerData
            activity.updateTimingText(
                callback.currentMedia, callback.position
            )
            // Six timing entries are added. The last four carry durations in milliseconds, for
            // example 15 * 60 * 1000 = 900000 for fifteen minutes, then 30, 60 and 90 minutes.
            StrUtil.addTiming(
                0, 0, 0L, activity.timingModels
            )
            StrUtil.addTiming(
                1, 1, 0L, activity.timingModels
            )
            StrUtil.addTiming(
                2, 2, (15 * 60 * 1000).toLong(), activity.timingModels
            )
            StrUtil.addTiming(
                3, 2, (30 * 60 * 1000).toLong(), activity.timingModels
            )
            StrUtil.addTiming(
                4, 2, (60 * 60 * 1000).toLong(), activity.timingModels
            )
            StrUtil.addTiming(
                5, 2, (90 * 60 * 1000).toLong(), activity.timingModels
            )
            // Cleared so that later emissions of a different book only refresh the header, without
            // registering listeners or adding timing entries again.
            activity.autoPlayEnabled = false
        }
        // The read-book link shows only when the book has a non-empty region_book_id.
        if (activity.book == null
            || activity.book!!.region_book_id == null ||
            activity.book!!.region_book_id!!.isEmpty()
        ) {
            (activity.findViewById<View>(ViewIds.mTvHeadGoReadBookGroup) as LinearLayout)
                .visibility = View.GONE
        } else {
            (activity.findViewById<View>(ViewIds.mTvHeadGoReadBookGroup) as LinearLayout)
                .visibility = View.VISIBLE
        }

    }
}
