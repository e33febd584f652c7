package com.hy.trading.user.callback;

import com.hy.trading.callback.BaseCallback;

/** Result of the real-name status check. */
public interface CheckAuthenticationCallback extends BaseCallback {
    void checkSuccess(boolean isSuccess);
}
