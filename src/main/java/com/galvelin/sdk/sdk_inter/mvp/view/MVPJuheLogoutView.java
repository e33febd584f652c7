package com.galvelin.sdk.sdk_inter.mvp.view;

public interface MVPJuheLogoutView {
    void logoutSuccess(String logoutType, String username);

    void logoutFailed(String code, String message);

    void showAppInfo(String title, String message);
}
