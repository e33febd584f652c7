package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.example.server.StandInServer;
import com.sq.libhotfix.download.ProBusinessRegistry;
import com.sq.sdk.cloudgame.ui.CloudJoinLivePlayActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud game SDK's facade: init with its domains on the stand-in server, start, join by link, fini. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    private final CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
    private final List<String> messages = new ArrayList<>();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    private boolean init() {
        BusinessInfo info = new BusinessInfo();
        info.domainName = StandInServer.start().baseUrl();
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

    @After
    public void fini() {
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
}
