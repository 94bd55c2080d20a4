package com.galvadex.audiofun.ui.audio.views

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.galvadex.audiofun.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The player's float view takes a drag from its children once it has gone past the touch slop, however slowly. */
@RunWith(RobolectricTestRunner::class)
class AudioViewGroupTest {
    @Test
    fun aSlowDragIsTakenFromTheChildren() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_audio_view, parent, true).let { parent.getChildAt(0) as AudioViewGroup }
        val step = view.touchSlop / 2f
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, x: Float) = MotionEvent.obtain(t, t, action, x, 10f, 0)
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 10f)))
        assertTrue((1..4).any { view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 10f + it * step)) })
    }
}
