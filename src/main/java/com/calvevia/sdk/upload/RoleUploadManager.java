/*
 * Turns a game's role event map into one upload record and fans it out to the channel plugin, to
 * the server through RoleUploader, and to third-party, statistics and security hooks chosen by
 * event type. uploadRole first fills in SDK, user and configuration fields. It then copies a fixed
 * set of role keys from the caller's map and dispatches on the copied type. getRoleBean and
 * setMoreInfo turn that same map into statistics beans. One instance is created lazily by
 * getInstance.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;
import com.calvevia.sdk.utils.UUIDUtils;
import com.galravex.statistics.StatisManager;
import com.galravex.statistics.bean.ExpandInfoBean;
import com.galravex.statistics.bean.RoleStatisBean;
import com.galravex.yidun.SDKSecurityManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RoleUploadManager {
    private static RoleUploadManager sRoleUploadManager;

    public static RoleUploadManager getInstance() {
        if (sRoleUploadManager == null) {
            sRoleUploadManager = new RoleUploadManager();
        }
        return sRoleUploadManager;
    }

    /**
     * 获取统计数据实体
     */
    private RoleStatisBean getRoleBean(Map<String, Object> dataToUse, String type) {
        RoleStatisBean roleBean = new RoleStatisBean();
        roleBean.setRole_id(CharUtils.safelyGet(dataToUse, "role_id").toString());
        roleBean.setRole_name(CharUtils.safelyGet(dataToUse, "role_name").toString());
        roleBean.setRole_level(CharUtils.safelyGet(dataToUse, "level").toString());
        roleBean.setServer_id(CharUtils.safelyGet(dataToUse, "server_id").toString());
        roleBean.setServer_name(CharUtils.safelyGet(dataToUse, "server_name").toString());
        roleBean.setJob_id(CharUtils.safelyGet(dataToUse, "professionid").toString());
        roleBean.setJob_name(CharUtils.safelyGet(dataToUse, "profession").toString());
        if (type.equals("role_task")) {
            roleBean.setTask_id((dataToUse.get("task_id")).toString());
            roleBean.setTask_name((dataToUse.get("task_name")).toString());
        }
        return roleBean;
    }

    /**
     * 安全放入map
     */
    private void safelyPut(Map<String, Object> referenceMap, String key,
                           Map<String, Object> map) {
        // Delegates to CharUtils.safelyPut, which copies the key's entry from referenceMap into
        // map.
        CharUtils.safelyPut(referenceMap, key, map);
    }

    /**
     * 额外信息接口
     */
    private void setMoreInfo(Map<String, Object> extendData) {
        ExpandInfoBean expandInfoBean = new ExpandInfoBean();
        // String.valueOf turns a missing entry into the text "null"; for example, with no power
        // key the role attribute becomes "null".
        expandInfoBean.setRoleAtt(String.valueOf(extendData.get("power")));
        expandInfoBean.setRoleLevel(String.valueOf(extendData.get("level")));
        StatisManager.setExpandInfo(expandInfoBean);
    }

    /**
     * A new RoleUploader is made for each upload, so its stored params, callback and any pending
     * two-minute retry do not clash with other uploads.
     */
    private void upload(Map<String, Object> params) {
        RoleUploader provider = new RoleUploader();
        RequestProvider.Callback<String> callback = new RequestProvider.Callback<String>() {
            @Override
            public void onComplete(String map) {
                Logger.debug().i("role update success");
            }

            @Override
            public void onFiled(int errorCode, String msg, HashMap<String, Object> map) {
                Logger.debug().i("role update failed code:" + errorCode + "msg" + msg);
            }
        };
        provider.setUrl(UrlHome.UPLOAD_URL);
        provider.startRequest(params, callback);
        return;
    }

    /**
     * 角色上传事件过滤
     */
    public void uploadRole(Map<String, Object> referenceMap) {
        Map<String, Object> map = new HashMap<>();
        map.put("APIVersion", "0.6.0");
        map.put("user_id", UUIDUtils.getHuaweiAndHonorUid(ChannelSdkManager.getInstance().getUserInfo().getUid()));
        map.put("game_appid", Configurationer.getInstance().getGame_appid());
        map.put("channel_id", Configurationer.getInstance().getChannel_id());
        map.put("sdk_channel", Configurationer.getInstance().getSdkchannel());// 分发平台id
        map.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        map.put("package_id", Configurationer.getInstance().getPackage_id());
        // The debug flag is sent as 1 or 0, not as a boolean.
        map.put("isdebug", ChannelSdk.getInstance().isDebug() ? 1 : 0);
        map.put("device", "android");
        String type = "";
        String env_game_id = "";
        // If reading env_game_id throws, env_game_id stays "" and channel_sdk_version is never
        // added. If only the second read throws, env_game_id is already set.
        try {
            env_game_id = Configurationer.getChannelConf().getValue("env_game_id").toString();
            map.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the keys listed here reach the map; the copied type value drives the switch below.
        safelyPut(referenceMap, "server_id", map);
        safelyPut(referenceMap, "server_name", map);
        safelyPut(referenceMap, "role_id", map);
        safelyPut(referenceMap, "role_name", map);
        safelyPut(referenceMap, "level", map);
        safelyPut(referenceMap, "balanceid", map);
        safelyPut(referenceMap, "balancename", map);
        safelyPut(referenceMap, "balancenum", map);
        safelyPut(referenceMap, "vip", map);
        safelyPut(referenceMap, "power", map);
        safelyPut(referenceMap, "gender", map);
        safelyPut(referenceMap, "professionid", map);
        safelyPut(referenceMap, "profession", map);
        safelyPut(referenceMap, "turn_level", map);
        safelyPut(referenceMap, "type", map);
        safelyPut(referenceMap, "partyid", map);
        safelyPut(referenceMap, "partyname", map);
        safelyPut(referenceMap, "create_time", map);
        safelyPut(referenceMap, "task_id", map);
        safelyPut(referenceMap, "task_name", map);
        //插件上传
        ChannelSdkManager.getPlugin().uploadRole(map);
        //服务器上传
        upload(map);
        //第三方上报


        type = String.valueOf(map.get("type"));
        // The plugin and the server upload have already received the map. A missing type becomes
        // the text "null", which matches no case, so no further hooks run.
        switch (type) {
            // Create: notifies third parties, records the role creation in statistics, then sends
            // the extra role info.
            case "create":
                //通知第三方创建角色
                ThirdManager.sendRoleEvent(type, map);
                StatisManager.setCreateRole(getRoleBean(map, "create"));
                // 额外信息接口
                setMoreInfo(map);
                break;
            case "start":
                // Start: passes role_id, role_name, user_id from this map, server_id as text,
                // env_game_id and the channel id to the security manager, then records game entry
                // in statistics.
                SDKSecurityManager.INSTANCE.setRoleInfo(map.get("role_id").toString(),
                        map.get("role_name").toString(),
                        map.get("user_id").toString(),
                        String.valueOf(map.get("server_id")),
                        env_game_id,
                        Configurationer.getInstance().getChannel_id());
                StatisManager.enterGame(getRoleBean(map, "start"));
                // 额外信息接口
                setMoreInfo(map);
                break;
            case "upgrade":
                // 额外信息接口
                setMoreInfo(map);
                // server_id must parse as an int. For a value such as "s1", NumberFormatException
                // is caught and the scene check is skipped, but the third-party upgrade notice
                // below still runs.
                try {
                    SDKSecurityManager.INSTANCE.postSceneDataCheck(map.get("role_id").toString(),
                            map.get("role_name").toString(),
                            Integer.parseInt(String.valueOf(map.get("server_id"))),
                            ChannelSdkManager.getInstance().getUserInfo().getUid());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //通知第三方角色升级
                ThirdManager.sendRoleEvent(type, map);
                break;
            case "role_task":
                // Role task only updates statistics, then reaches default, which just breaks.
                StatisManager.setRoleTask(getRoleBean(map, "role_task"));
            default:
                break;
        }
        return;
    }
}
