/*
 * Robolectric tests that start the app through AppDriver, open one book's detail page by tapping
 * its title on the main screen, and press the page's share button to open the share dialog. The
 * WhatsApp case lives in the public companion so it can be run from any page's share button. It
 * expects a chooser wrapping an ACTION_SEND to the WhatsApp package whose stream is a FileProvider
 * content URI to a non-empty file. The Facebook case waits until ShareDialog has recorded photo
 * content carrying a bitmap.
 */
package com.galvadex.audiofun.ui.dialog

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Detail page → share → WhatsApp: ACTION_SEND to WhatsApp with a content URI of the app's FileProvider. */
@RunWith(RobolectricTestRunner::class)
class BookShareDialogTest {
    @Test
    fun whatsappShareSendsTheCoverThroughTheFileProvider() {
        val main = AppDriver.start()
        val detail = openDetail(main)
        shareToWhatsapp(detail.findViewById(R.id.toolBarShare))
    }

    @Test
    fun facebookShareShowsTheCoverInShareDialog() {
        val main = AppDriver.start()
        val detail = openDetail(main)
        detail.findViewById<View>(R.id.toolBarShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mShareFacebook).performClick()
        // single() throws if the latest photo content holds zero or several photos, so exactly one
        // is required.
        AppDriver.runUntil { (ShareDialog.getSharedContents().lastOrNull() as? SharePhotoContent)?.photos?.single()?.bitmap != null }
    }

    companion object {
        /** Share → WhatsApp on a page (storage granted): the chooser gets a content URI of the app's FileProvider to the saved cover. */
        fun shareToWhatsapp(shareButton: View) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            shareButton.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.mShareWhatsapp).performClick()
            var chooser: Intent? = null
            // nextStartedActivity removes each intent it returns, so earlier started activities
            // are skipped and dropped until a chooser shows up; the also keeps the last one taken.
            AppDriver.runUntil { (shadowOf(app).nextStartedActivity?.also { chooser = it })?.action == Intent.ACTION_CHOOSER }
            // The chooser carries the actual share intent in EXTRA_INTENT.
            val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, sent.action)
            assertEquals("com.whatsapp", sent.`package`)
            val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("content", uri.scheme)
            assertEquals("com.galvadex.audiofun.fileprovider", uri.authority)
            // The cover was saved where the provider's path points.
            assertEquals("share_images", uri.pathSegments[0])
            // The path after the provider segment is resolved under external storage, e.g.
            // /share_images/x.png becomes <external>/x.png; File.length gives 0 for a missing
            // file, so this requires the file to exist and hold data.
            check(File(Environment.getExternalStorageDirectory(), uri.path!!.removePrefix("/share_images")).length() > 0)
        }
    }

    private fun openDetail(main: android.app.Activity): TxtBookDetailActivity {
        AppDriver.runUntil { findText(main.window.decorView, "The Lighthouse Keeper's Daughter") != null }
        tapText(main.window.decorView, "The Lighthouse Keeper's Daughter")
        val detail = AppDriver.follow(TxtBookDetailActivity::class.java)
        AppDriver.runUntil { AppDriver.texts(detail.window.decorView).contains("The Lighthouse Keeper's Daughter") }
        return detail
    }

    /**
     * Searches depth first in child order and skips any view or subtree that is INVISIBLE or GONE,
     * so only text a user could see is matched.
     */
    private fun findText(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    /** Taps the nearest clickable view holding the text, as a finger on it does. */
    private fun tapText(root: View, text: String) {
        var v: View? = findText(root, text)
        // Walks up until a view with a click listener; the !! throws if the text is not found or
        // no clickable ancestor exists.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }
}
