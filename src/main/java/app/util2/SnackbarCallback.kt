/*
 * A Snackbar callback whose shown and dismissed handlers do nothing.
 */
package app.util2

import com.google.android.material.snackbar.Snackbar

class SnackbarCallback : Snackbar.Callback() {
    override fun onDismissed(snackbar: Snackbar?, event: Int) {
    }

    override fun onShown(snackbar: Snackbar?) {
    }
}
