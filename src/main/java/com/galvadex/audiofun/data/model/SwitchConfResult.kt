/*
 * Groups configuration values into optional nested sections: launch screen, reporting, AppsFlyer
 * events, feedback, unpayment and first launch.
 */
package com.galvadex.audiofun.data.model

import androidx.annotation.Keep

@Keep
data class SwitchConfResult(val openscreen_switch: Int?,
                            val openscreen_show_time: Int?,
                            val report_conf: ReportConf?,
                            val appsflyer_conf: AppsFlyerConf?,
                            val feedback_conf: FeedbackConf?,
                            val unpayment_conf:UnPaymentConf?,
                            val first_launch_conf:LaunchConf?)
{
    data class ReportConf(val report_switch: Int?,
                          val report_url: String?,
                          val report_size: Int?,
                          val report_time: Int?,
                          val disable_conf: MutableList<String>?)

    /**
     * Unlike the other fields here, events cannot be null; each EventBean pairs a name with a
     * description.
     */
    data class AppsFlyerConf(val appsflyer_switch: Int?,
                             val title: String?,
                             val events: MutableList<EventBean>,
                             val read_time: Int?,
                             val read_chapter: Int?) {
        data class EventBean(val name: String?,
                             val desc: String?)
    }

    data class FeedbackConf(val feedback_switch: Int?,
                            val time: Int?)

    /**
     * These two sections use non-null Int fields, and only their switch fields are var.
     */
    data class UnPaymentConf(var unpayment_switch:Int, val payment_click_num:Int)

    data class LaunchConf(var launch_switch:Int)

}
