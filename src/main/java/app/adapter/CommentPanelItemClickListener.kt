package app.adapter

import android.view.View
import d0.e.a.c.a.b
import d0.e.a.c.a.e.c

class CommentPanelItemClickListener(val panel: BookDetailAdapter) : c {
    /**
     * Every item tap calls onDownload, whatever the view or position; nothing happens when
     * panel.listener is null.
     */
    override fun a(adapter: b<*, *>, view: View, position: Int) {
        panel.listener?.onDownload()
    }
}
