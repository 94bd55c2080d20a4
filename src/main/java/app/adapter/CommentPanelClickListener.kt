/*
 * Any click calls onDownload on the panel's listener, if set.
 */
package app.adapter

import android.view.View

class CommentPanelClickListener(val panel: BookDetailAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.listener?.onDownload()
    }
}
