/*
 * Fetches SDK start-up settings from the server and applies them to shared state. getInitData
 * reuses or creates the singleton and sends a signed GET to INIT_URL. A success with status 0
 * stores the customer link, the cancel link and the open_yidun switch, and a failure falls back to
 * INIT_URL_ALTERNATIVE through startAfter. initSdk is a separate static check against a resource
 * string and does not touch the request path.
 */
package com.calvevia.sdk.event;

import android.app.Activity;
import android.content.Context;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.R;
import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.customer.CustomerManager;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.utils.CharUtils;
import com.calvevia.sdk.utils.SystemUtils;
import com.calvevia.sdk.utils.UUIDUtils;
import com.galravex.yidun.SDKSecurityManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEvent {
    private Context context;
    private static InitEvent initEvent;
    private Map<String, Object> param;
    /**
     * Counts the fallback requests already sent; the singleton is never cleared, so this budget is
     * shared across all getInitData calls.
     */
    private int num = 0;

    public InitEvent(Context context) {
        this.context = context;
        initParam();
    }

    public static synchronized void getInitData(Context context) {
        InitEvent handler = newInstance(context);
        handler.report(false);
    }

    private void initParam() {
        param = new HashMap<>();

        param.put("game_appid", Configurationer.getInstance().getGame_appid());
        param.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        param.put("channel_id", Configurationer.getInstance().getChannel_id());
        // The application name comes from the SDK's main activity, not from the context passed in.
        param.put("application_name", SystemUtils.getAppName(ChannelSdk.getInstance().getMainActivity()));
    }

    public static boolean initSdk(Activity activity) {

        // Four configuration values are concatenated in this order with the literal suffix, so
        // changing the order or any value changes the hash.
        String key = Configurationer.getInstance().getGame_appid() + Configurationer.getInstance().getChannel_id()
                + Configurationer.getInstance().getPackage_id() + Configurationer.getInstance().getSdkchannel() + "YOUR_SALT";
        String str = activity.getString(R.string.calvevia_fanwaiga_appid);

        // Returns false when the hash equals the resource string and true for any other value.
        if (UUIDUtils.md5(key).equals(str)) {
            return false;
        }
        return true;
    }

    private static InitEvent newInstance(Context context) {
        if (initEvent == null) {
            initEvent = new InitEvent(context);
        }
        return initEvent;
    }

    private void report(boolean isRetry) {
        RequestBase request = new RequestBase();
        String data = CharUtils.getSortString(getParam());
        request.setParams(Utils.sign(data));
        request.setMethod("GET");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        if (isRetry) {
            request.setUrlString(UrlHome.INIT_URL_ALTERNATIVE);
        } else {
            request.setUrlString(UrlHome.INIT_URL);
        }
        request.setTimeOut(10000);
        ClientInfoWrapper info = ClientInfoWrapper.getHeader(context);
        request.setClientInfo(info);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int i, String s, String responseStr) {
                try {
                    Logger.dev().i(responseStr);
                    JSONObject responseJson = new JSONObject(responseStr);
                    int resultCode = responseJson.getInt("status");
                    // A nonzero status is ignored, leaving earlier settings in place.
                    if (resultCode != 0) {

                    } else {
                        // getJSONObject, getString and getInt throw for missing keys, so the first
                        // absent field stops the rest, while values already set stay applied.
                        JSONObject resultJson = responseJson.getJSONObject("data");
                        String url = resultJson.getString("customer_link");
                        CustomerManager.getInstance().setUrl(url);

                        CancellationActivity.url = resultJson.getString("cancel_link");

                        int open_yidun = resultJson.getInt("open_yidun");
                        if (open_yidun == 1) {
                            SDKSecurityManager.INSTANCE.set_init(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                startAfter();
            }
        });
    }

    /**
     * Allows two fallbacks: at num 0 and at num 1 it sends a retry, and at num 2 it returns. At
     * most three requests are therefore made over the singleton's lifetime.
     */
    private void startAfter() {
        if (num > 1)
            return;
        num++;
        report(true);
    }

    public Map<String, Object> getParam() {
        return param;
    }

}
