package com.sq.libhotfix;

import android.content.Context;
import android.content.res.Resources;

import com.sq.libhotfix.consts.HotFixEventCode;

import java.util.List;

import org.json.JSONObject;

public class FixSkinListener implements com.sq.libhotfix.skin.listener.SUnionSdkQQ {
    public final SUnionSdkEE sdk;

    public FixSkinListener(SUnionSdkEE instance) {
        sdk = instance;
    }

    @Override
    public void SUnionSdkQQ(Resources resources) {
        FixInfo.init(resources);  // 确定补丁包目录
        try {
            String patchConfigData =
                    com.sq.libhotfix.download.SUnionSdkQQ.SUnionSdkQQ(sdk.SUnionSdkQQ_3.getResources(), "patchConfig.json");
            JSONObject patchConfigJsonObject = new JSONObject(patchConfigData);
            String sdkVersion = patchConfigJsonObject.getString("sdkVersion");
            com.sq.libhotfix.download.SUnionSdkQQ.SUnionSdkEE(new Object[]{"sdkVersion:" + sdkVersion + " fixVersion:"
                    + FixInfo.getSdkVersion()});
            if (!sdkVersion.equals(FixInfo.getSdkVersion())) {
                // 清除Fix版本
                com.sq.libhotfix.download.SUnionSdkQQ.SUnionSdkEE(new Object[]{" Fix version mismatching, clean fix update"});
                com.sq.libhotfix.skin.SUnionSdkEE skinManager = com.sq.libhotfix.skin.SUnionSdkEE.SUnionSdkWW();
                com.sq.libhotfix.SUnionSdkTT = true;
                Context skinContext = com.sq.libhotfix.SUnionSdkWW;
                if (skinContext != null) {
                    skinManager.SUnionSdkRR = skinContext.getResources();
                }
                List<com.sq.libhotfix.skin.listener.SUnionSdkWW> skinListeners = skinManager.SUnionSdkQQ_3;
                if (skinListeners != null) {
                    for (com.sq.libhotfix.skin.listener.SUnionSdkWW skinListener : skinListeners) {
                        skinListener.SUnionSdkQQ();
                    }
                }
                FixInfo.init(sdk.SUnionSdkQQ_3.getResources());  // 确定补丁包目录
                com.sq.libhotfix.consts.SUnionSdkQQ.SUnionSdkWW = FixInfo.getSdkFixJniLibs();  // 补丁包中libs，优先加载
                sdk.SUnionSdkRR();
                com.sq.libhotfix.SUnionSdkTT();
                sdk.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：Fix version mismatching, clean fix update!");
                return;
            }
        } catch (Throwable e) {
            sdk.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：" + e.getMessage());
        }
        try {
            SUnionSdkEE.SUnionSdkQQ(sdk);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            sdk.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：" + throwable.getMessage());
        }
    }

    @Override
    public void SUnionSdkQQ(String pathError) {
        FixInfo.init(sdk.SUnionSdkQQ_3.getResources());  // 确定补丁包目录
        com.sq.libhotfix.consts.SUnionSdkQQ.SUnionSdkWW = FixInfo.getSdkFixJniLibs();  // 补丁包中libs，优先加载
        sdk.SUnionSdkRR();
        try {
            SUnionSdkEE.SUnionSdkQQ(sdk);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            sdk.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：" + throwable.getMessage());
        }
    }
}
