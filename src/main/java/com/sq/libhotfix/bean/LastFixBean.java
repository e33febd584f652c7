/*
 * Plain data record for a patch release. It holds where to fetch the package and the MD5 to check
 * it against, the SDK version it targets and the fix version it brings, the tenant, user and
 * channel it is scoped to, and two flags. Every field is public and has a matching getter and
 * setter, so callers may use either. Nothing is validated or defaulted beyond Java's zero, false
 * and null.
 */
package com.sq.libhotfix.bean;

public class LastFixBean {

    public String channel;
    public long fkExtBizFileConfigId;
    /**
     * The two boolean fields carry an is prefix, so their accessors are
     * isGlobalPushFlag/setGlobalPushFlag and isRollbackFixVersion/setRollbackFixVersion rather
     * than getter names built from the full field name.
     */
    public boolean isGlobalPushFlag;
    public boolean isRollbackFixVersion;
    public String newSdkFixVersion;
    /**
     * Numeric counterpart of newSdkFixVersion. The name and the code are stored independently, so
     * nothing keeps them consistent.
     */
    public long newSdkFixVersionCode;
    public String packageMd5;
    public String packageUrl;
    public String remark;
    public String sdkVersion;
    public long sdkVersionCode;
    public long tenantId;
    public String userId;

    public String getChannel() {
        return channel;
    }

    public long getFkExtBizFileConfigId() {
        return fkExtBizFileConfigId;
    }

    public String getNewSdkFixVersion() {
        return newSdkFixVersion;
    }

    public long getNewSdkFixVersionCode() {
        return newSdkFixVersionCode;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public long getSdkVersionCode() {
        return sdkVersionCode;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isGlobalPushFlag() {
        return isGlobalPushFlag;
    }

    public boolean isRollbackFixVersion() {
        return isRollbackFixVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFkExtBizFileConfigId(long fkExtBizFileConfigId) {
        this.fkExtBizFileConfigId = fkExtBizFileConfigId;
    }

    public void setGlobalPushFlag(boolean globalPushFlag) {
        isGlobalPushFlag = globalPushFlag;
    }

    public void setNewSdkFixVersion(String newSdkFixVersion) {
        this.newSdkFixVersion = newSdkFixVersion;
    }

    public void setNewSdkFixVersionCode(long newSdkFixVersionCode) {
        this.newSdkFixVersionCode = newSdkFixVersionCode;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRollbackFixVersion(boolean rollbackFixVersion) {
        isRollbackFixVersion = rollbackFixVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkVersionCode(long sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
