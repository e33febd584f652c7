package com.sq.libhotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.example.server.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sq.libhotfix.bean.GetPatchParam;
import com.sq.libhotfix.bean.LastFixBean;
import com.sq.libhotfix.consts.HotFixEventCode;
import com.sq.libhotfix.download.DownloadTask;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.download.exception.Md5NotMatchException;
import com.sq.libhotfix.download.util.FileUtil;
import com.sq.libhotfix.skin.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotFixApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hot-fix loading at start: reads the shipped patchConfig.json, finds no patch, installs the crash handler. */
    @Test
    public void onCreateLoadsConfigAndReportsNoPatch() {
        List<String> events = new ArrayList<>();
        HotFixApi.onCreate(app, (code, msg) -> events.add(code + ":" + msg));
        assertEquals("[NO_UPDATE:No patch]", events.toString());
        assertEquals("1.0.24", FixInfo.getSdkVersion());
        assertEquals("com.sq.sdk.cloudgame.ui.CloudPlayerActivity", FixInfo.getSdkSkinActivityList()[0]);
        assertSame(HotFixConfig.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    /**
     * Hot-fix update: the stand-in's latest fix is downloaded over an earlier, larger download, its MD5 checked and
     * unzipped into files/sdkPatch.
     */
    @Test
    public void startUpdateDownloadsChecksAndUnzips() throws Exception {
        HotFixApi.onCreate(app, (code, msg) -> { });
        LastFixBean bean = latestFix();
        File earlier = new File(app.getExternalCacheDir(), "patch_download/" + FileUtil.getFileName(bean.packageUrl));
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), new byte[1 << 20]);
        Recorder recorder = update(bean);
        assertNull(recorder.state.error);
        assertEquals("[start, downloadFinish:true, unzip, end]", recorder.events.toString());
        String config = new String(Files.readAllBytes(new File(app.getFilesDir(), "sdkPatch/patchConfig.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(config, config.contains("\"sdkFixVersionCode\":1"));
    }

    /** A package whose MD5 differs from the server's is rejected and nothing is unzipped. */
    @Test
    public void startUpdateRejectsMd5Mismatch() throws Exception {
        HotFixApi.onCreate(app, (code, msg) -> { });
        LastFixBean bean = latestFix();
        bean.packageMd5 = "00000000000000000000000000000000";
        Recorder recorder = update(bean);
        assertTrue(String.valueOf(recorder.state.error), recorder.state.error instanceof Md5NotMatchException);
        assertEquals("[start, downloadFinish:false, end]", recorder.events.toString());
        assertFalse(new File(app.getFilesDir(), "sdkPatch/patchConfig.json").exists());
    }

    /** A NoClassDefFoundError in an SDK package is classified as a patch crash and recorded with the fix version. */
    @Test
    public void crashHandlerClassifiesPatchCrash() {
        HotFixApi.onCreate(app, (code, msg) -> { });
        HotFixConfig config = HotFixConfig.getInstance();
        config.preferences = app.getSharedPreferences("sq_crash_config", 0);
        config.sdkPackageList = new String[]{"com.sq.sdk"};
        config.mDefaultHandler = null;
        config.uncaughtException(Thread.currentThread(),
                new NoClassDefFoundError("Failed resolution of: Lcom/sq/sdk/cloudgame/CloudSdk;"));
        assertTrue(HotFixApi.getSpIsHotFixError());
        assertEquals("1.0.24", HotFixApi.getSpHotFixErrorVersion());
        assertTrue(HotFixApi.getHotFixCrashLog(app).endsWith("hotFixCrash.log"));
    }

    /** Skin lookups go by resource name into the applied skin package. */
    @Test
    public void skinLookupByName() {
        HotFixApi.onCreate(app, (code, msg) -> { });
        int id = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        SkinManager skin = SkinManager.getInstance();
        skin.skinResources = app.getResources();
        skin.packageName = app.getPackageName();
        skin.useDefaultSkin = false;
        try {
            assertTrue(skin.isSkinApplied());
            assertEquals("Game", HotFixApi.getString(id));
        } finally {
            skin.useDefaultSkin = true;
        }
    }

    private static LastFixBean latestFix() throws Exception {
        String url = StandInServer.start().baseUrl() + "/hotfix/latestFixVersion?sdkVersion=" + FixInfo.getSdkVersion()
                + "&sdkFixVersionCode=" + FixInfo.getSdkFixVersionCode() + "&channel=test";
        try (InputStream in = new URL(url).openStream()) {
            JsonObject result = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            assertEquals("1", result.get("code").getAsString());
            return new Gson().fromJson(result.get("data"), LastFixBean.class);
        }
    }

    private static Recorder update(LastFixBean bean) throws InterruptedException {
        Recorder recorder = new Recorder();
        HotFixUtil.context = null; // one Application per process; each test has its own
        HotFixApi.startUpdate(new GetPatchParam(bean, 2, 1000), recorder);
        for (int i = 0; i < 1000 && recorder.state == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return recorder;
    }

    private static final class Recorder implements PatchDownloader.Listener {
        final List<String> events = new ArrayList<>();
        volatile PatchDownloader.Task state;

        @Override public void onTaskStart(PatchDownloader.Task task) { events.add("start"); }
        @Override public void onDownloadStart(PatchDownloader.Task task, DownloadTask downloadTask) { }
        @Override public void onDownloadProgress(PatchDownloader.Task task, DownloadTask downloadTask, int progress) { }
        @Override public void onDownloadError(PatchDownloader.Task task, DownloadTask downloadTask, Throwable e) { }
        @Override public void onDownloadFinish(PatchDownloader.Task task, DownloadTask downloadTask, boolean success) {
            events.add("downloadFinish:" + success);
        }
        @Override public void onUnzipStart(PatchDownloader.Task task, String zipPath, String unzipDir) { events.add("unzip"); }
        @Override public void onUnzipFinish(PatchDownloader.Task task, String zipPath, String unzipDir, Throwable e) { }
        @Override public void onTaskEnd(PatchDownloader.Task task) {
            events.add("end");
            state = task;
        }
    }
}
