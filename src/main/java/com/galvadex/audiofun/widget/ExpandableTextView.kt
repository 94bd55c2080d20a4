package com.galvadex.audiofun.widget

import android.content.Context
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that shows long text collapsed to a few lines; a tap expands it in full and a second
 * tap collapses it again. Each new text starts collapsed.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Width the text is laid out in, used to tell whether it runs past the collapsed lines. 0 means
     * the view's own width is used.
     */
    var availableWidth: Int = 0

    private var expanded = false

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
        setOnClickListener { toggle() }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        expanded = false
        maxLines = COLLAPSED_LINES
    }

    /** Expands or collapses the text; text that fits in the collapsed lines stays as it is. */
    fun toggle() {
        if (!expanded && !isLong()) return
        expanded = !expanded
        maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
    }

    private fun isLong(): Boolean {
        val width = (if (availableWidth > 0) availableWidth else getWidth()) - compoundPaddingLeft - compoundPaddingRight
        if (width <= 0) return true
        val content = text ?: return false
        val layout = StaticLayout.Builder.obtain(content, 0, content.length, paint, width).build()
        return layout.lineCount > COLLAPSED_LINES
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
