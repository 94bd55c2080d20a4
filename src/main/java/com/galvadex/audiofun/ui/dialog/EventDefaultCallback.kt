/*
 * A no-op default for feedback item clicks, so onItemClick is never null.
 */
package com.galvadex.audiofun.ui.dialog

import com.galvadex.audiofun.data.model.SwitchConfResult.AppsFlyerConf.EventBean

val eventDefaultCallback: (sub: EventBean) -> Unit = {}
