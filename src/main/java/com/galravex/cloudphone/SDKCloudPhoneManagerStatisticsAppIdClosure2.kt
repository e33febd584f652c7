package com.galravex.cloudphone

object SDKCloudPhoneManagerStatisticsAppIdClosure2 : () -> String {
    // setting: the statistics app the cloud phone reports to (the start and the tests name the stand-in's)
    @JvmField var appId = "YOUR_STATISTICS_APP_ID"

    override fun invoke(): String {
        return appId
    }
}
