/*
 * A (Boolean) -> Unit callback that ignores its argument and does nothing.
 */
package app.ui.dialog

object BooleanIgnoreLambda : (Boolean)->Unit {
    override fun invoke(p1: Boolean) {
    }
}
