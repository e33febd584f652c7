package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import com.example.server.StandInServer;
import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.quicksdk.Extend;
import com.tellerel.sdk2.HttpClientFactory;
import com.tellerel.sdk2.SmsCodeHelper;

/** The host game's launcher Activity: makes the SDKs' activity-time calls in the order a game does. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Steps.log("GameActivity.onCreate", getClass().getSimpleName());
        // juhe (the channel plugin com.privevia.sdk.BlankPlugin waits for com.calvevia: its calls go to BFSDKManager)
        GetDataImpl.server = StandInServer.start().baseUrl();
        HttpClientFactory.baseUrl = GetDataImpl.server + "/";
        Extend.getInstance().setExtrasConfig("bq_androidchannleid", "77"); // QuickSDK's packaging config
        final BFSDKManager juhe = BFSDKManager.getInstance(this);
        juhe.onCreate(this);
        Steps.log("juhe channel init", "quick channel initialised");
        juhe.login(this, true, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam param) {
                Steps.log("juhe login", param.username);
                RoleInfo role = new RoleInfo();
                role.serverId = "1";
                role.serverName = "S1";
                role.roleId = "r1";
                role.roleName = "hero";
                role.roleLevel = "1";
                role.roletype = "0";
                juhe.updateGameRoleData(GameActivity.this, role);
                Steps.log("juhe role upload", role.roleId + " created");
                PayParam pay = new PayParam();
                pay.money = "6";
                pay.serverid = role.serverId;
                pay.servername = role.serverName;
                pay.roleId = role.roleId;
                pay.roleName = role.roleName;
                pay.cp_order = "cp-1";
                pay.productName = "gems";
                juhe.pay(GameActivity.this, pay, new OnPayCallback() {
                    @Override
                    public void paySuccess(int code) {
                        Steps.log("juhe pay", "paid " + code);
                    }

                    @Override
                    public void payError(int code, String msg) {
                        Steps.log("juhe pay", "not paid " + code + " " + msg);
                    }
                });
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                Steps.log("juhe login", "failed " + code + " " + msg);
            }
        });
        juhe.controlEntranceByServerId(this, new EnterServerBean("S1", "1"),
                canEnter -> Steps.log("juhe server entry", canEnter));
        juhe.controlRegistByChannel(this, canRegist -> Steps.log("juhe registration", canRegist));
        SmsCodeHelper.loadCountryCodes(this, codes -> Steps.log("sms country codes", codes.size()));
        SmsCodeHelper.sendSmsCode(this, "13800000000", "+86", 1, token -> Steps.log("sms code sent", token));
        // juhe end
    }
}
