/*
 * Static entry points the game uses for login, account switch, payment, role upload, exit, forum,
 * real-name and customer service, mostly forwarding to the channel plugin or a manager. Login and
 * account switch share one throttle and one lock. A call within 1000 ms of the last call that
 * passed the time check is dropped. While isLogining is true, any further call is dropped until
 * releaseLoginLock clears it.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;

import com.calvevia.sdk.bean.PayData;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnChannelCallBack;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.cancellation.CancellationManager;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.forum.BBSMessage;
import com.calvevia.sdk.forum.ForumManager;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.upload.RoleUploadManager;
import com.galravex.statistics.StatisManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkFunction {

    /**
     * 账号切换标识
     */
    public static final int LOGIN_ACTION_SWITCH = 1;
    /**
     * Set when a login or account switch is handed to the plugin. In this code only
     * releaseLoginLock clears it, so it must be called after each attempt ends or every later
     * login is rejected.
     */
    public static boolean isLogining = false;
    /**
     * Minimum gap in milliseconds between two login or switch attempts.
     */
    private static final int INTERVAL = 1000;
    /**
     * Time of the last call that passed the interval check, shared by every login and
     * accountSwitch overload that takes a context. It starts at 0, so the first call always
     * passes.
     */
    private static long lastTime = 0;
    private static long currentTime = 0;

    public SdkFunction() {
    }

    public static void login() {
        // Uses the top context held by ChannelSdkManager, then goes through the same throttle and
        // lock.
        login(ChannelSdkManager.getInstance().getTopContext());
    }
    public static void startCustomService(){
        ChannelSdkManager.getPlugin().startCustomService();
    }

    public static void login(Context activity) {
        currentTime = System.currentTimeMillis();
        // Example: a call at 5000 ms sets lastTime to 5000. A call at 5800 differs by 800, which
        // is at most 1000, so it is dropped without updating lastTime. A call at 6001 differs by
        // 1001 and passes.
        if (currentTime - lastTime <= INTERVAL) {
            Logger.debug().i("fast click click login reject");
            return;
        }
        // lastTime moves on before the lock check, so a call turned away by the lock still
        // restarts the one-second window.
        lastTime = currentTime;
        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        // Taken before the plugin call, so a second call made during the login is rejected.
        isLogining = true;
        ChannelSdkManager.getPlugin().login(activity);
    }

    public static void accountSwitch() {
        ChannelSdkManager.getPlugin().accountSwitch(ChannelSdkManager.getInstance().getTopContext());
    }

    public static void accountSwitch(Context activity) {
        currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= INTERVAL) {
            Logger.debug().i("fast click login reject");
            return;
        }
        lastTime = currentTime;
        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().accountSwitch(activity);
    }

    public static void login(int loginType) {
        login(ChannelSdkManager.getInstance().getTopContext(), loginType);
    }


    public static void releaseLoginLock() {
        isLogining = false;
    }

    /**
     * Same checks as login(Context). loginAction is passed to the plugin, with LOGIN_ACTION_SWITCH
     * as the switch value.
     */
    public static void login(Context activity, int loginAction) {
        currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= INTERVAL) {
            Logger.debug().i("fast click login reject");
            return;
        }
        lastTime = currentTime;
        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().login(activity, loginAction);
    }

    public static void logout() {
        // Logs out of the channel, then tells the statistics module the game exited.
        ChannelSdkManager.getPlugin().logout();
        com.galravex.statistics.StatisManager.INSTANCE.exitGame();
    }


    public static void pay(Map data) {

        // The steps run in order: the plugin gets the pay data, PayManager records the order,
        // PayData keeps the same map, and only then is the create-order event sent.
        ChannelSdkManager.getPlugin().passPayInfo(data);
        PayManager.getInstance().onCreaterOrder(data);
        PayData.getInstance().setData(data);
        ThirdManager.sendCreateOrderEvent();
    }

    public static void getBBSNum(final BBSMessage bBSMessage) {
        ForumManager.getBBSNum(bBSMessage);
    }

    public static void uploadRole(Map userInfoMap) {
        RoleUploadManager.getInstance().uploadRole(userInfoMap);
    }

    public static void uploadCustomEvent(String eventId, Map<String, Object> args) {
        StatisManager.INSTANCE.setOnEvent(eventId, args);
    }


    public static void channelCallback(OnChannelCallBack callBack) {
        ChannelSdkManager.getPlugin().channelCallback(callBack);
    }

    public static Map<String, Object> getLoginData() {
        return LoginManager.getInstance().getLoginData();
    }

    public static boolean isNeedJump() {
        return ChannelSdkManager.getPlugin().isNeedJump();
    }

    public static void jumpLeisureSubject() {
        ChannelSdkManager.getPlugin().jumpLeisureSubject();
    }


    public static boolean isSupportAccountSwitch() {

        // Read from the channel config, not asked of the plugin.
        return Configurationer.getChannelConf().isAccountswitch();
    }

    public static Map<String, Object> getIdentity() {
        return ChannelSdkManager.getPlugin().getIdentityInfo();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getSdkchannel();
    }

    public static boolean isChannelExit() {
        return Configurationer.getChannelConf().isSdkexit();
    }

    public static void exit(ExitListener exitListener) {
        // When the channel has its own exit flow, the plugin drives the listener. Otherwise
        // onConfirm runs at once on the caller's thread.
        if (isChannelExit()) {
            ChannelSdkManager.getPlugin().onExit(exitListener);
        } else {
            exitListener.onConfirm();
        }
    }

    /**
     * 打开注销功能
     */
    public static void openCancellation(Activity activity, JSONObject data) {
        CancellationManager.getInstance().openCancellation(activity, data);
    }

    /**
     * 打开论坛
     */
    public static void openForum(Activity activity) {
        ForumManager.launchForum(activity);
    }

    /**
     * 实名认证
     */
    public static void realNameVerify(RealNameCallBack realNameCallBack) {
        ChannelSdkManager.getPlugin().verifyRealName(realNameCallBack);
    }

    /**
     * 进入客服
     *
     * @param activity      上下文(activityName.this)
     * @param serverId      服务器ID
     * @param eid           附加参数
     * @param customContent 玩家描述
     */
    public static String startChatting(Activity activity, String serverId, String eid, String customContent) {
        return ChannelSdk.getInstance().startChatting(activity, serverId, eid, customContent);
    }

    /**
     * 进入客服
     *
     * @param activity 上下文
     */
    @Deprecated
    public static String startChatting(Activity activity) {
        return ChannelSdk.getInstance().startChatting(activity);
    }

    /**
     * 配置网易云商七鱼客服聊天记录
     */
    public static void setUnicorn(Activity context, HashMap<String, String> contacts, String document) {
        ChannelSdk.getInstance().setUnicorn(context, contacts, document);
    }

    /**
     * 此接口将启动网易七鱼网页版客服中心。
     */
    public static void startChatWeb(Activity context, String gameName, String roleId, String roleName) {
        ChannelSdk.getInstance().startChatWeb(context, gameName, roleId, roleName);
    }
}
