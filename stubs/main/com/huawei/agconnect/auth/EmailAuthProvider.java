/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

public class EmailAuthProvider {
    public static AGConnectAuthCredential credentialWithPassword(String email, String password) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.Email_Provider, email, password, null);
    }

    public static AGConnectAuthCredential credentialWithVerifyCode(String email, String password, String verifyCode) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.Email_Provider, email, password, verifyCode);
    }

    /**
     * Ignores settings; the code is logged, not emailed as by the service.
     */
    public static void verifyEmailCode(String email, VerifyCodeSettings settings, VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        AGConnectAuth.getInstance().sendCode(email, callBack);
    }
}
