/*
 * Signs an outgoing request by adding headers to it. sign parses the body into a JSONObject or
 * JSONArray. If the body is an empty object, it inserts a "t" field and writes the body back.
 * buildHeaders then sets the identity headers and a SIGN header computed over time, license id,
 * key and the sorted query string. Subclasses hook in through addExtraHeaders and the public step
 * methods. excludePaths decides, through shouldSign, whether the app secret or the license id is
 * used as the key.
 */
package com.sq.api.sign;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sq.api.Credentials;
import com.sq.api.core.Request;
import com.sq.api.core.RequestBody;
import com.sq.api.core.util.LogUtil;
import com.sq.api.util.SignUtil;

/**
 * 接口基础签名器
 */
public class BaseSigner implements Signer {

    /** URL路径排除列表 */
    public HashSet<String> excludePaths = new HashSet<>();

    /**
     * 构建签名Header
     * @param request
     * @param credentials
     * @param options
     */
    private Map<String, String> buildHeaders(Request request, Credentials credentials, SignOptions options,
                                             Object obj, boolean isApp, long time) {
        // The license id is both sent as a header and put into the signed payload.
        String applicationId = credentials.getAppLicenseId();
        credentials.getAppSecret();
        // The same time value goes into APP_TIME and into the signed string, so the receiver can
        // rebuild the string.
        String timeString = "" + time;
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("APP_LICENSE_ID", applicationId);
        headerMap.put("APP_TIME", timeString);
        headerMap.put("USER_TOKEN", credentials.getUserToken());
        headerMap.put("OS", "android");
        headerMap.put("API_VERSION", credentials.getApiVersion());
        if (!TextUtils.isEmpty(credentials.getMobilePhoneUid())) {
            headerMap.put("MOBILE_PHONE_UID", credentials.getMobilePhoneUid());
        }
        // Extra headers are added before SIGN is computed, but the base signed string does not
        // include any header.
        addExtraHeaders(headerMap, credentials);

        String queryStr = buildQuery(obj);
        // isApp is the shouldSign result, so excluded paths are signed with the license id instead
        // of the secret.
        String key = pickSignSecret(request, credentials, options, isApp);

        SignPayload signPayload = new SignPayload(applicationId, key, queryStr, time);
        String rawSignStr = concatSignString(request, credentials, signPayload);
        String sign = signValue(key, rawSignStr);

        // SIGN is put last, after every other header is in the map.
        headerMap.put("SIGN", sign);
        return headerMap;
    }

    /**
     * 选择签名密钥
     * @param request
     * @param credentials
     * @param isApp
     */
    public String pickSignSecret(Request request, Credentials credentials, SignOptions options, boolean isApp) {
        // Example: for an excluded path (isApp false) the key is the license id. Otherwise it is
        // the app secret, and it falls back to the license id when the secret is empty.
        String key = !isApp ? credentials.getAppLicenseId() : credentials.getAppSecret();
        if (TextUtils.isEmpty(key)) key = credentials.getAppLicenseId();
        return key;
    }

    /**
     * 合并拼接签名字符串
     * @param payload
     */
    public String concatSignString(Request request, Credentials credentials, SignPayload payload) {
        // Plain concatenation with no separators. For example, time 5, id "A", key "K" and body
        // "x=1" give "5AKx=1".
        String rawSignStr = payload.time + payload.appLicenseId + payload.key + payload.body;
        return rawSignStr;
    }

    /**
     * 请求参数整理排序
     * @param jsonObject
     */
    public String buildQuery(Object jsonObject) {
        return QueryBuilder.buildQuery(jsonObject);
    }

    /**
     * 计算签名值
     * @param key
     * @param rawSignStr
     */
    public String signValue(String key, String rawSignStr) {
        String sign = SignUtil.sign(key, rawSignStr);
        return sign;
    }

    /**
     * 为请求进行签名
     * @param request
     * @param credentials
     * @param options
     */
    @Override
    public void sign(Request request, Credentials credentials, SignOptions options) {
        // An empty body is treated as "{}", so it parses to an empty object and later gets a "t"
        // field.
        String bodyStr = request.getBody().asString();
        if (TextUtils.isEmpty(bodyStr)) bodyStr = "{}";
        Object body = null;
        try {
            // A leading '[' selects array parsing. If parsing fails, body stays null, no "t" is
            // added, and buildQuery receives null.
            if (bodyStr.trim().startsWith("[")) {
                body = new JSONArray(bodyStr);
            } else {
                body = new JSONObject(bodyStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One timestamp feeds the "t" field, APP_TIME and the signature, keeping all three equal.
        long now = System.currentTimeMillis();
        long t = now;
        // When "t" is added, the request body is replaced so the bytes sent match the parameters
        // that were signed.
        if (addTimestampIfEmpty(body, "" + t)) {
            LogUtil.d("auto add t param for avoid sign fail");
            String bodyStringNew = body.toString();
            request.setBody(new RequestBody(bodyStringNew.getBytes()));
        }
        Map<String, String> headers = buildHeaders(request, credentials, options, body, shouldSign(credentials, request.getUrl()), now);
        request.putHeaders(headers);
    }

    /**
     * 添加额外Header，登陆用户相关
     * @param headerMap
     */
    public void addExtraHeaders(Map<String, String> headerMap, Credentials credentials) {}

    /**
     * 是否使用应用密钥对该请求进行签名
     * @param credentials
     * @param path
     */
    public boolean shouldSign(Credentials credentials, String path) {
        // An empty URL counts as not to be signed with the secret, so the license id becomes the
        // key.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Both the path and each entry get a trailing slash before the suffix test, so
        // "/api/user/login" matches the entry "user/login".
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        for (String p : excludePaths) {
            // Empty entries are skipped, because once normalized to "/" they would match every
            // path.
            if (TextUtils.isEmpty(p)) {
                continue;
            }
            if (!p.endsWith("/")) {
                p = p + "/";
            }
            if (path.endsWith(p)) {
                // 路径在排除列表中
                return false;
            }
        }
        return true;
    }

    /**
     * json中没有任何参数则添加一个 t 参数
     * @param json
     * @param timestamp
     * @return 返回true, 表示被添加了一个 t 参数
     */
    public static boolean addTimestampIfEmpty(Object json, String timestamp) {
        if (json == null) {
            return false;
        }
        try {
            // Only an empty JSONObject or an empty Map is changed, in place. Arrays and non-empty
            // objects are left as they are.
            if (json instanceof JSONObject && ((JSONObject) json).length() == 0) {
                ((JSONObject) json).put("t", timestamp);
                return true;
            }
            if (json instanceof Map && ((Map)json).isEmpty()) {
                ((Map) json).put("t", timestamp);
                return true;
            }
        } catch (Exception e) {
            // A failure from put is rethrown unchecked, so sign fails instead of sending an
            // unsigned body.
            throw new RuntimeException(e);
        }
        return false;
    }
}
