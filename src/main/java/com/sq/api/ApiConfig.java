/*
 * Holds the settings one API service needs to send and sign requests: base URL, signer, optional
 * HTTP client, extra headers and identity values. Builder collects a subset of them through
 * chained setters, and build copies every builder field onto a new ApiConfig through the static
 * setX(config, value) helpers. The Credentials overrides expose several of the same fields under
 * different names. ApiRequest reads base URL, headers, client and signer from this object each
 * time it executes, so changes made after build reach later requests.
 */
package com.sq.api;

import com.sq.api.core.HttpClient;
import com.sq.api.sign.Signer;

import java.util.HashMap;
import java.util.Map;

public class ApiConfig implements Credentials, Service {
  public Signer signer;
  public String name;
  public String version;
  public String baseUrl;
  /**
   * Starts as an empty map, but build replaces it with the builder's headers, which are null
   * unless that public builder field was assigned.
   */
  public Map<String, String> headers = new HashMap<>();
  public String appId;
  public String deviceId;
  public String token;

  public String secret;

  public String sessionId;
  public String cacheKey;
  public String accessKey;
  public String platform;
  public HttpClient client;
  public String clientId;
  public String channelId;
  public String mode;
  public String nonce;


  /**
   * Only name, base URL and signer are set here; every other field except headers stays null until
   * set.
   */
  public ApiConfig(String name, String baseUrl, Signer signer) {
    this.name = name;
    this.baseUrl = baseUrl;
    this.signer = signer;
  }
  /**
   * Only some fields have chained setters. Secret, headers, client, accessKey, platform, clientId,
   * channelId, mode and nonce can be set only through the public fields.
   */
  public static final class Builder {
    public Signer signer;
    public String name;
    public String version;
    public String baseUrl;
    public Map<String, String> headers;
    public String appId;
    public String deviceId;
    public String token;

    public String secret;

    public String sessionId;
    public String cacheKey;
    public String accessKey;
    public String platform;
    public HttpClient client;
    public String clientId;
    public String channelId;
    public String mode;
    public String nonce;


    public Builder(String name) {
      this.name = name;
    }

    public Builder setSigner(Signer signer) {
      this.signer = signer;
      return this;
    }

    public Builder setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }
    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }
    public Builder setToken(String token) {
      this.token = token;
      return this;
    }
    public Builder setVersion(String version) {
      this.version = version;
      return this;
    }

    public Builder setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    public Builder setSessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder setCacheKey(String cacheKey) {
      this.cacheKey = cacheKey;
      return this;
    }
    /**
     * Copies every field, null ones included, so an unset builder field overwrites the config's
     * default. A null builder headers map replaces the empty map created by ApiConfig.
     */
    public ApiConfig build() {
      ApiConfig apiConfig = new ApiConfig(name, baseUrl, signer);
      ApiConfig.setClient(apiConfig, client);
      ApiConfig.setHeaders(apiConfig, headers);
      ApiConfig.setSecret(apiConfig, secret);
      ApiConfig.setDeviceId(apiConfig, deviceId);
      ApiConfig.setToken(apiConfig, token);
      ApiConfig.setAppId(apiConfig, appId);
      ApiConfig.setCacheKey(apiConfig, cacheKey);
      ApiConfig.setAccessKey(apiConfig, accessKey);
      ApiConfig.setSessionId(apiConfig, sessionId);
      ApiConfig.setVersion(apiConfig, version);
      ApiConfig.setPlatform(apiConfig, platform);
      ApiConfig.setNonce(apiConfig, nonce);
      ApiConfig.setClientId(apiConfig, clientId);
      ApiConfig.setChannelId(apiConfig, channelId);
      ApiConfig.setMode(apiConfig, mode);
      return apiConfig;
    }
  }

  /**
   * Each static setter writes one field and returns the value passed in, which lets build assign
   * fields one per line.
   */
  public static String setClientId(ApiConfig apiConfig, String clientId) {
    apiConfig.clientId = clientId;
    return clientId;
  }
  public static String setMode(ApiConfig apiConfig, String mode) {
    apiConfig.mode = mode;
    return mode;
  }
  public static String setAccessKey(ApiConfig apiConfig, String accessKey) {
    apiConfig.accessKey = accessKey;
    return accessKey;
  }
  public static String setVersion(ApiConfig apiConfig, String version) {
    apiConfig.version = version;
    return version;
  }
  public static String setPlatform(ApiConfig apiConfig, String platform) {
    apiConfig.platform = platform;
    return platform;
  }
  public static String setAppId(ApiConfig apiConfig, String appId) {
    apiConfig.appId = appId;
    return appId;
  }
  public static String setDeviceId(ApiConfig apiConfig, String deviceId) {
    apiConfig.deviceId = deviceId;
    return deviceId;
  }
  public static String setToken(ApiConfig apiConfig, String token) {
    apiConfig.token = token;
    return token;
  }
  public static String setSecret(ApiConfig apiConfig, String secret) {
    apiConfig.secret = secret;
    return secret;
  }
  public static String setNonce(ApiConfig apiConfig, String nonce) {
    apiConfig.nonce = nonce;
    return nonce;
  }
  public static String setCacheKey(ApiConfig apiConfig, String cacheKey) {
    apiConfig.cacheKey = cacheKey;
    return cacheKey;
  }
  public static String setSessionId(ApiConfig apiConfig, String sessionId) {
    apiConfig.sessionId = sessionId;
    return sessionId;
  }
  public static HttpClient setClient(ApiConfig apiConfig, HttpClient client) {
    apiConfig.client = client;
    return client;
  }
  public static Map setHeaders(ApiConfig apiConfig, Map headers) {
    apiConfig.headers = headers;
    return headers;
  }
  public static String setChannelId(ApiConfig apiConfig, String channelId) {
    apiConfig.channelId = channelId;
    return channelId;
  }
  // Credentials: what the signers put in the headers and sign with
  @Override
  public String getAppLicenseId() {
    // The Credentials names do not match the field names: license id is appId, phone uid is
    // deviceId, user id is clientId and client token is sessionId.
    return appId;
  }

  @Override
  public String getAppSecret() {
    return secret;
  }

  @Override
  public String getUserToken() {
    return token;
  }

  @Override
  public String getApiVersion() {
    return version;
  }

  @Override
  public String getMobilePhoneUid() {
    return deviceId;
  }

  @Override
  public String getUserId() {
    // Comes from clientId, which only a direct field write or the static setClientId sets.
    return clientId;
  }

  @Override
  public String getClientToken() {
    return sessionId;
  }

  public String getNonce() {
    return nonce;
  }

  public String getSecret() {
    return secret;
  }

  /**
   * This instance setter returns nothing, unlike the static setNonce, and changes the nonce for
   * any later use of this config.
   */
  public void setNonce(String nonce) {
    this.nonce = nonce;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public Signer getSigner() {
    return signer;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public HttpClient getClient() {
    return client;
  }

  public String getSessionId() {
    return sessionId;
  }

  /**
   * Returns the live map, not a copy, so edits to it reach later requests; it can be null after
   * build.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }
}
