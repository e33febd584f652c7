package com.galderen.sdk_juhe.bean;

/**
 * 游戏传入的支付参数
 */
public class PayParam {
    public String money;
    public String serverid;
    public String servername;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String attach;
    public String cp_order;
    public String productName;
    public String productDesc;
    public int gameid;
}
