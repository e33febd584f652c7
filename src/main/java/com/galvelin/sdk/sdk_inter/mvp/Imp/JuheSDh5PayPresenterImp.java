package com.galvelin.sdk.sdk_inter.mvp.Imp;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDh5PayReturnBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDh5PayView;
import com.galvelin.sdk.sdk_inter.tools.GsonUtils;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * H5 支付下单 (微信: 返回支付页 pay_url; 支付宝: 返回 payCode)
 */
public class JuheSDh5PayPresenterImp {
    private MVPJuheSDh5PayView mvpJuheSDh5PayView;

    public void attachView(MVPJuheSDh5PayView view) {
        mvpJuheSDh5PayView = view;
    }

    public void detachView() {
        mvpJuheSDh5PayView = null;
    }

    public void JuheSDh5WxPay(MVPJuhePayBean bean, Context context) {
        order(HttpUrlConstants.getJuheSDh5WxPayUrl(), bean, true);
    }

    public void JuheSDh5AliPay(MVPJuhePayBean bean, Context context) {
        order(HttpUrlConstants.getJuheSDh5AliPayUrl(), bean, false);
    }

    private void order(String url, MVPJuhePayBean bean, final boolean wechat) {
        Map<String, String> map = new TreeMap<>();
        map.put("appid", String.valueOf(bean.getAppid()));
        map.put("gameid", String.valueOf(bean.getGameid()));
        map.put("rolename", bean.getRolename());
        map.put("token", bean.getToken());
        map.put("imeil", bean.getImeil());
        map.put("prefix", bean.getPrefix());
        map.put("amount", bean.getAmount());
        map.put("serverid", bean.getServerid());
        map.put("servername", bean.getServername());
        map.put("roleid", bean.getRoleid());
        map.put("attach", bean.getAttach());
        map.put("agent", bean.getAgent());
        map.put("system", bean.getSystem());
        map.put("packagename", bean.getPackagename());
        map.put("productName", bean.getProductName());
        map.put("productDesc", bean.getProductDesc());
        map.put("cp_order", bean.getCp_order());
        map.put("juheaccount", bean.getJuheaccount());
        map.put("client_ip", JuheGlobalData.ipAddress.replace(".", "_"));
        map.values().removeIf(v -> v == null);
        String time = System.currentTimeMillis() + "";
        map.put("sign", MD5Sign.md5Decode32(map, time));
        map.put("signtime", time);

        HttpRequestUtil.okPostFormRequest(url, map, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestFailure(String url, IOException e) {
                failed("啊哦~服务器去月球了", "-1");
            }

            @Override
            public void requestSuccess(String responseBody) throws Exception {
                LoggerUtils.i(wechat ? "wxpay" : "alipay", "responseBody:" + responseBody);
                MVPJuheSDh5PayReturnBean result = GsonUtils.GsonToBean(responseBody, MVPJuheSDh5PayReturnBean.class);
                if (result.getCode() != 1 || result.getData() == null) {
                    failed(result.getMsg(), String.valueOf(result.getCode()));
                } else if (mvpJuheSDh5PayView == null) {
                    return;
                } else if (wechat) {
                    mvpJuheSDh5PayView.JuheSDh5WxPaySuccess("微信订单返回成功", result.getData());
                } else {
                    mvpJuheSDh5PayView.JuheSDh5AliPaySuccess("支付宝订单返回成功", result.getData());
                }
            }

            @Override
            public void requestNoConnect(String url, String errorMsg) {
                failed("请检查网络链接", "-1");
            }

            private void failed(String msg, String failType) {
                if (mvpJuheSDh5PayView == null) return;
                if (wechat) {
                    mvpJuheSDh5PayView.JuheSDh5WxPayFailed(msg, failType);
                } else {
                    mvpJuheSDh5PayView.JuheSDh5AliPayFailed(msg, failType);
                }
            }
        });
    }
}
