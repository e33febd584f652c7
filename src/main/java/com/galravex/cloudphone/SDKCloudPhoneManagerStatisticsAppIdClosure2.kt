package com.galravex.cloudphone

object SDKCloudPhoneManagerStatisticsAppIdClosure2 : () -> String {
    override fun invoke(): String {
        return "YOUR_STATISTICS_APP_ID"
    }
}
