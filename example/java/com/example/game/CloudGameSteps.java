package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.server.StandInServer;
import com.example.server.ZallevanRoutes;
import com.sq.sdk.cloudgame.BusinessInfo;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkApi;
import com.sq.sdk.cloudgame.ISdkInitListener;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.StartConfig;

/** The cloud game SDK's part of the start, as the cloud phone's SDKCloudPhoneManager calls it (init, start, a screenshot, join). */
final class CloudGameSteps {
    private CloudGameSteps() {
    }

    static void run(Activity activity) {
        ICloudSdkApi sdk = CloudSdk.getInstance();
        // settings: the merchant's API and log domains are the stand-in (the client's hosts are, since CloudAppSteps)
        BusinessInfo business = new BusinessInfo();
        business.domainName = StandInServer.start().baseUrl();
        business.elkDomainName = business.domainName + "/elk/";
        boolean inited = sdk.init(activity, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).setBusinessInfo(business)
                .setSdkInitListener(new ISdkInitListener() {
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
        // the player is not opened here: the client's own session (CloudAppSteps) still holds the stream player
        deviceCalls(sdk);
        String link = "https://cluster.example/fastcloud_h5/game.html?sqcloudsample://open/params?s=room-7&p=game&k=&t=tok";
        Steps.log("CloudSdk.verifyJoinLinkParams", sdk.verifyJoinLinkParams(link));
        Steps.whenSettled(() -> Steps.log("CloudSdk.fini", sdk.fini()));
    }

    /** A screenshot of the user's cloud phone to a callback URL (uploads need the stream's file channel: CloudSdkTest). */
    private static void deviceCalls(ICloudSdkApi sdk) {
        Bundle shot = new Bundle();
        shot.putInt("screenshotChannel", 0);
        shot.putString("userPhoneId", "phone-1");
        shot.putString("accessToken", "game-access-token");
        shot.putString("secretKey", "game-secret");
        shot.putString("screenshot_callback_url", StandInServer.start().baseUrl() + "/obs-log/shots/phone-1.png");
        Steps.AWAITING.incrementAndGet();
        sdk.notifyScreenshot(shot, (code, message) -> {
            Steps.log("CloudSdk.notifyScreenshot", code + " " + message + ", stored at the callback URL "
                    + ZallevanRoutes.OBJECTS.containsKey("shots/phone-1.png"));
            Steps.AWAITING.decrementAndGet();
            return true;
        });
    }
}
