package com.cylara.lfts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cylara.acsdk.transport.WsClient;
import com.cylara.acsdk.transport.WsConnection;
import com.example.server.CylaraRoutes;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LftsClientTest {
    /** What the upload job's socket does: hands the phone's binary answers to its LftsClient. */
    static final class UploadSocket extends WsClient {
        final CountDownLatch open = new CountDownLatch(1);
        LftsClient lfts;

        @Override
        public void onOpen() {
            open.countDown();
        }

        @Override
        public void onBinary(ByteBuffer data) {
            lfts.onBinary(data);
        }
    }

    static final class Result implements SendCallback {
        final CompletableFuture<String> done = new CompletableFuture<>();
        final WsClient ws;
        float progress;

        Result(WsClient ws) {
            this.ws = ws;
        }

        @Override
        public boolean sendBuffer(ByteBuffer buffer) {
            return false;
        }

        @Override
        public void onProgress(String taskId, String path, float progress, float brKbps) {
            this.progress = progress;
        }

        @Override
        public void onComplete(String taskId, String path, String json) {
            done.complete(json);
        }

        @Override
        public void onError(String taskId, String path, long offset, String key, Exception e) {
            done.completeExceptionally(e);
        }
    }

    /** Handler delays run on Robolectric's clock, which only moves when told: move it while the transfer runs. */
    static <T> T await(CompletableFuture<T> future) throws Exception {
        for (int i = 0; i < 5000 && !future.isDone(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    private static File file(int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = File.createTempFile("lfts", ".bin");
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void aFileReachesTheCloudPhoneOverTheWebSocket() throws Exception {
        UploadSocket ws = new UploadSocket();
        ws.connect(CylaraRoutes.lfts(), null);
        assertTrue(ws.open.await(5, TimeUnit.SECONDS));
        Result result = new Result(ws);
        ws.lfts = new LftsClient(ws, result);

        File f = file(100_000);
        String taskId = ws.lfts.submitFile(f.getPath(), new JSONObject().put("fileMd5", "").put("pkg", "p"), 5000);
        assertNotNull(taskId);
        String json = await(result.done);
        assertEquals(1f, result.progress, 0f);
        // the md5 was computed into the json the phone got back
        String md5 = new JSONObject(json).getString("fileMd5");
        assertEquals(com.cylara.utils.CodecUtils.fileMd5(f, null), md5);
        assertArrayEquals(Files.readAllBytes(f.toPath()),
                Files.readAllBytes(new File(CylaraRoutes.LFTS_DIR, taskId).toPath()));
        assertTrue(ws.lfts.senders.isEmpty());

        ws.close(2000);
        assertFalse(ws.isOpened());
        assertFalse(ws.lfts.sendBuffer(ByteBuffer.allocate(1)));
    }

    @Test
    public void aSocketOpenedAgainStaysOpenWhenTheOldOneFinishesClosing() throws Exception {
        UploadSocket ws = new UploadSocket();
        ws.connect(CylaraRoutes.lfts(), null);
        assertTrue(ws.open.await(5, TimeUnit.SECONDS));
        WsConnection old = ws.client;
        ws.close(0);
        ws.connect(CylaraRoutes.lfts(), null);
        for (int i = 0; i < 500 && !(ws.isOpened() && old.isClosed()); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertTrue(old.isClosed());
        assertTrue(ws.isOpened());
        ws.close(2000);
    }

    @Test
    public void aSizeMismatchAtTheEndIsAnErrorWithAResumeKey() throws Exception {
        UploadSocket ws = new UploadSocket();
        ws.connect(CylaraRoutes.lfts(), null);
        assertTrue(ws.open.await(5, TimeUnit.SECONDS));
        Result result = new Result(ws);
        ws.lfts = new LftsClient(ws, result);
        File f = file(40_000);
        // the phone already holds more bytes than the file has: it answers the knock past the end
        String taskId = FileMessage.makeTaskId(f.getAbsolutePath(), f.length());
        Files.write(new File(CylaraRoutes.LFTS_DIR, taskId).toPath(), new byte[50_000]);
        ws.lfts.submitFile(f.getPath(), null, 5000);
        try {
            await(result.done);
            throw new AssertionError("completed");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause().getMessage().contains("size 50000 != 40000"));
        }
        ws.close(2000);
    }

    @Test
    public void noAnswerToTheKnockTimesOut() throws Exception {
        WsClient closed = new WsClient();
        Result result = new Result(closed);
        LftsClient lfts = new LftsClient(closed, result);
        lfts.submitFile(file(10).getPath(), null, 200);
        try {
            await(result.done);
            throw new AssertionError("completed");
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals("rspKnockTimeout", e.getCause().getMessage());
        }
    }
}
