/*
 * Signs requests for a logged-in user. The constructor sets which paths skip app-secret signing.
 * addExtraHeaders adds SERVER_TOKEN, USER_ID and CLIENT_TOKEN from the credentials, none of which
 * are part of the signature.
 */
package com.sq.api.sign;

import java.util.HashSet;
import java.util.Map;

import com.sq.api.Credentials;

/**
 * 用户签名器
 */
public class TokenSigner extends BaseSigner {

    /**
     * The given set is kept by reference, so later changes to it change what shouldSign excludes.
     */
    public TokenSigner(HashSet<String> excludePaths) {
        this.excludePaths = excludePaths;
    }

    /**
     * 添加额外Header，登陆用户相关
     * @param headerMap
     */
    @Override
    public void addExtraHeaders(Map<String, String> headerMap, Credentials credentials) {
        super.addExtraHeaders(headerMap, credentials);
        headerMap.put("SERVER_TOKEN", credentials.getUserToken()); // 服务器令牌转换为用户令牌
        headerMap.put("USER_ID", credentials.getUserId());
        headerMap.put("CLIENT_TOKEN", credentials.getClientToken());
    }
}
