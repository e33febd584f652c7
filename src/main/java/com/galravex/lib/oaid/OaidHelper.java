/*
 * Obtains the device OAID, first through the MSA SDK reached only by reflection and, failing that,
 * through DeviceIDManager, reporting the value to an OAIDCallback. getOaid probes which SDK
 * classes exist to choose an OaidVar, optionally initialises a certificate from assets, then calls
 * InitSdk with a dynamic-proxy listener. Any failure records a message in SDKConstant and falls
 * back to getSelfOaid. The singleton's callback field is shared by both paths, and the one-shot
 * mIsGet flag means only the first getOaid call does any work.
 */
package com.galravex.lib.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.util.EmulatorUtils;
import com.galravex.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** 获取oaid */
public class OaidHelper {

    public static final String TAG = "OaidHelper";

    /**
     * Asset name of the certificate, built from the application package name, so
     * getApplicationContext must already be set when the singleton is first created.
     */
    private final String mFileName;

    /**
     * Set on the first getOaid call and never cleared, so later calls return at once and their
     * callback argument is ignored.
     */
    private boolean mIsGet = false;

    private OAIDCallback oaidCallback;

    private static OaidHelper oaidInstance;

    private OaidHelper() {
        mFileName = SDKContextHolder.getApplicationContext().getPackageName() + ".cert.pem";
    }

    public static OaidHelper getInstance() {
        if (oaidInstance == null) {
            oaidInstance = new OaidHelper();
        }
        return oaidInstance;
    }

    /**
     * Reads the asset line by line and re-adds '\n' after every line, including the last; any
     * IOException yields an empty string, which is still passed to InitCert.
     */
    public static String loadPemFromAssetFile(Context ctx, String assetName) {
        try {
            InputStream is = ctx.getAssets().open(assetName);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public OAIDCallback getOAIDCallback() {
        return oaidCallback;
    }

    /**
     * Decides the OaidVar in steps: V22_V25 by default, V13_V21 if only the older listener class
     * exists, and V26_ whenever InitCert is found, overriding the earlier choice.
     */
    public synchronized void getOaid(OAIDCallback oaidCallback) {
        if (mIsGet) {
            return;
        } else {
            mIsGet = true;
        }
        this.oaidCallback = oaidCallback;

        Context mContext = SDKContextHolder.getApplicationContext();
        // On an emulator, no SDK is touched; the callback gets whatever OAIDConstants.OAID already
        // holds.
        if (EmulatorUtils.isEmulator()) {
            SDKConstant.INSTANCE.setOAID_ERROR("code:10000,msg:模拟器不支持");
            if (null != oaidCallback) {
                oaidCallback.receiveOAID(OAIDConstants.OAID);
            }
            return;
        }
        OaidVar currentOaidVar = OaidVar.V22_V25;
        // 0.查询系统so是否存在冲突
        String so = new SoChecker().checkSo(mContext);
        if (!TextUtils.isEmpty(so)) {
            // Loads the library name SoChecker returns, before any SDK class is looked up; an
            // empty result skips loading.
            System.loadLibrary(so);
        }
        // 判断是否存在v13的类
        Class<?> idSupplierCls = null;
        try {
            idSupplierCls = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (Exception e) {
            try {
                idSupplierCls = Class.forName("com.bun.supplier.IIdentifierListener");
                currentOaidVar = OaidVar.V13_V21;
            } catch (ClassNotFoundException e1) {
            }
        }

        // 判断是否存在MdidSdkHelper类
        Class<?> mClientCls = null;
        try {
            mClientCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
        }

        if (mClientCls != null) {
            try {
                // 获取InitCert方法
                Method getCertMethod = mClientCls.getMethod("InitCert", Context.class, String.class);
                if (getCertMethod != null) {
                    currentOaidVar = OaidVar.V26_;
                    getCertMethod.invoke(null, SDKContextHolder.getApplicationContext(),
                        loadPemFromAssetFile(SDKContextHolder.getApplicationContext(), mFileName));
                }
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
                SDKConstant.INSTANCE.setOAID_ERROR("code:10002,msg:oaid读取证书失败," + e.getMessage());
                Log.e(TAG, e.getMessage() + " oaid读取证书失败");
            } catch (InvocationTargetException e) {
                SDKConstant.INSTANCE.setOAID_ERROR("code:10003,msg:oaid读取证书失败," + e.getMessage());
                Log.e(TAG, e.getMessage() + " oaid读取证书失败");
            }
        }
        // Both classes are needed for the SDK path; if either is absent, only the fallback runs.
        if (idSupplierCls != null && mClientCls != null) {
            try {
                // InitEntry on JLibrary is called only for the V13_V21 variant, before the
                // listener proxy is built.
                if (currentOaidVar == OaidVar.V13_V21) {
                    Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
                    Method initEntry = jLibrary.getMethod("InitEntry", Context.class);
                    initEntry.invoke(null, SDKContextHolder.getApplicationContext());
                }
                // 通过动态代理实现监听接口
                Object IdentifierListener = Proxy.newProxyInstance(idSupplierCls.getClassLoader(), new Class<?>[]{idSupplierCls}, new InvocationHandlerHelper(SDKContextHolder.getApplicationContext(), currentOaidVar, getOAIDCallback()));
                // 反射调用InitSdk方法，第一个参数Context，第二个参数true，第三个参数监听对象
                int errCode = 0;
                try {
                    Method initSdk = mClientCls.getMethod("InitSdk", Context.class, boolean.class, idSupplierCls);
                    errCode = (int) initSdk.invoke(null, mContext, true, IdentifierListener);
                } catch (Exception e) { // 无此方法
                    // Fallback for an InitSdk overload with four boolean flags, all passed as
                    // true.
                    try {
                        Method initSdk2 = mClientCls.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, idSupplierCls);
                        errCode = (int) initSdk2.invoke(null, mContext, true, true, true, true, IdentifierListener);
                    } catch (Exception e1) {
                        SDKConstant.INSTANCE.setOAID_ERROR("code:10004,msg:初始化InitSdk代码执行异常");
                    }
                }
                // Recorded even when InitSdk failed, though getSelfOaid later overwrites it with
                // NONE when its getter completes.
                OAIDConstants.OAID_VERSION = String.valueOf(currentOaidVar);
                // 错误码定义
                if (errCode == 1008612) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:" + errCode + ",msg:不支持的设备");
                    Log.e(TAG, "不支持的设备");
                } else if (errCode == 1008613) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:" + errCode + ",msg:加载配置文件出错");
                    Log.e(TAG, "加载配置文件出错");
                } else if (errCode == 1008611) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:" + errCode + ",msg:不支持的设备厂商");
                    Log.e(TAG, "不支持的设备厂商");
                } else if (errCode == 1008615) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:" + errCode + ",msg:sdk调用失败");
                    Log.e(TAG, "sdk调用失败");
                } else if (errCode == 1008616) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:" + errCode + ",msg:证书未初始化或证书无效");
                    Log.e(TAG, "证书未初始化或证书无效");
                } else if (errCode == 1008614) {
                    Log.i(TAG, "调用成功，获取接口是异步的");
                } else if (errCode == 1008610) {
                    Log.i(TAG, "oaid 调用成功，获取接口是同步的");
                } else {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:" + errCode + ",msg:unknown code of msa init");
                    Log.e(TAG, "unknown code of msa init:" + errCode);
                }
                // Only the two codes logged at info level count as success; every other value,
                // including 0, triggers the fallback.
                if (errCode != 1008614 && errCode != 1008610) {
                    getSelfOaid();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                SDKConstant.INSTANCE.setOAID_ERROR("code:10004,msg:初始化InitSdk代码执行异常");
                getSelfOaid();
            }
        } else {
            getSelfOaid();
        }
    }

    /**
     * Public and callable on its own; it reads the oaidCallback field when the result arrives, so
     * it uses whichever callback was set last.
     */
    public void getSelfOaid() {
        // 以下代码为deviceid sdk 自己获取oaid的方式
        Context mContext = SDKContextHolder.getApplicationContext();
        boolean isSupported = DeviceIDManager.supportedOAID(mContext);
        OAIDConstants.isSupportOaid = isSupported;
        if (isSupported) {
            DeviceIDManager.getOAID(mContext, new IGetter() {
                @Override
                public void onOAIDGetComplete(String s) {
                    // The filtered string is only used for validation; the unfiltered s is what
                    // gets stored.
                    String filtered = StringUtil.filter(s);
                    // Empty, "0" and "0-" are treated as invalid, so for example a getter result
                    // of "0" clears OAIDConstants.OAID to "" and records code 10005.
                    if (TextUtils.isEmpty(filtered) || "0".equals(filtered) || "0-".equals(filtered)) {
                        SDKConstant.INSTANCE.setOAID_ERROR("code:10005,msg:source oaid值异常," + s);
                        OAIDConstants.OAID = "";
                    } else {
                        OAIDConstants.OAID = s;
                    }
                    OAIDConstants.OAID_VERSION = String.valueOf(OaidVar.NONE);
                    Log.i(TAG, "source,OAID:" + s);
                    if (null != oaidCallback) {
                        oaidCallback.receiveOAID(OAIDConstants.OAID);
                    }
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    SDKConstant.INSTANCE.setOAID_ERROR("code:10006,msg:source oaid错误," + e);
                    Log.e(TAG, "source,onOAIDGetError:" + e);
                    if (null != oaidCallback) {
                        oaidCallback.receiveOAID(OAIDConstants.OAID);
                    }
                }
            });
        } else {
            Log.e(TAG, "source,oaid is not supported");
            SDKConstant.INSTANCE.setOAID_ERROR("code:10001,msg:source oaid is not supported");
            if (null != oaidCallback) {
                oaidCallback.receiveOAID(OAIDConstants.OAID);
            }
        }
    }

    /**
     * Replaces the callback used by getSelfOaid and the emulator branch, but not one already
     * handed to a listener proxy.
     */
    public void setOAIDGotCallback(OAIDCallback callback) {
        this.oaidCallback = callback;
    }

    public interface OAIDCallback {
        void receiveOAID(String oaid);
    }
}
