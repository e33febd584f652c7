package com.example.game;

import android.app.Application;
import com.example.server.StandInServer;

/** The host game's Application (the game is not ours): makes the SDKs' application-time calls. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Steps.log("stand-in server", StandInServer.start().baseUrl());
        // mitenia
        // settings: app.net (the trading SDK's HTTP client) talks to the stand-in with the stand-in's RSA key
        app.net.util.Endpoints.server = StandInServer.start().baseUrl();
        app.net.util.RsaCipher.publicKey = com.example.server.MiteniaRoutes.publicKey();
        Steps.log("app.net server", app.net.util.Endpoints.INSTANCE.getUserUrl());
        Steps.log("Application.onCreate", "game started");
    }
}
