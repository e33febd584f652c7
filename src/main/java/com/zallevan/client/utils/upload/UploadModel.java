package com.zallevan.client.utils.upload;

import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;

import org.json.JSONObject;

/** One file uploading to a cloud phone. */
public class UploadModel {
    public final String userPhoneId;
    public final String pkgName;
    public final long session;
    public String filePath;
    public final String saveTargetDir;
    public final FileMimeType fileMimeType;
    public final IRequestListener listener;

    public UploadModel(String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir,
                       FileMimeType fileMimeType, IRequestListener listener) {
        this.userPhoneId = userPhoneId;
        this.pkgName = pkgName;
        this.session = session;
        this.filePath = filePath;
        this.saveTargetDir = saveTargetDir;
        this.fileMimeType = fileMimeType;
        this.listener = listener;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhoneId", userPhoneId).put("pkgName", pkgName).put("session", session)
                    .put("filePath", filePath).put("saveTargetDir", saveTargetDir)
                    .put("fileMimeType", String.valueOf(fileMimeType));
        } catch (Exception ignored) {
            // JSONObject.put with non-null keys does not throw
        }
        return json;
    }
}
