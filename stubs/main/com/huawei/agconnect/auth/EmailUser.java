/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

public class EmailUser {
    String email;
    String password;
    String verifyCode;

    public static class Builder {
        private final EmailUser myUser = new EmailUser();

        public Builder setEmail(String email) {
            myUser.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            myUser.password = password;
            return this;
        }

        public Builder setVerifyCode(String verifyCode) {
            myUser.verifyCode = verifyCode;
            return this;
        }

        public EmailUser build() {
            return myUser;
        }
    }
}
