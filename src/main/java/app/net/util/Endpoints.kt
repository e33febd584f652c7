package app.net.util

object Endpoints {

    // setting: the trading server's address (the start and the tests point it at the stand-in server)
    @JvmField var server: String =
        if ("release" =="pre") {
            "https://exchange-api-pre.api-host.example"
        } else {
            "https://exchange-api-pro.api-host.example"
        }

    fun getBaseUrl(): String = server
    fun getUserUrl(): String = server + "/user"
    fun getExchangeUrl(): String = server + "/exchange"
    fun getExtractUrl(): String = server + "/extract"
    fun getCachedBaseUrl(): String = server + "/pay"
}
