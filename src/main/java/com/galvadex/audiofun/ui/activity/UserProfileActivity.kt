/*
 * Shows a user profile screen by supplying its layout; initViews sets up nothing further.
 */
package com.galvadex.audiofun.ui.activity

import app.activity.BaseActivity
import com.galvadex.audiofun.R

class UserProfileActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_profile
    }


    override fun initViews() {
    }
}
