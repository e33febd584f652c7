package com.sq.api;

import android.content.Context;

import com.sq.api.core.util.HttpUtils;
import com.sq.api.util.ContextHelper;

import java.util.LinkedHashMap;

/**
 * 设置各种参数
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class RequestManager {

    public LinkedHashMap<String, Service> services = new LinkedHashMap<>();

    public RequestManager() {

    }


    public static RequestManager getInstance() {
        return Holder.getInstance();
    }

    public static RequestManager init(Context context, boolean verify) {

        ContextHelper.setup(context);
        //设置是否https校验
        Holder.getInstance().setVerify(verify);
        return Holder.getInstance();
    }

    public Service getService(String name) {
        if (name == null)
            return null;
        return services.get(name);
    }

    public RequestManager addService(Service service) {
        return addService(service.getName(), service);
    }

    public RequestManager addService(String name, Service service) {
        services.put(name, service);
        return this;
    }

    public RequestManager setVerify(boolean verify) {
        HttpUtils.setVerify(verify);
        return this;
    }

    public static final class Holder {
        public static final RequestManager INSTANCE = new RequestManager();

        public static RequestManager getInstance() {
            return INSTANCE;
        }
    }

}
