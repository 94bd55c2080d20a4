/*
 * Dialog click listener that ignores which button was pressed and launches fakeLoginByDevice for
 * the fragment's view model on its main dispatcher.
 */
package app.bookshelf

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.audio.read.fakeLoginByDevice
import kotlinx.coroutines.launch

class LogoutDialogListener(val fragment: BookShelfFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.viewModel.viewModelScope.launch(context = fragment.viewModel.dispatcherProvider.main) { fakeLoginByDevice(fragment.viewModel) }
    }
}
