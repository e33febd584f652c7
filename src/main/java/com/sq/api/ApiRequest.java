/*
 * Describes one JSON API call and runs it synchronously against an ApiConfig. Builder holds the
 * path, body, headers, signing parameters, tag and listener. execute turns these into an
 * HttpRequest joined to the config's base URL and lets the config's signer sign it. It then
 * notifies the listener, logs request and response under a running id, and sends the request
 * through the config's client or a new default one.
 */
package com.sq.api;

import android.text.TextUtils;

import com.sq.api.core.HttpBody;
import com.sq.api.core.HttpClient;
import com.sq.api.core.HttpClientBuilder;
import com.sq.api.core.HttpRequest;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.mimetype.MimeTypes;
import com.sq.api.core.util.HeaderUtil;
import com.sq.api.core.util.LogUtil;
import com.sq.api.sign.SignParams;
import com.sq.api.sign.Signer;
import com.sq.api.util.UrlUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiRequest {
  public static final String TAG = "StreamSdkE";

  /**
   * Shared by all requests and starts at 1, so the first id begins with "1_".
   */
  public static final AtomicInteger REQUEST_COUNTER = new AtomicInteger(1);

  public Builder builder;
  public Listener listener;

  public interface Listener {
    void onRequest(HttpRequest httpRequest);
    void onResponse(HttpResponse httpResponse);
  }


  /**
   * The listener is read once here, while the other builder fields are read at execute time. Later
   * builder changes therefore affect the request, except for the listener.
   */
  public ApiRequest( Builder builder) {
    this.builder = builder;
    listener = Builder.getListener(builder);
  }

  /**
   * Method, signer, tag and listener have no setters and are set through the public fields.
   */
  public static class Builder {
    public String method;// get post
    public Map<String, String> headers = new LinkedHashMap<>();
    public String url;
    public String body;
    public SignParams signer;
    public Object tag;
    public Listener listener;

    public static String getMethod(Builder builder) {
      return builder.method;
    }

    public static Listener getListener(Builder builder) {
      return builder.listener;
    }

    public static String getUrl(Builder builder) {
      return builder.url;
    }

    public static String getBody(Builder builder) {
      return builder.body;
    }

    public static Map getHeaders(Builder builder) {
      return builder.headers;
    }

    public static SignParams getSigner(Builder builder) {
      return builder.signer;
    }

    public static Object getTag(Builder builder) {
      return builder.tag;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder setBody(String body) {
      this.body = body;
      return this;
    }

    public Builder setHeaders(Map<String, String> headers) {
      this.headers = headers;
      return this;
    }

    public ApiRequest build() {
      return new ApiRequest(this);
    }
  }


  /**
   * Order matters: config headers go in first and builder headers after them. Content-Type and
   * Accept are then set last, on top of both maps.
   */
  private HttpRequest buildRequest(ApiConfig apiConfig) {
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.setTag(Builder.getTag(builder));
    String method = Builder.getMethod(builder);
    // A missing method becomes POST. A given one is upper-cased with Locale.ROOT so locale rules
    // such as the Turkish dotted i cannot change it.
    if (TextUtils.isEmpty(method)) {
      method = "POST";
    } else {
      method = method.toUpperCase(Locale.ROOT);
    }
    httpRequest.setMethod(method);

    httpRequest.setUrl(joinUrl(apiConfig.getBaseUrl(), Builder.getUrl(builder)));
    httpRequest.putHeaders(apiConfig.getHeaders());
    httpRequest.putHeaders(Builder.getHeaders(builder));
    if (builder != null && Builder.getBody(builder) != null) {
      // The body string is sent as UTF-8 bytes; a null body leaves the request without one.
      httpRequest.setBody(new HttpBody(Builder.getBody(builder).getBytes(StandardCharsets.UTF_8)));
    }
    httpRequest.setHeader("Content-Type", MimeTypes.format("application/json"));
    httpRequest.setHeader("Accept", "application/json");
    return httpRequest;
  }

  public String joinUrl(String baseUrl, String url) {
    return UrlUtil.join(baseUrl, url);
  }

  public HttpResponse execute(ApiConfig apiConfig) {
    if (apiConfig == null) {
      LogUtil.e(TAG, "execute: apiConfig is null");
      return null;
    }
    // 构建请求和签名
    HttpRequest httpRequest = buildRequest(apiConfig);
    // Signing runs after all headers are in place, so the signer sees the final request. A failure
    // is only printed, and the request is still sent.
    Signer signer = apiConfig.getSigner();
    if (signer != null) {
      try {
        signer.sign(httpRequest, apiConfig, Builder.getSigner(builder));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The id tags both log lines of this call so a request and its response can be matched.
    String requestId = nextRequestId();

    if (listener != null) {
      listener.onRequest(httpRequest);
    }
    LogUtil.d(TAG, "httpRequest " + requestId + ": " + httpRequest.getUrl()
        + "\n" + HeaderUtil.format(httpRequest.getMultiMapHeaders())
        + "\n" + httpRequest.getBodyByteString());

    HttpResponse httpResponse = sendRequest(apiConfig, httpRequest);

    if (listener != null) {
      listener.onResponse(httpResponse);
    }
    // The body is read as a string only for the log, so httpResponse must be non-null here.
    String bodyString = httpResponse.getBody().asString();
    LogUtil.d(TAG, "httpResult " + requestId + ": " + httpResponse.getUrl()
        + "\n" + HeaderUtil.format(httpResponse.getMultiMapHeaders())
        + "\n" + bodyString);
    return httpResponse;
  }

  private HttpResponse sendRequest(ApiConfig apiConfig, HttpRequest httpRequest) {
    HttpClient client = apiConfig.getClient();
    if (client == null) {
      // When no client is configured, a new default client is built for every call.
      client = HttpClientBuilder.newBuilder().build();
    }
    return client.execute(httpRequest);
  }

  /**
   * 增加唯一id，跟踪请求日志
   */
  public static String nextRequestId() {
    // Combines the counter with the current millis; for example, the seventh call gives "7_"
    // followed by the time. The counter keeps ids distinct even within the same millisecond.
    return REQUEST_COUNTER.getAndIncrement() + "_" + System.currentTimeMillis();
  }

}
