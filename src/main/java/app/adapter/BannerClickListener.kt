/*
 * Opens what a tapped mall banner points to, chosen by banner.type: 1 opens the banner's book
 * through BookMallAdapter.onBookClick, 2 follows banner.url, and any other type opens
 * FreeBookListActivity. The banner is read from mall.list at the tapped position.
 */
package app.adapter

import android.content.Intent
import android.net.Uri
import app.util2.StatUtil
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.BookMall
import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import com.galvadex.audiofun.ui.activity.FreeBookListActivity
import com.galvadex.audiofun.ui.activity.WebActivity
import android.app.Activity
import java.util.Collections
import com.bigkoo.convenientbanner.listener.OnItemClickListener

class BannerClickListener(
    private val host: BookMallAdapter,
    private val mall: BookMall
) : OnItemClickListener {
    override fun onItemClick(position: Int) {
        val banner = mall.list[position] as Banner
        if (banner.type == 1) {
            banner.book?.run {
                BookMallAdapter.onBookClick(host, mall.id, this)
            }
        } else if (banner.type == 2) {
            val uri = Uri.parse(banner.url)
            if (uri != null && uri.scheme == "audiofun" && uri.path?.contains("booktopic") == true) {
                val bookid = uri.getQueryParameter("bookid")
                val booktopicid = uri.getQueryParameter("booktopicid")
                booktopicid?.let {
                    // host.context is cast to Activity, and this throws if it is not one.
                    CommentDetailActivity.start(host.context as Activity, it)
                    return
                }
            }
            // 跳转H5
            val user = AudioBookApp.getInstance().configManager.userStore.getUser()
            // With no user or no token the web page does not open, yet the click below is still
            // recorded.
            user?.token?.let { token ->
                val map =
                    Collections.singletonMap("x-token", token)
                WebActivity.startWithHeaders(
                    host.context,
                    banner.url,
                    map
                )
            }
            StatUtil.recordClickEvent(
                "tc2", String.format("tc2_1#%s#", mall.id), "", "", banner.bannerId)

        } else {
            // Any type other than 1 or 2, including 0, lands here, and the type itself is the
            // extra the list screen receives.
            val intent = Intent(host.context, FreeBookListActivity::class.java)
            intent.putExtra("request_data_type", banner.type)
             host.context.startActivity(intent)
        }
    }
}
