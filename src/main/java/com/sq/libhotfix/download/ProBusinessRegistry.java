package com.sq.libhotfix.download;

import com.sq.sdk.cloudgame.BusinessInfo;
import com.zallevan.client.api.CloudAppEnv;

/**
 * The merchants' access details per server environment (local, pro, pro_cluster), read by the cloud game SDK's
 * init, and the API domain of each, in the same order.
 */
public class ProBusinessRegistry {

    public static BusinessInfo[] businessInfos;
    public static String[] domainNames;

    /** Points {@code env}'s API domain at {@code domain}. */
    public static void setDomain(CloudAppEnv env, String domain) {
        if (businessInfos == null || env == null) {
            return;
        }
        for (int i = 0; i < businessInfos.length; i++) {
            if (businessInfos[i] != null && env.getValue().equals(businessInfos[i].env)) {
                businessInfos[i].domainName = domain;
                domainNames[i] = domain;
            }
        }
    }
}
