package com.example.game;

import android.app.Activity;
import android.content.Intent;

import com.example.server.StandInServer;
import com.sq.sdk.cloudgame.BusinessInfo;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkApi;
import com.sq.sdk.cloudgame.ISdkInitListener;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.StartConfig;

/** The cloud game SDK's part of the start, as the cloud phone's SDKCloudPhoneManager calls it (init, start, join). */
final class CloudGameSteps {
    private CloudGameSteps() {
    }

    static void run(Activity activity) {
        ICloudSdkApi sdk = CloudSdk.getInstance();
        // settings: the merchant's API domain is the stand-in
        BusinessInfo business = new BusinessInfo();
        business.domainName = StandInServer.start().baseUrl();
        boolean inited = sdk.init(activity, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).setBusinessInfo(business)
                .setClientTokenAPI(false).setSdkInitListener(new ISdkInitListener() {
                    @Override
                    public void onInitResult(int code, String result) {
                        Steps.log("CloudSdk init result", code + " " + result);
                    }

                    @Override
                    public boolean onMessage(int code, String message) {
                        Steps.log("CloudSdk message", code + " " + message);
                        return true;
                    }
                }).create());
        Steps.log("CloudSdk.init", inited + ", version " + sdk.getVersion());
        StartConfig start = new StartConfig.Builder("game-access-token", "game-secret").setUserPhoneId("phone-1")
                .setListener((code, message) -> {
                    Steps.log("CloudSdk start listener", code + " " + message);
                    return true;
                }).create();
        Steps.log("CloudSdk.start", sdk.start(activity, start));
        Intent player = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        Steps.log("CloudSdk.start opens", player.getComponent().getShortClassName() + " " + player.getStringExtra("method"));
        String link = "https://cluster.example/fastcloud_h5/game.html?sqcloudsample://open/params?s=room-7&p=game&k=&t=tok";
        Steps.log("CloudSdk.verifyJoinLinkParams", sdk.verifyJoinLinkParams(link));
        Steps.log("CloudSdk.fini", sdk.fini());
    }
}
