package com.hy.trading.callback;

import com.hy.trading.bean.AppParamDataBean;

/** Result of the SDK init / app parameters: the parsed parameters, then the answer. */
public interface InitCallback extends BaseCallback {
    void initSuccess(AppParamDataBean bean);
}
