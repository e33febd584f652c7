/*
 * A mutable holder for the business and deployment settings of the cloud SDK. Callers set its
 * public fields directly, and nothing here checks or fills them.
 */
package com.sq.sdk.cloudgame;

public final class BusinessInfo {

    public String appKey;

    /**
     * 业务环境
     */
    public String env;

    /**
     * 公有云的applicationId
     */
    public String appLicenseId;

    /**
     * 令牌
     */
    public String serverToken;

    /**
     * 域名：私有化部署的域名
     */
    public String domainName;

    /**
     * elk环境域名
     */
    public String elkDomainName;

    /**
     * 项目ID
     */
    public String proId;

    public String memId;

    @Override
    public String toString() {
        // The output lists every field except appKey. Null fields print as 'null' inside the
        // quotes.
        return "BusinessInfo{" +
                "env='" + env + '\'' +
                ", appLicenseId='" + appLicenseId + '\'' +
                ", serverToken='" + serverToken + '\'' +
                ", domainName='" + domainName + '\'' +
                ", elkDomainName='" + elkDomainName + '\'' +
                ", proId='" + proId + '\'' +
                ", memId='" + memId + '\'' +
                '}';
    }
}
