/*
 * Each call returns a new game-type DurationTimer tied to the shared statistics handler.
 */
package com.galravex.statistics.constant

import com.galravex.statistics.util.DurationTimer

object GameTimerProvider : () -> DurationTimer {
    override operator fun invoke(): DurationTimer {
        return DurationTimer(StatisConstant.mHandler, DurationTimer.TIMER_TYPE_GAME)
    }
}
