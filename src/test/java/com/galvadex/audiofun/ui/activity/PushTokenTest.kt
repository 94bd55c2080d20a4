package com.galvadex.audiofun.ui.activity

import com.galvadex.audiofun.AppDriver
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The push token of the messaging service reaches the server (user/settoken) for the signed-in device. */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @Test
    fun pushTokenReachesTheServer() {
        AppDriver.start()
        val token = FirebaseMessaging.getInstance().token.result
        AppDriver.runUntil { AppDriver.server.users().singleOrNull()?.pushToken == token }
    }
}
