/*
 * Handles page events for the web activity's WebView. It hides the progress bar when a page
 * finishes and, after an SSL error, asks the user through a shared ShowTipsDialog whether to
 * continue. Links containing the app's open action launch a VIEW intent for their decoded url
 * parameter. Every other URL is reloaded in the same view with WebActivity.extraHeaders.
 */
package app.activity

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import app.tracking.ViewIds
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.WebActivity
import com.galvadex.audiofun.ui.dialog.ShowTipsDialog
import unnamed.TipsDialogClickListener
import java.net.URLDecoder

class WebViewClientImpl(private val activity: WebActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
        // The dialog is created once and reused on later errors, so each call rewires its text and
        // listeners.
        if (activity.tipsDialog == null) {
            activity.tipsDialog = ShowTipsDialog(activity)
        }

        var message = ""
        // Only these four primary errors get a specific text; any other leaves message empty, so
        // the content is just the try-again sentence.
        when (error.primaryError) {
            SslError.SSL_EXPIRED -> message =
                activity.resources.getString(R.string.web_ssl_err_expired)
            SslError.SSL_IDMISMATCH -> message =
                activity.resources.getString(R.string.web_ssl_err_idmismatch)
            SslError.SSL_UNTRUSTED -> message =
                activity.resources.getString(R.string.web_ssl_err_untrusted)
            SslError.SSL_NOTYETVALID -> message =
                activity.resources.getString(R.string.web_ssl_err_notyetvalid)
        }
        message += activity.resources.getString(R.string.web_ssl_err_try_again)

        val title = activity.resources.getString(R.string.web_ssl_err_title)
        val showAgree = activity.resources.getString(R.string.cancel)
        // The names are crossed with their strings: showCancel holds ok and labels the agree view,
        // showAgree holds cancel and labels the cancel view.
        val showCancel = activity.resources.getString(R.string.ok)

        // Both buttons and the dialog's onResult share this callback: true lets the load proceed,
        // false cancels it, and a null handler makes both no-ops.
        val onResultListener: (continues: Boolean) -> Unit = { continues ->
            if (continues) {
                handler?.proceed()
            } else {
                handler?.cancel()
            }
        }

        // onResult is replaced on each error so it targets the current handler, not an earlier
        // one.
        activity.tipsDialog?.onResult = onResultListener
        activity.tipsDialog?.apply {
            if (title.isNotEmpty()) {
                findViewById<TextView>(ViewIds.title).text = title
                findViewById<TextView>(ViewIds.title).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.title).visibility = View.GONE
            }

            if (message.isNotEmpty()) {
                findViewById<TextView>(ViewIds.content).text = message
                findViewById<TextView>(ViewIds.content).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.content).visibility = View.GONE
            }

            if (showCancel.isNotEmpty()) {
                findViewById<TextView>(ViewIds.agree).text = showCancel
                findViewById<TextView>(ViewIds.agree).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.agree).visibility = View.GONE
            }

            if (showAgree.isNotEmpty()) {
                findViewById<TextView>(ViewIds.cancel).text = showAgree
                findViewById<TextView>(ViewIds.cancel).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.cancel).visibility = View.GONE
            }

            // Both listeners get the dialog and the same callback, told apart only by the indexes
            // 0 and 1.
            findViewById<TextView>(ViewIds.agree).setOnClickListener(TipsDialogClickListener(0, this, onResultListener))
            findViewById<TextView>(ViewIds.cancel).setOnClickListener(TipsDialogClickListener(1, this, onResultListener))
        }
        // When the dialog is already visible, a second error only updates its text and callback.
        if (activity.tipsDialog?.isShowing != true) {
            activity.tipsDialog?.show()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        if (url.contains("exampleapp://app/action/open")) {
            val uri: Uri? = Uri.parse(url)
            var urlParams = uri?.getQueryParameter("url") ?: ""
            // With an empty or missing url parameter, the link falls through and is loaded in the
            // WebView like any other URL.
            if ( urlParams.isNotEmpty() ) {
            val oriUrl = URLDecoder.decode(urlParams)
            urlParams = oriUrl.toString()
            val intent = Intent("android.intent.action.VIEW", Uri.parse(urlParams))
            activity.startActivity(intent)
            return true
            }
        }
        // Returning true after loadUrl stops the WebView from loading the URL itself, so only this
        // reload with extraHeaders runs.
        view?.loadUrl(url, WebActivity.extraHeaders)
        return true
    }
}
