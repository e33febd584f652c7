/*
 * Bundles the eighteen values of one payment request into a single Serializable object so it can
 * be handed along as one unit: ids, role and server details, product text, an amount and an order
 * reference. It is filled either all at once through the eighteen-argument constructor or field by
 * field through setters, and read back through the getters. toString lists every field for
 * inspection. No value is validated, converted or derived here.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field therefore makes instances serialized earlier fail to
 * deserialize.
 */
public class MVPJuhePayBean implements Serializable{

    /**
     * Only appid and gameid are int and default to 0; the other sixteen fields are Strings that
     * stay null until set.
     */
    private int appid;
    private int gameid;
    private String rolename;
    private String token;
    private String imeil;
    private String prefix;
    /**
     * The amount is held as text, so its format is whatever the caller supplies; nothing here
     * parses or checks it.
     */
    private String amount;
    /**
     * This is a String here, while JuheUploadRoleBean keeps serverid as Integer, so moving a value
     * between the two needs a conversion.
     */
    private String serverid;
    private String servername;
    private String roleid;
    private String attach;
    private String agent;
    private String system;
    private String packagename;
    private String productName;
    private String productDesc;
    private String cp_order;
    private String juheaccount;
    /**
     * Leaves every field at its default: appid and gameid are 0 and all Strings are null.
     */
    public MVPJuhePayBean() {
    }

    /**
     * Sixteen of the eighteen parameters are Strings, so the compiler cannot catch two of them
     * passed in swapped order. For example, passing servername where serverid is expected stores
     * each value in the other's field.
     */
    public MVPJuhePayBean(int appid, int gameid, String rolename, String token, String imeil, String prefix, String amount, String serverid,
                          String servername, String roleid, String attach, String agent,
                          String system, String packagename, String productName, String productDesc, String cp_order, String juheaccount
                          ) {
        this.appid = appid;
        this.gameid = gameid;
        this.rolename = rolename;
        this.token = token;
        this.imeil = imeil;
        this.prefix = prefix;
        this.amount = amount;
        this.serverid = serverid;
        this.servername = servername;
        this.roleid = roleid;
        this.attach = attach;
        this.agent = agent;
        this.system = system;
        this.packagename = packagename;
        this.productName = productName;
        this.productDesc = productDesc;
        this.cp_order = cp_order;
        this.juheaccount = juheaccount;
    }

    public String getAgent() {
        return agent;
    }

    public String getAmount() {
        return amount;
    }

    public int getAppid() {
        return appid;
    }

    public String getAttach() {
        return attach;
    }

    public String getCp_order() {
        return cp_order;
    }

    public int getGameid() {
        return gameid;
    }

    public String getImeil() {
        return imeil;
    }

    public String getJuheaccount() {
        return juheaccount;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getSystem() {
        return system;
    }

    public String getToken() {
        return token;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCp_order(String cp_order) {
        this.cp_order = cp_order;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public void setJuheaccount(String juheaccount) {
        this.juheaccount = juheaccount;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Prints all eighteen fields in declaration order and quotes the Strings, which lets a built
     * request be compared against the arguments it was constructed from.
     */
    @Override
    public String toString() {
        return "MVPJuhePayBean{" +
                "appid=" + appid +
                ", gameid=" + gameid +
                ", rolename='" + rolename + '\'' +
                ", token='" + token + '\'' +
                ", imeil='" + imeil + '\'' +
                ", prefix='" + prefix + '\'' +
                ", amount='" + amount + '\'' +
                ", serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                ", roleid='" + roleid + '\'' +
                ", attach='" + attach + '\'' +
                ", agent='" + agent + '\'' +
                ", system='" + system + '\'' +
                ", packagename='" + packagename + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", cp_order='" + cp_order + '\'' +
                ", juheaccount='" + juheaccount + '\'' +
                '}';
    }
}
