/*
 * Sends a fire-and-forget GET report to a fixed logging endpoint, carrying a target URL, an
 * integer code and an optional message. The static report entry point lazily creates one shared
 * instance and delegates to it. Both methods are synchronized, so reports are built one at a time.
 * The request is then handed to RequestManager with callbacks that ignore the outcome.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public class ConnectReport {
    /**
     * Public and non-final, so other code can reassign it; each doReport reads the current value
     * at call time.
     */
    public static String REPORT_URL = "http://report-log.example/logstores/http-log/track";
    private static ConnectReport reporter;

    /**
     * The lazy check has no lock of its own; it is only reached from the synchronized static
     * report, which serializes callers on the class.
     */
    private static ConnectReport getInstance() {
        if (reporter == null) {
            reporter = new ConnectReport();
        }
        return reporter;
    }

    public static synchronized void report(String target, int code, String msg) {
        getInstance().doReport(target, code, msg);
    }

    private synchronized void doReport(String target, int code, String msg) {

        RequestBase<String> request = new RequestBase<>();
        request.setReportFailed(false);
        request.setUrlString(REPORT_URL);
        request.setTimeOut(5 * 1000);
        request.setMethod("GET");
        request.setReportFailed(false);

        // The msg key is left out when CharUtils.isEmpty says it is empty, so the endpoint then
        // receives only APIVersion, url and code.
        Map<String, Object> map = new HashMap<>();
        map.put("APIVersion", "0.6.0");
        map.put("url", target);
        map.put("code", code);
        if (!CharUtils.isEmpty(msg)) {
            map.put("msg", msg);
        }

        request.setParams(CharUtils.getSortString(map));
        // Both callbacks are empty, so success and failure are discarded and the caller never
        // learns the result.
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(int statusCode, String msg, String content) {

            }
        });
    }
}
