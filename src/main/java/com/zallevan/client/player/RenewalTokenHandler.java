/*
 * Renews the client token on a repeating random timer on the main looper. start posts message
 * 0xff00 after a random whole number of minutes between the two bounds. Handling that message
 * renews the token with the stream request bundle and calls start again, so renewals repeat until
 * stop clears the handler.
 */
package com.zallevan.client.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.request.StreamRequestManager;
import com.cylara.utils.Log;

import java.security.SecureRandom;

public class RenewalTokenHandler {

    // 默认为 45到60分
    public static int minInterval = 45;
    public static int maxInterval = 60;




    public static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0xff00){
                // 触发token更新
                HttpApiDispatch.renewalClientToken(StreamRequestManager.getInstance().getBundle());
                // 重启定时
                start(getMinInterval(), getMaxInterval());
            }
        }
    };

    /**
     * Both bounds are inclusive: with 45 and 60, range is 16, nextInt gives 0 to 15, and the
     * result is 45 to 60. A max below min makes range zero or less, and nextInt then throws.
     */
    public static int randomInterval(){
        SecureRandom secureRandom = new SecureRandom();
        int range = maxInterval - minInterval + 1; // 范围大小
        int randomNum = secureRandom.nextInt(range) + minInterval; // 生成随机数
        return randomNum;
    }

    public static int getMinInterval() {
        return minInterval;
    }

    public static int getMaxInterval() {
        return maxInterval;
    }


    /**
     * A bound of zero or less is ignored and the old one is kept. Removing the pending message
     * first leaves only one renewal scheduled, and 45 minutes becomes 2,700,000 ms.
     */
    public static void start(int min, int max){
        if(minInterval != min && min > 0){
            minInterval = min;
        }

        if(maxInterval != max && max > 0){
            maxInterval = max;
        }

        Log.info("RenewalTokenHandler", String.format("***** start  min is %s  max is %s  ******",minInterval, maxInterval));
        int nextInterval = randomInterval();
        Log.info("RenewalTokenHandler", String.format("***** start  nextInterval  %s ******",nextInterval));
        handler.removeMessages(0xff00);

        handler.sendEmptyMessageDelayed(0xff00, nextInterval*60*1000);
    }

    public static void stop(){
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

}
