package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.example.server.CylaraRoutes;
import com.example.server.StandInServer;
import com.example.server.ZallevanRoutes;
import com.galravex.cloudphone.R;
import com.sq.libhotfix.download.ProBusinessRegistry;
import com.sq.sdk.cloudgame.ui.CloudJoinLivePlayActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.utils.DomainHelper;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cloud game SDK's facade: init with its domains on the stand-in server, start, join by link, fini. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    private final CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private ActivityController<CloudPlayerActivity> player;

    private boolean init() {
        BusinessInfo info = new BusinessInfo();
        info.domainName = StandInServer.start().baseUrl();
        info.elkDomainName = info.domainName + "/elk/";
        DomainHelper.setAvailableDomain(game.getString(R.string.access_url_pro_cluster), info.domainName + "/");
        DomainHelper.setAvailableDomain(game.getString(R.string.access_url_extra_service_pro_cluster), info.domainName + "/");
        return sdk.init(game, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).setBusinessInfo(info)
                .setSdkInitListener(new ISdkInitListener() {
                    @Override
                    public void onInitResult(int code, String result) {
                        messages.add(code + " " + result);
                    }

                    @Override
                    public boolean onMessage(int code, String message) {
                        messages.add(code + " " + message);
                        return true;
                    }
                }).create());
    }

    private StartConfig config() {
        return new StartConfig.Builder("token-1", "secret-1").setUserPhoneId("phone-1")
                .setListener((code, message) -> messages.add(code + " " + message)).create();
    }

    private boolean heard(String text) {
        return messages.stream().anyMatch(m -> m.contains(text));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
        }
        assertTrue("timed out: " + messages, done.getAsBoolean());
    }

    /** Init, then a start of phone-1 that has connected: its stream address is its device's. */
    private void playing() throws InterruptedException {
        init();
        sdk.stop(null); // another test's session ends first: a start needs an idle player
        await(() -> com.zallevan.client.player.AcsPlayerService.getInstance().isIdle());
        assertTrue(sdk.start(game, config()));
        player = Robolectric.buildActivity(CloudPlayerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        await(() -> heard("onConnnectSuccess"));
    }

    private boolean uploading(File file) {
        return sdk.getUploadingFiles().stream().anyMatch(r -> r.contains(JSONObject.quote(file.getPath())));
    }

    @After
    public void fini() {
        if (player != null) player.destroy();
        sdk.fini();
    }

    @Test
    public void initPointsTheDomainAtTheServerAndStartOpensThePlayer() throws Exception {
        assertTrue(init());
        JSONObject result = new JSONObject(messages.get(0).substring(4));
        assertEquals("init", result.getString("action"));
        assertEquals("success", result.getString("result"));
        assertEquals(StandInServer.start().baseUrl(), ProBusinessRegistry.domainNames[2]);
        assertEquals(SpConst.userId, SpConst.getPrefs(game).getString("sqcloud_uid", null));
        assertTrue(sdk.getVersion().startsWith("1.0.24, 1024, "));

        assertTrue(sdk.start(game, config()));
        Intent player = shadowOf(game).getNextStartedActivity();
        assertEquals(CloudPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("start", player.getStringExtra("method"));
        assertEquals("token-1", player.getStringExtra("accessToken"));
        assertEquals("phone-1", player.getStringExtra("userPhoneId"));
    }

    @Test
    public void directAndSharedStartsOpenThePlayerInTheirModesAndStopClosesIt() {
        init();
        assertTrue(sdk.startDirect(game, config(), new android.os.Bundle()));
        assertEquals("direct", shadowOf(game).getNextStartedActivity().getStringExtra("method"));
        assertTrue(sdk.openSharedDevice(game, config()));
        assertEquals("share", shadowOf(game).getNextStartedActivity().getStringExtra("method"));
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(sdk.stop(player));
        assertTrue(player.isFinishing());
    }

    @Test
    public void nothingStartsBeforeInitOrWithoutTheAppBootstrap() {
        assertFalse(sdk.start(game, config()));
        CloudSdkSuper.isInitOnAppCreate = false;
        try {
            assertFalse(init());
        } finally {
            CloudSdkSuper.isInitOnAppCreate = true;
        }
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withPermissionCheckOnStartsWithoutStoragePermissionAreRefused() {
        assertTrue(init());
        sdk.mSdkConfig.permissionCheck = true;
        StartConfig noListener = new StartConfig.Builder("token-1", "secret-1").setUserPhoneId("phone-1").create();
        assertFalse(sdk.start(game, noListener));
        assertFalse(sdk.startDirect(game, noListener, new android.os.Bundle()));
        assertFalse(sdk.openSharedDevice(game, noListener));
    }

    @Test
    public void joinLinkOpensTheLiveRoomWithTheLinksSession() {
        String link = "https://cluster.example/fastcloud_h5/game.html?sqcloudsample://open/params?s=room-7&p=game.pkg&k=&t=tok-9&d=phone-3&o=owner-1";
        assertTrue(sdk.verifyJoinLinkParams(link));
        assertFalse(sdk.verifyJoinLinkParams("https://cluster.example/fastcloud_h5/game.html?s=room-7"));
        init();
        StartConfig live = new StartConfig.Builder().setJoinLivePlayerUI(true).create();
        sdk.joinCloudGame(game, link, live);
        Intent room = shadowOf(game).getNextStartedActivity();
        assertEquals(CloudJoinLivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("join", room.getStringExtra("method"));
        assertEquals("room-7", room.getStringExtra("roomSession"));
        assertEquals("tok-9", room.getStringExtra("accessToken"));
        assertEquals("owner-1", room.getStringExtra("owner"));
    }

    @Test
    public void aFileUploadedInTheDefaultStartsStreamReachesThePhoneAndTheHostHearsIt() throws Exception {
        playing();
        File save = File.createTempFile("save", ".dat");
        Files.write(save.toPath(), "cloud save".getBytes());
        sdk.uploadFileToCloudPhone(save.getPath(), "/sdcard/Download", FileMimeType.FILES, null);
        await(() -> heard("\"status\":\"success\""));
        assertTrue(messages.toString(), heard("\"action\":\"onFilesUploading\",\"isSuccess\":true"));
        boolean received = false;
        for (File f : CylaraRoutes.LFTS_DIR.listFiles()) {
            received |= "cloud save".equals(new String(Files.readAllBytes(f.toPath())));
        }
        assertTrue(received);
    }

    @Test
    public void anAppUploadCancelledByItsPathStopsShortAndLeavesTheList() throws Exception {
        playing();
        File apk = com.zallevan.client.api.CloudAppClientTest.randomFile(".apk", 3 << 19);
        File landing = com.zallevan.client.api.CloudAppClientTest.atThePhone(apk);
        sdk.requestUploadApps("INSTALL", java.util.Collections.singletonMap("com.example.big", apk.getPath()));
        await(() -> landing.length() > 0);

        assertTrue(sdk.getUploadingFiles().toString(), uploading(apk));
        sdk.cancelUploadFile("phone-1", apk.getPath(), new com.zallevan.client.api.IRequestListener() {
            @Override
            public void onSuccess(String result) {
                messages.add("cancelled " + result);
            }

            @Override
            public void onError(String result) {
                messages.add("not cancelled " + result);
            }
        });
        await(() -> heard("cancelled "));
        assertTrue(messages.toString(), heard("cancelled {\"isSuccess\":true}"));
        com.zallevan.client.api.CloudAppClientTest.assertLandsShort(landing, apk.length());
        assertFalse(sdk.getUploadingFiles().toString(), uploading(apk));
    }

    @Test
    public void aScreenshotGoesToTheCallbackUrlAndTheHostHearsWhere() throws Exception {
        init();
        Bundle shot = new Bundle();
        shot.putInt("screenshotChannel", 0);
        shot.putString("userPhoneId", "phone-1");
        shot.putString("accessToken", "token-1");
        shot.putString("secretKey", "secret-1");
        shot.putString("screenshot_callback_url", StandInServer.start().baseUrl() + "/obs-log/shots/phone-1.png");
        sdk.notifyScreenshot(shot, (code, message) -> messages.add(code + " " + message));
        await(() -> heard("onScreenshotUpdate"));
        JSONObject update = new JSONObject(messages.get(1).substring(4)).getJSONObject("data");
        assertTrue(messages.get(1).startsWith("200 "));
        assertEquals(shot.getString("screenshot_callback_url"), update.getString("url"));
        assertEquals("phone-1", update.getString("deviceId"));
        assertTrue(ZallevanRoutes.OBJECTS.containsKey("shots/phone-1.png"));
    }

    @Test
    public void theSdkScreenshotChannelDeliversThePlayedPhonesPng() throws Exception {
        playing();
        com.zallevan.client.api.CloudAppClient.enableScreenShotTls(false); // the stand-in device's socket is plain ws
        Bundle shot = new Bundle();
        shot.putInt("screenshotChannel", 1);
        shot.putString("userPhoneId", "phone-1");
        shot.putString("accessToken", "token-1");
        shot.putString("secretKey", "secret-1");
        sdk.notifyScreenshot(shot, (code, message) -> messages.add(code + " " + message));
        await(() -> heard("onScreenshotUpdate"));
        String update = messages.stream().filter(m -> m.contains("onScreenshotUpdate")).findFirst().get();
        assertTrue(update, update.startsWith("200 "));
        File png = new File(new JSONObject(update.substring(4)).getJSONObject("data").getString("path"));
        assertEquals((byte) 0x89, Files.readAllBytes(png.toPath())[0]);
    }
}
