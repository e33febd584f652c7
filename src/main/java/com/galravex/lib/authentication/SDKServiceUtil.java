package com.galravex.lib.authentication;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 可选模块（登录、支付、三方、APM）的查找：模块在 META-INF/services 中登记其实现，未集成的模块返回 null
 */
public class SDKServiceUtil {

    private static <T> T load(Class<T> type) {
        try {
            Iterator<T> it = ServiceLoader.load(type, SDKServiceUtil.class.getClassLoader()).iterator();
            return it.hasNext() ? it.next() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static LoginModuleInterface getLoginService() {
        return load(LoginModuleInterface.class);
    }

    public static PayModuleInterface getPayService() {
        return load(PayModuleInterface.class);
    }

    public static TripartiteModuleInterface getTripartiteService() {
        return load(TripartiteModuleInterface.class);
    }

    public static ApmModuleInterface getApmService() {
        return load(ApmModuleInterface.class);
    }
}
