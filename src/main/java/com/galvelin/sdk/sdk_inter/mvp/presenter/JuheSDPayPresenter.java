package com.galvelin.sdk.sdk_inter.mvp.presenter;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDPayView;

public interface JuheSDPayPresenter {
    void attachView(MVPJuheSDPayView view);

    void detachView();

    void JuheSDWxPay(MVPJuhePayBean mvpJuhePayBean, Context context);

    void JuheSDAliPay(MVPJuhePayBean mvpJuhePayBean, Context context);
}
