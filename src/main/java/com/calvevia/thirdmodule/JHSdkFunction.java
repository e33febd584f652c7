/*
 * Funnels a game's analytics, trading and voice calls through one shared instance that wraps
 * GDTAction, AppLog, TurboAgent, BaiduAction, TradingSDKManager and RTCRoomManager. Each SDK has
 * an init method that raises a private flag. Every reporting method for that SDK returns quietly
 * while its flag is false, so calls made before init are dropped rather than queued. Trading work
 * arrives as JSON commands in startTrading, which sends each action to the trading SDK and answers
 * through the TradingCallBack set by setTradingListener, tagging each reply with the request's
 * index. Voice calls need initRTCSDK to have succeeded first.
 */
package com.calvevia.thirdmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.hy.trading.TradingSDKManager;
import com.hy.trading.TradingSDKViewManager;
import com.hy.trading.bean.AppParamDataBean;
import com.hy.trading.callback.BackToSelectRoleCallback;
import com.hy.trading.callback.BackToSelectServerCallback;
import com.hy.trading.callback.BaseCallback;
import com.hy.trading.callback.InitCallback;
import com.hy.trading.callback.ReceiverDataCallback;
import com.hy.trading.callback.ScreenshotCallback;
import com.hy.trading.callback.SecurityZoneCallback;
import com.hy.trading.callback.SendSmsCallback;
import com.hy.trading.user.bean.LoginDataBean;
import com.hy.trading.user.bean.UserDataBean;
import com.hy.trading.user.callback.CheckAuthenticationCallback;
import com.hy.trading.user.callback.LoginCallback;
import com.hy.trading.user.callback.LoginOutCallback;
import com.hy.trading.user.callback.UserAuthenticationCallback;
import com.hy.trading.user.callback.UserInfoCallback;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.calvevia.thirdmodule.trading.TradingCallBack;
import com.calvevia.thirdmodule.trading.TradingUtils;
import com.calvevia.thirdmodule.yuyin.VoiceCallback;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.rtc.RTCRoomManager;
import com.galravex.rtc.entity.GameInfo;
import com.galravex.rtc.entity.RTCOptions;
import com.galravex.rtc.listener.RTCRefreshListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JHSdkFunction {
    /**
     * Log tag for every message. The AppLog logger and the juliang payment and register logs
     * append "juliang" to it.
     */
    private final String TAG = "sdkiiiii";
    /**
     * Sole instance, created lazily by getInstance. All SDK flags and trading state below live on
     * it, so every caller shares them.
     */
    private static JHSdkFunction instance;
    /**
     * Set true only inside the onSuccess callbacks of initTrading or of the getAppParams call made
     * by the initSDK action, and never reset in this class. While it is false, startTrading
     * re-initializes and answers with the stored error instead of calling the SDK for most
     * actions.
     */
    private boolean tradingInit = false;
    /**
     * Assigned in initTrading. Branches of startTrading that use it before any initTrading run
     * would dereference null.
     */
    private TradingSDKManager tradingSDKManager;
    /**
     * Created in initTrading. The view actions of startTrading, from captureResult through
     * sendDataToH5, all go through it.
     */
    private TradingSDKViewManager tradingSDKViewManager;
    /**
     * Last failure reported by the trading SDK's init or getAppParams onError. Until one arrives,
     * -1 and the default message below are what startTrading sends back when it has to answer
     * before initialization has succeeded.
     */
    private int tradingSDKInitErrorCode = -1;
    private String tradingSDKInitErrorMsg = "交易行初始化未完成,请稍后再试";
    /**
     * Receiver of all trading replies and SDK-initiated trading events. It must be set through
     * setTradingListener before startTrading runs or any SDK callback fires, since every path
     * calls it without a null check.
     */
    private TradingCallBack tradingCallBack;
    /**
     * The credentials come from the last initTrading call or initSDK action. They are kept so the
     * fallback branch of startTrading can re-run initTrading without the caller supplying them
     * again.
     */
    private String tradindAppid;
    private String tradingAppkey;
    /**
     * Stored by initTrading and read only by the fallback re-init in startTrading's final else
     * branch.
     */
    private String packageName;
    /**
     * Login timing received through setLoginSuccessTimes before the SDK was ready. Only the newest
     * one is kept. initTrading's onSuccess replays it and then clears it.
     */
    private JSONObject loginSuccessParam;
    /**
     * The exJsonStr of the initSDK action, with device and channel ids added. It is passed as the
     * jsonStr of initTrading on the first init and on fallback retries.
     */
    private String tradingInitJson;
    /**
     * Read on each showLog call, so toggling it through the setter takes effect for the next
     * message. Only showLog consults it.
     */
    public boolean is_debug;
    /**
     * Per-SDK readiness flags checked by every reporting method. initOCPC is copied from the
     * caller's argument rather than from any init result. init_yuyin is cleared again if
     * initRTCSDK hits a JSON error.
     */
    private boolean initOCPC = false;
    private boolean init_yuyin;
    private boolean init_kuai = false;
    private boolean init_guang = false;
    private boolean init_juliang;

    /**
     * Creates the instance on the first call. The null check is repeated under the class lock, so
     * two threads racing on the first call still end up with one object.
     */
    public static JHSdkFunction getInstance() {
        if (instance == null) {
            synchronized (JHSdkFunction.class) {
                if (instance == null) {
                    instance = new JHSdkFunction();
                }
            }
        }
        return instance;
    }

    /**
     * Writes to the Android log only when is_debug is true. The direct Log.d and Log.e calls
     * elsewhere in this class print regardless of the flag.
     */
    private void showLog(String string) {
        if (is_debug) {
            Log.d(TAG, string);
        }
    }

    public boolean getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(boolean is_debug) {
        this.is_debug = is_debug;
    }

    // 初始化广点通
    public void initGDT(Context context, String appId, String secretKey) {
        // GDTAction.start runs right after init, and only then is init_guang raised. sendGDTEvent
        // and sendGDTResume stay silent until both calls have returned.
        GDTAction.init(context, appId, secretKey);
        GDTAction.start();
        init_guang = true;
    }

    // 广点通上报
    public void sendGDTEvent(String event, JSONObject param) {
        // Events sent before initGDT are dropped, not buffered.
        if (!init_guang) {
            return;
        }
        try {
            // Event names are matched exactly and case-sensitively. Any other name, such as
            // "purchase", falls to the default branch and is logged raw with the whole param
            // object.
            switch (event) {
                case "PURCHASE":
                    // product_name fills both of the first two arguments. amount is a decimal
                    // string converted to whole hundredths: "12.34" parses to 12.34, times 100
                    // gives 1233.9999999999998, and Math.round turns that into 1234, where a plain
                    // cast would give 1233.
                    ActionUtils.onPurchase(param.getString("product_name"), param.getString("product_name"),
                            param.getString("product_id"), 1, "unknown", "CNY",
                            (int) Math.round(Double.parseDouble(param.getString("amount")) * 100), true);
                    break;
                case "REGISTER":
                    // REGISTER and LOGIN read nothing from param, so a null param is accepted for
                    // these two. Every other named case dereferences it.
                    ActionUtils.onRegister("REGISTER", true);
                    break;
                case "COMPLETE_ORDER":
                    // Unlike PURCHASE, no amount is read here. product_name is passed three times
                    // and the boolean before it is false.
                    ActionUtils.onCheckout(param.getString("product_name"), param.getString("product_name"),
                            param.getString("product_id"), 1, false, param.getString("product_name"), "CNY", true);
                    break;
                case "CREATE_ROLE":
                    ActionUtils.onCreateRole(param.getString("role_name"));
                    break;
                case "LOGIN":
                    ActionUtils.onLogin("LOGIN", true);
                    break;
                case "UPGRADE":
                    // level arrives as a string and is parsed with Integer.parseInt. A non-numeric
                    // value throws NumberFormatException, which the JSONException catch below does
                    // not intercept.
                    ActionUtils.onUpdateLevel(Integer.parseInt(param.getString("level")));
                    break;
                default:
                    GDTAction.logAction(event, param);
                    break;
            }
        } catch (JSONException e) {
            // A missing key only prints a stack trace. The event is lost and the caller is not
            // told.
            e.printStackTrace();
        }
    }

    public void sendGDTResume() {
        if (init_guang) {
            // Logs the fixed "START_APP" action on every call once init_guang is set. The caller
            // decides when to invoke it.
            GDTAction.logAction("START_APP");
        }
    }

    //初始化巨量
    public void initJuliangSDK(Activity activity, String app_id, String channel) {
        // app_id and channel go straight into InitConfig. All options below have to be set on
        // config before AppLog.init receives it.
        InitConfig config = new InitConfig(app_id, channel);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        config.setMacEnable(false);
        config.setAndroidIdEnabled(false);
        config.setEnablePlay(true);
        // The logger ignores the throwable and logs under TAG plus "juliang" whether or not
        // is_debug is set.
        config.setLogger(new ILogger() {
            public void log(String s, Throwable throwable) {
                Log.d(TAG + "juliang", s);
            }
        });
        AppLog.setEncryptAndCompress(true);
        // The activity is passed both as the context and as the third argument. init_juliang is
        // raised only after this call returns.
        AppLog.init(activity, config, activity);
        init_juliang = true;
    }

    //巨量上报
    public void jlCustomEvent(String event, JSONObject param) {
        if (init_juliang) {
            // Events before initJuliangSDK are dropped. param is handed over as is.
            AppLog.onEventV3(event, param);
        }
    }

    //巨量付费上报
    public void jlPayEvent(String product_name, String product_id, String pay_channel, String money) {
        if (init_juliang) {
            Log.d(TAG + "juliang", "start juliang pay event = " + product_name);
            // money is parsed as a float and truncated by the int cast, not rounded: "6.9" becomes
            // 6 and "0.5" becomes 0. A non-numeric string throws NumberFormatException. product_id
            // and pay_channel pass through untouched.
            GameReportHelper.onEventPurchase("custom",
                    product_name, product_id, 1, pay_channel, "CNY", true, (int) Float.parseFloat(money));
        }
    }

    public void jlRegisterEvent(String type) {
        if (init_juliang) {
            Log.d(TAG + "juliang", "start juliang register event = " + type);
            // type is passed straight through, and the success flag is always true.
            GameReportHelper.onEventRegister(type, true);
        }
    }

    //初始化快手
    public void initKuai(Context context, String aid, String app_name, String channel) {
        // init_kuai is raised before TurboAgent.init runs. This is the reverse of the other init
        // methods, which set their flag after the SDK call.
        init_kuai = true;
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(aid)
                .setAppName(app_name)
                .setAppChannel(channel)
                .setEnableDebug(false)
                .build());
        // onAppActive is reported once, right after init, from inside this method.
        TurboAgent.onAppActive();
    }

    //快手上报
    public void sendKuaiEvent(String event, JSONObject param) {
        if (!init_kuai) {
            return;
        }
        try {
            // There is no LOGIN case here. LOGIN, like any unknown name, goes to
            // reportKeyPathOptimization with the event name only, and param is ignored on that
            // path.
            switch (event) {
                case "PURCHASE":
                    // PURCHASE reports through onOrderPayed and COMPLETE_ORDER through onPay. Both
                    // parse amount as a double and pass it without scaling, so "12.34" stays
                    // 12.34.
                    TurboAgent.onOrderPayed(Double.parseDouble(param.getString("amount")));
                    break;
                case "REGISTER":
                    TurboAgent.onRegister();
                    break;
                case "COMPLETE_ORDER":
                    TurboAgent.onPay(Double.parseDouble(param.getString("amount")));
                    break;
                case "CREATE_ROLE":
                    TurboAgent.onGameCreateRole(param.getString("role_name"));
                    break;
                case "UPGRADE":
                    TurboAgent.onGameUpgradeRole(Integer.parseInt(param.getString("level")));
                    break;
                default:
                    TurboAgent.reportKeyPathOptimization(event);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendKuaiPause(Activity activity) {
        if (init_kuai) {
            // Pause and resume are forwarded only after initKuai, with the Activity passed
            // unchanged.
            TurboAgent.onPagePause(activity);
        }
    }

    public void sendKuaiResume(Activity activity) {
        if (init_kuai) {
            TurboAgent.onPageResume(activity);
        }
    }

    //初始化百度OCPC
    public void initOCPCApplication(Context context, String appId, String appKey, String isAgreePrivacyAction, boolean initOCPC) {
        // initOCPC is taken from the argument, not from the outcome of the calls below. Passing
        // false still initializes BaiduAction but silences initOCPCPermissions and sendOCPCAction.
        this.initOCPC = initOCPC;
        // Loaded first, ahead of BaiduAction.init. System.loadLibrary throws UnsatisfiedLinkError
        // when the library cannot be found.
        System.loadLibrary("msaoaidsec");
        BaiduAction.setPrintLog(false);
        // appId arrives as a string and must be numeric: "12345" becomes 12345. A non-numeric
        // value throws NumberFormatException and stops the method before the privacy status is
        // set.
        BaiduAction.init(context, Integer.parseInt(appId), appKey);
        // Only the exact string "1" sets privacy status 1. "0", "true", "" or any other value sets
        // 0, and a null string throws here.
        if (isAgreePrivacyAction.equals("1")) {
            BaiduAction.setPrivacyStatus(1);
        } else {
            BaiduAction.setPrivacyStatus(0);
        }
    }

    //百度ocpc提交权限
    public void initOCPCPermissions(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing is forwarded unless initOCPC is true and READ_PHONE_STATE is among the requested
        // permissions.
        if (initOCPC) {
            for (String permission : permissions) {
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    // The whole arrays are forwarded, not just the matching entry. If
                    // READ_PHONE_STATE appears twice, the result is forwarded twice.
                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    //百度ocpc上报
    public void sendOCPCAction(String action, JSONObject param) {
        if (initOCPC) {
            // Actions sent before initialization, or while initOCPC is false, are dropped.
            BaiduAction.logAction(action, param);
        }
    }

    //交易行初始化
    public void initTrading(Activity activity, String appID, String appKey, String packageName, String jsonStr) {
        // Credentials are stored before the SDK call so later fallback re-inits can reuse them.
        // The SDK receives activity.getPackageName(); the packageName argument is only stored for
        // the fallback in startTrading.
        tradindAppid = appID;
        tradingAppkey = appKey;
        this.packageName = packageName;
        // The manager is the SDK's shared INSTANCE, while a new view manager is built on every
        // call.
        tradingSDKManager = TradingSDKManager.INSTANCE;
        tradingSDKViewManager = new TradingSDKViewManager();
        // The outcome arrives through this callback. tradingInit changes only in onSuccess, and a
        // failure only updates the stored error code and message.
        tradingSDKManager.initSDK(appID, appKey, activity.getPackageName(), activity, jsonStr, new InitCallback() {
            // initSuccess is left empty. The code relies on onSuccess and onError instead.
            public void initSuccess(AppParamDataBean bean) {
            }

            @Override
            public void onError(Integer errorCode, String msg) {
                // The failure is logged through showLog and kept. No TradingCallBack reply is sent
                // from here, so callers see it only when a later request is answered with the
                // stored error.
                showLog(String.format("trading init fail code = %d & msg = %s", errorCode, msg));
                tradingSDKInitErrorCode = errorCode;
                tradingSDKInitErrorMsg = msg;
            }

            @Override
            public void onSuccess(String o) {
                // Raised before the listeners are set, so from now on startTrading calls the SDK
                // directly. The role and server listeners ignore their string argument. Only
                // ReceiverDataCallback's payload is passed on, through gameRevcDataFromH5.
                tradingInit = true;
                // 初始化成功后才设置以下监听
                // 截屏回调
                tradingSDKManager.setScreenshotCallback(new ScreenshotCallback() {
                    @Override
                    public void screenshotSuccess() {
                        gameCapture();
                    }
                });
                // 重选角色回调
                tradingSDKManager.setBackToSelectRoleCallback(new BackToSelectRoleCallback() {
                    @Override
                    public void selectGameRole(String s) {
                        gameGoToRole();
                    }
                });
                // 重选服务器回调
                tradingSDKManager.setBackToSelectServerCallback(new BackToSelectServerCallback() {
                    @Override
                    public void selectGameServer(String s) {
                        gameGoToServer();
                    }
                });
                // 安全区回调
                tradingSDKManager.setSecurityZoneCallback(new SecurityZoneCallback() {
                    @Override
                    public void isSecurityZone() {
                        gameIsInSafeArea();
                    }
                });
                // H5页面传来数据的回调
                tradingSDKManager.setReceiverDataCallback(new ReceiverDataCallback() {
                    @Override
                    public void onHandleReceiverData(String s) {
                        gameRevcDataFromH5(s);
                    }
                });
                // 初始化前缓存的登录成功参数，此时补报
                if (loginSuccessParam != null) {
                    try {
                        long time = loginSuccessParam.getLong("time");
                        long gameId = loginSuccessParam.getLong("gameId");
                        String uid = loginSuccessParam.getString("uid");
                        tradingSDKManager.setLoginSuccessTimes(time, gameId, uid);
                        loginSuccessParam = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * jsonObject must hold a string "action", an object "params" and an int "index". The index is
     * echoed in every failCallBack or successCallBack so the game can match replies to requests. A
     * null jsonObject is ignored silently. Most branches reply later from the SDK callback. The
     * photo-album and camera actions do nothing, and the view actions send no reply.
     */
    public void startTrading(Activity activity, JSONObject jsonObject, String adChannelID, String channel, String channelID) {
        if (jsonObject == null) {
            return;
        }
        try {
            String eventName = jsonObject.getString("action");
            JSONObject params = jsonObject.getJSONObject("params");
            // Declared final so the anonymous callbacks below can capture it.
            final int index = jsonObject.getInt("index");
            if (eventName.equals("initSDK")) {
                // initSDK overwrites the stored credentials with params.appid and params.secret,
                // replacing any set by an earlier initTrading call.
                tradindAppid = params.getString("appid");
                tradingAppkey = params.getString("secret");
                // exJsonStr is itself a JSON string. It is parsed, given deviceId, id, channel and
                // channel_ID (overwriting keys of the same name), and re-serialized into
                // tradingInitJson. For example, exJsonStr {"a":1} with adChannelID "7" yields a
                // string holding a, deviceId, id "7", channel and channel_ID.
                JSONObject jsonObject2 = new JSONObject(params.getString("exJsonStr"));
                jsonObject2.put("deviceId", DeviceInfoConstant.INSTANCE.getID());
                jsonObject2.put("id", adChannelID);
                jsonObject2.put("channel", channel);
                jsonObject2.put("channel_ID", channelID);
                tradingInitJson = jsonObject2.toString();
                // Before the first success, the SDK is initialized and the request is answered at
                // once with the stored error code and message. At this point the result of the
                // init just started has not been seen yet.
                if (!tradingInit) {
                    // 如果没初始化成，先初始化一次
                    initTrading(activity, tradindAppid, tradingAppkey, activity.getPackageName(), tradingInitJson);
                    tradingCallBack.failCallBack(tradingSDKInitErrorCode, tradingSDKInitErrorMsg, index);
                } else {
                    // Once initialized, initSDK calls getAppParams instead of initSDK. Its
                    // onSuccess registers the screenshot, role, server and safe-area listeners
                    // again. Neither of its callbacks calls tradingCallBack.
                    tradingSDKManager.getAppParams(tradindAppid, tradingAppkey, activity.getPackageName(), new InitCallback() {
                        public void initSuccess(AppParamDataBean bean) {
                        }

                        @Override
                        public void onError(Integer code, String msg) {
                            showLog(String.format("trading init fail code = %d & msg = %s", code, msg));
                            tradingSDKInitErrorCode = code;
                            tradingSDKInitErrorMsg = msg;
                        }

                        @Override
                        public void onSuccess(String result) {
                            tradingInit = true;
                            // 初始化成功后才设置以下监听
                            // 截屏回调
                            tradingSDKManager.setScreenshotCallback(new ScreenshotCallback() {
                                @Override
                                public void screenshotSuccess() {
                                    gameCapture();
                                }
                            });
                            // 重选角色回调
                            tradingSDKManager.setBackToSelectRoleCallback(new BackToSelectRoleCallback() {
                                @Override
                                public void selectGameRole(String s) {
                                    gameGoToRole();
                                }
                            });
                            // 重选服务器回调
                            tradingSDKManager.setBackToSelectServerCallback(new BackToSelectServerCallback() {
                                @Override
                                public void selectGameServer(String s) {
                                    gameGoToServer();
                                }
                            });
                            // 安全区回调
                            tradingSDKManager.setSecurityZoneCallback(new SecurityZoneCallback() {
                                @Override
                                public void isSecurityZone() {
                                    gameIsInSafeArea();
                                }
                            });
                        }
                    });
                }
                // initSDK returns here so it never reaches the action chain below.
                return;
            }
            // chargeState reuses getAppParams with the stored credentials. Unlike initSDK, it
            // forwards the raw result or error to the game under the request's index.
            if (eventName.equals("chargeState")) {
                //支付状态
                tradingSDKManager.getAppParams(tradindAppid, tradingAppkey, activity.getPackageName(), new InitCallback() {
                    public void initSuccess(AppParamDataBean bean) {
                    }

                    @Override
                    public void onError(Integer code, String msg) {
                        tradingCallBack.failCallBack(code, msg, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("login")) {
                //默认登录
                String gameToken = params.getString("gameToken");
                // login needs gameToken, server_id as a string and game_id as a long. The typed
                // loginSuccess hook stays empty, and only the raw onSuccess string reaches the
                // game; it is also logged directly under TAG.
                String serverId = params.getString("server_id");
                long gameId = params.getLong("game_id");
                tradingSDKManager.gameTokenLogin(gameId, gameToken, serverId, new LoginCallback() {
                    @Override
                    public void loginSuccess(LoginDataBean bean) {
                    }

                    @Override
                    public void onError(Integer code, String msg) {
                        //错误回调
                        tradingCallBack.failCallBack(code, msg, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "gameTokenLogin  onSuccess: " + result);
                        //成功回调
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("login_get_phone_code")) {
                //手机快捷登录获取验证码
                String phone = params.getString("phone");
                // The two SMS actions differ only in the SDK call: login_get_phone_code uses
                // sendSmsForPhoneLogin, and get_phone_code uses sendSmsForVerifyCode.
                tradingSDKManager.sendSmsForPhoneLogin(phone, new SendSmsCallback() {
                    @Override
                    public void onError(Integer code, String msg) {
                        tradingCallBack.failCallBack(code, msg, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("get_phone_code")) {
                //绑定手机号，找回密码获取验证码
                String phone = params.getString("phone");
                tradingSDKManager.sendSmsForVerifyCode(phone, new SendSmsCallback() {
                    @Override
                    public void onError(Integer code, String msg) {
                        tradingCallBack.failCallBack(code, msg, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("PhoneLogin")) {
                //手机快捷登录(带验证码)
                long gameId = params.getLong("game_id");
                String phone = params.getString("phone");
                String phoneCode = params.getString("code");
                String gameToken = params.getString("gameToken");
                String serverId = params.getString("server_id");
                // PhoneLogin combines the SMS code, read from params.code, with the game token and
                // server id.
                tradingSDKManager.gamePhoneLoginWithGameToken(gameId, phone, phoneCode, gameToken, serverId, new LoginCallback() {
                    @Override
                    public void loginSuccess(LoginDataBean bean) {
                    }

                    @Override
                    public void onError(Integer code, String msg) {
                        tradingCallBack.failCallBack(code, msg, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("checkAuthentication")) {
                //检测用户是否实名认证
                tradingSDKManager.checkAuthentication(new CheckAuthenticationCallback() {
                    // The boolean given to checkSuccess is dropped. The game receives only the raw
                    // onSuccess string.
                    @Override
                    public void checkSuccess(boolean isSuccess) {

                    }

                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("selectFromPhotoAlbum") || eventName.equals("selectFromCamera")) {
                //相册、相机选择不在此处理

            } else if (eventName.equals("userAuthentication")) {
                //用户认证
                String path2 = params.getString("path1");
                // path2 holds params.path1 and path1 holds params.path2. The SDK receives them as
                // (path1, path2), which is (params.path2, params.path1).
                String path1 = params.getString("path2");
                //证件反面正面
                tradingSDKManager.userAuthentication(path1, path2, new UserAuthenticationCallback() {
                    @Override
                    public void authenticationSuccess(boolean isSuccess) {

                    }

                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("userInfo")) {
                //用户信息
                tradingSDKManager.getUserInfo(new UserInfoCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }

                    @Override
                    public void userInfoSuccess(UserDataBean userDataBean) {
                    }
                });
            } else if (eventName.equals("commodityList")) {
                // commodityList requires game_id, type, role_id and server_id. The rest are
                // optional and take the defaults below.
                long game_id = params.getLong("game_id");
                int type = params.getInt("type");
                String role_id = params.getString("role_id");
                long server_id = params.getLong("server_id");
                // -1 表示未传，按 null 传给交易行
                int role_type = -1;
                if (params.has("role_type")) {
                    role_type = params.getInt("role_type");
                }
                // Same sentinel as role_type: an absent coin_config_id stays -1L and becomes null
                // in the call. A caller that sends -1 explicitly is treated as absent too.
                long coin_config_id = -1L;
                if (params.has("coin_config_id")) {
                    coin_config_id = params.getLong("coin_config_id");
                }
                // Paging defaults to page 1 with 10 rows when page or pagenum is absent.
                int page = 1;
                if (params.has("page")) {
                    page = params.getInt("page");
                }
                int pagenum = 10;
                if (params.has("pagenum")) {
                    pagenum = params.getInt("pagenum");
                }
                //选填
                String order_price = "";
                // The optional sort and filter strings default to "" here, not to null as in
                // targetCommodity. role_name is sent as rolename.
                if (params.has("order_price")) {
                    order_price = params.getString("order_price");
                }
                //选填
                String order_level = "";
                if (params.has("order_level")) {
                    order_level = params.getString("order_level");
                }
                //选填
                String order_coin_num = "";
                if (params.has("order_coin_num")) {
                    order_coin_num = params.getString("order_coin_num");
                }
                //选填
                String rolename = "";
                if (params.has("role_name")) {
                    rolename = params.getString("role_name");
                }
                // For example, params without role_type or coin_config_id send null for both,
                // while role_type 2 and coin_config_id 5 go as Integer 2 and Long 5. server_id is
                // placed after order_coin_num in the argument list, not next to game_id.
                tradingSDKManager.getCommodityList(game_id, type, role_id, role_type == -1 ? null : Integer.valueOf(role_type), coin_config_id != -1L ? Long.valueOf(coin_config_id) : null, page, pagenum, order_price, order_level, order_coin_num, server_id, rolename, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("commodityInfo")) {
                //商品详情
                long commodity_id = params.getLong("commodity_id");
                // getLong on the Android JSONObject also accepts a numeric string, so "42" and 42
                // both work for commodity_id.
                tradingSDKManager.getCommodityInfo(commodity_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("orderPlace")) {
                //下单
                long commodity_id = params.getLong("commodity_id");
                // orderPlace reads the role name from the key "role" and keeps level as a string.
                // The SDK gets level before server_name, the reverse of the order they are read.
                long game_id = params.getLong("game_id");
                String role_id = params.getString("role_id");
                String role_name = params.getString("role");
                String server_name = params.getString("server_name");
                String level = params.getString("level");
                long server_id = params.getLong("server_id");
                tradingSDKManager.placeOrder(commodity_id, game_id, role_id, role_name, level, server_name, server_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });

            } else if (eventName.equals("targetCommodity")) {
                //我的订单
                String uid = params.getString("uid");
                String role_id = params.getString("role_id");
                long server_id = params.getLong("server_id");
                long game_id = params.getLong("game_id");
                // The value is read from "type" but passed as an order status. When absent it
                // stays -1, which is sent as null.
                int order_status = -1;
                if (params.has("type")) {
                    order_status = params.getInt("type");
                }
                int page = 1;
                if (params.has("page")) {
                    page = params.getInt("page");
                }
                int pagenum = 10;
                if (params.has("pagenum")) {
                    pagenum = params.getInt("pagenum");
                }
                // Here order_price defaults to null instead of the "" used by commodityList.
                String order_price = null;
                if (params.has("order_price")) {
                    order_price = params.getString("order_price");
                }

                // In this call uid follows game_id, and the paging values sit between uid and
                // role_id.
                tradingSDKManager.targetMineCommodity(game_id, uid, page, pagenum, role_id, server_id, order_status != -1 ? Integer.valueOf(order_status) : null, order_price, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("cancelPay")) {
                //取消订单
                String order_id = params.getString("order_id");
                // order_id stays a string here, whereas orderStatus reads order_id as a long.
                tradingSDKManager.cancelOrder(order_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("coinType")) {
                //货币类型
                tradingSDKManager.saleCurrencyList(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("checkConsignmentSwitch")) {//检测寄售开关
                //检测玩家的寄卖开时
                long game_id = params.getLong("game_id");
                long server_id = params.getLong("server_id");
                tradingSDKManager.checkConsignmentSwitch(game_id, server_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
                //上架信息
            } else if (eventName.equals("sellConfig")) {
                tradingSDKManager.sellConfig(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
                //检查用户
            } else if (eventName.equals("checkUser")) {
                // account is read as a long, so a non-numeric account string throws and aborts the
                // request.
                long account = params.getLong("account");
                tradingSDKManager.checkUser(account, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
                //查询角色信息
            } else if (eventName.equals("roleInfo")) {
                String role_name = params.getString("role_name");
                long server_id = params.getLong("server_id");
                long game_id = params.getLong("game_id");
                tradingSDKManager.roleInfo(role_name, server_id, game_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("sellCoin")) {//游戏货币上架
                //卖游戏货币
                long game_id = params.getLong("game_id");
                // sellCoin requires game_id, server_id, server_name, price as a string, role_id,
                // role (the role name), role_level, coin_num and coin_id. Only target_rolename is
                // optional; it stays null when absent.
                long serverid = params.getLong("server_id");
                String servername = params.getString("server_name");
                String price = params.getString("price");
                String role_id = params.getString("role_id");
                String role_name = params.getString("role");
                long role_level = params.getLong("role_level");
                String target_rolename = null;
                if (params.has("target_rolename")) {
                    target_rolename = params.getString("target_rolename");
                }
                long coin_num = params.getLong("coin_num");
                long coin_id = params.getLong("coin_id");
                // Logged with Log.e directly, so this line appears even when is_debug is false.
                // The same holds for the success and failure logs below.
                Log.e(TAG, "sellCoin index = " + index);
                // The literal 1, the two empty strings and the 0 are sent unchanged on every sale.
                // The caller cannot set them through params.
                tradingSDKManager.gameCurrencyGrounding(game_id, 1, serverid, servername, "", "", price, role_id, role_name, 0, role_level, target_rolename, coin_num, coin_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                        Log.e(TAG, "sellCoin fail index = " + index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                        Log.e(TAG, "sellCoin success index = " + index);
                    }
                });
            } else if (eventName.equals("sellAccount")) {//角色上架
                //卖账号
                int ability = params.getInt("ablity");
                long game_id = params.getLong("game_id");
                long serverid = params.getLong("server_id");
                String servername = params.getString("server_name");
                String price = params.getString("price");
                Log.d(TAG, "GN_TradingBank_Interface: " + price);
                String role_id = params.getString("role_id");
                String role_name = params.getString("role");
                int sex = params.getInt("sex");
                int vip = params.getInt("vip");
                long role_level = params.getLong("role_level");

                // target_account uses the -1L sentinel: when absent it becomes null in the call
                // below.
                long target_account = -1L;
                if (params.has("target_account")) {
                    target_account = params.getLong("target_account");
                }
                int role_type = params.getInt("role_type");
                int new_version = params.getInt("new_version");
                // equip through warehouse are required arrays converted by
                // TradingUtils.JSONArray2Array, and an absent key throws. The hero_* arrays below
                // are optional and stay null.
                String[] equip = TradingUtils.JSONArray2Array(params.getJSONArray("equip"));
                String[] clothes = TradingUtils.JSONArray2Array(params.getJSONArray("clothes"));
                String[] bag = TradingUtils.JSONArray2Array(params.getJSONArray("bag"));
                String[] status = TradingUtils.JSONArray2Array(params.getJSONArray("status"));
                String[] attribute = TradingUtils.JSONArray2Array(params.getJSONArray("attribute"));
                String[] skill = TradingUtils.JSONArray2Array(params.getJSONArray("skill"));
                String[] title = TradingUtils.JSONArray2Array(params.getJSONArray("title"));
                String[] warehouse = TradingUtils.JSONArray2Array(params.getJSONArray("warehouse"));
                String[] hero_attribute = null;
                if (params.has("hero_attribute")) {
                    hero_attribute = TradingUtils.JSONArray2Array(params.getJSONArray("hero_attribute"));
                }
                String[] hero_clothes = null;
                if (params.has("hero_clothes")) {
                    hero_clothes = TradingUtils.JSONArray2Array(params.getJSONArray("hero_clothes"));
                }
                String[] hero_bag = null;
                if (params.has("hero_bag")) {
                    hero_bag = TradingUtils.JSONArray2Array(params.getJSONArray("hero_bag"));
                }
                String[] hero_status = null;
                if (params.has("hero_status")) {
                    hero_status = TradingUtils.JSONArray2Array(params.getJSONArray("hero_status"));
                }
                String[] hero_equip = null;
                if (params.has("hero_equip")) {
                    hero_equip = TradingUtils.JSONArray2Array(params.getJSONArray("hero_equip"));
                }
                String[] hero_skill = null;
                if (params.has("hero_skill")) {
                    hero_skill = TradingUtils.JSONArray2Array(params.getJSONArray("hero_skill"));
                }
                String[] hero_title = null;
                if (params.has("hero_title")) {
                    hero_title = TradingUtils.JSONArray2Array(params.getJSONArray("hero_title"));
                }
                // The long argument list must stay in the SDK's order. Swapping two of the
                // String[] arguments would still compile but send the wrong array. The literal 1
                // and the two empty strings are constant.
                tradingSDKManager.gameRoleGrounding(ability, game_id, 1, serverid, servername, price, role_id, role_name, sex, vip, role_level, target_account != -1L ? Long.valueOf(target_account) : null, role_type, "", "", new_version, equip, clothes, bag, status, attribute, skill, title, warehouse, hero_attribute, hero_clothes, hero_bag, hero_status, hero_equip, hero_skill, hero_title, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("publishAccountCheck")) {//检测账号是否适合上架
                //卖账号检测
                String role_id = params.getString("role_id");
                // Reads the same scalar fields as sellAccount, including the "ablity" key, but
                // none of the item arrays.
                int ability = params.getInt("ablity");
                long game_id = params.getLong("game_id");
                long serverid = params.getLong("server_id");
                String servername = params.getString("server_name");
                String price = params.getString("price");
                Log.d(TAG, "GN_TradingBank_Interface: " + price);
                String role_name = params.getString("role");
                int sex = params.getInt("sex");
                int vip = params.getInt("vip");
                long role_level = params.getLong("role_level");
                long target_account = -1L;
                if (params.has("target_account")) {
                    target_account = params.getLong("target_account");
                }
                int role_type = params.getInt("role_type");
                int new_version = params.getInt("new_version");
                tradingSDKManager.publishAccountCheck(ability, game_id, 1, serverid, servername, price, role_id, role_name, sex, vip, role_level, target_account != -1L ? Long.valueOf(target_account) : null, role_type, "", "", new_version, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("uploadImg")) {//上传照片
                // position, role_id and path are all required strings and are forwarded unchanged.
                String position = params.getString("position");
                String role_id = params.getString("role_id");
                String path = params.getString("path");
                tradingSDKManager.uploadFile(position, role_id, path, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("myCommodity")) {//我的寄售
                // myCommodity calls commodityList with uid first, unlike targetCommodity, whose
                // call leads with game_id.
                String uid = params.getString("uid");
                String role_id = params.getString("role_id");
                long server_id = params.getLong("server_id");
                long game_id = params.getLong("game_id");
                int page = 1;
                if (params.has("page")) {
                    page = params.getInt("page");
                }
                int pagenum = 10;
                if (params.has("pagenum")) {
                    pagenum = params.getInt("pagenum");
                }
                tradingSDKManager.commodityList(uid, game_id, page, pagenum, server_id, role_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("onShelf")) {//上架
                long commodityId = params.getLong("commodity_id");
                tradingSDKManager.onShelf(commodityId, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("downShelf")) {//下架
                long commodity_id = params.getLong("commodity_id");
                tradingSDKManager.offShelf(commodity_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("modifyPrice")) {//修改价格
                long commodity_id = params.getLong("commodity_id");
                // modifyPrice reads price as an int, while sellCoin, sellAccount and payOrder read
                // it as a string. A JSON value of 9.5 is cast to 9 by getInt.
                int price = params.getInt("price");
                tradingSDKManager.modifyPrice(commodity_id, price, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("takeBack")) {//取回
                long commodity_id = params.getLong("commodity_id");
                tradingSDKManager.takeBackCommodity(commodity_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("takeBackRole")) {//取回角色
                String role_id = params.getString("role_id");
                tradingSDKManager.takeBackRole(role_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("onShelfLimit")) {//商品上架时间限制
                tradingSDKManager.onShelfTimeLimit(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("verifyCodeOpenConsignmentSwitch")) {//验证码开启寄售开关
                // game_id, code, gameToken and server_id are all required. The SDK takes code
                // first.
                long game_id = params.getLong("game_id");

                String code = params.getString("code");
                String gameToken = params.getString("gameToken");
                long serverId = params.getLong("server_id");
                tradingSDKManager.verifyCodeOpenConsignmentSwitch(code, game_id, gameToken, serverId, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("userMoneyBalance")) {//查看用户余额
                tradingSDKManager.userMoneyBalance(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("getTradeId")) {//获取用户交易ID
                tradingSDKManager.getTradeId(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("extractAccountInfo")) {//获取提现账号信息
                tradingSDKManager.extractAccountInfo(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("extractConfig")) {//获取审核配置提现金额
                tradingSDKManager.extractConfig(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("extractRedPoint")) {//获取提现小红点
                tradingSDKManager.extractRedPoint(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("extractApplyFor")) {//货币提现申请
                String account = params.getString("account");
                double money = params.getDouble("money");
                long game_id = params.getLong("game_id");
                long server_id = params.getLong("server_id");
                // money is converted to hundredths with rounding. 0.29 times 100 is
                // 28.999999999999996 in double arithmetic, and Math.round gives 29 where a cast
                // would give 28. The platform argument is fixed to "android".
                long money1 = Math.round(money * 100);
                tradingSDKManager.extractApplyFor(account, "android", money1, game_id, server_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("extractRecordList")) {//提现记录
                int page = 1;
                if (params.has("page")) {
                    page = params.getInt("page");
                }
                int pagenum = 10;
                if (params.has("pagenum")) {
                    pagenum = params.getInt("pagenum");
                }
                tradingSDKManager.extractRecordList(page, pagenum, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("extractRecordDetails")) {//提现详情
                // id is an int here but a long for cancelExtractApplyFor.
                int id = params.getInt("id");
                tradingSDKManager.extractRecordDetails(id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("cancelExtractApplyFor")) {//取消提现申请
                long id = params.getLong("id");
                tradingSDKManager.cancelExtractApplyFor(id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("getFinishOrderList")) {//已完成的订单
                String role_id = params.getString("role_id");
                int type = params.getInt("type");
                int page = 1;
                if (params.has("page")) {
                    page = params.getInt("page");
                }
                int pagenum = 10;
                if (params.has("pagenum")) {
                    pagenum = params.getInt("pagenum");
                }
                String order_price = null;
                // The optional price filter is read from the camel-case key "orderPrice", unlike
                // the "order_price" key of the other branches. When absent it is left null.
                if (params.has("orderPrice")) {
                    order_price = params.getString("orderPrice");
                }
                tradingSDKManager.getFinishOrderList(page, pagenum, role_id, type, order_price, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("payOrder")) {//寄售支付
                String order_id = params.getString("order_id");
                // price stays a string and is forwarded as given.
                String price = params.getString("price");
                tradingSDKManager.payOrder(order_id, price, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("orderStatus")) {//支付状态查询
                // order_id is a long here, unlike the string order_id of cancelPay and payOrder.
                long order_id = params.getLong("order_id");
                tradingSDKManager.orderStatus(order_id, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("userFeedBackTypeList")) {//反馈类型
                tradingSDKManager.userFeedBackTypeList(new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("userFeedBack")) {//用户反馈
                String id = params.getString("id");
                String content = params.getString("content");
                tradingSDKManager.userFeedBack(id, content, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("faqList")) {//常见问题列表
                // keyword is required, so a missing key throws instead of defaulting.
                String keyword = params.getString("keyword");
                tradingSDKManager.faqList(keyword, new BaseCallback() {
                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("loginOut")) {//退出
                // Signs out of the trading SDK only. tradingInit and the stored trading fields are
                // left as they are.
                tradingSDKManager.loginOut(new LoginOutCallback() {
                    @Override
                    public void loginOutSuccess(boolean isSuccess) {

                    }

                    @Override
                    public void onError(Integer integer, String s) {
                        tradingCallBack.failCallBack(integer, s, index);
                    }

                    @Override
                    public void onSuccess(String result) {
                        tradingCallBack.successCallBack(result, index);
                    }
                });
            } else if (eventName.equals("captureResult")) {
                // The view actions from here through sendDataToH5 reply through neither
                // failCallBack nor successCallBack. res is handed to the view manager as the game
                // screenshot.
                String res = params.getString("res");
                tradingSDKViewManager.setGameScreenshot(res);
            } else if (eventName.equals("setGameToken")) {
                String info = params.getString("info");
                tradingSDKViewManager.setGameInfoJson(info);
            } else if (eventName.equals("showTradingView")) {
                // showTradingView and showBackToView need the current Activity; dismissBackToView
                // does not.
                tradingSDKViewManager.showTradingView(activity);
            } else if (eventName.equals("showBackToView")) {
                tradingSDKViewManager.showBackToView(activity);
            } else if (eventName.equals("dismissBackToView")) {
                tradingSDKViewManager.dismissBackToView();
            } else if (eventName.equals("IsInSafeArea")) {
                // Only the exact string "1" counts as inside the safe area. Anything else,
                // including "true", is false.
                String res = params.getString("res");
                tradingSDKViewManager.setIsGameSecurityZone(res.equals("1"));
            } else if (eventName.equals("sendDataToH5")) {
                // jsonStr is forwarded as a string toward the H5 page. Data coming the other way
                // arrives through gameRevcDataFromH5.
                String jsonStr = params.getString("jsonStr");
                tradingSDKViewManager.sendDataToH5(jsonStr);
            } else if (eventName.equals("setLoginSuccessTimes")) {
                // Before the first successful init, the params object is cached and replaces any
                // earlier cached one. No reply is sent either way.
                if (!tradingInit) {
                    // 未初始化时先缓存，初始化成功后再上报
                    loginSuccessParam = params;
                    return;
                }
                long time = params.getLong("time");
                long gameId = params.getLong("gameId");
                String uid = params.getString("uid");
                // With the SDK ready, the login timing goes straight through. time, gameId and uid
                // are all required.
                tradingSDKManager.setLoginSuccessTimes(time, gameId, uid);
            } else {
                // Unrecognised actions are acted on only before init. The SDK is re-initialized
                // with the stored credentials and tradingInitJson, and the request fails at once
                // with the stored error. Once tradingInit is true, an unknown action is ignored
                // without a reply.
                if (!tradingInit) {
                    // 如果没初始化成，先初始化一次
                    initTrading(activity, tradindAppid, tradingAppkey, packageName, tradingInitJson);
                    tradingCallBack.failCallBack(tradingSDKInitErrorCode, tradingSDKInitErrorMsg, index);
                }
            }


        } catch (JSONException e) {
            // A missing or mistyped required key ends the command with an unchecked
            // RuntimeException thrown to the caller of startTrading, not with a failCallBack.
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces any earlier listener. The callbacks read this field when they run, so replies to
     * requests still in flight go to whichever listener is set at that moment.
     */
    public void setTradingListener(TradingCallBack tradingCallBack) {
        this.tradingCallBack = tradingCallBack;
    }

    // 游戏截屏
    private void gameCapture() {
        // These helpers build {"action": ...} messages and send them with index "-1" through
        // successNewCallBack, separate from request replies. A JSONException on put is only
        // printed, and the message is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("action", "Capture");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tradingCallBack.successNewCallBack(object.toString(), "-1");
    }

    // 游戏重选角色
    private void gameGoToRole() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "GoToRole");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tradingCallBack.successNewCallBack(object.toString(), "-1");
    }

    // 游戏重选服务器
    private void gameGoToServer() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "GoToServer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tradingCallBack.successNewCallBack(object.toString(), "-1");
    }

    // 通知游戏检查是否在安全区
    private void gameIsInSafeArea() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "IsInSafeArea");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tradingCallBack.successNewCallBack(object.toString(), "-1");
    }

    // H5传数据给游戏
    private void gameRevcDataFromH5(String jsonStr) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "gameRecvDataFromH5");
            // The H5 payload is embedded as a plain string under jsonString, not parsed, so the
            // game receives it still encoded.
            object.put("jsonString", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tradingCallBack.successNewCallBack(object.toString(), "-1");
    }

    /**
     * Builds GameInfo and RTCOptions from jsonObject and its nested "GameInfo" object, then passes
     * them to RTCRoomManager.init. init_yuyin becomes true only if that call returns. Required
     * keys are enterType and, inside GameInfo, gameId, gameName, gameServer, headImg, roleId,
     * serverId, teamId, teamRoleId, uniqueId, userId and userName. boxUserId, the guild fields and
     * account are optional.
     */
    public void initRTCSDK(Activity activity, JSONObject jsonObject) {
        RTCOptions rtcOptions = new RTCOptions();
        GameInfo gameInfo = new GameInfo();
        try {
            int enterType = jsonObject.getInt("enterType");
            int boxUserId = 0;
            if (jsonObject.has("boxUserId")) {
                boxUserId = jsonObject.getInt("boxUserId");
            }
            JSONObject gameJson = jsonObject.getJSONObject("GameInfo");
            int gameId = gameJson.getInt("gameId");
            String gameName = gameJson.getString("gameName");
            String gameServer = gameJson.getString("gameServer");
            String guildId = "";
            if (gameJson.has("guildId")) {
                guildId = gameJson.getString("guildId");
            }
            int guildNumber = 0;
            if (gameJson.has("guildNumber")) {
                guildNumber = gameJson.getInt("guildNumber");
            }
            String guildName = "";
            if (gameJson.has("guildName")) {
                guildName = gameJson.getString("guildName");
            }
            long guildCreateTime = 0L;
            if (gameJson.has("guildCreateTime")) {
                // guildCreateTime arrives as a string. "" or a missing key gives 0, and "12345"
                // gives 12345. A non-numeric string throws NumberFormatException, which escapes
                // the JSONException catch.
                String time = gameJson.getString("guildCreateTime");
                if (!time.isEmpty()) {
                    guildCreateTime = Long.valueOf(time);
                }
            }
            String account = "";
            if (gameJson.has("account")) {
                account = gameJson.getString("account");
            }
            String headImg = gameJson.getString("headImg");
            int roleId = gameJson.getInt("roleId");
            String serverId = gameJson.getString("serverId");
            int teamId = gameJson.getInt("teamId");
            String teamRoleId = gameJson.getString("teamRoleId");
            String uniqueId = gameJson.getString("uniqueId");
            String originUserId = gameJson.getString("userId");
            String userName = gameJson.getString("userName");
            gameInfo.setGameId(gameId);
            gameInfo.setGameName(gameName);
            gameInfo.setGameServer(gameServer);
            gameInfo.setGuildId(guildId);
            gameInfo.setGuildNumber(guildNumber);
            gameInfo.setGuildName(guildName);
            gameInfo.setHeadImg(headImg);
            gameInfo.setRoleId(roleId);
            // serverId is read as a string and converted, so "12" becomes 12. teamId goes the
            // other way, from int to string, in setTeamId below.
            gameInfo.setServerId(Integer.valueOf(serverId));
            gameInfo.setUniqueId(uniqueId);
            gameInfo.setOriginUserId(originUserId);
            gameInfo.setUserName(userName);
            gameInfo.setAccount(account);
            gameInfo.setGuildCreateTime(guildCreateTime);
            // An empty teamRoleId leaves the team role unset instead of failing. A non-empty one
            // must be numeric.
            if (!teamRoleId.isEmpty()) {
                gameInfo.setTeamRoleId(Integer.valueOf(teamRoleId));
            }
            gameInfo.setTeamId(String.valueOf(teamId));
            rtcOptions.setBoxUserId(boxUserId);
            rtcOptions.setEnterType(enterType);
            rtcOptions.setGameInfo(gameInfo);
            rtcOptions.setEntranceForm(true);
            RTCRoomManager.init(activity, rtcOptions);
            init_yuyin = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error leaves init_yuyin false, so every voice method that checks it becomes a
            // no-op. This also clears the flag if an earlier init had succeeded.
            init_yuyin = false;
        }
    }

    public void changeGuild(JSONObject jsonObject) {
        if (!init_yuyin) {
            return;
        }
        try {
            // operatorType is read as a string and parsed, so "2" becomes 2. teamOperate reads the
            // same key directly as an int.
            String operatorType = jsonObject.getString("operatorType");
            String uniqueId = jsonObject.getString("uniqueId");
            String originUserId = jsonObject.getString("userId");
            String guildId = "";
            if (jsonObject.has("guildId")) {
                guildId = jsonObject.getString("guildId");
            }
            String guildName = "";
            if (jsonObject.has("guildName")) {
                guildName = jsonObject.getString("guildName");
            }
            long guildCreateTime = 0L;
            if (jsonObject.has("guildCreateTime")) {
                String time = jsonObject.getString("guildCreateTime");
                if (!time.isEmpty()) {
                    guildCreateTime = Long.parseLong(time);
                }
            }
            // The optional guild fields default to "" and 0, the same defaults as in initRTCSDK.
            RTCRoomManager.guildHandle(Integer.parseInt(operatorType), guildId, guildName, uniqueId, originUserId, guildCreateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void teamOperate(JSONObject jsonObject) {
        if (!init_yuyin) {
            return;
        }
        try {
            int operatorType = jsonObject.getInt("operatorType");
            String uniqueId = jsonObject.getString("uniqueId");
            String userId = jsonObject.getString("userId");
            String guildId = "";
            if (jsonObject.has("guildId")) {
                guildId = jsonObject.getString("guildId");
            }
            int roleId = jsonObject.getInt("roleId");
            // Arguments go in a different order from the reads: guildId first, then operatorType,
            // roleId, uniqueId and userId.
            RTCRoomManager.teamHandle(guildId, operatorType, roleId, uniqueId, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeGuildRole(JSONObject jsonObject) {
        if (!init_yuyin) {
            return;
        }
        try {
            String uniqueId = jsonObject.getString("uniqueId");
            String originUserId = jsonObject.getString("userId");
            String guildId = "";
            if (jsonObject.has("guildId")) {
                guildId = jsonObject.getString("guildId");
            }
            int roleId = jsonObject.getInt("roleId");
            // roleId is required, while guildId defaults to "".
            RTCRoomManager.guildRoleChange(guildId, roleId, uniqueId, originUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not check init_yuyin. Guild refreshes are reported as 1 and team refreshes as 2.
     * voiceCallback is captured, so it must not be null when an event arrives.
     */
    public void initRtcListen(VoiceCallback voiceCallback) {
        RTCRoomManager.setRtcRefresh(new RTCRefreshListener() {
            public void refreshGuild() {
                voiceCallback.refreshResult(1);
                showLog("hhhh------" + "我点击了行会");
            }

            public void refreshTeam() {
                voiceCallback.refreshResult(2);
                showLog("hhhh------" +"我点击了组队: ");
            }
        });
    }

    public void exitGameScene() {
        if (!init_yuyin) {
            return;
        }
        // Forwarded only after a successful initRTCSDK.
        RTCRoomManager.exitGame();
    }

    // 语音房间内的角色资料更新
    public void uploadRoleInfo(JSONObject jsonObject) {
        if (!init_yuyin) {
            return;
        }
        try {
            // The fresh GameInfo carries only role id, user name, server id, unique id, user id
            // and head image. No other field is set on it here.
            GameInfo gameInfo = new GameInfo();
            gameInfo.setRoleId(jsonObject.getInt("roleId"));
            gameInfo.setUserName(jsonObject.getString("userName"));
            // serverId is a string converted to Integer, as in initRTCSDK. A non-numeric value
            // throws NumberFormatException past the catch.
            gameInfo.setServerId(Integer.valueOf(jsonObject.getString("serverId")));
            gameInfo.setUniqueId(jsonObject.getString("uniqueId"));
            gameInfo.setOriginUserId(jsonObject.getString("userId"));
            // headImg is optional here, since optString yields "" when it is absent. In initRTCSDK
            // it is required.
            gameInfo.setHeadImg(jsonObject.optString("headImg"));
            RTCRoomManager.updateGameInfo(gameInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * voiceResume and voicePause both do nothing until initRTCSDK has succeeded.
     */
    public void voiceResume(Activity activity) {
        if (init_yuyin) {
            RTCRoomManager.onResume(activity);
        }
    }

    public void voicePause() {
        if (init_yuyin) {
            RTCRoomManager.onPause();
        }
    }

    public void userListData(JSONObject jsonObject) {
        if (!init_yuyin) {
            return;
        }
        // The whole payload, user data included, is logged when is_debug is on.
        showLog("GN_Voice_UserListData: parameters = " + jsonObject.toString());
        try {
            // fromType and userList are required. Their JSONException is rethrown as a
            // RuntimeException.
            int type = jsonObject.getInt("fromType");
            JSONArray userList =jsonObject.getJSONArray("userList");
            JSONArray userList1=new JSONArray();
            try {
                // Each entry is remapped: userId becomes originUserId, while nickname and roleId
                // keep their names and roleId is read as a string. For example,
                // {"userId":"u1","nickname":"A","roleId":3} becomes
                // {"originUserId":"u1","nickname":"A","roleId":"3"}.
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject object=userList.getJSONObject(i);
                    JSONObject object1=new JSONObject();
                    object1.put("originUserId",object.getString("userId"));
                    object1.put("nickname",object.getString("nickname"));
                    object1.put("roleId",object.getString("roleId"));
                    userList1.put(object1);
                }
                showLog("GN_Voice_UserListData: parameters123 = " + userList1.toString());
                RTCRoomManager.refreshRoomUser(type, userList1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
