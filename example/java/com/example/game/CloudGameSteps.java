package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.example.server.SqApiRoutes;
import com.example.server.StandInServer;
import com.example.server.ZallevanRoutes;
import com.king.zxing.CaptureActivity;
import com.king.zxing.util.CodeUtils;
import com.sq.sdk.cloudgame.BusinessInfo;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkApi;
import com.sq.sdk.cloudgame.ISdkInitListener;
import com.sq.sdk.cloudgame.SPlatform;
import com.sq.sdk.cloudgame.ScreenshotManager;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.ui.CloudJoinLivePlayActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.zallevan.client.api.CloudAppClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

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
                .setEnableLog(true)
                .setSdkInitListener(initListener("CloudSdk")).create());
        Steps.log("CloudSdk.init", inited + ", version " + sdk.getVersion());
        StartConfig start = new StartConfig.Builder("game-access-token", "game-secret").setUserPhoneId("phone-1")
                .setListener((code, message) -> {
                    Steps.log("CloudSdk start listener", code + " " + message);
                    return true;
                }).create();
        Steps.log("CloudSdk.start", sdk.start(activity, start));
        Intent player = shadowOf(activity).getNextStartedActivity();
        Steps.log("CloudSdk.start opens", player.getComponent().getShortClassName() + " " + player.getStringExtra("method"));
        // the player screen opens once the rest has settled
        deviceCalls(sdk);
        String link = "https://cluster.example/fastcloud_h5/game.html?sqcloudsample://open/params?s=room-7&p=game&k=&t=tok";
        Steps.log("CloudSdk.verifyJoinLinkParams", sdk.verifyJoinLinkParams(link));
        Steps.whenSettled(() -> {
            // the player screen and its QR scanner, then the join link's live room: its chat as danmaku, its scanner
            org.robolectric.android.controller.ActivityController<CloudPlayerActivity> screen =
                    Robolectric.buildActivity(CloudPlayerActivity.class, player).setup();
            runUntil(com.zallevan.client.api.CloudAppClient::isPlaying);
            sdkChannelScreenshot(sdk, shotOf("phone-1"));
            scanQrCode(screen.get(), screen.get().tag, link);
            sdk.joinCloudGame(activity, link, new StartConfig.Builder().setJoinLivePlayerUI(true).create());
            CloudJoinLivePlayActivity room = Robolectric.buildActivity(CloudJoinLivePlayActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            room.inputText.setText("gg");
            room.inputText.onEditorAction(EditorInfo.IME_ACTION_SEND);
            runUntil(() -> room.danmakuHolder.danmakuView.xq_f.d.danmakus.items().stream().anyMatch(d -> "gg".equals(d.xq_e)));
            List<String> danmaku = new ArrayList<>();
            room.danmakuHolder.danmakuView.xq_f.d.danmakus.items().forEach(d -> danmaku.add(d.xq_e.toString()));
            Steps.log("live room chat \"gg\" as danmaku", danmaku);
            scanQrCode(room, "CloudJoinLivePlayActivity", link);
            Steps.whenSettled(() -> { // the player leaves the game
                screen.destroy();
                Steps.log("CloudSdk.fini", sdk.fini());
            });
            Steps.whenSettled(() -> runOnCpc(activity));
        });
    }

    /** The QR scanner from {@code screen}: the camera sees a QR code of the share link, the scan goes back to the screen. */
    private static void scanQrCode(Activity screen, String tag, String link) {
        ProcessCameraProvider.setFrame(CodeUtils.createQRCode(link, 300));
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the player allows the camera
        CloudSdk.getInstance().startScanQRCode(screen, 238);
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        runUntil(capture::isFinishing);
        shadowOf(screen).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Steps.log("CloudSdk.startScanQRCode from " + screen.getClass().getSimpleName(), ShadowLog.getLogsForTag(tag).stream()
                .filter(l -> l.msg.startsWith("result ==")).map(l -> l.msg).findFirst().orElse("no result"));
    }

    /** Runs the main looper until {@code done}, at most 10 s. */
    private static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static Bundle shotOf(String userPhoneId) {
        Bundle shot = new Bundle();
        shot.putString("userPhoneId", userPhoneId);
        shot.putString("accessToken", "game-access-token");
        shot.putString("secretKey", "game-secret");
        return shot;
    }

    /** A screenshot of the user's cloud phone to a callback URL (uploads: CloudSdkTest). */
    private static void deviceCalls(ICloudSdkApi sdk) {
        Bundle shot = shotOf("phone-1");
        shot.putInt("screenshotChannel", 0);
        shot.putString("screenshot_callback_url", StandInServer.start().baseUrl() + "/obs-log/shots/phone-1.png");
        Steps.AWAITING.incrementAndGet();
        sdk.notifyScreenshot(shot, (code, message) -> {
            Steps.log("CloudSdk.notifyScreenshot", code + " " + message + ", stored at the callback URL "
                    + ZallevanRoutes.OBJECTS.containsKey("shots/phone-1.png"));
            Steps.AWAITING.decrementAndGet();
            return true;
        });
    }

    /**
     * A screenshot of the phone being played over the SDK's own channel (1): the device's screenshot socket at aport + 1
     * of its stream address; the host hears onScreenshotUpdate through its listeners (here the start listener), the PNG
     * in the SDK's directory.
     */
    private static void sdkChannelScreenshot(ICloudSdkApi sdk, Bundle sdkShot) {
        com.zallevan.client.api.CloudAppClient.enableScreenShotTls(false); // the stand-in device's socket is plain ws
        sdkShot.putInt("screenshotChannel", 1);
        sdk.notifyScreenshot(sdkShot, (code, message) -> {
            Steps.log("CloudSdk.notifyScreenshot over the SDK channel", code + " " + message);
            return true;
        });
        Steps.whenSettled(() -> {
            byte[] png = new byte[4];
            try (java.io.InputStream in = new java.io.FileInputStream(ScreenshotManager.screenshotDir + "/phone-1.png")) {
                in.read(png);
            } catch (java.io.IOException e) {
                Steps.log("SDK channel screenshot", e);
            }
            Steps.log("SDK channel screenshot phone-1.png starts", new String(png, 1, 3));
        });
    }

    /**
     * Once more with platform CPC, on the CPC server: init (its API domain and app are the server's), a start that
     * plays to the engine's first frame, then the device list, a reboot, a temp token and the hot-fix check.
     */
    private static void runOnCpc(Activity activity) {
        ICloudSdkApi sdk = CloudSdk.getInstance();
        BusinessInfo business = new BusinessInfo();
        business.domainName = StandInServer.start().baseUrl() + SqApiRoutes.BASE_PATH;
        business.elkDomainName = StandInServer.start().baseUrl() + "/elk/";
        business.appLicenseId = SqApiRoutes.APP_LICENSE_ID;
        business.appKey = SqApiRoutes.APP_SECRET;
        boolean inited = sdk.init(activity, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).setBusinessInfo(business)
                .setPlatform(SPlatform.PlatformType.CPC).setSdkInitListener(initListener("CloudSdk CPC")).create());
        Steps.log("CloudSdk.init CPC", inited + ", API " + com.zallevan.client.request.cpc.HttpConfig.getBaseUrl());
        // the client's own session still holds the stream player: it ends first
        Steps.log("CloudSdk.stop", sdk.stop(null));
        Steps.whenSettled(() -> startOnCpc(activity, sdk));
    }

    private static void startOnCpc(Activity activity, ICloudSdkApi sdk) {
        Steps.log("stream player idle", com.zallevan.client.player.AcsPlayerService.getInstance().isIdle());
        Steps.AWAITING.incrementAndGet();
        StartConfig start = new StartConfig.Builder("game-access-token", "game-secret", "com.example.cloudgame")
                .setUserPhoneId("cpc-phone-1").setPlatform(SPlatform.PlatformType.CPC).setListener((code, message) -> {
                    Steps.log("CloudSdk CPC start listener", code + " " + message);
                    if (message.contains("onConnnectSuccess")) {
                        Steps.log("CloudSdk CPC stream", "first frame, the engine played "
                                + com.example.engine.Engine.config.get(com.example.engine.Engine.key(3, "address")));
                        cpcDeviceCalls(sdk);
                        Steps.AWAITING.decrementAndGet();
                    }
                    return true;
                }).create();
        Steps.log("CloudSdk.start CPC", sdk.start(activity, start));
        Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<CloudPlayerActivity> player =
                org.robolectric.Robolectric.buildActivity(CloudPlayerActivity.class, intent).setup();
        Steps.whenSettled(() -> {
            Steps.log("CPC server devices", SqApiRoutes.DEVICES.values().stream().map(d -> d.userPhoneId + " rebooted "
                    + d.reboots).collect(java.util.stream.Collectors.toList()));
            Steps.log("hot-fix patch from the init's check", new java.io.File(activity.getFilesDir(), "sdkPatch/patchConfig.json").exists());
            player.destroy();
            Steps.log("CloudSdk.fini CPC", sdk.fini());
        });
    }

    private static void cpcDeviceCalls(ICloudSdkApi sdk) {
        Bundle device = new Bundle();
        device.putString("userPhoneId", "cpc-phone-1");
        device.putString("accessToken", "game-access-token");
        Steps.AWAITING.incrementAndGet();
        sdk.requestDeviceList(device, (code, result) -> {
            Steps.log("CloudSdk.requestDeviceList CPC", code + " " + result);
            Steps.AWAITING.decrementAndGet();
            return true;
        });
        sdk.reboot(null);
        CloudAppClient.requestTempAuthToken(device, CloudAppSteps.listener("CloudAppClient.requestTempAuthToken CPC"));
        Bundle fix = new Bundle(); // what the SDK's own check at init asks (SdkPatchUpgradeHelper)
        fix.putString("sdkVersion", com.sq.sdk.cloudgame.handler.HotFixHandler.getSdkVersion());
        fix.putLong("sdkVersionCode", com.sq.sdk.cloudgame.handler.HotFixHandler.getSdkVersionCode());
        fix.putLong("sdkFixVersionCode", com.sq.sdk.cloudgame.handler.HotFixHandler.getSdkFixVersionCode());
        fix.putString("channel", "shenghecpcapp");
        CloudAppClient.requestSdkLatestFixVersion(fix, CloudAppSteps.listener("hot-fix check CPC (open/sdk/fix/latest)"));
    }

    /** Logs the init's result and the SDK's messages. */
    private static ISdkInitListener initListener(String sdk) {
        return new ISdkInitListener() {
            @Override
            public void onInitResult(int code, String result) {
                Steps.log(sdk + " init result", code + " " + result);
            }

            @Override
            public boolean onMessage(int code, String message) {
                Steps.log(sdk + " message", code + " " + message);
                return true;
            }
        };
    }
}
