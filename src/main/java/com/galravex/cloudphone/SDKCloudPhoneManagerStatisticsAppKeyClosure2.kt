package com.galravex.cloudphone

object SDKCloudPhoneManagerStatisticsAppKeyClosure2 : () -> String {
    // setting: the statistics app the cloud phone reports to (the start and the tests name the stand-in's)
    @JvmField var appKey = "YOUR_STATISTICS_APP_KEY"

    override fun invoke(): String {
        return appKey
    }
}
