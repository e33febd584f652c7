package com.calvevia.sdk.pay;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：先在SDK服务器下单，拿到订单号后交给渠道插件支付
 */
public class PayManager {
    private static PayManager sPayManager;
    private volatile boolean isPaying = false;

    public static synchronized PayManager getInstance() {
        if (sPayManager == null) {
            sPayManager = new PayManager();
        }
        return sPayManager;
    }

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

    public void onCreaterOrder(final Map data) {
        if (isPaying) {
            Logger.debug().i("is paying reject");
            return;
        }
        setPaying(true);
        Map<String, Object> params = new HashMap<>(data);
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("channel_id", Configurationer.getInstance().getChannel_id());
        params.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        params.put("package_id", Configurationer.getInstance().getPackage_id());
        params.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        params.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        params.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
        Map<String, Object> ext = ChannelSdkManager.getPlugin().getPayExt();
        if (ext != null) {
            params.putAll(ext);
        }
        ChannelSdkManager.getInstance().onChannelPayReturn(UrlHome.ORDER_URL, params, new OrederReturnCallBack() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                try {
                    String order = new JSONObject(body).getJSONObject("data").optString("order");
                    if (order.isEmpty()) {
                        ChannelSdkManager.getInstance().onChannelPay(5, "order is empty", null);
                        return;
                    }
                    final JSONObject info = new JSONObject(data);
                    info.put("order", order);
                    ChannelSdkContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ChannelSdkManager.getPlugin().pay(info);
                            } catch (JSONException e) {
                                ChannelSdkManager.getInstance().onChannelPay(3, "pay data error", null);
                            }
                        }
                    });
                } catch (JSONException e) {
                    ChannelSdkManager.getInstance().onChannelPay(3, "order data format error", null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ChannelSdkManager.getInstance().onChannelPay(3, msg, null);
            }
        });
    }
}
