/*
 * Zips finished .txt performance logs and uploads them to object storage through ObsHelper, under
 * a path built from member, date, box id, time, package, device type and token. Settings come from
 * the Bundle at construction, and uploads happen only when all five Bundle strings are non-empty.
 * Before the first log is uploaded, an info.json holding the member details and the consumer and
 * producer JSON from AcsConfigEx is uploaded once. Until that succeeds, each log attempt retries
 * it and skips the log if it fails again. Work runs on TaskExecutor.
 */
package com.cylara.acsdk.perflog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.DeviceConfig;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;
import com.cylara.utils.Zipper;
import com.galravex.cloudphone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class PerflogUploader {
    public final Context context;
    public final Zipper zipper = new Zipper();

    public boolean ready;
    public String memberId;
    public String accessToken;
    public String pkgs;
    public String devType;
    public String token;
    public String date;
    public String time;
    public String obsInfoUrl;

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH-mm-ss");

    public PerflogUploader(Context context, Bundle bundle) {
        this.context = context;
        // Date and time are captured once, so every object from one instance shares the same path
        // prefix.
        this.date = DATE_FORMAT.format(new Date());
        this.time = TIME_FORMAT.format(new Date());
        this.devType = context.getString(R.string.devType);
        this.memberId = bundle.getString("memberId");
        this.accessToken = bundle.getString("accessToken");
        this.pkgs = bundle.getString("pkgs");
        this.token = bundle.getString("token");
        this.obsInfoUrl = bundle.getString("obsInfoUrl");

        // Complete settings set device type hint 2. Otherwise a hint of 2 is reset to 0, but only
        // when the SDK config priority is negative.
        if (isConfigured()) {
            DeviceConfig.setDeviceTypeHint(2);
        } else if (AcsSdk.getInstance().getConfig().priority < 0 && 2 == DeviceConfig.getDeviceTypeHint()) {
            DeviceConfig.setDeviceTypeHint(0);
        }
    }

    private boolean isConfigured() {
        return !TextUtils.isEmpty(memberId) &&
                !TextUtils.isEmpty(accessToken) &&
                !TextUtils.isEmpty(pkgs) &&
                !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(obsInfoUrl);
    }

    private String buildObjectPrefix() {
        String boxid = DeviceConfig.getBoxId();

        if (!TextUtils.isEmpty(boxid)) {
            // For example, memberId m, box id b, pkgs p and token t give
            // perf_log/m/<date>/b/<time>/p/<devType>/t/, and the key is appended after the final
            // slash.
            return "perf_log/" + memberId + "/" + date + "/" + boxid + "/" + time + "/" + pkgs + "/" + devType + "/"
                    + token + "/";
        }

        // uploadInfo catches this exception and returns false. From uploadFile it escapes, after
        // the finally there has deleted the zip.
        throw new RuntimeException("Invalid @boxid");
    }

    public void onFileReady(File target) {
        String filename = target.getName();

        // Other extensions are ignored, as is an uploader without full settings. The zip is placed
        // beside the source; perf.txt becomes perf.zip.
        if (isConfigured() && filename.endsWith(".txt")) {
            File zipped = new File(target.getParent(), filename.replace(".txt", ".zip"));
            TaskExecutor.getInstance().execute(() -> zipAndUpload(target, zipped));
        }
    }

    private void zipAndUpload(File source, File dest) {
        // Once info.json uploads, ready stays true and later logs skip that step.
        if (!ready) {
            ready = uploadInfo(this.context);
        }

        // The source .txt is left in place; only the zip is deleted after its upload.
        if (ready && zipper.zip(source, dest)) {
            uploadFile(dest, dest.getName());
        }
    }

    private boolean uploadInfo(Context context) {
        boolean ret = false;

        File jsonFile = new File(context.getCacheDir(), "info.json");

        try {
            JSONObject consumer = new JSONObject(AcsConfigEx.nativeMakeConsumer());

            JSONObject producer = new JSONObject(AcsConfigEx.nativeGetPushProducer());

            JSONObject json = new JSONObject();

            json.put("memberId", memberId);
            json.put("pkg", pkgs);
            json.put("devType", devType);
            json.put("token", token);
            json.put("consumer", consumer.getJSONObject("consumer"));
            json.put("producer", producer.getJSONObject("producer"));

            // Deleting first removes a leftover file. The finally deletes it again whether or not
            // the upload succeeded.
            jsonFile.delete();
            FileHelper.writeJson(jsonFile, json);

            // ret stays false if any step before the upload throws, such as missing native JSON
            // keys or a missing box id.
            ret = ObsHelper.obsUpload(obsInfoUrl, accessToken, buildObjectPrefix() + "info.json", jsonFile);
        } catch (Exception ex) {
            Log.error("PerflogUploader", ex.toString());
            ex.printStackTrace();
        } finally {
            jsonFile.delete();
            Log.info("PerflogUploader", "obsUpload(info.json) = " + ret);
        }

        return ret;
    }

    private boolean uploadFile(File file, String key) {
        boolean ret = false;

        try {
            // The zip is deleted even when the upload fails or throws, so a failed log is not
            // tried again.
            ret = ObsHelper.obsUpload(obsInfoUrl, accessToken, buildObjectPrefix() + key, file);
        } finally {
            file.delete();
            Log.info("PerflogUploader", "obsUpload(" + key + ") = " + ret);
        }

        return ret;
    }
}
