/*
 * Handles a tap in the reader's drawer list: closes the start drawer and makes the page loader
 * jump to the chapter at tapped position i.
 */
package app.activity

import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ReadTxtItemClickListener(
    private val activity: ReadTxtActivity
) : OnItemClickListener {
    override fun onItemClick(b: BaseQuickAdapter<*, *>, view: View, i: Int) {
        activity.mDlSlide.closeDrawer(Gravity.START)
        activity.pageLoaderOf().jumpToChapter(i)
    }
}
