/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

public class PhoneUser {
    String countryCode;
    String phoneNumber;
    String password;
    String verifyCode;

    public static class Builder {
        private final PhoneUser myUser = new PhoneUser();

        public Builder setCountryCode(String countryCode) {
            myUser.countryCode = countryCode;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            myUser.phoneNumber = phoneNumber;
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

        public PhoneUser build() {
            return myUser;
        }
    }
}
