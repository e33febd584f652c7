package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.example.server.StandInServer;
import com.example.server.ZallevanRoutes;
import com.galravex.cloudphone.R;
import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.utils.DomainHelper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/** The cloud app client's part of the start, as the cloud game SDK (CloudSdk) calls it. */
final class CloudAppSteps {
    private CloudAppSteps() {
    }

    static void run(Activity activity) {
        String base = StandInServer.start().baseUrl() + "/";
        // settings: the API hosts and the SLS endpoint point at the stand-in
        DomainHelper.setAvailableDomain(activity.getString(R.string.access_url_pro_cluster), base);
        DomainHelper.setAvailableDomain(activity.getString(R.string.access_url_extra_service_pro_cluster), base);
        com.zallevan.client.trace.ali.AliTracer.endpoint = base + "aliyun-sls";
        CloudAppClient.Callback callback = (CloudAppClient.Callback) Proxy.newProxyInstance(
                CloudAppSteps.class.getClassLoader(), new Class<?>[]{CloudAppClient.Callback.class}, (proxy, method, args) -> {
                    Steps.log("CloudAppClient.Callback." + method.getName(), args == null ? "" : Arrays.toString(args));
                    switch (method.getName()) {
                        case "onSuccess":
                            inStream(activity);
                            Steps.AWAITING.decrementAndGet();
                            break;
                        case "onActionMessage":
                            Steps.AWAITING.incrementAndGet();
                            CloudAppClient.reboot();
                            Steps.AWAITING.decrementAndGet();
                            break;
                        case "onRebootSuccess":
                        case "onRebootFailed":
                            deviceCalls();
                            Steps.AWAITING.decrementAndGet();
                            break;
                        case "onFailure":
                            Steps.AWAITING.decrementAndGet();
                            break;
                        default:
                            break;
                    }
                    return null;
                });
        Bundle init = new Bundle();
        init.putString("memberId", "159");
        init.putString("elkDomainName", base + "elk/");
        init.putString("workspace", new File(activity.getFilesDir(), "cloudapp").getPath());
        CloudAppClient.setChannel("game");
        CloudAppClient.init(activity, callback, CloudAppEnv.PRO_CLUSTER, false, init);
        Steps.log("CloudAppClient.init", CloudAppClient.version());
        Steps.whenSettled(() -> Steps.log("cloud app SdkInitConfig", "tenant config applied, rtsa "
                + com.zallevan.client.player.RtsaHelper.getRtsaInterface() + ", httpTimeout "
                + SdkInitConfig.getConfigItem().httpTimeout));

        Bundle start = new Bundle();
        start.putString("pkgName", "com.example.cloudgame");
        start.putString("userId", "player-1");
        start.putString("userPhoneId", "phone-1");
        start.putString("accessToken", "game-access-token");
        start.putBoolean("useQueue", false);
        Steps.AWAITING.incrementAndGet();
        Steps.log("CloudAppClient.start", CloudAppClient.start(null, start));

        Steps.whenSettled(() -> {
            Steps.log("cloud app isPlaying", CloudAppClient.isPlaying());
            Steps.log("cloud app traces at ELK", ZallevanRoutes.TRACES.size());
        });
        // end of the cloud app client's steps
    }

    /** The cloud phones of the user: the list and an address (after the session's own calls: they replace its token). */
    private static void deviceCalls() {
        Bundle device = new Bundle();
        device.putString("userPhoneId", "phone-1");
        device.putString("accessToken", "game-access-token");
        CloudAppClient.requestDeviceList(device, listener("CloudAppClient.requestDeviceList"));
        CloudAppClient.requestUserPhoneIp(device, listener("CloudAppClient.requestUserPhoneIp"));
        CloudAppClient.requestTempAuthToken(device, listener("CloudAppClient.requestTempAuthToken"));
        Bundle shot = new Bundle(device);
        shot.putString("pkgName", "com.example.cloudgame");
        shot.putString("secretKey", "game-secret-key");
        shot.putString("screenshot_callback_url", StandInServer.start().baseUrl() + "/obs-log/shot.png");
        CloudAppClient.notifyScreenshot(shot, listener("CloudAppClient.notifyScreenshot"));
        CloudAppClient.setKeepingTime(30, listener("CloudAppClient.setKeepingTime"));
    }

    /** What a game does once the stream plays: a key, the best quality, control for a viewer (then a reboot), its logs and a file uploaded. */
    private static void inStream(Activity activity) {
        CloudAppClient.sendKeyEvent(android.view.KeyEvent.KEYCODE_BACK);
        Steps.log("CloudAppClient.sendKeyEvent", "engine received " + com.example.engine.Engine.sent);
        CloudAppClient.setProfile(3);
        Steps.log("CloudAppClient.setProfile", "engine received profile 3: " + com.example.engine.Engine.sent.contains("profile:3"));
        Steps.AWAITING.incrementAndGet();
        CloudAppClient.rightsAdd("control", "viewer-token");
        try {
            File log = File.createTempFile("client", ".log", activity.getCacheDir());
            java.nio.file.Files.write(log.toPath(), "client log".getBytes());
            Bundle upload = new Bundle();
            upload.putString("logFilePath", log.getPath());
            CloudAppClient.uploadClientLogs(upload, listener("CloudAppClient.uploadClientLogs"));
            File save = File.createTempFile("save", ".dat", activity.getCacheDir());
            java.nio.file.Files.write(save.toPath(), "saved game".getBytes());
            CloudAppClient.uploadFile(save.getPath(), "/sdcard/Download",
                    com.zallevan.client.api.FileMimeType.FILES, listener("CloudAppClient.uploadFile"));
        } catch (java.io.IOException e) {
            Steps.log("CloudAppClient.uploadClientLogs", e);
        }
        Steps.whenSettled(() -> Steps.log("cloud app log object store", ZallevanRoutes.OBJECTS.size() + " objects"));
    }

    /** Logs each answer; the start waits for the first. */
    static IRequestListener listener(final String step) {
        Steps.AWAITING.incrementAndGet();
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        return new IRequestListener() {
            @Override
            public void onSuccess(String result) {
                Steps.log(step, result);
                if (!answered.getAndSet(true)) Steps.AWAITING.decrementAndGet();
            }

            @Override
            public void onError(String error) {
                Steps.log(step, "error " + error);
                if (!answered.getAndSet(true)) Steps.AWAITING.decrementAndGet();
            }
        };
    }
}
