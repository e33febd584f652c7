package com.galderen.sdk_juhe.bean;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 聚合下单请求参数
 */
public class PayBean extends BaseBean {
    public int appid;
    public int channelid;
    public int gameid;
    public String token;
    public String imeil;
    public String prefix;
    public String amount;
    public String serverid;
    public String roleid;
    public String attach;
    public String rolename;
    public String cp_order;
    public String servername;
    public String agent;
    public String system;
    public String packagename;
    public String account;

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> params = super.toTreeMap();
        params.put("appid", appid + "");
        params.put("channelid", channelid + "");
        params.put("gameid", gameid + "");
        params.put("token", token);
        params.put("imeil", imeil);
        params.put("prefix", prefix);
        params.put("amount", amount);
        params.put("serverid", serverid);
        params.put("roleid", roleid);
        params.put("attach", attach);
        params.put("rolename", rolename);
        params.put("cp_order", cp_order);
        params.put("servername", servername);
        params.put("agent", agent);
        params.put("system", system);
        params.put("packagename", packagename);
        params.put("account", account);
        return params;
    }

    @Override
    public String toJson() {
        return new JSONObject(toTreeMap()).toString();
    }
}
