/*
 * Singleton facade for the cloud game plugin: most methods forward directly to the CloudSdk
 * singleton or to static CloudAppClient calls. init and start reach CloudSdk's implementation
 * methods. start either binds a caller-supplied PlayerFragment, when the SDK config asks for a
 * customized activity, or leaves the launch to CloudSdk.start. adjustPlayerResolution turns a
 * stored per-user resolution state into a frame aspect, a stretch setting and navigation-bar
 * margins on the fragment view. The screenshot methods all go through CloudSdk and its current
 * start config.
 */
package com.sq.sdk.cloudgame.pro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.ScreenshotDevice;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 云游插件sdk
 */

public class CloudPluginSdk implements ICloudPluginSdk {
    public static final String TAG = "CloudPluginSdk";

    /**
     * The instance lives in the InnerClass holder, so it is built when the holder class is first
     * initialized, which the JVM does once.
     */
    public static ICloudPluginSdk getInstance() {
        return CloudPluginSdk.InnerClass.cloudSdk;
    }

    @Override
    public boolean init(Context context, SdkConfig config, CloudAppClient.Callback callback) {
        Log.d(TAG, "init begin ===== ");
        // The cast is needed to reach initImpl on the concrete CloudSdk; its result is returned
        // unchanged.
        CloudSdk cloudSdk = (CloudSdk) CloudSdk.getInstance();
        return cloudSdk.initImpl(context, config, callback);
    }

    @Override
    public boolean fini() {
        Log.d(TAG, "fini begin ===== ");
        return CloudSdk.getInstance().fini();
    }

    @Override
    public void setSdkCallback(CloudAppClient.Callback callback) {
        // The callback goes straight to the client, bypassing CloudSdk.
        CloudAppClient.setCallBack(callback);
    }

    @Override
    public void requestNotifyScreenshot(Bundle param, IRequestListener l) {
        CloudAppClient.notifyScreenshot(param, l);
    }

    @Override
    public void launchApp(String appId) {
        Log.d(TAG, "launchApp " + appId);
        CloudAppClient.startGame(appId);
    }

    @Override
    public void setDeviceList(List<String> mDevicesList) {
        CloudSdk.getInstance().setDeviceList(mDevicesList);
    }

    @Override
    public void uploadApps(String destDir, Map<String, String> configs) {
        CloudSdk.getInstance().requestUploadApps(destDir, configs);
    }

    @Override
    public void uploadFiles(String srcDir, String destDir, FileMimeType mimetype, IRequestListener l) {
        CloudSdk.getInstance().uploadFileToCloudPhone(srcDir, destDir, mimetype, l);
    }

    @Override
    public void cancelUploadFile(String srcDir, String destDir, IRequestListener l) {
        CloudSdk.getInstance().cancelUploadFile(srcDir, destDir, l);
    }

    @Override
    public Set<String> getUploadingFiles() {
        return CloudSdk.getInstance().getUploadingFiles();
    }

    @Override
    public void setUploadGlobalListener(IRequestListener l) {
        CloudAppClient.setUploadGlobalListener(l);
    }

    @Override
    public long getCurrentDeviceRegionId() {
        return CloudSdk.getInstance().getCurrentDeviceRegionId();
    }

    @Override
    public void sendKeyEvent(int keyCode) {
        CloudAppClient.sendKeyEvent(keyCode);
    }

    @Override
    public void muteVoice(boolean isMute) {
        CloudAppClient.muteVoice(isMute);
    }

    @Override
    public void uploadSdkLogs(Bundle param, IRequestListener listener) {
        // Adapts the SDK listener to IRequestListener: code 200 goes to onSuccess and any other
        // code to onError, both with the same text. A null listener drops the result.
        CloudSdk.getInstance().requestUploadSdkLogs(param, new ICloudSdkListener() {
            @Override
            public boolean onMessage(int i, String s) {
                if (listener != null) {
                    if (i == 200) {
                        listener.onSuccess(s);
                    } else {
                        listener.onError(s);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void reboot(Bundle param) {
        // A null bundle selects the client's no-argument reboot.
        if (param == null) {
            CloudAppClient.reboot();
        } else {
            CloudAppClient.reboot(param);
        }
    }

    @Override
    public boolean start(Context context, StartConfig config, PlayerFragment fragment) {
        Log.i(TAG, "start BEGIN ====");
        // In customized mode the old device connection is dropped before the fragment is bound,
        // and only then does startImpl run. In the other path the fragment argument is not used.
        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isCustomizeActivity()) {
            Log.i(TAG, "start BEGIN with customize activity in uplayer ====");
            CloudAppClient.disconnectDevices();
            CloudAppClient.bindFragment(fragment, null);
            CloudSdk cloudSdk = (CloudSdk) CloudSdk.getInstance();
            return cloudSdk.startImpl(context, config, fragment);
        }
        Log.i(TAG, "start BEGIN NOT customize activity use CloudPlayerActivity");
        return CloudSdk.getInstance().start(context, config);
    }

    @Override
    public void stop() {
        // Always passes null to CloudSdk.stop.
        CloudSdk.getInstance().stop(null);
    }

    @Override
    public boolean isPlaying() {
        return CloudAppClient.isPlaying();
    }

    @Override
    public void saveExtMessageToCloud(String key, String message) {
        CloudSdk.getInstance().saveExtMessageToCloud(key, message);
    }

    @Override
    public void sendExtMessageToCloudapp(String message) {
        CloudSdk.getInstance().sendMsgToCloud(message);
    }

    @Override
    public void setProfile(int profile) {
        CloudAppClient.setProfile(profile);
    }

    @Override
    public int getPlayerOrientation() {
        return CloudAppClient.getPlayerOrientation();
    }

    @Override
    public String getVersion() {
        return CloudSdk.getInstance().getVersion();
    }

    /**
     * 调整播放画面比例和边距
     *
     * @param userPhoneId     用户id
     * @param fragment        播放容器
     * @param isOpenNavBar    虚拟按键条是否打开
     * @param orientation     屏幕方向
     * @param navbar_realSize 虚拟按键条尺寸
     */
    @Override
    public void adjustPlayerResolution(String userPhoneId, PlayerFragment fragment, boolean isOpenNavBar, int orientation, int navbar_realSize) {
        // Without a fragment or its view there is nothing to resize, so the call returns without
        // changing aspect or stretch.
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }

        try {
            Log.i(TAG, "adjustPlayerResolution userPhoneId " + userPhoneId + ", isOpenNavBar " + isOpenNavBar
                    + " mOrientation " + orientation + " navBarHeight " + navbar_realSize);
            // The stored state for this user picks the branch. With state 1,
            // FrameAspectType.values()[1] is used and setSpecifyFrameAspect(true, 1) is sent. With
            // any other state, e.g. 0, the aspect is FRAME_ASPECT_NON and the sent value comes
            // from Utils.calRealSupportAspect of orientation and bar size.
            int resolution = SpConst.getResolutionState(view.getContext().getApplicationContext()
                    .getApplicationContext(), userPhoneId);
            FrameAspectType frameAspectType = FrameAspectType.FRAME_ASPECT_16_9;
            if (resolution == 1) {
                frameAspectType = FrameAspectType.values()[resolution];
                enableStretchScreenInOpenNavBar(frameAspectType, fragment, isOpenNavBar);
                CloudAppClient.setSpecifyFrameAspect(true, resolution);
            } else {
                frameAspectType = FrameAspectType.FRAME_ASPECT_NON;
                enableStretchScreenInOpenNavBar(frameAspectType, fragment, isOpenNavBar);
                int userFullAspect = Utils.calRealSupportAspect(orientation, navbar_realSize);
                Log.i(TAG, " adjustPlayerResolution full " + userFullAspect + ", navbarHeight " + navbar_realSize);
                CloudAppClient.setSpecifyFrameAspect(true, userFullAspect);
            }

            // 底部虚拟按键显示和隐藏,
            ViewGroup.LayoutParams srcLayoutParams = view.getLayoutParams();
            if (srcLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Orientation 1 puts the bar space at the bottom, and any other value puts it at
                // the right. Example: orientation 1, bar open, size 126 gives bottomMargin 126 and
                // rightMargin 0; with the bar closed both are 0. Non-margin params are reapplied
                // unchanged.
                if (1 == orientation) {
                    ((ViewGroup.MarginLayoutParams) srcLayoutParams).bottomMargin = isOpenNavBar ? navbar_realSize : 0;
                    ((ViewGroup.MarginLayoutParams) srcLayoutParams).rightMargin = 0;
                } else {
                    ((ViewGroup.MarginLayoutParams) srcLayoutParams).rightMargin = isOpenNavBar ? navbar_realSize : 0;
                    ((ViewGroup.MarginLayoutParams) srcLayoutParams).bottomMargin = 0;
                }
            }
            // Reassigning the params makes the view lay out again with the changed margins.
            fragment.getView().setLayoutParams(srcLayoutParams);
        } catch (Exception e) {
            Log.i(TAG, "adjustPlayerResolution " + e.getMessage());
        }
    }

    /**
     * FRAME_ASPECT_16_9 always turns stretch off. Any other aspect changes stretch only when the
     * start config enables isOpenSysBarByStretchScreen; stretch then follows isOpenNavBar, and
     * otherwise it is left as it was.
     */
    private void enableStretchScreenInOpenNavBar(FrameAspectType frameAspectType, PlayerFragment fragment, boolean isOpenNavBar) {
        try {
            if (FrameAspectType.FRAME_ASPECT_16_9 == frameAspectType) {
                Log.d(TAG, "enableStretch false");
                fragment.enableStretch(false);
                return;
            }

            StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (config != null) {
                if (config.isOpenSysBarByStretchScreen()) {
                    if (isOpenNavBar) {
                        Log.d(TAG, "enableStretch true");
                        fragment.enableStretch(true);
                    } else {
                        Log.d(TAG, "enableStretch false");
                        fragment.enableStretch(false);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "enableStretchScreenInOpenNavBar error " + e.getMessage());
        }
    }

    @Override
    public void startSdkLinkScreenshot() {
        // Does nothing without a start config or when the config already has a screenshot URL.
        // Otherwise it makes the same connectScreenShotDevices call as
        // CloudCallbackImpl.onTerminated.
        StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (config != null) {
            String url = config.getScreenShotUrl();
            if (TextUtils.isEmpty(url)) {
                ((CloudSdk) CloudSdk.getInstance())
                        .connectScreenShotDevices(false, "", config.getuToken(), config.getScreenshotInterval(),
                                config.getScreenShotWH());
            }
        }
    }

    @Override
    public void refreshSdkLinkScreenshot(Bundle startConfig, ICloudSdkListener l) {
        CloudSdk.getInstance().notifyScreenshot(startConfig, l);
    }

    @Override
    public void onSdkLinkScreenshotUpdate(String url, String path) {
        ((CloudSdk) CloudSdk.getInstance()).notifyToUpLayerScreenshotUpdate(url, path, null);
    }

    @Override
    public void onSdkLinkScreenshotFailed(String msg) {
        ((CloudSdk) CloudSdk.getInstance()).notifyScreenshotConnectFailed(msg);
    }

    @Override
    public void initSdkLineScreenshot(Bundle extParam, List<ScreenshotDevice> deviceList) {
        ((CloudSdk) CloudSdk.getInstance()).initSdkLineScreenshot(extParam, deviceList);
    }

    /**
     * Holder for the singleton returned by getInstance.
     */
    public static class InnerClass {
        public static final CloudPluginSdk cloudSdk = new CloudPluginSdk();
    }
}
