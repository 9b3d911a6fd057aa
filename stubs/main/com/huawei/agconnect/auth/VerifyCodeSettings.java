/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

import java.util.Locale;

/**
 * The stand-in sends every code the same way, so the settings are taken and not kept.
 */
public class VerifyCodeSettings {
    public static final int ACTION_REGISTER_LOGIN = 1001;
    public static final int ACTION_RESET_PASSWORD = 1002;

    public interface OnVerifyCodeCallBack {
        void onVerifySuccess(String verifyId, String message);

        void onVerifyFailure(Exception e);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder action(int action) {
            return this;
        }

        public Builder sendInterval(int interval) {
            return this;
        }

        public Builder locale(Locale locale) {
            return this;
        }

        public VerifyCodeSettings build() {
            return new VerifyCodeSettings();
        }
    }
}
