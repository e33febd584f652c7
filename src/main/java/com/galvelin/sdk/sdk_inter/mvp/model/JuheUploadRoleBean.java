/*
 * Holds one role's account, server and level details as a mutable object whose fields Gson maps to
 * fixed JSON keys through @SerializedName. Callers fill it through the setters and read it back
 * through the getters, with no checks or derived values in between.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

import com.google.gson.annotations.SerializedName;

public class JuheUploadRoleBean {
    /**
     * Each annotation pins the JSON key to the literal shown, so renaming a Java field leaves the
     * wire key unchanged. The keys are all lowercase except vipLevel.
     */
    @SerializedName(value = "channelaccount")
    private String channelaccount;
    /**
     * This is a boxed Integer rather than int, so an unset value stays null. Gson's default
     * serialization omits null fields, and unboxing a null result of getGameid into an int throws
     * NullPointerException.
     */
    @SerializedName(value = "gameid")
    private Integer gameid;
    @SerializedName(value = "juheaccount")
    private String juheaccount;
    @SerializedName(value = "roleid")
    private String roleid;
    @SerializedName(value = "rolelevel")
    private Integer rolelevel;
    @SerializedName(value = "rolename")
    private String rolename;
    @SerializedName(value = "rolename2")
    private String rolename2;
    @SerializedName(value = "serverid")
    private Integer serverid;
    @SerializedName(value = "servername")
    private String servername;
    @SerializedName(value = "sign")
    private String sign;
    /**
     * This is typed String although rolelevel is Integer, so a numeric level must be converted to
     * text before it is passed to setVipLevel.
     */
    @SerializedName(value = "vipLevel")
    private String vipLevel;
    public String getChannelaccount() {
        return channelaccount;
    }

    public Integer getGameid() {
        return gameid;
    }

    public String getJuheaccount() {
        return juheaccount;
    }

    public String getRoleid() {
        return roleid;
    }

    public Integer getRolelevel() {
        return rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolename2() {
        return rolename2;
    }

    public Integer getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getSign() {
        return sign;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setChannelaccount(String channelaccount) {
        this.channelaccount = channelaccount;
    }

    public void setGameid(Integer gameid) {
        this.gameid = gameid;
    }

    public void setJuheaccount(String juheaccount) {
        this.juheaccount = juheaccount;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolelevel(Integer rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolename2(String rolename2) {
        this.rolename2 = rolename2;
    }

    public void setServerid(Integer serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

}
