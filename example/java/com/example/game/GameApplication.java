package com.example.game;

import android.app.Application;
import com.example.server.StandInServer;
import com.galravex.lib.network.net.HttpConstant;

/** The host game's Application (the game is not ours): makes the SDKs' application-time calls. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Steps.log("stand-in server", StandInServer.start().baseUrl());
        // cylara: the streaming engine's context, device helpers, http client and perf-log upload
        com.cylara.utils.ContextHolder.init(this);
        Steps.log("cylara DeviceHelper.getUid", com.cylara.utils.DeviceHelper.getUid());
        Steps.log("cylara DeviceHelper.getIpAddress", com.cylara.utils.DeviceHelper.getIpAddress(this));
        Steps.log("cylara DeviceHelper.getRomManufacturer", com.cylara.utils.DeviceHelper.getRomManufacturer());
        String base = StandInServer.start().baseUrl();
        try {
            com.cylara.https.HttpRequest elk = com.cylara.https.HttpRequest.postJson(
                    base + "/pkfunes-portal/product_cloudphone_20260101/_doc", null,
                    new org.json.JSONObject().put("product", "game").put("result", 0));
            Steps.log("cylara HttpRequest.postJson", elk.statusCode + " " + elk.isSuccess());
            java.io.File log = java.io.File.createTempFile("perf", ".zip", getCacheDir());
            Steps.log("cylara ObsHelper.obsUpload", com.cylara.acsdk.perflog.ObsHelper.obsUpload(
                    base + "/obs/info", "game-token", "perf_log/game/" + log.getName(), log));
        } catch (Exception e) {
            Steps.log("cylara", e);
        }
        // cylara engine: native libraries and workspace (AcsSdk, as the cloud app client calls it)
        com.cylara.acsdk.AcsSdk.loadLibs(this, null);
        com.cylara.acsdk.AcsSdk.initWorkspace(this, new java.io.File(getFilesDir(), "acsdk"));
        Steps.log("cylara AcsSdk.initWorkspace", com.cylara.acsdk.adapter.JniNative.getVersion()
                + ", root " + com.cylara.acsdk.core.AcsConfig.getRootPath());
        // mitenia
        // settings: app.net (the trading SDK's HTTP client) talks to the stand-in with the stand-in's RSA key
        app.net.util.Endpoints.server = StandInServer.start().baseUrl();
        app.net.util.RsaCipher.publicKey = com.example.server.MiteniaRoutes.publicKey();
        Steps.log("app.net server", app.net.util.Endpoints.INSTANCE.getUserUrl());
        // hotfix
        com.sq.libhotfix.HotFixApi.onCreate(this, (code, msg) -> Steps.log("HotFixApi.onCreate", code + " " + msg));
        Steps.log("HotFixApi FixInfo", com.sq.libhotfix.FixInfo.getSdkVersion() + " fix "
                + com.sq.libhotfix.FixInfo.getSdkFixVersionCode());
        // cloudgame: the cloud game SDK's bootstrap (SDKCloudPhoneManager.initInApplication's call)
        com.sq.sdk.cloudgame.CloudSdkSuper.onAppCreate(this, false);
        Steps.log("CloudSdkSuper.onAppCreate", "initOnAppCreate " + com.sq.sdk.cloudgame.CloudSdkSuper.isInitOnAppCreate
                + ", hot fix inited " + com.sq.sdk.cloudgame.CloudSdkSuper.isInited);
        // end cloudgame
        String server = base;
        // calvevia: the channel SDK's servers are the stand-in (settings), then its init as a game's Application makes it
        // (before the statistics block: ChannelSdk.init runs SDKConfigure.preInit, which resets the statistics URLs)
        com.calvevia.sdk.constant.UrlHome.setHost(server, server);
        com.calvevia.sdk.constant.UrlHome.FORUM_PAGE = server + "/channel/forum";
        com.calvevia.sdk.upload.ConnectReport.REPORT_URL = server + "/channel/logstores/http-log/track";
        com.calvevia.sdk.net.Utils.rsaPublicKey = com.example.server.ChannelRoutes.publicKey();
        com.calvevia.sdk.ChannelSdk.getInstance().init(this);
        Steps.log("ChannelSdk.init", "channel " + com.calvevia.sdk.SdkFunction.getChannelName() + ", plugin "
                + com.calvevia.sdk.manager.ChannelSdkManager.getPlugin().getClass().getName());
        // end calvevia
        // statistics (ChannelSdk.init has run SDKConfigure.preInit, as a game's Application makes it once)
        HttpConstant.appraisalUrl = HttpConstant.reserveBaseAppraisalURL = server;
        HttpConstant.Ali_SECURITY = HttpConstant.reserveBaseSecurityURL = server;
        HttpConstant.statisticsBackUpUrl = server;
        HttpConstant.statisticsUrlFormat = server + "/sls/%s.%s";
        Steps.log("SDKConfigure.preInit", "app_id " + HttpConstant.SDK_APPID + ", channel " + HttpConstant.SDK_CHANNEL_ID);
        // end statistics
        // cloudphone: settings point the cloud phone SDK at the stand-in (account server, its RSA key, statistics app,
        // H5 pages); SDKCloudPhoneManager.initInApplication joins here once the cloud game SDK is in the build
        com.galravex.cloudphone.util.CloudPhoneUrlConstant.cpBaseUrl = server + com.example.server.CloudPhoneRoutes.PREFIX;
        com.galravex.cloudphone.util.CloudPhoneUrlConstant.INSTANCE.setBaseUrlOverride(server + "/cloudphone/h5/phones");
        com.galravex.cloudphone.util.CloudPhoneUrlConstant.INSTANCE.setPayUrlOverride(server + "/cloudphone/h5/center");
        com.galravex.cloudphone.util.EncryptUtils.publicKey = com.example.server.MiteniaRoutes.publicKey();
        com.galravex.cloudphone.SDKCloudPhoneManagerStatisticsAppIdClosure2.appId = "10001";
        com.galravex.cloudphone.SDKCloudPhoneManagerStatisticsAppKeyClosure2.appKey = "stand-in-app-key";
        Steps.log("cloudphone server", com.galravex.cloudphone.util.CloudPhoneUrlConstant.INSTANCE.getCpBaseUrl());
        // the cloud game SDK it inits: its merchant API and ELK domains, and the cloud app hosts, are the stand-in
        com.sq.sdk.cloudgame.CloudSdk.businessInfoConfig = com.sq.sdk.cloudgame.CloudSdk.businessInfoConfig
                .replace("https://api.cloud.example", server).replace("https://log.cloud.example", server + "/elk/");
        com.zallevan.client.utils.DomainHelper.setAvailableDomain(getString(com.galravex.cloudphone.R.string.access_url_pro_cluster), server + "/");
        com.zallevan.client.utils.DomainHelper.setAvailableDomain(
                getString(com.galravex.cloudphone.R.string.access_url_extra_service_pro_cluster), server + "/");
        com.galravex.cloudphone.SDKCloudPhoneManager.INSTANCE.initInApplication(this);
        Steps.log("SDKCloudPhoneManager.initInApplication", "cloud game SDK bootstrapped: " + com.sq.sdk.cloudgame.CloudSdkSuper.isInitOnAppCreate);
        // end cloudphone
        Steps.log("Application.onCreate", "game started");
    }
}
