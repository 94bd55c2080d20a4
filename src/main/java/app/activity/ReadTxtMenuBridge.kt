package app.activity

import app.reader.chapter.ChapterItem
import app.reader.chapter.PageLoader
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

/**
 * Forwards each page loader chapter callback one to one to the matching activity method, with no
 * logic of its own.
 */
class ReadTxtMenuBridge(private val activity: ReadTxtActivity) : PageLoader.ChapterListener {
    override fun onChapterShow(chapter: ChapterItem) {
        activity.showChapter(chapter)
    }

    override fun onChapterDownload(chapter: ChapterItem) {
        activity.downloadChapter(chapter)
    }

    override fun onChapterDownloadFinish(chapter: ChapterItem) {
        activity.finishDownload(chapter)
    }

    override fun onChapterBuy(chapter: ChapterItem) {
        activity.buyChapter(chapter)
    }
}
