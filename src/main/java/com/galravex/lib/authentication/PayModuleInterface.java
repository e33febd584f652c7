package com.galravex.lib.authentication;

import android.content.Context;

/** 支付模块 */
public interface PayModuleInterface {
    void payModuleInit(Context context, int pay);
}
