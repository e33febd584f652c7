/*
 * Builds a network identifier for the device in three steps: the wlan0 hardware address if one can
 * be read, otherwise the first usable IP address, otherwise a fixed fallback string.
 */
package com.galravex.lib.util.deviceutils

import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

object MacUtil {
    /**
     * Returns the first address in enumeration order that is neither loopback nor link-local; it
     * can be IPv4 or IPv6. The result is null when no address qualifies or when a SocketException
     * occurs.
     */
    fun getIpAddress(): String? {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val nif = en.nextElement()
                val inet = nif.inetAddresses
                while (inet.hasMoreElements()) {
                    val ip = inet.nextElement()
                    if (!ip.isLoopbackAddress && !ip.isLinkLocalAddress) {
                        return ip.hostAddress.toString()
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return null
    }

    fun getMac(): String {
        // getMacAddress returns "" when wlan0 has no hardware address and null when wlan0 is
        // absent or an error occurs. isNullOrEmpty sends both cases to the IP lookup.
        val macTmp = getMacAddress()
        if (!macTmp.isNullOrEmpty()) {
            return macTmp
        }
        val ipTmp = getIpAddress()
        return if (!ipTmp.isNullOrEmpty()) {
            ipTmp
        } else "02:00:00:00:00:00"
    }

    // 读取 "wlan0" 网卡的硬件地址
    fun getMacAddress(): String? {
        try {
            val all: MutableList<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (nif.name != "wlan0") {
                    continue
                }
                // Only the first interface named wlan0 is used; the method returns from inside the
                // loop.
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon. Formatter prints a
                    // negative byte unsigned, so -1 becomes FF. Worked example: bytes 10 and 27
                    // give "0A:1B:", and the final colon is removed below to leave "0A:1B".
                    res1.append(String.format("%02X:", b))
                }
                if (res1.isNotEmpty()) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }
}
