/*
 * Sends a signed GET of role parameters to a configured URL and retries once, two minutes after a
 * first failure. startRequest stores the params and callback, then builds two responses.
 * uploadResponse is used for the first attempt, and its failure schedules reUpload.
 * reUploadResponse is used for the retry, and its failure goes to the callback's onFiled. setUrl
 * must come before startRequest.
 */
package com.calvevia.sdk.upload;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

public class RoleUploader implements RequestProvider<String> {

    private Response uploadResponse;
    private Response reUploadResponse;
    private RequestProvider.Callback<String> mCallback;
    private String url;
    /**
     * The caller's map object itself is kept, not a copy, so the delayed retry resends that same
     * map.
     */
    private Map<String, Object> roleInfo;

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void startRequest(Map<String, Object> params, Callback<String> callback) {
        roleInfo = params;
        mCallback = callback;
        reUploadResponse = new Response() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFiled(errorCode, msg, null);
            }

            @Override
            public void onSuccess(int statusCode, String msg, String content) {
                callback.onComplete("upload role success");
            }
        };
        // A first failure does not reach the callback. Failures at 0 s and again at 120 s produce
        // a single onFiled.
        uploadResponse = new Response() {
            @Override
            public void onFailure(int errorCode, String msg) {
                reUpload();
            }

            @Override
            public void onSuccess(int statusCode, String msg, String content) {
                callback.onComplete("upload role success");
            }
        };
        uploadRole(roleInfo,uploadResponse);
    }

    // 首次上传失败后，两分钟后再重试一次
    private void reUpload() {
        // The retry runs on the main looper after 120 * 1000 = 120000 ms. Until then the pending
        // Runnable keeps this uploader and its stored params alive.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadRole(roleInfo, reUploadResponse);
            }
        }, 120 * 1000);
    }

    private void uploadRole(Map params, Response uploadResponse) {
        RequestBase<String> request = new RequestBase<>();
        request.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
        String paramStr = CharUtils.getSortString(params);
        // The parameters are sorted into a string and signed; the same signed string is computed
        // again only for the dev log.
        request.setParams(Utils.sign(paramStr));
        Logger.dev().i(Utils.sign(paramStr));
        // This sends GET with a form-encoded content type and a 10000 ms timeout.
        request.setMethod("GET");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(url);
        request.setTimeOut(10 * 1000);
        RequestManager.getInstance().excute(new HttpClient(), request, uploadResponse);
   }

}
