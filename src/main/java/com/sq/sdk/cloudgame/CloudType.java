/*
 * The two cloud kinds that Constants.getProjectCloudType chooses between.
 */
package com.sq.sdk.cloudgame;

public enum CloudType {
    CLOUD_TYPE_APP,//App云
    CLOUD_TYPE_PHONE  ;// 手机云
}
