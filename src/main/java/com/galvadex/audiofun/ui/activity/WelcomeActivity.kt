/*
 * Acts as a splash screen: it logs in by device and opens MainActivity once a login result
 * arrives. A first false result triggers one more loginByDevice. Any later result, true or false,
 * opens MainActivity.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import app.activity.BaseActivity
import app.audio.read.MainViewModel

import com.galvadex.audiofun.R
import com.gyf.immersionbar.BarHide

class WelcomeActivity : BaseActivity() {

    // viewModel
    private val viewModel: MainViewModel by viewModels { MediaSessionCompat.b(this) }

    // 是否已重试登录
    private var hasResetTimer: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun getBarHide(): BarHide {
        return BarHide.FLAG_HIDE_BAR
    }

    override fun initViews() {
        viewModel.loginByDevice()
        viewModel.loggedIn.observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                // hasResetTimer limits retries to one. The first false retries and sets the flag,
                // and a second false falls through to goToMain.
                if (!(o as Boolean) && !hasResetTimer) {
                    viewModel.loginByDevice()
                    hasResetTimer = true
                    return
                }
                goToMain()
            }
        })
    }

    private fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the welcome screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish()
    }
}
