/*
 * Signs like the base signer but also sends the user token under a SERVER_TOKEN header, which is
 * not in the signed string.
 */
package com.sq.api.sign;

import java.util.Map;

import com.sq.api.Credentials;

/**
 * 服务签名器
 */
public class ServerTokenSigner extends BaseSigner {

    @Override
    public void addExtraHeaders(Map<String, String> headerMap, Credentials credentials) {
        super.addExtraHeaders(headerMap, credentials);
        headerMap.put("SERVER_TOKEN", credentials.getUserToken());
    }
}
