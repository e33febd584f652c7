package com.galravex.rtc.entity;

/** Stand-in for the voice chat SDK's player info (com.galravex.rtc, absent from the tree): called members only. */
public class GameInfo {
    public int gameId;
    public String gameName;
    public String gameServer;
    public String guildId;
    public int guildNumber;
    public String guildName;
    public String headImg;
    public int roleId;
    public Integer serverId;
    public String uniqueId;
    public String originUserId;
    public String userName;
    public String account;
    public long guildCreateTime;
    public Integer teamRoleId;
    public String teamId;

    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setGameServer(String gameServer) { this.gameServer = gameServer; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public void setGuildNumber(int guildNumber) { this.guildNumber = guildNumber; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public void setRoleId(int roleId) { this.roleId = roleId; }
    public void setServerId(Integer serverId) { this.serverId = serverId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public void setOriginUserId(String originUserId) { this.originUserId = originUserId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setAccount(String account) { this.account = account; }
    public void setGuildCreateTime(long guildCreateTime) { this.guildCreateTime = guildCreateTime; }
    public void setTeamRoleId(Integer teamRoleId) { this.teamRoleId = teamRoleId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
}
