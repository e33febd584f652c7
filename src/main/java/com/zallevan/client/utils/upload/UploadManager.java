/*
 * Tracks file and APK uploads to cloud phones, one queue per userPhoneId. Each queued job is kept
 * as a JSON record string in an in-memory set, saved to SharedPreferences and mirrored through
 * MessageHelper, so unfinished jobs can be submitted again after a reconnect. doUpload checks a
 * request, records it and posts CMD_DO_UPLOAD to a worker HandlerThread; the worker calls
 * submitFile through a retry loop, and submitFile hands the file to the phone's LftsClient and
 * keeps an UploadModel under the returned uuid. Results go back through uiHandler on the main
 * looper to the per-call listener and the global listeners. initObsUpload must run before any
 * other call because it creates both handlers and the WsClient, and release tears them down.
 */
package com.zallevan.client.utils.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.config.InstallBlackConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPoolManager;
import com.galravex.cloudphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理上传任务<br/>
 * 将任务缓存到文件<br/>
 */
public class UploadManager extends BaseUploader {
    /**
     * Passed as the timeout argument of both LftsClient.submitFile calls in this class (submitFile
     * and createShortcut); 100 * 1000 gives 100000.
     */
    public static int uploadTimeout = 100 * 1000;
    /**
     * Copy of the bundle last given to initObsUpload. Retries and doUpload reuse it to reconnect,
     * and needsWsInit treats null as "never initialised".
     */
    public static Bundle uploadBundle;
    /**
     * uiHandler runs on the main looper and handles UIHandlerDefine codes; workHandler runs on
     * handlerThread and handles SubHandlerDefine codes. Both are null until initObsUpload runs and
     * again after release.
     */
    public static Handler uiHandler, workHandler;
    /**
     * Worker thread whose looper backs workHandler; initObsUpload replaces it only when it is null
     * or no longer alive.
     */
    public static HandlerThread handlerThread;

    /**
     * Per userPhoneId, the live set of queued job records, each a JSON string with userPhoneId,
     * pkgName, session, filePath, saveTargetDir and fileMimeType. doUpload caps its size at 5, and
     * saveUploadList persists it as-is.
     */
    public static volatile ArrayMap<String, Set<String>> uploadSetMap = new ArrayMap<>();
    /**
     * Per userPhoneId, a map from the uuid that LftsClient.submitFile returns to the job's
     * UploadModel; cancelUpload passes these uuids to LftsClient.cancel.
     */
    public static volatile ArrayMap<String, Map<String, UploadModel>> uploadModelMap = new ArrayMap<>();
    /**
     * Connected WsClient per userPhoneId. initObsUpload stores a client only when connect returns
     * true, and drops it again when the connection fails.
     */
    public static volatile ArrayMap<String, com.cylara.acsdk.transport.WsClient> wsClientMap = new ArrayMap<>();
    /**
     * LftsClient per userPhoneId, used for every submit and cancel here. A failed connection
     * removes the entry, and release releases each client.
     */
    public static volatile ArrayMap<String, com.cylara.lfts.LftsClient> lftsMap = new ArrayMap<>();

    /**
     * Cached SharedPreferences name per userPhoneId. The value can be null when no box id was
     * known; readers then compute the name again.
     */
    public static volatile ArrayMap<String, String> spNameMap = new ArrayMap<>();

    /**
     * Global listeners that receive every success, progress and error broadcast from uiHandler. A
     * null entry is dropped the next time the list is iterated.
     */
    public static volatile List<IRequestListener> listeners = new ArrayList<>();

    /**
     * Sends the userPhoneId as message obj with a 2 * 1000 delay; the DO_RE_UPLOAD case casts it
     * back to a String and calls reportReUpload. Throws if uiHandler was not created yet.
     */
    public static void postReUploadMessage(String userPhoneId) {
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(UIHandlerDefine.DO_RE_UPLOAD,
                userPhoneId), 2 * 1000);
    }

    /**
     * Builds the shared preferences name for the given cloud phone id.
     *
     * @return shared preferences name, or null if no box id is known
     */
    public static String getSharePreferencesName(String id) {
        // The global box id wins. The per-phone value from SpUtils is used only when the global
        // one is empty and an id is given.
        String boxId = Utils.getBoxId();
        Log.info("OBSUploader", "getSharePreferencesName  " + boxId);
        if (TextUtils.isEmpty(boxId) && !TextUtils.isEmpty(id)) {
            boxId = SpUtils.getBoxId(id);
        }
        Log.info("OBSUploader", "getSharePreferencesName  " + boxId);
        // A null name makes saveUploadList and reportReUpload return without touching preferences.
        // Otherwise a box id "B7" gives "reload_list_B7".
        if (TextUtils.isEmpty(boxId)) {
            return null;
        }else {
            return String.format("reload_list_%s", boxId);
        }
    }

    public static void cacheSpName(String userPhoneId) {
        // Stores the result even when it is null; saveUploadList and reportReUpload compute the
        // name again when the cached value is empty.
        String sharePreferencesName = getSharePreferencesName(userPhoneId);
        spNameMap.put(userPhoneId, sharePreferencesName);
    }

    /**
     * 通过pkgName查找UploadModel
     *
     * @param userPhoneId 云机ID
     * @param pkgName     应用包名
     * @return 第一个匹配的UploadModel，没有则为null
     */
    public static UploadModel findUploadModel(String userPhoneId, String pkgName) {
        // Scans the uuid-keyed models of one phone and returns the first whose pkgName matches, in
        // HashMap iteration order, which is unspecified when several jobs share a package.
        Map<String, UploadModel> models = uploadModelMap.get(userPhoneId);
        if (models != null) {
            for (String mapKey : models.keySet()) {
                UploadModel model = models.get(mapKey);
                if (model != null && model.pkgName.equals(pkgName)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Removes at most one model per call. The loop keeps overwriting key, so it is the last
     * matching uuid in iteration order that gets removed.
     */
    public static void removeModelByPkg(String userPhoneId, String pkgName) {
        Map<String, UploadModel> models = uploadModelMap.get(userPhoneId);
        if (models != null) {
            String key = null;
            for (String mapKey : models.keySet()) {
                UploadModel model = models.get(mapKey);
                if (model != null && model.pkgName.equals(pkgName)) {
                    key = mapKey;
                }
            }
            // A null key means no model matched, and the map is left unchanged.
            if (!TextUtils.isEmpty(key)) {
                models.remove(key);
            }
        }
    }

    public static Set<String> getAllUploadRecords() {
        // Returns a copy of the records for the phone in Utils.getBundle, so callers may iterate
        // it while the live set changes.
        return getCurrentUploadRecords();
    }

    /**
     * 上传文件的方法
     *
     * @param userPhoneId  当前云机
     * @param pkgName      缓存到文件中去重作为标识，需要取消上传依赖
     * @param session      上传乱数
     * @param path         文件路径
     * @param dir          文件存放路径，如/storage/emulated/0
     * @param type         上传文件类型
     * @param obsListener  回调函数
     */
    public static JSONObject submitFile(String userPhoneId,
                                        String pkgName, long session, String path,
                                        String dir, FileMimeType type,
                                        IRequestListener obsListener) {


        // Starts as a failure and becomes isSuccess=true only when LftsClient returns a non-empty
        // uuid, so any early exit reports failure.
        Map<String, Object> result = new HashMap<>();
        result.put("isSuccess", false);

        JSONObject jsonObject = new JSONObject();
        try {
            // Request metadata for the transfer: the type's action, the optional target dir, the
            // package name and a constant fileMd5 value.
            jsonObject.putOpt("action", type.getAction());
            if (!TextUtils.isEmpty(dir)) {
                jsonObject.putOpt("dir", dir);
            }
            jsonObject.putOpt("pkgName", pkgName);
            jsonObject.putOpt("fileMd5", "0");

            Log.info("OBSUploader", " ======submitFile====== " + jsonObject.toString());
            // Both branches report the same msg, whether the map is empty or only this phone has
            // no client, so callers cannot tell the two cases apart from the result.
            if (!lftsMap.isEmpty()) {
                com.cylara.lfts.LftsClient lfts = lftsMap.get(userPhoneId);
                if (lfts != null) {
                    //调用ws-lfts.submitFile，提交文件
                    String uuid = lfts.submitFile(path, jsonObject, uploadTimeout);
                    Log.info("OBSUploader", " submitFile uuid = " + uuid);

                    if (!TextUtils.isEmpty(uuid)) { //添加到 uploadlist
                        // The uuid becomes the key of the model, which is what cancelUpload later
                        // passes to LftsClient.cancel.
                        Map<String, UploadModel> map = getOrCreateModelMap(userPhoneId);
                        map.put(uuid, new UploadModel(userPhoneId, pkgName, session, path, dir, type, obsListener));
                        result.put("isSuccess", true);
                    }

                } else {
                    Log.info("OBSUploader", " lfts is null");
                    result.put("msg", "lfts is null");
                }

            } else {
                result.put("msg", "lfts is null");
                Log.info("OBSUploader", "lftsList size is empty, the uploader maybe not init.");
            }

        } catch (Exception e) {
            // Any exception, including a null type at getAction, ends up as msg with isSuccess
            // still false.
            e.printStackTrace();
            result.put("msg", e.getMessage());
        }

        // The result is for example {"isSuccess":true} or {"isSuccess":false,"msg":"lfts is
        // null"}.
        return new JSONObject(result);


    }

    /**
     * register msg listener
     *
     * @param listener msg callback interface
     * @Deprecated replace by {@link #registerListener(IRequestListener)}
     */
    @Deprecated
    public static void addListener(IRequestListener listener) {
        // Same effect as registerListener; the same listener added twice is called twice per
        // broadcast.
        registerListener(listener);

    }


    /**
     * Runs on the main looper via UI_ON_ALL_ERROR and reports one failure to every non-null global
     * listener.
     */
    public static void notifyAllError(String result) {
        Iterator<IRequestListener> it = listeners.iterator();

        while (it.hasNext()) {
            IRequestListener listener = it.next();
            if (listener == null) {
                // Removing through the iterator is the only way to drop an entry inside this loop
                // without a ConcurrentModificationException.
                it.remove();
                continue;
            }
            Log.info("OBSUploader", String.format(" callback onError , listener is %s ", listener));
            listener.onError(result);
        }

    }


    public static void doCancelUpload(String userPhoneId, String pkgName, IRequestListener listener) {
        JSONObject response;
        try {
            // The response's isSuccess means the package is no longer queued for the phone, not
            // only that a transfer was stopped.
            response = cancelUpload(userPhoneId, pkgName);
        } catch (Exception e) {
            Log.info("OBSUploader", "doCancelUpload exception! \n" + android.util.Log.getStackTraceString(e));
            // A thrown exception becomes {"isSuccess":false,"err":message}. It uses the key err,
            // while cancelUpload's own failures use msg.
            Map<String, Object> jsonObjMap = new HashMap<>();
            jsonObjMap.put("isSuccess", false);
            jsonObjMap.put("err", e.getMessage());
            response = new JSONObject(jsonObjMap);
        }

        // The listener is called on the calling thread, which is the worker thread when the cancel
        // arrives through DO_CANCEL.
        if (listener != null) {

            boolean success = response.optBoolean("isSuccess");
            if (success) {
                listener.onSuccess(response.toString());
            } else {
                listener.onError(response.toString());
            }
        }

    }


    /**
     * Creates the per-phone map on first use, so it never returns null and later puts land in the
     * stored map.
     */
    public static Map<String, UploadModel> getOrCreateModelMap(String userPhoneId) {
        Map<String, UploadModel> map = uploadModelMap.get(userPhoneId);
        if (map == null) {
            map = new HashMap<>();
            uploadModelMap.put(userPhoneId, map);
        }
        return map;
    }

    public static boolean isWsConnected(String userPhoneId) {
        com.cylara.acsdk.transport.WsClient client = wsClientMap.get(userPhoneId);
        // False both when no client is stored and when the stored client reports that it is not
        // connected.
        return client != null && client.isConnected();
    }

    public static boolean needsWsInit(String userPhoneId) {
        // True only when the phone has no LftsClient and an earlier initObsUpload left a bundle to
        // reconnect with.
        return lftsMap.get(userPhoneId) == null && uploadBundle != null;
    }

    /**
     * Called from onLooperPrepared on the worker thread, so workHandler stays null for a short
     * time after handlerThread.start().
     */
    public static Handler setWorkHandler(Handler workHandler) {
        UploadManager.workHandler = workHandler;
        return UploadManager.workHandler;
    }

    public static ArrayMap getSpNameMap() {
        return spNameMap;
    }

    public static String getWsLftsAddress(Bundle bundle) {
        // The id, address and aport keys of the bundle decide the result. Without a userPhoneId
        // the result is an empty string.
        String userPhoneId = bundle.getString("userPhoneId");
        String ip = bundle.getString("address");
        // getInt returns 0 for a missing key, and 0 triggers the saved-port fallback below.
        int port = bundle.getInt("aport");
        if (TextUtils.isEmpty(userPhoneId)) {
            Log.info("OBSUploader", "userPhoneId is null");
            return "";
        }
        if (TextUtils.isEmpty(ip)) {
            ip = SpUtils.getIP(userPhoneId);
        }

        if (port <= 0) {
            String portStr = SpUtils.getPort(userPhoneId);
            if (!TextUtils.isEmpty(portStr)) {
                // A saved port that is not numeric throws NumberFormatException. The exception
                // leaves this method; initObsUpload catches it and reports it to its callback.
                port = Integer.parseInt(portStr);
            }
        }
        Log.info("OBSUploader", "getWsLftsAddress " + ip + " port " + port);
        // An empty string tells the caller that no address could be resolved; initObsUpload still
        // passes it to connect.
        if (TextUtils.isEmpty(ip) || port <= 0) {
            Log.info("OBSUploader", "address or port is null");
            return "";
        }
        // Newer module layouts give the upload service its own port through PortConfig, and 0 from
        // it means there is none.
        if (com.zallevan.client.launch.PortConfig.isNewModulesPort(bundle)) {
            Log.info("OBSUploader", " using new modules port ");
            int uploadPort = com.zallevan.client.launch.PortConfig.getWsCaptureUploadPort(bundle);
            Log.info("OBSUploader", " getWsCaptureUploadPort " + uploadPort);
            if (uploadPort == 0) {
                return "";
            } else {
                return ip + ":" + uploadPort;
            }
        } else {
            //old modules add 2
            if (bundle.getBoolean("portAdd2", false)) {
                Log.info("OBSUploader", " using old modules port ");
                port += 2;
                return ip + ":" + port;
            } else {
                port += 1;
                return ip + ":" + port;
            }
        }
    }

    public static Set<String> getCurrentSet(String userPhoneId, boolean newSet) {
        // Read without creating anything, so the log shows whether the set existed before this
        // call.
        Set<String> set = uploadSetMap.get(userPhoneId);
        if (set != null) {
            Log.info("OBSUploader", "getCurrentSet size " + set.size());
        } else {
            Log.info("OBSUploader", "getCurrentSet is null ");
        }
        // A new empty set is stored in the map, so even with newSet true the returned set is the
        // stored one in this case.
        if (set == null) {
            set = new HashSet<>();
            uploadSetMap.put(userPhoneId, set);

        } else if (newSet) { //create new set
            Set<String> nSet = new HashSet<>();
            nSet.addAll(set);
            set = nSet;
        }
        return set;
    }

    public static JSONObject loadApkInfo(Context context, String pkg, String pkgSourceDir) {

        // Delegates to getApkInfo; the result may be an empty JSONObject when nothing could be
        // read.
        return getApkInfo(context, pkg, pkgSourceDir);
    }

    /**
     * Reports the progress of one job. Only APK jobs send update_progress messages through
     * MessageHelper, and only non-APK jobs are finished here when progress reaches 100.
     */
    public static void updateProgress(float progress, UploadModel obsUploadModel) {

        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("funcName", "update_progress");
            obj.putOpt("userPhoneId", obsUploadModel.userPhoneId);
            obj.putOpt("pkgName", obsUploadModel.pkgName);
            obj.putOpt("progress", progress);
            obj.putOpt("session", obsUploadModel.session);
            obj.putOpt("filePath", obsUploadModel.filePath);
            obj.putOpt("saveTargetDir", obsUploadModel.saveTargetDir);
            obj.putOpt("fileMimeType", obsUploadModel.fileMimeType.toString());
            if (FileMimeType.APK == obsUploadModel.fileMimeType) {
                com.cylara.acsdk.helper.MessageHelper.sendMessage(obj.toString());
            }
            // After funcName and progress are removed, obj has the same six keys as the stored
            // record. removeRecord can therefore try an exact string match first and falls back to
            // matching pkgName when the key order differs.
            if (progress >= 100) {
                obj.remove("funcName");
                obj.remove("progress");
                if (FileMimeType.APK != obsUploadModel.fileMimeType) {
                    removeRecord(obsUploadModel.pkgName, obsUploadModel, obj.toString());
                    Bundle b = new Bundle();
                    b.putString("data", obsUploadModel.toJson().toString());
                    // The per-call listener rides in msg.obj, and UI_ON_ALL_SUCCESS first notifies
                    // the global listeners and then this one.
                    Message message = uiHandler.obtainMessage(UIHandlerDefine.UI_ON_ALL_SUCCESS, obsUploadModel.listener);
                    message.setData(b);
                    message.sendToTarget();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without uiHandler no progress is delivered at all, since every listener call goes
        // through it.
        if (uiHandler == null) {
            Log.info("OBSUploader", " UI_CALLBACK_HANDLER is null");
            return;
        }

        // Sent after any success message to the same handler, so at 100 the listeners get
        // onSuccess before the final onProgress.
        Bundle b = new Bundle();
        b.putFloat("data", progress);
        b.putString("uploadModel", obsUploadModel.toJson().toString());
        Message message = uiHandler.obtainMessage(UIHandlerDefine.UI_ON_PROGRESS, obsUploadModel.listener);
        message.setData(b);
        message.sendToTarget();
    }

    /**
     * 初始化，初始化后可以直接调用
     */
    public static void initObsUpload(Bundle bundle, final UploadWsClient.ConnectListener callback) {
        // Copies the caller's bundle so that later changes by the caller do not alter the
        // parameters used for reconnects.
        uploadBundle = new Bundle(bundle);

        Log.info("OBSUploader", " ---- obs upload init ---- " + bundle);
        // A live worker thread and its handler are reused; a dead or missing one is replaced
        // together with its handler.
        if (handlerThread == null || !handlerThread.isAlive()) {
            Log.info("OBSUploader", " ---- new  HANDLER_THREAD ---- ");
            handlerThread = new HandlerThread("OBSUploader") {
                @Override
                public void onLooperPrepared() {
                    super.onLooperPrepared();
                    // The handler can only be built once the looper exists, which is why it is
                    // created in onLooperPrepared and not after start().
                    setWorkHandler(new Handler(getLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            switch (message.what) {
                                // Moves cancels off the caller's thread; the listener in msg.obj
                                // is optional and dropped when it is not an IRequestListener.
                                case SubHandlerDefine.DO_CANCEL: {

                                    try {
                                        //do cancel task in thread
                                        Bundle cancelBundle = message.getData();
                                        String userPhoneId = cancelBundle.getString("userPhoneId");
                                        String pkgName = cancelBundle.getString("pkgName");
                                        Object o = message.obj;
                                        IRequestListener iRequestListener = null;
                                        if (o instanceof IRequestListener) {
                                            iRequestListener = (IRequestListener) o;
                                        }
                                        cancelUploadWithCallback(userPhoneId, pkgName, iRequestListener);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                                // Rebuilds the upload arguments from the bundle that doUpload
                                // filled. An unknown fileMimeType name makes valueOf throw, and
                                // the catch drops the message.
                                case SubHandlerDefine.CMD_DO_UPLOAD: {

                                    try {
                                        //do upload task in thread
                                        Bundle bundle = message.getData();

                                        Log.info("OBSUploader", " ===handleMessage== " + bundle.toString());
                                        String userPhoneId = bundle.getString("userPhoneId");
                                        String pkgName = bundle.getString("pkgName");
                                        String filePath = bundle.getString("filePath");
                                        long session = bundle.getLong("session");
                                        String saveDir = bundle.getString("saveTargetDir");
                                        FileMimeType fileMimeType = FileMimeType.valueOf(bundle.getString("fileMimeType"));
                                        // The first submit attempt runs on this worker thread;
                                        // retries run later on the main looper.
                                        IRequestListener object = (IRequestListener) message.obj;
                                        startUpload(userPhoneId, pkgName, session, filePath, saveDir, fileMimeType, object);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            // Returning false lets Handler.handleMessage run as well, which does
                            // nothing for this plain Handler.
                            return false;
                        }
                    }));
                }

                @Override
                public void run() {
                    // super.run returns only after the looper quits, so this log marks the end of
                    // the worker thread.
                    super.run();
                    Log.info("OBSUploader", " ===running== ");
                }
            };
            handlerThread.start();
        }

        // Created once on the main looper and kept until release, so callbacks reach listeners on
        // the UI thread.
        if (uiHandler == null) {
            Log.info("OBSUploader", " ---- new  UI_CALLBACK_HANDLER ---- ");
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // For the result codes obj is the per-call listener; for DO_RE_UPLOAD it is
                    // the userPhoneId string.
                    Object callback = msg.obj;
                    switch (msg.what) {
                        // Global listeners are told first, then the per-call listener if there is
                        // one.
                        case UIHandlerDefine.UI_ON_ALL_SUCCESS: {
                            String data = msg.getData().getString("data");
                            notifyAllSuccess(data);
                            if (callback != null && callback instanceof IRequestListener) {
                                Log.info("OBSUploader", String.format(" callback onSuccess  %s , result is %s ", callback, data));
                                IRequestListener listener = (IRequestListener) callback;
                                listener.onSuccess(data);
                            } else {
                                Log.info("OBSUploader", String.format(" callback onSuccess  %s", callback));
                            }

                        }
                        break;
                        case UIHandlerDefine.UI_ON_PROGRESS: {
                            float progress = msg.getData().getFloat("data");
                            String uploadModel = msg.getData().getString("uploadModel");
                            notifyProgress(uploadModel, progress);
                            if (callback != null && callback instanceof IRequestListener) {
                                ((IRequestListener) callback).onProgress(uploadModel, progress);
                            }
                        }
                        break;
                        // data holds the JSON from notifyFailed, with message and uploadModel
                        // keys.
                        case UIHandlerDefine.UI_ON_ALL_ERROR: {
                            String data = msg.getData().getString("data");

                            notifyAllError(data);

                            if (callback != null && callback instanceof IRequestListener) {
                                Log.info("OBSUploader", String.format(" callback onError  %s , result is %s ", callback, data));
                                IRequestListener listener = (IRequestListener) callback;
                                listener.onError(data);
                            } else {
                                Log.info("OBSUploader", String.format(" callback onError  %s , result is %s ", callback, data));

                            }

                        }
                        break;
                        // Posted by postReUploadMessage; it replays the persisted records of that
                        // phone on the main thread.
                        case UIHandlerDefine.DO_RE_UPLOAD: {
                            String userPhoneId = (String) callback;
                            reportReUpload(userPhoneId);
                        }
                        break;
                        default:
                            break;
                    }
                }
            };
        }

        Log.info("OBSUploader", " === USE_WSS == ");
        // Reads from the stored copy. An empty id returns after the handlers are set up, and
        // callback is never invoked in that case.
        String userPhoneId = uploadBundle.getString("userPhoneId", "");

        if (TextUtils.isEmpty(userPhoneId)) {
            Log.info("OBSUploader", " ==== userPhoneId is null , no handle ==== ");
            return;

        }

        // When a connected client already exists, nothing else happens and callback is not
        // invoked.
        if (!isWsConnected(userPhoneId)) {
            //init ws and add to list
            Log.info("OBSUploader", " ---- obs upload new wsclient ---- ");
            UploadWsClient wsClient = new UploadWsClient("OBSUploader", userPhoneId, new UploadWsClient.ConnectListener() {
                @Override
                public void onConnectSuccess() {
                    Log.info("OBSUploader", " ==== onConnectSuccess ==== ");
                    if (callback != null) {
                        callback.onConnectSuccess();
                    }
                }

                @Override
                public void onConnectFailed(String error) {
                    Log.info("OBSUploader", " ==== onConnectFailed ==== ");

                    // Clearing both entries makes isWsConnected false and needsWsInit true again,
                    // so the next upload attempt reconnects.
                    wsClientMap.remove(userPhoneId);
                    lftsMap.remove(userPhoneId);

                    if (callback != null) {
                        callback.onConnectFailed(error);
                    }
                }
            });
            try {

                // With fewer than two mapped ports the upload socket cannot be reached. A toast is
                // shown, and no connect happens and callback is not invoked.
                if (com.zallevan.client.launch.PortConfig.isPortMapsLessThanTwo(uploadBundle)) {
                    Log.info("OBSUploader", "==== is PortMaps less 2 port true return ====");
                    Toast.makeText(ContextHolder.getContext(), 10000 + ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_ws_port_config_err), Toast.LENGTH_SHORT).show();
                } else {
                    String wsAddress = getWsLftsAddress(uploadBundle);
                    Log.info("OBSUploader", " ==== wsAddress is " + wsAddress + " ====  bundle is " + uploadBundle);
                    // Only a client whose connect returns true is kept; otherwise the next
                    // isWsConnected call is false and another client is created.
                    boolean isInit = wsClient.connect(wsAddress);
                    if (isInit) {
                        wsClientMap.put(userPhoneId, wsClient);
                    }
                }
            } catch (Exception e) {
                // Exceptions from address resolution or connect reach the caller through
                // onConnectFailed.
                e.printStackTrace();
                if (callback != null) {
                    callback.onConnectFailed(e.getMessage());
                }
            }

        }

    }

    public static void registerListener(IRequestListener listener) {
        try {
            // Keeps duplicates and null entries; notify methods drop null entries later.
            listeners.add(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds its message data on uploadBundle itself when one exists, so the "data" string is also
     * written into that shared bundle. Throws if uiHandler is null.
     */
    public static void notifySuccess(UploadModel obsUploadModel) {
        Bundle b = uploadBundle != null ? uploadBundle : new Bundle();
        b.putString("data", obsUploadModel.toJson().toString());
        Message message = uiHandler.obtainMessage(UIHandlerDefine.UI_ON_ALL_SUCCESS, obsUploadModel.listener);
        message.setData(b);
        message.sendToTarget();

    }

    /**
     * ui callback thread
     */
    public interface UIHandlerDefine {
        int UI_ON_ALL_SUCCESS = 0x0FF00;
        int UI_ON_PROGRESS = 0x0FF22;
        int UI_ON_ALL_ERROR = 0x0FF11;
        int DO_RE_UPLOAD = 0x0FF33;
    }

    /**
     * upload logic thread
     */
    public interface SubHandlerDefine {
        int CMD_DO_UPLOAD = 0x0FF44;
        int DO_CANCEL = 0x0FF55;
    }

    /**
     * Reports a failure for one job through UI_ON_ALL_ERROR, so every global listener and
     * requestListener receive it. Does nothing without uiHandler.
     */
    public static void notifyFailed(UploadModel obsUploadModel, String result, IRequestListener requestListener) {
        if (uiHandler == null) {
            Log.info("OBSUploader", " UI_CALLBACK_HANDLER is null");
            return;
        }
        Bundle b = new Bundle();
        JSONObject jsonObject = new JSONObject();
        try {
            // The error payload looks like {"message":"[10002] ...","uploadModel":{...}}, so
            // listeners get both the reason and the job.
            jsonObject.putOpt("message", result);
            jsonObject.putOpt("uploadModel", obsUploadModel.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        b.putString("data", jsonObject.toString());
        Message message = uiHandler.obtainMessage(UIHandlerDefine.UI_ON_ALL_ERROR, requestListener);
        message.setData(b);
        message.sendToTarget();
    }

    public static void onAllSuccess(String result) {
        notifyAllSuccess(result);
    }

    public static void notifyProgress(String uploadModel, float progress) {
        notifyAllProgress(uploadModel, progress);
    }

    /**
     * filePath is actually the record JSON text to remove; callers pass a stored record, "" or a
     * model's JSON. The live set is changed in place and then persisted.
     */
    public static void removeRecord(String pkgName, UploadModel obsUploadModel, String filePath) {

        Set<String> currentSet = getUploadSet(obsUploadModel.userPhoneId);
        // An empty set returns early, so neither the model map nor the persisted list is touched.
        if (currentSet == null || currentSet.isEmpty()) {
            Log.debug("OBSUploader", "removeRecord currentSet is empty, ignore remove");
            return;
        }

        // An exact string match is tried first; otherwise records are parsed and every one whose
        // pkgName matches is removed.
        if (!currentSet.remove(filePath)) {
            // 解析json核对pkgName是否相同，相同就移除其中的记录
            Log.debug("OBSUploader", "removeRecord remove failed, try to parse jsonText to remove. " + "this pkgName: " + pkgName + ", json: " + filePath);
            boolean success = false;
            try {
                Iterator<String> uploadListIterator = currentSet.iterator();
                while (uploadListIterator.hasNext()) {
                    String jsonText = uploadListIterator.next();
                    if (TextUtils.isEmpty(jsonText)) {
                        // Empty strings are pruned while scanning, even when they have no link to
                        // this package.
                        uploadListIterator.remove();
                        continue;
                    }
                    // The substring check skips parsing records that cannot match; a false hit is
                    // settled by the exact pkgName compare below.
                    if (!jsonText.contains(pkgName)) {
                        continue;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(jsonText);
                        String ePkgName = jsonObj.optString("pkgName", "");
                        String eFilePath = jsonObj.optString("filePath", "");
                        // 应用包名相同且文件路径不为空时，移除
                        if (TextUtils.isEmpty(ePkgName) || TextUtils.isEmpty(eFilePath)) {
                            // Records without a filePath are kept even when the package matches.
                            continue;
                        }
                        if (ePkgName.equals(pkgName)) {
                            uploadListIterator.remove();
                            success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                Log.info("OBSUploader", "try to parse jsonText to remove. success, packName: " + pkgName);
            }
        }

        //删除任务
        removeModelByPkg(obsUploadModel.userPhoneId, pkgName);

        // Persists the changed set and mirrors the current phone's records through syncUploadList.
        saveUploadList(obsUploadModel.userPhoneId);

        Log.info("OBSUploader", " ====== removeRecord ====== " + currentSet.toString());

    }

    /**
     * delegate for the {@link #uploadFileWithRetryCount}, called on the upload thread.
     */
    public static void startUpload(String userPhoneId, String pkgName,
                                   long session, String filePath,
                                   String saveTargetDir, FileMimeType fileMimeType,
                                   IRequestListener iRequestListener) {
        // Entry point for CMD_DO_UPLOAD on the worker thread.
        uploadFileWithRetryCount(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, iRequestListener);
    }

    /**
     * upload file additional transfer failed retry
     */
    public static void doUploadWithRetry(String userPhoneId, String pkgName,
                                         long session, String filePath,
                                         String saveTargetDir, FileMimeType fileMimeType,
                                         IRequestListener iRequestListener, int leftRetry) {
        // Each attempt submits again; with a configured count of 3 there can be up to 4 submitFile
        // calls, spaced by wssUploadFileRetryInterval.
        JSONObject result = submitFile(userPhoneId, pkgName, session,
                filePath, saveTargetDir,
                fileMimeType, iRequestListener);
        // Success here means the transfer was accepted. For non-APK jobs the same listener gets a
        // second onSuccess when updateProgress reaches 100.
        if (result.optBoolean("isSuccess")) {
            if (iRequestListener != null) {
                iRequestListener.onSuccess(result.toString());
            }
        } else {
            // Reconnects without a callback before the delayed retry, so the retry may find a
            // client that did not exist during this attempt.
            if (needsWsInit(userPhoneId)) {
                initObsUpload(uploadBundle, null);
            }
            if (leftRetry > 0) {
                // Retries are posted to the main looper, so every attempt after the first runs on
                // the UI thread.
                uiHandler.postDelayed(() -> {
                    Log.info("OBSUploader", "=====doUploadWithRetry retry ====== " + leftRetry);
                    doUploadWithRetry(userPhoneId, pkgName,
                            session, filePath,
                            saveTargetDir, fileMimeType,
                            iRequestListener, leftRetry - 1);
                }, SdkInitConfig.getConfigItem().wssUploadFileRetryInterval);
            } else {
                // Only after the last attempt does the caller see the failure, with that attempt's
                // result JSON.
                if (iRequestListener != null) {
                    iRequestListener.onError(result.toString());
                }
                Log.warn("OBSUploader", "=====doUploadWithRetry fail end======");
            }
        }
    }

    public static void cancelUploadWithCallback(String userPhoneId, String pkgName, IRequestListener callback) {
        doCancelUpload(userPhoneId, pkgName, callback);
    }

    public static void createShortcut(final String userPhoneId, final String pkg, final String pkgSourceDir, final long session) {
        // Runs on a pool thread because reading the package and writing the icon PNG touch the
        // disk.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject apkInfo = loadApkInfo(ContextHolder.getContext(), pkg, pkgSourceDir);

                try {
                    // An empty info object yields empty title and iconPath, and the file submitted
                    // is then named by an empty path.
                    String appName = apkInfo.optString("title");
                    String iconPath = apkInfo.optString("iconPath");
                    JSONObject customJsonObj = new JSONObject();
                    customJsonObj.putOpt("action", "createShortcut");
                    customJsonObj.putOpt("pkgName", pkg);
                    customJsonObj.putOpt("appName", appName);
                    customJsonObj.putOpt("session", session);
                    Log.info("OBSUploader", " submitFile == " + customJsonObj);
                    com.cylara.lfts.LftsClient mLfts = lftsMap.get(userPhoneId);
                    if (mLfts != null) {
                        // The icon goes out as a file transfer tagged with the createShortcut
                        // action. No UploadModel is stored, so it cannot be cancelled through
                        // cancelUpload.
                        mLfts.submitFile(iconPath,
                                customJsonObj, uploadTimeout);
                    } else {
                        Log.info("OBSUploader", " mLfts is null ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Creates the launcher shortcut when an APK is uploaded.
     */
    public static void uploadFile(String userPhoneId, String pkgName,
                                  String filePath, long session,
                                  FileMimeType fileMimeType) {
        // Non-APK types do nothing here; the file transfer itself is started by CMD_DO_UPLOAD.
        if (FileMimeType.APK == fileMimeType) {
            createShortcut(userPhoneId, pkgName, filePath, session);
        }

    }

    public static void beginUpload(String pkgName, String filePath, String saveTargetDir,
                                   FileMimeType fileMimeType, IRequestListener listener) {
        // The trace bundle comes from LaunchManager, while the phone id for the upload comes from
        // RequestManager's bundle.
        Bundle bundle = new Bundle();
        bundle.putAll(com.zallevan.client.launch.LaunchManager.getInstance().getBundle());
        bundle.putString("pkgName", pkgName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("filePath", filePath);
            jsonObject.putOpt("saveTargetDir", saveTargetDir);
            jsonObject.putOpt("fileMimeType", fileMimeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TraceReporter.getInstance().report(bundle, pkgName, 0, " upload begin ", jsonObject.toString());
        // Session -1 makes doUpload generate one from the current time.
        doUpload(com.zallevan.client.request.RequestManager.getInstance().getBundle().getString("userPhoneId"), pkgName, -1L, filePath,
                saveTargetDir, fileMimeType, listener, 0);
    }

    /**
     * Ends a job that cannot start. It sends install_failed, tells the job's listener when there
     * is a model, finds the matching record and removes it.
     */
    public static void cleanUploadRecord(String message, String pkgName, JSONObject json, UploadModel obsUploadModel) {
        reportInstallFailed(pkgName, message);
        if (obsUploadModel != null) {
            notifyFailed(obsUploadModel, message, obsUploadModel.listener);
        }

        try {
            if (obsUploadModel == null) {
                // Without a model the stored record for the package is looked up by pkgName. A
                // record that cannot be parsed throws out of the loop, and json keeps the value
                // passed in.
                Iterator<String> uploadListIterator = getCurrentUploadRecords().iterator();
                while (uploadListIterator.hasNext()) {
                    String jsonText = uploadListIterator.next();
                    JSONObject jsonObj = new JSONObject(jsonText);
                    if (pkgName.equals(jsonObj.optString("pkgName"))) {
                        json = jsonObj;
                        break;
                    }
                }
            } else {
                json = obsUploadModel.toJson();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // A placeholder FILES model with no listener gives removeRecord a userPhoneId when none
        // was passed.
        removeRecord(pkgName, obsUploadModel != null ? obsUploadModel
                : new UploadModel(Utils.getBundle().getString("userPhoneId"), pkgName, 0, "", "", FileMimeType.FILES, null), json.toString());
    }

    /**
     * Resubmits persisted records with no listener. A record that cannot be parsed or has an
     * unknown type is skipped on its own.
     */
    public static void reloadUploadList(Set<String> strings) {

        Log.info("OBSUploader", " reload list == " + strings.toString());
        for (String pkgJsonStr : strings) {
            try {

                Log.info("OBSUploader", " start reload " + pkgJsonStr);
                JSONObject pkgJson = new JSONObject(pkgJsonStr);
                String userPhoneId = pkgJson.optString("userPhoneId");
                String pkgName = pkgJson.optString("pkgName");
                long session = pkgJson.optLong("session");
                String filePath = pkgJson.optString("filePath");
                String saveTargetDir = pkgJson.optString("saveTargetDir");
                FileMimeType fileMimeType = FileMimeType.valueOf(pkgJson.optString("fileMimeType"));
                // The record may still be in the live set, in which case doUpload does not add it
                // again and applies the limit with the existing-record rule.
                doUpload(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType,
                        null, 0);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * if pkg has cache queue , return false, else true.
     */
    public static boolean isPkgNotInQueue(String userPhoneId, String pkgName) {
        // An empty id counts as still queued, which makes cancelUpload report failure.
        if (TextUtils.isEmpty(userPhoneId)) {
            return false;
        }
        Set<String> set = getUploadSet(userPhoneId);
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String jsonText = iterator.next();
            try {
                // Records that cannot be parsed or have no pkgName never count as a match.
                JSONObject jsonObj = new JSONObject(jsonText);
                String ePkgName = jsonObj.optString("pkgName", "");
                if (TextUtils.isEmpty(ePkgName)) {
                    continue;
                }
                if (ePkgName.equals(pkgName)) {
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return true;
    }

    /**
     * Matches by package name first. When the names differ it matches by file path, and only when
     * a filePath is given: a record {"pkgName":"a","filePath":"/x"} matches ("b","/x") but not
     * ("b",null).
     */
    public static boolean hasUploadRecord(String userPhoneId, String pkgName, String filePath) {
        boolean result = false;
        Set<String> set = getUploadSet(userPhoneId);
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String jsonText = iterator.next();
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                String ePkgName = jsonObj.optString("pkgName", ""); // apk 安装
                String eFilePath = jsonObj.optString("filePath", ""); // 文件上传
                // An empty pkgName argument skips every record, so the result is then false.
                if (TextUtils.isEmpty(ePkgName) || TextUtils.isEmpty(pkgName)) {
                    continue;
                }
                if (ePkgName.equals(pkgName)) {
                    result = true;
                    break;
                } else if (TextUtils.isEmpty(filePath)) {
                    continue;
                } else {
                    // 相同文件路径
                    if (TextUtils.isEmpty(eFilePath)) {
                        continue;
                    }
                    if (filePath.equals(eFilePath)) {
                        result = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Stops delivery and closes the transports. uploadModelMap, spNameMap, listeners and the
     * persisted lists are left as they are, and the client maps keep their entries.
     */
    public static void release() {
        if (workHandler != null) {
            // Pending work is dropped before quitSafely, so no queued CMD_DO_UPLOAD or DO_CANCEL
            // still runs.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely(); // the next initObsUpload starts the worker and its handler again
            handlerThread = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        for (String key : wsClientMap.keySet()) {
            com.cylara.acsdk.transport.WsClient stackWs = wsClientMap.get(key);
            if (stackWs != null) {
                stackWs.close(200);
            }
        }

        for (String key : lftsMap.keySet()) {
            com.cylara.lfts.LftsClient lfts = lftsMap.get(key);
            if (lfts != null) {
                lfts.release();
            }
        }

        // Only the in-memory queues are cleared; the records in SharedPreferences remain for a
        // later reportReUpload.
        uploadSetMap.clear();
    }


    /**
     * Sends one success result to every non-null global listener and drops null entries on the
     * way.
     */
    public static void notifyAllSuccess(String result) {
        Iterator<IRequestListener> it = listeners.iterator();

        while (it.hasNext()) {
            IRequestListener listener = it.next();
            if (listener == null) {
                it.remove();
                continue;
            }
            Log.info("OBSUploader", String.format(" callback onSuccess , listener is %s ", listener));
            listener.onSuccess(result);
        }
    }

    /**
     * 保存这个云机的上传记录表
     *
     * @param userPhoneId 云机ID
     */
    public static void saveUploadList(String userPhoneId) {

        // Writes the live set of one phone to its own preferences file under reload_list_key.
        Context context = ContextHolder.getContext();
        String sharePreferencesName = spNameMap.get(userPhoneId);
        Log.info("OBSUploader", "saveUploadList " + sharePreferencesName + ", " + userPhoneId);
        if (TextUtils.isEmpty(sharePreferencesName)) {
            sharePreferencesName = getSharePreferencesName(userPhoneId);
        }

        // Without a box id there is no file name, and nothing is saved or synced.
        if (TextUtils.isEmpty(sharePreferencesName)) {
            Log.info("OBSUploader", " ===== spName is null ==== ");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE).edit();
        Set uploadSet = getUploadSet(userPhoneId);
        // commit writes synchronously, so this blocks the calling thread (worker or main) until
        // the write finishes.
        editor.putStringSet("reload_list_key", uploadSet).commit();

        //同步PaaS侧，再保存一份
        syncUploadList();
    }

    /**
     * Sends {"funcName":"syncUploadList","data":"[...]"}, where data is the JSON array serialised
     * to a string. It uses the phone from Utils.getBundle, not the id passed to saveUploadList.
     */
    public static void syncUploadList() {
        try {
            Set<String> tmpUploadSet = UploadManager.getCurrentUploadRecords();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject.putOpt("funcName", "syncUploadList");
            if (tmpUploadSet != null && !tmpUploadSet.isEmpty()) {
                Iterator<String> it = tmpUploadSet.iterator();
                while (it.hasNext()) {
                    jsonArray.put(it.next());
                }
            }
            jsonObject.putOpt("data", jsonArray.toString());
            com.cylara.acsdk.helper.MessageHelper.sendMessage(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从文件中取出上传列表
     *
     * @param userPhoneId 通过云机查找配置字段
     */
    public static void reportReUpload(String userPhoneId) {

        // Reads the persisted records of one phone and decides whether to replay them or to ask
        // for the other side's copy.
        Log.info("OBSUploader", " doReUpload " + userPhoneId);
        Context context = ContextHolder.getContext();
        String sharePreferencesName = spNameMap.get(userPhoneId);
        if (TextUtils.isEmpty(sharePreferencesName)) {
            sharePreferencesName = getSharePreferencesName(userPhoneId);
        }
        if (TextUtils.isEmpty(sharePreferencesName)) {
            Log.info("OBSUploader", " ===== spName is null ==== ");
            return;
        }
        //返回存储的内容
        SharedPreferences preferences = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
        Set<String> reloadSet = preferences.getStringSet("reload_list_key", null);

        // There are three outcomes: a saved empty set means nothing to do, no saved key sends
        // getLocalUploadList, and a non-empty set is replayed through doUpload.
        if (reloadSet != null && reloadSet.isEmpty()) {
            Log.info("OBSUploader", " no reload list");
        } else if (reloadSet == null) {
            requestLocalUploadList();
        } else {
            reloadUploadList(reloadSet);
        }
    }

    /**
     * Despite its name, type carries the failure text sent as message, for example a "[10005] ..."
     * string.
     */
    public static void reportInstallFailed(String pkg, String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("funcName", "install_failed");
            obj.putOpt("pkgName", pkg);
            obj.putOpt("message", type);
            com.cylara.acsdk.helper.MessageHelper.sendMessage(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Set<String> getCurrentUploadRecords() {
        // Always the phone in Utils.getBundle, not a phone passed by the caller.
        String userPhoneId = Utils.getBundle().getString("userPhoneId");

        // Returns a copy so that callers can remove from the live set while iterating the result.
        Set<String> allRecords = new HashSet<>();
        allRecords.addAll(getUploadSet(userPhoneId));
        Log.info("OBSUploader", " getCurrentSet = " + allRecords.toString());
        return allRecords;
    }

    /**
     * Reads an installed package or, if it is not installed, the APK archive at pkgSourceDir, and
     * returns sourceDir, title and iconPath. Any failure returns what was gathered so far,
     * possibly an empty object.
     */
    public static JSONObject getApkInfo(final Context context,
                                        final String pkg,
                                        String pkgSourceDir) {
        JSONObject jsonObject = new JSONObject();

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            if (Utils.isAppInstalled(context, pkg)) {
                appInfo = pm.getApplicationInfo(pkg, 0);
            } else {
                //如果是未安装的app会走进这里
                PackageInfo mPackageInfo = pm.getPackageArchiveInfo(pkgSourceDir, PackageManager.GET_ACTIVITIES);
                // A file that cannot be parsed gives a null PackageInfo; the exception this throws
                // is caught below and the object stays empty.
                appInfo = mPackageInfo.applicationInfo;
                if (appInfo != null) {
                    appInfo.sourceDir = pkgSourceDir;
                    appInfo.publicSourceDir = pkgSourceDir;
                }
            }

            if (appInfo != null) {
                jsonObject.putOpt("sourceDir", appInfo.sourceDir);
                jsonObject.putOpt("title", appInfo.loadLabel(pm).toString());

                Drawable drawable = appInfo.loadIcon(pm);
                if (drawable != null) {
                    Bitmap bitmap = Utils.drawableToBitmap(drawable);
                    // A drawable that cannot be converted falls back to the bundled default upload
                    // icon.
                    if (bitmap == null) {
                        //load default icon
                        bitmap = BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), R.drawable.streamsdk_ic_default_upload);
                    }
                    // Icons are cached as <pkg>.png in the external cache dir; an existing file is
                    // reused and not refreshed.
                    File icon = new File(context.getExternalCacheDir() + File.separator + pkg + ".png");
                    if (!icon.exists()) {
                        FileOutputStream out = new FileOutputStream(icon);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    }
                    jsonObject.putOpt("iconPath", icon.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Stops the transfer of a package for one phone and removes its queued record. isSuccess is
     * true only when the package is no longer in the queue afterwards.
     */
    public static JSONObject cancelUpload(String userPhoneId, String pkgName) {

        Log.info("OBSUploader", "cancelUpload userPhoneId " + userPhoneId + ", pkgName " + pkgName + " begin ");

        Map<String, Object> response = new HashMap<>();
        response.put("isSuccess", false);
        // A missing id falls back to the phone in RequestManager's bundle.
        if (TextUtils.isEmpty(userPhoneId)) {
            userPhoneId = com.zallevan.client.request.RequestManager.getInstance().getBundle().getString("userPhoneId");
        }

        Map<String, UploadModel> map = getOrCreateModelMap(userPhoneId);
        if (map == null) {
            Log.info("OBSUploader", " mUploadModelMap  is null");
            response.put("msg", "upload record map is null");
            response.put("isSuccess", isPkgNotInQueue(userPhoneId, pkgName)); // 处理map为null的异常情况
            return new JSONObject(response);
        }
        // An empty package name cannot match anything, so this returns failure without touching
        // any state.
        if (TextUtils.isEmpty(pkgName)) {
            Log.info("OBSUploader", " pkgName  is null");
            response.put("msg", "cancel id(pkgName) is null");
            return new JSONObject(response);
        }

        // Finds the first model for the package, cancels its transfer by uuid and removes the
        // record with the cancel text as reason.
        if (!map.isEmpty()) { //如果当前远程map不为空
            String key = null;
            for (String mapKey : map.keySet()) {
                UploadModel obsUploadModel = map.get(mapKey);
                if (obsUploadModel == null || !obsUploadModel.pkgName.equals(pkgName)) {
                    continue;
                }

                Log.info("OBSUploader", " find cancel pkg is " + obsUploadModel.toJson());

                com.cylara.lfts.LftsClient lfts = lftsMap.get(obsUploadModel.userPhoneId);
                //定位到具体的传输对象是哪一个 然后在上层存储的结构里，去除掉就可以
                if (lfts != null) {
                    Log.info("OBSUploader", " ========== cancel =========" + mapKey);
                    lfts.cancel(mapKey);
                    // removeFromReloadList also sends install_failed with the cancel text and,
                    // through removeRecord, removes this model from map.
                    removeFromReloadList(obsUploadModel.userPhoneId, obsUploadModel.pkgName, ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_cancel));
                }
                key = mapKey;
                // The break is needed: removeFromReloadList may remove this entry from map, and
                // stepping the keySet iterator afterwards would throw
                // ConcurrentModificationException.
                break;
            }
            if (!TextUtils.isEmpty(key)) {
                Log.info("OBSUploader", " ========== remove =========" + key);
            } else {      //添加保险机制，防止map保存未同步
                Log.info("OBSUploader", String.format(" ====== not found cancel pkg is %s  set is %s ====== ", pkgName
                        , map.toString()));
                // No model matched, so only the record is removed. Passing "" makes the exact
                // match fail and forces the pkgName scan in removeRecord.
                removeRecord(pkgName, new UploadModel(userPhoneId, pkgName, 0, "", "", FileMimeType.FILES, null), "");
            }

        } else { //当前map为空的情况下，还有可能本地缓存有记录没清除，那么在这里就要模拟清除一下
            removeRecord(pkgName, new UploadModel(userPhoneId, pkgName, 0, "", "", FileMimeType.FILES, null), "");
        }
        // Success is judged by the persisted-queue contents, not by whether a transfer was found.
        response.put("isSuccess", isPkgNotInQueue(userPhoneId, pkgName));

        return new JSONObject(response);
    }

    /**
     * 初始化上传连接，成功后重新提交缓存的上传记录
     *
     * @param bundle 云机参数
     */
    public static void initSyncAllUpload(Bundle bundle) {
        // Connects the upload channel for one phone and, once connected, replays its persisted
        // records.
        Log.info("OBSUploader", "------initSyncAllUpload------" + bundle.toString());
        final String userPhoneId = bundle.getString("userPhoneId");
        if (TextUtils.isEmpty(userPhoneId)) {
            Log.info("OBSUploader", " userPhoneId is null return ");
            return;
        }
        // Caches the preferences name first so reportReUpload can find the phone's file.
        cacheSpName(userPhoneId);
        //初始化upload ws
        initObsUpload(bundle, new UploadWsClient.ConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.info("OBSUploader", " --------- initSyncAllUpload success ----------");
                if (UploadManager.getSpNameMap() != null) {
                    Log.info("OBSUploader", " mDeviceArrayMap size " + UploadManager.getSpNameMap().size());
                    // Runs only when this call creates a new connection; an already connected
                    // phone is not replayed, since initObsUpload then skips the callback.
                    UploadManager.reportReUpload(userPhoneId);
                }

            }

            @Override
            public void onConnectFailed(String s) {
                Log.info("OBSUploader", " --------- InitWsListener failed ----------" + s);
            }
        });
    }

    /**
     * Removes the first occurrence only, so a listener registered twice still gets each broadcast
     * once.
     */
    public static void unregisterListener(IRequestListener listeners) {

        try {
            UploadManager.listeners.remove(listeners);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onAllError(String result) {
        notifyAllError(result);
    }

    /**
     * Sends one progress value to every non-null global listener and drops null entries.
     */
    public static void notifyAllProgress(String uploadModel, float progress) {
        Iterator<IRequestListener> it = listeners.iterator();

        while (it.hasNext()) {
            IRequestListener listener = it.next();
            if (listener == null) {
                it.remove();
                continue;
            }
            listener.onProgress(uploadModel, progress);
        }
    }

    /**
     * delegate for the {@link #doUploadWithRetry} with the configured retry count.
     */
    public static void uploadFileWithRetryCount(String userPhoneId, String pkgName,
                                                long session, String filePath,
                                                String saveTargetDir, FileMimeType fileMimeType,
                                                IRequestListener iRequestListener) {
        // Reads the retry count from the config on each call, so a changed setting applies to the
        // next upload.
        doUploadWithRetry(userPhoneId, pkgName, session, filePath,
                saveTargetDir, fileMimeType,
                iRequestListener, SdkInitConfig.getConfigItem().wssUploadFileRetryCount);
    }

    /**
     * upload file ,support all type
     *
     * @param userPhoneId   current phone id
     * @param pkgName       this value to be cached and cancel later
     * @param srcFilePath   app absolute path
     * @param session       session id
     * @param fileMimeType  {@link FileMimeType}
     * @param obsListener   upload call back function
     * @param saveTargetDir this is where the file is save ,include /storage/emulated/0/xxxx /data/data/xxx
     */
    public static void doUpload(final String userPhoneId, final String pkgName, final long session, String srcFilePath, final String saveTargetDir,
                                final FileMimeType fileMimeType, final IRequestListener obsListener,
                                int retryCount) {
        if (TextUtils.isEmpty(userPhoneId)) {
            // With no phone id, install_failed is sent with the message and any record for the
            // package under that id is removed.
            removeFromReloadList(userPhoneId, pkgName, String.format("current userPhoneId %s  is null ", userPhoneId));
            return;
        }

        UploadModel obsUploadModel = new UploadModel(userPhoneId, pkgName, session, srcFilePath, saveTargetDir,
                fileMimeType, obsListener);

        // Live set: records added below go straight into uploadSetMap.
        Set<String> currentSet = getUploadSet(userPhoneId);
        boolean hasRecord = hasUploadRecord(userPhoneId, pkgName, srcFilePath);
        if(hasRecord){ // 已存在，无论如何不会弹窗，放行
            // The limit is 5 records per phone: a resubmitted package fails only when the queue
            // already holds more than 5, while a new one fails at 5 since 5 + 1 > 5.
            if(currentSet.size() > 5){
                notifyFailed(obsUploadModel, "[10002] " + ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_max_error), obsListener);
                return;
            }
        }else{ // 不存在，此次加入，超过才弹窗，防止超过上限
            if(currentSet.size() + 1 > 5){
                notifyFailed(obsUploadModel, "[10002] " + ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_max_error), obsListener);
                return;
            }
        }

        // Built from the original path, so the directory check below still uses it even if the APK
        // path is replaced.
        File uploadApkFile = new File(srcFilePath);
        if (FileMimeType.APK == fileMimeType) {
            //黑名单过滤
            if (InstallBlackConfig.hasAppInBlackList(pkgName)) {
                notifyFailed(obsUploadModel, "[10003] " + String.format(ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_black_error), pkgName), obsListener);
                return;
            } else if (!new File(srcFilePath).exists()) {
                JSONObject apkInfo = getApkInfo(ContextHolder.getContext(), pkgName, srcFilePath);
                String sourceDir = apkInfo.optString("sourceDir");
                //这个异常处理 特指没安装应用上传的时候 路径转化失败的情况重新赋值路径
                Log.info("OBSUploader", String.format(" origin file path %s not found , change to local path  %s ", srcFilePath, sourceDir));
                srcFilePath = sourceDir;
                obsUploadModel.filePath = srcFilePath; //重新赋值
            }
        }

        File file = new File(srcFilePath);
        // A missing file goes through cleanUploadRecord, which also sends install_failed and
        // removes any stale record for the package.
        if (!file.exists()) {
            cleanUploadRecord("[10005] " + ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_app_failed), pkgName, obsUploadModel.toJson(), obsUploadModel);
            return;
        }

        if (uploadApkFile.isDirectory()) {
            notifyFailed(obsUploadModel, "[10004] " + ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_unsupport_folder_error), obsListener);
            return;
        }

        //检查保存的文件 路径是否为空
        if (FileMimeType.FILES == fileMimeType || FileMimeType.IMAGE == fileMimeType) {
            if (TextUtils.isEmpty(saveTargetDir)) {
                notifyFailed(obsUploadModel, "[10005] " + ContextHolder.getContext().getString(R.string.streamsdk_ui_upload_app_failed), obsListener);
                return;
            }
        }


        final String finalFilePath = srcFilePath;
        // -1 means no session was given, and the current time in milliseconds is used instead.
        final long createSession = session != -1 ? session : System.currentTimeMillis();

        boolean hasPkg = false;
        // Looks for the package in the queue of the phone in Utils.getBundle, which can differ
        // from userPhoneId.
        Iterator<String> iterator = getCurrentUploadRecords().iterator();
        while (iterator.hasNext()) {
            String jsonText = iterator.next();
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                String ePkgName = jsonObj.optString("pkgName");
                if (pkgName.equals(ePkgName)) {
                    hasPkg = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!hasPkg) {

            Log.info("OBSUploader", " pkg has not cache queue ");
            JSONObject json = new JSONObject();
            try {
                json.putOpt("userPhoneId", userPhoneId);
                json.putOpt("pkgName", pkgName);
                json.putOpt("session", createSession);
                json.putOpt("filePath", finalFilePath); //这个是原本
                json.putOpt("saveTargetDir", saveTargetDir);
                json.putOpt("fileMimeType", fileMimeType.toString());

                // Recorded and persisted before the transfer starts, so the job stays queued until
                // removeRecord or a reload handles it.
                currentSet.add(json.toString());
                Log.info("OBSUploader", " ======UPLOAD====== " + currentSet.toString());
                saveUploadList(userPhoneId); //顺便缓存本地

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.info("OBSUploader", " pkg has cache queue , no handle " + pkgName);
        }

        // Posts CMD_DO_UPLOAD to the worker thread and starts the shortcut for APK jobs. If
        // workHandler is still null, no transfer is posted.
        Runnable runnable = () -> {
            if (workHandler != null) {
                Message msg = workHandler.obtainMessage();
                msg.what = SubHandlerDefine.CMD_DO_UPLOAD;
                msg.obj = obsListener;
                Bundle b = new Bundle();
                b.putString("userPhoneId", userPhoneId);
                b.putString("pkgName", pkgName);
                b.putString("filePath", finalFilePath);
                b.putLong("session", createSession);
                b.putString("saveTargetDir", saveTargetDir);
                b.putString("fileMimeType", fileMimeType.toString());
                msg.setData(b);
                msg.sendToTarget();
            }
            // For APK jobs the shortcut icon is sent alongside the file transfer, not after it.
            uploadFile(userPhoneId, pkgName, finalFilePath, createSession, fileMimeType);
        };

        if (!isWsConnected(userPhoneId)) {
            Log.warn("OBSUploader", " upload ws client not ready , try to init and upload");
            // When connecting fails the job is only logged: the listener hears nothing, and the
            // record stays queued for a later reload.
            initObsUpload(uploadBundle == null ? new Bundle() : uploadBundle, new UploadWsClient.ConnectListener() {
                @Override
                public void onConnectSuccess() {
                    runnable.run();
                }

                @Override
                public void onConnectFailed(String s) {
                    Log.warn("OBSUploader", " upload ws client try init fail. submit file, ignore.");
                }
            });
        } else {
            runnable.run();
        }

    }

    /**
     * handlerThread must be non-null, since it is dereferenced directly. A dead thread cancels on
     * the calling thread; a live one gets a DO_CANCEL message.
     */
    public static void cancelUploadInThread(String userPhoneId, String pkgName, IRequestListener obsListener) {

        if (!handlerThread.isAlive()) {
            Log.info("OBSUploader", "handler-thread is not alive!!! cancel immediately");
            doCancelUpload(userPhoneId, pkgName, obsListener);
        } else {
            Message msg = workHandler.obtainMessage(SubHandlerDefine.DO_CANCEL);
            msg.obj = obsListener;
            Bundle cancelBundle = new Bundle();
            cancelBundle.putString("pkgName", pkgName);
            cancelBundle.putString("userPhoneId", userPhoneId);
            msg.setData(cancelBundle);
            msg.sendToTarget();
        }
    }

    public static void removeFromReloadList(String userPhoneId,
                                            String pkgName, String result) {
        // install_failed is sent with result before the search, so it goes out even when no record
        // matches.
        reportInstallFailed(pkgName, result);
        // Iterates a copy because removeRecord changes the stored set.
        Set<String> currentSet = getCurrentSet(userPhoneId, true);
        String removeItem = null;
        UploadModel obsUploadModel = null;
        Iterator<String> iterator = currentSet.iterator();
        while (iterator.hasNext()) {
            String jsonText = iterator.next();
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                // Only the first record whose pkgName matches is removed per call.
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(jsonObject.optString("pkgName"))) {
                    removeItem = jsonText;
                    // The model may be absent when the job was recorded but never submitted.
                    obsUploadModel = findUploadModel(userPhoneId, pkgName); //取出上传任务
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        //移除上传任务中的缓存
        if (!TextUtils.isEmpty(removeItem)) {
            Log.info("OBSUploader", " remove item is " + removeItem);
            removeRecord(pkgName, obsUploadModel, removeItem);
            Log.info("OBSUploader", " reload list is " + getUploadSet(userPhoneId));
        }

    }

    public static Set<String> getUploadSet(String userPhoneId) {
        // Returns the live stored set, creating an empty one on first use.
        return getCurrentSet(userPhoneId, false);
    }

    /**
     * Sent when no saved list exists for the phone, asking the other side for its copy of the
     * queue.
     */
    public static void requestLocalUploadList() {
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("funcName", "getLocalUploadList");
            com.cylara.acsdk.helper.MessageHelper.sendMessage(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sync AppLauncher local cache file to stream.
     *
     * @param userPhoneId
     * @param result      json array text
     */
    public static void syncLauncherUploadList(String userPhoneId, String result) {
        Log.info("OBSUploader", " syncLauncherUploadList is " + result);
        try {
            JSONArray jsonArray = new JSONArray(result);
            Set<String> allSet = getUploadSet(userPhoneId);
            int jsonArrayLength = jsonArray.length();

            for (int idx = 0; idx < jsonArrayLength; idx++) {
                String jsonText = jsonArray.optString(idx);
                // Duplicates collapse because the set holds exact strings; records that differ
                // only in key order are kept separately.
                allSet.add(jsonText);
            }
            saveUploadList(userPhoneId); //保存记录到本地
            // The committed preferences keep the records. Because the set is empty, the replay's
            // doUpload calls add each record again instead of treating it as already queued.
            allSet.clear(); //清空列表
            postReUploadMessage(userPhoneId);//使用异步的方式处理reload操作
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The names the client facade calls the upload jobs by.

    /** Cancels the upload of {@code filePath}: under the file's key, or the package name an app upload of it runs under. */
    public static void cancelUpload(String uploadKey, String filePath, IRequestListener listener) {
        // The default cancel key is the file key; any record with the same filePath overrides it
        // with its pkgName, and the last such record wins.
        String pkgName = com.cylara.utils.FileUtils.getFileKey(new File(filePath));
        try {
            for (String record : getCurrentUploadRecords()) {
                JSONObject json = new JSONObject(record);
                if (filePath.equals(json.optString("filePath"))) {
                    pkgName = json.optString("pkgName", pkgName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null phone id makes cancelUpload fall back to the phone in RequestManager's bundle.
        cancelUploadInThread(null, pkgName, listener);
    }

    public static Set<String> getUploadingList() {
        // Returns a copy of the current phone's records.
        return getCurrentUploadRecords();
    }

    public static void setGlobalListener(IRequestListener listener) {
        registerListener(listener);
    }

    public static void removeGlobalListener(IRequestListener listener) {
        unregisterListener(listener);
    }

    /** Uploads an APK to the cloud phone under its package name. */
    public static void uploadApp(String appPath) {
        // The package name comes from the archive when it can be parsed, otherwise from the file
        // name, which then becomes the queue key.
        android.content.pm.PackageInfo info = ContextHolder.getContext().getPackageManager().getPackageArchiveInfo(appPath, 0);
        String pkgName = info != null ? info.packageName : new File(appPath).getName();
        // APKs need no target dir, and with no listener only global listeners hear the result.
        beginUpload(pkgName, appPath, null, FileMimeType.APK, null);
    }

    public static void syncAllUpload(Bundle bundle) {
        initSyncAllUpload(bundle);
    }

    public static void onInstallFailed(String pkg, String message) {
        reportInstallFailed(pkg, message);
    }

    public static void reportLocalUploadList(String userPhoneId, String data) {
        syncLauncherUploadList(userPhoneId, data);
    }

    /** Removes the launcher shortcut of an uploaded app from the cloud phone. */
    public static void removeUploadedAppIcon(String pkgName, String appSid, String appName) {
        sendRemoveShortcut(pkgName, appSid, appName);
    }

    /**
     * Same message as removeUploadedAppIcon but without a pkgName key.
     */
    public static void removeAppIcon(String appSid, String appName) {
        sendRemoveShortcut(null, appSid, appName);
    }

    private static void sendRemoveShortcut(String pkgName, String appSid, String appName) {
        try {
            // Sends {"funcName":"removeShortcut","appSid":...,"appName":...}; in org.json, put
            // with a null value removes the key, so a null appSid or appName is left out.
            JSONObject obj = new JSONObject().put("funcName", "removeShortcut").put("appSid", appSid).put("appName", appName);
            if (pkgName != null) {
                obj.put("pkgName", pkgName);
            }
            com.cylara.acsdk.helper.MessageHelper.sendMessage(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
