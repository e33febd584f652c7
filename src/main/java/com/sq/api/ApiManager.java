/*
 * Keeps one shared registry of named services behind the instance that Holder creates. init stores
 * the Android context in ContextHelper, passes the HTTPS verification flag to HttpUtils and then
 * returns that same instance.
 */
package com.sq.api;

import android.content.Context;

import com.sq.api.core.util.HttpUtils;
import com.sq.api.util.ContextHelper;

import java.util.LinkedHashMap;

/**
 * 设置各种参数
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ApiManager {

    // Adding a second service under a name that is already used replaces the earlier one but keeps
    // the name's original position in iteration order.
    public LinkedHashMap<String, Service> services = new LinkedHashMap<>();

    public ApiManager() {

    }


    public static ApiManager getInstance() {
        return Holder.getInstance();
    }

    public static ApiManager init(Context context, boolean verify) {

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

    /** The config registered under {@code key} (an {@link ApiConfig} is a {@link Service} named by its name). */
    public ApiConfig getConfig(String key) {
        Service service = getService(key);
        // Returns null both when nothing is registered under the key and when the entry is a
        // Service that is not an ApiConfig.
        return service instanceof ApiConfig ? (ApiConfig) service : null;
    }

    public ApiManager addService(Service service) {
        // The key is whatever the service's getName() returns at the moment it is added.
        return addService(service.getName(), service);
    }

    public ApiManager addService(String name, Service service) {
        services.put(name, service);
        return this;
    }

    public ApiManager setVerify(boolean verify) {
        HttpUtils.setVerify(verify);
        return this;
    }

    public static final class Holder {
        /**
         * Created the first time Holder is loaded, so getInstance and init both hand back this one
         * object.
         */
        public static final ApiManager INSTANCE = new ApiManager();

        public static ApiManager getInstance() {
            return INSTANCE;
        }
    }

}
