/*
 * Receives AppsFlyer attribution and conversion callbacks and reports each as two tc9 click
 * events: a tc9_1_31 event carrying only the callback name and device id, then a tc9_1_32 event
 * built on a deep copy that adds the callback's data or error. Successful conversion data also
 * triggers an AppsFlyer event named from the first-launch flag and a chosen adset or campaign. On
 * a first launch with a non-empty value, it hands that value to the main activity's view model, or
 * stores it on the application when no main activity is held.
 */
package app.tracking

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.ui.activity.MainActivity
import com.google.gson.JsonObject

import app.util2.DeviceUtils
import app.util2.StatUtil

/**
 * Holds the application so conversion results can be written to its flags and references.
 */
internal class AttributionListener(private val app: AudioBookApp) : AppsFlyerConversionListener {
  /**
   * Called when attribution data for an app open has been received.
   *
   * @param map the attribution data.
   */
  override fun onAppOpenAttribution(map: Map<String, String?>?) {
    // The copy made below keeps the object passed to the tc9_1_31 call free of the later
    // additions.
    JsonObject()
      .apply {
        addProperty("name", "onAppOpenAttribution")
        addProperty("deviceId", DeviceUtils.getDeviceId(AudioBookApp.getInstance()))
      }
      .also { StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_31", time = 0L, params = it) }
      .deepCopy()
      .apply {
        var strBuffer = ""
        // Kotlin's safe call does not skip the chained also, so a null map still records tc9_1_32
        // with only the name and device id.
        map
          ?.map { entry ->
            strBuffer += "&" + entry.key + "=" + (entry.value ?: "")
            addProperty(entry.key, entry.value ?: "")
          }
          .also { StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_32", time = 0L, params = this) }
      }
  }

  /**
   * Called when an attempt to retrieve attribution data has failed
   *
   * @param s detailing the error
   */
  override fun onAttributionFailure(s: String?) {
    JsonObject()
      .apply {
        addProperty("name", "onAttributionFailure")
        addProperty("deviceId", DeviceUtils.getDeviceId(AudioBookApp.getInstance()))
      }
      .also { StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_31", time = 0L, params = it) }
      .deepCopy()
      .apply {
        // The error text is added beside the name and device id copied from the first event.
        addProperty("error", s)
        StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_32", time = 0L, params = this)
      }
  }

  /**
   * Called when the conversion data could not be retrieved.
   *
   * @param strErr failure description
   */
  override fun onConversionDataFail(strErr: String?) {
    JsonObject()
      .apply {
        addProperty("name", "onConversionDataFail")
        addProperty("deviceId", DeviceUtils.getDeviceId(AudioBookApp.getInstance()))
      }
      .also { StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_31", time = 0L, params = it) }
      .deepCopy()
      .apply {
        addProperty("error", strErr)
        StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_32", time = 0L, params = this)
      }
  }

  /**
   * Called when conversion data has been received.
   *
   * @param map the conversion data.
   */
  override fun onConversionDataSuccess(map: Map<String, Any?>?) {
    var value: String
    var isFirstLaunch: Boolean
    JsonObject()
      .apply {
        addProperty("name", "onConversionDataSuccess")
        addProperty("deviceId", DeviceUtils.getDeviceId(AudioBookApp.getInstance()))
      }
      .also { StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_31", time = 0L, params = it) }
      .deepCopy()
      .apply {
        // A null map returns from the whole method, because apply is inline, so no AppsFlyer event
        // is logged.
        if (map != null) {
          var strBuffer = ""
          map
            .map { entry ->
              strBuffer += "&" + entry.key + "=" + (entry.value ?: "")
              addProperty(entry.key, entry.value?.toString() ?: "")
            }
            .also { StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_26", time = 0L, params = this) }
          // The same object, now holding every conversion entry as a string, is recorded under
          // both tc9_1_26 and tc9_1_32.
          StatUtil.instance.recordClickEvent("tc9", "tc9_1", "tc9_1_32", time = 0L, params = this)

          value = map["adset"]?.toString() ?: ""
          val value0 = map["campaign"]?.toString() ?: ""
          // A missing or non-Boolean value, such as the string "true", counts as a first launch.
          isFirstLaunch = map["is_first_launch"] as? Boolean ?: true
          // an adset name made of 5 or 6 dash-separated parts is used as is, otherwise the campaign
          value = value.split("-").let { if (it.size == 5 || it.size == 6) value else value0 }
        } else return
      }
    // For example, a first launch with adset "a-b-c-d-e" logs
    // "appsFlyerConversion_true_a-b-c-d-e". An adset of "summer", or an empty one, splits into one
    // part, so the campaign is used instead.
    AppsFlyerLib.getInstance()
      .logEvent(app.applicationContext, "appsFlyerConversion_${isFirstLaunch}_$value", mapOf())
    if (isFirstLaunch && value.isNotEmpty()) {
      app.hasStarted = true
      // With no main activity held yet, the value is kept in cachedValue.
      if (app.mainActivityRef.get() != null) {
        (app.mainActivityRef.get()!! as MainActivity).viewModel.pendingCampaign = value
      } else {
        app.cachedValue = value
      }
    }
  }
}
