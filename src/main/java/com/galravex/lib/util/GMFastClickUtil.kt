/*
 * Rate-limits repeated actions by comparing the current wall-clock time with a timestamp kept for
 * each kind of action in companion-object state that is shared by the whole process. The click,
 * login and activity-start checks store the new time on every call, so each call both answers and
 * restarts its own window. The data-post check only reads its timestamp, which callers have to set
 * themselves through setLastYDPostDataTime.
 */
package com.galravex.lib.util

class GMFastClickUtil {

    //判断按钮点击频率
    companion object {
        private var lastClickTime: Long = 0
        private var lastLoginTime: Long = 0 // 上次登录的时间
        private var lastStartActivityTime: Long = 0 // 上次启动activity的时间
        private var lastYDPostDataTime: Long = 0 //上次上报数据时间
        private const val MIN_CLICK_DELAY_TIME = 500//两次点击时间最小间隔
        private const val MIN_LOGIN_DELAY_TIME = 1000//两次登录时间最小间隔
        private const val MIN_DELAY_TIME_ACTIVITY = 800//两次启动activity时间最小间隔

        //两次上报数据时间最小间隔
        private const val MIN_POST_DATA_DELAY_TIME_YD = 120000

        /**
         * Returns true when the previous call was at most 500 ms ago. The timestamp is updated
         * even for a rejected click, so taps 400 ms apart keep returning true. Because the start
         * value is 0, the first call returns false.
         */
        fun isFastClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            val delayTime: Long = currentTime - lastClickTime
            val isFast = delayTime <= MIN_CLICK_DELAY_TIME
            lastClickTime = currentTime
            return isFast
        }

        fun isFastLogin(): Boolean {
            val currentTime = System.currentTimeMillis()
            val delayTime: Long = currentTime - lastLoginTime
            val isFast = delayTime <= MIN_LOGIN_DELAY_TIME
            lastLoginTime = currentTime
            return isFast
        }

        fun getLastYDPostDataTime(): Long {
            return lastYDPostDataTime
        }

        fun setLastYDPostDataTime(lastYDPostDataTime: Long) {
            GMFastClickUtil.lastYDPostDataTime = lastYDPostDataTime
        }

        /**
         * Unlike the other checks, this one never stores the time. While the stored value is 0 it
         * returns false; right after setLastYDPostDataTime(now) it returns true for the next
         * 120000 ms.
         */
        fun isYDFastPostData(): Boolean {
            val currentTime = System.currentTimeMillis()
            val delayTime: Long = currentTime - getLastYDPostDataTime()
            return delayTime <= MIN_POST_DATA_DELAY_TIME_YD
        }

        fun isFastStartActivity(): Boolean {
            val currentTime = System.currentTimeMillis()
            val delayTime: Long = currentTime - lastStartActivityTime
            val isFast = delayTime <= MIN_DELAY_TIME_ACTIVITY
            lastStartActivityTime = currentTime
            return isFast
        }
    }

}
