/*
 * Game-facing facade that reports role events, opens the forum page, and routes voice, ad-event
 * and payment calls to the channel modules. One lazily created shared instance holds no state of
 * its own, and every call either reads the current Configurationer or forwards to the
 * JHSdkFunction singleton. Voice setup depends on the channel config flag "open_yuyin". Starting a
 * trade adds the configured channel id to the game's arguments.
 */
package com.calvevia;

import android.app.Activity;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.upload.common.MessageManager;
import com.calvevia.sdk.utils.SystemUtils;
import com.calvevia.thirdmodule.JHSdkFunction;
import com.calvevia.thirdmodule.trading.TradingCallBack;
import com.web.WebShowManager;
import com.galravex.statistics.SDKConfigure;

import org.json.JSONObject;

public class GameFunction {
    private static GameFunction instance;

    /**
     * Creates the single instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static GameFunction getInstance() {
        if (instance == null) {
            synchronized (GameFunction.class) {
                if (instance == null) {
                    instance = new GameFunction();
                }
            }
        }
        return instance;
    }

    /**
     * 角色注册渠道。
     */
    public void channelRegister(JSONObject data) {
        // Uploads the role with type 0, while channelRealInformation sends the same data with type
        // 1, so only the number separates the two reports.
        MessageManager.getInstance().uploadRole(data, 0);
        SDKConfigure.getSDKVersionName();
    }

    /**
     * 角色登录实名制渠道。
     */
    public void channelRealInformation(JSONObject data) {
        MessageManager.getInstance().uploadRole(data, 1);
    }

    /**
     * 打开论坛
     *
     * @param activity   当前游戏的mainActivity（context）
     * @param roleId　　   玩家所在游戏中的角色ID
     * @param roleName　　玩家当前游戏中角色的名称
     * @param extra      玩家附加信息
     * @param serverName 服务器名称（玩家所在游戏中的服务器名称）
     */
    public void openForum(Activity activity, String roleId, String roleName, String extra, String serverName) {
        String finalUrl = UrlHome.LOGIN_URL;
        // The page opened is UrlHome.LOGIN_URL. It receives the game app id, the app name read
        // from the activity, the SDK channel, and the role id, role name and server name passed
        // in.
        WebShowManager.getInstance().openStoreActivities(activity, finalUrl, Configurationer.getInstance().getGame_appid(), SystemUtils.getAppName(activity), Configurationer.getInstance().getSdkchannel(), roleId, roleName, serverName);
    }

    /**
     * 上传角色信息
     */
    public void uploadRoleInfo(JSONObject data) {
        JHSdkFunction.getInstance().uploadRoleInfo(data);
    }

    @Deprecated
    public void userListData(JSONObject data) {
        JHSdkFunction.getInstance().userListData(data);
    }

    /**
     * 角色加入工会(军团)
     */
    public void teamOperate(JSONObject data) {
        JHSdkFunction.getInstance().teamOperate(data);
    }

    /**
     * 角色离开工会(军团)
     */
    public void changeGuild(JSONObject data) {
        JHSdkFunction.getInstance().changeGuild(data);
    }

    /**
     * 角色职位变化
     */
    public void changeGuildRole(JSONObject data) {
        JHSdkFunction.getInstance().changeGuildRole(data);
    }

    /**
     * 初始化游戏语音
     *
     * @param context Activity.this
     * @param data    请求语音参数
     */
    public void initYuyin(Activity context, JSONObject data) {
        // Voice only starts when the channel config sets open_yuyin to 1; otherwise the call does
        // nothing.
        if (checkJsonBoolean("open_yuyin"))
            JHSdkFunction.getInstance().initRTCSDK(context, data);

    }

    /**
     * 应用在前台时候启动
     */
    public void onResume(Activity activity) {
        JHSdkFunction.getInstance().voiceResume(activity);
    }

    /**
     * 应用在后台时候停止
     */
    public void onPause() {
        JHSdkFunction.getInstance().voicePause();
    }

    /**
     * 退出游戏场景
     */
    public void exitGameScene() {
        JHSdkFunction.getInstance().exitGameScene();
    }


    /**
     * 上传事件到广点通
     *
     * @param event 事件名
     * @param data  事件参数
     */
    public void sendGDTEvent(String event, JSONObject data) {
        JHSdkFunction.getInstance().sendGDTEvent(event, data);
    }

    /**
     *  上报快手广告事件
     */
    public void sendKuaiEvent(String context){
        // Sends the given string as the event, with an empty JSON object as its parameters.
        JHSdkFunction.getInstance().sendKuaiEvent(context, new JSONObject());
    }


    /**
     *  OCPC事件上报给OCPC平台
     * @param eventName 事件名
     * @param data  事件参数
     */
    public void sendOCPCEvent(String eventName,JSONObject data){
        JHSdkFunction.getInstance().sendOCPCAction(eventName,data);
    }


    /**
     * 设置充值监听。
     */
    public void setTradingListener(TradingCallBack tradingListener) {
        JHSdkFunction.getInstance().setTradingListener(tradingListener);
    }

    /**
     * 游戏发起充值指令。
     *
     * @param data      游戏下单参数。
     * @param orderNo   单号。
     * @param thirdName 支付通道名称。
     */
    public void startTrading(Activity activity, JSONObject data, String orderNo, String thirdName) {
        // Adds the configured channel id as the last argument, so the game supplies only its order
        // data, order number and payment channel name.
        JHSdkFunction.getInstance().startTrading(activity, data, orderNo, thirdName, Configurationer.getInstance().getChannel_id());
    }


    /**
     * Reads a channel config value as a flag that is true only when its string form is exactly
     * "1". Example: 1 or "1" gives true, while "true", 0 or a missing key (null) give false.
     */
    private boolean checkJsonBoolean(String key) {
        Object parameterValue = Configurationer.getChannelConf().optValue(key);

        if (parameterValue == null) {
            return false;
        } else {
            return String.valueOf(parameterValue).equals("1");
        }
    }

}
