// Plain stand-in for FlutterBoost's setup options (com.idlefish.flutterboost, not served): the stand-in runs no Dart, so they are only kept.
package com.idlefish.flutterboost;

public class FlutterBoostSetupOptions {
    private final String dartEntrypoint;
    private final String initialRoute;
    private final boolean shouldOverrideBackForegroundEvent;

    private FlutterBoostSetupOptions(Builder builder) {
        dartEntrypoint = builder.dartEntrypoint;
        initialRoute = builder.initialRoute;
        shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
    }

    public static class Builder {
        private String dartEntrypoint = "main";
        private String initialRoute = "/";
        private boolean shouldOverrideBackForegroundEvent;

        public Builder dartEntrypoint(String dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public Builder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Builder shouldOverrideBackForegroundEvent(boolean override) {
            this.shouldOverrideBackForegroundEvent = override;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
