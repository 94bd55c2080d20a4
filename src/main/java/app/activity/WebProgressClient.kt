/*
 * Hides the web page's progress bar once loading passes 90, and writes each received page title
 * into the title view.
 */
package app.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import app.tracking.ViewIds
import com.galvadex.audiofun.ui.activity.WebActivity

class WebProgressClient(private val activity: WebActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Values up to 90 leave the bar as it is, and nothing here shows it again.
        if (newProgress > 90) {
            activity.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        activity.findViewById<TextView>(ViewIds.mWebViewTitle).text = title
    }
}
