package app.activity

import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import com.galvadex.audiofun.widget.page.TxtPageView
import app.util2.AppLogger

/**
 * 翻页监听
 */
class ReadTxtPageListener(private val activity: ReadTxtActivity) : TxtPageView.TouchListener {
    /**
     * Page turns are blocked while the menu or settings are open (the touch closes them); both
     * directions call hideReadMenu and differ
     * only by log tag.
     */
    override fun canTurnPage(): Boolean = !activity.hideReadMenu()

    override fun onNextPage() {
        AppLogger.debug("ReadActivity", "nextPage")
        activity.hideReadMenu()
    }

    override fun onPrevPage() {
        AppLogger.debug("ReadActivity", "prePage")
        activity.hideReadMenu()
    }

    override fun onCenterClick() {
        activity.toggleMenu(true)
    }

    override fun cancel() {

    }
}
