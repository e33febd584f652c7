package com.sq.api.sign;

import com.sq.api.Credentials;
import com.sq.api.core.Request;

/**
 * 接口签名器
 */
public interface Signer {

    /**
     * 签名请求
     */
    void sign(Request request, Credentials credentials, SignOptions options);
}
