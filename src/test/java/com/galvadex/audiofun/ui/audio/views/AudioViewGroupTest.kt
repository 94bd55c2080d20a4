/*
 * Robolectric tests that inflate layout_audio_view into a FrameLayout and feed hand-built
 * MotionEvents straight to the AudioViewGroup's handlers. One test checks that moves each smaller
 * than the touch slop are still intercepted once their sum passes it. The other lays the view out
 * in an activity and drags it 20 px, checking that it follows the finger and then settles at left
 * 0 after release.
 */
package com.galvadex.audiofun.ui.audio.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.galvadex.audiofun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The player's float view: dragged (taken from its children past the touch slop, however slowly), and let go at a side. */
@RunWith(RobolectricTestRunner::class)
class AudioViewGroupTest {
    private val t = SystemClock.uptimeMillis()

    private fun event(action: Int, x: Float) = MotionEvent.obtain(t, t, action, x, 10f, 0)

    @Test
    fun aSlowDragIsTakenFromTheChildren() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_audio_view, parent, true).let { parent.getChildAt(0) as AudioViewGroup }
        // Half a slop per move puts the finger 0.5, 1, 1.5 and 2 slops from the down point, so the
        // slop is passed by the third move although no single move exceeds it.
        val step = view.touchSlop / 2f
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 10f)))
        assertTrue((1..4).any { view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 10f + it * step)) })
    }

    @Test
    fun letGoItSlidesToTheNearerSide() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_audio_view, parent, true).let { parent.getChildAt(0) as AudioViewGroup }
        shadowOf(Looper.getMainLooper()).idle()
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 10f))
        // Moving x from 10 to 30 is 20 px, which is the left of 20 expected once the looper has
        // run.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(20, view.left)
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 30f))
        // idleFor advances the clock by a second so the movement after release can finish before
        // left is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, view.left)
    }
}
