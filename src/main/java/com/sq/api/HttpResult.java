/*
 * Wraps a parsed API reply: status code, message, typed data and the raw HttpResponse.
 */
package com.sq.api;

import android.text.TextUtils;

import com.sq.api.core.HttpResponse;
import com.sq.api.util.NumberUtil;

public class HttpResult<T> {
  public boolean success;
  public String code;
  public String message;
  public String msg;
  public String msgCode;
  public T data;
  public HttpResponse httpResponse;

  public boolean isSuccess() {
    // Recomputes and stores success from code on every call. Only the string "1" counts, and the
    // result replaces any value given to setSuccess.
    return success = "1".equals(code);
  }

  public String getCode() {
    return code;
  }

  public void setCode(Integer code) {
    // A null Integer is stored as the string "null".
    this.code = code + "";
  }
  public void setCode(String code) {
    this.code = code;
  }
  public int getCodeInt() {
    return NumberUtil.parseInt(code,400);
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public String getMessage() {
    // Falls back to msg when message is null or empty.
    if (TextUtils.isEmpty(message)){
      return msg;
    }
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public HttpResponse getHttpResponse() {
    return httpResponse;
  }

  public void setHttpResponse(HttpResponse httpResponse) {
    this.httpResponse = httpResponse;
  }

  public String getMsgCode() {
    return msgCode;
  }

  public void setMsgCode(String msgCode) {
    this.msgCode = msgCode;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }
}
