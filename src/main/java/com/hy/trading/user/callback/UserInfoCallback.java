package com.hy.trading.user.callback;

import com.hy.trading.callback.BaseCallback;
import com.hy.trading.user.bean.UserDataBean;

/** Result of the user info query. */
public interface UserInfoCallback extends BaseCallback {
    void userInfoSuccess(UserDataBean userDataBean);
}
