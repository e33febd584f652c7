package com.sq.sdk.cloudgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.camera.lifecycle.ProcessCameraProvider;
import com.galravex.cloudphone.R;
import com.example.server.StandInServer;
import com.king.zxing.CaptureActivity;
import com.king.zxing.util.CodeUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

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

    @Test
    public void aScannedQrCodesLinkComesBackToThePlayer() throws Exception {
        CloudPlayerActivity player = open(0).get();
        String link = "https://share.example/fastcloud_h5/game.html?sqcloudsample://open/params?s=room-1&p=g&k=&t=tok";
        ProcessCameraProvider.setFrame(CodeUtils.createQRCode(link, 300));
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CloudSdk.getInstance().startScanQRCode(player, 238);
        ShadowActivity.IntentForResult scan = shadowOf(player).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        for (int i = 0; i < 200 && !capture.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        com.sq.sdk.cloudgame.Log.setEnable(true); // the player logs what it got
        shadowOf(player).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(ShadowLog.getLogsForTag(player.tag).stream().anyMatch(l -> ("result ==" + link).equals(l.msg)));
    }
}
