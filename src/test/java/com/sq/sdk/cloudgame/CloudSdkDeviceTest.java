package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.example.server.StandInServer;
import com.galravex.cloudphone.R;
import com.sq.sdk.cloudgame.kernel.CloudCallbackImpl;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.zallevan.client.utils.DomainHelper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device API wrappers, the SDK's event callback, the QR scan and the plugin facade, once init has run. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkDeviceTest {
    private final CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
    private final List<String> messages = new ArrayList<>();
    private Activity game;

    @Before
    public void init() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        String base = StandInServer.start().baseUrl() + "/";
        DomainHelper.setAvailableDomain(game.getString(R.string.access_url_pro_cluster), base);
        DomainHelper.setAvailableDomain(game.getString(R.string.access_url_extra_service_pro_cluster), base);
        sdk.init(game, new SdkConfig.Builder(SdkConfig.CloudEnv.NEWTEST)
                .setSdkInitListener(new ISdkInitListener() {
                    @Override
                    public void onInitResult(int code, String result) {
                    }

                    @Override
                    public boolean onMessage(int code, String message) {
                        messages.add(code + " " + message);
                        return true;
                    }
                }).create());
    }

    @After
    public void fini() {
        sdk.fini();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 40 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @Test
    public void deviceListIsAnsweredThroughTheHostsListener() throws Exception {
        Bundle device = new Bundle();
        device.putString("userPhoneId", "phone-1");
        device.putString("accessToken", "game-access-token");
        sdk.requestDeviceList(device, (code, result) -> messages.add(code + " " + result));
        settle();
        assertTrue(messages.toString(), messages.get(0).startsWith("200 ") && messages.get(0).contains("phone-1"));
    }

    @Test
    public void streamEventsReachTheHostAsActions() {
        CloudCallbackImpl callback = (CloudCallbackImpl) sdk.callback;
        callback.onFailure(5021100, "no server");
        assertTrue(messages.toString(), messages.get(0).contains("\"action\":\"onFailureConnect\"")
                && messages.get(0).contains("5021100"));
    }

    @Test
    public void qrScanAsksForTheCameraThenOpensTheScanner() {
        sdk.startScanQRCode(game, 238);
        assertFalse(shadowOf(game).getLastRequestedPermission() == null);
        Application app = (Application) game.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sdk.startScanQRCode(game, 238);
        Intent scan = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.king.zxing.CaptureActivity", scan.getComponent().getClassName());
    }

    @Test
    public void pluginFacadeAnswersForTheSdk() {
        assertEquals(sdk.getVersion(), CloudPluginSdk.getInstance().getVersion());
        // the cloud app client's player is one per process: an earlier test's stream may still be playing
        assertEquals(com.zallevan.client.api.CloudAppClient.isPlaying(), CloudPluginSdk.getInstance().isPlaying());
    }
}
