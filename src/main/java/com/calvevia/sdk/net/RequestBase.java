package com.calvevia.sdk.net;

import com.calvevia.sdk.net.module.ClientInfoWrapper;

/**
 * 一次请求的参数
 */
public class RequestBase<T> {
    private String urlString;
    private String params;
    private String method = "GET";
    private String dataType;
    private int timeOut = 10000;
    private String clientInfo;
    private boolean reportFailed = true;

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setClientInfo(ClientInfoWrapper clientInfo) {
        this.clientInfo = clientInfo == null ? null : clientInfo.toString();
    }

    public boolean isReportFailed() {
        return reportFailed;
    }

    public void setReportFailed(boolean reportFailed) {
        this.reportFailed = reportFailed;
    }
}
