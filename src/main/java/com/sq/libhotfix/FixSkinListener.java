/*
 * Reacts to the outcome of skin loading for the SDK object held in sdk. When given Resources, it
 * compares the sdkVersion in the host's patchConfig.json with FixInfo's version. On a mismatch it
 * falls back to the default skin, notifies the skin listeners, re-initialises FixInfo from the
 * host resources, reports HOT_FIX_FAIL and stops. Otherwise, and also after a config error, it
 * continues to SUnionSdkEE.SUnionSdkQQ(sdk). The String callback skips the version check and takes
 * that same final step.
 */
package com.sq.libhotfix;

import android.content.Context;
import android.content.res.Resources;

import com.sq.libhotfix.consts.HotFixConsts;
import com.sq.libhotfix.consts.HotFixEventCode;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.skin.SkinManager;

import java.util.List;

import org.json.JSONObject;

public class FixSkinListener implements com.sq.libhotfix.skin.listener.SUnionSdkQQ {
    public final SUnionSdkEE sdk;

    public FixSkinListener(SUnionSdkEE instance) {
        sdk = instance;
    }

    @Override
    public void SUnionSdkQQ(Resources resources) {
        // FixInfo is initialised from the resources passed in, so the fix version compared below
        // comes from them, while the config's version comes from sdk.SUnionSdkQQ_3's resources.
        FixInfo.init(resources);  // 确定补丁包目录
        try {
            String patchConfigData =
                    HotFixUtil.readAsset(sdk.SUnionSdkQQ_3.getResources(), "patchConfig.json");
            JSONObject patchConfigJsonObject = new JSONObject(patchConfigData);
            String sdkVersion = patchConfigJsonObject.getString("sdkVersion");
            HotFixUtil.logInfo(new Object[]{"sdkVersion:" + sdkVersion + " fixVersion:"
                    + FixInfo.getSdkVersion()});
            // For example, a config "1.2.0" against a fix "1.1.0" takes the fallback path and
            // returns. Equal strings fall through to the final call.
            if (!sdkVersion.equals(FixInfo.getSdkVersion())) {
                // 清除Fix版本
                HotFixUtil.logInfo(new Object[]{" Fix version mismatching, clean fix update"});
                SkinManager skinManager = SkinManager.getInstance();
                skinManager.useDefaultSkin = true;
                Context skinContext = skinManager.context;
                if (skinContext != null) {
                    skinManager.skinResources = skinContext.getResources();
                }
                List<com.sq.libhotfix.skin.listener.SUnionSdkWW> skinListeners = skinManager.listeners;
                if (skinListeners != null) {
                    for (com.sq.libhotfix.skin.listener.SUnionSdkWW skinListener : skinListeners) {
                        skinListener.SUnionSdkQQ();
                    }
                }
                FixInfo.init(sdk.SUnionSdkQQ_3.getResources());  // 确定补丁包目录
                HotFixConsts.jniLibs = FixInfo.getSdkFixJniLibs();  // 补丁包中libs，优先加载
                sdk.SUnionSdkRR();
                sdk.SUnionSdkTT();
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
        HotFixConsts.jniLibs = FixInfo.getSdkFixJniLibs();  // 补丁包中libs，优先加载
        sdk.SUnionSdkRR();
        try {
            SUnionSdkEE.SUnionSdkQQ(sdk);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            sdk.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：" + throwable.getMessage());
        }
    }
}
