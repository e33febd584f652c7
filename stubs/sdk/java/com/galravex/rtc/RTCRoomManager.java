package com.galravex.rtc;

import android.app.Activity;

import com.galravex.rtc.entity.GameInfo;
import com.galravex.rtc.entity.RTCOptions;
import com.galravex.rtc.listener.RTCRefreshListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * Stand-in for the voice chat SDK (com.galravex.rtc: rooms over RTC with the microphone, absent from the tree): a
 * plain stand-in, called members only. There is no room server or audio: it keeps the player's info, records each
 * guild, team and room call in CALLS, and asks the refresh listener to refresh the guild or team a call changes.
 */
public class RTCRoomManager {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    public static GameInfo gameInfo;
    public static boolean paused;
    private static RTCRefreshListener refreshListener;

    public static void init(Activity activity, RTCOptions options) {
        gameInfo = options.gameInfo;
        CALLS.add("init " + options.enterType + " role " + gameInfo.roleId + " server " + gameInfo.serverId);
    }

    public static void guildHandle(int operatorType, String guildId, String guildName, String uniqueId,
                                   String originUserId, long guildCreateTime) {
        CALLS.add("guild " + operatorType + " " + guildId + " " + originUserId);
        if (refreshListener != null) refreshListener.refreshGuild();
    }

    public static void teamHandle(String guildId, int operatorType, int roleId, String uniqueId, String userId) {
        CALLS.add("team " + operatorType + " " + roleId + " " + userId);
        if (refreshListener != null) refreshListener.refreshTeam();
    }

    public static void guildRoleChange(String guildId, int roleId, String uniqueId, String originUserId) {
        CALLS.add("guildRole " + guildId + " " + roleId);
        if (refreshListener != null) refreshListener.refreshGuild();
    }

    public static void setRtcRefresh(RTCRefreshListener listener) {
        refreshListener = listener;
    }

    public static void updateGameInfo(GameInfo info) {
        gameInfo = info;
        CALLS.add("role " + info.roleId + " " + info.userName);
    }

    public static void refreshRoomUser(int fromType, JSONArray users) {
        CALLS.add("users " + fromType + " " + users.length());
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void onPause() {
        paused = true;
    }

    public static void exitGame() {
        CALLS.add("exit");
        gameInfo = null;
    }
}
