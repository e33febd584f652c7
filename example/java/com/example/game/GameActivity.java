package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import com.example.server.LibRoutes;
import com.example.server.StatisticsRoutes;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.StatisManager;
import com.galravex.statistics.bean.RoleStatisBean;
import com.galravex.statistics.listener.IInitCallback;
import com.galravex.yidun.SDKSecurityManager;

/** The host game's launcher Activity: makes the SDKs' activity-time calls in the order a game does. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Steps.log("GameActivity.onCreate", getClass().getSimpleName());
        // statistics
        SDKConfigure.init(this, "10001", "stand-in-app-key", "1", new IInitCallback() {
            @Override
            public void initError(int code, String message) {
                Steps.log("SDKConfigure.init", "error " + code + " " + message);
            }

            @Override
            public void initSuccess() {
                Steps.log("SDKConfigure.init", "authenticated, device id " + DeviceInfoConstant.INSTANCE.getID());
                StatisManager.setLogin("player-1");
                RoleStatisBean role = new RoleStatisBean();
                role.setServer_id("7");
                role.setRole_id("role-1");
                role.setRole_name("Hero");
                role.setRole_level("3");
                role.setJob_id("1");
                StatisManager.enterGame(role);
                SDKSecurityManager.INSTANCE.initSecurity(GameActivity.this);
                SDKSecurityManager.INSTANCE.setRoleInfo("role-1", "Hero", "player-1", "7", "1", "1");
                Steps.log("StatisManager.setLogin/enterGame, SDKSecurityManager.setRoleInfo", "sent");
            }
        });
        Steps.whenSettled(() -> Steps.log("log service received", LibRoutes.LOGS.size() + " logs: "
                + LibRoutes.LOGS.stream().map(l -> l.get("event")).toList()
                + "; anti-cheat reports " + StatisticsRoutes.SECURITY_REPORTS.size()));
        // end statistics
    }
}
