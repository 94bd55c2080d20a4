/*
 * Captures Map<String, String> as a reflective Type so Gson can parse header JSON.
 */
package com.galvadex.audiofun.ui.activity

import com.google.gson.reflect.TypeToken

class HeaderMapType : TypeToken<Map<String, String>>()
