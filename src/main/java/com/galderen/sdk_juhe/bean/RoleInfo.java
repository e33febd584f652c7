package com.galderen.sdk_juhe.bean;

public class RoleInfo{
    public  String gameid;//游戏id
    public  String machineid;//机器码
    public  String packageinfo;//包名
    public  String roleId;//角色id
    public  String roleName;//角色名称
    public  String roleAttr;
    public  String roleBalance;//角色余额，如果无值，则传0
    public  String roleLevel;//角色等级，如果无则传0
    public  String serverName;//游戏服务器名称
    public  String roleCreateTime;//角色创建时间
    public  String gamename ;//游戏名称
    public  String serverId;//游戏服务器id
    public  String ip;//玩家ip地址
    public  String roletype;//1：创建 2：登录3：升级
    public  String vipLevel;//vip等级
}
