package com.galravex.lib.authentication;

import android.app.Activity;
import android.content.Context;

/** 登录模块 */
public interface LoginModuleInterface {
    void loginModuleInit(Context context, int login);

    void onResume(Activity activity);

    void onPause();

    void logout();
}
