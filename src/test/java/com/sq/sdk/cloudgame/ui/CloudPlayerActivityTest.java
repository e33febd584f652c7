package com.sq.sdk.cloudgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.galravex.cloudphone.R;
import com.example.server.StandInServer;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.zallevan.client.utils.DomainHelper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The player: opened by CloudSdk.start, its panel's buttons, and the idle countdown. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayerActivityTest {
    private final List<String> messages = new ArrayList<>();

    private ActivityController<CloudPlayerActivity> player;

    private ActivityController<CloudPlayerActivity> open(int idleSeconds) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String base = StandInServer.start().baseUrl() + "/";
        DomainHelper.setAvailableDomain(game.getString(R.string.access_url_pro_cluster), base);
        DomainHelper.setAvailableDomain(game.getString(R.string.access_url_extra_service_pro_cluster), base);
        CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
        sdk.init(game, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).create());
        sdk.start(game, new StartConfig.Builder("token-1", "secret-1").setUserPhoneId("phone-1").setIdleTime(idleSeconds)
                .setListener((code, message) -> messages.add(message)).create());
        Intent intent = shadowOf(game).getNextStartedActivity();
        player = Robolectric.buildActivity(CloudPlayerActivity.class, intent).setup();
        return player;
    }

    @After
    public void fini() {
        player.destroy();
        CloudSdk.getInstance().fini();
    }

    @Test
    public void panelButtonsMuteAndExit() {
        CloudPlayerActivity player = open(0).get();
        View mute = player.controlPanel.mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
        player.onClick(mute);
        assertTrue(mute.isSelected());
        assertTrue(SpConst.getCloudPhoneMuteState(player, "phone-1"));

        player.onClick(player.controlPanel.mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_exit));
        assertTrue(player.isFinishing());
    }
}
