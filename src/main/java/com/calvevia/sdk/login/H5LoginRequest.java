/*
 * Parses a login response that must carry a non-empty url, storing url, token and uid in the
 * shared user info and in the result map. It then reports the login to StatisManager once
 * ThirdManager.is996Init becomes true, checking every four seconds for a limited number of tries.
 */
package com.calvevia.sdk.login;

import android.os.Handler;
import android.util.Log;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;
import com.calvevia.sdk.utils.CharUtils;
import com.galravex.statistics.StatisManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5LoginRequest extends LoginRequest {

    /**
     * 等待996 SDK初始化完成后上报登录
     *
     * @param uid 用户id
     * @param how_many 重试次数
     */
    private void sendH5Login(final String uid, final int how_many){

        Log.e("sdkiiiii",String.format("login count = %d", how_many));

        // Tracing from the first call with 0: checks run for counts 0 through 3, each after a 4000
        // ms delay, and the call with 4 returns at once, so there are at most four checks spread
        // over about 16 seconds.
        if (how_many > 3 ){
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so the caller's thread
        // must have one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ThirdManager.is996Init){
                    StatisManager.INSTANCE.setLogin(uid);
                } else {
                    sendH5Login(uid,how_many+1);
                }
            }
        },4000);
    }


    @Override
    void setResultMap(Map<String, Object> map, JSONObject jsonObject) throws JSONException {

        String url = null;
        try {
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing url key becomes an empty string, which then takes the branch that throws,
            // so the whole parse fails without url.
            url = "";
        }
        if (!CharUtils.isEmpty(url)) {

            ChannelSdkManager.getInstance().getUserInfo()
                    .url(url)
                    .token(jsonObject.getString("token"))
                    .uid(jsonObject.getString("uid"));

            map.put("url", jsonObject.getString("url"));
        } else {
            throw new JSONException("url value is null");
        }

        map.put("token", jsonObject.getString("token"));
        map.put("uid", jsonObject.getString("uid"));

        // Counting starts at 0, so the first status check happens four seconds after parsing.
        sendH5Login(jsonObject.getString("uid"), 0);
    }
}
