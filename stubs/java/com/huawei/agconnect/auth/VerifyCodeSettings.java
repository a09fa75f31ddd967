// Stand-in for AGConnect Auth's code request settings (sign-in service, not served): action and resend interval.
package com.huawei.agconnect.auth;

public class VerifyCodeSettings {
    final int action;
    final int sendInterval;

    private VerifyCodeSettings(int action, int sendInterval) {
        this.action = action;
        this.sendInterval = sendInterval;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike AGConnect Auth's builder, this one has no locale for the mailed code's language.
     */
    public static class Builder {
        private int action;
        private int sendInterval;

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder sendInterval(int sendInterval) {
            this.sendInterval = sendInterval;
            return this;
        }

        public VerifyCodeSettings build() {
            return new VerifyCodeSettings(action, sendInterval);
        }
    }
}
