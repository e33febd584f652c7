/*
 * Adapts the aggregation SDK's BFSDKManager to the PluginProtocol interface. initActivity stores
 * the host activity in a static field, registers BFSDKBroadcastReceiver and starts the SDK, so it
 * must run before login, logout, uploadRole, pay and onDestory, which all use that field. The
 * receiver sets isInit once permissions are granted, and that flag decides whether login calls the
 * SDK. A successful login stores uid and token for getLoginData, and uploadRole stores the role
 * level that pay later sends. Results go back through ChannelSdkManager or
 * ChannelListenerContainer as numeric codes.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlankPlugin implements PluginProtocol {
    //CP定义参量
    private static String TAG = "87zanquSdkEnginePlugin";
    //CP全局参量
    public static Activity activity;
    /**
     * Only BFSDKBroadcastReceiver sets this true, when the permission broadcast carries "1";
     * nothing here resets it.
     */
    public static boolean isInit = false; //sdk 是否初始化成功
    /**
     * uid and token stay null until a successful SDK login fills them in, and getLoginData reads
     * them.
     */
    public static String uid; //sdk用户 id
    public static String token; //sdk用户token
    private BFSDKBroadcastReceiver bfSdkBroadcastReceiver;
    /**
     * Holds the last level seen by uploadRole and starts at "0"; pay sends it as roleLevel, so a
     * payment made before any role upload reports level 0.
     */
    private String level = "0";


    @Override
    public void initApplication(Context application) {
    }

    
    @Override
    public void initActivity(Context activity_) {
        // The cast requires an Activity here; any other Context throws ClassCastException.
        activity = (Activity) activity_;

        bfSdkBroadcastReceiver = new BFSDKBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("permission.dialog");  //权限授权结果广播
        filter.addAction("com.galderen.sdk_channel.BFSDKChangeAccount"); //切换账号广播
        // Registered here and unregistered in onDestory, so the two calls must come in pairs.
        activity.registerReceiver(bfSdkBroadcastReceiver,filter);
        BFSDKManager.getInstance(activity).onCreate(activity);

    }

    @Override
    public void splashAction(final Context splashActivity) {
    }

    @Override
    public void login(Context loginActivity) {
        // Until the permission broadcast sets isInit, login skips the SDK and reports code 2 at
        // once.
        if (isInit){
            BFSDKManager.getInstance(activity).login(activity, true, new OnLoginCallback() {
                @Override
                public void onLoginFailure(int code, String msg) {
                    Log.e(TAG,"login error =" + code +".msg ="+msg);
                    ChannelSdkManager.getInstance().onChannelLogined(3,
                            "login Failure",
                            null);
                }

                @Override
                public void onLoginSuccess(LoginResultParam loginResultParam) {
                    // The SDK's username becomes the channel uid that getLoginData returns.
                    uid = loginResultParam.username;
                    token = loginResultParam.token;

                    ChannelSdkManager.getInstance().onChannelLogined(1,
                            "login Failure",
                            null);

                }
            });

        }else {
            ChannelSdkManager.getInstance().onChannelLogined(2,
                    "virtual channel login success",
                    null);
        }


    }

    @Override
    public void logout() {
        // Logs the SDK out and reports code 7 to the listener container straight away, without
        // waiting on the SDK.
        BFSDKManager.getInstance(activity).logout(activity);
        ChannelListenerContainer.getInstance().onResult(7, "LOGOUT SUCCESS", null);
    }


    @Override
    public void onExit(ExitListener exitListener) {
        BFSDKManager.getInstance(activity).exit(activity,null);
    }

    @Override
    public void loginDataCallback(JSONObject loginData) {
    }

    @Override
    public void uploadRole(Map roleInfo) {
        try {

            // Game name, version and id come from the installed package: the label resource,
            // versionName and the integer meta-data BF_GAMEID. A failed lookup or a missing
            // meta-data bundle lands in the catch, and nothing is uploaded.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int labelRid = info.applicationInfo.labelRes;
            String gamename = activity.getResources().getString(labelRid);
            String gameversion = info.versionName;
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            int gameid =  appInfo.metaData.getInt("BF_GAMEID");

            String action = safelyGet(roleInfo, "type", "unknown");
            // level is stored before the type check, so even an event of unknown type changes the
            // level that pay sends.
            level = safelyGet(roleInfo, "level", "0");

            RoleInfo bfroleInfo = new RoleInfo();
            bfroleInfo.gameid = gameid + "";//游戏id
            bfroleInfo.gamename = gamename;//游戏名称

            bfroleInfo.ip = "0.0.0.0";
            bfroleInfo.serverId = safelyGet(roleInfo, "server_id", "0");  //区服id
            bfroleInfo.serverName = safelyGet(roleInfo, "server_name", "0"); //区服名字
            bfroleInfo.roleId = safelyGet(roleInfo, "role_id", "0"); //当前设备登录的角色id
            bfroleInfo.roleBalance = safelyGet(roleInfo, "balancenum", "0"); //角色余额
            bfroleInfo.roleLevel = level; //角色等级
            bfroleInfo.roleName = safelyGet(roleInfo, "role_name", "0"); //角色名字
            bfroleInfo.roleCreateTime = System.currentTimeMillis()+""; //当前时间毫秒

            // Maps the event type to roletype. For example, {type: "start", level: "15"} uploads
            // roletype "1" with roleLevel "15". Any type other than create, start or upgrade
            // returns without uploading.
            if ("create".equals(action)) {//创建
                bfroleInfo.roletype = "0";
            } else if ("start".equals(action)){//开始游戏
                bfroleInfo.roletype = "1";
            } else if ("upgrade".equals(action)){//升级
                bfroleInfo.roletype = "2";
            }else{
                return;
            }
            bfroleInfo.packageinfo = activity.getPackageName()+"*"+gameversion;//"packageName*versionName"
            bfroleInfo.machineid = "1";
            BFSDKManager.getInstance((Activity) activity).updateGameRoleData(activity, bfroleInfo);


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * String.valueOf turns a missing or null entry into "null", so that and an empty string both
     * fall back to def. For example, server_id 12 stored as an Integer gives "12", and an absent
     * server_id gives "0". Any exception from the map also yields def.
     */
    private String safelyGet(Map data, Object key, String def) {
        try {
            String res = String.valueOf(data.get(key));
            if (res.equals("") || res.equals("null")) {
                res = def;
            }
            return res;
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public void passPayInfo(Map payInfo) {
    }


    @Override
    public void pay(JSONObject payInfo) {
        String roleId = "";
        String roleName = "";
        String productName = "";
        String amount = "";
        String serverId = "";
        String serverName = "";
        String extend = "";
        String order = null;
        try {     
            // JSONObject.get throws on a missing key, so all seven fields are required; one absent
            // key skips the SDK call and reports no pay result.
            roleId = payInfo.get("role_id").toString();
            roleName = payInfo.get("role_name").toString();
            productName = payInfo.get("product_name").toString();
            amount = payInfo.get("amount").toString();
            serverId = payInfo.get("server_id").toString();
            serverName = payInfo.get("server_name").toString();
            extend = payInfo.get("extend").toString();
            // order must be a JSON string; any other type fails the cast and is caught the same
            // way.
            order = (String) payInfo.get("order");

            PayParam payParam = new PayParam();
            payParam.roleId = roleId;//角色id
            payParam.money = amount;//购买商品所需支付的金额
            payParam.serverid = serverId;//区服id
            payParam.servername = serverName;//区服name
            payParam.productName = productName;//商品名称
            payParam.productDesc = productName;//商品描述
            payParam.roleName = roleName;//角色名称
            // The level comes from the last uploadRole, not from payInfo.
            payParam.roleLevel = level;//角色等级

            payParam.attach = extend;//透传参数

            payParam.cp_order = order;//CP 订单号

            BFSDKManager.getInstance(activity).pay(activity, payParam, new OnPayCallback() {
                @Override
                public void payError(int i, String s) {//充值时错误回调

                    // The SDK's error code and message are dropped; the channel only receives code
                    // 2.
                    ChannelSdkManager.getInstance().onChannelPay(2,
                            "pay failed",
                            null);

                }

                @Override
                public void paySuccess(int i) {//充值成功回调
                    ChannelSdkManager.getInstance().onChannelPay(1,
                            "pay success",
                            null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void accountSwitch(Context loginActivity) {
        // Account switching logs the SDK out and reports code 10 to the listener container.
        BFSDKManager.getInstance(activity).logout(activity);
        ChannelListenerContainer.getInstance().onResult(10,
                "logout switch",
                null);


    }


    @Override
    public void ownLogined(JSONObject loginInfo) {
    }



    @Override
    public boolean isLogined() {
        // Reports logged in whatever the state of uid and token.
        return true;
    }

    @Override
    public void onDestory(Context mainActivity) {
        // Undoes initActivity by stopping the SDK, unregistering the receiver and dropping the
        // reference to it.
        BFSDKManager.getInstance(activity).onDestroy(activity);
        activity.unregisterReceiver(bfSdkBroadcastReceiver);
        bfSdkBroadcastReceiver = null;
    }

    @Override
    public void verifyRealName(RealNameCallBack realNameCallBack) {
        // Answers at once with code 0 and an empty message, without asking the SDK.
        realNameCallBack.onResult(0, "");
    }

    @Override
    public JSONObject getLoginData() {

        JSONObject mLoginData = new JSONObject();

        try {
            // Before a successful login uid and token are null, and JSONObject.put with a null
            // value removes the key, so the returned object is then empty.
            mLoginData.put("uid", uid);//渠道uid
            mLoginData.put("token", token);//渠道token
        } catch (Exception e) {
            e.printStackTrace();
            mLoginData = null;
        }

        return mLoginData;
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap<String, Object> mLoginExt = new HashMap<String, Object>();
        try {
            // If the channel config lookup throws JSONException, the map is returned empty instead
            // of failing.
            mLoginExt.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return mLoginExt;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        // No login result is kept, so callers always get null; getPayData does the same.
        return null;
    }
    @Override
    public JSONObject getPayData() {
        return null;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> mPayExt = new HashMap<String, Object>();
        try {
            // Same channel_sdk_version lookup as getLoginExt, with the same empty-map fallback.
            mPayExt.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return mPayExt;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        // Like getLoginResult, no pay result is kept.
        return null;
    }
}
