/*
 * Handles a tap on an item in a mall's BannerAdapter list. Type 2 items open their url in
 * WebActivity with the user's token as an x-token header and record a click. Every other type
 * opens the item's book through BookMallAdapter.onBookClick.
 */
package app.adapter

import android.view.View
import app.util2.StatUtil
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.BookMall
import com.galvadex.audiofun.ui.activity.WebActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import java.util.Collections

class BookMallClickListener(
    private val host: BookMallAdapter,
    private val adapter: BannerAdapter,
    private val mall: BookMall
) : OnItemClickListener {
    override fun onItemClick(adpter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val ad = adapter.data[position]
        if (ad.type == 2) {
            // 跳转广告   加参数
            val user = AudioBookApp.getInstance().configManager.userStore.getUser()
            // No user or no token means no web page opens, but the click below is still recorded.
            user?.token?.let { token ->
                val map =
                    Collections.singletonMap("x-token", token)
                WebActivity.startWithHeaders(
                    host.context,
                    ad.url,
                    map
                )
            }

            StatUtil.recordClickEvent(
                "tc2", String.format("tc2_1#%s#", mall.id), "", "", ad.bannerId)

        } else {
            // An item with a null book does nothing on tap.
            ad.book?.run {
                BookMallAdapter.onBookClick(host, mall.id, this)
            }
        }
    }
}
