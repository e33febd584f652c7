package com.example.game;

import android.app.Application;
import com.example.server.StandInServer;

/** The host game's Application (the game is not ours): makes the SDKs' application-time calls. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Steps.log("stand-in server", StandInServer.start().baseUrl());
        Steps.log("Application.onCreate", "game started");
    }
}
