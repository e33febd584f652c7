/*
 * Reads an identifier and a support flag from a supplier passed into a reflective proxy call, and
 * stores the results in shared OAIDConstants and SDKConstant state. The supplier is argument 0
 * when oaidVar is V26_ and argument 1 otherwise. A usable value goes to OAIDConstants.OAID and to
 * the callback, while an empty or zero-like value clears it and records an error.
 */
package com.galravex.lib.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.util.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InvocationHandlerHelper implements InvocationHandler {

    private static final String TAG = "OaidHelper";

    private Context mContext;

    private OaidHelper.OAIDCallback mOaidCallback;

    private OaidVar oaidVar;

    public InvocationHandlerHelper(Context context, OaidVar oaidVar, OaidHelper.OAIDCallback oaidCallback) {
        this.mContext = context;
        this.oaidVar = oaidVar;
        this.mOaidCallback = oaidCallback;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        try {
            Object _supplier = null;
            if (oaidVar == OaidVar.V26_) {
                _supplier = objects[0];
            } else {
                _supplier = objects[1];
            }
            Class<?> _OaidClick = _supplier.getClass();
            Method getOAID = _OaidClick.getMethod("getOAID");
            Method isSupported = _OaidClick.getMethod("isSupported");
            String oaid = (String) getOAID.invoke(_supplier);
            boolean isSupport = (boolean) isSupported.invoke(_supplier);
            // isLimited is optional: its result is ignored and a missing method is swallowed, so
            // the read still completes.
            try {
                Method isLimited = _OaidClick.getMethod("isLimited");
                isLimited.invoke(_supplier);
            } catch (Exception e) {
            }
            // The support flag is stored before validation, so it is set even when the value is
            // rejected.
            OAIDConstants.isSupportOaid = isSupport;
            Log.e(TAG, "获取OAID:" + oaid + ",isSupported:" + isSupport);
            String filtered = StringUtil.filter(oaid);
            // The filtered string decides rejection, but the unfiltered oaid is stored; a filtered
            // "0" gives OAID "" plus error 10007, and the callback is not called.
            if (TextUtils.isEmpty(filtered) || "0".equals(filtered) || "0-".equals(filtered)) {
                SDKConstant.INSTANCE.setOAID_ERROR("code:10007,msg:oaid值异常," + oaid);
                OAIDConstants.OAID = "";
            } else {
                OAIDConstants.OAID = oaid;
                if (null != mOaidCallback) {
                    mOaidCallback.receiveOAID(OAIDConstants.OAID);
                }
            }
        } catch (Throwable e) {
            // A missing getOAID, a wrong argument index or a failed cast lands here as error
            // 10008, leaving OAIDConstants.OAID unchanged.
            SDKConstant.INSTANCE.setOAID_ERROR("code:10008,msg:获取oaid失败 in callback," + e.getMessage());
            Log.e(TAG, "获取oaid失败 in callback :" + e.getMessage());
        }
        // The result is always null, so the proxied method must accept a null return.
        return null;
    }

}
