package com.hy.trading.user.callback;

import com.hy.trading.callback.BaseCallback;

/** Result of a logout. */
public interface LoginOutCallback extends BaseCallback {
    void loginOutSuccess(boolean isSuccess);
}
