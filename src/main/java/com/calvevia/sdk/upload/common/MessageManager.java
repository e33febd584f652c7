/*
 * Signs a JSON payload and sends it to one of two endpoints through MessageUploader. uploadRole
 * builds a parameter map holding a fixed API version and the signed, URL-encoded message, then
 * upload picks the endpoint by type. The callback it attaches only logs the result and reports
 * nothing back to the caller.
 */
package com.calvevia.sdk.upload.common;

import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.provider.RequestProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageManager {

    /**
     * Created on the first getInstance call with no locking, then reused for every later call.
     */
    private static MessageManager messageManager;

    public static MessageManager getInstance() {
        if (messageManager == null) {
            messageManager = new MessageManager();
        }
        return messageManager;
    }

    private void upload(Map<String, Object> roleInfo, int type) {
        RequestProvider<String> roleUploader = new MessageUploader();
        RequestProvider.Callback<String> callback = new RequestProvider.Callback<String>() {
            @Override
            public void onComplete(String data) {
                Logger.debug().i("role update success");
            }

            @Override
            public void onFiled(int state, String info, HashMap<String, Object> loss) {
                Logger.debug().i("role update failed code:" + state + "msg" + info);
            }
        };
        // Type 0 goes to the register endpoint; any other value, for example 1 or -1, goes to the
        // real-information endpoint.
        if (type == 0) {
            roleUploader.setUrl(UrlHome.REGISTER_URL);
            roleUploader.startRequest(roleInfo, callback);
        } else {
            roleUploader.setUrl(UrlHome.REAL_INFORMATION_UEL);
            roleUploader.startRequest(roleInfo, callback);
        }
    }

    public void uploadRole(JSONObject param, int type) {
        Map<String, Object> roleInfo = new HashMap<>();
        try {
            roleInfo.put("APIVersion", "0.6.0");
            // If encoding fails, the map still holds APIVersion but no message, and the upload
            // below still runs.
            roleInfo.put("message", URLEncoder.encode(Utils.rsaSign(param.toString()),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        upload(roleInfo, type);
    }
}
