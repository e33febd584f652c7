/*
 * Creates WeChat and Alipay orders through a second set of endpoints and reports results to an
 * attached MVPJuheSDPayView. JuheSDWxPay and JuheSDAliPay trim the fifteen fields of an
 * MVPJuhePayBean and stop with a log line when any is empty. Otherwise a private method puts the
 * fields into a sorted map, signs them with a millisecond timestamp and posts the map as a form.
 * Only the WeChat path also sends the client IP, with its dots turned into underscores. Replies
 * are parsed into MVPJuheSDPayReturnBean: code 1 hands its data bean to the view's success method,
 * and any other code hands over its msg.
 */
package com.galvelin.sdk.sdk_inter.mvp.Imp;

import android.content.Context;
import android.text.TextUtils;

import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDPayReturnBean;
import com.galvelin.sdk.sdk_inter.mvp.presenter.JuheSDPayPresenter;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDPayView;
import com.galvelin.sdk.sdk_inter.tools.GsonUtils;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class JuheSDPayPresenterImp implements JuheSDPayPresenter {


    /**
     * Receiver of all result callbacks; attachView sets it and detachView nulls it. The failure
     * and no-connection callbacks check it for null before use.
     */
    private MVPJuheSDPayView mvpJuheSDPayView;


    /**
     * Per-call copies of the bean's fields, overwritten by every pay call and shared by both
     * payment types; they only carry values into the private request methods.
     */
    private String appid;
    private String gameid;
    private String rolename;
    private String token;
    private String imeil;
    private String prefix;
    private String amount;
    private String serverid;
    private String roleid;
    private String attach;
    private String agent;
    private String system;
    private String packagename;
    private String productName;
    private String productDesc;

    public JuheSDPayPresenterImp() {

    }

    @Override
    public void attachView(MVPJuheSDPayView view) {
        mvpJuheSDPayView = view;
    }

    @Override
    public void detachView() {
        mvpJuheSDPayView = null;
    }


    /**
     * Validates all fifteen trimmed fields and, only if none is empty, builds the WeChat order for
     * the URL from getJuheSDWxPayUrl.
     */
    @Override
    public void JuheSDWxPay(MVPJuhePayBean mvpJuhePayBean, Context context) {

        // String.valueOf converts appid and gameid. The remaining getters must not return null,
        // because trim on null throws a NullPointerException before validation.
        appid = String.valueOf(mvpJuhePayBean.getAppid());
        gameid = String.valueOf(mvpJuhePayBean.getGameid());
        rolename = mvpJuhePayBean.getRolename().trim();//角色名
        token = mvpJuhePayBean.getToken().trim();
        imeil = mvpJuhePayBean.getImeil().trim();
        prefix = mvpJuhePayBean.getPrefix().trim();
        amount = mvpJuhePayBean.getAmount().trim();
        serverid = mvpJuhePayBean.getServerid().trim();
        roleid = mvpJuhePayBean.getRoleid().trim();
        attach = mvpJuhePayBean.getAttach().trim();
        agent = mvpJuhePayBean.getAgent().trim();
        system = mvpJuhePayBean.getSystem().trim();
        packagename = mvpJuhePayBean.getPackagename().trim();
        productName = mvpJuhePayBean.getProductName().trim();
        productDesc = mvpJuhePayBean.getProductDesc().trim();



        //空判断
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(rolename) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(imeil) && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(attach) && !TextUtils.isEmpty(agent) && !TextUtils.isEmpty(system) && !TextUtils.isEmpty(packagename) && !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productDesc)) {


            juheJuheWxPayMethod(HttpUrlConstants.getJuheSDWxPayUrl(), appid, gameid, rolename, token, imeil, prefix, amount, serverid, roleid, attach, agent, system, packagename, productName, productDesc);



        } else {
            // Empty input ends here with a log entry only; the view receives no callback.
            LoggerUtils.i("聚合sdk 微信充值参数存在空!");
        }

    }

    /**
     * 微信支付
     */
    private void juheJuheWxPayMethod(String url, String appid, String gameid, String rolename, String token, String imeil, String prefix, String amount, String serverid, String roleid, String attach, String agent, String system, String packagename, String productName, String productDesc) {


        String client_ip = JuheGlobalData.ipAddress;
        // 将ip中的"."替换为"_"
        String ipaddress = client_ip.replace(".", "_");


        //生成签名

        Map<String, String> map = new TreeMap<>();
        map.put("appid", appid); //AppID
        map.put("gameid", gameid); //游戏id
        map.put("rolename", rolename); //角色名
        map.put("token", token); //用户登录的token
        map.put("imeil", imeil); //手机设备唯一码
        map.put("prefix", prefix); //支付前缀
        map.put("amount", amount); //充值金额
        map.put("serverid", serverid); //平台的服务器id
        map.put("roleid", roleid); //玩家角色id
        map.put("attach", attach); //扩展透传字段
        map.put("agent", agent); //渠道id
        map.put("system", system);//所在客户端
        // client_ip sorts between attach and gameid in the TreeMap, so here it is one of the
        // sixteen fields the signature is computed from.
        map.put("client_ip", ipaddress);//用户客户ip
        map.put("packagename", packagename);      //包名
        map.put("productName", productName);//商品名称
        map.put("productDesc", productDesc);//商品描述


        // Millisecond timestamp as text, used both as signer input and as the signtime field, so
        // the two must share this one value.
        String time = System.currentTimeMillis() + "";
        // sign and signtime are added after the signature is computed, so neither is covered by
        // it.
        String sign = MD5Sign.md5Decode32(map, time);
        map.put("sign", sign);//生成的签名
        map.put("signtime", time);


        // Posts all map entries as form fields to the WeChat URL; the three callbacks below report
        // the result.
        HttpRequestUtil.okPostFormRequest(url, map, new HttpRequestUtil.DataCallBack() {

            // IO failure: an attached view gets a failure with the same text as both title and
            // detail.
            @Override
            public void requestFailure(String url, IOException e) {
                if (mvpJuheSDPayView != null) {
                    mvpJuheSDPayView.JuheSDWxPayFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");
                }
            }

            @Override
            public void requestSuccess(String responseBody) throws Exception {
                LoggerUtils.i("wxpay", "responseBody:" + responseBody);

                MVPJuheSDPayReturnBean mvpJuheSDPayReturnBean = GsonUtils.GsonToBean(responseBody, MVPJuheSDPayReturnBean.class);


                // Unlike the other presenter, code, msg and the whole DataBean are pulled out
                // before branching, so each branch can pass on a parsed value instead of the raw
                // body.
                int code = mvpJuheSDPayReturnBean.getCode();
                String msg = mvpJuheSDPayReturnBean.getMsg();
                MVPJuheSDPayReturnBean.DataBean data = mvpJuheSDPayReturnBean.getData();

                // Code 1 sends the DataBean to JuheSDWxPaySuccess; any other code, e.g. 0, sends
                // msg to JuheSDWxPayFailed.
                if (code == 1) {

                    mvpJuheSDPayView.JuheSDWxPaySuccess("微信订单返回成功", data);
                    LoggerUtils.i("wxpay", "responseBody:" + "sd wechat order Success");


                } else {

                    mvpJuheSDPayView.JuheSDWxPayFailed("微信订单返回失败", msg);
                    LoggerUtils.i("wxpay", "responseBody:" + "sd wechat order Failure");

                }

            }

            // No connection is reported as a failure asking the user to check the network, only
            // while a view is attached.
            @Override
            public void requestNoConnect(String url, String errorMsg) {
                if (mvpJuheSDPayView != null) {
                    mvpJuheSDPayView.JuheSDWxPayFailed("请检查网络链接", "请检查网络链接");
                }
            }
        });

    }




    /**
     * Alipay counterpart of JuheSDWxPay: the same fifteen checks, but it posts to
     * getJuheSDAliPayUrl and reports through the Alipay view methods.
     */
    @Override
    public void JuheSDAliPay(MVPJuhePayBean mvpJuhePayBean, Context context) {

        // The same null rule holds: every getter except the two converted by String.valueOf must
        // return a non-null string before trim.
        appid = String.valueOf(mvpJuhePayBean.getAppid());
        gameid = String.valueOf(mvpJuhePayBean.getGameid());
        rolename = mvpJuhePayBean.getRolename().trim();//角色名
        token = mvpJuhePayBean.getToken().trim();
        imeil = mvpJuhePayBean.getImeil().trim();
        prefix = mvpJuhePayBean.getPrefix().trim();
        amount = mvpJuhePayBean.getAmount().trim();
        serverid = mvpJuhePayBean.getServerid().trim();
        roleid = mvpJuhePayBean.getRoleid().trim();
        attach = mvpJuhePayBean.getAttach().trim();
        agent = mvpJuhePayBean.getAgent().trim();
        system = mvpJuhePayBean.getSystem().trim();
        packagename = mvpJuhePayBean.getPackagename().trim();
        productName = mvpJuhePayBean.getProductName().trim();
        productDesc = mvpJuhePayBean.getProductDesc().trim();



        //空判断
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(rolename) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(imeil) && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(attach) && !TextUtils.isEmpty(agent) && !TextUtils.isEmpty(system) && !TextUtils.isEmpty(packagename) && !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productDesc)) {


            juheSDAliPayMethod(HttpUrlConstants.getJuheSDAliPayUrl(), appid, gameid, rolename, token, imeil, prefix, amount, serverid, roleid, attach, agent, system, packagename, productName, productDesc);



        } else {
            // Empty input stops here with a log entry; the view gets no failure callback.
            LoggerUtils.i("聚合sdk 支付宝充值参数存在空!");
        }

    }

    /**
     * 支付宝支付
     */
    private void juheSDAliPayMethod(String url, String appid, String gameid, String rolename, String token, String imeil, String prefix, String amount, String serverid, String roleid, String attach, String agent, String system, String packagename, String productName, String productDesc) {

        //生成签名

        Map<String, String> map = new TreeMap<>();
        // Same fifteen sorted fields as the WeChat map but without client_ip, so this signature
        // covers fifteen keys rather than sixteen.
        map.put("appid", appid); //AppID
        map.put("gameid", gameid); //游戏id
        map.put("rolename", rolename); //角色名
        map.put("token", token); //用户登录的token
        map.put("imeil", imeil); //手机设备唯一码
        map.put("prefix", prefix); //支付前缀
        map.put("amount", amount); //充值金额
        map.put("serverid", serverid); //平台的服务器id
        map.put("roleid", roleid); //玩家角色id
        map.put("attach", attach); //扩展透传字段
        map.put("agent", agent); //渠道id
        map.put("system", system);//所在客户端
        map.put("packagename", packagename);      //包名
        map.put("productName", productName);//商品名称
        map.put("productDesc", productDesc);//商品描述


        // One timestamp feeds both the signature and the signtime field that is sent.
        String time = System.currentTimeMillis() + "";
        String sign = MD5Sign.md5Decode32(map, time);
        map.put("sign", sign);//生成的签名
        map.put("signtime", time);



        // Form POST to the Alipay URL; results arrive through JuheSDAliPaySuccess and
        // JuheSDAliliPayFailed.
        HttpRequestUtil.okPostFormRequest(url, map, new HttpRequestUtil.DataCallBack() {

            // IO failure reaches an attached view as JuheSDAliliPayFailed with identical title and
            // detail.
            @Override
            public void requestFailure(String url, IOException e) {
                if (mvpJuheSDPayView != null) {
                    mvpJuheSDPayView.JuheSDAliliPayFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");
                }
            }

            @Override
            public void requestSuccess(String responseBody) throws Exception {

                LoggerUtils.i("alipay", "responseBody:" + responseBody);

                // The reply is parsed into MVPJuheSDPayReturnBean, and code, msg and data are read
                // before branching.
                MVPJuheSDPayReturnBean mvpJuheSDPayReturnBean = GsonUtils.GsonToBean(responseBody, MVPJuheSDPayReturnBean.class);


                int code = mvpJuheSDPayReturnBean.getCode();
                String msg = mvpJuheSDPayReturnBean.getMsg();
                MVPJuheSDPayReturnBean.DataBean data = mvpJuheSDPayReturnBean.getData();

                // Code 1 passes the DataBean to JuheSDAliPaySuccess; any other code passes msg to
                // JuheSDAliliPayFailed.
                if (code == 1) {

                    mvpJuheSDPayView.JuheSDAliPaySuccess("支付宝订单返回成功", data);
                    LoggerUtils.i("alipay", "responseBody:" + "sd alipay order Success");


                } else {

                    mvpJuheSDPayView.JuheSDAliliPayFailed("支付宝订单返回失败", msg);
                    LoggerUtils.i("alipay", "responseBody:" + "sd alipay order Failure");

                }

            }

            // No connection: an attached view gets a failure whose detail asks the user to check
            // the network link.
            @Override
            public void requestNoConnect(String url, String errorMsg) {
                if (mvpJuheSDPayView != null) {
                    mvpJuheSDPayView.JuheSDAliliPayFailed("啊哦~服务器去月球了", "请检查网络链接");
                }
            }
        });

    }

}
