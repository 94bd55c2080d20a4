/*
 * Rebuilds the audio reader's play list whenever a chapter list is observed, and ignores a null
 * value. The chapters are copied into bookChapters, and then each chapter that has an id becomes a
 * PlayInfo in activity.chapters. That same list then refreshes the header chapter count, the bound
 * audio service's playlist, an open chapter dialog and the nav buttons.
 */
package app.activity

import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import app.audio.model.PlayInfo
import app.player.AudioServiceManager
import app.tracking.ViewIds
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.ui.activity.AudioReadActivity

class ChapterListObserver<T>(private val activity: AudioReadActivity) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        val chapters = o as List<Chapter>?
        if (chapters != null) {
            activity.bookChapters.clear()
            activity.bookChapters.addAll(chapters)
            val chapterList: List<Chapter>? = activity.bookChapters
            if (activity.chapters == null) {
                activity.chapters = ArrayList()
            }
            // The play list is always the ArrayList made above, so it is filled in place.
            val playList = activity.chapters as MutableList<PlayInfo>?
            if (chapterList == null || chapterList.isEmpty()) {
                val dialog = activity.chapterListDialog
                if (dialog != null && dialog.isShowing) {
                    activity.chapterListDialog?.showChapters(
                        activity.lastChapterId,
                        activity.currentChapter, null
                    )
                }
            } else {
                playList?.clear()
                // Chapters with an empty id are skipped, so five chapters with one blank id give
                // four play entries and a header count of four.
                for (chapter in chapterList) {
                    if (TextUtils.isEmpty(chapter.id)) {
                        continue
                    }
                    val info = PlayInfo.PlayInfoBuilder().apply {
                        bookId = activity.bookId
                        chapterId = chapter.id
                        // Looping is set only when both isBuyContent() and isFreeExpire() are true
                        // for the chapter.
                        looping = chapter.isBuyContent() && chapter.isFreeExpire()
                        subtitle = chapter.title
                    }.build()
                    info.chapter = chapter
                    playList?.add(info)
                }
                if (!activity.chapters.isNullOrEmpty()) {
                    val tvDownloadedAudio =
                        activity.findViewById<TextView>(ViewIds.mHeadAudioReaderBookChapterName)
                    tvDownloadedAudio.text = java.lang.String.format(
                        activity.resources
                            .getString(R.string.audio_chapter_amount_chapter),
                        activity.chapters?.size ?: 0
                    )
                }
                // The playlist is pushed only while the service is bound, so an unbound service
                // receives nothing from this update.
                if (AudioServiceManager.isServiceBound()) {
                    AudioServiceManager.service.setPlaylist(activity.chapters)
                }
                val dialog = activity.chapterListDialog
                if (dialog != null && dialog.isShowing) {
                    activity.chapterListDialog?.showChapters(
                        activity.lastChapterId,
                        activity.currentChapter, activity.chapters
                    )
                }
                activity.refreshNavButtons()
            }
        }
    }
}
