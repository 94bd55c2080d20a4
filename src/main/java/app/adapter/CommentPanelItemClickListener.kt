/*
 * A tap on any item, whatever its position or view, calls onDownload on the panel's listener if
 * one is set.
 */
package app.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class CommentPanelItemClickListener(val panel: BookDetailAdapter) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        panel.listener?.onDownload()
    }
}
