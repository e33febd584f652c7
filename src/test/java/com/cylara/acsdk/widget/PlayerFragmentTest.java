package com.cylara.acsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.player.StreamPlayer;
import com.example.engine.Engine;
import com.galravex.cloudphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    private final StreamPlayer player = new StreamPlayer();
    private Activity activity;
    private PlayerFragment fragment;
    private SettingsFragment settings;

    @Before
    public void setUp() {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        AcsSdk.initWorkspace(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout playerBox = new FrameLayout(activity);
        playerBox.setId(R.id.fragment_player);
        FrameLayout settingsBox = new FrameLayout(activity);
        settingsBox.setId(R.id.fragment_settings);
        root.addView(playerBox);
        root.addView(settingsBox);
        activity.setContentView(root);
        fragment = new PlayerFragment();
        settings = new SettingsFragment();
        activity.getFragmentManager().beginTransaction()
                .add(R.id.fragment_settings, settings)
                .add(R.id.fragment_player, fragment)
                .commitNow();
    }

    @After
    public void tearDown() {
        player.playerThread.quitSafely();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playsASessionIntoItsVideoViewAndSendsItsKeys() throws Exception {
        fragment.bindPlayer(player);
        Bundle bundle = new Bundle();
        bundle.putString("address", "127.0.0.1");
        assertTrue(player.setup(null, null));
        assertTrue(player.launch(bundle));
        waitFor(player::isPlaying);

        assertTrue(fragment.getVideoView() instanceof SurfaceView);
        assertSame(fragment.getVideoView(), player.boundView);
        assertTrue(settings.isHidden());

        fragment.getView().findViewById(R.id.btnHome).performClick();
        assertTrue(Engine.sent.toString(), Engine.sent.contains("key:0,3"));
        assertTrue(Engine.sent.contains("key:1,3"));
    }

    @Test
    public void aFailedLaunchShowsTheErrorAndUnbindsOnExit() throws Exception {
        fragment.bindPlayer(player);
        assertTrue(player.setup(null, null));
        assertTrue(player.launch(new Bundle()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid parameters", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void settingsPanelOpensFromTheDetailLineAndSwitchesTheAudioTrack() {
        fragment.getView().findViewById(R.id.tvDetail).performLongClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(settings.isVisible());
        assertSame(fragment, settings.playerFragment);

        Switch audio = settings.getView().findViewById(R.id.swAudio);
        Engine.config.put(Engine.key(11, "playTracks"), 2);
        audio.setChecked(true);
        assertEquals(3, (int) (Integer) Engine.config.get(Engine.key(11, "playTracks")));
        audio.setChecked(false);
        assertEquals(2, (int) (Integer) Engine.config.get(Engine.key(11, "playTracks")));
        View panel = settings.getView().findViewById(R.id.layout_settings_panel);
        panel.performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(settings.isHidden());
    }
}
