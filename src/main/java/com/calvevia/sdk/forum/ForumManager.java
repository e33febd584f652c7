/*
 * Opens the forum screen and fetches forum message counts for the current user. Static entry
 * points delegate to one lazily created instance. The count request builds signed form parameters
 * from user and configuration data and sends them through the request manager. It then hands
 * either the parsed counts or a failure code to the caller's BBSMessage.
 */
package com.calvevia.sdk.forum;

import android.content.Context;
import android.content.Intent;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  论坛入口及论坛消息数请求
 */
public class ForumManager {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static ForumManager forumManager;

    public static void getBBSNum(BBSMessage message){
        ForumManager.getInstance().requestMessage(message);
    }

    public static ForumManager getInstance() {
        if (forumManager == null) {
            forumManager = new ForumManager();
        }
        return forumManager;
    }

    public static void launchForum(Context context) {
        ForumManager.getInstance().launch(context);
    }

    public void launch(Context context) {
        Intent intent = new Intent();
        // The target class is resolved against the application context, but the activity is
        // started from the context passed in.
        intent.setClass(context.getApplicationContext(), ForumActivity.class);
        context.startActivity(intent);
    }


    public void requestMessage(final BBSMessage message) {

        RequestBase base = new RequestBase();
        Map<String, Object> map = new HashMap<>();
        // Uid and token are read from the current user info, so this request expects that info to
        // be filled in by login first.
        map.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        map.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
        map.put("channel_id", Configurationer.getInstance().getChannel_id());
        map.put("appid", Configurationer.getInstance().getGame_appid());
        base.setMethod("POST");
        base.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        base.setUrlString(UrlHome.FORUM);
        base.setTimeOut(5000);
        // The map is joined into one sorted string and then signed, and the signed result becomes
        // the request parameters instead of the raw map.
        String unSignString = CharUtils.getSortString(map);
        base.setParams(Utils.signForum(unSignString));

        Response response = new Response() {
            @Override
            public void onFailure(int code, String response) {
                message.onFailed(code, response);
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The counts are nested inside an inner data object, and total, upvote_num,
                    // follow_num, notice_num and token must all be present.
                    jsonObject = jsonObject.getJSONObject("data");
                    message.onSuccess(jsonObject.getInt("total"), jsonObject.getInt("upvote_num"),
                            jsonObject.getInt("follow_num"), jsonObject.getInt("notice_num"), jsonObject.getString("token"));
                } catch (JSONException e) {
                    Logger.debug().i("exception forum message "+e.getMessage());
                    // Bad JSON or any missing key is reported as code 99 with the raw data
                    // appended, so the caller gets onFailed instead of an exception.
                    message.onFailed(99,"data exception"+data);
                }
            }
        };
        HttpClient client = new HttpClient();
        RequestManager.getInstance().excute(client, base, response);
    }

}
