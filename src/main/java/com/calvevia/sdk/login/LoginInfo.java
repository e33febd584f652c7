/*
 * Collects the parameters sent with a login request. The constructor fills every field from
 * Configurationer, ChannelSdk and the plugin's login data, and the fluent methods and setters can
 * then override single values. getParameters flattens the fields into a map keyed by snake_case
 * names and then merges the plugin's extra login entries. Because that merge runs last, an extra
 * entry with the same key, such as "channel_id", replaces the value from the fields.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Map;

public class LoginInfo {

    private String gameAppid = null;
    private String sdkVersion = null;
    private String channelId = null;
    private String sdkChannel = null;
    private String packageId = null;
    private String data = null;
    /**
     * Defaults to 0 and becomes 1 in the constructor when ChannelSdk reports debug mode.
     */
    private Integer isdebug = 0;

    public LoginInfo() {
        this.gameAppid = Configurationer.getInstance().getGame_appid();
        this.sdkVersion = ChannelSdk.getInstance().getSdkVersion();
        this.channelId = Configurationer.getInstance().getChannel_id();
        this.sdkChannel = Configurationer.getInstance().getSdkchannel();
        // Stores the plugin's login data in its string form rather than the object itself.
        this.data = ChannelSdkManager.getPlugin().getLoginData().toString();
        this.packageId = Configurationer.getInstance().getPackage_id();

        if (ChannelSdk.getInstance().isDebug()) {
            this.isdebug = 1;
        }
    }

    /**
     * Fluent setters return this so overrides can be chained, for example new
     * LoginInfo().channelId("a").data("b").
     */
    public LoginInfo channelId(String channelIdString) {
        this.channelId = channelIdString;
        return this;
    }

    public LoginInfo data(String data) {
        this.data = data;
        return this;
    }

    public LoginInfo gameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getData() {
        return data;
    }

    public String getGameAppid() {
        return gameAppid;
    }

    public Integer getIsdebug() {
        return isdebug;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Every key is always present, even when its value is null, before the extra entries are
     * merged in.
     */
    Map<String, Object> getParameters() {
        Map<String, Object> map = new HashMap<>();
        map.put("game_appid", getGameAppid());
        map.put("sdk_version", getSdkVersion());
        map.put("channel_id", getChannelId());
        map.put("sdk_channel", getSdkChannel());
        map.put("package_id", getPackageId());
        map.put("isdebug", getIsdebug());
        map.put("data", getData());

        // A null or empty extra map is skipped; otherwise its entries overwrite any base key they
        // share, for example an extra "isdebug" replaces the computed 0 or 1.
        Map map1 = ChannelSdkManager.getPlugin().getLoginExt();
        if (map1 != null && map1.size() > 0)
            map.putAll(map1);
        return map;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public LoginInfo isdebug(Integer isdebug) {
        this.isdebug = isdebug;
        return this;
    }

    public LoginInfo packageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public LoginInfo sdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
        return this;
    }

    public LoginInfo sdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * Plain setters change the same fields as the fluent methods but cannot be chained.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setGameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
    }

    public void setIsdebug(Integer isdebug) {
        this.isdebug = isdebug;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
