/*
 * Process-wide mutable strings naming the app, its channel and the device, each empty until
 * something assigns it.
 */
package app.net.util

object AppConfig {
    @JvmField var appName = ""
    @JvmField var appVersion = ""
    @JvmField var channelCode = ""
    @JvmField var deviceCode = ""
}
