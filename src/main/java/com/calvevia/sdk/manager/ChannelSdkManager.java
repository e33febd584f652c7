/*
 * Relays channel-side results to the business layer and holds shared state: the plugin picked at
 * init, the logged-in user's info, and a top context. Channel callbacks for init, login, pay and
 * real-name each map their own result codes onto the codes the business layer expects. Login
 * results go to LoginManager. Pay results go through onResult to ChannelListenerContainer.
 * initPlugin must run before getPlugin, which otherwise returns null.
 */
package com.calvevia.sdk.manager;

import android.content.Context;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.plugin.PluginFactory;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.upload.RealNameManager;
import com.calvevia.sdk.user.UserInfo;
import com.calvevia.sdk.utils.CharUtils;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

public class ChannelSdkManager {
    /**
     * Lazily created singleton; getInstance is synchronized, so at most one instance is built.
     */
    private static volatile ChannelSdkManager sChannelSdkManager;
    /**
     * Static and shared by all callers; set by initPlugin and replaced if it runs again.
     */
    private static PluginProtocol mPluginProtocol;

    /**
     * 设置登录返回的数据
     */
    private static UserInfo mUserInfo;
    /**
     * Set and read only through its accessors; nothing in this class fills it.
     */
    private Context topContext;

    public static synchronized ChannelSdkManager getInstance() {
        if (sChannelSdkManager == null) {
            sChannelSdkManager = new ChannelSdkManager();
        }
        return sChannelSdkManager;
    }


    public static synchronized PluginProtocol getPlugin() {
        return mPluginProtocol;
    }

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    public UserInfo getUserInfo() {
        // Created on first access so callers never receive null; LoginRequest writes uid, token
        // and url into this object.
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public void initPlugin(Context context) {
        mPluginProtocol = PluginFactory.getPlugin(context);
    }


    public void onChannelInit(boolean isSuccess) {
        // Third-party statistics and event setup runs only when channel init succeeded; a failed
        // init does nothing here.
        if (isSuccess){

            ThirdManager.init996SDK();
            ThirdManager.initActivity();
        }
    }

    /**
     * 返回登录结果到业务层
     */
    public void onChannelLogined(int resultCode, String msg, HashMap<String, Object> data) {

        // Channel codes 1, 2 and 3 mean in progress, success and failure; success and failure
        // release the login lock first, then report as 1 and 2. Any other code is ignored.
        if (resultCode == 1) {
            //正在执行登录
            LoginManager.getInstance().login();
        } else if (resultCode == 2) {
            //登录成功
            SdkFunction.releaseLoginLock();
            LoginManager.getInstance().onResult(1, msg, data);

        } else if (resultCode == 3) {
            //登录失败
            SdkFunction.releaseLoginLock();
            LoginManager.getInstance().onResult(2, msg, data);
        }
    }

    /**
     * 返回支付结果到业务层
     *
     * @param resultCode 支付状态码
     */
    public void onChannelPay(int resultCode, String msg, HashMap<String, Object> data) {
        //设置支付状态
        PayManager.getInstance().setPaying(false);
        // The paying flag is cleared for every code first. Mapping: 1 becomes 3 and also sends the
        // pay event, 2 becomes 4, 4 becomes 6, 3 becomes 5 and 5 becomes 11; any other code is
        // forwarded nowhere.
        if (resultCode == 1) {
            //支付成功
            onResult(3, msg, data);

            ThirdManager.sendPayEvent();
        } else if (resultCode == 2) {
            //支付取消
            onResult(4, msg, data);
        } else if (resultCode == 4) {
            //充值超时
            onResult(6, msg, data);
        } else if (resultCode == 3) {
            //支付失败
            onResult(5, msg, data);
        } else if (resultCode == 5) {
            //订单号不能为空
            onResult(11, msg, data);
        }
    }

    public void onChannelRealName(int resultCode, String msg, HashMap<String, Object> data) {
        // Only codes 2 and 3 upload the data map as real-name info; other codes are dropped.
        if (resultCode == 2 || resultCode == 3) {
            //实名上报
            RealNameManager.getInstance().uploadRealName(data);
        }
    }

    public void onChannelPayReturn(final Map<String, Object> params, final OrederReturnCallBack callBack) {

    }

    /**
     * Posts the sorted, signed params to the given url; any success reaches the callback as code 1
     * with headers and body, any failure as code 2 with the message.
     */
    public void onChannelPayReturn(String url, Map<String, Object> params, final OrederReturnCallBack callBack) {
        final RequestBase<String> requestMsg = new RequestBase<String>();
        requestMsg.setParams(Utils.sign(CharUtils.getSortString(params)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
        requestMsg.setMethod("POST");
        requestMsg.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestMsg.setUrlString(url);

        final Response response = new Response() {
            @Override
            public void onSuccess(int status, String headers, String data) {
                callBack.onSuccess(1, headers, data);
            }

            @Override
            public void onFailure(int status, String msg) {
                callBack.onFail(2, msg);
            }
        };
        RequestManager.getInstance().excute(new HttpClient(), requestMsg, response);
    }

    /**
     * 将结果回调给业务层
     *
     * @param data       sdk返回给cp的数据
     */
    public void onResult(int resultCode, String msg, HashMap<String, Object> data) {
        // Every business-layer pay result leaves through here.
        ChannelListenerContainer.getInstance().onResult(resultCode, msg, data);
    }
}
