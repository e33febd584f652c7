/*
 * Builds and sends the client's JSON POST requests to the extra-service host, and builds the
 * timestamped MD5 signatures some of them carry. Most API wrappers resolve a string resource to an
 * API path and pass it to sendGenericRequest. sendGenericRequest copies the bundle, refreshes the
 * auth token if needed, resolves the host from currentEnv, and builds the JSON body and headers.
 * It then posts the request and returns the raw response after checkHttpResult. The license,
 * config and alert calls build their requests directly, and openSharedDevice merges its results
 * into the shared sessionBundle.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.utils.DomainHelper;
import com.zallevan.client.utils.Utils;
import com.cylara.https.HttpClient;
import com.cylara.https.HttpHelper.HttpRequest;
import com.cylara.https.HttpHelper.HttpResponse;
import com.cylara.utils.ByteEncoder;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * 专门作封装请求参数方式
 */
public abstract class IRequestV2 extends IRequest {

    /**
     * 添加 JSON的http请求头
     */
    public Map<String, String> buildHeaderJson(Bundle bundle) {
        // Starts from the inherited header map for the ACCESS_TOKEN scheme and adds JSON content
        // headers; traceCode is copied as-is and is null when the bundle lacks it.
        Map<String, String> mapHeader = buildHeader(bundle, "ACCESS_TOKEN");
        mapHeader.put("Content-Type", "application/json");
        mapHeader.put("Accept", "application/json");
        mapHeader.put("Charset", "UTF-8");
        mapHeader.put("traceCode", bundle.getString("traceCode"));
        return mapHeader;
    }

    /* 拼接url上面带的参数和签名 .url?param=*&t=*&sign=* */
    public String buildParams(Map<String, String> postParams) {
        // Stays empty if signing fails, so the query then ends with "sign=" and no value.
        String back = "";
        StringBuilder strBuilder = new StringBuilder();
        List<String> list = new ArrayList<String>();

        if (postParams != null && !postParams.isEmpty()) {

            // Output order follows the map's iteration order, but the signature does not depend on
            // it because buildSignValueV2 sorts the collected values.
            for (Map.Entry<String, String> set : postParams.entrySet()) {
                String key = set.getKey();
                String value = set.getValue();
                if (value == null) {
                    value = "";
                }

                // A caller-supplied "sign" entry is dropped so it never enters its own signature;
                // a fresh one is appended at the end.
                if (!key.equals("sign")) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                        // Only encoded values are signed, never keys. For example, {a:"x y"}
                        // contributes "x+y" to the list and "a=x+y&" to the query.
                        list.add(value);
                        strBuilder.append(key).append("=").append(value).append("&");
                    } catch(Exception e) {
                        // A value that fails to encode is skipped entirely, so it is absent from
                        // both the query and the signature.
                        Log.error(key, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        // Every signed request gets a fresh millisecond timestamp. It is both sent as t and
        // signed, so the list always has at least one element.
        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);
        strBuilder.append("t").append("=").append(timestamp).append("&");
        list.add(timestamp);

        String sign = buildSignValueV2(list);
        if (sign != null) {
            back = sign;
        }

        // Result shape: "a=x+y&t=123&sign=<digest of "123&x+y">", because sorting places "123"
        // before "x+y".
        strBuilder.append("sign").append("=").append(back);
		return strBuilder.toString();
    }

    // 拼接http的body参数的sign, 先获取params参数， 取值，urlencode, 拼成新的map, 再按照按A～Z顺序排列
    @SneakyThrows
    public JSONObject buildParamsBodyJson(Map<String, String> postParams) {
        // Same signing scheme as buildParams, but the encoded pairs, t and sign go into a JSON
        // object instead of a query string.
        JSONObject objParam = new JSONObject();
        List<String> list = new ArrayList<String>();

        if (postParams != null && !postParams.isEmpty()) {

            for (Map.Entry<String, String> set : postParams.entrySet()) {
                String key = set.getKey();
                String value = set.getValue();
                if (value == null) {
                    value = "";
                }

                if (!key.equals("sign")) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                        list.add(value);
                        objParam.putOpt(key, value);
                    } catch(Exception e) {
                        Log.error(key, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);
        // putOpt after the loop overwrites any caller-supplied "t" entry with the fresh timestamp,
        // while the list still holds both values.
        objParam.putOpt("t", timestamp);
        list.add(timestamp);

        String sign = buildSignValueV2(list);
        // An empty string is sent when MD5 fails, so the key is always present.
        objParam.putOpt("sign", sign != null ? sign : "");

        Log.error("IRequestV2", "======> buildParamsBody " + objParam.toString());
        return objParam;
    }

    /* 拼接http的body参数，不带签名 */
    @SneakyThrows
    public JSONObject buildParamsBodyJsonNotSignValue(Map<String, String> postParams) {
        // Values are URL-encoded and t is added as in buildParamsBodyJson, but no signature is
        // computed and any incoming "sign" is still removed.
        JSONObject objParam = new JSONObject();

        if (postParams != null && !postParams.isEmpty()) {

            for (Map.Entry<String, String> set : postParams.entrySet()) {
                String key = set.getKey();
                String value = set.getValue();
                if (value == null) {
                    value = "";
                }

                if (!key.equals("sign")) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                        objParam.putOpt(key, value);
                    } catch(Exception e) {
                        Log.error(key, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        long time = System.currentTimeMillis();
        String timestamp = String.valueOf(time);
        objParam.putOpt("t", timestamp);

        Log.error("IRequestV2", "======> buildParamsBodyJsonNotSignValue " + objParam.toString());
        return objParam;
    }

    /**
     * 计算签名
     *  A. 请求参数按照按A～Z顺序排列
     *  B. 请求参数之间以&连接
     *  C. 对拼接结果做MD5
     */
    public String buildSignValueV2(List<String> listParams) {
        // Sorts the caller's list in place by String.compareTo, so ordering is lexicographic: "10"
        // comes before "9".
        if (listParams.size() > 1) {
            Collections.sort(listParams, new Comparator<String>(){
                @Override
                public int compare(String object1, String object2) {
                    return object1.compareTo(object2);
                }
            });
        }

		StringBuilder sbContent = new StringBuilder();
        // Relies on the precondition that the list is non-empty, which the callers here guarantee
        // by always adding the timestamp.
        sbContent.append(listParams.get(0));

        for (int i = 1; i < listParams.size(); ++i) {
            sbContent.append("&");
            sbContent.append(listParams.get(i));
        }

        Log.info("BSV-2 ", sbContent.toString());
        String result = null;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset; the values are already URL-encoded, so
			// in practice they are ASCII.
			md5.update(sbContent.toString().getBytes());
			byte[] md5bytes = md5.digest();
            // Returns null if MD5 is unavailable or hashing throws; callers turn null into an
            // empty signature.
            result = ByteEncoder.encode(md5bytes);
		} catch(Exception e) {
            Log.error("IRequestV2", e.toString());
			e.printStackTrace();
		}

		return result;
    }

    /**
     * 获取远控的ScreenShot URL
     */
    @SneakyThrows
    public String getCaptureScreenshotUrl(Context context, Bundle bundle) {

    	Log.info("IRequestV2", " do pollingGetCaptureScreenshotUrl getCaptureScreenshotUrl ");
    	// The raw response is validated here and returned unchanged when it passes.
    	String retData = sendGenericRequest(context,
                context.getResources().getString(R.string.api_get_room_screenshot_url), bundle);

        if (!TextUtils.isEmpty(retData)) {
            JSONObject oData = new JSONObject(retData);
            JSONObject data = oData.optJSONObject("data");

            // If the response has no data object, the status check is skipped and retData is
            // returned without validation.
            if (null != data) {
            	int status = data.optInt("status");
            	String url = data.optString("url");
            	final int completed = 50;

            	// Throws unless status equals the local constant 50 and a non-empty url is
            	// present, so callers only receive a ready screenshot URL.
            	if (status != completed || TextUtils.isEmpty(url)) {
            		throw new AcsPlayerException(retData);
            	}
            }
        }

    	return retData;
    }

    public String getLogUploadObsUrl(Context context, Bundle bundle) {
        Log.info("IRequestV2", " do getLogUploadUrl ");
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_client_get_log_upload_url), bundle);
    }

    public String getDevicesShareList(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_get_devices_sharing_list), bundle);
    }

    public String getShareDevicesReconnect(Context context, Bundle bundle) {
        return sendGenericRequest(context, context.getResources().getString(R.string.api_share_devices_check_reconnect), bundle);
    }

    public HttpRequest getHttpRequestV2(Context context, String reqApi, int readTimeout) {
        // Same host resolution as getServerHostV2, with the read timeout chosen by the caller.
        return buildHttpRequest(context, getServerHostV2(context), reqApi, readTimeout);
    }

    public String getServerHostV2(Context context) {
        // Lazily defaults to the production cluster; sendGenericRequest and getServiceAlertInfo
        // apply the same default, so the first such call fixes currentEnv for later ones.
        if (currentEnv == null) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }

        String env = currentEnv.getValue();
        // The sqc resource is the fallback base; it is kept when the per-environment lookup
        // throws.
        String accessServiceTest = context.getResources().getString(R.string.access_url_extra_service_sqc);

        try {
            // An env value of "x" looks up the resource access_url_extra_service_x; an empty value
            // falls back to the production cluster's name.
            String envString = "access_url_extra_service_" + (TextUtils.isEmpty(env) ? CloudAppEnv.PRO_CLUSTER.getValue() : env) ;
            int resourceId = Utils.getStringResId(context, envString);
            accessServiceTest = context.getResources().getString(resourceId);
        } catch (Exception e) {
            e.getMessage();
        }

        // DomainHelper chooses the domain for the environment from the base URL, and the
        // application id is appended to form the host.
        String host = DomainHelper.getAvailableDomain(currentEnv, accessServiceTest) + getSCApplicationId(context);

        Log.info("IRequestV2", "getHost " + host);
        return host;
    }

    public String getAvailableDevices(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_get_available_devices), bundle);
    }

    @SneakyThrows
    public void openSharedDevice(Context context, Bundle bundle) {

        // Defaults are added only when absent, so caller-supplied values win; these keys are
        // written into the caller's bundle.
        if (!bundle.containsKey("authFeature")) {
            bundle.putString("authFeature", "cloudapp");
        }

        if (!bundle.containsKey("devType")) {
            bundle.putString("devType", "android-sdk");
        }

        // serviceType is overwritten on every call, 30 when the alternate service is configured
        // and 10 otherwise.
        if (StreamServiceConfig.useAlternateService()) {
            bundle.putInt("serviceType", 30);
        } else {
            bundle.putInt("serviceType", 10);
        }

        String strData = sendGenericRequest(context,
                context.getResources().getString(R.string.api_sheared_device_openstream), bundle);
        JSONObject objRet = new JSONObject(strData);
        objRet.optJSONObject("data");
        // assembleStreamBundle fills the bundle from the response, and the whole bundle is then
        // merged into sessionBundle, which later header builds read.
        assembleStreamBundle(bundle, objRet);
        sessionBundle.putAll(bundle);
    }

    public String getShearedDevices(Context context, Bundle params) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_get_sheared_devices), params);
    }

    public String getShareList(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_get_sharing_list), bundle);
    }

    public String captureScreenshot(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_capture_screenshot), bundle);
    }

    public String createShare(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_create_share), bundle);
    }

    public String finishShare(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_finish_share), bundle);
    }

    public String getSharingDevices(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_get_sharing_devices), bundle);
    }

    @SneakyThrows
    public String getPlayerLicenseVerify(Context context, String reqApi, Bundle bundle) {
        Log.info("IRequestV2", "getPlayerLicenseVerify bundle " + bundle.keySet());
        // The bundle's memberId is preferred, with the inherited member id as fallback; it is sent
        // as fkMemberId.
        String memberId = bundle.getString("memberId", getMemId());
        HttpRequest request = getHttpRequestV2(context, reqApi, 5000);

        android.util.Log.i("IRequestV2", "getPlayerLicenseVerify memberId " + memberId);
        request.params.put("fkMemberId", memberId);
        request.params.put("pkg", bundle.getString("pkgName"));

        request.params.put("token", bundle.getString("token"));

        // Params are signed and encoded into the JSON body first, then set to null so they are
        // carried only by the body.
        request.body = buildParamsBodyJson(request.params).toString()
                .getBytes("UTF-8");

        // Headers come from sessionBundle rather than the passed bundle, so the session state set
        // by openSharedDevice supplies the access token and traceCode.
        request.headers = buildHeaderJson(sessionBundle);
        request.params = null;

        HttpResponse httpResp = HttpClient.post(request);
        checkHttpResult(httpResp);

        JSONObject jobj = new JSONObject(httpResp.content);
        // Returns just the data object as a string.
        return jobj.optJSONObject("data").toString();
    }

    public String getPlayerLicenseVerify(Context context, Bundle bundle) {
        return getPlayerLicenseVerify(context, context.getString(R.string.api_check_token_reconnect), bundle);
    }

    @SneakyThrows
    public String getSdkConfigInit(Context context, Bundle bundle) {
        Log.info("IRequestV2", "getSdkConfigInit bundle " + bundle.toString());
        String memberId = bundle.getString("memberId", getMemId());
        HttpRequest request = getHttpRequestV2(context, context.getResources().getString(R.string.api_client_sdk_config_init), 5000);

        // tenantId carries the member id resolved from the bundle or the inherited fallback.
        request.params.put("tenantId", memberId);

        /* 初始化时加上mac地址与IMEI */
        try {
            // A failure reading the device identifiers is swallowed, and the request goes out
            // without imei and mac.
            String IMEI = Utils.getImei();
            String macAddress = Utils.getMacAddress();
            request.params.put("imei", IMEI);
            request.params.put("mac", macAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The config-init body is unsigned; only a timestamp is added.
        request.body = buildParamsBodyJsonNotSignValue(request.params).toString()
                .getBytes("UTF-8");

        request.headers = buildHeaderJson(sessionBundle);
        request.params = null;

        HttpResponse httpResp = HttpClient.post(request);
        checkHttpResult(httpResp);

        JSONObject jobj = new JSONObject(httpResp.content);
        return jobj.optJSONObject("data").toString();
    }

    /**
     * 桌面申请权限
     */
    public String roomRightGrant(Context context, Bundle bundle) {
        // A comma list such as "a,b" becomes the JSON text ["a","b"], which sendGenericRequest
        // parses back into a JSONArray for the body.
        JSONArray rightsArray = buildRightsArray(bundle);
        if (rightsArray != null) {
            bundle.putString("rights", rightsArray.toString());
        }
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_room_right_grant), bundle);
    }

    private JSONArray buildRightsArray(Bundle bundle){
        String rights = bundle.getString("rights");
        if(!TextUtils.isEmpty(rights)){
            JSONArray jsonArray = new JSONArray();
            // split drops trailing empty strings but keeps inner ones, so "a,,b" yields three
            // entries including an empty tag.
            String tempStr[] = rights.split(",");
            if(tempStr != null){
                for(String tag : tempStr){
                    jsonArray.put(tag);
                }
            }

            Log.info("IRequestV2", " rights array is " + jsonArray);
            return jsonArray;
        }
        // Null means no rights were supplied, and the bundle is left unchanged.
        return null;
    }

    /**
     * 桌面申请续费
     */
    public String roomRightRefresh(Context context, Bundle bundle) {
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_room_right_refresh), bundle);
    }

    @SneakyThrows
    public String getServiceAlertInfo(Context context, Bundle bundle) {
        // The bundle is not used; the request carries only tenantId from the inherited member id.
        if (currentEnv == null) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }

        String env = currentEnv.getValue();
        Log.info("IRequestV2", "getServiceAlertInfo Env " + env + ", mMemberId = " + getMemId());

        int resourceId = Utils.getStringResId(context, "access_url_extra_service_" + env);
        String accessServiceTest = context.getResources().getString(resourceId);
        // An empty per-environment resource falls back to the sqc base; a missing resource id is
        // not caught here.
        if (TextUtils.isEmpty(accessServiceTest)) {
            accessServiceTest = context.getResources().getString(R.string.access_url_extra_service_sqc);
        }

        String ext = getSCApplicationId(context);
        HttpRequest request = buildHttpRequest(context, DomainHelper.getAvailableDomain(currentEnv, accessServiceTest) + ext, context.getString(R.string.api_get_alert_message), 5000);
        request.params.put("tenantId", getMemId());
        // This is a GET, so params stay on the request instead of being folded into a body.
        HttpResponse httpResp = HttpClient.get(request);
        checkHttpResult(httpResp);
        JSONObject json = new JSONObject(httpResp.content);
        Object data = json.opt("data");
        // Returns an empty string when there is no data, otherwise data's JSON text, whether it is
        // an object, an array or a scalar.
        return data == null ? "" : data.toString();
    }

    /**
     * 上报OBS日志记录
     */
    public String reportObsLogRecord(Context context, Bundle bundle) {
        // tenantId is written into the caller's bundle, overwriting any existing value, before the
        // generic request copies it.
        bundle.putString("tenantId", getMemId());
        return sendGenericRequest(context,
                context.getResources().getString(R.string.api_client_report_obs_save_log_record), bundle);
    }

    @SneakyThrows
    public String sendGenericRequest(Context context, String reqApi, Bundle bundle) {
        // Works on a copy so removing keys and fetching the token do not alter the caller's
        // bundle.
        Bundle requestBundle = new Bundle(bundle);
        removeExcessKeys(requestBundle);

        if (Utils.needAuthToken(requestBundle)) {
            //step1 : save origin access token
            requestBundle.putString("originalAccessToken", requestBundle.getString("accessToken"));
            //step2 : fetch token back
            getAuthToken(context, requestBundle);
        }

        if (currentEnv == null) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }

        String env = currentEnv.getValue();
        Log.info("IRequestV2", "sendGenericRequest Env " + env + ", reqApi " + reqApi + ", bundle is " + requestBundle.keySet());

        int resourceId = Utils.getStringResId(context, "access_url_extra_service_" + env);
        String accessServiceTest = context.getResources().getString(resourceId);

        if (TextUtils.isEmpty(accessServiceTest)) {
            accessServiceTest = context.getResources().getString(R.string.access_url_extra_service_sqc);
        }

        String ext = getSCApplicationId(context);
        HttpRequest request = buildHttpRequest(context, DomainHelper.getAvailableDomain(currentEnv, accessServiceTest) + ext, reqApi, 5000);
        // Bundle entries become request params, and buildJsonParams then turns them into the JSON
        // body using the bundle's secretKey.
        parseBundleRequestParams(requestBundle, request);

        JSONObject body = buildJsonParams(request.params, requestBundle.getString("secretKey"), requestBundle);
        String rights = requestBundle.getString("rights");
        if (!TextUtils.isEmpty(rights)) {
            // rights must already be JSON array text, as roomRightGrant produces; otherwise the
            // JSONArray constructor throws, and SneakyThrows lets that escape unchecked.
            body.putOpt("rights", new JSONArray(rights));
        }

        request.body = body.toString().getBytes("UTF-8");
        Log.info("IRequestV2", " body == " + body);
        request.headers = buildHeaderJson(requestBundle);
        // Params are cleared once the body is built, so they are sent only in the body.
        request.params = null;

        HttpResponse httpResp = HttpClient.post(request);
        // The response is checked before its raw content is returned; any parsing is left to the
        // caller.
        checkHttpResult(httpResp);

        return httpResp.content;
    }

    @Override
    public void restartAfterBusy(Context context, Bundle bundle) {
        // Recovery after a busy response reopens the shared device stream with the same bundle,
        // which still holds the defaults added earlier.
        openSharedDevice(context, bundle);
    }

    public String getInstallBlackList(Context context, Bundle params) {
        // sendGenericRequest can throw undeclared checked exceptions through SneakyThrows, and
        // catching Exception handles those too.
        try {
            return sendGenericRequest(context, context.getResources().getString(R.string.api_get_install_black_list), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the caller gets an empty JSON object rather than an exception.
        return "{}";
    }
}
