/*
 * Runs the SDK login request and manages the loading dialog shown around it. login picks an H5 or
 * native request provider from the configured game type and sends it to the primary login URL. A
 * shared callback maps the outcome: success reports code 0, two server codes map to 999 and 998,
 * and other failures retry against the alternative URL before reporting code 1. Every reported
 * result goes through onResult, which releases the login lock before notifying listeners.
 * showLoading and hideLoading post their dialog work to the main thread.
 */
package com.calvevia.sdk.login;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.R;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.config.GameType;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.galravex.yidun.SDKSecurityManager;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static Dialog loginLoadingDialog = null;

    /**
     * Builds the progress dialog from the top context and returns null if inflation or creation
     * throws, so callers must handle null.
     */
    public static Dialog createLoadingDialog() {

        try {
            LayoutInflater inflater = LayoutInflater.from(ChannelSdkManager.getInstance().getTopContext());
            LinearLayout jlayout = (LinearLayout) inflater.inflate(R.layout.jiuwan_progressbar, (ViewGroup) null); // 得到加载框

            Dialog jloadingDialog = new Dialog(ChannelSdkManager.getInstance().getTopContext(), R.style.SHSDKDialogTheme); // 创建自定义样式dialog
            jloadingDialog.setContentView(jlayout);
            //点击dialog不被销毁
            jloadingDialog.setCanceledOnTouchOutside(false);
            return jloadingDialog;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int waittingTime = 0;
    private static final int interval = 5;

    private static LoginManager sLoginManager;
    private RequestProvider<Map<String, Object>> mProvider;

    /**
     * Only the HTML and native game types set a provider; for any other type mProvider keeps its
     * previous value, which is null before the first login.
     */
    private void createRequest() {
        GameType type = Configurationer.getInstance().getGameType();
        if (type == GameType.TYPE_HTML) {
            mProvider = new H5LoginRequest();
        } else if (type == GameType.TYPE_NATIVE) {
            mProvider = new NativeLoginRequest();
        }
    }

    public static synchronized LoginManager getInstance() {
        if (sLoginManager == null) {
            sLoginManager = new LoginManager();
        }
        return sLoginManager;
    }

    public static int getWaittingTime() {
        // Each call raises the wait by interval until it reaches 20: successive calls return 5,
        // 10, 15, 20, and every later call returns 20.
        if (waittingTime < 20) {
            waittingTime += interval;
        }
        return waittingTime;
    }

    public static void hideLoading() {
        ChannelSdkContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field after cancel makes the next showLoading build a fresh dialog.
                if (loginLoadingDialog != null) {
                    loginLoadingDialog.cancel();
                    loginLoadingDialog = null;
                }
            }
        });

    }


    private void init996sdk() {
        // The flags stop each third-party setup from running again once it has been done.
        if (!ThirdManager.is996Init) {
            ThirdManager.init996SDK();
        }
        if (!ThirdManager.initOther) {
            ThirdManager.initActivity();
        }
    }

    public static void showLoading() {
        ChannelSdkContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created lazily; if creation returns null, nothing is shown and the
                // next call tries again.
                if (loginLoadingDialog == null) {
                    loginLoadingDialog = createLoadingDialog();
                }

                if (loginLoadingDialog != null) {
                    loginLoadingDialog.show();
                }
            }
        });
    }

    /**
     * Counts retries against the alternative URL and is read by both startAfter and the failure
     * callback.
     */
    private int num = 0;

    // 登录失败时改用备用地址重试，最多两次
    private void startAfter() {
        // Starting from 0, the first two calls send a retry and raise num to 1 and then 2; at 2
        // this returns, and the failure callback reports code 1 instead.
        if (num > 1) {
            return;
        }
        num = num + 1;
        LoginInfo loginInfo = new LoginInfo();
        // This reuses the provider built by login, so login must have run first; fresh parameters
        // come from a new LoginInfo.
        mProvider.setUrl(UrlHome.LOGIN_URL_ALTERNATIVE);
        mProvider.startRequest(loginInfo.getParameters(), getListener());
    }

    public RequestProvider.Callback getListener(){
        return new RequestProvider.Callback() {
            @Override
            public void onComplete(Object o) {
                // Success is reported before the third-party and security setup, so listeners have
                // already been told even if those later steps throw.
                LoginManager.this.onResult(0, "login success", null);
                init996sdk();

                // XY安全功能初始化
                SDKSecurityManager.INSTANCE.initSecurity(ChannelSdk.getInstance().getMainActivity());
            }

            @Override
            public void onFiled(final int code, final String msg, HashMap map) {
                init996sdk();
                // Code 142003 becomes 999 and 142004 becomes 998, each passed on with the server
                // message and map and never retried.
                if (code == 142003) {
                    LoginManager.this.onResult(999, msg, map);
                } else if (code == 142004) {
                    LoginManager.this.onResult(998, msg, map);
                    ChannelSdkContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast touches the UI, so it is posted to the main thread.
                            Toast.makeText(ChannelSdkManager.getInstance().getTopContext(),
                                    "未满15天登录，" + "本次注销取消！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Logger.debug().log(9012, "login request faild code:" + code + "msg:" + msg);
                    // num above 1 means both alternative-URL retries have already failed.
                    if (num > 1) {
                        LoginManager.this.onResult(1, msg, map);
                    } else {
                        startAfter();
                    }
                }
            }
        };
    }

    public Map<String, Object> getLoginData() {
        Map<String, Object> loginInfo = new HashMap<>();
        loginInfo.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        loginInfo.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
        try {
            // If reading the url throws, the map is returned holding only uid and token.
            loginInfo.put("url", ChannelSdkManager.getInstance().getUserInfo().getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    public void login() {
        createRequest();
        LoginInfo loginInfo = new LoginInfo();
        // Every login starts at the primary URL; failures fall back to the alternative URL through
        // the callback.
        mProvider.setUrl(UrlHome.LOGIN_URL);
        mProvider.startRequest(loginInfo.getParameters(), getListener());
    }

    public void onResult(int code, String errorMessage, HashMap<String, Object> other) {
        // The login lock is released before any listener is notified of the result.
        SdkFunction.releaseLoginLock();
        ChannelListenerContainer.getInstance().onResult(code, errorMessage, other);
    }


}
