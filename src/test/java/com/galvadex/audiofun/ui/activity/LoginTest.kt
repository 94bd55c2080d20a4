package com.galvadex.audiofun.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.LocalAccount
import com.facebook.login.widget.LoginButton
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import app.tracking.ViewIds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Mine → Login → the Facebook button: user/open makes a platform user and Mine shows its name. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun facebookLoginOpensAPlatformUserShownOnMine() {
        val main = AppDriver.start()
        val login = facebookLogin(main)
        AppDriver.runUntil { login.isFinishing }
    }
}

/** From the main screen: Mine → Log in → the Facebook button; waits until Mine shows the account's name. */
fun facebookLogin(main: MainActivity): LoginActivity {
    AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
    main.findViewById<View>(R.id.mMainCheckMine).performClick()
    tapMineItem(main, "Log in")
    val login = AppDriver.follow(LoginActivity::class.java)
    login.findViewById<LoginButton>(ViewIds.facebookLoginBtn).performClick()
    val account = LocalAccount.get(RuntimeEnvironment.getApplication())
    // platform_id 1 is Facebook; the nickname is the account's name from the Graph "me" request.
    AppDriver.runUntil { AppDriver.server.users().any { it.platformId == "1" && it.nickname == account.name } }
    AppDriver.runUntil { AppDriver.texts(main.window.decorView).contains(account.name) }
    return login
}

/** Taps the Mine menu item titled [title]. */
fun tapMineItem(main: MainActivity, title: String) {
    fun item() = main.findViewById<RecyclerView>(R.id.mMineMenuRecyclerView)?.let { menu ->
        (0 until menu.childCount).map { menu.getChildAt(it) }.firstOrNull { AppDriver.texts(it).contains(title) } }
    AppDriver.runUntil { item() != null }
    item()!!.performClick()
}
