/*
 * Dialog click listener that ignores every click, for buttons needing no action.
 */
package app.bookshelf

import android.content.DialogInterface

object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        // no-op
    }
}
