/*
 * Counts seconds of game or box time on a background Timer. When the count reaches the configured
 * period, it posts a report message with the type and seconds to the given Handler and restarts
 * the count. Pausing skips ticks but keeps the timer running. startTimer stops any earlier timer
 * first, and stopTimer resets the count and the pause flag.
 */
package com.galravex.statistics.util

import android.os.Handler
import android.os.Message
import com.galravex.lib.GMSDKUtil
import com.galravex.statistics.constant.StatisConstant
import java.util.Timer
import java.util.TimerTask

/**
 * 游戏、盒子 计时
 */
class DurationTimer(
    var mHandler: Handler,
    var mType: Int = TIMER_TYPE_GAME
) {
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private var mIsPause: Boolean = false

    /**
     * Seconds since the last report or reset, changed on the timer thread.
     */
    var mDuration = 0

    companion object {
        private const val TIMER_DELAY = 1000L
        private const val TIMER_PERIOD = 1000L

        //打点周期默认5分钟
        private const val DEFAULT_DURATION_PERIOD = 300

        //发送打点信息
        const val HANDLE_MSG_REPORT = 1
        //游戏计时类型
        const val TIMER_TYPE_GAME = 0
        //盒子计时类型
        const val TIMER_TYPE_BOX = 1
    }

    /**
     * Uses the init parameters of the current game app id; a missing or non-positive value falls
     * back to 300 seconds.
     */
    private fun getDurationPeriod(): Int {
        val initParameter = GMSDKUtil.getInitParameter(StatisConstant.mCurEnterGameAppId)
        val durationPeriod = initParameter?.durationPeriod
        if (durationPeriod != null && durationPeriod > 0) {
            return durationPeriod
        }
        return DEFAULT_DURATION_PERIOD
    }

    fun pauseTimer() {
        mIsPause = true
    }

    fun resumeTimer() {
        mIsPause = false
    }

    fun startTimer() {
        stopTimer()

        mTimer = Timer()

        mTimerTask = object : TimerTask() {
            override fun run() {
                if (mIsPause) {
                    return
                }

                mDuration += 1

                // The period is read on every tick. With 300, the 300th unpaused tick sends arg2 =
                // 300 and resets to 0. If the period drops below the count, the next tick reports
                // the larger count.
                if (mDuration >= getDurationPeriod()) {
                    val message = Message()
                    message.what = HANDLE_MSG_REPORT
                    message.arg1 = mType
                    message.arg2 = mDuration

                    mHandler.sendMessage(message)

                    mDuration = 0
                }
            }
        }

        // The first tick comes after one second, then one each second.
        mTimer!!.schedule(mTimerTask, TIMER_DELAY, TIMER_PERIOD)
    }

    fun stopTimer() {
        mTimer?.run {
            cancel()
            purge()
        }

        mTimerTask?.cancel()

        mDuration = 0
        mIsPause = false
    }
}
