package com.galravex.rtc.listener;

/** Stand-in for the voice chat SDK's refresh listener (com.galravex.rtc, absent from the tree): called members only. */
public interface RTCRefreshListener {
    void refreshGuild();

    void refreshTeam();
}
