/*
 * Routes taps on book-mall banners and is passed around as a function value that takes a Banner.
 * Banners whose type is not 2 open their book through BookMallAdapter.onBookClick. Type 2 banners
 * are links: a URL with the tacoleer scheme opens FreeBookListActivity with its query parameters
 * as extras. Any other link opens WebActivity with the current user's token as an x-token header,
 * and the click is recorded as a statistics event keyed by the mall id and bannerId.
 */
package app.adapter

import android.content.Intent
import android.net.Uri
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Banner
import com.galvadex.audiofun.data.model.BookMall
import com.galvadex.audiofun.ui.activity.FreeBookListActivity
import com.galvadex.audiofun.ui.activity.WebActivity
import app.util2.StatUtil
import java.util.Collections

/**
 * 书城banner点击有两个一个是点击跳整本书，一个点击跳转链接
 */
class BannerClickHandler(private val adapter: BookMallAdapter, private val mall: BookMall) :
    (Banner) -> Unit {
    override fun invoke(p1: Banner) {
        onBannerClick(p1)
    }

    fun onBannerClick(banner: Banner) {
        // Non-link banners stop here even when book is null, so they never reach the web or
        // statistics path.
        if (banner.type != 2) {
            banner.book?.let {
                BookMallAdapter.onBookClick(adapter, mall.id, it)
            }
            return
        }
        if (banner.url.isNotEmpty()) {
            val uri = Uri.parse(banner.url)
            // Each missing query parameter gets a default, type "1" and the others empty, so every
            // extra put on the intent is non-null.
            if (uri.scheme == "tacoleer") {
                //跳转几个固定模式的页面
                var type = uri.getQueryParameter("type")
                if (type == null) {
                    type = "1"
                }
                var title = uri.getQueryParameter("title")
                if (title == null) {
                    title = ""
                }
                var param1 = uri.getQueryParameter("param1")
                if (param1 == null) {
                    param1 = ""
                }
                var param2 = uri.getQueryParameter("param2")
                if (param2 == null) {
                    param2 = ""
                }
                var param3 = uri.getQueryParameter("param3")
                if (param3 == null) {
                    param3 = ""
                }
                val intent = Intent(adapter.context, FreeBookListActivity::class.java)
                // A non-numeric type such as "abc" falls back to 1, the same as a missing one.
                intent.putExtra("request_data_type", type.toIntOrNull() ?: 1)
                intent.putExtra("request_title", title)
                intent.putExtra("request_param1", param1)
                intent.putExtra("request_param2", param2)
                intent.putExtra("request_param3", param3)
                adapter.context.startActivity(intent)
                return
            }
        }
        // The page opens only when a user with a token is present; without a token nothing opens,
        // but the click is still recorded below.
        val user = AudioBookApp.instance().getConfigManager().userStore.currentUser
        val token = user?.token
        if (token != null) {
            val header = Collections.singletonMap("x-token", token)
            WebActivity.startWithHeaders(adapter.context, banner.url, header)
        }
        StatUtil.get().recordClickEvent("tc2", String.format("tc2_1#%s#", mall.id), "", "", banner.bannerId)
    }
}
