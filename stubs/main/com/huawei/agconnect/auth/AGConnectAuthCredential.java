/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

/**
 * A provider with its identity (email, phone or openid) and the password or code that proves it.
 */
public class AGConnectAuthCredential {
    public static final int WeiXin_Provider = 4;
    public static final int QQ_Provider = 6;
    public static final int Phone_Provider = 11;
    public static final int Email_Provider = 12;

    final int provider;
    final String id;
    final String password;
    final String verifyCode;

    AGConnectAuthCredential(int provider, String id, String password, String verifyCode) {
        this.provider = provider;
        this.id = id;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    // the key of the identity in getProviderInfo's map
    static String key(int provider) {
        return provider == Email_Provider ? "email" : provider == Phone_Provider ? "phone" : "openId";
    }
}
