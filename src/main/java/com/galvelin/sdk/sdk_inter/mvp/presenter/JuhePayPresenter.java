package com.galvelin.sdk.sdk_inter.mvp.presenter;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuhePayView;

public interface JuhePayPresenter {
    void attachView(MVPJuhePayView view);

    void detachView();

    void weChatPay(MVPJuhePayBean mvpJuhePayBean, Context context);

    void aliPay(MVPJuhePayBean mvpJuhePayBean, Context context);
}
