package app.activity

import android.view.Gravity
import android.view.View
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class ReadTxtItemClickListener(
    private val activity: ReadTxtActivity
) : d0.e.a.c.a.e.c {
    override fun a(b: d0.e.a.c.a.b<*, *>, view: View, i: Int) {
        activity.mDlSlide.closeDrawer(Gravity.START)
        activity.pageLoaderOf().jumpToChapter(i)
    }
}
