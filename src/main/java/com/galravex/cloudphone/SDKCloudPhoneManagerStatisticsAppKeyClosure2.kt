package com.galravex.cloudphone

object SDKCloudPhoneManagerStatisticsAppKeyClosure2 : () -> String {
    override fun invoke(): String {
        return "YOUR_STATISTICS_APP_KEY"
    }
}
