package com.zallevan.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.example.server.StandInServer;
import com.example.server.ZallevanRoutes;
import com.galravex.cloudphone.R;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.player.PlayerTypeHolder;
import com.zallevan.client.request.AcsClientTokenPlayerRequest;
import com.zallevan.client.request.DefaultPlayerRequest;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.utils.DomainHelper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudAppClientTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandInServer server;

    @Before
    public void initWithTheServersConfig() {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        String base = server.baseUrl() + "/";
        DomainHelper.setAvailableDomain(app.getString(R.string.access_url_pro_cluster), base);
        DomainHelper.setAvailableDomain(app.getString(R.string.access_url_extra_service_pro_cluster), base);
        CloudAppClient.Callback callback = (CloudAppClient.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CloudAppClient.Callback.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        Bundle init = new Bundle();
        init.putString("memberId", "159");
        init.putString("elkDomainName", base + "elk/");
        init.putString("workspace", new File(app.getFilesDir(), "cloudapp").getPath());
        CloudAppClient.init(app, callback, CloudAppEnv.PRO_CLUSTER, false, init);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static final class Answer implements IRequestListener {
        volatile String result;
        volatile String error;

        @Override
        public void onSuccess(String s) {
            result = s;
        }

        @Override
        public void onError(String s) {
            error = s;
        }
    }

    /** Another test's session ends first (a start needs an idle player). */
    private static void noSession() throws InterruptedException {
        CloudAppClient.stop();
        await(() -> com.zallevan.client.player.AcsPlayerService.getInstance().isIdle());
    }

    private long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.path.endsWith(path)).count();
    }

    @Test
    public void initTakesThePlayerTypeFromTheServersConfig() throws Exception {
        await(() -> PlayerTypeHolder.serverPlayerType != null);
        assertEquals(PlayerType.PLAYER_RTSA, PlayerTypeHolder.serverPlayerType);
        assertTrue(requestsTo("/sc-api/client/sdk/config/init") > 0);
    }

    private static Bundle startArgs() {
        Bundle start = new Bundle();
        start.putString("pkgName", "com.example.cloudgame");
        start.putString("userId", "player-1");
        start.putString("userPhoneId", "phone-1");
        start.putString("accessToken", "game-access-token");
        start.putBoolean("useQueue", false);
        return start;
    }

    /** A start that plays, with its file channel to the cloud phone open. */
    private void playing() throws InterruptedException {
        noSession();
        assertTrue(CloudAppClient.start(null, startArgs()));
        await(() -> events.contains("onSuccess"));
        await(() -> com.zallevan.client.utils.upload.UploadManager.lftsMap.get("phone-1") != null);
    }

    /** Where the cloud phone's file receiver writes what it receives of this file. */
    public static File atThePhone(File sent) {
        return new File(com.example.server.CylaraRoutes.LFTS_DIR,
                com.cylara.lfts.FileMessage.makeTaskId(sent.getAbsolutePath(), sent.length()));
    }

    /** A file of {@code size} random bytes. */
    public static File randomFile(String suffix, int size) throws java.io.IOException {
        File file = File.createTempFile("big", suffix);
        byte[] content = new byte[size];
        new java.util.Random(size).nextBytes(content);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The sender sends a chunk (32 KiB) each time the clock moves: uncancelled, the file lands in full. */
    public static void assertLandsShort(File landing, long length) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(landing.length() + " bytes landed", landing.length() < length);
    }

    @Test
    public void aStartGoesThroughTheRequestsToTheEnginesFirstFrame() throws Exception {
        long opened = requestsTo("/fastcloud-api/open/streaming");
        playing();

        assertTrue(requestsTo("/fastcloud-pool-api/start") > 0);
        assertEquals(opened + 1, requestsTo("/fastcloud-api/open/streaming"));
        assertTrue(CloudAppClient.isPlaying());
        assertTrue(CloudAppClient.share().startsWith("room-"));

        // a file to the cloud phone over its file channel: submitted, then it lands while the clock moves
        File save = File.createTempFile("save", ".dat");
        Files.write(save.toPath(), "saved game".getBytes());
        Answer uploaded = new Answer();
        CloudAppClient.uploadFile(save.getPath(), "/sdcard/Download", FileMimeType.FILES, uploaded);
        await(() -> uploaded.result != null || uploaded.error != null);
        assertNotNull(uploaded.error, uploaded.result);
        File landed = atThePhone(save);
        await(() -> landed.length() == save.length());
        assertEquals("saved game", new String(Files.readAllBytes(landed.toPath())));
    }

    @Test
    public void anUploadCancelledByItsFileStopsShortAtTheCloudPhone() throws Exception {
        playing();
        File big = randomFile(".dat", 1 << 20);
        File landing = atThePhone(big);
        CloudAppClient.uploadFile(big.getPath(), "/sdcard/Download", FileMimeType.FILES, new Answer());
        await(() -> landing.length() > 0);

        Answer cancelled = new Answer();
        CloudAppClient.cancelUploadFile("/sdcard/Download", big.getPath(), cancelled);
        await(() -> cancelled.result != null || cancelled.error != null);
        assertNotNull(cancelled.error, cancelled.result);
        assertLandsShort(landing, big.length());
    }

    @Test
    public void aStartWithoutATokenReachesTheHostAsAnExpiredLogin() throws Exception {
        noSession();
        Bundle start = startArgs();
        start.remove("accessToken");
        assertTrue(CloudAppClient.start(null, start));
        await(() -> events.stream().anyMatch(e -> e.startsWith("onFailure")));
        assertTrue(events.toString(), events.contains("onFailure 5021002"));
    }

    @Test
    public void aDeviceCallWithoutTokenFailsWithTheExpiredLoginCode() throws Exception {
        Answer answer = new Answer();
        Bundle device = new Bundle();
        device.putString("userPhoneId", "phone-1");
        CloudAppClient.requestDeviceList(device, answer);
        await(() -> answer.error != null || answer.result != null);
        assertEquals(5021002, new JSONObject(answer.error).getInt("code"));

        Answer listed = new Answer();
        device.putString("accessToken", "game-access-token");
        CloudAppClient.requestDeviceList(device, listed);
        await(() -> listed.result != null);
        assertEquals("phone-1", new JSONObject(listed.result).getJSONArray("data").getJSONObject(0).getString("userPhoneId"));
    }

    @Test
    public void aLogFileIsPutToItsSignedUrlAndRecorded() throws Exception {
        File log = File.createTempFile("client", ".log");
        Files.write(log.toPath(), "a log line".getBytes());
        Bundle args = new Bundle();
        args.putString("logFilePath", log.getPath());
        args.putString("packName", "com.example.cloudgame");
        args.putString("fileSuffixName", "log");
        Answer answer = new Answer();
        CloudAppClient.uploadClientLogs(args, answer);
        await(() -> answer.result != null || answer.error != null);
        assertNotNull(answer.error, answer.result);
        assertTrue(ZallevanRoutes.OBJECTS.values().stream().anyMatch(b -> new String(b).equals("a log line")));
        await(() -> requestsTo("/sc-api/client/report/obs/save/log/record") > 0);
    }

    @Test
    public void aTraceReachesTheElkIndexOfTheChannelAndDay() throws Exception {
        int before = ZallevanRoutes.TRACES.size();
        Bundle args = new Bundle();
        args.putString("userId", "player-1");
        CloudAppClient.tracerElk(com.zallevan.client.trace.TraceType.OTHER, "menu", 7, "opened", "player-1", args);
        await(() -> ZallevanRoutes.TRACES.stream().skip(before).anyMatch(t -> "menu".equals(t.optString("classify"))));
    }

    @Test
    public void theClientTokenSwitchSelectsTheClientTokenRequest() {
        CloudAppClient.useClientTokenApi(true);
        assertTrue(PlayerRequestFactory.getRequest() instanceof AcsClientTokenPlayerRequest);
        CloudAppClient.useClientTokenApi(false);
        assertTrue(PlayerRequestFactory.getRequest() instanceof DefaultPlayerRequest);
    }

    private static void signedIn() {
        Bundle session = new Bundle();
        session.putString("accessToken", "game-access-token");
        session.putString("userId", "player-1");
        session.putString("userPhoneId", "phone-1");
        PlayerRequestFactory.getRequest().putBundle(session);
    }

    @Test
    public void grantingControlReportsTheServersAnswerToTheHost() throws Exception {
        signedIn();
        CloudAppClient.rightsAdd("control", "viewer-token");
        await(() -> events.stream().anyMatch(e -> e.startsWith("onActionMessage") && e.contains("rightsAdd")
                && e.contains("\"result\":true") && e.contains("viewer-token")));
        assertTrue(requestsTo("/fastcloud-api/grant/ctrl") > 0);
    }

    @Test
    public void aRebootOfTheCloudPhoneReportsItsSuccess() throws Exception {
        signedIn();
        CloudAppClient.reboot();
        await(() -> events.stream().anyMatch(e -> e.startsWith("onRebootSuccess")));
    }

    @Test
    public void keysGoToTheCloudPhoneAsADownAndAnUp() {
        com.example.engine.Engine.sent.clear();
        CloudAppClient.sendKeyEvent(android.view.KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("key:0,4", "key:1,4"), com.example.engine.Engine.sent);
    }

    @Test
    public void aQualityChangeReachesTheEngine() {
        com.example.engine.Engine.sent.clear();
        CloudAppClient.setProfile(3);
        assertEquals(List.of("profile:3"), com.example.engine.Engine.sent);
    }

    @Test
    public void aQueuedStartPlaysWhenTheHostEntersOnItsTurn() throws Exception {
        CloudAppQueueListener host = (CloudAppQueueListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CloudAppQueueListener.class}, (proxy, method, args) -> {
                    events.add("queue " + method.getName());
                    if (method.getName().equals("onQueueTurn")) {
                        new CloudAppQueueHelper().startPlay(null);
                    }
                    return null;
                });
        CloudAppClient.setQueueListener(host);
        noSession();
        Bundle start = new Bundle();
        start.putString("pkgName", "com.example.queued");
        start.putString("userId", "player-2");
        start.putString("userPhoneId", "phone-2");
        start.putString("accessToken", "game-access-token");
        CloudAppClient.start(null, start);

        await(() -> events.contains("onSuccess"));
        assertTrue(events.contains("queue onJoinQueue"));
        assertTrue(events.contains("queue onQueueTurn"));
        assertTrue(requestsTo("/fastcloud-api/join/queue") > 0);
    }

    @Test
    public void aBackupIsDownloadedWithoutTheEnginesLocalState() throws Exception {
        signedIn();
        File restore = new File(RuntimeEnvironment.getApplication().getCacheDir(), "restore/backup.zip");
        Bundle args = new Bundle();
        args.putString("pkgName", "com.example.cloudgame");
        args.putString("accessToken", "game-access-token");
        args.putString("userId", "player-1");
        args.putString("roomSession", "room-1");
        args.putString("appBackupFileRestorePath", restore.getPath());
        CloudAppClient.downloadBackupFiles(args);
        await(() -> events.stream().anyMatch(e -> e.startsWith("onRestoreFilesDownload")));
        assertTrue(events.contains("onRestoreFilesDownloadComplete " + restore.getPath()));
        List<String> entries = new java.util.ArrayList<>();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(restore)) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        assertTrue(entries.toString(), entries.contains("files/save.dat"));
        assertTrue(entries.toString(), entries.stream().noneMatch(n -> n.startsWith("data/local")));
    }

    @Test
    public void aClientTokenSessionRenewsItsTokenOnceItPlays() {
        CloudAppClient.useClientTokenApi(true);
        com.zallevan.client.player.CloudAppClientInternal.onFirstFrame();
        assertTrue(com.zallevan.client.player.RenewalTokenHandler.handler.hasMessages(0xff00));
        com.zallevan.client.player.CloudAppClientInternal.callbackTerminated();
        assertTrue(!com.zallevan.client.player.RenewalTokenHandler.handler.hasMessages(0xff00));
        CloudAppClient.useClientTokenApi(false);
    }

    @Test
    public void aDevicesScreenshotArrivesOverItsSocketAndReachesTheHost() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shots/phone-9.png");
        org.json.JSONObject devices = new JSONObject().put("userId", "player-1").put("token", "session-token")
                .put("compressRatio", 0.5).put("quality", 100)
                .put("devices", new org.json.JSONArray().put(new JSONObject().put("userPhoneId", "phone-9")
                        .put("screenshotPath", shot.getPath()).put("address", "127.0.0.1")
                        .put("aport", ZallevanRoutes.streamAddress().getInt("aport")).put("deviceId", "box-9")));
        CloudAppClient.enableScreenShotTls(false);
        CloudAppClient.connectDevices(devices, 1);

        await(() -> events.contains("onScreenshotUpdate phone-9"));
        assertEquals((byte) 0x89, Files.readAllBytes(shot.toPath())[0]);
        CloudAppClient.disconnectDevices();
    }
}
