/*
 * Wires third-party statistics and event-reporting SDKs into the channel lifecycle, using values
 * from the channel configuration. initApplication runs at Application start; init996SDK and
 * initActivity run once channel init succeeds. Later, login, register, pay, order and role events
 * fan out to JHSdkFunction, and to StatisManager only when the SDKConfigure init reported success.
 * Two static flags record init outcomes: is996Init gates StatisManager calls inside the delayed
 * runnables, and initOther marks that initActivity finished its config reads.
 */
package com.calvevia.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.bean.PayData;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.utils.JsonUtils;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.calvevia.thirdmodule.JHSdkFunction;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.StatisManager;
import com.galravex.statistics.listener.IInitCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdManager {
    /**
     * Written by the SDKConfigure init callbacks and read inside the delayed register and login
     * runnables; false until initSuccess runs.
     */
    public static boolean is996Init = false;
    /**
     * Becomes true only when initActivity gets through all its config reads without a
     * JSONException.
     */
    public static boolean initOther = false;

    public static void init996SDK() {
        try{
            // Reads three sj_ keys from the channel config; a JSONException from those reads skips
            // SDKConfigure.init and leaves is996Init false. The init outcome reaches the listener
            // container as code 15 on success or 16 on error.
            SDKConfigure.init(ChannelSdk.getInstance().getMainActivity(),Configurationer.getChannelConf().getValue("sj_app_id").toString(),Configurationer.getChannelConf().getValue("sj_app_key").toString(), Configurationer.getChannelConf().getValue("sj_channel_id").toString(), new IInitCallback() {
                @Override
                public void initError(int code, String msg) {
                    is996Init = false;
                    Log.e("sdkiiiii","code = " + code + " ,msg = " + msg);
                    ChannelListenerContainer.getInstance().onResult(16,"init failed",null);
                }

                @Override
                public void initSuccess() {
                    is996Init = true;
                    Log.e("sdkiiiii","sdkconfigure init success");
                    ChannelListenerContainer.getInstance().onResult(15,"init success",null);
                }
            });
        }catch (JSONException e){
            is996Init = false;
            e.printStackTrace();
        }
    }

    public static void initApplication(Application application) {
        // preInit runs unconditionally, before any config read that could throw.
        SDKConfigure.preInit(application);
        try {
            // OCPC setup runs only when open_OCPC reads exactly as the string "1".
            if (Configurationer.getChannelConf().getValue("open_OCPC").toString().equals("1")){
                JHSdkFunction.getInstance().initOCPCApplication(application, Configurationer.getChannelConf().getValue("ocpc_appid").toString(), Configurationer.getChannelConf().getValue("ocpc_appkey").toString(), Configurationer.getChannelConf().getValue("ocpc_message").toString(), true);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    public static void initActivity() {
        try {
            // The three switches are checked in order; a JSONException from any read stops the
            // rest and leaves initOther false, e.g. a failure on the second switch means the third
            // SDK is never set up.
            if (Configurationer.getChannelConf().getValue("open_juliang").toString().equals("1")){
                JHSdkFunction.getInstance().initJuliangSDK(ChannelSdk.getInstance().getMainActivity(), Configurationer.getChannelConf().getValue("jl_app_id").toString(), Configurationer.getChannelConf().getValue("jl_channel").toString());
            }

            if (Configurationer.getChannelConf().getValue("open_kuaishou").toString().equals("1")){
                JHSdkFunction.getInstance().initKuai(ChannelSdk.getInstance().getMainActivity(), Configurationer.getChannelConf().getValue("kuai_app_id").toString(), Configurationer.getChannelConf().getValue("kuai_app_name").toString(), Configurationer.getChannelConf().getValue("kuai_app_channel").toString());
            }

            if (Configurationer.getChannelConf().getValue("open_GDT").toString().equals("1")){
                JHSdkFunction.getInstance().initGDT(ChannelSdk.getInstance().getMainActivity(), Configurationer.getChannelConf().getValue("GDT_set_id").toString(), Configurationer.getChannelConf().getValue("GDT_secret_key").toString());
            }
            initOther = true;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void sendRegisterEvent() throws JSONException {
        // uid and token are captured now, while the StatisManager call reads the uid again when
        // the runnable fires.
        final JSONObject loginJson = new JSONObject();
        loginJson.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        loginJson.put("token",ChannelSdkManager.getInstance().getUserInfo().getToken());
        // Runs 2000 ms later on the looper of the thread that created the Handler, so this must be
        // called from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // StatisManager is told only after a successful SDKConfigure init; the
                // JHSdkFunction calls run either way.
                if(is996Init){
                    StatisManager.INSTANCE.setRegister(ChannelSdkManager.getInstance().getUserInfo().getUid());
                }
                JHSdkFunction.getInstance().jlRegisterEvent(Configurationer.getInstance().getSdkchannel());
                JHSdkFunction.getInstance().sendOCPCAction("REGISTER",loginJson);
                JHSdkFunction.getInstance().sendKuaiEvent("REGISTER",loginJson);
                JHSdkFunction.getInstance().sendGDTEvent("REGISTER",loginJson);
            }},2000);
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Only the OCPC permission handler receives the permission result.
        JHSdkFunction.getInstance().initOCPCPermissions(requestCode, permissions, grantResults);
    }

    public static void sendLoginEvent() throws JSONException {
        final JSONObject loginJson = new JSONObject();
        loginJson.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        loginJson.put("token",ChannelSdkManager.getInstance().getUserInfo().getToken());
        // Same 2000 ms delayed pattern as sendRegisterEvent, but LOGIN goes to just two
        // JHSdkFunction targets.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(is996Init){
                    StatisManager.INSTANCE.setLogin(ChannelSdkManager.getInstance().getUserInfo().getUid());
                }
                JHSdkFunction.getInstance().sendOCPCAction("LOGIN",loginJson);
                JHSdkFunction.getInstance().sendGDTEvent("LOGIN",loginJson);
            }},2000);
    }

    public static void sendPayEvent() {
        // Reads the shared PayData singleton at call time, so it must already hold the finished
        // order's data; onChannelPay calls this right after forwarding a success.
        JHSdkFunction.getInstance().jlPayEvent(PayData.getInstance().getProduct_name(),PayData.getInstance().getProduct_id(),Configurationer.getInstance().getSdkchannel(),PayData.getInstance().getAmount());
        JHSdkFunction.getInstance().sendOCPCAction("PURCHASE",PayData.getInstance().getJsonData());
        JHSdkFunction.getInstance().sendKuaiEvent("PURCHASE",PayData.getInstance().getJsonData());
        JHSdkFunction.getInstance().sendGDTEvent("PURCHASE",PayData.getInstance().getJsonData());
    }

    public static void sendCreateOrderEvent() {
        // COMPLETE_ORDER goes to two targets, built from the same PayData JSON as the purchase
        // events.
        JHSdkFunction.getInstance().sendKuaiEvent("COMPLETE_ORDER",PayData.getInstance().getJsonData());
        JHSdkFunction.getInstance().sendGDTEvent("COMPLETE_ORDER",PayData.getInstance().getJsonData());
    }

    public static void onResumeEvent(Activity activity) {
        // Resume notifies three targets, while onPauseEvent below notifies two.
        SDKConfigure.onResume(activity);
        JHSdkFunction.getInstance().sendKuaiResume(activity);
        JHSdkFunction.getInstance().sendGDTResume();
    }

    public static void onPauseEvent(Activity activity) {
        SDKConfigure.onPause();
        JHSdkFunction.getInstance().sendKuaiPause(activity);
    }

    public static void sendRoleEvent(String event,Map<String, Object> params) {

        Map<String,Object> roleInfo = new HashMap<>();
        // requireNonNull throws NullPointerException for any missing role field before any event
        // is sent; e.g. params without level fail at the fifth put.
        roleInfo.put("role_id",Objects.requireNonNull(params.get("role_id")));
        roleInfo.put("role_name",Objects.requireNonNull(params.get("role_name")));
        roleInfo.put("server_name",Objects.requireNonNull(params.get("server_name")));
        roleInfo.put("server_id",Objects.requireNonNull(params.get("server_id")));
        roleInfo.put("level",Objects.requireNonNull(params.get("level")));
        // Only "create" and "upgrade" send events; any other event name passes the field checks
        // and sends nothing. Each send converts roleInfo to JSON again.
        if (event.equals("create")){
            JHSdkFunction.getInstance().sendOCPCAction("CREATE_ROLE", (JSONObject) JsonUtils.obj2Json(roleInfo));
            JHSdkFunction.getInstance().sendKuaiEvent("CREATE_ROLE", (JSONObject) JsonUtils.obj2Json(roleInfo));
            JHSdkFunction.getInstance().sendGDTEvent("CREATE_ROLE", (JSONObject) JsonUtils.obj2Json(roleInfo));
        }else if (event.equals("upgrade")){
            JHSdkFunction.getInstance().sendKuaiEvent("UPGRADE", (JSONObject) JsonUtils.obj2Json(roleInfo));
            JHSdkFunction.getInstance().sendGDTEvent("UPGRADE", (JSONObject) JsonUtils.obj2Json(roleInfo));
        }
    }
}
