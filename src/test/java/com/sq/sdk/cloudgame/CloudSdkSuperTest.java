package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud game SDK's bootstrap at Application start. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkSuperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onAppCreateLoadsTheHotFixAndTracesItsResult() throws Exception {
        CloudSdkSuper.onAppCreate(app, true);
        assertTrue(CloudSdkSuper.isInitOnAppCreate);
        assertTrue(CloudSdkSuper.isInited);
        File log = new File(app.getFilesDir(), "sdkPatch/" + CloudSdkSuper.sHotFixTraceLog);
        String[] lines = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n");
        JSONObject last = new JSONObject(lines[lines.length - 1]);
        assertEquals("success", last.getString("result"));
        assertEquals("NO_UPDATE msg: No patch", last.getString("message"));
    }

    @Test
    public void onAppCreateOffTheMainThreadIsRefused() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                CloudSdkSuper.onAppCreate(app, false);
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        worker.start();
        worker.join();
        assertTrue(thrown.get() instanceof IllegalStateException);
    }
}
