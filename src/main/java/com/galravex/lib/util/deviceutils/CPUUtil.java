package com.galravex.lib.util.deviceutils;

import android.os.Process;
import android.os.SystemClock;

/** 本进程 CPU 占用率（%，两次读取之间），按核数平均 */
public class CPUUtil {

    private long mLastCpuTime = Process.getElapsedCpuTime();
    private long mLastRealTime = SystemClock.elapsedRealtime();

    public synchronized float getCpuUsage() {
        long cpuTime = Process.getElapsedCpuTime();
        long realTime = SystemClock.elapsedRealtime();
        long cpu = cpuTime - mLastCpuTime;
        long real = realTime - mLastRealTime;
        mLastCpuTime = cpuTime;
        mLastRealTime = realTime;
        if (real <= 0) {
            return 0f;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        return Math.round(cpu * 1000f / real / cores) / 10f;
    }
}
