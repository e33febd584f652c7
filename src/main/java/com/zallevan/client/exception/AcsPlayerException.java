/*
 * Carries an integer error code and message together with optional origin data, an origin code,
 * and the URL, headers and body of a failed request. Every constructor chains down to the
 * four-argument one. It fills missing origin fields with empty strings, and it sets the code to -1
 * when none is given. The request fields start as null and are filled in later through setters
 * that return the same instance, so they can be chained before a throw.
 */
package com.zallevan.client.exception;

public class AcsPlayerException extends Exception{

    public int code = -1;
    public String message;
    // message 的补充数据
    public String originData;
    public String originCode;

    public String requestHeaders;

    public String requestBody;

    public String requestUrl;


    public AcsPlayerException(int code, String message) {
        this(code, message, "");
    }
    public AcsPlayerException(int code, String message, String originData) {
        this(code, message, originData, "");
    }
    public AcsPlayerException(int code, String message, String originData, String originCode) {
        // The message goes to Exception and is also kept in the public field, so getMessage below,
        // which returns the field, matches the superclass value until the field is reassigned.
        super(message);
        this.code = code;
        this.message = message;
        this.originData = originData;
        this.originCode = originCode;
    }
    public AcsPlayerException(String message) {
        this(-1, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginData() {
        return originData;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public AcsPlayerException setRequestUrl(String mRequestUrl){
        this.requestUrl = mRequestUrl;
        return this;
    }

    public AcsPlayerException setRequestHeaders(String headers){
        this.requestHeaders = headers;
        return this;
    }

    public String getRequestHeaders() {
        return requestHeaders;
    }

    public AcsPlayerException setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public String getRequestBody() {
        return requestBody;
    }

}
