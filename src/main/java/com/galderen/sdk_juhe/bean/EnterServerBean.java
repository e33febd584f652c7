/*
 * Holds a server's name and id as a mutable pair, set through the two-argument constructor or the
 * setters. The no-argument constructor leaves both fields null. toString shows each field in
 * single quotes and prints a null field as the word null.
 */
package com.galderen.sdk_juhe.bean;

public class EnterServerBean {
    private String servername;//服务器名称
    private String serverid;//服务器id
    public EnterServerBean() {
    }
    public EnterServerBean(String servername, String serverid) {
        this.servername = servername;
        this.serverid = serverid;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    @Override
    public String toString() {
        return "EnterServerBean{" +
                "servername='" + servername + '\'' +
                ", serverid='" + serverid + '\'' +
                '}';
    }
}
