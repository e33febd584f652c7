/*
 * Sends a one-time activation report and retries it once on failure. reportActive initializes
 * client info, reuses or creates the singleton, and calls report, which signs the parameters
 * captured at construction and sends a GET request whose listener decides what happens next. On
 * success the singleton releases itself, so a later reportActive builds fresh parameters. On a
 * first failure the Handler posts ACTION_RETRY after 5000 ms, and that retry uses a listener whose
 * retry does nothing.
 */
package com.calvevia.sdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.net.BaseRequestListener;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public class ActiveEventHandler
{
    private static final int ACTION_REPORT = 0;
    private static final int ACTION_RETRY = 1;
    private static ActiveEventHandler activeEventHandler;
    private Context context;
    private String gameAppid = null;
    private String sdkVersion = null;
    private String channelId = null;
    private String sdkChannel = null;
    private String packageId = null;
    private Map<String, Object> param;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this object. ACTION_REPORT messages are ignored, and only ACTION_RETRY triggers
     * another request.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_REPORT:
                    break;
                case ACTION_RETRY:
                    report(ACTION_RETRY);
                    break;
                default:
                    break;
            }
        }
    };


    public ActiveEventHandler(Context context) {
        this.context = context;
        initParam();
    }

    /**
     * The listener is what caps retries: only ACTION_REPORT gets a retry that schedules a new
     * request. A failed retry therefore ends the chain and leaves the singleton unreleased.
     */
    private BaseRequestListener getListener(int action) {
        switch (action) {
            case ACTION_REPORT:
                return new activeResponse() {
                    @Override
                    void retry() {
                        handler.sendEmptyMessageDelayed(ACTION_RETRY, 5000);
                    }
                };
            default:
                return new activeResponse() {
                    @Override
                    void retry() {

                    }
                };
        }
    }

    private void initParam() {
        param = new HashMap<>();
        gameAppid = Configurationer.getInstance().getGame_appid();
        sdkVersion = ChannelSdk.getInstance().getSdkVersion();
        channelId = Configurationer.getInstance().getChannel_id();
        sdkChannel = Configurationer.getInstance().getSdkchannel();
        packageId = Configurationer.getInstance().getPackage_id();

        param.put("APIVersion", "0.6.0");
        param.put("game_appid", gameAppid);
        param.put("sdk_version", sdkVersion);
        param.put("channel_id", channelId);
        param.put("sdk_channel", sdkChannel);
        param.put("package_id", packageId);
        param.put("device", "android");
        // The timestamp is taken once here, so the delayed retry resends the same time value.
        param.put("time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns the existing instance unchanged when one exists, so a different context passed later
     * is ignored until release clears it.
     */
    private static ActiveEventHandler newInstance(Context context) {
        if (activeEventHandler == null) {
            activeEventHandler = new ActiveEventHandler(context);
        }
        return activeEventHandler;
    }

    private void report(int action) {
        RequestBase request = new RequestBase();
        String data = CharUtils.getSortString(getParam());
        request.setParams(Utils.sign(data));
        request.setMethod("GET");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(UrlHome.ACTIVE_REPORT);
        request.setTimeOut(10000);
        ClientInfoWrapper info = ClientInfoWrapper.getHeader(context);
        request.setClientInfo(info);
        RequestManager.getInstance().excute(new HttpClient(), request, getListener(action));
    }

    public static synchronized void reportActive(Context context) {
        ClientInfoWrapper.init(context);
        ActiveEventHandler handler = newInstance(context);
        handler.report(ACTION_REPORT);
    }

    public Map<String, Object> getParam() {
        return param;
    }

    /**
     * Success and failure both go through this base: success clears the singleton, and failure
     * delegates to the subclass's retry.
     */
    abstract class activeResponse extends com.calvevia.sdk.net.Response {

        @Override
        public void onSuccess(int code, String domain, String response) {
            ActiveEventHandler.this.release();
        }

        @Override
        public void onFailure(int code, String domain) {
            retry();
        }

        abstract void retry();
    }

    /**
     * Clearing the static reference lets the next reportActive construct a new handler with fresh
     * configuration and time.
     */
    public void release() {
        if (context != null) {
            context = null;
        }
        if (activeEventHandler != null) {
            activeEventHandler = null;
        }
    }

}
