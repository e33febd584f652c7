package com.galravex.rtc.entity;

/** Stand-in for the voice chat SDK's room options (com.galravex.rtc, absent from the tree): called members only. */
public class RTCOptions {
    public int boxUserId;
    public int enterType;
    public GameInfo gameInfo;
    public boolean entranceForm;

    public void setBoxUserId(int boxUserId) {
        this.boxUserId = boxUserId;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setEntranceForm(boolean entranceForm) {
        this.entranceForm = entranceForm;
    }
}
