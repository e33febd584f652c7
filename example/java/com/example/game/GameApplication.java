package com.example.game;

import android.app.Application;
import com.example.server.StandInServer;

/** The host game's Application (the game is not ours): makes the SDKs' application-time calls. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Steps.log("stand-in server", StandInServer.start().baseUrl());
        // hotfix
        com.sq.libhotfix.HotFixApi.onCreate(this, (code, msg) -> Steps.log("HotFixApi.onCreate", code + " " + msg));
        Steps.log("HotFixApi FixInfo", com.sq.libhotfix.FixInfo.getSdkVersion() + " fix "
                + com.sq.libhotfix.FixInfo.getSdkFixVersionCode());
        Steps.log("Application.onCreate", "game started");
    }
}
