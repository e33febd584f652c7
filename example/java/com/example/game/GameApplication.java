package com.example.game;

import android.app.Application;
import com.example.server.StandInServer;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.statistics.SDKConfigure;

/** The host game's Application (the game is not ours): makes the SDKs' application-time calls. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String server = StandInServer.start().baseUrl();
        Steps.log("stand-in server", server);
        // statistics
        SDKConfigure.preInit(this);
        HttpConstant.appraisalUrl = HttpConstant.reserveBaseAppraisalURL = server;
        HttpConstant.Ali_SECURITY = HttpConstant.reserveBaseSecurityURL = server;
        HttpConstant.statisticsBackUpUrl = server;
        HttpConstant.statisticsUrlFormat = server + "/sls/%s.%s";
        Steps.log("SDKConfigure.preInit", "app_id " + HttpConstant.SDK_APPID + ", channel " + HttpConstant.SDK_CHANNEL_ID);
        // end statistics
        Steps.log("Application.onCreate", "game started");
    }
}
