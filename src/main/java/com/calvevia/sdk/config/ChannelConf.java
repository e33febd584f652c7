/*
 * Wraps one channel's JSON section from the SDK config. The constructor copies the plugin class,
 * plugin activity, app id, key and several flags into fields, and the raw object is kept so that
 * other keys can be read with getValue or optValue. Configurationer builds an instance from the
 * section named by sdkchannel. The setters change only the copied fields, never the stored JSON.
 */
package com.calvevia.sdk.config;

import com.calvevia.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConf {

    private String appid;
    private String appkey;
    private boolean sdkexit;
    private boolean accountswitch;
    private String channelplugin;
    private String pluginactivity;
    private JSONObject channelConfig;
    /**
     * The constructor always overwrites this initial value.
     */
    private boolean isShowAnnouncement = false;
    /**
     * The initial true is always replaced in the constructor. optBoolean gives false when the key
     * is missing, so a config without closepermission ends up false here.
     */
    private boolean isClosePermission = true;
    private Map<String, Object > exitInfo = new HashMap<>();
    /**
     * String and boolean keys go through JsonUtils, while announcement and closepermission use
     * optBoolean, so a missing key for those two yields false rather than an exception.
     */
    public ChannelConf(JSONObject channelConfig) throws JSONException {
        super();
        this.channelConfig = channelConfig;
        this.channelplugin = JsonUtils.getString(channelConfig, "channelplugin");
        this.pluginactivity = JsonUtils.getString(channelConfig, "pluginactivity");
        this.appid = JsonUtils.getString(channelConfig, "appid");
        this.appkey = JsonUtils.getString(channelConfig, "appkey");
        this.sdkexit = JsonUtils.getBoolean(channelConfig, "sdkexit");
        this.accountswitch = JsonUtils.getBoolean(channelConfig, "accountswitch");
        this.isShowAnnouncement = channelConfig.optBoolean("announcement");
        this.isClosePermission = channelConfig.optBoolean("closepermission");
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public boolean isSdkexit() {

        return sdkexit;
    }

    public void setSdkexit(boolean sdkexit) {
        this.sdkexit = sdkexit;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public JSONObject getChannelConfig() {
        return channelConfig;
    }

    /**
     * The org.json get throws JSONException when the key is absent or null; use optValue to get
     * null instead.
     */
    public Object getValue(String key) throws JSONException {
        return this.channelConfig.get(key);
    }

    /**
     * Returns null for an absent key instead of throwing.
     */
    public Object optValue(String key) {
        return this.channelConfig.opt(key);
    }

    public boolean isAccountswitch() {
        return accountswitch;
    }

    public void setAccountswitch(boolean accountswitch) {
        this.accountswitch = accountswitch;
    }

    public String getChannelplugin() {
        return channelplugin;
    }

    public String getPluginactivity() {
        return pluginactivity;
    }

    public boolean isShowAnnouncement() {
        return isShowAnnouncement;
    }

    public boolean isClosePermission() {
        return isClosePermission;
    }
}
