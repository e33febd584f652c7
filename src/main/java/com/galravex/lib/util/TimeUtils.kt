/*
 * Formats timestamps as text and parses "yyyy-MM-dd HH:mm:ss" strings back into dates, so that
 * spans and order can be measured in milliseconds.
 */
package com.galravex.lib.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * 获取当前时间的String
     */
    @JvmStatic
    fun getCurrentTime(): String {
        val currentTimeMillis = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(currentTimeMillis)
    }

    @JvmStatic
    fun comparisonDate(endTime: String): Boolean {
        val curTime = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            // Formatting the current time and parsing it again drops the milliseconds, so the
            // comparison works at whole-second precision. The result is true only when now is
            // strictly later than endTime, and false when endTime cannot be parsed.
            val startTimeData = sdf.parse(sdf.format(curTime))
            val endTimeData = sdf.parse(endTime)
            if (startTimeData!!.compareTo(endTimeData) > 0) {
                return true
            }
        } catch (e: Exception) {
            e.stackTrace
        }

        return false
    }

    @JvmStatic
    fun timeMillToDate(time: Long, pattern: String): String {
        val date = Date(time)
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    /**
     * 判断两个时间相差时间
     *
     * @param date1 起始时间
     * @param date2 结束时间
     * @return true 两者相差时间不超过24小时
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun judgmentDate(date1: String?, date2: String?): Boolean {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val startTimeData = sdf.parse(date1)
        val endTimeData = sdf.parse(date2)

        // The span is end minus start. An end time earlier than the start gives a negative span,
        // which returns false.
        val time = endTimeData.time - startTimeData.time

        if (time < 0) return false

        // Worked example: 86,400,000 ms gives 24.0 hours and returns true, because only values
        // above 24 are rejected; 90,000,000 ms gives 25.0 hours and returns false.
        val temp: Double = time * 1.0 / (1000 * 60 * 60)


        return if (temp > 24) {

            false
        } else {

            true
        }
    }
}
