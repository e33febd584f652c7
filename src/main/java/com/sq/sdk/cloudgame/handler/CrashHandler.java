package com.sq.sdk.cloudgame.handler;

import android.content.Context;
import android.os.Bundle;

import com.sq.libhotfix.HotFixApi;
import com.sq.libhotfix.download.util.FileUtil;
import com.sq.sdk.cloudgame.trace.TraceHelper;
import com.zallevan.client.trace.TraceType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads the crash logs the hot fix's crash handler wrote, one trace each, and deletes them.
 */
public class CrashHandler {

    public static void uploadCrashLog(Context context, Bundle params) {
        String[] files = HotFixApi.getCrashReportFiles(context);
        if (files == null) {
            return;
        }
        for (String path : files) {
            File file = new File(path);
            try {
                Bundle bundle = new Bundle(params);
                bundle.putString("crashLog", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                TraceHelper.traceLog(TraceType.OTHER, "Crash", 0, file.getName(), params.getString("userId"), bundle);
                FileUtil.deleteFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
