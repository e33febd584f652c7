/*
 * Sends a signed POST of the given parameters to the URL set beforehand and reports the outcome
 * through a RequestProvider.Callback. setUrl must be called before startRequest, because
 * uploadRole reads the url field when it builds the request. startRequest wraps the callback in a
 * Response: a failure goes to onFiled with a null map, and a success goes to onComplete with a
 * fixed message. getData always returns null.
 */
package com.calvevia.sdk.upload;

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

public class RealNameProvider implements RequestProvider<String> {
    private Response uploadResponse;
    private String url;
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
        // The response content is ignored on success; the callback only ever receives the fixed
        // text.
        uploadResponse = new Response() {
            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFiled(errorCode, msg, null);
            }

            @Override
            public void onSuccess(int statusCode, String msg, String content) {
                callback.onComplete("upload role success");
            }
        };
        uploadRole(params,uploadResponse);
    }

    private void uploadRole(Map params, Response uploadResponse) {
        RequestBase<String> request = new RequestBase<>();
        request.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
        // Parameters are flattened by CharUtils.getSortString and then passed through Utils.sign;
        // the signed string is computed a second time for the dev log.
        String paramStr = CharUtils.getSortString(params);
        request.setParams(Utils.sign(paramStr));
        Logger.dev().i(Utils.sign(paramStr));
        request.setMethod("POST");
        // Form-encoded body, with a timeout of 10 * 1000 = 10000 ms.
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(url);
        request.setTimeOut(10 * 1000);
        RequestManager.getInstance().excute(new HttpClient(), request, uploadResponse);
   }

}
