package com.galravex.lib.authentication;

import android.content.Context;

/** 三方（广告归因）模块 */
public interface TripartiteModuleInterface {
    void tripartiteModuleInit(Context context, int tripartite);

    void tripartitePreLInit(Context context);
}
