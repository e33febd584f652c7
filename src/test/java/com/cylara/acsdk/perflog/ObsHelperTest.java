package com.cylara.acsdk.perflog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.server.CylaraRoutes;
import com.example.server.StandInServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObsHelperTest {
    @Test
    public void aPerfLogIsSignedThenPutToTheObjectStore() throws Exception {
        File log = File.createTempFile("perf", ".zip");
        Files.write(log.toPath(), "frames=60".getBytes());
        String info = StandInServer.start().baseUrl() + "/obs/info";
        assertTrue(ObsHelper.obsUpload(info, "token", "perf_log/m1/x.zip", log));
        assertArrayEquals("frames=60".getBytes(), CylaraRoutes.OBS_OBJECTS.get("perf_log/m1/x.zip"));
    }

    @Test
    public void withoutAValidSignatureNothingIsPut() throws Exception {
        File log = File.createTempFile("perf", ".zip");
        String info = StandInServer.start().baseUrl() + "/obs/info";
        // no token: the signing service refuses, so the info has no signedUrl
        assertFalse(ObsHelper.obsUpload(info, null, "perf_log/m1/y.zip", log));
        assertFalse(CylaraRoutes.OBS_OBJECTS.containsKey("perf_log/m1/y.zip"));
    }
}
