package com.zallevan.client.request.cpc.resp;

/** {@code data} of the CPC apply-result and device-status answers: status (1 pending / ok, 2 done), message, device id. */
public class RespDataBean {
    public int status;
    public String message;
    public String deviceId;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
