package app.activity

import android.webkit.ValueCallback

object EmptyValueCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // The script result is ignored.
    }
}
