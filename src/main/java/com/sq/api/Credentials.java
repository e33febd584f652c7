package com.sq.api;

/**
 * 签名凭据: what a {@link com.sq.api.sign.Signer} puts in the headers and signs with. {@link ApiConfig} holds them.
 */
public interface Credentials {
    /** APP_LICENSE_ID, the application's id */
    String getAppLicenseId();

    /** the application's secret, the signing key */
    String getAppSecret();

    /** USER_TOKEN */
    String getUserToken();

    /** API_VERSION */
    String getApiVersion();

    /** MOBILE_PHONE_UID */
    String getMobilePhoneUid();

    /** USER_ID */
    String getUserId();

    /** CLIENT_TOKEN */
    String getClientToken();
}
