/*
 * A text view that implements Checkable and exposes its checked flag as the android state_checked
 * drawable state, so state-list drawables and colours can style it.
 */
package com.galvadex.audiofun.widget.textview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatTextView

class CheckableTextView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  AppCompatTextView(context, attrs, defStyleAttr), Checkable {

  private val checkedState = intArrayOf(android.R.attr.state_checked)
  private var checked: Boolean = false

  override fun isChecked(): Boolean {
    return checked
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // The extra slot holds the state_checked entry that mergeDrawableStates adds when checked.
    val drawableState = super.onCreateDrawableState(extraSpace + 1)
    if (checked) {
      View.mergeDrawableStates(drawableState, checkedState)
    }
    return drawableState
  }

  override fun setChecked(checked: Boolean) {
    // Drawable state is refreshed only on a real change.
    if (checked != this.checked) {
      this.checked = checked
      refreshDrawableState()
    }
  }

  override fun toggle() {
    // Goes through setChecked, so a toggle also refreshes the drawable state.
    this.isChecked = !checked
  }
}
