package com.hy.trading.user.callback;

import com.hy.trading.callback.BaseCallback;
import com.hy.trading.user.bean.LoginDataBean;

/** Result of a trading login. */
public interface LoginCallback extends BaseCallback {
    void loginSuccess(LoginDataBean bean);
}
