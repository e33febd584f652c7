/*
 * Loads the SDK settings once from assets/channelsdk.json and keeps them in a shared, lazily
 * created instance. The settings are the game type, debug flag, game, channel and package ids, the
 * active sdkchannel name, the oversea type, and a ChannelConf built from the JSON section whose
 * key equals sdkchannel. loadConfig must run before the getters are useful; until then they return
 * null, false or 0. After a successful load, isLoaded prevents reloading. If any step throws,
 * isLoaded stays false, fields set before the failure keep their new values, and a later call
 * reads the file again.
 */
package com.calvevia.sdk.config;

import android.content.Context;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.utils.IOUtils;
import com.calvevia.sdk.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认本地配置文件
 */
public class Configurationer {
    // 配置文件路径
    private final String CONFIG_PATH = "assets/channelsdk.json";

    private static Configurationer sConfigurationer;

    /**
     * 游戏ID appcode
     */
    private String game_appid;
    /**
     * 游戏类型
     */
    private GameType mGameType;
    /**
     * 是否是debug调式模式
     */
    private boolean isDebug;
    /**
     * 渠道ID
     */
    private String channel_id;
    /**
     * 分包ID
     */
    private String package_id;

    private JSONObject rootConfig;

    private ChannelConf mChannelConf;

    private String sdkchannel;

    private int overseaType;

    private boolean isLoaded = false;

    private Map<String, Object> extInfo = new HashMap<>();





    /**
     * Static shortcut that returns null until loadConfig has succeeded or setChannelConf has been
     * called.
     */
    public static ChannelConf getChannelConf() {
        return getInstance().mChannelConf;
    }

    public static Configurationer getInstance() {
        if (sConfigurationer == null) {
            sConfigurationer = new Configurationer();
        }
        return sConfigurationer;
    }



    public String getChannel_id() {
        return channel_id;
    }

    public GameType getGameType() {
        return mGameType;
    }

    public String getGame_appid() {
        return game_appid;
    }

    public int getOverseaType() {
        return overseaType;
    }

    public String getPackage_id() {
        return package_id;
    }

    public JSONObject getRootConfig() {
        return rootConfig;
    }

    public String getSdkchannel() {
        return sdkchannel;
    }

    public Object getValue(String key) {
        return extInfo.get(key);
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 读取assets中的配置文件
     */
    public void loadConfig(Context context)
            throws IOException, JSONException {
        // Makes repeated calls no-ops once a load has completed.
        if (isLoaded) {
            return;
        }
        JSONObject config = IOUtils.readAssetsJson(context, CONFIG_PATH);
        Logger.dev().i("channel config /n" + config.toString());
        this.rootConfig = config;
        // Throws JSONException for a gametype that matches neither the HTML nor the native value,
        // which aborts the load at this point.
        setGameType(JsonUtils.getInt(config, "gametype"));
        setDebug(JsonUtils.getBoolean(config, "debug", false));
        this.game_appid = JsonUtils.getString(config, "game_appid");
        this.channel_id = JsonUtils.getString(config, "channel_id");
        this.package_id = JsonUtils.getString(config, "package_id");
        this.sdkchannel = JsonUtils.getString(config, "sdkchannel");
        // A missing overseatype is stored as 0.
        this.overseaType = JsonUtils.getInt(config, "overseatype", 0);
        // The section name comes from the config itself. For example, sdkchannel "abc" requires a
        // top-level object "abc", and getJSONObject throws JSONException if it is absent.
        mChannelConf = new ChannelConf(config.getJSONObject(this.sdkchannel));
        // Set last, so a failure anywhere above leaves the config reloadable.
        isLoaded = true;
    }

    /**
     * Replaces the ChannelConf directly; a later first successful loadConfig overwrites it.
     */
    public void setChannelConf(ChannelConf channelConf) {
        this.mChannelConf = channelConf;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Maps the integer from the config to a GameType by comparing it with each constant's value.
     */
    public void setGameType(int gameType) throws JSONException {
        if (gameType == GameType.TYPE_HTML.getValue()) {
            mGameType = GameType.TYPE_HTML;
        } else if (gameType == GameType.TYPE_NATIVE.getValue()) {
            mGameType = GameType.TYPE_NATIVE;
        } else {
            throw new JSONException("Fatal exception:can not get game type");
        }
    }
}
