package com.zallevan.client.utils.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.lfts.Config;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;

/** The player service's entry to uploads ({@link UploadManager}): the channel at launch, the reload list at first frame. */
public final class UploadUtils {
    private UploadUtils() {
    }

    public static void init(Bundle bundle, UploadWsClient.ConnectListener callback) {
        UploadManager.initObsUpload(bundle, callback);
    }

    public static void onLaunch(String userPhoneId) {
        if (!TextUtils.isEmpty(userPhoneId)) {
            UploadManager.cacheSpName(userPhoneId);
        }
    }

    /** The stream is up: uploads the cloud phone did not finish start again. */
    public static void onFirstFrame(String userPhoneId) {
        if (!TextUtils.isEmpty(userPhoneId) && UploadManager.uiHandler != null) {
            UploadManager.postReUploadMessage(userPhoneId);
        }
    }

    /** Uploads {@code filePath} under {@code uploadKey} (an APK's package, a file's key) to {@code saveTargetDir} on the phone. */
    public static void uploadFile(String uploadKey, String filePath, String saveTargetDir, FileMimeType type,
                                  IRequestListener listener) {
        if (UploadManager.maxBandwidth > 0) {
            Config.set("brKbps", UploadManager.maxBandwidth * 8 / 1000);
        }
        UploadManager.beginUpload(uploadKey, filePath, saveTargetDir, type, listener);
    }
}
