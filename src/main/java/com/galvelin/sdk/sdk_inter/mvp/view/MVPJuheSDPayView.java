package com.galvelin.sdk.sdk_inter.mvp.view;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDPayReturnBean;

public interface MVPJuheSDPayView {
    void JuheSDWxPaySuccess(String strMsg, MVPJuheSDPayReturnBean.DataBean dataBean);

    void JuheSDWxPayFailed(String strMsg, String failType);

    void JuheSDAliPaySuccess(String strMsg, MVPJuheSDPayReturnBean.DataBean dataBean);

    void JuheSDAliliPayFailed(String strMsg, String failType);
}
