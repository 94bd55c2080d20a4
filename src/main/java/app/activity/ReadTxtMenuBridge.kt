package app.activity

import app.reader.chapter.ChapterItem
import app.reader.chapter.PageLoader
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

/**
 * Forwards each page loader chapter callback one to one to the matching activity method, with no
 * logic of its own. The loader sends the pay page's buttons here: single chapter (onChapterBuy),
 * bulk (onChapterShow), whole book (onChapterDownload) and VIP (onChapterDownloadFinish).
 */
class ReadTxtMenuBridge(private val activity: ReadTxtActivity) : PageLoader.ChapterListener {
    override fun onChapterShow(chapter: ChapterItem) {
        activity.buyBatchChapters(chapter)
    }

    override fun onChapterDownload(chapter: ChapterItem) {
        activity.unlockVipChapter(chapter)
    }

    override fun onChapterDownloadFinish(chapter: ChapterItem) {
        activity.buyChaptersWithVip(chapter)
    }

    override fun onChapterBuy(chapter: ChapterItem) {
        activity.buyCurrentChapter(chapter)
    }
}
