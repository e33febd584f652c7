package com.cylara.acsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.utils.DeviceHelper;
import com.example.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AcsSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Engine.reset();
    }

    @Test
    public void initWorkspaceLoadsTheEngineAndLaysOutTheWorkspace() {
        File root = new File(context.getFilesDir(), "acs");
        AcsSdk.loadLibs(context, null);
        AcsSdk.initWorkspace(context, root);

        assertTrue(Engine.initialized);
        assertEquals(root.getAbsolutePath(), AcsConfig.getRootPath());
        assertTrue(new File(root, "log").isDirectory());
        assertEquals(DeviceHelper.getUid(), AcsConfigEx.getConfig("boxid"));
    }

    @Test
    public void aTestWorkspaceStartsEmpty() throws Exception {
        File root = new File(context.getFilesDir(), "acs-test");
        File stale = new File(root, "log/old.txt");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        AcsSdk.initTestWorkspace(context, root, true);

        assertFalse(stale.exists());
        assertTrue(new File(root, "cache").isDirectory());
    }

    @Test
    public void launchDelayAndPreferencesGoThroughTheEntry() {
        AcsSdk.initWorkspace(context, null);
        AcsSdk.getInstance().setLaunchDelayed(3000);
        AcsSdk.getPreferences().edit().putBoolean("screenShotTls", true).commit();

        assertEquals(3000, AcsSettings.getInstance().getOptions().launchDelay);
        assertTrue(StreamSdk.getPrefs().getBoolean("screenShotTls", false));
    }
}
