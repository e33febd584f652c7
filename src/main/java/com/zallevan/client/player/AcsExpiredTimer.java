/*
 * Counts down a trial period and drives a one-minute heartbeat, reporting both to PlayerManager.
 * startTimer is the entry point: it drops any pending heartbeat, applies the maxTrialTime value in
 * seconds from the push bundle, then posts the next heartbeat on a main-looper Handler that
 * re-posts itself every 60 seconds. The countdown keeps elapsedTime across restarts, so a later
 * and longer limit continues from the time already used. release cancels both the countdown and
 * the heartbeat.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cylara.utils.Log;

public  final class AcsExpiredTimer {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the published
     * instance visible to other threads.
     */
    public static volatile AcsExpiredTimer instance;
    public CountDownTimer expiredTimer;

    public Handler handler;
    /**
     * Milliseconds of trial already used, updated on each tick and subtracted when a new countdown
     * starts; only resetTimer sets it back to zero.
     */
    public long elapsedTime = 0;

    /**
     * Last accepted limit in seconds; -1 means no countdown is armed.
     */
    public int lastExpiredTime = -1;


    public AcsExpiredTimer() {

    }


    public static AcsExpiredTimer getInstance() {
        if (instance == null) {
            synchronized (AcsExpiredTimer.class) {
                if (instance == null) {
                    instance = new AcsExpiredTimer();
                }
            }
        }

        return instance;
    }

    private void initExpiredTimer(Bundle pushParams) {
        Log.info("AcsExpiredTimer", "initExpiredTimer");
        if (pushParams == null ) {
            return;
        }
        int expiredTime = pushParams.getInt("maxTrialTime", -1);
        Log.info("AcsExpiredTimer", "expiredTime == " + expiredTime);
        if (expiredTime < 0) {
            resetTimer();
        } else if (expiredTime == 0) {
            release();
            PlayerManager.getInstance().handleExpired();
        } else {
            // Only a longer limit restarts the countdown; an equal or shorter one leaves the
            // running timer alone.
            if (lastExpiredTime > 0 && lastExpiredTime >= expiredTime) {
                return;
            }
            lastExpiredTime = expiredTime;
            if (expiredTimer != null) {
                expiredTimer.cancel();
            }
            // Example: a 300 s limit starts at 300000 ms; after 120 ticks elapsedTime is about
            // 120000, so a later 600 s limit runs 600000 - 120000 = 480000 ms.
            long millisInFuture = lastExpiredTime * 1000 - elapsedTime;
            Log.info("AcsExpiredTimer", "receive expired time is " + millisInFuture + " start timer");

            expiredTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    elapsedTime = lastExpiredTime * 1000 - millisUntilFinished;

                    PlayerManager.getInstance().updateRemainingTime(millisUntilFinished);

                }

                @Override
                public void onFinish() {
                    Log.info("AcsExpiredTimer", "ExpiredTimer: onFinish  ");
                    cancel();

                    PlayerManager.getInstance().handleExpired();
                }
            };
            expiredTimer.start();
        }
    }

    private void resetTimer() {
        lastExpiredTime = -1;
        elapsedTime = 0;
        PlayerManager.getInstance().resetExpiredTime();
        if (expiredTimer != null) {
            expiredTimer.cancel();
            expiredTimer = null;
        }
    }


    private void initHandler() {
        if (handler != null) {
            return;
        }

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reschedules itself after each heartbeat, so one is sent every 60 s until the
                // message is removed.
                if (msg.what == 5010) {
                    PlayerManager.getInstance().sendHeartbeat();

                    handler.sendEmptyMessageDelayed(5010, 60 * 1000);
                }
            }
        };

    }

    public void release() {
        resetTimer();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }


    }

    public void startTimer(Bundle pushParams) {

        initHandler();
        //发送心跳
        if (handler != null) {
            handler.removeMessages(5010);
        }

        //处理试玩到期计时
        initExpiredTimer(pushParams);

        // The handler is null again if initExpiredTimer released on a zero limit, so no heartbeat
        // is posted after expiry.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(5010, 60 * 1000);
        }
    }

}
