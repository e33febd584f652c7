package com.sq.libhotfix;

import com.sq.libhotfix.consts.HotFixConsts;

/**
 * 启动时加载补丁：读取补丁配置，先加载皮肤包，再由 FixSkinListener 加载 jar 与 so
 */
public class InitTask implements Runnable {
    public final SUnionSdkEE manager;

    public InitTask(SUnionSdkEE manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FixInfo.init(manager.SUnionSdkQQ_3.getResources());
        HotFixConsts.jniLibs = FixInfo.getSdkFixJniLibs();
        manager.SUnionSdkQQ(new FixSkinListener(manager));
    }
}
