/*
 * Keeps the comment dialog's remaining-characters counter current as the user types, against a
 * fixed limit of 150.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.tracking.ViewIds

class CommentCountWatcher(private val dialog: CommentDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This throws if the dialog's layout has no counter view.
        val editCommentCount = this.dialog.findViewById<TextView>(ViewIds.dialogEditCommentCount)!!
        // Null text counts as 0 characters; for example, 20 typed characters shows "130 / 150".
        editCommentCount.text = "${150 - (s?.run { this.length } ?: 0)} / 150"
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
