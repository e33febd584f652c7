/*
 * Holds process-wide SDK state and sets the SDK up in two steps. init(Application) loads the
 * config, applies the debug flag, and starts the channel plugin and third-party modules.
 * initMainActivity then registers crash reporting on the game's main activity, may show the
 * announcement, reports activation once, runs the init check and hands the activity to the plugin.
 * The customer service methods forward to CustomerManager.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calvevia.sdk.annoucement.AnnoucementActivity;
import com.calvevia.sdk.buggly.BugReport;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.customer.CustomerManager;
import com.calvevia.sdk.event.ActiveEventHandler;
import com.calvevia.sdk.event.InitEvent;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class ChannelSdk {

    private static ChannelSdk sChannelSdk;
    private boolean isDebug;
    private Activity mainActivity;//游戏主Activity
    private boolean isInited = false;//是否已经初始化
    /**
     * Static so the activation report goes out at most once per process, however many times
     * initMainActivity runs.
     */
    private static boolean isActive = false;
    private Context mContext;

    /**
     * Lazily creates the single instance; later calls return the same object.
     */
    public synchronized static ChannelSdk getInstance() {
        if (sChannelSdk == null) {
            synchronized (ChannelSdk.class) {
                if (sChannelSdk == null) {
                    sChannelSdk = new ChannelSdk();
                }
            }
        }
        return sChannelSdk;
    }

    /*设置游戏主Activity
     */
    public void initMainActivity(Activity activity) {
        BugReport.register(activity);
        mainActivity = activity;

        if (Configurationer.getChannelConf().isShowAnnouncement()) {
            Intent intent = new Intent(mainActivity, AnnoucementActivity.class);
            mainActivity.startActivity(intent);
        }
        if (!isActive) {
            activeEvent(mainActivity);
        }
        InitEvent.getInitData(activity);
        // A true result from InitEvent.initSdk is treated as bad game data. The user sees a toast,
        // the activity finishes and the process kills itself, so the plugin setup below never runs
        // in that case.
        if (InitEvent.initSdk(activity)) {
            Toast.makeText(activity, "游戏数据异常", Toast.LENGTH_SHORT).show();
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        // The plugin receives this activity last, after the announcement, the activation report
        // and the init check.
        ChannelSdkManager.getInstance().setTopContext(activity);
        ChannelSdkManager.getPlugin().initActivity(activity);
    }

    /**
     * 初始化SDK
     *
     * @param application 游戏入口Application
     */
    public void init(Application application) {
        // Repeated calls return at once. isInited is set only after every step below has run.
        if (isInited) return;
        mContext = application;
        try {
            //load all related config
            Configurationer.getInstance().loadConfig(application);
        } catch (IOException | JSONException e) {
            // A config that cannot be read or parsed ends the process, since setDebug below reads
            // it.
            e.printStackTrace();
            System.exit(0);
        }
        setDebug(Configurationer.getInstance().isDebug());
        ChannelSdkManager.getInstance().initPlugin(application);
        ChannelSdkManager.getPlugin().initApplication(application);
        ThirdManager.initApplication(application);
        isInited = true;
    }

    /**
     * 设置是否调试模式
     *
     * @param debug 是否调式模式
     * @see #init(Application)
     */
    public void init(Application application, boolean debug) {
        // Runs the normal init first and then applies the given flag, so it overrides the
        // configured debug value. The flag is also applied when init had already run and returned
        // early.
        init(application);
        setDebug(debug);
    }

    private void activeEvent(Activity activity) {
        ActiveEventHandler.reportActive(activity);
        isActive = true;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        // Stores the flag here, in Configurationer and in Logger, so all three agree.
        isDebug = debug;
        Configurationer.getInstance().setDebug(isDebug);
        Logger.setDebug(debug);
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public Application getMyApplication() {
        // Returns the Application stored by init, or null before init has run.
        return (Application) mContext;
    }


    /**
     * 进入客服
     */
    @Deprecated
    public String startChatting(Activity activity) {
        return CustomerManager.getInstance().startCustomer(activity);
    }


    /**
     * 此接口将启动网易七鱼客服中心。
     *
     * @param activity 上下文
     * @param gameName 游戏名称
     * @param roleId   角色ID
     * @param roleName 角色名称
     */
    public String startChatting(Activity activity, String gameName, String roleId, String roleName) {
        return CustomerManager.getInstance().startCustomer(activity, gameName, roleId, roleName);
    }

    /**
     * 网页版客服
     */
    public void startChatWeb(Activity activity, String gameName, String roleId, String roleName) {
        CustomerManager.getInstance().startCustomerWithWeb(activity, gameName, roleId, roleName);
    }

    /**
     * 设置网易七鱼数据
     *
     * @param contacts 联系人
     * @param document 文档中心
     */
    public void setUnicorn(Activity activity, HashMap<String, String> contacts, String document) {
        CustomerManager.getInstance().setMap(contacts, document);
    }
}
