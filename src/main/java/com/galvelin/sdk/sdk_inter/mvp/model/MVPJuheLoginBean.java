/*
 * Carries four login values, account, passWord, gameid and appid, set either together through the
 * four-argument constructor or one by one through setters.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

public class MVPJuheLoginBean {
    /**
     * Renders all four fields and quotes the two strings; a null string prints as null.
     */
    @Override
    public String toString() {
        return "MVPJuheLoginBean{" +
                "account='" + account + '\'' +
                ", passWord='" + passWord + '\'' +
                ", gameid=" + gameid +
                ", appid=" + appid +
                '}';
    }

    private String account;
    private String passWord;
    private int gameid;
    private int appid;
    /**
     * Leaves both ints at 0 and both strings null until the setters run.
     */
    public MVPJuheLoginBean(){

    }

    /**
     * Arguments are positional, and gameid and appid are both int, so swapping them still
     * compiles.
     */
    public MVPJuheLoginBean(String account, String passWord, int gameid, int appid) {
        this.account = account;
        this.passWord = passWord;
        this.gameid = gameid;
        this.appid = appid;
    }
    public String getAccount() {
        return account;
    }

    public int getAppid() {
        return appid;
    }

    public int getGameid() {
        return gameid;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

}
