package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.example.server.SqApiRoutes;
import com.example.server.StandInServer;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cloud game SDK with platform CPC, against the CPC server: a start plays, the init's hot-fix check takes its fix. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkCpcTest {
    private final CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private ActivityController<CloudPlayerActivity> player;

    @Before
    public void init() {
        BusinessInfo info = new BusinessInfo();
        info.domainName = StandInServer.start().baseUrl() + SqApiRoutes.BASE_PATH;
        info.elkDomainName = StandInServer.start().baseUrl() + "/elk/";
        info.appLicenseId = SqApiRoutes.APP_LICENSE_ID;
        info.appKey = SqApiRoutes.APP_SECRET;
        assertTrue(sdk.init(game, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).setBusinessInfo(info)
                .setPlatform(SPlatform.PlatformType.CPC).create()));
    }

    @After
    public void fini() {
        if (player != null) player.destroy();
        sdk.fini();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
        }
        assertTrue("timed out: " + messages, done.getAsBoolean());
    }

    @Test
    public void startOnACpcPhonePlaysItsStream() throws Exception {
        assertTrue(sdk.start(game, new StartConfig.Builder("token-1", "secret-1", "com.example.cloudgame")
                .setUserPhoneId("cpc-phone-7").setListener((code, message) -> messages.add(code + " " + message)).create()));
        player = Robolectric.buildActivity(CloudPlayerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        await(() -> messages.stream().anyMatch(m -> m.contains("onConnnectSuccess")));
        SqApiRoutes.Device phone = SqApiRoutes.DEVICES.get("cpc-phone-7");
        assertEquals("token-1", phone.owner);
        assertEquals("com.example.cloudgame", phone.pkg);
    }

    @Test
    public void hotFixCheckAtInitTakesTheServersFix() throws Exception {
        File config = new File(game.getFilesDir(), "sdkPatch/patchConfig.json");
        await(config::exists);
        assertTrue(new String(Files.readAllBytes(config.toPath())).contains("\"sdkFixVersionCode\":1"));
    }
}
