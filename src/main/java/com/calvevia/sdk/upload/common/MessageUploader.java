/*
 * Sends a parameter map as a GET request and, if the first attempt fails, retries once two minutes
 * later. startRequest stores the map and builds two responses: the first-attempt response
 * schedules reUpload on failure, and the retry response passes success or failure on to the
 * caller's callback. Both attempts go through uploadRole, which adds timestamp and nonce fields
 * through CharUtils.getSortString and hands the request to RequestManager.
 */
package com.calvevia.sdk.upload.common;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

public class MessageUploader implements RequestProvider<String> {
    private Response msgResponse;
    /**
     * Holds the map from the latest startRequest, and the delayed retry reads it then, so a later
     * startRequest on the same instance changes what a pending retry sends.
     */
    private Map<String, Object> roleInfo;
    /**
     * Used only by the retry, so a second failure reaches the caller's onFiled instead of
     * scheduling another retry.
     */
    private Response reMsgResponse;
    private String url;

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 两分钟后重新上传
     */
    private void reUpload() {
        // Posting to the main looper runs the retry on the main thread after 120000 ms, which is
        // two minutes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadRole(roleInfo, reMsgResponse);
            }
        }, 120000);
    }

    private void uploadRole(Map param, Response response) {
        RequestBase requestBase = new RequestBase();
        requestBase.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
        // getSortString writes _time and _nonce into param itself, so a retry overwrites them in
        // the same map and sends a fresh timestamp and nonce.
        requestBase.setParams(CharUtils.getSortString(param));
        Logger.dev().i(CharUtils.getSortString(param));
        requestBase.setMethod("GET");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        // The url comes from setUrl, which must be called before startRequest.
        requestBase.setUrlString(url);
        requestBase.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), requestBase, response);
    }

    @Override
    public void startRequest(Map role, final Callback callback) {
        roleInfo = role;
        reMsgResponse = new Response() {
            @Override
            public void onFailure(int errorCode, String message) {
                callback.onFiled(errorCode, message, null);
            }

            @Override
            public void onSuccess(int statusCode, String url, String data) {
                callback.onComplete("upload role success");
            }
        };

        msgResponse = new Response() {
            @Override
            public void onFailure(int errorCode, String message) {
                // The caller's callback is not told about the first failure; it hears only the
                // outcome of the retry.
                reUpload();
            }

            @Override
            public void onSuccess(int statusCode, String url, String data) {
                callback.onComplete("upload role success");
            }
        };
        uploadRole(roleInfo, msgResponse);
    }
}
