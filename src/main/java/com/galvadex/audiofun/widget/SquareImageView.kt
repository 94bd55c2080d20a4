/*
 * An image view whose constructors all chain to the three-argument one, using null attributes and
 * style 0 where none is given.
 */
package com.galvadex.audiofun.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SquareImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for height too, so with an exact width the view measures
        // square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
