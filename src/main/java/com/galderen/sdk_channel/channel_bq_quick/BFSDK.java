package com.galderen.sdk_channel.channel_bq_quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.base.BFSDKImpl;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BFSDK implements BFSDKImpl {

    private static final String TAG = "Quick demo";
    public Activity activity;
    private boolean isInit = false;
    private boolean isSdkInitialized = false;
    private OnLoginCallback onLoginCallbacklistener; // 登录回调
    private OnPayCallback onPayCallbacklistener; // 支付回调
    private String user_id;
    private String extra_param;
    private String userToken;
    private String checkLoginUrl = "https://juhe-api.example/juhe/juhe_quicksdk_checktoken"; // 二次登录验证url
    private int useQKExit = 1;// 使用快接的退出界面（1：使用，其他：不使用）

    private String mChannelAppId;
    private String mChannelAppKey;
    private int mGameId;
    private String mbq_androidchannleid;
    private String mProductCode; // 快接key
    private String mProductKey; // 快接key
    private boolean mIsQKTest = true;

    @Override
    public void onCreate(final Context context) {
        activity = (Activity) context;
        Log.e(TAG, "调用SDK初始化");
        // 1.获取信息
        getAppID(context);
        final SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        String showDialog = Extend.getInstance().getExtrasConfig("needAgreement");

        // 2.初始化SDK
        QuickSDK.getInstance().setIsLandScape(true);
        // 初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                // 发广播给游戏
                sendBroadAgreement(context);
                Log.e(TAG, "初始化成功");

            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.e(TAG, "初始化失败");
            }
        });

        // 登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo Info) {

                user_id = Info.getUID();
                userToken = Info.getToken();

                Log.e(TAG, "quick登录成功 Id:" + Info.getUID());

                // 二次验证
                new loginCheckAsyncTask().execute();

            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.e(TAG, "quick登录失败");
                onLoginCallbacklistener.onLoginFailure(0, arg1);
            }

            @Override
            public void onCancel() {
                onLoginCallbacklistener.onLoginFailure(0, "取消登录");
            }
        });
        // quick_注销的回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                Log.e(TAG, "quick退出登录成功");

                Intent i = new Intent();
                i.setAction("com.galderen.sdk_channel.BFSDKChangeAccount"); // 设置Action
                i.putExtra("content", "1"); // 携带需要传递的数据
                context.sendBroadcast(i); // 发送广播
                Log.e("gameSdk", "切换账号");

            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.e(TAG, "quick退出登录失败");

            }
        });
        // 切换账号的回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo Info) {
                Log.e(TAG, "quick切换账号成功");

                Intent i = new Intent();
                i.setAction("com.galderen.sdk_channel.BFSDKChangeAccount"); // 设置Action
                i.putExtra("content", "1"); // 携带需要传递的数据
                context.sendBroadcast(i); // 发送广播
                Log.e("gameSdk", "切换账号");
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.e(TAG, "quick切换账号失败");
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "quick切换账号取消");
            }
        });
        // quick_支付的回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String arg0, String arg1, String arg2) {
                Log.e(TAG, "quick支付成功");
                onPayCallbacklistener.paySuccess(1);
            }

            @Override
            public void onFailed(String arg0, String arg1, String arg2) {
                Log.e(TAG, "quick支付失败");
                onPayCallbacklistener.payError(0, arg1);
            }

            @Override
            public void onCancel(String arg0) {

                Log.e(TAG, "quick支付取消");

                BFSDKManager.getInstance(context).onSDKToJuheNotityPayCancel();

            }
        });
        // 退出的回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {

                Log.e(TAG, "quick退出成功");
                activity.finish();
                System.exit(0);

            }

            @Override
            public void onFailed(String arg0, String arg1) {

                Log.e(TAG, "quick退出失败");
            }
        });

        if ("1".equals(showDialog)) {

            Log.e(TAG, "需要协议弹窗:" + showDialog);

            // 已经同意协议，初始化SDK
            if (sp.getBoolean("isGrant", false)) {
                Sdk.getInstance().onCreate((Activity) context);
                Sdk.getInstance().init(activity, mProductCode, mProductKey);
                Log.e(TAG, "已授权");

                // 未同意协议
            } else {
                Sdk.getInstance().showPrivace(activity, new BaseCallBack() {

                    @Override
                    public void onFailed(Object... arg0) {

                        try {
                            activity.finish();
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e(TAG, "授权失败");
                    }

                    @Override
                    public void onSuccess(Object... arg0) {

                        sp.edit().putBoolean("isGrant", true).commit();
                        Sdk.getInstance().onCreate((Activity) activity);
                        Sdk.getInstance().init(activity, mProductCode, mProductKey);
                        Log.e(TAG, "授权成功");
                    }
                });
            }
        } else {
            Log.e(TAG, "不需要协议弹窗:" + showDialog);
            Sdk.getInstance().onCreate((Activity) activity);
            Sdk.getInstance().init(activity, mProductCode, mProductKey);
        }

    }

    @Override
    public void appAttachBaseContext(Context context) {
    }

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void initApplication(Context context) {
    }

    /**
     * 登录方法
     */
    @Override
    public void login(final Context context, final boolean isChangeAccount, OnLoginCallback callback) {

        this.onLoginCallbacklistener = callback;
        Log.e(TAG, "调用SDK登录");
        User.getInstance().login(activity);
    }

    /**
     * 退出登录方法
     */
    @Override
    public void logout(Context context) {
        User.getInstance().logout(activity);

    }

    @Override
    public void exit(Context context, OnExitCallback callBack) {

        Log.e(TAG, "调用退出游戏");
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Log.e(TAG, "调用渠道退出游戏");

            // QUICKSDK的退出框
            Sdk.getInstance().exit(activity);
        } else {
            // 游戏自己的退出框
            new AlertDialog.Builder(activity)
                    .setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();

                            System.exit(0);

                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

            Log.e(TAG, "调用游戏自身退出游戏");
        }
    }

    @Override
    public void onTransparentInter(HashMap<String, Object> hashMap) {
    }

    @Override
    public void onSDKToJuheNotityPayCancel() {
    }

    @Override
    public void pay(Context context, PayParam payParam, OnPayCallback callback) {
        // 游戏充值接入接口

        Log.e(TAG, "调用SDK充值");
        this.onPayCallbacklistener = callback;

        // quick_角色信息
        final GameRoleInfo quick_roleInfo = new GameRoleInfo();
        quick_roleInfo.setServerID(payParam.serverid);// 区服 ID
        quick_roleInfo.setServerName(payParam.servername);// 区服昵称
        quick_roleInfo.setGameRoleName(payParam.roleName);// 角色名称
        quick_roleInfo.setGameRoleID(payParam.roleId);// 角色 ID
        quick_roleInfo.setGameUserLevel(payParam.roleLevel);
        quick_roleInfo.setVipLevel(quick_roleInfo.getVipLevel());// VIP 等级
        quick_roleInfo.setGameBalance("0");// 用户余额
        quick_roleInfo.setPartyName("无");// 工会、帮派

        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setCpOrderID(payParam.cp_order);
        orderInfo.setGoodsName(payParam.productName);
        orderInfo.setGoodsDesc(payParam.productDesc);
        orderInfo.setCount(1);
        orderInfo.setAmount(Double.parseDouble(payParam.money));
        orderInfo.setGoodsID("1");


        orderInfo.setExtrasParams(payParam.roleId + "@" + payParam.attach + "@" + "android");

        Log.e(TAG, "透传参数:" + payParam.roleId + "@" + payParam.attach + "@" + "android");
        Payment.getInstance().pay(activity, orderInfo, quick_roleInfo);
    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo gameRoleInfo) {

        Log.e(TAG, "调用SDK上报角色信息");
        // quick_角色信息上报
        GameRoleInfo quick_roleInfo = new GameRoleInfo();
        quick_roleInfo.setServerID(gameRoleInfo.serverId);// 区服 ID
        quick_roleInfo.setServerName(gameRoleInfo.serverName);// 区服昵称
        quick_roleInfo.setGameRoleName(gameRoleInfo.roleName);// 角色名称
        quick_roleInfo.setGameRoleID(gameRoleInfo.roleId);// 角色 ID
        quick_roleInfo.setGameBalance("0");// 用户余额
        quick_roleInfo.setVipLevel(gameRoleInfo.vipLevel);// VIP 等级
        quick_roleInfo.setGameUserLevel(gameRoleInfo.roleLevel);
        quick_roleInfo.setPartyName("无");// 工会、帮派
        quick_roleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000 + "");// 创建角色的时间
        quick_roleInfo.setPartyId("0");// 帮派
        quick_roleInfo.setGameRoleGender("男");// 角色性别
        if (TextUtils.isEmpty(gameRoleInfo.roleAttr)) {
            quick_roleInfo.setGameRolePower("1");// 角色战力
        } else {
            quick_roleInfo.setGameRolePower(gameRoleInfo.roleAttr);// 角色战力
        }
        quick_roleInfo.setPartyRoleId("0");// 角色工会
        quick_roleInfo.setPartyRoleName("帮众");// 角色工会职位
        quick_roleInfo.setProfessionId("0");// 角色职业id
        quick_roleInfo.setProfession("无");// 角色职业名称
        quick_roleInfo.setFriendlist("无");// 角色好友列表

        // 调用SDK上报

        switch (gameRoleInfo.roletype) {
            case "0":// 角色创建 需要游戏自己判断当前的角色是创建还是登录

                // 创建角色
                User.getInstance().setGameRoleInfo(activity, quick_roleInfo, true);

                break;
            case "1":// 角色登录 需要游戏自己判断当前的角色是创建还是登录
            case "2":// 角色升级

                // 角色登录上报
                User.getInstance().setGameRoleInfo(activity, quick_roleInfo, false);
                break;
        }
    }

    // region quick接入需要的活动周期事件处理
    @Override
    public void onStart(Context context) {
        Sdk.getInstance().onStart((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Context context) {
        // 必要接入函数.
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Context context) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Context context) {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Context context) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onKeyDown(Context context, int keyCode, KeyEvent event) {

        Log.e(TAG, "调用了onKeyDown");
    }
    // endregion

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int arg0, String[] arg1, int[] arg2) {
    }

    @Override
    public void onBackPressed(Context context) {

        Log.e(TAG, "调用退出游戏");
        if (QuickSDK.getInstance().isShowExitDialog() && useQKExit == 1) {
            Log.e(TAG, "调用渠道退出游戏");

            // QUICKSDK的退出框
            Sdk.getInstance().exit(activity);
        } else {

            // 游戏自己的退出框
            new AlertDialog.Builder(activity)
                    .setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();

                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

            Log.e(TAG, "调用游戏自身退出游戏");
        }
    }


    private class loginCheckAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> param = new HashMap<>();
            param.put("uid", user_id);
            param.put("token", userToken);
            String result = GetDataImpl.getInstance().sendPostURL(checkLoginUrl, param);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Log.e("loginCheck", "result:::" + result);
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");

                LoggerUtils.i("登录二次验证返回code:" + code + "  msg:" + msg);
                if ("1".equals(code)) {
                    final LoginResultParam loginParam = new LoginResultParam();
                    // 格式需要是 渠道id_uid
                    String username = Extend.getInstance().getExtrasConfig("bq_androidchannleid") + "_" + user_id;
                    loginParam.username = username;
                    loginParam.logintime = "";// 登录时间
                    loginParam.sign = "";

                    activity
                            .getSharedPreferences("juhe", Context.MODE_PRIVATE)
                            .edit()
                            .putString("channelAccount", username) // 渠道 id_用户 id
                            .commit();
                    onLoginCallbacklistener.onLoginSuccess(loginParam);

                    LoggerUtils.e("登录成功");
                } else {

                    onLoginCallbacklistener.onLoginFailure(0, msg);

                    LoggerUtils.e("登录失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                onLoginCallbacklistener.onLoginFailure(0, "登录验证失败");
            }
        }
    }

    /**
     * 获取配置文件信息
     */
    private void getAppID(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                mChannelAppId = metaData.getString("ChannelAppId");
                mChannelAppKey = metaData.getString("ChannelAppKey");
                mGameId = metaData.getInt("BF_GAMEID");

                mProductCode = metaData.getString("QK_ProductCode");
                mProductKey = metaData.getString("QK_ProductKey");

                mProductCode = mProductCode.replace("qk_", "");
                mProductKey = mProductKey.replace("qk_", "");

                useQKExit = metaData.getInt("QK_useExit");

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送广播
     */
    private void sendBroadAgreement(Context context) {

        Intent i = new Intent();
        i.setAction("permission.dialog"); // 设置Action
        i.putExtra("content", "1"); // 携带需要传递的数据
        context.sendBroadcast(i); // 发送广播

        Log.e(TAG, "进入游戏");

    }

}
