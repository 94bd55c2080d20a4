/*
 * Shows the about screen from activity_about: the exit icon finishes the activity, and the privacy
 * and terms rows each open WebActivity with its matching URL constant.
 */
package com.galvadex.audiofun.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tracking.ViewIds
import app.activity.BaseActivity
import com.galvadex.audiofun.R

class AboutActivity: BaseActivity() {

    override fun getLayoutId(): Int {
       return R.layout.activity_about
    }

    /**
     * Each lookup assumes the layout holds that id; a missing one makes findViewById return null
     * and the listener call throw.
     */
    override fun initViews() {

        findViewById<ImageView>(ViewIds.exit).setOnClickListener(View.OnClickListener { finish() })

        findViewById<ConstraintLayout>(ViewIds.privacyLayout).setOnClickListener(View.OnClickListener {
            WebActivity.start(this, WebActivity.PRIVACY_POLICY_URL)
        })

        findViewById<ConstraintLayout>(ViewIds.termsLayout).setOnClickListener(View.OnClickListener {
            WebActivity.start(this, WebActivity.TERMS_URL)
        })
    }
}
