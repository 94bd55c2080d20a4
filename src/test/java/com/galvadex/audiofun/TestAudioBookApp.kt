package com.galvadex.audiofun

import android.content.Context

/**
 * Robolectric creates this in place of AudioBookApp (it looks for "Test" + the application's name):
 * the app's own onCreate, with its API and report hosts set to stubs/server first, as the developer
 * menu would set them.
 */
class TestAudioBookApp : AudioBookApp() {
    override fun onCreate() {
        getSharedPreferences("shared_preference", Context.MODE_PRIVATE).edit()
            .putString("realServiceApi", AppDriver.server.baseUrl())
            .putString("realReportServiceApi", AppDriver.server.reportUrl())
            .commit()
        super.onCreate()
    }
}
