package com.kwai.monitor.log;

import android.content.Context;

/** Stand-in for Kuaishou TurboAgent's settings (ad attribution SDK, not served): called members only. */
public class TurboConfig {
    final String appId;
    final String appName;
    final String appChannel;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
