package com.calvevia.sdk.login;

import com.calvevia.sdk.manager.ThirdManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoginRequest extends LoginRequest {

    @Override
    void setResultMap(Map<String, Object> map, JSONObject jsonObject) throws JSONException {
        map.put("token", jsonObject.getString("token"));
        map.put("uid", jsonObject.getString("uid"));
        //上报登录事件
        ThirdManager.sendLoginEvent();
    }
}
