/*
 * Hands out the wrapped activity's ViewModelStore on every invocation, for use wherever a function
 * returning a ViewModelStore is expected.
 */
package com.galvadex.audiofun.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
