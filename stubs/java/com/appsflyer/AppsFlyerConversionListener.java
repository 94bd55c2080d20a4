// Stand-in for the AppsFlyer SDK (outside SDK that can't be had here): receives attribution data (none arrives
// here, as there is no AppsFlyer server to send it).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
