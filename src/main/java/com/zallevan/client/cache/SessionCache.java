package com.zallevan.client.cache;

import android.os.Bundle;

/** Drops the fields of a streaming session from a launch bundle, so that the next launch asks for a new one. */
public final class SessionCache {
    private static final SessionCache INSTANCE = new SessionCache();
    private static final String[] SESSION_FIELDS = {
            "roomSession", "roomPlayerSession", "address", "aport", "atype", "portmaps", "accessInfos", "token"};

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public void clearSessionFields(Bundle bundle) {
        if (bundle == null) return;
        for (String field : SESSION_FIELDS) bundle.remove(field);
    }
}
