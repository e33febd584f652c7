package app.net.util

object Endpoints {

    private val baseUrl: String by lazy {
        if ("release" =="pre") {
            "https://exchange-api-pre.api-host.example"
        } else {
            "https://exchange-api-pro.api-host.example"
        }
    }

    private val userUrl: String by lazy { baseUrl + "/user" }
    private val exchangeUrl: String by lazy { baseUrl + "/exchange" }
    private val payUrl: String by lazy { baseUrl + "/pay" }
    private val extractUrl: String by lazy { baseUrl + "/extract" }

    fun getBaseUrl(): String = baseUrl
    fun getUserUrl(): String = userUrl
    fun getExchangeUrl(): String = exchangeUrl
    fun getExtractUrl(): String = extractUrl
}
