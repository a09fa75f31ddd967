// Stand-in for AGConnect Auth's new email account (sign-in service, not served): email, password, mailed code.
package com.huawei.agconnect.auth;

public class EmailUser {
    final String email;
    final String password;
    final String verifyCode;

    private EmailUser(Builder builder) {
        this.email = builder.email;
        this.password = builder.password;
        this.verifyCode = builder.verifyCode;
    }

    public static class Builder {
        private String email;
        private String password;
        private String verifyCode;

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public EmailUser build() {
            return new EmailUser(this);
        }
    }
}
