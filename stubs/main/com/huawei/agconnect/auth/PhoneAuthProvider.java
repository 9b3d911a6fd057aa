/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

public class PhoneAuthProvider {
    public static AGConnectAuthCredential credentialWithPassword(String countryCode, String phoneNumber, String password) {
        return credentialWithVerifyCode(countryCode, phoneNumber, password, null);
    }

    public static AGConnectAuthCredential credentialWithVerifyCode(String countryCode, String phoneNumber, String password, String verifyCode) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.Phone_Provider, phone(countryCode, phoneNumber), password, verifyCode);
    }

    /**
     * Ignores settings; the code is logged, not sent by SMS as by the service.
     */
    public static void verifyPhoneCode(String countryCode, String phoneNumber, VerifyCodeSettings settings, VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        AGConnectAuth.getInstance().sendCode(phone(countryCode, phoneNumber), callBack);
    }

    // "+86-13800138000"; empty when either part is missing
    static String phone(String countryCode, String phoneNumber) {
        if (countryCode == null || countryCode.isEmpty() || phoneNumber == null || phoneNumber.isEmpty()) {
            return "";
        }
        return "+" + countryCode.replace("+", "") + "-" + phoneNumber;
    }
}
