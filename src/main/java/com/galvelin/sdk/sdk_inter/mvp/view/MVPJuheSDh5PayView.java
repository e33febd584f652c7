package com.galvelin.sdk.sdk_inter.mvp.view;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDh5PayReturnBean;

public interface MVPJuheSDh5PayView {
    void JuheSDh5WxPaySuccess(String strMsg, MVPJuheSDh5PayReturnBean.DataBean dataBean);

    void JuheSDh5WxPayFailed(String strMsg, String failType);

    void JuheSDh5AliPaySuccess(String strMsg, MVPJuheSDh5PayReturnBean.DataBean dataBean);

    void JuheSDh5AliPayFailed(String strMsg, String failType);

    void showAppInfo(String title, String message);
}
