package com.galvelin.sdk.sdk_inter.mvp.view;

public interface MVPJuhePayView {
    void wechatPaySuccess(String strMsg, String orderinfo);

    void wechatPayFailed(String strMsg, String failType);

    void aliPaySuccess(String strMsg, String orderinfo);

    void aliPayFailed(String strMsg, String failType);
}
