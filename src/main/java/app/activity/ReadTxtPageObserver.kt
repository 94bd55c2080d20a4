/*
 * Feeds chapter-load results into the reader's page loader. A successful chapter goes to
 * onChapterReady. An unhandled error changes the loader's status and redraws the page.
 */
package app.activity

import androidx.lifecycle.Observer
import app.audio.read.ChapterEventModel
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

internal class ReadTxtPageObserver(private val activity: ReadTxtActivity) : Observer<ChapterEventModel?> {

    override fun onChanged(uiModel: ChapterEventModel?) {

        uiModel?.run {
            showError?.takeIf { !it.handled }?.getContentIfNotHandled()?.let {

                val loader = activity.mTxtPageLoader
                // Only status 1 is moved to 3 on error; every other status is left unchanged and
                // no redraw happens.
                if (loader.status == 1) {
                    loader.status = 3
                    loader.pageView.refreshPage(false)
                }
            }

            success?.takeIf { !it.handled }?.getContentIfNotHandled()?.let {
                activity.mTxtPageLoader.onChapterReady(it)
            }
        }
    }
}
