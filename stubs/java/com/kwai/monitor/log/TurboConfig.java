/* Stand-in for the Kuaishou ad monitoring SDK: logs each call with its values. */
package com.kwai.monitor.log;

import android.content.Context;

/**
 * The builder ignores the Context and its settings only reach toString, whereas the real SDK acts
 * on them.
 */
public class TurboConfig {
    private String appId;
    private String appName;
    private boolean enableDebug;

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " debug=" + enableDebug;
    }

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
