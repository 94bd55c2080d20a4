package com.galvadex.audiofun

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the app from its launcher to the main screen, signed in as this device on
 * stubs/server. Prints the texts on screen and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun startsSignedInOnTheMainScreen() {
        val main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        // The Featured tab shows the server's book mall.
        AppDriver.runUntil { AppDriver.texts(main.window.decorView).contains("The Lighthouse Keeper's Daughter") }
        val texts = AppDriver.texts(main.window.decorView)
        println("On screen: " + texts.joinToString(" | "))
        AppDriver.screenshot(main, File("target/start.png"))
        assertTrue(texts.containsAll(listOf("Bookshelf", "Featured", "Mine")))
        // Signed in as this device: the token the server gave is the one the app sends.
        val user = AppDriver.server.users().single()
        assertTrue(AppDriver.server.requests().any { it.endpoint == "banner/bmlist" && it.token == user.token })
    }
}
