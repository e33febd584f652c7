package com.hy.trading.user.callback;

import com.hy.trading.callback.BaseCallback;

/** Result of the ID-card real-name. */
public interface UserAuthenticationCallback extends BaseCallback {
    void authenticationSuccess(boolean isSuccess);
}
