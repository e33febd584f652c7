package app.net.util

object AppConfig {
    var appName = ""
    var appVersion = ""
    var channelCode = ""
    var deviceCode = ""
}
