package com.galvelin.sdk.sdk_inter.mvp.view;

public interface MVPJuheLoginView {
    void loginSuccess(String registerType, String username);

    void loginFailed(String code, String message);

    void showAppInfo(String title, String message);
}
