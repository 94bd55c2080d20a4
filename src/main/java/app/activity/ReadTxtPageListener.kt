package app.activity

import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.widget.page.TxtPageView
import app.util2.AppLogger

/**
 * 翻页监听
 */
class ReadTxtPageListener(private val activity: ReadTxtActivity) : TxtPageView.TouchListener {
    /**
     * Page turns are blocked while the menu is visible; both directions call flipPage and differ
     * only by log tag.
     */
    override fun canTurnPage(): Boolean = !isMenuVisible(activity)

    override fun onNextPage() {
        AppLogger.debug("ReadActivity", "nextPage")
        flipPage(activity)
    }

    override fun onPrevPage() {
        AppLogger.debug("ReadActivity", "prePage")
        flipPage(activity)
    }

    override fun onCenterClick() {
        toggleMenu(activity, true)
    }

    override fun cancel() {

    }
}
