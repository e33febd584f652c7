package com.galderen.sdk_juhe.bean;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 聚合登录(二次验证)请求参数
 */
public class LoginBean extends BaseBean {
    public int appid;
    public int channelid;
    public int gameid;
    public String imeil;
    public String prefix;
    public String agent;
    public String username;
    public String token;

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> params = super.toTreeMap();
        params.put("appid", appid + "");
        params.put("channelid", channelid + "");
        params.put("gameid", gameid + "");
        params.put("imeil", imeil);
        params.put("prefix", prefix);
        params.put("agent", agent);
        params.put("username", username);
        params.put("token", token);
        return params;
    }

    @Override
    public String toJson() {
        return new JSONObject(toTreeMap()).toString();
    }
}
